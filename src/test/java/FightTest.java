/*
 * Drives fights through the emulator. Each test gets a fresh game from Emulator.play, moves a foe,
 * hazard or shot next to the player, steps frames and checks kills, health, actions and the
 * sprites that appear. Foes, hazards, riders, effects and item sprites are static groups on
 * GameCanvas2, so the tests read and write that shared state directly between steps. count tallies
 * live parts of a group by type, and by action if one is given; shootAt drops a player shot into
 * itemSprites.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mroad.engine.act.Actor;

public class FightTest {
    /**
     * Counts live parts whose type matches. An action below zero matches any action, so count(g,
     * 113, -1) counts every live type-113 part whatever it is doing. Dead parts are skipped, which
     * is how a spent shot drops out of the tally.
     */
    static int count(Actor group, int type, int action) {
        int n = 0;
        for (int i = 0; i < group.getCount(); i++) {
            if (!group.isDead(i) && group.getType(i) == type && (action < 0 || group.getAction(i) == action)) n++;
        }
        return n;
    }

    /**
     * Adds a type-110 part with 3 as its fourth argument at the given point, with the rest left at
     * zero or false. The tests use it as the player's shot, and the next step resolves any hit.
     */
    static void shootAt(int x, int y) {
        GameCanvas2.itemSprites.addPart(x, y, (short) 110, (byte) 3, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
    }

    @Test
    public void theGunDestroysAShooter() {
        GameCanvas2 c = Emulator.play(10);
        // Kind 4 in the first slot; PickupTest's table shows kind 4 on key 1 (code 49) sets
        // actionFlags[1] to 1, which is checked next.
        GameCanvas2.collected[0] = 4;
        Emulator.press(c, 49);
        assertEquals("key 1 takes the gun out of the bag", 1, GameCanvas2.player.actionFlags[1]);
        int shooter = Emulator.find(GameCanvas2.foes, 105);
        // A shooter 100 pixels right of the player turns to face it, as shootersAimAtThePlayer
        // shows.
        GameCanvas2.foes.setPosition(shooter, GameCanvas2.player.getX(0) + 100, 208);
        // Stops at the first kill and gives up after 60 frames, so a miss fails the assertions
        // instead of hanging.
        for (int n = 0; n < 60 && GameCanvas2.killCount == 0; n++) {
            Emulator.step(c, 1);
        }
        assertTrue(GameCanvas2.foes.isDead(shooter));
        assertEquals(1, GameCanvas2.killCount);
        assertEquals("the kill mark over the player", 1, count(GameCanvas2.effects, 29, 7));
        // enemyStates holds each foe's health by part index, and a kill sets it back to 10.
        assertEquals("health back to full for the next", 10, GameCanvas2.enemyStates[shooter]);
    }

    @Test
    public void threeHitsAShotAndAFlyerComesBackFromHome() {
        GameCanvas2 c = Emulator.play(10);
        int flyer = Emulator.find(GameCanvas2.foes, 101);
        GameCanvas2.foes.setPosition(flyer, 100, 40);
        // The flyer takes one frame at its new place, and the shot is then put at the position
        // read back from the group.
        Emulator.step(c, 1);
        shootAt(GameCanvas2.foes.getX(flyer), GameCanvas2.foes.getY(flyer));
        Emulator.step(c, 1);
        // One shot takes 3: 10 becomes 7. Three more shots give 4, 1, then below zero, which is
        // the single kill.
        assertEquals(7, GameCanvas2.enemyStates[flyer]);
        assertEquals("hit", 1, GameCanvas2.foes.getAction(flyer));
        for (int n = 0; n < 3; n++) {
            shootAt(GameCanvas2.foes.getX(flyer), GameCanvas2.foes.getY(flyer));
            Emulator.step(c, 1);
        }
        assertEquals(1, GameCanvas2.killCount);
        Emulator.step(c, 1);
        assertFalse("back from its home tile, off the screen", GameCanvas2.foes.isDead(flyer));
        // One frame after the kill the flyer is live at its home tile, column 56 and row 2: x
        // 56*16 = 896, y 2*16 = 32.
        assertEquals(56 * 16, GameCanvas2.foes.getX(flyer));
        assertEquals(2 * 16, GameCanvas2.foes.getY(flyer));
    }

    @Test
    public void enemyShotsHurtAndTheShieldTakesTheHit() {
        GameCanvas2 c = Emulator.play(10);
        PlayerSprite p = GameCanvas2.player;
        // A type-110 part in effects, 10 pixels above the player, acts as an enemy shot; three
        // frames later it has cost 3 of 32 health.
        GameCanvas2.effects.addPart(p.getX(0), p.getY(0) - 10, (short) 110, (byte) 1, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        Emulator.step(c, 3);
        assertEquals(32 - 3, p.hp);

        Emulator.step(c, 20);
        // Kind 3 on key 3 (code 51) sets actionFlags[0] to 3, the same as row three of
        // PickupTest's table.
        GameCanvas2.collected[2] = 3;
        Emulator.press(c, 51);
        assertEquals("key 3: the shield", 3, p.actionFlags[0]);
        GameCanvas2.effects.addPart(p.getX(0), p.getY(0) - 10, (short) 110, (byte) 1, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        Emulator.step(c, 1);
        // getAction(4) reads the player's fifth part, where action 2 shows the hit. Health staying
        // at 29 means the shot cost nothing.
        assertEquals("the shield shows the hit", 2, p.getAction(4));
        Emulator.step(c, 3);
        assertEquals(32 - 3, p.hp);
    }

    @Test
    public void walkersTurnAtTheirMarks() {
        GameCanvas2 c = Emulator.play(10);
        int walker = Emulator.find(GameCanvas2.foes, 103);
        // min starts high and max at zero, so the first frame sets both.
        int min = 9999, max = 0;
        for (int n = 0; n < 300; n++) {
            Emulator.step(c, 1);
            min = Math.min(min, GameCanvas2.foes.getX(walker));
            max = Math.max(max, GameCanvas2.foes.getX(walker));
        }
        // Column 18 starts at x 288, so the low turn must fall in 300..315. Column 28 starts at
        // 448, so the high turn must fall in 434..437.
        assertTrue("the mark at column 18, seen 20 pixels up at its box's edge", min >= 18 * 16 + 12 && min < 18 * 16 + 16 + 12);
        assertTrue("the mark at column 28", max >= 28 * 16 - 12 - 2 && max < 28 * 16 - 12 + 2);
    }

    @Test
    public void shootersAimAtThePlayer() {
        // A type-106 shooter at the player's x, on y 208, sees the player straight above it.
        GameCanvas2 c = Emulator.play(30);
        int shooter = Emulator.find(GameCanvas2.foes, 106);
        GameCanvas2.foes.setPosition(shooter, GameCanvas2.player.getX(0), 208);
        Emulator.step(c, 12);
        assertEquals("the player straight above", 1, GameCanvas2.foes.getAction(shooter));
        assertTrue("the shots up and to the right", count(GameCanvas2.effects, 110, 3) >= 2);

        // A second game starts over from Emulator.play, so its shooter's state is new.
        c = Emulator.play(10);
        shooter = Emulator.find(GameCanvas2.foes, 105);
        GameCanvas2.foes.setPosition(shooter, GameCanvas2.player.getX(0) + 100, 208);
        Emulator.step(c, 5);
        assertTrue("it faces the player", GameCanvas2.foes.isFlipped(shooter));
        int shot = Emulator.find(GameCanvas2.effects, 110);
        assertEquals("aimed left", 2, GameCanvas2.effects.getDir(shot));
    }

    @Test
    public void ridersChaseThePlayerAlongTheCable() {
        // The rider, found by type 100 in riderAi, keeps its x for ten frames while the player is
        // far off.
        GameCanvas2 c = Emulator.play(20);
        int rider = Emulator.find(GameCanvas2.riderAi, 100);
        int x = GameCanvas2.riderAi.getX(rider);
        Emulator.step(c, 10);
        assertEquals("too far along the cable to see the player", x, GameCanvas2.riderAi.getX(rider));
        // Right (-4) is held until the player's walker reaches segment 2, then released.
        c.keyPressed(-4);
        while (GameCanvas2.line.segmentIndex < 2) {
            Emulator.step(c, 1);
        }
        c.keyReleased(-4);
        Emulator.step(c, 5);
        assertTrue("it comes back to meet the player", GameCanvas2.riderAi.getX(rider) < x - 20);
    }

    @Test
    public void aShotStrikesARiderOnceAndItsMarkFades() {
        GameCanvas2 c = Emulator.play(20);
        int rider = Emulator.find(GameCanvas2.riderAi, 100);
        // enemies[rider] is indexed like the riderAi part. Copying the player's segment and offset
        // and placing it 40 pixels ahead puts the rider on the player's stretch of cable.
        GameCanvas2.enemies[rider].segmentIndex = GameCanvas2.line.segmentIndex;
        GameCanvas2.enemies[rider].segmentOffset = GameCanvas2.line.segmentOffset;
        GameCanvas2.enemies[rider].position = new int[] { GameCanvas2.line.position[0] + 40, GameCanvas2.line.position[1] };
        Emulator.step(c, 1);
        shootAt(GameCanvas2.riderAi.getX(rider), GameCanvas2.riderAi.getY(rider));
        Emulator.step(c, 1);
        // The hit swaps the shot (110) for one mark (113). Ten frames later the mark has faded and
        // no new one has appeared, so the rider was struck once.
        assertEquals("the shot's mark", 1, count(GameCanvas2.itemSprites, 113, -1));
        assertEquals(0, count(GameCanvas2.itemSprites, 110, -1));
        Emulator.step(c, 10);
        assertEquals("the mark is not struck again", 0, count(GameCanvas2.itemSprites, 113, -1));
    }

    @Test
    public void minesHazardsAndSpawners() {
        GameCanvas2 c = Emulator.play(30);
        EnemyAi hazards = GameCanvas2.hazardAi;
        // A mine 90 pixels right of the player, at its height, goes off within one frame and
        // leaves eight type-110 shots with action 3.
        int mine = Emulator.find(hazards, 104);
        hazards.setPosition(mine, GameCanvas2.player.getX(0) + 90, GameCanvas2.player.getY(0));
        Emulator.step(c, 1);
        assertTrue(hazards.isDead(mine));
        assertEquals("eight shots all round", 8, count(GameCanvas2.effects, 110, 3));

        c = Emulator.play(30);
        hazards = GameCanvas2.hazardAi;
        // A spawner 60 pixels below the player dies in one frame and leaves one type-111 part in
        // effects.
        int spawner = Emulator.find(hazards, 111);
        hazards.setPosition(spawner, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0) + 60);
        Emulator.step(c, 1);
        assertTrue(hazards.isDead(spawner));
        assertEquals("a shot rises at the player", 1, count(GameCanvas2.effects, 111, -1));

        c = Emulator.play(30);
        hazards = GameCanvas2.hazardAi;
        // A hazard on the player does no harm for 18 frames, then costs 3 within the next four.
        int hazard = Emulator.find(hazards, 107);
        hazards.setPosition(hazard, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0));
        Emulator.step(c, 18);
        assertEquals("harmless in its first action", 32, GameCanvas2.player.hp);
        Emulator.step(c, 4);
        assertEquals(32 - 3, GameCanvas2.player.hp);
    }
}
