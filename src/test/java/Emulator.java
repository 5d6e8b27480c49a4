import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/** starts the real MIDlet headless in the test's JVM and presses its keys */
public class Emulator {
    public interface Condition {
        boolean holds();
    }

    /** the splash, the sound prompt answered with the left (music) or right soft key, the intro */
    public static void start(boolean music) {
        // Run on a separate thread so the test can go on while the MIDlet runs.
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] { "--usesystemclassloader", "--device", "cablecar/device.xml", "Midlet" });
            }
        }).start();
        waitFor(new Condition() {
            public boolean holds() {
                // By then the MIDlet exists and the splash has given way to the sound prompt.
                return MIDletBridge.getMIDletAccess() != null && !GameCanvas.showingSplash;
            }
        });
        key(music ? -6 : -7);
        waitFor(new Condition() {
            public boolean holds() {
                return GameCanvas.finished;
            }
        });
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
        // Gives the MIDlet's thread time to handle the key.
        pause(120);
    }

    public static void waitFor(Condition c) {
        // Every wait fails the test after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!c.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause(10);
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /** holds the game loop so that a test ticks it itself */
    public static GameCanvas2 hold() {
        // Waits for the loop to start, then pauses the app so that only the test calls update.
        final GameCanvas2 canvas = (GameCanvas2) display().getCurrent();
        waitFor(new Condition() {
            public boolean holds() {
                return canvas.animThread != null;
            }
        });
        MIDletBridge.getMIDletAccess().pauseApp();
        // Gives the loop time to stop.
        pause(100);
        return canvas;
    }

    private static GameCanvas2 held;

    /** loads a level on a held canvas, the MIDlet started once for the test class */
    public static GameCanvas2 play(int level) {
        if (held == null) {
            if (MIDletBridge.getMIDletAccess() == null) {
                start(false);
            }
            held = hold();
        }
        // Queues state 9 on the menu screen. update applies it without a tick, because the tick
        // runs before the state change and only on screen 2.
        GameCanvas2.screen = 1;
        GameConstants.level = level;
        GameCanvas2.nextState = 9;
        held.update();
        return held;
    }

    private static Graphics g;

    /** a key pressed and released on the held canvas, then a turn of the loop */
    public static void press(GameCanvas2 canvas, int code) {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        step(canvas, 1);
    }

    /** the first instance of a type in a group */
    public static int find(com.mroad.engine.act.Actor group, int type) {
        for (int i = 0; i < group.getCount(); i++) {
            if (group.getType(i) == type) return i;
        }
        return -1;
    }

    /** one turn of the loop: the tick, the state it asks for, the paint */
    public static void step(GameCanvas2 canvas, int n) {
        if (g == null) {
            // One offscreen image the size of the view, shared by every step.
            g = Image.createImage(320, 240).getGraphics();
        }
        for (int i = 0; i < n; i++) {
            canvas.update();
            canvas.paint(g);
        }
    }
}
