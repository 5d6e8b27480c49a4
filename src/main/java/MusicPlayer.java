import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class MusicPlayer {
    public static boolean musicReady = false;
    public static byte[][] midiCache = new byte[20][];
    private static Player player = null;
    public static int currentTrack = -1;
    public static boolean musicEnabled = true;
    public static int volume = 100;

    public static void pauseMusic(int pauseType) {
    }

    public static void fadeMusic(int fadeType, int untilDone) {
    }

    public static void resumeMusic() {
    }

    public static void playMidi(int midiIndex, int loopCount) {
        if (midiIndex == 0) return;
        if (!musicReady || !musicEnabled || currentTrack == midiIndex) return;
        currentTrack = midiIndex;
        stopMidi();
        try {
            Object inputStream = null;
            player = Manager.createPlayer("".getClass().getResourceAsStream("/sound/" + midiIndex + ".mid"), "audio/midi");
            inputStream = null;
            player.setLoopCount(loopCount);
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
                currentTrack = -1;
                player.stop();
                player.close();
            }
        } catch (Exception e) {
        }
    }
}
