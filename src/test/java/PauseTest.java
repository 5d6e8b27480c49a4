/*
 * Pausing the MIDlet through MicroEmulator's MIDletBridge must clear the canvas's animThread and
 * freeze the cable walker. startApp must restart the thread and resume movement, with the level's
 * track and inGame kept.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest {
    @Test
    public void pauseHoldsTheLoopAndStartResumesIt() throws Exception {
        Emulator.start(true);
        Emulator.key(-5);
        MenuTest.waitForScreen(2);
        assertEquals("the level's track", 1, MusicPlayer.currentTrack);
        // Once screen 2 is up, the Display's current screen is the game canvas.
        final GameCanvas2 canvas = (GameCanvas2) Emulator.display().getCurrent();
        // Right is pressed and never released, so the walker keeps moving unless the loop is held.
        Emulator.display().keyPressed(-4);
        Emulator.pause(300);

        // The 200 ms wait lets the loop stop before animThread is checked.
        MIDletBridge.getMIDletAccess().pauseApp();
        Emulator.pause(200);
        assertNull(canvas.animThread);
        final int x = GameCanvas2.line.position[0];
        // x is read after the thread is gone and compared again 300 ms later.
        Emulator.pause(300);
        assertEquals("held", x, GameCanvas2.line.position[0]);

        MIDletBridge.getMIDletAccess().startApp();
        assertNotNull(canvas.animThread);
        // Waits until the walker moves past the held x.
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return GameCanvas2.line.position[0] > x;
            }
        });
        assertEquals(1, MusicPlayer.currentTrack);
        assertTrue(GameCanvas2.inGame);
    }
}
