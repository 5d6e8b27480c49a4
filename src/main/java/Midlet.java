/*
 * Ties the MIDlet lifecycle to one GameCanvas2. Starting or resuming starts the canvas thread and
 * shows the canvas, pausing calls hideNotify, and exitApp clears the display before telling the
 * platform the MIDlet is destroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
    private GameCanvas2 canvas;
    static Midlet instance;
    /**
     * startApp also runs on each resume. This flag skips showNotify only on the first start.
     */
    private boolean firstStart;

    public Midlet() {
        canvas = new GameCanvas2(this);
        instance = this;
        firstStart = true;
    }

    public void startApp() {
        canvas.startThread();
        Display.getDisplay(this).setCurrent(canvas);
        if (firstStart) {
            firstStart = false;
        } else {
            canvas.showNotify();
        }
    }

    public void pauseApp() {
        canvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
    }

    public void exitApp() {
        destroyApp(true);
        notifyDestroyed();
    }

    public void openWebsite() {
        try {
            platformRequest("http://portal.example/gamecms/go/jpgd");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
