/*
 * Runs the per-frame behaviour of one entity slot, chosen by the current level and the slot's
 * type. On level 102 every slot flies a looping pattern. Elsewhere, types 101/102 trail the player
 * from above and spawn effects, 103 patrols and carries a standing player, 105/106 react when the
 * player is near, 24 reacts to item sprites and 27 lifts the player. Per-slot counters live in the
 * GameCanvas2 arrays enemyStates, enemyPhase, enemyTimer, enemyCooldown and enemyOffset. The
 * statics liftIndex, targetIndex and platformIndex record which slot currently lifts, is tracked
 * or supports the player. Landing, carrying and side blocking edit the player's part positions and
 * line state directly.
 */
import com.mroad.engine.act.TileMap;

public class Enemy extends EnemyAi {
   /**
    * Slot of the lift (type 27) currently carrying the player, or -1. The owning slot clears it
    * when idle without the player centred on it, or while it sinks.
    */
   public static int liftIndex = -1;
   /**
    * Per-slot flight waypoints for level 102, moved in place by animate and indexed by slot, so
    * animate expects slots 0 to 5.
    */
   public static int[] flightX = new int[]{60, 120, 180, 240, 300, 360};
   public static int[] flightY = new int[]{260, 260, 260, 260, 260, 260};
   /**
    * Slot most recently updated by animate or by an on-screen chaser. updateChaser sets it back to
    * -1 when that slot leaves the view or is dead.
    */
   public static int targetIndex = -1;
   /**
    * Slot the player is standing on as set by standOn, or -1 once that slot no longer supports the
    * player.
    */
   public static int platformIndex = -1;

   public Enemy(boolean flag) {
      super(flag);
   }

   /**
    * updatePart runs first for every slot. Level 102 skips the type dispatch entirely, so all its
    * slots fly via animate and can still be hit.
    */
   public void updateEntity(int index) {
      this.updatePart(index);
      if(GameConstants.level == 102) {
         this.animate(index);
         this.handleHit(index);
      } else {
         if(this.getType(index) == 101 || this.getType(index) == 102) {
            this.updateChaser(index);
            // resetSpring runs before handleHit at the end, so a counter it zeroes is counted as a
            // kill in this same update.
            this.resetSpring(index);
         } else if(this.getType(index) == 103) {
            this.standOn(this, index);
            this.updateWalker(index);
            this.resetSpring(index);
         } else if(this.getType(index) == 105) {
            this.updateShooter(index);
            this.standOn(this, index);
            this.resetSpring(index);
         } else if(this.getType(index) == 106) {
            this.updateShooter(index);
            this.standOn(this, index);
            this.resetSpring(index);
         } else if(this.getType(index) == 24) {
            this.standOn(this, index);
            if(!this.isDead(index)) {
               // Scans every item-sprite slot. A live overlapping item is flagged via setActive(i,
               // true) together with this slot and effect 113 is spawned. Where the item slot is
               // dead, the effects entry with the same index i is tested instead, and an
               // overlapping type-110 effect is flagged with effect 114 spawned. Either hit
               // returns at once, skipping resetSpring and handleHit.
               for(int i = 0; i < GameCanvas2.itemSprites.getCount(); ++i) {
                  if(!GameCanvas2.itemSprites.isDead(i)) {
                     if(isEntityOverlapping(this, index, GameCanvas2.itemSprites, i)) {
                        MusicPlayer.playCue(0, 1);
                        this.setActive(index, true);
                        GameCanvas2.itemSprites.setActive(i, true);
                        GameCanvas2.effects.spawn(this.getX(index), this.getY(index), (short)113, (byte)0, (byte)0, this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
                        return;
                     }
                  } else if(!GameCanvas2.effects.isDead(i) && GameCanvas2.effects.getType(i) == 110 && isEntityOverlapping(this, index, GameCanvas2.effects, i)) {
                     GameCanvas2.effects.setActive(i, true);
                     GameCanvas2.effects.spawn(this.getX(index), this.getY(index), (short)114, (byte)0, (byte)0, this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
                     return;
                  }
               }
            }

            this.resetSpring(index);
         } else if(this.getType(index) == 27) {
            // Lift: carries the player upward while standing on it, then sinks back
            if(GameCanvas2.enemyStates[index] == 0) {
               // Idle (counter 0): the lift starts only when the player overlaps it with x within
               // 4 px either side of the lift's x. It then moves up 4 px and the counter becomes
               // 1.
               if(isPlayerColliding(this, index)) {
                  if(GameCanvas2.player.getX(0) > this.getX(index) - 4 && GameCanvas2.player.getX(0) < this.getX(index) + 4) {
                     GameCanvas2.enemyStates[index] = 1;
                     this.setPosition(index, this.getX(index), this.getY(index) - 4);
                     // Snaps the player's feet to the lift's hitbox top: y = liftY +
                     // liftHitOffsetY - (playerHitOffsetY + playerHitHeight). The other player
                     // parts then copy part 0's position.
                     GameCanvas2.player.setPosition(0, this.getX(index), this.getY(index) + this.getHitOffsetY(index) - (GameCanvas2.player.getHitOffsetY(0) + GameCanvas2.player.getHitHeight(0)));

                     for(int i = 1; i < GameCanvas2.player.getCount(); ++i) {
                        GameCanvas2.player.setPosition(i, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0));
                     }

                     liftIndex = index;
                  } else if(liftIndex == index) {
                     liftIndex = -1;
                  }
               } else if(liftIndex == index) {
                  liftIndex = -1;
               }
            } else if(GameCanvas2.enemyStates[index] > 0) {
               // Rising: the counter equals the number of 4 px steps taken and stops at
               // getTileX*4. For example, tileX 3 gives 12 steps, 48 px.
               if(GameCanvas2.enemyStates[index] < this.getTileX(index) * 4) {
                  GameCanvas2.enemyStates[index]++;
                  this.setPosition(index, this.getX(index), this.getY(index) - 4);
                  GameCanvas2.player.setPosition(0, this.getX(index), this.getY(index) + this.getHitOffsetY(index) - (GameCanvas2.player.getHitOffsetY(0) + GameCanvas2.player.getHitHeight(0)));

                  for(int i = 1; i < GameCanvas2.player.getCount(); ++i) {
                     GameCanvas2.player.setPosition(i, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0));
                  }
               }

               if(!isPlayerColliding(this, index)) {
                  // Negating the step count makes the sink branch take exactly as many 4 px steps
                  // back down. For example, leaving at 7 becomes -7, giving seven frames down, 28
                  // px, to the start.
                  GameCanvas2.enemyStates[index] = (byte)(-GameCanvas2.enemyStates[index]);
               }

               // Runs on every positive-counter frame, including the one where the player steps
               // off and after the step limit is reached.
               GameCanvas2.line.state = 0;
               liftIndex = index;
            } else if(GameCanvas2.enemyStates[index] < 0) {
               this.setPosition(index, this.getX(index), this.getY(index) + 4);
               GameCanvas2.enemyStates[index]++;
               if(liftIndex == index) {
                  liftIndex = -1;
               }
            }

            // The lift also acts as a platform via standOn, then returns, so handleHit never
            // applies to lifts.
            this.standOn(this, index);
            return;
         }

         // Reached by every type except 27 and a type-24 slot that returned after a hit. Types
         // without a branch still take item hits here.
         this.handleHit(index);
      }
   }

