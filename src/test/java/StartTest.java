/*
 * Emulator.start(true) answers the music prompt with the left soft key and runs the intro.
 * Afterwards musicReady is true, playingIntro is false with frameIndex at 5, and the main menu is
 * up: screen 1, menuState 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashPromptIntroThenMenu() {
        Emulator.start(true);
        assertTrue("left soft key allows music", MusicPlayer.musicReady);
        assertFalse(GameCanvas.playingIntro);
        assertEquals("the whole intro script played", 5, GameCanvas.frameIndex);
        assertEquals(1, GameCanvas2.screen);
        assertEquals(0, MenuScreen.menuState);
    }
}
