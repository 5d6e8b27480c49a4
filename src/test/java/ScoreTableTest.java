/*
 * Checks ScoreTable.insertScore through the stores read by RunEndTest.table. Scores enter by rank
 * among eight and push the lowest out, while a score equal to or below the last stays out.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ScoreTableTest {
    /**
     * Zero health ends the run within one frame, writing the score to store "0".
     */
    static void loseWith(int score) {
        GameCanvas2 c = Emulator.play(10);
        GameCanvas2.score = score;
        GameCanvas2.player.hp = 0;
        Emulator.step(c, 1);
    }

    @Test
    public void twoRunsStandAmongTheDefaultsInOrder() throws Exception {
        loseWith(900);
        loseWith(500);
        assertArrayEquals(new int[] { 1200, 1000, 900, 800, 600, 500, 400, 200 }, RunEndTest.table("0"));
    }

    @Test
    public void insertsAtTheTopInTheMiddleAndNotBelowTheLast() throws Exception {
        // 20000 goes to the top, 6000 goes between 7000 and 5500, and 0 stays out.
        Emulator.play(40);
        ScoreTable.insertScore("3", 20000);
        ScoreTable.insertScore("3", 6000);
        ScoreTable.insertScore("3", 0);
        assertArrayEquals(new int[] { 20000, 10000, 8500, 7000, 6000, 5500, 4000, 2500 }, RunEndTest.table("3"));
        ScoreTable.insertScore("2", 29);
        // 29 ties the last entry and is not added.
        assertArrayEquals("a tie with the last stays out", new int[] { 99, 89, 79, 69, 59, 49, 39, 29 }, RunEndTest.table("2"));
    }
}
