/*
 * Checks Actor against the real /act/act.txt: frame advance and action chaining, mirrored
 * velocity, and slot reuse with the capacity limit. The expected frame counts, next actions and
 * velocity come from that file's rows for types 0 and 103.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.mroad.engine.act.Actor;

public class ActorTest {
    static int add(Actor a, int type, int action) {
        // Every other field is zero, unflipped.
        return a.addPart(0, 0, (short) type, (byte) action, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
    }

    @Test
    public void framesAdvanceAndActionsChain() {
        Actor a = new Actor(true);
        a.initParts(1);
        int i = add(a, 0, 4);
        a.updatePart(i);
        a.updatePart(i);
        assertEquals(2, a.getFrame(i));
        a.updatePart(i);
        assertEquals("the turn's three frames lead back to action 0", 0, a.getAction(i));
        assertEquals(0, a.getFrame(i));

        a.setAction(i, 4, 0);
        a.setNextAction(i, 9);
        for (int n = 0; n < 3; n++) a.updatePart(i);
        assertEquals("the action set to follow, once", 9, a.getAction(i));
        for (int n = 0; n < 3; n++) a.updatePart(i);
        assertEquals("then the act data's next action", 6, a.getAction(i));
    }

    @Test
    public void velocityIsMirroredWhenFacingLeft() {
        Actor a = new Actor(true);
        a.initParts(1);
        // Type 103 action 1 moves 2 px per tick: one tick right gives 2, and two ticks facing left
        // give 2 - 4 = -2.
        int i = add(a, 103, 1);
        a.updatePart(i);
        assertEquals(2, a.getX(i));
        assertEquals(2, a.getVelX(i));
        a.setFacing(i, true);
        a.updatePart(i);
        a.updatePart(i);
        assertEquals(-2, a.getX(i));
        assertEquals(-2, a.getVelX(i));
    }

    @Test
    public void retiredSlotsAreReusedAndAFullGroupTakesNoMore() {
        Actor a = new Actor(true);
        a.initParts(2);
        assertEquals(0, add(a, 113, 0));
        assertEquals(1, add(a, 113, 0));
        assertEquals(-1, add(a, 113, 0));
        a.setActive(0, true);
        assertTrue(a.isDead(0));
        assertEquals("the retired slot is taken again", 0, add(a, 25, 0));
        assertFalse(a.isDead(0));
        assertEquals(25, a.getType(0));
        assertEquals(2, a.getCount());
        a.setActive(1, true);
        a.setActive(1, false);
        assertFalse("false brings it back", a.isDead(1));
    }
}
