/*
 * Runs the game once the intro has finished. The loop thread calls update, which ticks the level
 * only on screen 2 with no splash showing, then switches to any state queued in nextState. The
 * level's shared state sits in public static fields: the player, the line walker, six actor groups
 * and per-enemy arrays. loadLevel rebuilds all of them before a level is played. A tick moves the
 * line walker first, puts the player on it, updates the groups and moves the camera, then reads
 * the request flags to end the run, enter a bonus level or open help. Keys and painting are routed
 * the same way, by splash page and screen number.
 */
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;

import com.mroad.engine.act.Actor;
import com.mroad.engine.act.TileMap;

public class GameCanvas2 extends GameCanvas {

	public static PlayerSprite player;
	public static LineWalker line;

	// enemies' shots and marks; the player's shots and pick-up marks; riders and the goal;
	// coins, items, hazards, signs, mines, spawners; one-shot animations; the enemies
	public static EnemyAi effects;
	public static EnemyAi itemSprites;
	public static EnemyAi riderAi;
	public static EnemyAi hazardAi;
	public static EnemyAi animationAi;
	public static Enemy foes;

	/**
	 * One walker per slot, set only for objects of type 100 at load. It is indexed by the slot
	 * that object got in its group, and loadLevel places riderAi's slot of the same number at the
	 * walker's point.
	 */
	public static ValueLoader[] enemies;
	/**
	 * Per foes slot: 0 for type 27 and 10 for every other enemy when the level loads.
	 */
	public static byte[] enemyStates;
	public static int[] enemyPhase;
	public static int[] enemyTimer;
	public static int[] enemyCooldown;
	public static int[] enemyOffset;

	/**
	 * bonusPhase, boundaryHit and helpPage are requests that tick reads once and clears at its
	 * end: boundaryHit ends a normal run, bonusPhase ends the run or enters a bonus level, and
	 * helpPage opens help.
	 */
	public static int bonusPhase;
	public static int boundaryHit;
	/**
	 * Reset only when a run starts from a level below 100, so a bonus level adds to the same
	 * score, which endRun then files.
	 */
	public static int score;
	public static int killCount;
	public static int helpPage;
	/**
	 * How far the line walker moved this tick, x then y.
	 */
	public static int[] lineDelta = new int[2];
	/**
	 * Three bag slots read by useItem; a slot holds an item kind, 0 when empty.
	 */
	public static byte[] collected = new byte[3];
	/**
	 * The last key pressed, back to 0 on any release.
	 */
	public static int keyCode;
	public static Image railImage;
	public static int errorFlag;
	/**
	 * 0 means nothing queued; 9 loads GameConstants.level, and any other value becomes the screen
	 * number.
	 */
	public static int nextState;
	public static boolean inGame;
	public static boolean menuOpen;
	public static int splashPage;
	public static int lineHeight;
	public static int charWidth;

	// 1 menu, 2 game, 3 help, 4 about
	static int screen;
	/**
	 * The level the run began on. endRun files the score under firstLevel / 10 - 1, so a run from
	 * level 20 goes into table "1". Bonus levels do not change it.
	 */
	static int firstLevel;
	/**
	 * Capacity of every actor group and of the per-enemy arrays, so a slot index from any group
	 * fits them. addPart returns -1 once a group is full.
	 */
	private static final int GROUP_SIZE = 48;
	private static Random random = new Random();

	private MenuScreen menu;
	private BitmapFont digits;

