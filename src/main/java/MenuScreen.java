/*
 * Draws and drives the title menu. Static state is shared with the rest of the game: menuState
 * picks between a horizontal strip of seven entries (0) and a 2×2 level grid (1), selectedIndex
 * and subIndex track the cursor in each, and GameCanvas2.menuOpen blocks both while a music on/off
 * prompt is up. handleKey changes these fields and paint only reads them, so a key press shows up
 * on the next repaint. A selection is acted on by setting GameCanvas2.nextState,
 * GameConstants.level, MusicPlayer.musicEnabled or the splash fields.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
    private Image background;
    private Image bottomBar;
    private Image selectorImage;
    private Image overlayImage;
    private Image levelImage;
    private Image moreImage;

    public static Image formImage;
    public static byte[][] cells = new byte[][]{{0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
    /**
     * 0 shows the entry strip, 1 shows the level grid.
     */
    public static byte menuState = 0;

    /**
     * Cursor in the entry strip, kept within 0 to 6 by wrap-around in handleKey.
     */
    public static byte selectedIndex = 0;
    /**
     * Level grid cursor: 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right.
     */
    public static byte subIndex = 0;

    public MenuScreen(GameCanvas2 canvas) {
        loadImages();
    }

    /**
     * The background is always drawn; the strip or the grid is drawn only while the music prompt
     * is closed.
     */
    public void paint(Graphics g) {
        int offsetX = 0;
        int offsetY = 0;
        g.setClip(offsetX, offsetY, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(background, offsetX, offsetY, 0);
        if (!GameCanvas2.menuOpen) {
            int baseX = 118;
            int baseY = 203;
            if (menuState == 0) {
                // Anchor 17 is HCENTER|TOP, so the bar is centred on x=160 and starts 7px above
                // the label row.
                g.drawImage(bottomBar, offsetX + 160, offsetY + baseY - 7, 17);
                // selectorImage is a strip of 21px-wide label cells; the clip picks the cells to show
                if (selectedIndex == 0) {
                    g.setClip(offsetX + baseX, offsetY + baseY, 42 * 2, 21);
                    g.drawImage(selectorImage, offsetX + baseX, offsetY + baseY, 0);
                } else if (selectedIndex == 1) {
                    // Each window shows a chosen slice of the strip by shifting the image left.
                    // For index 1 the left 42px window draws the image at baseX-84 and shows image
                    // columns 84–125, and the right window draws it at baseX and shows columns
                    // 42–83.
                    g.setClip(offsetX + baseX, offsetY + baseY, 42, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 42 * 2, offsetY + baseY, 0);
                    g.setClip(offsetX + baseX + 42, offsetY + baseY, 42, 21);
                    g.drawImage(selectorImage, offsetX + baseX, offsetY + baseY, 0);
                } else if (selectedIndex == 2) {
                    g.setClip(offsetX + baseX, offsetY + baseY, 42, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 42 * 6, offsetY + baseY, 0);
                    if (MusicPlayer.musicEnabled) {
                        // Only this 21px slot at baseX+63 depends on the music flag. When enabled,
                        // the image drawn at baseX-231 shows columns 294–314 in the slot; when
                        // disabled, it is drawn at baseX-252 and shows columns 315–335.
                        g.setClip(offsetX + baseX + 21 * 3, offsetY + baseY, 21, 21);
                        g.drawImage(selectorImage, offsetX + baseX - 21 * 11, offsetY + baseY, 0);
                    } else {
                        g.setClip(offsetX + baseX + 21 * 3, offsetY + baseY, 21, 21);
                        g.drawImage(selectorImage, offsetX + baseX - 42 * 6, offsetY + baseY, 0);
                    }
                } else if (selectedIndex == 3) {
                    g.setClip(offsetX + baseX, offsetY + baseY, 21, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 21 * 6, offsetY + baseY, 0);
                    g.setClip(offsetX + baseX + 21 * 3, offsetY + baseY, 21, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 42 * 2, offsetY + baseY, 0);
                } else if (selectedIndex == 4) {
                    g.setClip(offsetX + baseX, offsetY + baseY, 21, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 21 * 8, offsetY + baseY, 0);
                    g.setClip(offsetX + baseX + 21 * 3, offsetY + baseY, 21, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 42 * 3, offsetY + baseY, 0);
                } else if (selectedIndex == 5) {
                    // The clip is reset to the full screen because moreImage is a separate
                    // picture, centred at baseX+42 = 160 like the bar.
                    g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    g.drawImage(moreImage, offsetX + baseX + 42, offsetY + baseY, 17);
                } else if (selectedIndex == 6) {
                    g.setClip(offsetX + baseX, offsetY + baseY, 21, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 21 * 10, offsetY + baseY, 0);
                    g.setClip(offsetX + baseX + 21 * 3, offsetY + baseY, 21, 21);
                    g.drawImage(selectorImage, offsetX + baseX - 8 * 3 * 7, offsetY + baseY, 0);
                }
            } else if (menuState == 1) {
                // levelImage holds four frames side by side, each a quarter of its width W. Each
                // quadrant window is W/4 wide and placed 30px off the centre (160,120), and the
                // image is shifted so frame n lands in the window for subIndex n. For example,
                // with W=160 the top-left window starts at x=90 and shows frame 0, and the
                // top-right window starts at x=190 and draws the image at 110 so that it shows
                // frame 2.
                GameCanvas2.drawTiledFrame(g, formImage, 5, 5, 310, 230);
                int dist = 30;
                g.setClip(offsetX + 160 - levelImage.getWidth() / 4 - dist, offsetY + 120 - levelImage.getHeight() - dist, levelImage.getWidth() / 4, levelImage.getHeight());
                g.drawImage(levelImage, offsetX + 160 - levelImage.getWidth() / 4 - dist, offsetY + 120 - levelImage.getHeight() - dist, 0);
                g.setClip(offsetX + 160 + dist, offsetY + 120 - levelImage.getHeight() - dist, levelImage.getWidth() / 4, levelImage.getHeight());
                g.drawImage(levelImage, offsetX + 160 + dist - levelImage.getWidth() / 2, offsetY + 120 - levelImage.getHeight() - dist, 0);
                g.setClip(offsetX + 160 - levelImage.getWidth() / 4 - dist, offsetY + 120 + dist, levelImage.getWidth() / 4, levelImage.getHeight());
                g.drawImage(levelImage, offsetX + 160 - levelImage.getWidth() / 2 - dist, offsetY + 120 + dist, 0);
                g.setClip(offsetX + 160 + dist, offsetY + 120 + dist, levelImage.getWidth() / 4, levelImage.getHeight());
                g.drawImage(levelImage, offsetX + 160 + dist - 3 * levelImage.getWidth() / 4, offsetY + 120 + dist, 0);
                // The highlight frame uses the same rectangle as the quadrant that subIndex points
                // at.
                if (subIndex == 0) {
                    GameCanvas2.drawTiledFrame(g, overlayImage, offsetX + 160 - levelImage.getWidth() / 4 - dist, offsetY + 120 - levelImage.getHeight() - dist, levelImage.getWidth() / 4, levelImage.getHeight());
                } else if (subIndex == 1) {
                    GameCanvas2.drawTiledFrame(g, overlayImage, offsetX + 160 - levelImage.getWidth() / 4 - dist, offsetY + 120 + dist, levelImage.getWidth() / 4, levelImage.getHeight());
                } else if (subIndex == 2) {
                    GameCanvas2.drawTiledFrame(g, overlayImage, offsetX + 160 + dist, offsetY + 120 - levelImage.getHeight() - dist, levelImage.getWidth() / 4, levelImage.getHeight());
                } else if (subIndex == 3) {
                    GameCanvas2.drawTiledFrame(g, overlayImage, offsetX + 160 + dist, offsetY + 120 + dist, levelImage.getWidth() / 4, levelImage.getHeight());
                }
            }
        }
    }

    /**
     * Only the instance images are dropped; the static formImage stays loaded. loadImages must run
     * again before paint needs them.
     */
    public void releaseImages() {
        this.selectorImage = null;
        this.overlayImage = null;
        this.levelImage = null;
        this.background = null;
        this.bottomBar = null;
        this.moreImage = null;
    }

    /**
     * selectorImage is loaded outside the try. For the others, the first failing createImage skips
     * every later assignment in the block, so those fields keep their earlier values, which are
     * null on a first load.
     */
    public void loadImages() {
        this.selectorImage = GameCanvas2.loadPngResource("menu/zi.png");
        try {
            this.bottomBar = Image.createImage("/menu/UI1.png");
            this.background = Image.createImage("/menu/UI01.png");
            formImage = Image.createImage("/ui/form.png");
            this.overlayImage = Image.createImage("/menu/gb1.png");
            this.levelImage = Image.createImage("/menu/xiaoGuan.png");
            this.moreImage = Image.createImage("/menu/more.png");
        } catch (Exception ignored) {
        }
    }

    /**
     * Keys are routed by priority: the music prompt first, then the level grid, then the entry
     * strip. Keys that match nothing in the active mode are ignored.
     */
    public void handleKey(int keyCode) {
        if (GameCanvas2.menuOpen) {
            // Confirm turns music on and cancel turns it off; either one closes the prompt and
            // calls playMidi(0, -1).
            if (keyCode == GameConstants.keyConfirm) {
                MusicPlayer.musicEnabled = true;
                GameCanvas2.menuOpen = false;
                MusicPlayer.playMidi(0, -1);
            } else if (keyCode == GameConstants.keyCancel) {
                MusicPlayer.musicEnabled = false;
                GameCanvas2.menuOpen = false;
                MusicPlayer.playMidi(0, -1);
            }
        } else if (menuState == 1) {
            // level grid: 0 top-left, 1 bottom-left, 2 top-right, 3 bottom-right
            if (keyCode == GameConstants.keyLeft || keyCode == GameConstants.keyLeftAlt) {
                // Moves stay inside the 2×2 grid, so a key pointing off an edge leaves subIndex
                // unchanged.
                if (subIndex == 2) {
                    subIndex = 0;
                } else if (subIndex == 3) {
                    subIndex = 1;
                }
            } else if (keyCode == GameConstants.keyRight || keyCode == GameConstants.keyRightAlt) {
                if (subIndex == 0) {
                    subIndex = 2;
                } else if (subIndex == 1) {
                    subIndex = 3;
                }
            } else if (keyCode == GameConstants.keyUpAlt || keyCode == GameConstants.keyUp) {
                if (subIndex == 1) {
                    subIndex = 0;
                } else if (subIndex == 3) {
                    subIndex = 2;
                }
            } else if (keyCode == GameConstants.keyDown || keyCode == GameConstants.keyDownAlt) {
                if (subIndex == 0) {
                    subIndex = 1;
                } else if (subIndex == 2) {
                    subIndex = 3;
                }
            } else if (keyCode == GameConstants.keySelect || keyCode == GameConstants.keySelectAlt) {
                // For example, subIndex 2 (top-right) gives level 30, and nextState 9 hands
                // control to whatever state 9 runs.
                GameConstants.level = (subIndex + 1) * 10;
                GameCanvas2.nextState = 9;
            } else if (keyCode != GameConstants.keyConfirm && keyCode == GameConstants.keyCancel) {
                menuState = 0;
            }
        } else if (keyCode == GameConstants.keyUpAlt || keyCode == GameConstants.keyUp || keyCode == GameConstants.keyLeft || keyCode == GameConstants.keyLeftAlt) {
            // This wraps around, so pressing up or left at entry 0 goes to entry 6.
            --selectedIndex;
            if (selectedIndex < 0) {
                selectedIndex = 6;
            }
        } else if (keyCode == GameConstants.keyDown || keyCode == GameConstants.keyDownAlt || keyCode == GameConstants.keyRight || keyCode == GameConstants.keyRightAlt) {
            ++selectedIndex;
            if (selectedIndex > 6) {
                selectedIndex = 0;
            }
        } else if (keyCode == GameConstants.keySelect || keyCode == GameConstants.keySelectAlt) {
            // The first entry starts level 10 straight away. It also leaves menuState 1 and
            // selectedIndex 1 set, so the menu shows the level grid when it is painted again.
            if (selectedIndex == 0) {
                GameConstants.level = 10;
                menuState = 1;
                selectedIndex = 1;
                GameCanvas2.nextState = 9;
            } else if (selectedIndex == 1) {
                menuState = 1;
            } else if (selectedIndex == 2) {
                // Only the flag is flipped here; unlike the prompt, this branch does not call
                // playMidi.
                if (MusicPlayer.musicEnabled) {
                    MusicPlayer.musicEnabled = false;
                } else {
                    MusicPlayer.musicEnabled = true;
                }
            } else if (selectedIndex == 3) {
                GameCanvas2.nextState = 3;
            } else if (selectedIndex == 4) {
                GameCanvas2.nextState = 4;
            } else if (selectedIndex == 5) {
                // The "more" entry delegates to the midlet instance and leaves the menu state
                // unchanged.
                Midlet.instance.openWebsite();
            } else if (selectedIndex == 6) {
                // The splash pages are restarted from page 0.
                GameCanvas2.showingSplash = true;
                GameCanvas2.splashPage = 0;
            }
        } else if (keyCode == GameConstants.keyConfirm || keyCode == GameConstants.keyCancel) {
        }
    }
}
