/*
 * Drives the real MIDlet under the emulator through the exit flow. A menu entry posts a message
 * with the portal address; exit asks first, where one answer returns to the menu and the other
 * opens the more-games page, whose confirm posts the address again and exits. A message listener
 * collects the messages that contain the address.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class ExitTest {
    /**
     * A Vector, since the listener adds from the emulator's thread while the test reads it.
     */
    static final Vector messages = new Vector();

    static void waitForMessages(final int n) {
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return messages.size() >= n;
            }
        });
    }

    @Test
    public void moreGamesAndTheExitPages() {
        Emulator.start(false);
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                if (text.indexOf("http://portal.example/gamecms/go/jpgd") >= 0) messages.addElement(text);
            }
        });
        // The first message is expected after these keys.
        for (int i = 0; i < 5; i++) Emulator.key(-2);
        Emulator.key(-5);
        waitForMessages(1);

        Emulator.key(-2);
        Emulator.key(-5);
        // Exit shows splash page 0 before doing anything.
        assertTrue("exit asks first", GameCanvas.showingSplash);
        assertEquals(0, GameCanvas2.splashPage);
        Emulator.key(-6);
        assertFalse("no: back to the menu", GameCanvas.showingSplash);

        Emulator.key(-5);
        Emulator.key(-7);
        assertEquals("yes: the more-games page", 1, GameCanvas2.splashPage);
        // Exit is detected when the emulator's current MIDlet is no longer this instance.
        Object midlet = MIDletBridge.getCurrentMIDlet();
        Emulator.key(-6);
        // openWebsite runs before exitApp, so the second message comes first.
        waitForMessages(2);
        Emulator.waitFor(new Emulator.Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != null;
            }
        });
        assertNotSame("the game has exited", midlet, MIDletBridge.getCurrentMIDlet());
    }
}