	public GameCanvas2(Midlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		nextDisplay = this;
		lineHeight = GameConstants.smallFont.getHeight();
		// The width of one CJK glyph in the small font.
		charWidth = GameConstants.smallFont.charWidth('中');

		logoImage = loadPngResource("intro/logo.png");
		splashBarImage = loadPngResource("intro/bar.png");
		menuImage = loadPngResource("intro/prompt.png");
		backgroundImage = loadPngResource("intro/back.png");
		frameImageE = loadPngResource("intro/e.png");
		frameImageH = loadPngResource("intro/h.png");
		spriteImages = new Image[6];
		for (int i = 0; i < spriteImages.length; i++) {
			spriteImages[i] = loadPngResource("intro/" + i + ".png");
		}
		exitImage = loadPngResource("intro/exit.png");
		// the intro: three lanes (image, y) and the frame's time in ms
		laneX = new int[] { 60, 120, 180 };
		laneTypes = new int[] { 0, 1, 2 };
		animScript = new int[][] { { 0, 0, -1, 0, -1, 0, 300 },
				{ 0, -10, 1, 0, -1, 0, 300 }, { 0, -20, 1, -10, 2, 0, 300 },
				{ 3, -30, 1, -20, 4, -10, 300 }, { 5, 0, 5, 1, 5, 2, 800 } };
		// If the intro MIDI cannot be opened, the error is only logged and construction carries
		// on.
		try {
			super.player = Manager.createPlayer(getClass().getResourceAsStream("/sound/0.mid"), "audio/midi");
		} catch (Exception e) {
			System.out.println("intro music:" + e.toString());
		}

		menu = new MenuScreen(this);
		digits = new BitmapFont(loadPngResource("ui/num.png"), "0123456789", 8, 12);
		screen = 1;
	}

	/**
	 * Synchronized so that two callers cannot both see null and start two threads. The loop in run
	 * keeps going only while animThread is the running thread, so replacing or clearing the field
	 * ends it.
	 */
	public synchronized void startThread() {
		if (animThread == null) {
			animThread = new Thread(this);
			animThread.start();
		}
	}

	// MicroEmulator posts the hide of the displayable it replaces before this show runs,
	// also when that is this canvas: the loop and the music start after that hide
	public void showNotify() {
		Display.getDisplay(midlet).callSerially(new Runnable() {
			public void run() {
				startThread();
				MusicPlayer.resumeMusic();
			}
		});
	}

	/**
	 * Stops the loop and pauses the music; showNotify starts both again.
	 */
	public void hideNotify() {
		stopThread();
		MusicPlayer.pauseMusic(0);
	}

	/**
	 * The first thread plays the intro through super.run and returns; a thread started after
	 * finished is set runs the game loop instead.
	 */
	public void run() {
		// the intro runs once
		if (!finished) {
			super.run();
			return;
		}
		while (animThread == Thread.currentThread()) {
			long start = System.currentTimeMillis();
			// A failing tick is only logged, so one bad update does not stop the loop.
			try {
				update();
			} catch (Exception e) {
				System.out.println("tick:" + e.toString());
				e.printStackTrace();
			}
			repaint();
			// Forces the paint to complete inside this frame's timing.
			serviceRepaints();
			long spent = System.currentTimeMillis() - start;
			try {
				// Pads each frame to minFrameMillis, with a floor of 1 ms. With 50 and a 30 ms
				// frame it sleeps 20; a 70 ms frame still sleeps 1.
				Thread.sleep(Math.max(1, minFrameMillis - spent));
			} catch (InterruptedException e) {
			}
		}
	}

	// one tick of the game, then the state it asks for
	void update() {
		if (screen == 2 && !showingSplash) {
			tick();
		}
		if (nextState != 0) {
			enter(nextState);
		}
	}

	/**
	 * Clears the request first, then handles it. State 9 builds the level and becomes screen 2;
	 * state 1 reloads the menu images that loadLevel released.
	 */
	private void enter(int state) {
		nextState = 0;
		if (state == 9) {
			// Levels of 100 and above are bonus levels inside a run, so they keep the score, the
			// kill count and the first level.
			if (GameConstants.level < 100) {
				firstLevel = GameConstants.level;
				score = 0;
				killCount = 0;
			}
			loadLevel(GameConstants.level);
			inGame = true;
			state = 2;
		}
		if (state == 1) {
			menu.loadImages();
		}
		screen = state;
	}

