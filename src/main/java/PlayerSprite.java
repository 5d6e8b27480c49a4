/*
 * Drives the player character as a multi-part Actor: part 0 is the body, part 1 follows
 * GameCanvas2.line.position, and parts 2 to 8 are overlays that copy the body's position and
 * facing. updateStep runs per part after updatePart; for the body it ticks static timers, clamps
 * hp, and either checks bonus-level bounds (level 100) or runs resolveCollisions. Movement
 * direction is the body position minus the static origin pair, which this class reads but never
 * writes, and it picks every collision branch and the tile rule in isSolidAt. Landing, falling and
 * the poses in paint rewrite the shared LineWalker.lineState and GameCanvas2.line fields. paint
 * expires actionFlags slots and chooses which overlays to draw from them.
 */
import com.mroad.engine.act.Actor;
import com.mroad.engine.act.TileMap;

import javax.microedition.lcdui.Graphics;

/**
 * player sprite: manages movement, actions, and tile collision for the player character
 */
public class PlayerSprite extends Actor {
    /**
     * Positive values count up once per body update and reset to 0 after passing 15, and hp drops
     * by 3 only on the update where it equals 1, so setting it to 1 costs exactly 3 hp. Negative
     * values are left alone by updateStep; paint sets -2 during pose 3 and puts it back to 0 once
     * no pose is active.
     */
    public static byte stateTimer = 0;
    /**
     * Kept within 0..maxHp by the clamp in each body update.
     */
    public int hp = 32;
    public int maxHp = 32;
    public static int[] origin = {0, 0};
    /**
     * Written only on level 101 while the body is in action 7: (x - 1056) * 5 / 16, so x = 1216
     * gives 160 * 5 / 16 = 50; an x below 1056 gives a negative value.
     */
    public static int jumpDistance;
    /**
     * Starts when the body enters action 7 or 8 while this is 0, then climbs each body update and
     * returns to 0 once past 20, so it can restart only after about 20 updates.
     */
    public static int comboTimer;
    /**
     * Slot 0 selects a pose (1, 2 and 3 draw parts 2, 3 and 4), slot 1 selects overlay part 7
     * (value 1) or part 8 (value 2), slot 2 draws part 5 and slot 3 draws part 6. Every slot but 2
     * expires through its timer in paint.
     */
    public byte[] actionFlags = {0, 0, 0, 0};
    /**
     * One counter per actionFlags slot; with timerScale 15 a slot is cleared once its counter
     * passes 225 paint calls.
     */
    public short[] actionTimers = {0, 0, 0, 0};
    public static byte timerScale = 15;

    public PlayerSprite(boolean flag) {
        super(flag);
    }

