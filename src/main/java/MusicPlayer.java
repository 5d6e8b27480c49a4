/*
 * Plays background MIDI tracks loaded from /sound/<n>.mid through one shared Player, with a second
 * Player for short cues layered over the music. Every play, pause and resume call returns at once
 * unless musicReady and musicEnabled are both true. currentTrack records the loaded track, with -1
 * meaning none, so playMidi can skip reloading the same track. Media exceptions are caught; only
 * the two play methods print them.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    public static boolean musicReady = false;
    public static byte[][] midiCache = new byte[20][];
    private static Player player = null;
    /**
     * -1 means no track loaded; resumeMusic refuses to start then, and playMidi compares against
     * this to avoid restarting the track already playing.
     */
    public static int currentTrack = -1;
    public static boolean musicEnabled = true;
    /**
     * Applied through VolumeControl in playMidi before each track starts; VolumeControl levels run
     * from 0 to 100.
     */
    public static int volume = 100;

    private static Player cuePlayer = null;

    public static void pauseMusic(int pauseType) {
        if (!musicReady || !musicEnabled) return;
        try {
            if (player != null) player.stop();
        } catch (Exception e) {
        }
    }

    // plays the cue of a kill (0) or a pick-up (1) beside the music
    public static void playCue(int cue, int loopCount) {
        if (!musicReady || !musicEnabled) return;
        try {
            if (cuePlayer != null) cuePlayer.close();
            // Cue numbers are offset by 10, so cue 0 loads /sound/10.mid and cue 1 loads
            // /sound/11.mid; closing the previous cue player first keeps at most one cue alive.
            cuePlayer = Manager.createPlayer("".getClass().getResourceAsStream("/sound/" + (10 + cue) + ".mid"), "audio/midi");
            cuePlayer.setLoopCount(loopCount);
            cuePlayer.start();
        } catch (Exception e) {
            System.out.println(" cue " + cue + "  err!!!!!!!");
        }
    }

    public static void resumeMusic() {
        if (!musicReady || !musicEnabled || currentTrack == -1) return;
        try {
            player.start();
        } catch (Exception e) {
        }
    }

    public static void playMidi(int midiIndex, int loopCount) {
        // Index 0 never plays, and asking for the track already in currentTrack returns without
        // restarting it.
        if (midiIndex == 0) return;
        if (!musicReady || !musicEnabled || currentTrack == midiIndex) return;
        stopMidi();
        currentTrack = midiIndex;
        try {
            player = Manager.createPlayer("".getClass().getResourceAsStream("/sound/" + midiIndex + ".mid"), "audio/midi");
            player.setLoopCount(loopCount);
            // Prefetching realizes the player first, since MMAPI will not hand out controls such
            // as VolumeControl from an unrealized player.
            player.prefetch();
            ((VolumeControl) player.getControl("VolumeControl")).setLevel(volume);
            player.start();
        } catch (Exception e) {
            System.out.println(" midi " + midiIndex + "  err!!!!!!!");
            e.printStackTrace();
        }
    }

    public static void stopMidi() {
        try {
            if (player != null) {
                // currentTrack is cleared only when a player exists.
                currentTrack = -1;
                player.stop();
                player.close();
            }
        } catch (Exception e) {
        }
    }
}
