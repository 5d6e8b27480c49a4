/*
 * Runs the per-tick behaviour for several entity groups that all share this Actor subclass.
 * updateEntity(i) first lets updatePart advance entity i. It then picks a branch by comparing this
 * against the shared instances GameCanvas2.riderAi, effects, itemSprites, hazardAi and
 * animationAi, and within each branch by type code. The branches move entities with moveTo, test
 * them against the player or each other with the three static box tests below, and spawn follow-up
 * entities into effects or itemSprites. They call setActive when an entity leaves the camera,
 * touches the player or reaches a set animation step, and they share state through GameCanvas2 and
 * PlayerSprite statics and the bagFull flag.
 */
import com.mroad.engine.act.TileMap;
import com.mroad.engine.act.Actor;

public class EnemyAi extends Actor {

	/**
	 * Shared by every instance: it is set when a type-29 pickup finds no free slot in
	 * GameCanvas2.collected, and cleared only when the type-118 item spawned then reaches step 3,
	 * so no new notice is spawned while it is true.
	 */
	public static boolean bagFull = false;
	
	/**
	 * Tick counter for this instance; only the hazardAi branch advances it, once per tick when
	 * entity 0 is updated, and the level-102 respawn test splits it into 60-tick blocks.
	 */
	private int timer;

	public EnemyAi(boolean addColliders) {

		super(addColliders);
	}

