/*
 * Exercises the cable geometry. loadLines reads a line file into rows of five ints in pixels, and
 * the walker's helpers give points, distances, integer square roots and slope directions along
 * those rows. The last test reads PathWalker.lineData after building a LineWalker from a file.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathWalkerTest {
    @Test
    public void loadLinesReadsRowsOfTilesAndPixels() {
        int[][] lines = new PathWalker().loadLines("/line/10.txt");
        assertEquals(9, lines.length);
        // Tile coordinates are scaled by 16 and moved to the tile's centre: column 1 gives 24 and
        // row 8 gives 136.
        assertArrayEquals("tiles times 16, a point's centre", new int[] { 24, 136, 0, 0, 0 }, lines[0]);
        assertArrayEquals("the rows after the first lose their line break", new int[] { 328, 136, 0, 0, 0 }, lines[1]);
        // The ninth row is a break, and its first value is -8.
        assertEquals("the break row", -8, lines[8][0]);
    }

    @Test
    public void pointsAndDirectionsAlongTheCable() {
        PathWalker walker = new PathWalker();
        int[][] lines = walker.loadLines("/line/10.txt");
        PathWalker.lineData = lines;
        // Segment 1 runs from row 0 at (24, 136) to row 1 at (328, 136), so 12 pixels along it is
        // (36, 136).
        assertArrayEquals(new int[] { 36, 136 }, walker.pointAt(lines, 1, 12));
        // 25 is half the length of the 30-40-50 line from the origin, so the point is (15, 20).
        assertArrayEquals(new int[] { 15, 20 }, PathWalker.pointAtDistance(0, 0, 30, 40, 25));
        // isqrt rounds down: 4*4 = 16 does not exceed 17, and 5*5 does.
        assertEquals(4, PathWalker.isqrt(17));
        assertEquals("flat", 1, walker.getDirection(lines, 1, 0));
        assertEquals("up", 3, walker.getDirection(lines, 3, 0));
        assertEquals("down", 2, walker.getDirection(lines, 7, 0));
        // Segment 15 is past the nine rows, and -1 means the end.
        assertEquals("the end stops the walker", -1, walker.getDirection(lines, 15, 0));
        assertEquals("a break with a negative end angle throws it off", -4,
                walker.getDirection(walker.loadLines("/line/100.txt"), 3, 0));
    }

    /**
     * The timeout fails the test if offsetAlongPath does not return within five seconds.
     */
    @Test(timeout = 5000)
    public void aLaunchFollowsTheCableFarAlongItAndAtItsJoints() {
        LineWalker walker = new LineWalker("/line/101.txt");
        int[][] lines = PathWalker.lineData;
        // Both calls return {99, 1}. A start at the first point of segment 3 is measured on the
        // stretch before it, the same as one far along segment 1.
        assertArrayEquals("576 pixels along the first stretch, gently down", new int[] { 99, 1 },
                walker.offsetAlongPath(600, 71, lines, 1, 100));
        assertArrayEquals("at the start of the next stretch, the one before", new int[] { 99, 1 },
                walker.offsetAlongPath(648, 72, lines, 3, 100));
    }
}
