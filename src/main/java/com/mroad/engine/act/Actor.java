/*
 * Keeps a fixed-capacity pool of animated instances in parallel arrays indexed by slot. Each
 * instance takes its frame count, next action, boxes and velocity from a table that is read once
 * from /act/act.txt and shared by all Actor objects. addPart fills a slot, updatePart advances the
 * frame and the action and then moves by the velocity, and drawPart draws the current frame from a
 * per-type image kept in a static cache. initParts must run before any slot is used. Several
 * methods are plain aliases of others.
 */
package com.mroad.engine.act;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * a group of animated instances (the player's parts, a level's enemies, shots or objects);
 * each type and action takes its frames, boxes and velocity from /act/act.txt
 */
public class Actor {
    // act data, a row per type and action: type action frames next box(x y w h) hit(x y w h) velocity(x y) region(u v)
    private static final int FRAMES = 0, NEXT = 1, BOX = 2, HIT = 6, VEL = 10, REGION = 12;
    /**
     * Keyed by type * 256 + action, so type 103 action 1 is 26369. Each value holds the 14 numbers
     * of a row after type and action. The first constructor fills it.
     */
    private static Hashtable acts;
    /**
     * A type whose image fails to load is stored with its Integer key as a marker, so the load is
     * not retried and image returns null.
     */
    private static Hashtable images = new Hashtable();

    /**
     * When false, every hit-box getter returns 0.
     */
    private boolean boxes;
    private int count;
    private int[] x, y;
    private short[] type;
    /**
     * following holds -1 when no action is queued.
     */
    private byte[] action, frame, following, tileX, tileY, dir, extra;
    private boolean[] flipped, dead, visible;

    public Actor(boolean flag) {
        boxes = flag;
        if (acts == null) {
            loadActs();
        }
    }

    private void loadActs() {
        acts = new Hashtable();
        // Each row holds 16 numbers: the key pair, then the 14 act values copied below.
        int[][] rows = readRows("/act/act.txt", 16);
        for (int r = 0; r < rows.length; r++) {
            int[] act = new int[14];
            System.arraycopy(rows[r], 2, act, 0, 14);
            acts.put(new Integer(rows[r][0] * 256 + rows[r][1]), act);
        }
    }

