/*
 * Drives the main menu with keys. The item list wraps at both ends, select on the third item
 * toggles sound, select on start enters level 10, and the left soft key (-6) holds the game and
 * opens the level grid. On the grid, arrow keys move subIndex and select starts another level.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    /**
     * Blocks in Emulator.waitFor until GameCanvas2.screen equals the given value; the tests read 1
     * as the menu, 2 as the game, and 3 and 4 as the info screens.
     */
    static void waitForScreen(final int screen) {
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameCanvas2.screen == screen;
            }
        });
    }

    @Test
    public void itemsWrapSoundSwitchesStartAndTheGridPickAWorld() {
        Emulator.start(true);
        Emulator.key(-1);
        assertEquals("up from the first item wraps to exit", 6, MenuScreen.selectedIndex);
        Emulator.key(-2);
        assertEquals("down from the last wraps to start", 0, MenuScreen.selectedIndex);

        // Two downs from start reach index 2, where each select flips musicEnabled.
        Emulator.key(-2);
        Emulator.key(-2);
        Emulator.key(-5);
        assertFalse("sound switched off", MusicPlayer.musicEnabled);
        Emulator.key(-5);
        assertTrue(MusicPlayer.musicEnabled);

        // Two ups go back to index 0, start.
        Emulator.key(-1);
        Emulator.key(-1);
        Emulator.key(-5);
        waitForScreen(2);
        assertEquals("start plays the first world", 10, GameConstants.level);

        Emulator.key(-6);
        waitForScreen(1);
        assertTrue("the game is held", GameCanvas2.inGame);
        assertEquals("the menu opens on the level grid", 1, MenuScreen.menuState);
        // On the grid, right gives 2, down gives 3 and left gives 1. Select on 1 loads level 20.
        Emulator.key(-4);
        assertEquals(2, MenuScreen.subIndex);
        Emulator.key(-2);
        assertEquals(3, MenuScreen.subIndex);
        Emulator.key(-3);
        assertEquals(1, MenuScreen.subIndex);
        Emulator.key(-5);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameConstants.level == 20 && GameCanvas2.screen == 2;
            }
        });
        // Cancel from the game returns to the menu still on the grid, and a second cancel sets
        // menuState to 0.
        Emulator.key(-7);
        waitForScreen(1);
        Emulator.key(-7);
        assertEquals("cancel leaves the grid", 0, MenuScreen.menuState);
    }
}