	/**
	 * Releases the menu images, then loads the tile map and the line, puts the player on the line
	 * and fills the groups from the level's object file. It then resets the statics that carry
	 * over between levels and starts the level's music.
	 */
	void loadLevel(int level) {
		menu.releaseImages();
		TileMap.load("/map/" + level + ".txt");
		LineWalker.lineState = 0;
		line = new LineWalker("/line/" + level + ".txt");
		// The walker's starting point comes from its own segment index and offset on the shared
		// line data.
		line.position = line.pointAt(PathWalker.lineData, line.segmentIndex, line.segmentOffset);

		player = new PlayerSprite(true);
		player.reset();
		// The player hangs 13 px below the line point; tick keeps the same offset.
		player.setPosition(0, line.position[0], line.position[1] + 13);
		player.initActions();

		effects = newGroup();
		itemSprites = newGroup();
		riderAi = newGroup();
		hazardAi = newGroup();
		animationAi = newGroup();
		foes = new Enemy(true);
		foes.initParts(GROUP_SIZE);
		enemies = new ValueLoader[GROUP_SIZE];
		enemyStates = new byte[GROUP_SIZE];
		enemyPhase = new int[GROUP_SIZE];
		enemyTimer = new int[GROUP_SIZE];
		enemyCooldown = new int[GROUP_SIZE];
		enemyOffset = new int[GROUP_SIZE];

		// each object: group (0 enemies, 1 riders and goal, 2 coins items hazards, 3 animations),
		// type, action, x, y, home tile x and y, dir
		int[][] objects = Actor.readRows("/map/" + level + ".obj", 8);
		// Indexed by an object's group number: 0 foes, 1 riderAi, 2 hazardAi, 3 animationAi.
		// effects and itemSprites start empty.
		EnemyAi[] groups = { foes, riderAi, hazardAi, animationAi };
		for (int n = 0; n < objects.length; n++) {
			int[] o = objects[n];
			// Arguments: x, y, type, action, frame 0, unflipped, home tile x and y, dir, extra 0.
			// The result is the slot that was filled.
			int i = groups[o[0]].addPart(o[3], o[4], (short) o[1], (byte) o[2], (byte) 0, false, (byte) o[5], (byte) o[6], (byte) o[7], (byte) 0);
			if (o[0] == 0) {
				enemyStates[i] = (byte) (o[1] == 27 ? 0 : 10);
			} else if (o[1] == 100) {
				enemies[i] = new ValueLoader();
				enemies[i].segmentIndex = o[5];
				enemies[i].position = enemies[i].pointAt(PathWalker.lineData, o[5], 12);
				riderAi.setPosition(i, enemies[i].position[0], enemies[i].position[1]);
			}
		}

		// -1 means no lift, target or platform is set.
		Enemy.liftIndex = Enemy.targetIndex = Enemy.platformIndex = -1;
		Enemy.flightX = new int[] { 60, 120, 180, 240, 300, 360 };
		Enemy.flightY = new int[] { 260, 260, 260, 260, 260, 260 };
		PlayerSprite.stateTimer = 0;
		PlayerSprite.comboTimer = 0;
		PlayerSprite.jumpDistance = 0;
		EnemyAi.bagFull = false;
		bonusPhase = boundaryHit = helpPage = 0;
		collected = new byte[3];
		keyCode = 0;
		// Only level 100 loads the rail image.
		railImage = level == 100 ? loadPngResource("map/rail.png") : null;
		TileMap.follow(player.getX(0), player.getY(0));
		// Bonus levels play track 5 and the others level / 10, so level 23 plays track 2.
		MusicPlayer.playMidi(level < 100 ? level / 10 : 5, -1);
	}

	private static EnemyAi newGroup() {
		EnemyAi group = new EnemyAi(true);
		group.initParts(GROUP_SIZE);
		return group;
	}

