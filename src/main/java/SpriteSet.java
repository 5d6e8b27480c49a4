/*
 * Keeps a fixed number of sprites as parallel arrays indexed by sprite, holding position,
 * velocity, acceleration, frame, age, visibility and transform. All sprites share one image and
 * one frame table. Each call to update advances every sprite's motion by one step. draw then
 * paints each visible sprite through drawFrame, using its frame's source region and anchor.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SpriteSet {
    protected int count;
    protected int[] x, y;
    protected int[] velX, velY;
    protected int[] accelX, accelY;
    protected int[] frameIndex;
    /**
     * Number of update calls since creation or since the last resetAge.
     */
    protected int[] age;
    protected boolean[] visible;
    /**
     * Transform code from 0 to 3 that is passed to drawFrame. Any other value makes drawFrame draw
     * nothing.
     */
    protected int[] flipMode;
    protected Image image;
    /**
     * Each row is {srcX, srcY, width, height, anchorX, anchorY} within image, and frameIndex
     * selects a row.
     */
    protected int[][] frames;

    public SpriteSet(Image image, int[][] frames, int count) {
        this.image = image;
        this.frames = frames;
        this.count = count;
        x = new int[count];
        for (int i = 0; i < count; i++) x[i] = 0;
        y = new int[count];
        for (int i = 0; i < count; i++) y[i] = 0;
        velX = new int[count];
        for (int i = 0; i < count; i++) velX[i] = 0;
        velY = new int[count];
        for (int i = 0; i < count; i++) velY[i] = 0;
        accelX = new int[count];
        for (int i = 0; i < count; i++) accelX[i] = 0;
        accelY = new int[count];
        for (int i = 0; i < count; i++) accelY[i] = 0;
        frameIndex = new int[count];
        for (int i = 0; i < count; i++) frameIndex[i] = 0;
        age = new int[count];
        for (int i = 0; i < count; i++) age[i] = 0;
        visible = new boolean[count];
        for (int i = 0; i < count; i++) visible[i] = false;
        flipMode = new int[count];
        for (int i = 0; i < count; i++) flipMode[i] = 0;
    }

    public void setVisible(int index, boolean v) {
        visible[index] = v;
    }

    /**
     * These setters ignore indices at or past count, but a negative index still throws.
     */
    public void setX(int index, int v) {
        if (index < count) x[index] = v;
    }

    public void setY(int index, int v) {
        if (index < count) y[index] = v;
    }

    public void setVelX(int index, int v) {
        if (index < count) velX[index] = v;
    }

    public void setVelY(int index, int v) {
        if (index < count) velY[index] = v;
    }

    public void setAccelX(int index, int v) {
        if (index < count) accelX[index] = v;
    }

    public void setAccelY(int index, int v) {
        if (index < count) accelY[index] = v;
    }

    public void setFrameIndex(int index, int v) {
        if (index < count) frameIndex[index] = v;
    }

    public void resetAge(int index) {
        if (index < count) age[index] = 0;
    }

    /**
     * Position moves by the old velocity before acceleration changes it. With y 0, velY 0 and
     * accelY 2, three calls give y values of 0, then 2, then 6.
     */
    public void update() {
        for (int i = 0; i < count; i++) {
            x[i] += velX[i];
            y[i] += velY[i];
            velX[i] += accelX[i];
            velY[i] += accelY[i];
            age[i]++;
        }
    }

    public void draw(Graphics g) {
        for (int i = 0; i < count; i++) {
            if (visible[i]) {
                drawFrame(g, image,
                        frames[frameIndex[i]][0], frames[frameIndex[i]][1],
                        frames[frameIndex[i]][2], frames[frameIndex[i]][3],
                        frames[frameIndex[i]][4], frames[frameIndex[i]][5],
                        flipMode[i], x[i], y[i]
                );
            }
        }
    }

    public int getCount() {
        return count;
    }

    public int getVelX(int index) {
        return velX[index];
    }

    public int getVelY(int index) {
        return velY[index];
    }

    public int getAge(int index) {
        return age[index];
    }

    public int getFrameIndex(int index) {
        return frameIndex[index];
    }

    /**
     * Places the region so its anchor point lands on (x, y) after rotation. For 180° with w 20 and
     * anchorx 5, the left edge goes to x-15. For quarter turns the drawn width and height swap, so
     * anchory sets the x offset and the anchor's distance along the width sets the y offset.
     */
    public void drawFrame(Graphics g, Image img, int px, int py, int w, int h, int anchorx, int anchory, int transform, int x, int y) {
        switch(transform) {
            case 0:
                g.drawRegion(img, px, py, w, h, Sprite.TRANS_NONE, x - anchorx, y - anchory, 0);
                break;
            case 1:
                g.drawRegion(img, px, py, w, h, Sprite.TRANS_ROT270, x - anchory, y - (w - anchorx), 0);
                break;
            case 2:
                g.drawRegion(img, px, py, w, h, Sprite.TRANS_ROT180, x - (w - anchorx), y - (h - anchory), 0);
                break;
            case 3:
                g.drawRegion(img, px, py, w, h, Sprite.TRANS_ROT90, x - (h - anchory), y - anchorx, 0);
                break;
        }
    }
}
