/*
 * Drives a MIDP canvas through three stages: a splash held for two seconds, a title screen that
 * waits for the confirm or cancel key, and an intro animation played row by row from animScript.
 * The static flags showingSplash, showingTitle and playingIntro are cleared in that order. run()
 * waits on them on a worker thread, keyPressed clears the title flag, and paint draws the first
 * stage whose flag is still set. When run() ends, its finally block shows nextDisplay, if one was
 * set, and drops the images and the player.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;


public class GameCanvas extends Canvas implements Runnable {

	/**
	 * Fixed drawing size; every full-screen fill, clip and centred label uses these values.
	 */
	protected static int screenWidth = 320;
	protected static int screenHeight = 240;

	public static int keyOnCode = GameConstants.keyConfirm;
	

	public static int keyOffCode = GameConstants.keyCancel;
	

	/**
	 * Drawn as loadStep 5 - splashStep, which picks the 49-pixel band of the bar image that shows;
	 * 3 gives band 2.
	 */
	protected static int splashStep = 3;
	protected static boolean showingSplash = true;
	
	protected static boolean showingTitle = true;
	protected static boolean playingIntro = true;


	protected MIDlet midlet;

	protected Displayable nextDisplay;

	protected Image logoImage;
	protected Image splashBarImage;
	protected Image menuImage;
	protected Image backgroundImage;
	protected Image[] spriteImages;
	protected Image frameImageE;
	protected Image frameImageH;

	protected static Image exitImage;

	protected Player player;

	protected long lastFrameTime;

	public static int frameIndex = 0;
	public static boolean finished = false;
	/**
	 * Lower bound, in milliseconds, on the time between intro frames.
	 */
	protected static int minFrameMillis = 40;
	protected volatile Thread animThread;

	/**
	 * Base x of each of the three intro lanes that drawFrame draws.
	 */
	int[] laneX;
	
	int [] laneTypes;
	
	/**
	 * One row per intro frame. Columns 0 to 5 hold an image code and a y value or type code for
	 * each lane, with code -1 skipping the lane, and column 6 holds the delay in milliseconds
	 * before the next frame.
	 */
	int[][] animScript;

	
	public static void drawExitConfirm(Graphics g) {

		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(0xFFFFFF);

		// Exit prompt: the question is centred, 'no' sits at bottom left and 'yes' at bottom
		// right.
		g.drawString("确认退出", screenWidth / 2, screenHeight / 2, Graphics.HCENTER
				| Graphics.BOTTOM);

		g.drawString("否", 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);

		g.drawString("是", screenWidth - 2, screenHeight - 2, Graphics.RIGHT
				| Graphics.BOTTOM);

	}

	public static void drawMoreGames(Graphics g) {
		g.drawImage(exitImage, 0, 0, 0);

		g.setColor(0xFFFFFF);
		g.drawString("更多精彩游戏", screenWidth / 2, screenHeight / 2 - 25, Graphics.HCENTER
				| Graphics.BOTTOM);

		g.drawString("尽在游戏频道", screenWidth / 2, screenHeight / 2, Graphics.HCENTER
				| Graphics.BOTTOM);

		g.drawString("wap.mobilegames.example", screenWidth / 2, screenHeight / 2 + 25,
				Graphics.HCENTER | Graphics.BOTTOM);

		g.drawString("确认", 2, screenHeight - 2, Graphics.LEFT | Graphics.BOTTOM);

		g.drawString("退出", screenWidth - 2, screenHeight - 2, Graphics.RIGHT
				| Graphics.BOTTOM);
	}

	public GameCanvas() {
	}



	public void keyPressed(int keyCode) { 
		// Key codes are compared by magnitude, so a negative code matches its positive constant.
		keyCode = Math.abs(keyCode);
		if (showingTitle) {
			// Confirm enables music and cancel disables it; either one leaves the title, which
			// ends run()'s title loop.
			if (keyCode == keyOnCode) { 
				MusicPlayer.musicReady = true;
				playingIntro = true;
				showingTitle = false;
			} else if(keyCode == keyOffCode){
				MusicPlayer.musicReady = false;
				playingIntro = true;
				showingTitle = false;
			}
		} 
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, screenWidth, screenHeight);

		if (showingSplash) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);

			drawSplash(g, 5 - splashStep);
		}

		else if (showingTitle) {
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);

			drawSplash(g, 5 - splashStep);

			g.drawImage(menuImage, 0, screenHeight,
					Graphics.LEFT | Graphics.BOTTOM);

		}
		else if (playingIntro) {
			g.setColor(0);

			g.fillRect(0, 0, screenWidth, screenHeight);

			int camX = 40;
			int camY = -40;

			// The intro is drawn shifted 40 right and 40 up, and the shift is undone afterwards so
			// it does not carry into later paints.
			g.translate(camX, camY);

			drawFrame(g);

			g.translate(-camX, -camY);
		} 

		else {
			g.setColor(0);
			g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());

		}
	}

	public void run() {
		try {
			if (showingSplash) {
				repaint();
				serviceRepaints();
				Thread.sleep(2000);
				showingSplash = false;
			}

			while (showingTitle) {
				repaint();
				serviceRepaints();
				Thread.sleep(200);
			} 
			while (playingIntro) {
				// frameIndex is 0 only on the first intro frame, so togglePlayer runs once as the
				// intro starts.
				if (frameIndex == 0) {
					togglePlayer();
				}
				repaint();
				serviceRepaints();
				long currentTime = 0;

				// Each frame first waits its scripted delay. The check below then tops the gap up
				// to minFrameMillis; e.g. a gap of 25 ms since lastFrameTime adds a 15 ms sleep.
				Thread.sleep(animScript[frameIndex][6]);
				frameIndex++;

				// Past the last row the loop ends, so the frame index stays within animScript
				// while the loop runs.
				if (frameIndex >= animScript.length) {
					playingIntro = false;
				}

				if (lastFrameTime == 0) {
					lastFrameTime = System.currentTimeMillis();
				} else {
					currentTime = System.currentTimeMillis();
					long deltaTime = currentTime - lastFrameTime;

					if (deltaTime < minFrameMillis) {

						Thread.sleep(minFrameMillis - deltaTime);
					}
					lastFrameTime = System.currentTimeMillis();
				}

			} 
		} catch (Exception ex) { 
			// Any exception ends the sequence early; the finally block still runs the hand-off.
			return;
		} finally {
			stopThread();

			// Without nextDisplay the canvas stays current and keeps its images.
			if (nextDisplay != null) {
				Display.getDisplay(midlet).setCurrent(nextDisplay);
				logoImage = splashBarImage = menuImage = backgroundImage = null;
				spriteImages = null;
				frameImageE = frameImageH = null;
				player = null;
				finished = true;
			}

		}
	}

	public synchronized void stopThread() {
		if (animThread != null) {

			animThread = null;
		}
	}

	public void togglePlayer() {
		try {
			// With music enabled, an existing player is started; with it disabled, the player is
			// closed and released.
			if(MusicPlayer.musicReady){
				if (player != null ){
					player.start();

				}
			}else{
				player.close();
				player = null;
			}
		} catch (Exception e) { 
			e.printStackTrace();
		}
	}

	protected void drawSplash(Graphics g, int loadStep) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.drawImage(logoImage, screenWidth / 2, 46, Graphics.HCENTER
				| Graphics.VCENTER);

		// show only the strip of the bar image for this load step
		g.setClip((screenWidth - splashBarImage.getWidth()) / 2, 49 * loadStep,
				screenWidth, 49);
		// The bar image is drawn at y 0 inside that clip, so a loadStep of 2 clips to y 98 to 146
		// and shows that band of the image.
		g.drawImage(splashBarImage, (screenWidth - splashBarImage.getWidth())
				/ 2, 0, 0);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public void drawFrame(Graphics g) {
		g.drawImage(backgroundImage, 0, 0, 0);

		// Lane codes 3 and 4 take the x of lane 0 and lane 2. Code 5 draws one of three images,
		// chosen by matching the second column against laneTypes, and moves lanes 1 and 2 one
		// pixel left for the two frame images.
		for (int iLane = 0; iLane < 3; iLane++) {
			if (animScript[frameIndex][iLane * 2] != -1) {
				int taX = laneX[iLane];

				if (animScript[frameIndex][iLane * 2] == 3) {
					taX = laneX[0]; 
				} else if (animScript[frameIndex][iLane * 2] == 4) {
					taX = laneX[2];
				} 

				if (animScript[frameIndex][iLane * 2] == 5) {
					int[] adjX = { 0,-1,-1 }; 
					if (animScript[frameIndex][iLane * 2 + 1] == laneTypes[0]) {
						g.drawImage(frameImageE, taX + adjX[iLane], 109,
								Graphics.HCENTER | Graphics.TOP);

					} else if (animScript[frameIndex][iLane * 2 + 1] == laneTypes[1]) {

						g.drawImage(spriteImages[animScript[frameIndex][iLane * 2]],
								taX, 136, Graphics.HCENTER | Graphics.VCENTER); 

					} else if (animScript[frameIndex][iLane * 2 + 1] == laneTypes[2]) {

						g.drawImage(frameImageH, taX + adjX[iLane], 108,
								Graphics.HCENTER | Graphics.TOP);
					}

				} else {

					// Other codes index spriteImages, centred at the lane x and at the scripted y
					// plus 136; e.g. a y value of 10 draws at 146.
					g.drawImage(spriteImages[animScript[frameIndex][iLane * 2]],
							taX, animScript[frameIndex][iLane * 2 + 1]
									+ 100 + 36,
							Graphics.HCENTER | Graphics.VCENTER);
				}
			}
		}
	}
}
