/*
 * Covers riding the cable and moving off it. LineWalker.lineState and GameCanvas2.line hold the
 * walker's mode, position, velocity, segment and pending shift, and several tests write them
 * directly to start from a chosen fall, jump or ground move. In the assertions, -2 is the ground,
 * 0 to 3 is hanging on the cable and 5 a jump. The tests set 7 for a fall and 9 for a ground move,
 * and call TileMap.follow so the camera is at the new place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mroad.engine.act.TileMap;

public class RideTest {
    @Test
    public void rideLeaveLandAndCatchTheCable() {
        GameCanvas2 c = Emulator.play(10);
        int x = GameCanvas2.line.position[0];
        c.keyPressed(-4);
        Emulator.step(c, 30);
        c.keyReleased(-4);
        assertTrue("right moves along the cable", GameCanvas2.line.position[0] > x + 100);
        // The player hangs 13 pixels below the cable point.
        assertEquals("the player hangs below", GameCanvas2.line.position[1] + 13, GameCanvas2.player.getY(0));
        // The camera keeps the player 160 pixels from its left edge, half the 320-pixel view.
        assertEquals("the camera follows", GameCanvas2.player.getX(0) - 160, TileMap.getCameraX());

        Emulator.press(c, -5);
        Emulator.step(c, 30);
        assertEquals("select leaves the cable and the player lands", -2, LineWalker.lineState);
        // Ground row 13 starts at y 208 (13*16), and a landed player's y is 16 above it.
        assertEquals(208 - 16, GameCanvas2.player.getY(0));

        // Select on the ground hops up. Within 12 frames the walker is hanging again (0 to 3), and
        // five frames later the player is 13 below the cable.
        Emulator.press(c, -5);
        Emulator.step(c, 12);
        assertTrue("select again hops up and catches it", LineWalker.lineState >= 0 && LineWalker.lineState < 4);
        Emulator.step(c, 5);
        assertEquals(GameCanvas2.line.position[1] + 13, GameCanvas2.player.getY(0));
    }

    @Test
    public void aFallCatchesTheSlopingCable() {
        GameCanvas2 c = Emulator.play(10);
        // A fall starts at (396, 118), moving 6 right and 6 down each frame.
        LineWalker.lineState = 7;
        GameCanvas2.line.position[0] = 396;
        GameCanvas2.line.position[1] = 118;
        GameCanvas2.line.velocity[0] = 6;
        GameCanvas2.line.velocity[1] = 6;
        TileMap.follow(396, 118);
        for (int n = 0; n < 5 && LineWalker.lineState == 7; n++) {
            Emulator.step(c, 1);
        }
        assertTrue("caught", LineWalker.lineState >= 0 && LineWalker.lineState < 4);
        // Segment 3 rises from column 20 (x 328), one pixel for every 8. At x 404, for example,
        // the cable is at 136 - 76/8 = 127, checked to within 1.
        assertEquals("on the rise from column 20 to 28", 3, GameCanvas2.line.segmentIndex);
        int x = GameCanvas2.line.position[0];
        assertTrue("where the fall crossed it", x > 400 && x < 408);
        assertEquals(136 - (x - 328) / 8, GameCanvas2.line.position[1], 1);
    }

    @Test
    public void speedBuildsWhileHeldAndFallsWhenLetGo() {
        GameCanvas2 c = Emulator.play(10);
        c.keyPressed(-4);
        Emulator.step(c, 6);
        // pendingShift grows while right is held and is 0 twelve frames after release on the flat
        // cable.
        int early = GameCanvas2.line.pendingShift;
        Emulator.step(c, 12);
        assertTrue(GameCanvas2.line.pendingShift > early);
        c.keyReleased(-4);
        Emulator.step(c, 12);
        assertEquals("on the flat cable it slows to a stop", 0, GameCanvas2.line.pendingShift);
        int x = GameCanvas2.line.position[0];
        c.keyPressed(-3);
        Emulator.step(c, 20);
        c.keyReleased(-3);
        assertTrue("left goes back", GameCanvas2.line.position[0] < x);
    }

    @Test
    public void theCableJumpThrowsThePlayerUpAndTheCeilingStopsIt() {
        GameCanvas2 c = Emulator.play(10);
        int y = GameCanvas2.player.getY(0);
        // Down (-2) jumps with the cable: after eight frames lineState is 5 and the player is over
        // 30 pixels higher.
        Emulator.press(c, -2);
        Emulator.step(c, 8);
        assertEquals(5, LineWalker.lineState);
        assertTrue("down jumps with the cable", GameCanvas2.player.getY(0) < y - 30);

        // Put at y 40 and rising 15 a frame, the player is held at y 16 + 8 = 24 by the ceiling
        // row.
        GameCanvas2.line.position[1] = 40;
        GameCanvas2.line.velocity[1] = -15;
        Emulator.step(c, 3);
        assertEquals("the ceiling row stops the rise", 16 + 8, GameCanvas2.player.getY(0));
    }

    @Test
    public void wallsStopAMoveOnTheGround() {
        GameCanvas2 c = Emulator.play(10);
        // A ground move at x 700 with actionFlags[0] at 2, the value kind 2 gives in PickupTest;
        // the walker sits 13 above the player as when hanging.
        LineWalker.lineState = 9;
        GameCanvas2.player.actionFlags[0] = 2;
        GameCanvas2.player.setPosition(0, 700, 208 - 16);
        GameCanvas2.line.position[0] = 700;
        GameCanvas2.line.position[1] = 208 - 16 - 13;
        TileMap.follow(700, 208 - 16);
        c.keyPressed(-4);
        Emulator.step(c, 10);
        // Column 46 starts at x 736, and the player stops at 736 + 8 - 16 = 728.
        assertEquals("the block at column 46 stops it", 46 * 16 + 8 - 16, GameCanvas2.player.getX(0));
    }

    @Test
    public void thePlayerLandsOnACrate() {
        GameCanvas2 c = Emulator.play(10);
        // The walker drops at 2 a frame, in state 5, straight over the type-24 crate. It lands in
        // state -2 at y 208 - 32 - 16 = 160, and Enemy.platformIndex holds the crate's index in
        // foes.
        int crate = Emulator.find(GameCanvas2.foes, 24);
        LineWalker.lineState = 5;
        GameCanvas2.line.position[0] = GameCanvas2.foes.getX(crate);
        GameCanvas2.line.position[1] = 100;
        GameCanvas2.line.velocity[0] = 0;
        GameCanvas2.line.velocity[1] = 2;
        TileMap.follow(GameCanvas2.foes.getX(crate), 100);
        Emulator.step(c, 15);
        assertEquals(-2, LineWalker.lineState);
        assertEquals("on the crate's top", 208 - 32 - 16, GameCanvas2.player.getY(0));
        assertEquals(crate, Enemy.platformIndex);
    }

    @Test
    public void aLiftCarriesThePlayerUp() {
        GameCanvas2 c = Emulator.play(10);
        // The player stands on the type-27 lift at y 196 - 16 = 180.
        int lift = Emulator.find(GameCanvas2.foes, 27);
        int x = GameCanvas2.foes.getX(lift);
        LineWalker.lineState = -2;
        GameCanvas2.player.setPosition(0, x, 196 - 16);
        TileMap.follow(x, 196 - 16);
        Emulator.step(c, 20);
        // After 20 frames the lift is 48 pixels (three tiles) higher at 148, with the player 16
        // above it at 132.
        assertEquals("three tiles up", 196 - 48, GameCanvas2.foes.getY(lift));
        assertEquals(196 - 48 - 16, GameCanvas2.player.getY(0));
    }
}
