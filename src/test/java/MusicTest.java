/*
 * Checks MusicPlayer.currentTrack across levels and states. Level 20 plays track 2, the stage
 * after level 30's goal plays 5, and the run's end gives -1. Nothing plays when musicEnabled is
 * off or musicReady, set at the start prompt, is false.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MusicTest {
    @Test
    public void eachLevelPlaysItsTrackWhenMusicIsAllowedAndOn() {
        Emulator.start(true);
        Emulator.play(20);
        assertEquals(2, MusicPlayer.currentTrack);
        GameCanvas2 c = Emulator.play(30);
        RunEndTest.reachTheGoal(c);
        assertEquals("the bonus stages' track", 5, MusicPlayer.currentTrack);
        // Zero health ends the run within one frame.
        GameCanvas2.player.hp = 0;
        Emulator.step(c, 1);
        assertEquals("stopped at the run's end", -1, MusicPlayer.currentTrack);

        MusicPlayer.musicEnabled = false;
        Emulator.play(40);
        assertEquals("switched off in the menu", -1, MusicPlayer.currentTrack);
        MusicPlayer.musicEnabled = true;
        MusicPlayer.musicReady = false;
        Emulator.play(10);
        assertEquals("not allowed at the prompt", -1, MusicPlayer.currentTrack);
    }
}
