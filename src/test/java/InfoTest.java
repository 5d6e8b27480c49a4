/*
 * Goes from the menu to the help screen and the about page and back, reading InfoScreen's private
 * byte fields pageCount and page by reflection to check that paging stops at both ends.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InfoTest {
    /**
     * Reads a private static field of InfoScreen by name; the cast needs the field's value to be a
     * Byte.
     */
    static int field(String name) throws Exception {
        java.lang.reflect.Field f = InfoScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return ((Byte) f.get(null)).intValue();
    }

    @Test
    public void helpAndAboutPageAndReturnToTheMenu() throws Exception {
        Emulator.start(false);
        // Three downs then select open screen 3, and the 200 ms pause gives it time before the
        // first key.
        for (int i = 0; i < 3; i++) Emulator.key(-2);
        Emulator.key(-5);
        MenuTest.waitForScreen(3);
        Emulator.pause(200);
        Emulator.key(-2);
        assertEquals("the manual fits on one page", 1, field("pageCount"));
        assertEquals("no page past the last", 0, field("page"));
        Emulator.key(-1);
        assertEquals("no page before the first", 0, field("page"));
        Emulator.key(-7);
        MenuTest.waitForScreen(1);

        // One more down from the help item opens screen 4 on select; cancel (-7) returns to screen
        // 1.
        Emulator.key(-2);
        Emulator.key(-5);
        MenuTest.waitForScreen(4);
        Emulator.key(-7);
        MenuTest.waitForScreen(1);
    }
}
