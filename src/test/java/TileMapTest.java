/*
 * Tests TileMap's static state. load reads a text map with one character per 16-pixel tile, and
 * getTileAt turns world pixels into tile codes, giving 0 off the map. follow centres a 320 by 240
 * camera on a point but clamps it inside the map.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.mroad.engine.act.TileMap;

public class TileMapTest {
    @Test
    public void tilesAtWorldPixels() {
        TileMap.load("/map/40.txt");
        assertEquals("ground", 1, TileMap.getTileAt(5 * 16, 13 * 16 + 15));
        assertEquals("a pit", 0, TileMap.getTileAt(21 * 16, 13 * 16));
        assertEquals("solid from above", 3, TileMap.getTileAt(40 * 16 + 3, 11 * 16));
        assertEquals("a walker's turn mark", 20, TileMap.getTileAt(60 * 16, 11 * 16));
        assertEquals("off the map", 0, TileMap.getTileAt(-1, 13 * 16));
        assertEquals("off the map", 0, TileMap.getTileAt(100 * 16, 13 * 16));
        // Pixels are divided by 16, rounding down: 47 is column 2 and 48 is row 3.
        assertEquals(2, TileMap.toTileColumn(47));
        assertEquals(3, TileMap.toTileRow(48));
    }

    @Test
    public void theLastRowLoadsWithoutALineBreak() throws Exception {
        // Writes a two-row map next to the compiled test class, with CRLF after the first row and
        // nothing after the last, so load finds it on the classpath as /rows.txt.
        java.io.File dir = new java.io.File(TileMapTest.class.getResource("/TileMapTest.class").toURI()).getParentFile();
        java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, "rows.txt"));
        out.write("..\r\n#=".getBytes());
        out.close();
        TileMap.load("/rows.txt");
        // '#' in row 1 loads as 1 and '=' as 3; y 31 is still in row 1.
        assertEquals(1, TileMap.getTileAt(0, 16));
        assertEquals(3, TileMap.getTileAt(16, 31));
    }

    @Test
    public void theCameraCentresAndStaysInsideTheMap() {
        TileMap.load("/map/102.txt");
        // Centred on (300, 300), the camera is at x 300 - 160 = 140 and y 300 - 120 = 180, so the
        // point shows at screen (160, 120).
        TileMap.follow(300, 300);
        assertEquals(140, TileMap.getCameraX());
        assertEquals(180, TileMap.getCameraY());
        assertEquals(160, TileMap.toScreenX(300));
        assertEquals(120, TileMap.toScreenY(300));
        TileMap.follow(0, 0);
        assertEquals(0, TileMap.getCameraX());
        assertEquals(0, TileMap.getCameraY());
        // Far out, the camera stops at the map's edge: 30 tiles of 16 is 480, less the 320 by 240
        // view.
        TileMap.follow(5000, 5000);
        assertEquals(30 * 16 - 320, TileMap.getCameraX());
        assertEquals(30 * 16 - 240, TileMap.getCameraY());
    }
}