	/**
	 * The line moves first and the player follows it. In line state -2 the roles swap: the player
	 * moves on its own and the line point is set back from the player, 13 px above.
	 */
	void tick() {
		line.update();
		lineDelta[0] = line.position[0] - line.lastPos[0];
		lineDelta[1] = line.position[1] - line.lastPos[1];

		// Records where the player stood before this tick's move.
		PlayerSprite.origin[0] = player.getX(0);
		PlayerSprite.origin[1] = player.getY(0);
		if (LineWalker.lineState != -2) {
			player.setPosition(0, line.position[0], line.position[1] + 13);
			player.setPosition(1, line.position[0], line.position[1] + 13);
		} else {
			line.position[0] = player.getX(0);
			line.position[1] = player.getY(0) - 13;
		}
		for (int i = 0; i < player.getCount(); i++) {
			player.updateStep(i);
		}
		// Hazards, riders, foes, animations, effects, then items; paintGame draws them in the same
		// order.
		EnemyAi[] groups = { hazardAi, riderAi, foes, animationAi, effects, itemSprites };
		for (int g = 0; g < groups.length; g++) {
			for (int i = 0; i < groups[g].getCount(); i++) {
				groups[g].updateEntity(i);
			}
		}
		TileMap.follow(player.getX(0), player.getY(0));

		// Losing all hp always ends the run, and hitting a boundary ends it only on a normal
		// level.
		if (player.hp == 0 || (boundaryHit != 0 && GameConstants.level < 100)) {
			endRun();
		} else if (bonusPhase != 0) {
			// Finishing level 10, 20 or 30 enters a bonus level numbered 100 + level / 10 - 1; for
			// level 20 that gives 101. Any other level ends the run.
			if (GameConstants.level == 10 || GameConstants.level == 20 || GameConstants.level == 30) {
				GameConstants.level = 100 + GameConstants.level / 10 - 1;
				nextState = 9;
			} else {
				endRun();
			}
		} else if (helpPage != 0) {
			nextState = 3;
		}
		// Cleared on every tick, so a request that was not acted on is dropped.
		boundaryHit = bonusPhase = helpPage = 0;
	}

	// the run is over: its score goes into the table of the run's first level
	static void endRun() {
		// On bonus level 101 the jump distance is added to the score.
		if (GameConstants.level == 101) {
			score += PlayerSprite.jumpDistance;
		}
		ScoreTable.insertScore(String.valueOf(firstLevel / 10 - 1), score);
		inGame = false;
		MusicPlayer.stopMidi();
		nextState = 1;
	}

	// uses the item in a bag slot
	static void useItem(int slot) {
		// The slot is emptied before use, even for an empty or unknown kind. Kinds 1 to 3 set
		// action flag 0 to the kind, kinds 4 and 5 set flag 1 to 1 or 2, and kind 6 adds 16 hp;
		// each restarts the matching timer.
		int kind = collected[slot];
		collected[slot] = 0;
		if (kind >= 1 && kind <= 3) {
			player.actionFlags[0] = (byte) kind;
			player.actionTimers[0] = 0;
		} else if (kind == 4 || kind == 5) {
			player.actionFlags[1] = (byte) (kind - 3);
			player.actionTimers[1] = 0;
		} else if (kind == 6) {
			player.hp += 16;
		}
	}

	public void keyPressed(int code) {
		// Codes are compared by absolute value, so a negative code matches the same constant as
		// its positive.
		code = Math.abs(code);
		if (!finished) {
			super.keyPressed(code);
			return;
		}
		keyCode = code;
		// On splash page 0, confirm hides the splash and cancel turns to page 1. On page 1,
		// confirm opens the website and then exits, and cancel exits.
		if (showingSplash) {
			if (splashPage == 0) {
				if (code == GameConstants.keyConfirm) {
					showingSplash = false;
				} else if (code == GameConstants.keyCancel) {
					splashPage = 1;
				}
			} else if (code == GameConstants.keyConfirm) {
				((Midlet) midlet).openWebsite();
				((Midlet) midlet).exitApp();
			} else if (code == GameConstants.keyCancel) {
				((Midlet) midlet).exitApp();
			}
		} else if (screen == 1) {
			menu.handleKey(code);
		} else if (screen == 3 || screen == 4) {
			InfoScreen.handleKeyPress(code);
		} else if (screen == 2) {
			gameKey(code);
		}
	}