	public void updateEntity(int i) {

		// i indexes this group's entities; updatePart runs before every branch below, so they all
		// read the values it leaves.
		updatePart(i);



		// In the rider group, type 100 is steered by GameCanvas2.enemies[i] at the same index, so
		// enemies needs an entry for every index this group updates.
		if (this == GameCanvas2.riderAi) {

			if (getType(i) == 100) {
				
				// On the same segment, the shift is +6 or -6 toward the line when it is at least
				// 10 offset units away, else 0; e.g. line offset 30 and enemy 15 give 30-10=20 >=
				// 15, so +6.
				if (GameCanvas2.line.segmentIndex == GameCanvas2.enemies[i].segmentIndex) {
					
					if (GameCanvas2.line.segmentOffset-10 >= GameCanvas2.enemies[i].segmentOffset) {
						
						GameCanvas2.enemies[i].pendingShift = 6;
					} else if (GameCanvas2.line.segmentOffset+10 <= GameCanvas2.enemies[i].segmentOffset) {
							
						GameCanvas2.enemies[i].pendingShift = -6;
					} else {
							
						GameCanvas2.enemies[i].pendingShift = 0;
					}
					
				} else if (GameCanvas2.line.segmentIndex>GameCanvas2.enemies[i].segmentIndex-4 && GameCanvas2.line.segmentIndex<GameCanvas2.enemies[i].segmentIndex+4) {
					
					// Within three segments either way, the shift is toward the line: line at 5
					// and enemy at 3 pass 5 > -1 and 5 < 7 and give +6, while an enemy at 9 fails
					// 5 > 5 and gets 0.
					if (GameCanvas2.line.segmentIndex>GameCanvas2.enemies[i].segmentIndex) {
					
						GameCanvas2.enemies[i].pendingShift = 6;
					} else {
						
						GameCanvas2.enemies[i].pendingShift = -6;
					}
				} else {
					
					GameCanvas2.enemies[i].pendingShift = 0;
				}
				// pendingShift is set before update() so that call sees it; the position update()
				// leaves is then copied onto this group's entity.
				GameCanvas2.enemies[i].update();
				moveTo(i, GameCanvas2.enemies[i].position[0], GameCanvas2.enemies[i].position[1]);

				// Each live item other than type 113 that this rider overlaps is passed to
				// setActive(true) and gets a type-113 item spawned at its spot with its flip;
				// skipping 113 keeps those spawned items out of the scan.
				for (int itemIndex = 0; itemIndex < GameCanvas2.itemSprites.getCount(); itemIndex++) {

					if (!GameCanvas2.itemSprites.isDead(itemIndex) && GameCanvas2.itemSprites.getType(itemIndex) != 113
							&& EnemyAi.isEntityOverlapping(this, i, GameCanvas2.itemSprites, itemIndex)) {
					
						GameCanvas2.itemSprites.setActive(itemIndex, true);
						GameCanvas2.itemSprites.spawn(GameCanvas2.itemSprites.getX(itemIndex),GameCanvas2.itemSprites.getY(itemIndex), 
								(short) 113, (byte)0, (byte)0, GameCanvas2.itemSprites.getFlipMode(itemIndex), (byte)0, (byte)0, (byte)0, (byte)0);
					}
				}

			}

			else if ((getType(i) == 31) && (isPlayerColliding(this, i)) && 
				(getX(i) + getBoxX(i) < GameCanvas2.player.getX(0) + GameCanvas2.player.getBoxX(0)) &&
					(getX(i) + getBoxX(i) + getBoxWidth(i) > GameCanvas2.player.getX(0) + GameCanvas2.player.getBoxX(0) + GameCanvas2.player.getBoxWidth(0))) {

				// Reached only when the player's box lies strictly inside this entity's box
				// horizontally. The bonus starts only while bonusPhase is 0: it becomes 1, the
				// player's four action flags are cleared, and the player is snapped to this
				// entity's x.
				if ((getPhase(i) == 1) && (GameCanvas2.bonusPhase == 0)) {

					GameCanvas2.bonusPhase = 1;
					for (int j = 0; j < 4; j++) {

						GameCanvas2.player.actionFlags[j] = 0;
					}
					setState(i, 2, 0);
					GameCanvas2.player.moveTo(0, getX(i), GameCanvas2.player.getY(0));
				}
			}
		}
		// Any effect more than 5 pixels outside the camera view is passed to setActive(true) and
		// skips the rest of the update.
		if ((this == GameCanvas2.effects) && (!isDead(i))) {

			if ((getX(i) < TileMap.getCameraX() - 5) || (getX(i) > TileMap.getCameraX() + GameCanvas.screenWidth + 5) || (getY(i) < TileMap.getCameraY() - 5) || (getY(i) > TileMap.getCameraY() + GameCanvas.screenHeight + 5)) {

				setActive(i, true);
				return;
			} else {
				if (getType(i) == 110) {
					
					// Type 110 motion depends on state: 1 or 2 add 10 to y each tick, 3 moves by
					// dir, and 0 moves 10 along x by flip plus 4 on y.
					if ((getState(i) == 1) || (getState(i) == 2)) {

						moveTo(i, getX(i), getY(i) + 10);

						// Contact response, repeated in the 110, 111 and 107/108 branches:
						// stateTimer 0 becomes 1 with a type-113 effect; stateTimer -2 with player
						// part 4 in phase 0 puts that part into state 2; any other value spawns
						// nothing. This effect is then passed to setActive(true) in every case.
						if (isPlayerColliding(this, i)) {
							
							if (PlayerSprite.stateTimer == 0) {

								PlayerSprite.stateTimer = 1;
								GameCanvas2.effects.spawn(getX(i), getY(i), (short) 113, (byte) 0, (byte) 0, getFlipMode(i), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
								
							} else if ((PlayerSprite.stateTimer == -2) &&
								(GameCanvas2.player.getPhase(4) == 0)) {

								GameCanvas2.player.setState(4, 2, 0);
								GameCanvas2.player.setNextAction(4, 0);
								GameCanvas2.effects.spawn(getX(i), getY(i), (short) 113, (byte) 0, (byte) 0, getFlipMode(i), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
							}

							setActive(i, true);
						}

					} else if ((getState(i) == 3)) {

						// dir 1 to 8 give (dx, dy) of (+10,0), (-10,0), (+10,+10), (-10,-10),
						// (0,+10), (0,-10), (+10,-10), (-10,+10); any other dir leaves the effect
						// where it is.
						if (getDir(i) == 1) {
							
							moveTo(i, getX(i) + 10, getY(i));
						} else if (getDir(i) == 2) {
							
							moveTo(i, getX(i) - 10, getY(i));
						} else if (getDir(i) == 3) {

							moveTo(i, getX(i) + 10,
									getY(i) + 10);
						} else if (getDir(i) == 4) {

							moveTo(i, getX(i) - 10,
									getY(i) - 10);
						} else if (getDir(i) == 5) {

							moveTo(i, getX(i), getY(i) + 10);
						} else if (getDir(i) == 6) {

							moveTo(i, getX(i), getY(i) - 10);
						} else if (getDir(i) == 7) {
							
							moveTo(i, getX(i) + 10, getY(i)
									- 10);
						} else if (getDir(i) == 8) {
							
							moveTo(i, getX(i) - 10, getY(i)
									+ 10);
						}

						if (isPlayerColliding(this, i)) {

							if (PlayerSprite.stateTimer == 0) {

								PlayerSprite.stateTimer = 1;
								GameCanvas2.effects.spawn(getX(i), getY(i), (short) 113,
										(byte) 0, (byte) 0, getFlipMode(i), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
							} else if ((PlayerSprite.stateTimer == -2)
										&& (GameCanvas2.player.getPhase(4) == 0)) {

								GameCanvas2.effects.spawn(getX(i), getY(i), (short) 113, (byte) 0, (byte) 0, getFlipMode(i), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
								GameCanvas2.player.setState(4, 2, 0);
								GameCanvas2.player.setNextAction(4, 0);

							}
							setActive(i, true);
						}
					} else if ((getState(i) == 0)) {
						
						// State 0: flip false moves +10 on x, flip true -10, both adding 4 to y
						// each tick.
						if (!getFlipMode(i)) {

							moveTo(i, getX(i) + 10,
									getY(i) + 4);
						} else {

							moveTo(i, getX(i) - 10,
									getY(i) + 4);
						}

						if (isPlayerColliding(this, i)) {
							
							if (PlayerSprite.stateTimer == 0) {
								
								PlayerSprite.stateTimer = 1;
								GameCanvas2.effects.spawn(getX(i), getY(i),
										(short) 113, (byte) 0, (byte) 0, getFlipMode(i),
										(byte) 0, (byte) 0, (byte) 0, (byte) 0);
							} else if (PlayerSprite.stateTimer == -2
									&& GameCanvas2.player.getPhase(4) == 0) {
								
								GameCanvas2.effects.spawn(getX(i), getY(i),
										(short) 113, (byte) 0, (byte) 0, getFlipMode(i),
										(byte) 0, (byte) 0, (byte) 0, (byte) 0);
								GameCanvas2.player.setState(4, 2, 0);
								GameCanvas2.player.setNextAction(4, 0);

							}
							
							setActive(i, true);

						}
					}

				} else if (getType(i) == 111) {

					// Type 111 is put into state 1 on a phase-0 tick, and its y drops 5 each tick.
					if (getPhase(i) == 0) {

						setState(i, 1, 0);
					}

					moveTo(i, getX(i), getY(i) - 5);

					if (isPlayerColliding(this, i)) {

						if (PlayerSprite.stateTimer == 0) {

							PlayerSprite.stateTimer = 1;
							GameCanvas2.effects.spawn(getX(i), getY(i), (short) 113, (byte) 0, (byte) 0, getFlipMode(i), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
							
						} else if ((PlayerSprite.stateTimer == -2)
								&& (GameCanvas2.player.getPhase(4) == 0)) {

							GameCanvas2.effects.spawn(getX(i), getY(i), (short) 113, (byte) 0, (byte) 0, getFlipMode(i), (byte) 0, (byte) 0, (byte) 0, (byte) 0);
							GameCanvas2.player.setState(4, 2, 0);
							GameCanvas2.player.setNextAction(4, 0);
						}

						setActive(i, true);
					}

				} else if (getType(i) == 113) {

					// Types 113, 114, 115 and 116 are passed to setActive(true) at animation steps
					// 5, 4, 8 and 8 respectively.
					if (!isDead(i)) {
						
						if (getStep(i) == 5) {

							setActive(i, true);
						}
					}
				} else if (getType(i) == 114) {

					if (!isDead(i)) {

						// Type 114 is kept pinned 12 below the player's origin on every tick.
						moveTo(i, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0) + 12);
						if (getStep(i) == 4) {
							
							setActive(i, true);
						}
					}
				} else if (getType(i) == 115) {

					if (!isDead(i)) {
						
						if (getStep(i) == 8) {
							
							setActive(i, true);
						}

					}

				} else if (getType(i) == 116) {

					if (!isDead(i)) {
						if (getStep(i) == 8) {
							
							setActive(i, true);
						}
					}
				} else if ((getType(i) == 29) && (!isDead(i))) {

					// Type 29 in state 7 follows the player at (+33, -25), and it is passed to
					// setActive(true) whenever its step is 0.
					if (getState(i) == 7) {

						moveTo(i, GameCanvas2.player.getX(0) + 33,
								GameCanvas2.player.getY(0)
										- 25);
					}
					if (getStep(i) == 0) {
						
						setActive(i, true);
					}
				}

			}
		}
		
		// Items use the same 5-pixel off-camera test as effects, then per-type step limits: 113 at
		// 5, 114 at 4, 117 and 118 at 3, and 115 and 116 at 8.
		if (this == GameCanvas2.itemSprites) {
			
			if (!isDead(i)) {
				
				if ((getX(i) < TileMap.getCameraX() - 5)
						|| (getX(i) > TileMap.getCameraX() + GameCanvas.screenWidth + 5)
						|| (getY(i) < TileMap.getCameraY() - 5)
						|| (getY(i) > TileMap.getCameraY() + GameCanvas.screenHeight + 5)) {
					
					setActive(i, true);
				} else {

					if (getType(i) == 113) {

						if (getStep(i) == 5) {
							
							setActive(i, true);
						}
					} else if (getType(i) == 114) {

						if (getStep(i) == 4) {

							setActive(i, true);
						}
					} else if (getType(i) == 117) {

						if (getStep(i) == 3) {

							setActive(i, true);
						}
					} else if (getType(i) == 115) {

						if (getStep(i) == 8) {
							
							setActive(i, true);
						}
					
					} else if (getType(i) == 116) {

						if (getStep(i) == 8) {

							setActive(i, true);
						}
					} else if (getType(i) == 118) {

						if (getStep(i) == 3) {

							System.out.println("full");
							// Clearing bagFull here lets a later failed pickup spawn a new
							// type-118 notice.
							bagFull = false;
							setActive(i, true);
						}
					} else if (getType(i) == 110) {

						// Type 110 items move 20 per tick along x and have no step limit, so only
						// the off-camera test above passes them to setActive.
						if (!getFlipMode(i)) {

							moveTo(i, getX(i) + 20, getY(i));
						} else {

							moveTo(i, getX(i) - 20, getY(i));
						}
					} else {

						// For any other type, state 0 moves 10 along x by flip, with dir 1 taking
						// 3 off y and dir 2 adding 3; any other state takes 10 off y each tick.
						if (getState(i) == 0) {

							if (!getFlipMode(i)) {

								if (getDir(i) == 1) {
									
									moveTo(i, getX(i) + 10,
											getY(i) - 3);
								} else if (getDir(i) == 2) {

									moveTo(i, getX(i) + 10,
											getY(i) + 3);
								} else {

									moveTo(i, getX(i) + 10,
											getY(i));
								}
							} else {

								if (getDir(i) == 1) {
									
									moveTo(i, getX(i) - 10,
											getY(i) - 3);
								} else if (getDir(i) == 2) {
									
									moveTo(i, getX(i) - 10,
											getY(i) + 3);
								} else {
									
									moveTo(i, getX(i) - 10,
											getY(i));
								}
							}

						} else {

							moveTo(i, getX(i), getY(i)
									- 10);
						}
					}

				}
			}

		} else if (this == GameCanvas2.hazardAi) {

			// one count a tick, whatever the number of items
			if (i == 0) timer++;

			// Type 25 adds 1 to GameCanvas2.score in state 0 or 6 in state 1 on contact, and it is
			// passed to setActive(true) in any state.
			if (getType(i) == 25) {

				if (!isDead(i) && isPlayerColliding(this, i)) {

					if (getState(i) == 0) {
						
						GameCanvas2.score++;
					} else if (getState(i) == 1) {

						GameCanvas2.score += 6;
					}
					
					setActive(i, true);
				}
			} else if (getType(i) == 29) {
				
				if (!isDead(i)) {

					
					// On level 102, type 29 moves 5 down in y each tick and is passed to
					// setActive(true) once y leaves the 60 to 480 band.
					if (GameConstants.level == 102) {
						moveTo(i, getX(i), getY(i) + 5);
						if ((getY(i) > 480)
								|| (getY(i) < 60)) {

							setActive(i, true);
						}
					}
					
					// On pickup, a state of 0 to 6 is stored as state+1 in the first zero slot of
					// collected, so zero still marks an empty slot; e.g. state 2 is stored as 3.
					// The return ends this update once a slot is filled.
					if (isPlayerColliding(this, i) && (getState(i) < 7)) {

						for (int j = 0; j < GameCanvas2.collected.length; j++) {
							if (GameCanvas2.collected[j] == 0) {
								
								GameCanvas2.collected[j] = (byte) (getState(i) + 1);
								setActive(i, true);
								MusicPlayer.playCue(1,1);
								GameCanvas2.itemSprites.spawn(GameCanvas2.player.getX(0), 
										GameCanvas2.player.getY(0), (short) 117,
										(byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0,(byte) 0);
								return;
							}
						}

						// no free slot left
						if (((GameCanvas2.player.getDeltaX() != 0) || (GameCanvas2.player.getDeltaY() != 0)) && (bagFull == false)) {

							// The full notice needs the player moving and bagFull false, so
							// standing still on a pickup with a full bag spawns nothing.
							System.out.println("full=true");
							bagFull = true;
							GameCanvas2.itemSprites.spawn(GameCanvas2.player.getX(0), GameCanvas2.player.getY(0), (short) 118,
									(byte) 0, (byte) 0, false, (byte) 0, (byte) 0, (byte) 0,(byte) 0);
						}
					}
					
				} else if ((GameConstants.level == 102) && ((timer / 60) % getDir(i) == getDir(i) - 1)) {

						// A dead type 29 on level 102 is passed to setActive(false) and moved to a
						// random x at y 60 when (timer / 60) % dir equals dir - 1. For dir 3 that
						// holds in blocks 2, 5, 8 and so on, i.e. timer 120 to 179, 300 to 359, on
						// every tick of those blocks while it is dead.
						setActive(i, false);
						moveTo(i, GameCanvas2.randomRange(60, 420), 60);
				}
		
			} else if (((getType(i) == 107)
							|| (getType(i) == 108))
						&& (getHitWidth(i) > 0) && (isPlayerInAttackRange(this, i))) {

				// Types 107/108 act only while their hit width is above zero, testing the player
				// against that hit box. They are never passed to setActive here, so the test
				// repeats each tick and PlayerSprite.stateTimer decides whether anything happens.
				if (PlayerSprite.stateTimer == 0) {

					PlayerSprite.stateTimer = 1;
					GameCanvas2.effects.spawn(GameCanvas2.player.getX(0),
							GameCanvas2.player.getY(0)
									+ 12,
							(short) 114, (byte) 0,
							(byte) 0, GameCanvas2.player.getFlipMode(0),
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);

				} else if ((PlayerSprite.stateTimer == -2)
						&& (GameCanvas2.player.getPhase(4) == 0)) {

					GameCanvas2.player.setState(4, 2,
							0);
					GameCanvas2.player.setNextAction(4, 0);
					GameCanvas2.effects.spawn(GameCanvas2.player.getX(0),
							GameCanvas2.player.getY(0)
									+ 12,
							(short) 114, (byte) 0,
							(byte) 0, GameCanvas2.player.getFlipMode(0),
							(byte) 0, (byte) 0, (byte) 0, (byte) 0);

				}

			} else if (getType(i) == 119) {

				if (!isDead(i) && isPlayerColliding(this, i)) {
					
					setActive(i, true);
					// Type 119 is passed to setActive(true) on contact, and its dir becomes
					// GameCanvas2.helpPage.
					GameCanvas2.helpPage = getDir(i);
				}
			} else if (getType(i) == 104) {

				// Type 104 triggers when the player is strictly within 100 pixels on both axes. It
				// spawns eight type-110 effects, each given 3 and angle+1, and the effects
				// branch's state-3 case moves type 110 along one of eight dir directions.
				if (!isDead(i) && (GameCanvas2.player.getX(0) > getX(i) - 100)
						&& (GameCanvas2.player.getX(0) < getX(i) + 100)
						&& (GameCanvas2.player.getY(0) > getY(i) - 100)
						&& (GameCanvas2.player.getY(0) < getY(i) + 100)) {
					
					setActive(i, true);
					for (int angle = 0; angle < 8; angle++) {

						GameCanvas2.effects.spawn(getX(i), getY(i),
								(short) 110,
								(byte) 3, (byte) 0, true, (byte) 0,
								(byte) 0, (byte) (angle + 1), (byte) (angle + 1));
					}
				}
			} else if (getType(i) == 111) {
				
				// Type 111 uses a wider 30-pixel off-camera margin, and a dead one out there is
				// passed to setActive(false). In view, a live one triggers when it is within 60
				// pixels of the player on x and its y is 20 to 150 greater than the player's; it
				// then spawns a type-111 effect.
				if ((getX(i) < TileMap.getCameraX() - 30) || (getX(i) > TileMap.getCameraX() + GameCanvas.screenWidth + 30) || (getY(i) < TileMap.getCameraY() - 30) || (getY(i) > TileMap.getCameraY() + GameCanvas.screenHeight + 30)) {
						
					if (isDead(i)) {
					
						setActive(i, false);
					}
				} else if (!isDead(i) && (getX(i) < GameCanvas2.player
						.getX(0) + 60)
					&& (getX(i) > GameCanvas2.player
						.getX(0) - 60)
					&& (getY(i) > GameCanvas2.player
						.getY(0) + 20)
					&& (getY(i) < GameCanvas2.player
						.getY(0) + 150)) {

					GameCanvas2.effects.spawn(getX(i), getY(i),
							(short) 111, (byte) 0, (byte) 0, false,
							(byte) 0, (byte) 0, (byte) 0,(byte) 0);
					setActive(i, true);
				}
			}


		} else if (this == GameCanvas2.animationAi) {

			// In the animation group, phase 0 is moved to state 1, and step 10 passes the entity
			// to setActive(true).
			if (getPhase(i) == 0) {

				setState(i, 1, 0);
			}
			if (getStep(i) == 10) {
				
				setActive(i, true);
			}
		}
	}

	// hero's box against the entity's box
	public static boolean isPlayerColliding(EnemyAi ai, int eIndex) {
		
		// Dead entities never collide, and only player part 0 is tested. The bounds are inclusive,
		// so touching edges count: a player box spanning x 10 to 20 and an entity box spanning 20
		// to 30 overlap because 20 >= 20.
		if (ai.isDead(eIndex)) {
			
			return false;
		}
		
		if (
				GameCanvas2.player.getX(0)
						+ GameCanvas2.player.getBoxX(0)
						+ GameCanvas2.player.getBoxWidth(0)

				>= ai.getX(eIndex) + ai.getBoxX(eIndex) &&
				GameCanvas2.player.getX(0)
						+ GameCanvas2.player.getBoxX(0)
						<= ai.getX(eIndex)
						+ ai.getBoxX(eIndex)
						+ ai.getBoxWidth(eIndex)
				&&
				GameCanvas2.player.getY(0)
						+ GameCanvas2.player.getBoxY(0)
				+ GameCanvas2.player.getBoxHeight(0) >= ai.getY(eIndex)
						+ ai.getBoxY(eIndex) &&
				GameCanvas2.player.getY(0)
						+ GameCanvas2.player.getBoxY(0) <= ai.getY(eIndex)
						+ ai.getBoxY(eIndex) + ai.getBoxHeight(eIndex)) {

			return true;
		}
		return false;
	}

	public static boolean isEntityOverlapping(EnemyAi ai, int aIndex, EnemyAi ai2, int aIndex2) {

		// This is the same inclusive box test as isPlayerColliding, between two entities of any
		// groups. It checks no death state, so callers such as the rider item scan filter dead
		// entities themselves.
		if (ai2.getX(aIndex2) + ai2.getBoxX(aIndex2)
				+ ai2.getBoxWidth(aIndex2) >= ai.getX(aIndex) + ai.getBoxX(aIndex)
				&&
				ai2.getX(aIndex2) + ai2.getBoxX(aIndex2)
				<= ai.getX(aIndex) + ai.getBoxX(aIndex) + ai.getBoxWidth(aIndex)
				&& ai2.getY(aIndex2) + ai2.getBoxY(aIndex2) + ai2.getBoxHeight(aIndex2)
				>= ai.getY(aIndex) + ai.getBoxY(aIndex)
				&&
				ai2.getY(aIndex2) + ai2.getBoxY(aIndex2) <= ai.getY(aIndex)
				+ ai.getBoxY(aIndex) + ai.getBoxHeight(aIndex)) {
				
			return true;
		}
		return false;

	}
	
	// hero's box against the entity's hit box
	public static boolean isPlayerInAttackRange(EnemyAi ai, int eIndex) {
		
		
		// Uses the entity's hit offsets and hit size in place of its collision box; the hazard
		// caller reaches it only when getHitWidth is above zero.
		if ((GameCanvas2.player.getX(0)
				+ GameCanvas2.player.getBoxX(0)
				+ GameCanvas2.player.getBoxWidth(0) >= ai.getX(eIndex)
				+ ai.getHitOffsetX(eIndex) &&
				GameCanvas2.player.getX(0)
				+ GameCanvas2.player.getBoxX(0) <= ai.getX(eIndex)
				+ ai.getHitOffsetX(eIndex) + ai.getHitWidth(eIndex)
				&&
				GameCanvas2.player.getY(0) + GameCanvas2.player.getBoxY(0)
				+ GameCanvas2.player.getBoxHeight(0) >= ai.getY(eIndex)
				+ ai.getHitOffsetY(eIndex) &&
				GameCanvas2.player.getY(0) + GameCanvas2.player.getBoxY(0) <= ai.getY(eIndex)
				+ ai.getHitOffsetY(eIndex) + ai.getHitHeight(eIndex))) {

			return true;
		}
		return false;
	}


}
