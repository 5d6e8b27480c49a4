/*
 * Emulator.start(false) answers the start prompt with the right soft key; musicReady stays false
 * and the menu (screen 1) comes up.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class SilentStartTest {
    @Test
    public void rightSoftKeyAtThePromptKeepsMusicOff() {
        Emulator.start(false);
        assertFalse(MusicPlayer.musicReady);
        assertEquals(1, GameCanvas2.screen);
    }
}