	private void gameKey(int code) {
		// Line states 0 to 3 count as riding the cable.
		boolean onCable = LineWalker.lineState >= 0 && LineWalker.lineState < 4;
		if (code == GameConstants.keyRight || code == GameConstants.keyRightAlt) {
			// The direction stays set until keyReleased clears it.
			line.direction = 1;
		} else if (code == GameConstants.keyLeft || code == GameConstants.keyLeftAlt) {
			line.direction = -1;
		} else if (code == GameConstants.keySelect || code == GameConstants.keySelectAlt) {
			// Select acts only while the walker is idle (state 0). On the cable it starts state 4;
			// elsewhere it turns a leaving state into its catching twin, for example -2 into -3.
			if (line.state == 0) {
				if (onCable) {
					line.state = 4;
				} else {
					// leaving states and their catching twins
					byte[] from = { -2, 5, 8, 9, 12, 14 };
					byte[] to = { -3, 7, 16, 17, 13, 15 };
					// No twin appears later in from, so at most one state changes per press.
					for (int i = 0; i < from.length; i++) {
						if (LineWalker.lineState == from[i]) {
							LineWalker.lineState = to[i];
							line.state = 1;
						}
					}
				}
			}
		} else if (code == GameConstants.keyDown || code == GameConstants.keyDownAlt) {
			// Down acts only on the cable while the walker is idle.
			if (onCable && line.state == 0) {
				line.state = 5;
			}
		} else if (code == GameConstants.key1) {
			// Key 1, the alternate up key and key 3 use bag slots 0, 1 and 2.
			useItem(0);
		} else if (code == GameConstants.keyUpAlt) {
			useItem(1);
		} else if (code == GameConstants.key3) {
			useItem(2);
		} else if (code == GameConstants.keyConfirm || code == GameConstants.keyCancel) {
			// Goes straight to the menu, without endRun.
			nextState = 1;
		}
	}

	public void keyReleased(int code) {
		code = Math.abs(code);
		// Any release clears keyCode, but only left and right releases stop the walker, and only
		// once a level has built line.
		keyCode = 0;
		if (line != null && (code == GameConstants.keyRight || code == GameConstants.keyRightAlt
				|| code == GameConstants.keyLeft || code == GameConstants.keyLeftAlt)) {
			line.direction = 0;
		}
	}

	public void paint(Graphics g) {
		if (!finished) {
			super.paint(g);
			return;
		}
		// The clip is reset on every paint, because tile and actor drawing narrow it.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setFont(GameConstants.smallFont);
		if (showingSplash) {
			if (splashPage == 0) {
				drawExitConfirm(g);
			} else {
				drawMoreGames(g);
			}
		} else if (screen == 1) {
			menu.paint(g);
		} else if (screen == 2) {
			paintGame(g);
		} else {
			// Help and about share the black background.
			g.setColor(0);
			g.fillRect(0, 0, screenWidth, screenHeight);
			if (screen == 3) {
				InfoScreen.drawHelp(g);
			} else {
				InfoScreen.drawAbout(g);
			}
		}
	}

	private void paintGame(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		TileMap.draw(g);
		line.draw(g, TileMap.getCameraX(), TileMap.getCameraY());
		// Retired slots are skipped; the order matches tick.
		EnemyAi[] groups = { hazardAi, riderAi, foes, animationAi, effects, itemSprites };
		for (int n = 0; n < groups.length; n++) {
			for (int i = 0; i < groups[n].getCount(); i++) {
				if (!groups[n].isDead(i)) {
					groups[n].drawPart(g, i);
				}
			}
		}
		player.paint(g);
		// The clip goes back to the full screen before the digits. The score is left-aligned at
		// the top left, and hp is right-aligned at the right edge.
		g.setClip(0, 0, screenWidth, screenHeight);
		digits.alignX = 0;
		digits.drawText(g, String.valueOf(score), 4, 4);
		digits.alignX = 2;
		digits.drawText(g, String.valueOf(player.hp), screenWidth - 4, 4);
	}

	// tiles img over the rectangle
	public static void drawTiledFrame(Graphics g, Image img, int x, int y, int w, int h) {
		// The clip trims the tiles at the far edges. A 16 px image over a width of 40 is drawn at
		// x, x + 16 and x + 32, and the last one is cut to 8 px.
		g.setClip(x, y, w, h);
		for (int ty = y; ty < y + h; ty += img.getHeight()) {
			for (int tx = x; tx < x + w; tx += img.getWidth()) {
				g.drawImage(img, tx, ty, 0);
			}
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Prefixes the root slash. Any failure gives null, which callers must cope with.
	 */
	public static Image loadPngResource(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * min is inclusive and max exclusive, so (3, 7) gives 3 to 6. max must exceed min, since
	 * nextInt throws on a bound of 0 or less.
	 */
	public static int randomRange(int min, int max) {
		return min + random.nextInt(max - min);
	}
}