   /**
    * When the player's actionFlags[3] is positive and player part 6 overlaps this slot while its
    * counter is positive, the counter is zeroed. The following handleHit in updateEntity then
    * counts a kill.
    */
   private void resetSpring(int index) {
      if(GameCanvas2.player.actionFlags[3] > 0 && GameCanvas2.enemyStates[index] > 0 && collidesWithPlayer(this, index)) {
         GameCanvas2.enemyStates[index] = 0;
      }

   }

   /**
    * Axis-aligned overlap of player part 6's hitbox with the slot's hitbox, where touching edges
    * count (>= and <=). A part 6 right edge at 100 and a slot left edge at 100 overlap. A dead
    * slot never collides.
    */
   public static boolean collidesWithPlayer(EnemyAi enemy, int index) {
      return enemy.isDead(index)?false:GameCanvas2.player.getX(6) + GameCanvas2.player.getHitOffsetX(6) + GameCanvas2.player.getHitWidth(6) >= enemy.getX(index) + enemy.getHitOffsetX(index) && GameCanvas2.player.getX(6) + GameCanvas2.player.getHitOffsetX(6) <= enemy.getX(index) + enemy.getHitOffsetX(index) + enemy.getHitWidth(index) && GameCanvas2.player.getY(6) + GameCanvas2.player.getHitOffsetY(6) + GameCanvas2.player.getHitHeight(6) >= enemy.getY(index) + enemy.getHitOffsetY(index) && GameCanvas2.player.getY(6) + GameCanvas2.player.getHitOffsetY(6) <= enemy.getY(index) + enemy.getHitOffsetY(index) + enemy.getHitHeight(index);
   }

