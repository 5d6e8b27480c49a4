/*
 * Holds the current level's tile grid and the camera as static state. load parses a text map into
 * the grid and resets the camera, getTileAt answers queries in world pixels, follow moves the
 * camera and draw paints the solid tiles in view. follow and draw assume a 320 x 240 screen.
 * readText also serves Actor for its text resources.
 */
package com.mroad.engine.act;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * the level's 16x16 tiles and the camera; a map file has one text row per tile row:
 * '#' solid (1), '=' solid from above (3), '<' and '>' the walkers' turn marks (20, 21), else empty
 */
public class TileMap {
    /**
     * Indexed [row][column]; rows shorter than the widest line are padded with 0.
     */
    private static byte[][] tiles = new byte[0][0];
    private static int cameraX, cameraY;
    private static Image tileImage;

    /**
     * Each byte becomes one char, so multibyte text is not decoded. A missing resource is logged
     * and gives the text read so far, empty if none.
     */
    public static String readText(String path) {
        StringBuffer text = new StringBuffer();
        try {
            InputStream in = TileMap.class.getResourceAsStream(path);
            int c;
            while ((c = in.read()) != -1) {
                text.append((char) c);
            }
            in.close();
        } catch (Exception e) {
            System.out.println("read " + path + ":" + e.toString());
        }
        return text.toString();
    }

    /**
     * Two passes: the first counts the lines and the widest one, ignoring '\r'; the second fills
     * the grid. The tile image is loaded once and kept across levels.
     */
    public static void load(String path) {
        String text = readText(path);
        if (tileImage == null) {
            try {
                tileImage = Image.createImage("/map/tiles.png");
            } catch (Exception e) {
                System.out.println("tiles:" + e.toString());
            }
        }
        int rows = 0, width = 0, column = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') { rows++; column = 0; }
            else if (text.charAt(i) != '\r' && ++column > width) width = column;
        }
        // A last line without a newline still counts as a row.
        if (column > 0) rows++;
        tiles = new byte[rows][width];
        int row = 0;
        column = 0;
        for (int i = 0; i < text.length() && row < rows; i++) {
            char c = text.charAt(i);
            if (c == '\n') { row++; column = 0; continue; }
            if (c == '\r') continue;
            tiles[row][column++] = (byte) (c == '#' ? 1 : c == '=' ? 3 : c == '<' ? 20 : c == '>' ? 21 : 0);
        }
        cameraX = cameraY = 0;
    }

    private static int getWidth() {
        return tiles.length == 0 ? 0 : tiles[0].length * 16;
    }

    private static int getHeight() {
        return tiles.length * 16;
    }

    /** the tile code at a world pixel, 0 off the map */
    public static int getTileAt(int x, int y) {
        // Negative coordinates are checked first because Java's division truncates toward zero: -5
        // / 16 is 0 and would read the first column.
        if (x < 0 || y < 0 || y >= getHeight() || x >= getWidth()) return 0;
        return tiles[y / 16][x / 16];
    }

    /**
     * No negative handling here, so -5 maps to column 0.
     */
    public static int toTileColumn(int x) {
        return x / 16;
    }

    public static int toTileRow(int y) {
        return y / 16;
    }

    public static int toScreenX(int x) {
        return x - cameraX;
    }

    public static int toScreenY(int y) {
        return y - cameraY;
    }

    public static int getCameraX() {
        return cameraX;
    }

    public static int getCameraY() {
        return cameraY;
    }

    /** centres the camera on a world point, kept inside the map */
    public static void follow(int x, int y) {
        // Centres on the point and then clamps to the map. On a 640 px wide map, x 600 gives
        // min(440, 320), so cameraX is 320. A map narrower than the screen keeps the camera at 0.
        cameraX = Math.max(0, Math.min(x - 160, getWidth() - 320));
        cameraY = Math.max(0, Math.min(y - 120, getHeight() - 240));
    }

    public static void draw(Graphics g) {
        if (tileImage == null) return;
        // The bounds are inclusive, so the partly visible row and column at the far edges are
        // drawn too.
        for (int row = cameraY / 16; row <= (cameraY + 240) / 16 && row < tiles.length; row++) {
            for (int col = cameraX / 16; col <= (cameraX + 320) / 16 && col < tiles[row].length; col++) {
                int t = tiles[row][col];
                // Only codes 1 and 3 have art. The clip cuts one 16 px cell from the sheet: code 1
                // shows its first column and code 3 its second.
                if (t == 1 || t == 3) {
                    g.setClip(col * 16 - cameraX, row * 16 - cameraY, 16, 16);
                    g.drawImage(tileImage, col * 16 - cameraX - (t == 1 ? 0 : 16), row * 16 - cameraY, 0);
                }
            }
        }
        g.setClip(0, 0, 320, 240);
    }
}
