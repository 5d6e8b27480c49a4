/*
 * Checks how a run ends. The goal on levels 10, 20 and 30 leads to stages 100, 101 and 102, while
 * level 40's goal or a fall goes to the menu. Each ended run writes its score into a RecordStore
 * of eight, named "0", "1" and so on. The helpers read those stores, put the goal under the
 * player, and step until the menu, checking that the game and music have stopped.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RunEndTest {
    /**
     * The store is opened without being created, so it throws if no run has made it yet. Records
     * are numbered from 1, and record i+1 holds the i-th score as one readInt.
     */
    static int[] table(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        int[] scores = new int[store.getNumRecords()];
        for (int i = 0; i < scores.length; i++) {
            scores[i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1))).readInt();
        }
        store.closeRecordStore();
        return scores;
    }

    /** the world's eight best, the run's score among them in order */
    static void assertInTable(String name, int score) throws Exception {
        // Needs eight scores in non-increasing order, with the run's score among them. scores[7]
        // is checked before the loop because the loop only reads k up to 6 for matches.
        int[] scores = table(name);
        assertEquals(8, scores.length);
        boolean found = scores[7] == score;
        for (int k = 0; k < 7; k++) {
            assertTrue(scores[k] >= scores[k + 1]);
            found |= scores[k] == score;
        }
        assertTrue(found);
    }

    static void reachTheGoal(GameCanvas2 c) {
        // The goal (type 31 in riderAi) is put 27 pixels below the player, and one frame resolves
        // the touch.
        int goal = Emulator.find(GameCanvas2.riderAi, 31);
        GameCanvas2.riderAi.setPosition(goal, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0) + 27);
        Emulator.step(c, 1);
    }

    static void untilTheMenu(GameCanvas2 c) {
        // Steps up to 400 frames while the game screen (2) is up.
        for (int n = 0; n < 400 && GameCanvas2.screen == 2; n++) {
            Emulator.step(c, 1);
        }
        assertEquals("the menu", 1, GameCanvas2.screen);
        assertFalse(GameCanvas2.inGame);
        assertEquals("the music stops", -1, MusicPlayer.currentTrack);
    }

    @Test
    public void theGoalLeadsToTheRailStageWhichEndsTheRun() throws Exception {
        GameCanvas2 c = Emulator.play(10);
        // A score of 700 set before the goal carries on into stage 100.
        GameCanvas2.score = 700;
        reachTheGoal(c);
        assertEquals(100, GameConstants.level);
        assertEquals(2, GameCanvas2.screen);
        assertNotNull("rails", GameCanvas2.railImage);
        assertEquals("the score goes on", 700, GameCanvas2.score);
        c.keyPressed(-4);
        untilTheMenu(c);
        c.keyReleased(-4);
        assertTrue("coins on the rails", GameCanvas2.score > 700);
        assertInTable("0", GameCanvas2.score);
    }

    @Test
    public void theLongJumpAddsItsDistance() throws Exception {
        GameCanvas2 c = Emulator.play(20);
        reachTheGoal(c);
        assertEquals(101, GameConstants.level);
        c.keyPressed(-4);
        untilTheMenu(c);
        c.keyReleased(-4);
        // The rail stage's score is exactly PlayerSprite.jumpDistance, which must be positive.
        assertTrue("landed right of 1056", PlayerSprite.jumpDistance > 0);
        assertEquals(PlayerSprite.jumpDistance, GameCanvas2.score);
        assertInTable("1", GameCanvas2.score);
    }

    @Test
    public void flyersAndFallingItemsUntilThePlayerLeaves() {
        GameCanvas2 c = Emulator.play(30);
        reachTheGoal(c);
        assertEquals(102, GameConstants.level);
        // Items of type 29 fall 50 pixels over ten frames.
        int item = Emulator.find(GameCanvas2.hazardAi, 29);
        int y = GameCanvas2.hazardAi.getY(item);
        Emulator.step(c, 10);
        assertEquals("items fall", y + 50, GameCanvas2.hazardAi.getY(item));
        int flyer = Emulator.find(GameCanvas2.foes, 101);
        // Flyers stay within 16 pixels of y 260.
        assertTrue("flyers sway round their line", Math.abs(GameCanvas2.foes.getY(flyer) - 260) <= 16);
        Emulator.press(c, -5);
        untilTheMenu(c);
    }

    @Test
    public void clearingTheLastWorldOrFallingEndsTheRun() throws Exception {
        GameCanvas2 c = Emulator.play(40);
        // Level 40's goal ends the run: screen 1 comes up and the level stays 40.
        reachTheGoal(c);
        assertEquals(1, GameCanvas2.screen);
        assertEquals(40, GameConstants.level);

        c = Emulator.play(10);
        c.keyPressed(-4);
        // Rides right until the walker passes x 496 (column 31), cancelling any help screen on the
        // way. Select then drops the player into the pit, which ends the run.
        while (GameCanvas2.line.position[0] < 31 * 16) {
            Emulator.step(c, 1);
            if (GameCanvas2.screen == 3) Emulator.press(c, -7);
        }
        c.keyReleased(-4);
        Emulator.press(c, -5);
        untilTheMenu(c);
        assertTrue("fell into the pit", GameCanvas2.player.getY(0) > 200);
    }
}