    /** the rows of whole numbers in a text resource that hold exactly width values; '#' starts a comment */
    public static int[][] readRows(String path, int width) {
        // An empty or unreadable resource yields no rows.
        String text = TileMap.readText(path);
        Vector rows = new Vector();
        int[] row = new int[width];
        int n = 0, value = 0;
        boolean digit = false, negative = false, comment = false;
        // One pass past the end reads a made-up newline, so a last line without one is still kept.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c == '#') {
                comment = true;
            }
            // '-' marks the number being read as negative. Any other character ends the number, so
            // "1 -2 3 # 4" with width 3 gives the row 1, -2, 3.
            if (!comment && (c == '-' || (c >= '0' && c <= '9'))) {
                if (c == '-') negative = true;
                else { value = value * 10 + c - '0'; digit = true; }
            } else {
                // The count goes one past width so that a longer line fails the width check below
                // without writing past the row.
                if (digit && n < width + 1) {
                    if (n < width) row[n] = negative ? -value : value;
                    n++;
                }
                value = 0;
                digit = negative = false;
                if (c == '\n') {
                    // A line with fewer or more numbers than width is dropped whole, and so is a
                    // comment-only line.
                    if (n == width) {
                        rows.addElement(row);
                        row = new int[width];
                    }
                    n = 0;
                    comment = false;
                }
            }
        }
        int[][] result = new int[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    /**
     * An unknown type and action gets 14 zeros: no frames, next action 0, no box and no velocity.
     * updatePart then switches such an instance to action 0 on every tick.
     */
    private int[] act(int i) {
        int[] a = (int[]) acts.get(new Integer(type[i] * 256 + action[i]));
        return a != null ? a : new int[14];
    }

    /**
     * Empties the pool; slots are reused only once they are retired.
     */
    public void initParts(int capacity) {
        count = 0;
        x = new int[capacity];
        y = new int[capacity];
        type = new short[capacity];
        action = new byte[capacity];
        frame = new byte[capacity];
        following = new byte[capacity];
        tileX = new byte[capacity];
        tileY = new byte[capacity];
        dir = new byte[capacity];
        extra = new byte[capacity];
        flipped = new boolean[capacity];
        dead = new boolean[capacity];
        visible = new boolean[capacity];
    }

    /** adds an instance in the first retired slot, else the next free one; -1 when full */
    public int addPart(int px, int py, short t, byte a, byte f, boolean flip, byte tx, byte ty, byte d, byte b) {
        // Scans for the lowest retired slot, and only when there is none grows count. A new
        // instance starts alive, visible and with nothing queued.
        int i = 0;
        while (i < count && !dead[i]) i++;
        if (i == count) {
            if (count == x.length) return -1;
            count++;
        }
        x[i] = px;
        y[i] = py;
        type[i] = t;
        action[i] = a;
        frame[i] = f;
        following[i] = -1;
        flipped[i] = flip;
        tileX[i] = tx;
        tileY[i] = ty;
        dir[i] = d;
        extra[i] = b;
        dead[i] = false;
        visible[i] = true;
        return i;
    }

    public int spawn(int px, int py, short t, byte a, byte f, boolean flip, byte tx, byte ty, byte d, byte b) {
        return addPart(px, py, t, a, f, flip, tx, ty, d, b);
    }

    public int getCount() {
        return count;
    }

    public int getX(int i) {
        return x[i];
    }

    public int getY(int i) {
        return y[i];
    }

    public void setPosition(int i, int px, int py) {
        x[i] = px;
        y[i] = py;
    }

    public void moveTo(int i, int px, int py) {
        setPosition(i, px, py);
    }

    /** one tick: the next frame, past the last the action to follow, then the action's velocity */
    public void updatePart(int i) {
        int[] a = act(i);
        // With three frames the frame runs 0, 1, 2; at 3 the action changes and the frame goes
        // back to 0, as ActorTest checks.
        frame[i]++;
        if (frame[i] >= a[FRAMES]) {
            if (following[i] >= 0) {
                action[i] = following[i];
                following[i] = -1;
            } else {
                action[i] = (byte) a[NEXT];
            }
            frame[i] = 0;
            // The velocity comes from the new action, so its first tick already moves by it.
            a = act(i);
        }
        // Facing left mirrors only the x velocity.
        x[i] += flipped[i] ? -a[VEL] : a[VEL];
        y[i] += a[VEL + 1];
    }

    public int getAction(int i) {
        return action[i];
    }

    public int getState(int i) {
        return getAction(i);
    }

    public int getPhase(int i) {
        return getAction(i);
    }

    /**
     * Also drops any queued action.
     */
    public void setAction(int i, int a, int f) {
        action[i] = (byte) a;
        frame[i] = (byte) f;
        following[i] = -1;
    }

    public void setState(int i, int a, int f) {
        setAction(i, a, f);
    }

    /** the action that follows the current one, once */
    public void setNextAction(int i, int a) {
        // Replaces any action queued before; it is used at the next wrap and then cleared.
        following[i] = (byte) a;
    }

    public int getFrame(int i) {
        return frame[i];
    }

    public int getStep(int i) {
        return getFrame(i);
    }

    public boolean isFlipped(int i) {
        return flipped[i];
    }

    public boolean getFlipMode(int i) {
        return isFlipped(i);
    }

    public void setFlipped(int i, boolean b) {
        flipped[i] = b;
    }

    public void setFacing(int i, boolean b) {
        setFlipped(i, b);
    }

    /**
     * The draw box offset and size are returned whatever the boxes flag is.
     */
    public int getBoxX(int i) {
        return act(i)[BOX];
    }

    public int getBoxY(int i) {
        return act(i)[BOX + 1];
    }

    public int getBoxWidth(int i) {
        return act(i)[BOX + 2];
    }

    public int getBoxHeight(int i) {
        return act(i)[BOX + 3];
    }

    /**
     * Hit boxes come from the act data only when the group was built with boxes.
     */
    public int getHitOffsetX(int i) {
        return boxes ? act(i)[HIT] : 0;
    }

    public int getHitOffsetY(int i) {
        return boxes ? act(i)[HIT + 1] : 0;
    }

    public int getHitWidth(int i) {
        return boxes ? act(i)[HIT + 2] : 0;
    }

    public int getHitHeight(int i) {
        return boxes ? act(i)[HIT + 3] : 0;
    }

    public boolean isDead(int i) {
        return dead[i];
    }

    /** true retires the instance, false brings it back */
    public void setActive(int i, boolean b) {
        dead[i] = b;
    }

    public int getType(int i) {
        return type[i];
    }

    public int getDir(int i) {
        return dir[i];
    }

    public int getTileX(int i) {
        return tileX[i];
    }

    public int getTileY(int i) {
        return tileY[i];
    }

    public int getVelX(int i) {
        return flipped[i] ? -act(i)[VEL] : act(i)[VEL];
    }

    public void setVisible(int i, boolean b) {
        visible[i] = b;
    }

    /** the frame at its world position less the camera; the frames stand side by side from the region */
    public void drawPart(Graphics g, int i) {
        // Nothing is drawn when the instance is hidden, its image is missing or its box has no
        // area.
        if (!visible[i]) return;
        int[] a = act(i);
        Image img = image(type[i]);
        if (img == null || a[BOX + 2] <= 0 || a[BOX + 3] <= 0) return;
        // The source x is the region's u plus frame times box width, so with u 0, width 24 and
        // frame 2 it is 48. The screen point is the world point plus the box offset, less the
        // camera.
        g.drawRegion(img, a[REGION] + frame[i] * a[BOX + 2], a[REGION + 1], a[BOX + 2], a[BOX + 3],
                flipped[i] ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                TileMap.toScreenX(x[i] + a[BOX]), TileMap.toScreenY(y[i] + a[BOX + 1]), Graphics.TOP | Graphics.LEFT);
    }

    private static Image image(int t) {
        Integer key = new Integer(t);
        if (!images.containsKey(key)) {
            Image img = null;
            try {
                img = Image.createImage("/act/" + t + ".png");
            } catch (Exception e) {
                System.out.println("act image " + t + ":" + e.toString());
            }
            images.put(key, img == null ? (Object) key : img);
        }
        Object img = images.get(key);
        return img instanceof Image ? (Image) img : null;
    }
}
