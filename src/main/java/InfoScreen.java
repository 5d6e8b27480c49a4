/*
 * Draws the help and about screens as framed, paged text and turns their pages with keys. Each
 * draw method paints an optional frame and passes a marked-up string to drawWrappedText. That
 * method wraps the text, draws only the current page and stores the page count when it reaches
 * '&'. handleKeyPress moves the shared page index within that count, and cancel resets both
 * values.
 */
import javax.microedition.lcdui.Graphics;

public class InfoScreen {
    private static String aboutText = "|开发公司：|示例软件工作室|客服电话:|000-00000000|客服邮箱:|service@studio.example| "
            + "|制作小组:|策划:张 三|美术:王五六|程序:赵七八&";
    private static String helpText = "欢迎来到《武装缆车》世界|操作说明：|"
            + "左软键菜单|右软键返回|"
            + "方向键右(数字键6)前进|方向键左(数字键4)后退|"
            + "中间键(数字键5)离开缆绳/抓缆绳|按方向键下(数字键8)缆绳跳跃|"
            + "道具使用(数字键1,2,3使用)&";
    /**
     * Zero-based page that drawWrappedText shows. Both screens share it.
     */
    private static byte page;
    /**
     * Set only when drawWrappedText reaches '&'. While it is 0, the next-page keys leave page at
     * 0.
     */
    private static byte pageCount;

    public static void drawHelp(Graphics g) {
        if (MenuScreen.formImage != null) {
            GameCanvas2.drawTiledFrame(g, MenuScreen.formImage, 20, 20, 200, 280);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setFont(GameConstants.smallFont);
        g.setColor(0xffffff);
        drawWrappedText(g, helpText, 57, 55, 206, 160);
    }

    public static void drawAbout(Graphics g) {
        if (MenuScreen.formImage != null) {
            GameCanvas2.drawTiledFrame(g, MenuScreen.formImage, 1, 1, 318, 238);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setFont(GameConstants.smallFont);
        g.setColor(0xffffff);
        drawWrappedText(g, aboutText, 25, 25, 270, 190);
    }

    // '|' starts a new line, '&' marks the end of the text and sets the page count
    public static void drawWrappedText(Graphics g, String text, int x, int y, int width, int height) {
        char[] chars = text.toCharArray();
        int drawX = 0;
        int drawY = y;
        int lineH = GameCanvas2.lineHeight;
        int charW = GameCanvas2.charWidth;
        // The height is rounded down to whole lines so a page never shows a partial row. For
        // example, height 160 with lineH 18 gives 144.
        int pageHeight = height / lineH * lineH;

        g.setClip(x, y, width, pageHeight);
        for (int i = 0; i < chars.length; i++) {
            // Wraps before a character would cross the right edge. Because of this check, a '|'
            // that falls at a line start adds no blank line.
            if (drawX + charW > width) {
                drawX = 0;
                drawY += lineH;
            }
            if (chars[i] == '|') {
                if (drawX != 0) {
                    drawY += lineH;
                    drawX = 0;
                }
            } else if (chars[i] == '&') {
                // Pages are counted from the row that holds the end mark. With pageHeight 144 and
                // lineH 18, a last row at offset 126 ends exactly at 144 and gives 1 page, while
                // offset 144 gives 144/144+1 = 2.
                if ((drawY-y+lineH)%pageHeight == 0) {
                    pageCount = (byte)((drawY-y+lineH)/pageHeight);
                } else {
                    pageCount = (byte)((drawY-y)/pageHeight + 1);
                }
            } else {
                // Shifts rows up by whole pages and draws a character only if its row lies fully
                // inside the box. The advance below still runs for hidden characters, so later
                // positions stay right.
                if (drawY - page * pageHeight + lineH <= y + height && drawY - page * pageHeight >= y) {
                    g.drawChar(chars[i], x + drawX, drawY - page*pageHeight, 0);
                }
                drawX += charW;
            }
        }
    }

    public static void handleKeyPress(int keyCode) {
        // handle key press
        if (keyCode == GameConstants.keyCancel) {
            if (GameCanvas2.inGame) {
                GameCanvas2.nextState = 2;
            } else {
                GameCanvas2.nextState = 1;
                MusicPlayer.playMidi(0, -1);
            }
            // Reset so the next screen opened starts at its first page.
            page = 0;
            pageCount = 0;
        } else if (keyCode == GameConstants.keyUpAlt || keyCode == GameConstants.keyUp || keyCode == GameConstants.keyLeft || keyCode == GameConstants.keyLeftAlt) {
            page--;
            if (page < 0) {
                page = 0;
            }
        } else if (keyCode == GameConstants.keyDown || keyCode == GameConstants.keyDownAlt|| keyCode == GameConstants.keyRight || keyCode == GameConstants.keyRightAlt) {
            page++;
            // Undoes a step past the last page.
            if (page >= pageCount) {
                page--;
            }
        }
    }
}