   /**
    * enemyStates acts as hit points here. Each live item sprite overlapping the slot takes 3 and
    * is flagged via setActive(i, true), so several items in one frame stack. From 10, the value it
    * is refilled to on a kill, hits go 10, 7, 4, 1, -2, dying on the fourth.
    */
   private void handleHit(int index) {
      if(!this.isDead(index)) {
         for(int i = 0; i < GameCanvas2.itemSprites.getCount(); ++i) {
            if(!GameCanvas2.itemSprites.isDead(i) && isEntityOverlapping(this, index, GameCanvas2.itemSprites, i)) {
               GameCanvas2.enemyStates[index] = (byte)(GameCanvas2.enemyStates[index] - 3);
               GameCanvas2.itemSprites.setActive(i, true);
               GameCanvas2.effects.spawn(this.getX(index), this.getY(index) - 15, (short)113, (byte)0, (byte)0, this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
               // Each type switches to its own reacting state only if not already in it. Type 106
               // maps states 0 to 2 onto 4 to 6 and state 3 onto 4, leaving 4 and above alone.
               if(this.getType(index) == 101) {
                  if(this.getState(index) != 1) {
                     this.setState(index, 1, 0);
                  }
               } else if(this.getType(index) == 102) {
                  if(this.getState(index) != 1) {
                     this.setState(index, 1, 0);
                  }
               } else if(this.getType(index) == 103) {
                  if(this.getState(index) != 3) {
                     this.setState(index, 3, 0);
                  }
               } else if(this.getType(index) == 105) {
                  if(this.getState(index) != 2) {
                     this.setState(index, 2, 0);
                  }
               } else if(this.getType(index) == 106) {
                  if(this.getState(index) < 3) {
                     this.setState(index, this.getState(index) + 4, 0);
                  } else if(this.getState(index) == 3) {
                     this.setState(index, 4, 0);
                  }
               }
            }
         }

         // On a kill the counter is refilled to 10 for reuse. Level 102 slots are also moved to
         // (0,0) and their flag set back to false.
         if(GameCanvas2.enemyStates[index] <= 0) {
            GameCanvas2.killCount++;
            GameCanvas2.effects.spawn(GameCanvas2.player.getX(0) + 33, GameCanvas2.player.getY(0) - 25, (short)29, (byte)7, (byte)0, true, (byte)0, (byte)0, (byte)0, (byte)0);
            GameCanvas2.enemyStates[index] = 10;
            this.setActive(index, true);
            if(GameConstants.level == 102) {
               this.setPosition(index, 0, 0);
               this.setActive(index, false);
            }

            MusicPlayer.playCue(0, 1);
            // Types other than 101/102 get the effect at the hitbox bottom. 101/102 get it 15 px
            // above their origin, like the per-hit effect.
            if(this.getType(index) != 101 && this.getType(index) != 102) {
               GameCanvas2.effects.spawn(this.getX(index), this.getY(index) + this.getHitOffsetY(index) + this.getHitHeight(index), (short)113, (byte)0, (byte)0, this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
            } else {
               GameCanvas2.effects.spawn(this.getX(index), this.getY(index) - 15, (short)113, (byte)0, (byte)0, this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
            }
         }

      }
   }

   private void updateShooter(int index) {
      if(!this.isDead(index)) {
         if(this.getType(index) == 105) {
            // Type 105 engages when the player is within 150 px horizontally and between 60 px
            // above and 20 px below it. It faces the player, flipped when the player is to its
            // left, and spawns a type-110 effect 32 px out on that side whenever its frame is 3.
            if(GameCanvas2.player.getX(0) > this.getX(index) - 150 && GameCanvas2.player.getX(0) < this.getX(index) + 150 && GameCanvas2.player.getY(0) > this.getY(index) - 60 && GameCanvas2.player.getY(0) < this.getY(index) + 20) {
               if(this.getX(index) > GameCanvas2.player.getX(0)) {
                  this.setFacing(index, true);
               } else {
                  this.setFacing(index, false);
               }

               if(this.getState(index) == 0) {
                  this.setState(index, 1, 0);
               }

               if(this.isFlipped(index)) {
                  if(this.getFrame(index) == 3) {
                     GameCanvas2.effects.spawn(this.getX(index) - 32, this.getY(index) - 17, (short)110, (byte)3, (byte)0, true, (byte)0, (byte)0, (byte)2, (byte)2);
                  }
               } else if(this.getFrame(index) == 3) {
                  GameCanvas2.effects.spawn(this.getX(index) + 32, this.getY(index) - 17, (short)110, (byte)3, (byte)0, true, (byte)0, (byte)0, (byte)1, (byte)1);
               }
            } else if(this.getState(index) == 1) {
               // Losing the player only returns state 1 to 0; other states are kept.
               this.setState(index, 0, 0);
            }
         } else if(this.getType(index) == 106) {
            // Type 106 engages when the player is within 150 px horizontally and anywhere above it
            // (smaller y). Beyond a 20 px dead zone it picks state 0 for a player to its left, 2
            // to its right, and 1 in between. State 4 is never overridden here.
            if(GameCanvas2.player.getX(0) > this.getX(index) - 150 && GameCanvas2.player.getX(0) < this.getX(index) + 150 && GameCanvas2.player.getY(0) < this.getY(index)) {
               if(this.getX(index) > GameCanvas2.player.getX(0) + 20) {
                  if(this.getState(index) != 0 && this.getState(index) != 4) {
                     this.setState(index, 0, 0);
                  }
               } else if(this.getX(index) < GameCanvas2.player.getX(0) - 20) {
                  if(this.getState(index) != 2 && this.getState(index) != 4) {
                     this.setState(index, 2, 0);
                  }
               } else if(this.getState(index) != 1 && this.getState(index) != 4) {
                  this.setState(index, 1, 0);
               }

               // Frames 3, 7 and 10 each spawn one effect at a different offset, so one pass
               // through them yields three.
               if(this.getFrame(index) == 3) {
                  GameCanvas2.effects.spawn(this.getX(index) - 30, this.getY(index) - 60, (short)110, (byte)3, (byte)0, true, (byte)0, (byte)0, (byte)4, (byte)4);
               } else if(this.getFrame(index) == 7) {
                  GameCanvas2.effects.spawn(this.getX(index) + 15, this.getY(index) - 70, (short)110, (byte)3, (byte)0, true, (byte)0, (byte)0, (byte)6, (byte)6);
               } else if(this.getFrame(index) == 10) {
                  GameCanvas2.effects.spawn(this.getX(index) + 55, this.getY(index) - 60, (short)110, (byte)3, (byte)0, true, (byte)0, (byte)0, (byte)7, (byte)7);
               }
            } else if(this.getState(index) < 3) {
               // Out of range, states below 3 fall back to 3.
               this.setState(index, 3, 0);
            }
         }

      }
   }

   /**
    * State 0 moves straight to 1. State 1 patrols, and state 2 is entered after touching the
    * player.
    */
   private void updateWalker(int index) {
      if(this.getState(index) == 0) {
         this.setState(index, 1, 0);
      } else {
         int tile;
         if(this.getState(index) == 1) {
            // Moving right, the walker turns when isBottomRightBlocked is false for it, or when
            // the tile 20 px above its y at its leading edge is 21. Moving left uses
            // isBottomLeftBlocked and tile 20.
            if(this.getVelX(index) > 0) {
               if(!GameCanvas2.player.isBottomRightBlocked(this, index)) {
                  this.setFacing(index, !this.isFlipped(index));
               }

               tile = TileMap.getTileAt(this.getX(index) + this.getHitOffsetX(index) + this.getHitWidth(index), this.getY(index) - 20);
               if(tile == 21) {
                  this.setFacing(index, !this.isFlipped(index));
               }
            } else {
               if(!GameCanvas2.player.isBottomLeftBlocked(this, index)) {
                  this.setFacing(index, !this.isFlipped(index));
               }

               tile = TileMap.getTileAt(this.getX(index) + this.getHitOffsetX(index), this.getY(index) - 20);
               if(tile == 20) {
                  this.setFacing(index, !this.isFlipped(index));
               }
            }

            // Contact counts only when the player's feet are below the walker's hitbox top. It
            // then moves PlayerSprite.stateTimer from 0 to 1, or at -2 puts player part 4 into
            // state 2 with next action 0, and the walker enters state 2.
            if(GameCanvas2.player.getY(0) + GameCanvas2.player.getHitOffsetY(0) + GameCanvas2.player.getHitHeight(0) > this.getY(index) + this.getHitOffsetY(index) && isPlayerColliding(this, index)) {
               if(PlayerSprite.stateTimer == 0) {
                  PlayerSprite.stateTimer = 1;
               } else if(PlayerSprite.stateTimer == -2) {
                  if(GameCanvas2.player.getState(4) == 0) {
                     GameCanvas2.player.setState(4, 2, 0);
                  }

                  GameCanvas2.player.setNextAction(4, 0);
               }

               this.setState(index, 2, 0);
            }
         } else if(this.getState(index) == 2) {
            // State 2 does not turn; the same edge and tile tests return it to state 1 instead.
            if(this.getVelX(index) > 0) {
               if(!GameCanvas2.player.isBottomRightBlocked(this, index)) {
                  this.setState(index, 1, 0);
               }

               tile = TileMap.getTileAt(this.getX(index) + this.getHitOffsetX(index) + this.getHitWidth(index), this.getY(index) - 20);
               if(tile == 21) {
                  this.setState(index, 1, 0);
               }
            } else {
               tile = TileMap.getTileAt(this.getX(index) + this.getHitOffsetX(index), this.getY(index) - 20);
               if(tile == 20) {
                  this.setState(index, 1, 0);
               }

               if(!GameCanvas2.player.isBottomLeftBlocked(this, index)) {
                  this.setState(index, 1, 0);
               }
            }
         }

      }
   }

   /**
    * The waypoint sweeps x by 4 px per frame between below 40 and above 440, while the slot chases
    * it by up to 16 px per axis. Sweeps alternate with y growing by 1 and shrinking by 1 per
    * frame, so the path loops. From x 36 to 444 takes 102 frames, dropping 102 px lower and later
    * rising back.
    */
   private void animate(int index) {
      targetIndex = index;
      if(GameCanvas2.enemyPhase[index] == 0) {
         flightX[index] -= 4;
         int[] target = this.stepTowardBy16(this.getX(index), this.getY(index), flightX[index], flightY[index]);
         this.setPosition(index, target[0], target[1]);
         if(flightX[index] < 40) {
            GameCanvas2.enemyPhase[index] = 1;
         }

         // In every phase, type 101 is flipped when heading left and 102 when heading right.
         if(this.getType(index) == 101) {
            this.setFacing(index, true);
         } else if(this.getType(index) == 102) {
            this.setFacing(index, false);
         }
      } else if(GameCanvas2.enemyPhase[index] == 1) {
         flightX[index] += 4;
         flightY[index]++;
         int[] target = this.stepTowardBy16(this.getX(index), this.getY(index), flightX[index], flightY[index]);
         this.setPosition(index, target[0], target[1]);
         if(flightX[index] > 440) {
            GameCanvas2.enemyPhase[index] = 2;
         }

         if(this.getType(index) == 101) {
            this.setFacing(index, false);
         } else if(this.getType(index) == 102) {
            this.setFacing(index, true);
         }
      } else if(GameCanvas2.enemyPhase[index] == 2) {
         flightX[index] -= 4;
         int[] target = this.stepTowardBy16(this.getX(index), this.getY(index), flightX[index], flightY[index]);
         this.setPosition(index, target[0], target[1]);
         if(flightX[index] < 40) {
            GameCanvas2.enemyPhase[index] = 3;
         }

         if(this.getType(index) == 101) {
            this.setFacing(index, true);
         } else if(this.getType(index) == 102) {
            this.setFacing(index, false);
         }
      } else if(GameCanvas2.enemyPhase[index] == 3) {
         flightX[index] += 4;
         flightY[index]--;
         int[] target = this.stepTowardBy16(this.getX(index), this.getY(index), flightX[index], flightY[index]);
         this.setPosition(index, target[0], target[1]);
         if(flightX[index] > 440) {
            GameCanvas2.enemyPhase[index] = 0;
         }

         if(this.getType(index) == 101) {
            this.setFacing(index, false);
         } else if(this.getType(index) == 102) {
            this.setFacing(index, true);
         }
      }

      if(!this.isDead(index)) {
         // enemyTimer cycles through 0 to 30 (31 frames). A slot spawns when the timer equals
         // 3*index + 1, e.g. slot 0 at 1 and slot 5 at 16, so slots fire staggered by 3 frames.
         GameCanvas2.enemyTimer[index]++;
         if(GameCanvas2.enemyTimer[index] > 30) {
            GameCanvas2.enemyTimer[index] = 0;
         }

         if(GameCanvas2.enemyTimer[index] / 3 == index && GameCanvas2.enemyTimer[index] % 3 == 1) {
            if(this.getType(index) == 102) {
               GameCanvas2.effects.spawn(this.getX(index), this.getY(index) + 52, (short)110, (byte)1, (byte)1, false, (byte)0, (byte)0, (byte)0, (byte)0);
            } else if(this.getType(index) == 101) {
               GameCanvas2.effects.spawn(this.getX(index), this.getY(index) + 52, (short)110, (byte)2, (byte)2, false, (byte)0, (byte)0, (byte)0, (byte)0);
            }
         }
      }

   }

   private void updateChaser(int index) {
      if(!this.isDead(index)) {
         // Behaviour runs only while the slot is within 30 px outside the camera view.
         if(this.getX(index) >= TileMap.getCameraX() - 30 && this.getX(index) <= TileMap.getCameraX() + GameCanvas.screenWidth + 30 && this.getY(index) >= TileMap.getCameraY() - 30 && this.getY(index) <= TileMap.getCameraY() + GameCanvas.screenHeight + 30) {
            targetIndex = index;
            // More than 70 px above the player, a zero cooldown starts a count: up (1) when within
            // 40 px horizontally, down (-1) otherwise. Closer than 70 px vertically, the count is
            // reset to 0.
            if(this.getY(index) < GameCanvas2.player.getY(0) - 70) {
               if(this.getX(index) <= GameCanvas2.player.getX(0) - 40 || this.getX(index) >= GameCanvas2.player.getX(0) + 40) {
                  if(GameCanvas2.enemyCooldown[index] == 0) {
                     GameCanvas2.enemyCooldown[index] = -1;
                  }
               } else if(GameCanvas2.enemyCooldown[index] == 0) {
                  GameCanvas2.enemyCooldown[index] = 1;
               }

               // The upward count runs until it passes 45 and then resets. At 2, 5 and 8 it spawns
               // a type-110 effect 52 px below, and at 8 it bumps enemyTimer. After three such
               // counts from 0, enemyTimer becomes -1, which stops the drops and selects
               // returnHome.
               if(GameCanvas2.enemyCooldown[index] > 0) {
                  GameCanvas2.enemyCooldown[index]++;
                  if(GameCanvas2.enemyCooldown[index] > 45) {
                     GameCanvas2.enemyCooldown[index] = 0;
                  }

                  if(GameCanvas2.enemyTimer[index] >= 0) {
                     if(GameCanvas2.enemyCooldown[index] == 2 || GameCanvas2.enemyCooldown[index] == 5 || GameCanvas2.enemyCooldown[index] == 8) {
                        if(this.getType(index) == 102) {
                           GameCanvas2.effects.spawn(this.getX(index), this.getY(index) + 52, (short)110, (byte)1, (byte)1, false, (byte)0, (byte)0, (byte)0, (byte)0);
                        } else if(this.getType(index) == 101) {
                           GameCanvas2.effects.spawn(this.getX(index), this.getY(index) + 52, (short)110, (byte)2, (byte)2, false, (byte)0, (byte)0, (byte)0, (byte)0);
                        }
                     }

                     if(GameCanvas2.enemyCooldown[index] == 8) {
                        GameCanvas2.enemyTimer[index]++;
                        if(GameCanvas2.enemyTimer[index] >= 3) {
                           GameCanvas2.enemyTimer[index] = -1;
                        }
                     }
                  }
               } else if(GameCanvas2.enemyCooldown[index] < 0) {
                  // The downward count mirrors this down past -45, spawning at -2, -5 and -8 12 px
                  // to the side and 32 px down, with no volley limit. Type 102 uses the opposite
                  // side and flip flag from 101.
                  GameCanvas2.enemyCooldown[index]--;
                  if(GameCanvas2.enemyCooldown[index] < -45) {
                     GameCanvas2.enemyCooldown[index] = 0;
                  }

                  if(GameCanvas2.enemyCooldown[index] == -2 || GameCanvas2.enemyCooldown[index] == -5 || GameCanvas2.enemyCooldown[index] == -8) {
                     if(this.getType(index) == 101) {
                        if(this.isFlipped(index)) {
                           GameCanvas2.effects.spawn(this.getX(index) - 12, this.getY(index) + 32, (short)110, (byte)0, (byte)0, this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
                        } else {
                           GameCanvas2.effects.spawn(this.getX(index) + 12, this.getY(index) + 32, (short)110, (byte)0, (byte)0, this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
                        }
                     } else if(this.getType(index) == 102) {
                        if(this.isFlipped(index)) {
                           GameCanvas2.effects.spawn(this.getX(index) + 12, this.getY(index) + 32, (short)110, (byte)0, (byte)0, !this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
                        } else {
                           GameCanvas2.effects.spawn(this.getX(index) - 12, this.getY(index) + 32, (short)110, (byte)0, (byte)0, !this.isFlipped(index), (byte)0, (byte)0, (byte)0, (byte)0);
                        }
                     }
                  }
               }
            } else {
               GameCanvas2.enemyCooldown[index] = 0;
            }

            // An enemyTimer of -1 selects returnHome instead of trailing the player.
            if(GameCanvas2.enemyTimer[index] == -1) {
               this.returnHome(index);
            } else {
               this.followPlayer(index);
            }
         } else if(targetIndex == index) {
            // Leaving the view while alive clears the tracked slot and flags it via
            // setActive(index, true).
            targetIndex = -1;
            this.setActive(index, true);
         }
      } else {
         if(targetIndex == index) {
            targetIndex = -1;
         }

         // Respawn at the home tile once it is outside the visible area
         if(this.getTileX(index) * 16 < TileMap.getCameraX() - 30 || this.getTileX(index) * 16 > TileMap.getCameraX() + GameCanvas.screenWidth + 30 || this.getTileY(index) * 16 < TileMap.getCameraY() - 30 || this.getTileY(index) * 16 > TileMap.getCameraY() + GameCanvas.screenHeight + 30) {
            this.setActive(index, false);
            this.setPosition(index, this.getTileX(index) * 16, this.getTileY(index) * 16);
         }
      }

   }

   /**
    * enemyOffset swings by 3 per frame between just past +40 and just past -40, e.g. 0, 3, ... 42,
    * then down to -42. The slot moves 3 px per axis toward the player's x plus that offset, 120 px
    * above the player.
    */
   private void followPlayer(int index) {
      if(GameCanvas2.enemyPhase[index] == 0) {
         GameCanvas2.enemyOffset[index] += 3;
         if(GameCanvas2.enemyOffset[index] > 40) {
            GameCanvas2.enemyPhase[index] = 1;
         }
      } else if(GameCanvas2.enemyPhase[index] == 1) {
         GameCanvas2.enemyOffset[index] -= 3;
         if(GameCanvas2.enemyOffset[index] < -40) {
            GameCanvas2.enemyPhase[index] = 0;
         }
      }

      int[] step = this.stepToward(this.getX(index), this.getY(index), GameCanvas2.player.getX(0) + GameCanvas2.enemyOffset[index], GameCanvas2.player.getY(0) - 120);
      this.setPosition(index, step[0], step[1]);
      // Facing mirrors between types: 101 is flipped when that target point is to its left, and
      // 102 the opposite.
      if(this.getType(index) == 101) {
         if(this.getX(index) > GameCanvas2.player.getX(0) + GameCanvas2.enemyOffset[index]) {
            this.setFacing(index, true);
         } else {
            this.setFacing(index, false);
         }
      } else if(this.getType(index) == 102) {
         if(this.getX(index) > GameCanvas2.player.getX(0) + GameCanvas2.enemyOffset[index]) {
            this.setFacing(index, false);
         } else {
            this.setFacing(index, true);
         }
      }

   }

   private void returnHome(int index) {
      // Heads 3 px per axis toward (-100, -100), away from the view, until updateChaser's
      // visibility test stops updating it.
      int[] step = this.stepToward(this.getX(index), this.getY(index), -100, -100);
      this.setPosition(index, step[0], step[1]);
      if(this.getType(index) == 101) {
         this.setFacing(index, true);
      } else if(this.getType(index) == 102) {
         this.setFacing(index, false);
      }

   }

   // Moves each coordinate up to 3 units toward the target
   private int[] stepToward(int x, int y, int targetX, int targetY) {
      int[] result = new int[]{-100, -100};
      // Within 3 of the target a coordinate snaps to it, so it never overshoots: toward 10, x 20
      // gives 17 and x 12 gives 10.
      if(x > targetX + 3) {
         result[0] = x - 3;
      } else if(x < targetX - 3) {
         result[0] = x + 3;
      } else {
         result[0] = targetX;
      }

      if(y > targetY + 3) {
         result[1] = y - 3;
      } else if(y < targetY - 3) {
         result[1] = y + 3;
      } else {
         result[1] = targetY;
      }

      return result;
   }

   // Moves each coordinate up to 16 units toward the target
   private int[] stepTowardBy16(int x, int y, int targetX, int targetY) {
      byte step = 16;
      int[] result = new int[]{-100, -100};
      // Same rule with a step of 16: toward 60, x 100 gives 84 and x 70 gives 60.
      if(x > targetX + step) {
         result[0] = x - step;
      } else if(x < targetX - step) {
         result[0] = x + step;
      } else {
         result[0] = targetX;
      }

      if(y > targetY + step) {
         result[1] = y - step;
      } else if(y < targetY - step) {
         result[1] = y + step;
      } else {
         result[1] = targetY;
      }

      return result;
   }

   /**
    * Resolves player contact with a solid slot: landing from above, staying on top and being
    * carried, and being pushed out of either side. platformIndex changes only when this slot gains
    * or loses support.
    */
   public void standOn(EnemyAi enemy, int index) {
      if(isPlayerColliding(enemy, index)) {
         int i;
         // Landing needs the player falling with its feet, before this frame's deltaY, above the
         // slot's hitbox top. The feet snap to that top, the player gets state 7 and next action
         // 6, and the line is set 13 px above the player with part 1 at the player's position.
         if(GameCanvas2.player.getDeltaY() > 0) {
            if(GameCanvas2.player.getY(0) + GameCanvas2.player.getHitOffsetY(0) + GameCanvas2.player.getHitHeight(0) - GameCanvas2.player.getDeltaY() < enemy.getY(index) + enemy.getHitOffsetY(index)) {
               GameCanvas2.player.setPosition(0, GameCanvas2.player.getX(0), enemy.getY(index) + enemy.getHitOffsetY(index) - (GameCanvas2.player.getHitOffsetY(0) + GameCanvas2.player.getHitHeight(0)));
               GameCanvas2.player.setState(0, 7, 0);
               GameCanvas2.player.setNextAction(0, 6);
               LineWalker.lineState = -2;
               GameCanvas2.line.position[0] = GameCanvas2.player.getX(0);
               GameCanvas2.line.position[1] = GameCanvas2.player.getY(0) - 13;
               GameCanvas2.player.setPosition(1, GameCanvas2.line.position[0], GameCanvas2.line.position[1] + 13);
               if(GameCanvas2.line.state != 0) {
                  GameCanvas2.line.progress = 0;
                  GameCanvas2.line.state = 0;
               }

               if(GameCanvas2.player.actionFlags[2] == 1) {
                  GameCanvas2.player.actionFlags[2] = 0;
               }

               platformIndex = index;
               // A type-103 walker carries every player part by its own velX on each frame the
               // player lands on or stands on it.
               if(enemy.getType(index) == 103) {
                  for(i = 0; i < GameCanvas2.player.getCount(); ++i) {
                     GameCanvas2.player.setPosition(i, GameCanvas2.player.getX(i) + enemy.getVelX(index), GameCanvas2.player.getY(i));
                  }
               }
            } else if(platformIndex == index) {
               platformIndex = -1;
            }
         } else if(GameCanvas2.player.getY(0) + GameCanvas2.player.getHitOffsetY(0) + GameCanvas2.player.getHitHeight(0) == enemy.getY(index) + enemy.getHitOffsetY(index)) {
            // Not falling, with feet exactly on the top edge, counts as still standing. One pixel
            // off clears support instead.
            platformIndex = index;
            if(enemy.getType(index) == 103) {
               for(i = 0; i < GameCanvas2.player.getCount(); ++i) {
                  GameCanvas2.player.setPosition(i, GameCanvas2.player.getX(i) + enemy.getVelX(index), GameCanvas2.player.getY(i));
               }
            }
         } else if(platformIndex == index) {
            platformIndex = -1;
         }

         // Side pushes skip lifts (27) and apply only when the player's feet are at least 5 px
         // below the slot's top, so a player standing on it is not shoved sideways.
         if(enemy.getType(index) != 27) {
            if(GameCanvas2.player.getY(0) + GameCanvas2.player.getHitOffsetY(0) + GameCanvas2.player.getHitHeight(0) >= enemy.getY(index) + enemy.getHitOffsetY(index) + 5) {
               if(GameCanvas2.player.getDeltaX() < 0) {
                  // Moving left with the player's left edge inside the last 8 px before the slot's
                  // right edge puts it on that edge: for a hitbox of 100 to 132, a left edge at
                  // 128 becomes 132. Moving right mirrors this on the left edge, and the line and
                  // other parts follow part 0.
                  if(GameCanvas2.player.getX(0) + GameCanvas2.player.getHitOffsetX(0) > enemy.getX(index) + enemy.getHitOffsetX(index) + enemy.getHitWidth(index) - 8 && GameCanvas2.player.getX(0) + GameCanvas2.player.getHitOffsetX(0) < enemy.getX(index) + enemy.getHitOffsetX(index) + enemy.getHitWidth(index)) {
                     GameCanvas2.player.setPosition(0, enemy.getX(index) + enemy.getHitOffsetX(index) + enemy.getHitWidth(index) - GameCanvas2.player.getHitOffsetX(0), GameCanvas2.player.getY(0));
                     GameCanvas2.line.position[0] = GameCanvas2.player.getX(0);
                     GameCanvas2.line.position[1] = GameCanvas2.player.getY(0) - 13;

                     for(i = 1; i < GameCanvas2.player.getCount(); ++i) {
                        GameCanvas2.player.setPosition(i, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0));
                     }
                  }
               } else if(GameCanvas2.player.getDeltaX() > 0 && GameCanvas2.player.getX(0) + GameCanvas2.player.getHitOffsetX(0) + GameCanvas2.player.getHitWidth(0) < enemy.getX(index) + enemy.getHitOffsetX(index) + 8 && GameCanvas2.player.getX(0) + GameCanvas2.player.getHitOffsetX(0) + GameCanvas2.player.getHitWidth(0) > enemy.getX(index) + enemy.getHitOffsetX(index)) {
                  GameCanvas2.player.setPosition(0, enemy.getX(index) + enemy.getHitOffsetX(index) - GameCanvas2.player.getHitOffsetX(0) - GameCanvas2.player.getHitWidth(0), GameCanvas2.player.getY(0));
                  GameCanvas2.line.position[0] = GameCanvas2.player.getX(0);
                  GameCanvas2.line.position[1] = GameCanvas2.player.getY(0) - 13;

                  for(i = 1; i < GameCanvas2.player.getCount(); ++i) {
                     GameCanvas2.player.setPosition(i, GameCanvas2.player.getX(0), GameCanvas2.player.getY(0));
                  }
               }
            }

         }
      } else if(platformIndex == index) {
         platformIndex = -1;
      }

   }
}
