/*
 * Tests the three-slot bag in GameCanvas2.collected. Riding right adds coins to score and items to
 * slots. Keys 1 to 3 (codes 49 to 51) use a slot's kind and set a player action flag. A full bag
 * leaves an item where it is and raises EnemyAi.bagFull, and a help sign switches to screen 3
 * until cancel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PickupTest {
    @Test
    public void coinsScoreAndItemsFillTheBag() {
        GameCanvas2 c = Emulator.play(10);
        c.keyPressed(-4);
        // Holds right for up to 300 frames until the second slot fills. Whenever a sign opens
        // screen 3, cancel returns to the game so the ride goes on.
        for (int n = 0; n < 300 && GameCanvas2.collected[1] == 0; n++) {
            Emulator.step(c, 1);
            if (GameCanvas2.screen == 3) {
                Emulator.press(c, -7);
            }
        }
        c.keyReleased(-4);
        // Six coins give score 6. Slot 0 ends with kind 1 and slot 1 with kind 4.
        assertEquals("six coins on the way", 6, GameCanvas2.score);
        assertEquals("the balloon, then the gun", 1, GameCanvas2.collected[0]);
        assertEquals(4, GameCanvas2.collected[1]);
        assertEquals("the pick-up mark", 117, GameCanvas2.itemSprites.getType(Emulator.find(GameCanvas2.itemSprites, 117)));
    }

    @Test
    public void keysOneTwoThreeUseTheBag() {
        GameCanvas2 c = Emulator.play(10);
        // Each row is {kind, flag index, expected flag}: kinds 1 to 3 set actionFlags[0] to 1 to
        // 3, and kinds 4 and 5 set actionFlags[1] to 1 and 2. Row n uses slot n % 3 and key 49 + n
        // % 3, so row 3 reuses slot 0 and key 49.
        int[][] uses = { { 1, 0, 1 }, { 2, 0, 2 }, { 3, 0, 3 }, { 4, 1, 1 }, { 5, 1, 2 } };
        for (int n = 0; n < uses.length; n++) {
            // Clearing the flag first means the assertion sees only this use.
            GameCanvas2.player.actionFlags[uses[n][1]] = 0;
            GameCanvas2.player.actionTimers[uses[n][1]] = 99;
            GameCanvas2.collected[n % 3] = (byte) uses[n][0];
            Emulator.press(c, new int[] { 49, 50, 51 }[n % 3]);
            assertEquals("kind " + uses[n][0], uses[n][2], GameCanvas2.player.actionFlags[uses[n][1]]);
            // A used slot goes back to 0.
            assertEquals(0, GameCanvas2.collected[n % 3]);
        }
        // Kind 6 heals, but from 20 the result is capped at 32.
        GameCanvas2.player.hp = 20;
        GameCanvas2.collected[0] = 6;
        Emulator.press(c, 49);
        assertEquals("kind 6 heals, up to the most", 32, GameCanvas2.player.hp);
    }

    @Test
    public void aFullBagShowsItsMark() {
        GameCanvas2 c = Emulator.play(10);
        // Three non-zero kinds fill every slot.
        GameCanvas2.collected = new byte[] { 1, 2, 3 };
        // An item of type 29 in hazardAi is moved onto the player after three frames of riding.
        int item = Emulator.find(GameCanvas2.hazardAi, 29);
        c.keyPressed(-4);
        Emulator.step(c, 3);
        GameCanvas2.hazardAi.setPosition(item, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0));
        Emulator.step(c, 1);
        assertTrue(EnemyAi.bagFull);
        assertFalse("the item stays", GameCanvas2.hazardAi.isDead(item));
        // Moved away to 0,0, the item no longer touches the player, and three frames later bagFull
        // is false again.
        GameCanvas2.hazardAi.setPosition(item, 0, 0);
        Emulator.step(c, 3);
        assertFalse("the mark is gone", EnemyAi.bagFull);
        c.keyReleased(-4);
    }

    @Test
    public void aHelpSignOpensHelpAndCancelReturnsToTheGame() {
        GameCanvas2 c = Emulator.play(10);
        c.keyPressed(-4);
        // Rides right for up to 100 frames, until a sign moves the screen off 2.
        for (int n = 0; n < 100 && GameCanvas2.screen == 2; n++) {
            Emulator.step(c, 1);
        }
        c.keyReleased(-4);
        assertEquals(3, GameCanvas2.screen);
        Emulator.press(c, -7);
        assertEquals(2, GameCanvas2.screen);
        assertTrue(GameCanvas2.inGame);
    }
}