    public void reset() {
        // Leaves only the visible body at part 0; initActions appends parts 1 to 8, for nine parts
        // in all.
        initParts(9);
        addPart(0, 0, (short) 0, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        setVisible(0, true);
    }

    public void initActions() {
        // Index order matters: part 1 gets value 12, parts 2, 3 and 4 get 1, 2 and 3, part 5 gets
        // 10, part 6 gets 11, and parts 7 and 8 get 7 and 8. paint and updateStep address the
        // parts by these indexes.
        addPart(0, 0, (short) 12, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        addPart(0, 0, (short) 1, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        addPart(0, 0, (short) 2, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        addPart(0, 0, (short) 3, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        addPart(0, 0, (short) 10, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        addPart(0, 0, (short) 11, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        addPart(0, 0, (short) 7, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        addPart(0, 0, (short) 8, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
        // The new parts were added at (0,0), so each is moved onto the body at once.
        for (int i = 1; i < getCount(); i++) {
            setPosition(i, getX(0), getY(0));
        }
    }

    /**
     * per-frame update of one part: part 0 handles timers, direction changes and map collision,
     * the other parts follow part 0
     * @param index part index
     */
    public void updateStep(int index) {
        // Runs before the checks below so they see this update's position, action and frame.
        updatePart(index);
        if (index == 0) {
            if (stateTimer > 0) {
                if (stateTimer == 1) { hp -= 3; }
                stateTimer++;
                if (stateTimer > 15) { stateTimer = 0; }
            }
            if (hp > maxHp) { hp = maxHp; }
            else if (hp < 0) { hp = 0; }

            // Only an idle timer is restarted, so staying in action 7 or 8 does not keep resetting
            // it.
            if (comboTimer == 0 && (getAction(index) == 7 || getAction(index) == 8)) { comboTimer = 1; }
            if (comboTimer > 0) {
                comboTimer++;
                if (comboTimer > 20) { comboTimer = 0; }
            }

            // Level 100 skips tile collision entirely and only updates facing and the
            // bottom-of-screen check.
            if (GameConstants.level == 100) {
                if (getDeltaX() < 0) {
                    // A change of facing restarts action 4; in the landing state -2 action 9 is
                    // queued to follow it.
                    if (!isFlipped(0)) { setAction(0, 4, 0); if (LineWalker.lineState == -2) setNextAction(0, 9); setFlipped(0, true); }
                } else if (getDeltaX() > 0 && isFlipped(0)) {
                    setAction(0, 4, 0);
                    if (LineWalker.lineState == -2) setNextAction(0, 9);
                    setFlipped(0, false);
                }
                // Fires only when the box top is at or below y 0 and the box bottom has passed 34
                // pixels above the camera's bottom edge.
                if (getY(0) + getBoxY(0) >= 0 && getY(0) + getBoxY(0) + getBoxHeight(0) > TileMap.getCameraY() + GameCanvas.screenHeight - 34) {
                    GameCanvas2.bonusPhase = 1;
                }
            } else {
                resolveCollisions();
            }

            if (GameConstants.level == 101 && getAction(0) == 7) {
                jumpDistance = (getX(0) - 1056) * 5 / 16;
                // Moves bonusPhase only from 0 to 1, so a later phase is never overwritten.
                if (GameCanvas2.bonusPhase == 0) { GameCanvas2.bonusPhase = 1; }
            }

        } else if (index > 1) {
            // attached parts follow part 0
            setFlipped(index, isFlipped(0));
            setPosition(index, getX(0), getY(0));
            // Part 6 takes action 1 while the body is in action 4 (set when facing changes),
            // action 2 when the body has not moved from origin, and action 0 otherwise. Each
            // setAction is guarded so an ongoing animation is not restarted every update.
            if (index == 6) {
                if (getAction(0) == 4) {
                    if (getAction(index) != 1) setAction(index, 1, 0);
                } else if (getDeltaX() == 0 && getDeltaY() == 0) {
                    if (getAction(index) != 2) setAction(index, 2, 0);
                } else {
                    if (getAction(index) != 0) setAction(index, 0, 0);
                }
            } else if (index != 5) {
                if (getAction(0) == 4) {
                    if (getAction(index) != 1) setAction(index, 1, 0);
                } else if (getAction(index) == 1) {
                    setAction(index, 0, 0);
                }
            }

            // spawn effects on certain frames
            if (actionFlags[1] == 1 && index == 7 && getFrame(index) == 6) {
                if (isFlipped(index)) {
                    GameCanvas2.itemSprites.addPart(getX(index) - 32, getY(index) + 32, (short) 110, (byte) 3, (byte) 0, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                } else {
                    GameCanvas2.itemSprites.addPart(getX(index) + 32, getY(index) + 32, (short) 110, (byte) 3, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                }
            } else if (actionFlags[1] == 2 && index == 8) {
                // Part 8 switches to action 2 while Enemy.liftIndex is non-negative and back to 0
                // once it turns negative.
                if (Enemy.liftIndex >= 0) {
                    if (getAction(index) == 0) setAction(index, 2, 0);
                } else if (getAction(index) == 2) {
                    setAction(index, 0, 0);
                }
                // Frame 2 spawns three items in a forward fan (32, 42 and 32 pixels ahead at
                // heights +10, +25 and +40, mirrored by facing); frame 6 spawns three above at x
                // -16, 0 and +16, and those are not mirrored.
                if (getFrame(index) == 2) {
                    if (isFlipped(index)) {
                        GameCanvas2.itemSprites.addPart(getX(index) - 32, getY(index) + 10, (short) 112, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, (byte) 1, (byte) 0);
                        GameCanvas2.itemSprites.addPart(getX(index) - 42, getY(index) + 25, (short) 112, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                        GameCanvas2.itemSprites.addPart(getX(index) - 32, getY(index) + 40, (short) 112, (byte) 0, (byte) 0, true, (byte) 0, (byte) 0, (byte) 2, (byte) 0);
                    } else {
                        GameCanvas2.itemSprites.addPart(getX(index) + 32, getY(index) + 10, (short) 112, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 1, (byte) 0);
                        GameCanvas2.itemSprites.addPart(getX(index) + 42, getY(index) + 25, (short) 112, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                        GameCanvas2.itemSprites.addPart(getX(index) + 32, getY(index) + 40, (short) 112, (byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 2, (byte) 0);
                    }
                } else if (getFrame(index) == 6) {
                    GameCanvas2.itemSprites.addPart(getX(index) - 16, getY(index) - 30, (short) 112, (byte) 1, (byte) 0, false, (byte) 0, (byte) 0, (byte) 1, (byte) 0);
                    GameCanvas2.itemSprites.addPart(getX(index), getY(index) - 45, (short) 112, (byte) 1, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0, (byte) 0);
                    GameCanvas2.itemSprites.addPart(getX(index) + 16, getY(index) - 30, (short) 112, (byte) 1, (byte) 0, false, (byte) 0, (byte) 0, (byte) 2, (byte) 0);
                }
            }
        }
    }

    public void paint(Graphics g) {
        // advance action timers
        for (int i = 0; i < 4; i++) {
            // Slot 2 has no expiry here; it is cleared only by the pose and collision code that
            // sets it to 0.
            if (i != 2 && actionFlags[i] > 0) {
                actionTimers[i]++;
                if (actionTimers[i] > 15 * timerScale) {
                    actionTimers[i] = 0;
                    actionFlags[i] = 0;
                }
            }
        }

        // The body is drawn first and part 1 last, so part 1 appears above every overlay.
        drawPart(g, 0);

        // child sprites follow player
        for (int i = 0; i < 4; i++) {
            // Parts 2 to 5 are moved onto the body again before drawing, in case the body moved
            // after their own update.
            setFlipped(i + 2, isFlipped(0));
            setPosition(i + 2, getX(0), getY(0));
        }

        // action poses
        if (actionFlags[0] == 1) {
            // In state -2 pose 1 is cancelled on GameCanvas2.player. States 0-3, 8-9 and 16-17
            // become 5 and zero line.state and line.progress; state 12 becomes 5 without touching
            // the line but drops slot 2.
            if (LineWalker.lineState == -2) {
                GameCanvas2.player.actionFlags[0] = 0;
                GameCanvas2.player.actionTimers[0] = 0;
            } else if (LineWalker.lineState >= 0 && LineWalker.lineState < 4) {
                LineWalker.lineState = 5;
                GameCanvas2.line.state = 0;
                GameCanvas2.line.progress = 0;
            } else if (LineWalker.lineState == 12) {
                if (actionFlags[2] == 1) actionFlags[2] = 0;
                LineWalker.lineState = 5;
            } else if (LineWalker.lineState == 8 || LineWalker.lineState == 9) {
                LineWalker.lineState = 5;
                GameCanvas2.line.state = 0;
                GameCanvas2.line.progress = 0;
            } else if (LineWalker.lineState >= 16 && LineWalker.lineState <= 17) {
                LineWalker.lineState = 5;
                GameCanvas2.line.state = 0;
                GameCanvas2.line.progress = 0;
            }
            drawPart(g, 2);
        } else if (actionFlags[0] == 2) {
            // Pose 2 sends states 0-3, 12 and 14-15 to 8 and the landing state -2 to 9; other
            // states are left unchanged.
            if (LineWalker.lineState >= 0 && LineWalker.lineState < 4) {
                LineWalker.lineState = 8;
            } else if (LineWalker.lineState == -2) {
                LineWalker.lineState = 9;
            } else if (LineWalker.lineState == 12) {
                if (actionFlags[2] == 1) actionFlags[2] = 0;
                LineWalker.lineState = 8;
            } else if (LineWalker.lineState >= 14 && LineWalker.lineState <= 15) {
                LineWalker.lineState = 8;
            }
            drawPart(g, 3);
        } else if (actionFlags[0] == 3) {
            drawPart(g, 4);
            // Only a non-negative stateTimer is overwritten, which cancels any damage countdown
            // for as long as the pose lasts.
            if (stateTimer >= 0) stateTimer = -2;
            if (LineWalker.lineState == 8 || LineWalker.lineState == 9) {
                LineWalker.lineState = 5;
                GameCanvas2.line.state = 0;
                GameCanvas2.line.progress = 0;
            } else if (LineWalker.lineState >= 14 && LineWalker.lineState <= 17) {
                LineWalker.lineState = 5;
                GameCanvas2.line.state = 0;
                GameCanvas2.line.progress = 0;
            }
        } else {
            if (LineWalker.lineState == 8 || LineWalker.lineState == 9) {
                LineWalker.lineState = 5;
                GameCanvas2.line.state = 0;
                GameCanvas2.line.progress = 0;
            } else if (LineWalker.lineState >= 14 && LineWalker.lineState <= 17) {
                LineWalker.lineState = 5;
                GameCanvas2.line.state = 0;
                GameCanvas2.line.progress = 0;
                System.out.println("Che.lineState=5;");
            }
            // Undoes the -2 left by pose 3 once no pose remains.
            if (stateTimer < 0) stateTimer = 0;
        }

        if (actionFlags[3] == 1) drawPart(g, 6);
        if (actionFlags[1] == 1) drawPart(g, 7);
        else if (actionFlags[1] == 2) drawPart(g, 8);
        if (actionFlags[2] == 1) drawPart(g, 5);
        drawPart(g, 1);
    }

    int getDeltaX() {
        // Sign of this delta picks the horizontal collision branch and the facing.
        return getX(0) - origin[0];
    }

    int getDeltaY() {
        return getY(0) - origin[1];
    }

    /**
     * tile collision resolution: pushes player position when overlapping solid tiles
     */
    private void resolveCollisions() {
        // level boundary clamping
        if (getX(0) + getBoxX(0) < 0) {
            if (GameConstants.level >= 100) GameCanvas2.bonusPhase = 1;
            else GameCanvas2.boundaryHit = 1;
            setPosition(0, 0 - getBoxX(0) + 1, getY(0));
        } else if (TileMap.toScreenX(getX(0) + getBoxX(0) + getBoxWidth(0)) > GameCanvas.screenWidth) {
            setPosition(0, TileMap.getCameraX() + GameCanvas.screenWidth - (getBoxX(0) + getBoxWidth(0)) - 1, getY(0));
            if (GameConstants.level >= 100) GameCanvas2.bonusPhase = 1;
            else GameCanvas2.boundaryHit = 1;
        }

        // During pose 1 the bottom limit is 34 pixels above the camera's bottom edge; crossing it
        // sets state 14 and puts the box bottom at 35 pixels above, one pixel clear. States 14 and
        // 15 are excluded, so the snap happens once.
        if (actionFlags[0] == 1) {
            if (actionFlags[2] == 1) actionFlags[2] = 0;
            if (getY(0) + getBoxY(0) < 0) {
                setPosition(0, getX(0), 0 - getBoxY(0) + 1);
                if (GameConstants.level >= 100) GameCanvas2.bonusPhase = 1;
                else GameCanvas2.boundaryHit = 1;
            } else if (getY(0) + getBoxY(0) + getBoxHeight(0) > TileMap.getCameraY() + GameCanvas.screenHeight - 34 && LineWalker.lineState != 14 && LineWalker.lineState != 15) {
                LineWalker.lineState = 14;
                setPosition(0, getX(0), TileMap.getCameraY() + GameCanvas.screenHeight - (getBoxY(0) + getBoxHeight(0)) - 35);
                for (int i = 1; i < getCount(); i++) setPosition(i, getX(0), getY(0));
            }
        } else {
            if (getY(0) + getBoxY(0) < 0) {
                setPosition(0, getX(0), 0 - getBoxY(0) + 1);
                if (GameConstants.level >= 100) GameCanvas2.bonusPhase = 1;
                else GameCanvas2.boundaryHit = 1;
            } else if (TileMap.toScreenY(getY(0) + getBoxY(0) + getBoxHeight(0)) > 230) {
                setPosition(0, getX(0), (TileMap.getCameraY() + GameCanvas.screenHeight) - (getBoxY(0) + getBoxHeight(0)) - 11);
                for (int i = 1; i < getCount(); i++) setPosition(i, getX(0), getY(0));
                if (GameConstants.level >= 100) GameCanvas2.bonusPhase = 1;
                else GameCanvas2.boundaryHit = 1;
            }
        }

        // vertical collision
        if (getDeltaY() < 0) {
            // moving up: ceiling collision
            if (getDeltaX() > 0) {
                // A single top corner counts only when the side on the moving side is clear, so a
                // wall beside the box is not taken for a ceiling. The box top is moved to the
                // bottom of its tile row: if toTileRow gives 2 for y 37, the top lands at 48.
                if ((isTopBlocked(this, 0) && isTopRightBlocked(this, 0)) || (!isRightSideBlocked(this, 0) && (isTopLeftBlocked(this, 0) || isTopRightBlocked(this, 0)))) {
                    setPosition(0, getX(0), TileMap.toTileRow(getY(0) + getBoxY(0)) * 16 + 16 - getBoxY(0));
                    // line.position is kept 13 pixels above the body and part 1 is placed 13 below
                    // it, so part 1 ends on the body position.
                    GameCanvas2.line.position[0] = getX(0);
                    GameCanvas2.line.position[1] = getY(0) - 13;
                    setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
                }
            } else if (getDeltaX() < 0) {
                if ((isTopLeftBlocked(this, 0) && isTopBlocked(this, 0)) || (!isLeftSideBlocked(this, 0) && (isTopLeftBlocked(this, 0) || isTopRightBlocked(this, 0)))) {
                    setPosition(0, getX(0), TileMap.toTileRow(getY(0) + getBoxY(0)) * 16 + 16 - getBoxY(0));
                    GameCanvas2.line.position[0] = getX(0);
                    GameCanvas2.line.position[1] = getY(0) - 13;
                    setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
                }
            } else if (isTopBlocked(this, 0) || (!isLeftSideBlocked(this, 0) && isTopLeftBlocked(this, 0)) || (!isRightSideBlocked(this, 0) && isTopRightBlocked(this, 0))) {
                setPosition(0, getX(0), TileMap.toTileRow(getY(0) + getBoxY(0)) * 16 + 16 - getBoxY(0));
                GameCanvas2.line.position[0] = getX(0);
                GameCanvas2.line.position[1] = getY(0) - 13;
                setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
            }
        } else if (getDeltaY() > 0) {
            // moving down: floor collision
            if (getDeltaX() > 0) {
                // On landing the box bottom is moved to the top of its tile row, the body plays
                // action 7 then 6, lineState becomes the landing state -2, the line animation is
                // zeroed and slot 2 is dropped.
                if ((!isRightSideBlocked(this, 0) && (isBottomLeftBlocked(this, 0) || isBottomRightBlocked(this, 0))) || ((isBottomLeftBlocked(this, 0) || isBottomRightBlocked(this, 0)) && isBottomBlocked(this, 0)) || isBottomLeftBlocked(this, 0)) {
                    setPosition(0, getX(0), TileMap.toTileRow(getY(0) + getBoxY(0) + getBoxHeight(0)) * 16 - (getBoxY(0) + getBoxHeight(0)));
                    setAction(0, 7, 0);
                    setNextAction(0, 6);
                    LineWalker.lineState = -2;
                    GameCanvas2.line.position[0] = getX(0);
                    GameCanvas2.line.position[1] = getY(0) - 13;
                    setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
                    if (GameCanvas2.line.state != 0) {
                        GameCanvas2.line.state = 0;
                        GameCanvas2.line.progress = 0;
                    }
                    if (actionFlags[2] == 1) actionFlags[2] = 0;
                    if (LineWalker.lineState == 8) LineWalker.lineState = 9;
                    else if (LineWalker.lineState == 16) LineWalker.lineState = 17;
                }
            } else if (getDeltaX() < 0) {
                if ((!isLeftSideBlocked(this, 0) && (isBottomLeftBlocked(this, 0) || isBottomRightBlocked(this, 0))) || ((isBottomLeftBlocked(this, 0) || isBottomRightBlocked(this, 0)) && isBottomBlocked(this, 0)) || isBottomRightBlocked(this, 0)) {
                    setPosition(0, getX(0), TileMap.toTileRow(getY(0) + getBoxY(0) + getBoxHeight(0)) * 16 - (getBoxY(0) + getBoxHeight(0)));
                    setAction(0, 7, 0);
                    setNextAction(0, 6);
                    LineWalker.lineState = -2;
                    GameCanvas2.line.position[0] = getX(0);
                    GameCanvas2.line.position[1] = getY(0) - 13;
                    setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
                    if (GameCanvas2.line.state != 0) {
                        GameCanvas2.line.state = 0;
                        GameCanvas2.line.progress = 0;
                    }
                    if (actionFlags[2] == 1) actionFlags[2] = 0;
                    if (LineWalker.lineState == 8) LineWalker.lineState = 9;
                    else if (LineWalker.lineState == 16) LineWalker.lineState = 17;
                }
            } else if ((!isLeftSideBlocked(this, 0) && isBottomLeftBlocked(this, 0)) || (!isRightSideBlocked(this, 0) && isBottomRightBlocked(this, 0)) || (isBottomBlocked(this, 0) && (isBottomLeftBlocked(this, 0) || isBottomRightBlocked(this, 0)))) {
                setPosition(0, getX(0), TileMap.toTileRow(getY(0) + getBoxY(0) + getBoxHeight(0)) * 16 - (getBoxY(0) + getBoxHeight(0)));
                setAction(0, 7, 0);
                setNextAction(0, 6);
                LineWalker.lineState = -2;
                GameCanvas2.line.position[0] = getX(0);
                GameCanvas2.line.position[1] = getY(0) - 13;
                setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
                if (GameCanvas2.line.state != 0) {
                    GameCanvas2.line.state = 0;
                    GameCanvas2.line.progress = 0;
                }
                if (actionFlags[2] == 1) actionFlags[2] = 0;
                if (LineWalker.lineState == 8) LineWalker.lineState = 9;
                else if (LineWalker.lineState == 16) LineWalker.lineState = 17;
            }
        } else {
            // no vertical movement: check ground support
            if (!isBottomBlocked(this, 0) && ((!isBottomLeftBlocked(this, 0) || isLeftEdgeBlocked(this, 0)) && (!isBottomRightBlocked(this, 0) || isRightEdgeBlocked(this, 0)))) {
                // Returning here also skips the horizontal collision below.
                if (LineWalker.lineState == 14) return;
                if (Enemy.platformIndex == -1) {
                    // Only without a platform (Enemy.platformIndex -1): a body in actions 6-9
                    // starts falling with state 4 and the line placed 10 pixels above it; states 9
                    // and 17 instead step back to 8 and 16.
                    if (getAction(0) <= 9 && getAction(0) >= 6) {
                        setAction(0, 0, 0);
                        LineWalker.lineState = 4;
                        GameCanvas2.line.position[0] = getX(0);
                        GameCanvas2.line.position[1] = getY(0) - 10;
                    } else if (LineWalker.lineState == 9) {
                        setAction(0, 0, 0);
                        LineWalker.lineState = 8;
                    } else if (LineWalker.lineState == 17) {
                        setAction(0, 0, 0);
                        LineWalker.lineState = 16;
                    }
                }
            }
        }

        // horizontal collision
        if (getDeltaX() < 0) {
            if (!isFlipped(0)) {
                setAction(0, 4, 0);
                if (LineWalker.lineState == -2) setNextAction(0, 9);
                setFlipped(0, true);
            }
            if (isTopLeftBlocked(this, 0) || isLeftEdgeBlocked(this, 0) || isLeftSideBlocked(this, 0)) {
                // The box left moves to the last pixel of its current tile column: if that column
                // is 2, the box left lands at 47.
                setPosition(0, TileMap.toTileColumn(getX(0) + getBoxX(0)) * 16 + 16 - 1 - getBoxX(0), getY(0));
                GameCanvas2.line.position[0] = getX(0);
                setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
            }
        } else if (getDeltaX() > 0) {
            if (isFlipped(0)) {
                setAction(0, 4, 0);
                if (LineWalker.lineState == -2) setNextAction(0, 9);
                setFlipped(0, false);
            }
            if (isTopRightBlocked(this, 0) || isRightEdgeBlocked(this, 0) || isRightSideBlocked(this, 0)) {
                // The box right moves to the left edge of its tile column: if that column is 4,
                // the box right lands at 64.
                setPosition(0, TileMap.toTileColumn(getX(0) + getBoxX(0) + getBoxWidth(0)) * 16 - getBoxX(0) - getBoxWidth(0), getY(0));
                GameCanvas2.line.position[0] = getX(0);
                setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
            }
        }
    }

    // tile sensor checks at various probe points around the sprite

    private boolean isTopLeftBlocked(Actor sprite, int idx) {
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx), sprite.getY(idx) + sprite.getBoxY(idx));
    }

    public boolean isBottomLeftBlocked(Actor sprite, int idx) {
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx));
    }

    private boolean isLeftEdgeBlocked(Actor sprite, int idx) {
        // One pixel above the bottom-left probe, so it reports a tile beside the feet rather than
        // the floor under them.
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx) - 1);
    }

    private boolean isTopRightBlocked(Actor sprite, int idx) {
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx), sprite.getY(idx) + sprite.getBoxY(idx));
    }

    public boolean isBottomRightBlocked(Actor sprite, int idx) {
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx));
    }

    private boolean isRightEdgeBlocked(Actor sprite, int idx) {
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx) - 1);
    }

    private boolean isLeftSideBlocked(Actor sprite, int idx) {
        // Probes the left edge at one third and two thirds of the box height; a height of 30 gives
        // offsets 10 and 20 below the box top.
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx) * 2 / 3)
                || isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx) / 3);
    }

    private boolean isRightSideBlocked(Actor sprite, int idx) {
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx) * 2 / 3)
                || isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx), sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx) / 3);
    }

    private boolean isTopBlocked(Actor sprite, int idx) {
        // Two probes at one third and two thirds of the box width, so a narrow gap at the centre
        // is not seen.
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx) / 3, sprite.getY(idx) + sprite.getBoxY(idx))
                || isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx) * 2 / 3, sprite.getY(idx) + sprite.getBoxY(idx));
    }

    private boolean isBottomBlocked(Actor sprite, int idx) {
        return isSolidAt(sprite.getX(idx) + sprite.getBoxX(idx) + sprite.getBoxWidth(idx) / 2, sprite.getY(idx) + sprite.getBoxY(idx) + sprite.getBoxHeight(idx));
    }

    /**
     * check if world position is solid. behavior depends on vertical direction
     */
    private boolean isSolidAt(int x, int y) {
        // Direction comes from this sprite's own vertical delta, whichever actor is passed to the
        // probe.
        if (getDeltaY() < 0) {
            return TileMap.getTileAt(x, y) == 1;
        }
        return TileMap.getTileAt(x, y) == 3 || TileMap.getTileAt(x, y) == 1;
    }
}
