/*
 * Holds shared, mutable game settings: the current level number, two monospace fonts and a table
 * of key codes that input handlers compare incoming codes against. Small codes 1 to 12 and
 * negative codes -11 to -15 sit beside the Canvas keypad codes, so one action can be matched by
 * either kind, for example up by keyUp (1) or keyUpAlt (KEY_NUM2).
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

public class GameConstants {
    /**
     * MenuScreen writes this as (grid slot + 1) * 10, so picking from the level grid gives 10, 20,
     * 30 or 40.
     */
    public static int level = 0;
    public static final Font smallFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font boldFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);

    /**
     * These are plain ints, not Canvas constants; MenuScreen compares them to answer the music
     * prompt and to leave the level grid.
     */
    public static int keyConfirm = 6;
    public static int keyCancel = 7;

    public static int keyUp = 1;
    public static int keyDownAlt = 2;
    public static int keyLeftAlt = 3;
    public static int keyRightAlt = 4;
    public static int keySelectAlt = 5;
    public static int keyAux9 = 9;
    public static int keyAux10 = 10;
    public static int keyAux11 = 11;
    public static int keyAux12 = 12;

    public static int key0 = Canvas.KEY_NUM0;
    public static int key1 = Canvas.KEY_NUM1;
    public static int keyUpAlt = Canvas.KEY_NUM2;
    public static int key3 = Canvas.KEY_NUM3;
    public static int keyLeft = Canvas.KEY_NUM4;
    public static int keySelect = Canvas.KEY_NUM5;
    public static int keyRight = Canvas.KEY_NUM6;
    public static int key7 = Canvas.KEY_NUM7;
    public static int keyDown = Canvas.KEY_NUM8;
    public static int key9 = Canvas.KEY_NUM9;
    public static int keyStar = Canvas.KEY_STAR;
    public static int keyPound = Canvas.KEY_POUND;

    public static int softKeyAux1 = -11;
    public static int softKeyAux2 = -12;
    public static int softKeyAux3 = -13;
    public static int softKeyAux4 = -14;
    public static int softKeyAux5 = -15;
}
