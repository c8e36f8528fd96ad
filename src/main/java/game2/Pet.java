/*
 * Drives an actor that follows a master Player, wanders near it, and on command attacks a list of
 * targets. update and battleUpdate run once per tick and change shared fields. state3 picks the
 * behaviour: 0 wander, 1 follow a trail of waypoints, 2 attack, 3 walk straight back, 4 stand, 6
 * approach the player. moving, direction3, flip and frameIndex feed the two draw methods. onRoute
 * or onSelect switch to attacking, after which chaseTargets closes in, applies the hits and drops
 * to state 4.
 */
package game2;

import b.code.main.GameMain;

public final class Pet extends Actor2 {
   /**
    * Per-tick displacement added to the position unless state3 is 2; only the wander state sets it
    * to non-zero values.
    */
   private int velocityX;
   private int velocityY;
   /**
    * Set once the attack has reached its target or has none; while true the attack pose is drawn,
    * stomp stops decaying, and chaseTargets counts wait toward the hit.
    */
   private boolean lost;
   private int ticks;
   private byte frameIndex;
   private Player master;
   private int sightRange;
   private int targetX;
   private int targetY;
   private int homeX;
   private int homeY;
   private int speed4;
   private int goalX;
   private int goalY;
   /**
    * Random tick budget for wandering: a walk stops after waitLimit ticks and a pause after half
    * of it.
    */
   private int waitLimit;
   /**
    * Sub-phase of wandering: 0 while paused, 1 while walking.
    */
   private byte phase3;
   private byte state3;
   private byte frameTick;
   /**
    * Animation action passed to frameAt: 0 while stopped, 2 while moving; drawing and advanceFrame
    * substitute 3 for the attack pose.
    */
   private byte moving;
   private int swing;
   private int swingStep = 6;
   private int wait;
   /**
    * Trail of Particle points dropped at the master's position while following; the head is the
    * next goal.
    */
   private ObjectList wayPoints = new ObjectList("Pet wayPoint");
   /**
    * Position of the last dropped waypoint; a new one is added only once the master is more than
    * 40 away from it.
    */
   private int trailX;
   private int trailY;
   private byte lastState;
   /**
    * Attack victims, set by onRoute. amounts runs parallel to them, so it needs at least one entry
    * per target because chaseTargets indexes both with the same index.
    */
   private ObjectList targets = new ObjectList();
   private int[] amounts;
   /**
    * Selects which hit visuals chaseTargets produces, from 0 to 6.
    */
   private byte mode;
   private byte direction3 = 0;
   /**
    * Extra parameter passed to drawFrame by draw. It climbs while an elevated pet chases or holds
    * a hit and decays by 3 per update otherwise.
    */
   private short stomp;
   private byte flip = 0;
   private int typeId;
   /**
    * Distance at which chasing stops and the hit countdown begins; it starts at 30 and onRoute
    * overrides it.
    */
   private short awareRange;
   /**
    * Counts follow-state ticks with an empty trail; past 20 the pet goes back to wandering.
    */
   private int idleTicks;

   static {
      // Registers class id 48 and runs cinitclone when the class is loaded.
      Static.regClass(48);
      cinitclone();
   }

   public static void cinitclone() {
      new PetSupport();
      byte[] table = new byte[6];
      table[0] = 2;
      table[1] = 1;
      table[3] = 2;
      table[5] = 1;
   }

   /**
    * Places the pet on its master and seeds home and the trail there, with a wander range of 48.
    * level, the per-call step of moveTowardGoal, is one less than the master's attack, so an
    * attack of 4 gives 3 units per step.
    */
   public Pet(Player master, int type) {
      this.typeId = type;
      this.master = master;
      this.homeX = master.posX;
      this.homeY = master.posY;
      this.posX = master.posX;
      this.posY = master.posY;
      this.trailX = master.posX;
      this.trailY = master.posY;
      this.sightRange = 48;
      this.direction = 0;
      this.speed4 = 4;
      this.level = (short)(master.getAttack() - 1);
      this.state3 = 0;
      this.phase3 = 0;
      this.moving = 0;
      this.awareRange = 30;
      this.waitLimit = MathUtil.randomBetween(200, 250);
      this.kind = 12;
      this.groundSpeed = master.groundSpeed;
   }

   /**
    * Builds a masterless pet. Position, level and sightRange are not set here, and update uses the
    * state 6 approach toward GameScreen2.player instead of following.
    */
   public Pet(int type) {
      this.typeId = type;
      this.direction = 0;
      this.state3 = 0;
      this.phase3 = 0;
      this.moving = 0;
      this.awareRange = 30;
      this.waitLimit = MathUtil.randomBetween(200, 250);
      this.kind = 12;
   }

   /**
    * Draws the pet at an explicit point rather than its position. It mirrors draw except that
    * drawFrame receives isElevated() instead of stomp. A missing record or an empty animation list
    * draws nothing, and any exception ends drawing silently.
    */
   public final void drawAt(ScaledGraphics g, int x, int y) {
      ObjectList animations = new ObjectList();
      SRankRecord record;
      // Records are keyed by typeId in decimal, so type 7 looks up "7".
      if ((record = (SRankRecord)SRankRecord.records.get(new StringBuffer().append(this.typeId).toString())) != null) {
         animations = record.getAnimations();
      }

      if (animations.size() == 0) {
         return;
      }

      try {
         Animation spr = (Animation)animations.elementAt(0);
         if (spr != null) {
            byte action = this.moving;
            // The attack pose, action 3, replaces the current action only after the chase has
            // arrived and lost is set.
            if (this.state3 == 2 && this.lost) {
               action = 3;
            }

            byte barIndex = spr.barImageIndex;
            byte[] offset = spr.offsetOf(spr.frameAt(this.frameIndex, action, this.direction3));
            // A bar image is drawn only for elevated or off-ground pets that isNotBlocked allows.
            // For off-ground pets the bar's y is raised by hp.
            if (this.isElevated()) {
               if (this.isNotBlocked()) {
                  int barX = x + offset[0];
                  int barY = y + offset[1];
                  g.drawImage(GameScreen2.barImages[barIndex], barX, barY, 0);
               }
            } else if (!this.onGround && this.isNotBlocked()) {
               int barX = x + offset[0];
               int barY = y - this.hp + offset[1];
               g.drawImage(GameScreen2.barImages[barIndex], barX, barY, 0);
            }

            // Labeled effects are painted before the body and plain effects after it, so the
            // sprite covers the first and the second cover the sprite.
            this.renderLabeledEffects(g, this.getLayer());
            SRankRecord current;
            if ((current = (SRankRecord)SRankRecord.records.get(new StringBuffer().append(this.typeId).toString())) != null) {
               // Size is copied from the animation lazily, whenever either dimension is still
               // zero.
               if (this.width == 0 || this.height == 0) {
                  this.width = spr.getWidth();
                  this.height = spr.getHeight();
               }

               spr.drawFrame(g, spr.frameAt(this.frameIndex, action, this.direction3), x, y, this.flip, current.getStyle(), this.isElevated());
            }
         }

         this.renderEffects(g, this.getLayer());
      } catch (Exception e) {
      }
   }

   /**
    * Same path as drawAt but anchored at posX/posY and passing stomp to drawFrame. The bar offset
    * comes from the current frame, so the bar follows the animation.
    */
   public final void draw(ScaledGraphics g) {
      ObjectList animations = new ObjectList();
      SRankRecord record;
      if ((record = (SRankRecord)SRankRecord.records.get(new StringBuffer().append(this.typeId).toString())) != null) {
         animations = record.getAnimations();
      }

      if (animations.size() == 0) {
         return;
      }

      try {
         Animation spr = (Animation)animations.elementAt(0);
         if (spr != null) {
            byte action = this.moving;
            if (this.state3 == 2 && this.lost) {
               action = 3;
            }

            byte barIndex = spr.barImageIndex;
            byte[] offset = spr.offsetOf(spr.frameAt(this.frameIndex, action, this.direction3));
            if (this.isElevated()) {
               if (this.isNotBlocked()) {
                  int barX = this.posX + offset[0];
                  int barY = this.posY + offset[1];
                  g.drawImage(GameScreen2.barImages[barIndex], barX, barY, 0);
               }
            } else if (!this.onGround && this.isNotBlocked()) {
               int barX = this.posX + offset[0];
               int barY = this.posY - this.hp + offset[1];
               g.drawImage(GameScreen2.barImages[barIndex], barX, barY, 0);
            }

            this.renderLabeledEffects(g, this.getLayer());
            SRankRecord current;
            if ((current = (SRankRecord)SRankRecord.records.get(new StringBuffer().append(this.typeId).toString())) != null) {
               if (this.width == 0 || this.height == 0) {
                  this.width = spr.getWidth();
                  this.height = spr.getHeight();
               }

               spr.drawFrame(g, spr.frameAt(this.frameIndex, action, this.direction3), this.posX, this.posY, this.flip, current.getStyle(), this.stomp);
            }
         }

         this.renderEffects(g, this.getLayer());
      } catch (Exception e) {
      }
   }

   // The first animation's altitude decides whether the pet is drawn as flying.
   private boolean isElevated() {
      ObjectList list = new ObjectList();
      SRankRecord entry;
      if ((entry = (SRankRecord)SRankRecord.records.get(new StringBuffer().append(this.typeId).toString())) != null) {
         list = entry.getAnimations();
      }

      Animation spr;
      // An altitude of -5 or lower counts as elevated; -4 does not.
      return (spr = (Animation)list.elementAt(0)) != null && spr.altitude <= -5;
   }

   /**
    * Derives direction3 and flip for drawing. flip depends only on direction: 2 for direction 3,
    * otherwise 0. Directions 0 and 1 force direction3 to 0 or 1. For directions 2 and 3 it keeps
    * the comparison, so a target at a smaller y gives 1.
    */
   private void updateFacing(int targetX, int targetY) {
      this.direction3 = (byte)(this.posY > targetY ? 1 : 0);
      this.flip = (byte)(this.posX - targetX > 0 ? 0 : 2);
      this.flip = 0;
      if (this.direction == 3) {
         this.flip = 2;
      } else if (this.direction != 2) {
         if (this.direction == 0) {
            this.direction3 = 0;
         } else if (this.direction == 1) {
            this.direction3 = 1;
         }
      }
   }

   /**
    * Steps level units along one axis per call, x before y, and records the step's direction.
    * Coordinates already close snap to the goal first: x when within level inclusive, y only when
    * strictly within. Example with level 3 at (10,10) toward (20,12): y snaps to 12, then x
    * becomes 13 with direction 3.
    */
   private void moveTowardGoal() {
      int dx = Math.abs(this.posX - this.goalX);
      int dy = Math.abs(this.posY - this.goalY);
      if (dx <= this.level) {
         this.posX = (short)this.goalX;
      }

      if (dy < this.level) {
         this.posY = (short)this.goalY;
      }

      if (this.posX < this.goalX) {
         this.posX = (short)(this.posX + this.level);
         this.direction = 3;
      } else if (this.posX > this.goalX) {
         this.posX = (short)(this.posX - this.level);
         this.direction = 2;
      } else if (this.posY > this.goalY) {
         this.posY = (short)(this.posY - this.level);
         this.direction = 1;
      } else if (this.posY < this.goalY) {
         this.direction = 0;
         this.posY = (short)(this.posY + this.level);
      }

      // Unlike updateFacing, this takes direction3 from the sign of velocityY; directions 0 and 1
      // still override it.
      this.direction3 = (byte)(this.velocityY > 0 ? 1 : 0);
      this.flip = (byte)(this.velocityX > 0 ? 0 : 2);
      this.flip = 0;
      if (this.direction == 3) {
         this.flip = 2;
      } else if (this.direction != 2) {
         if (this.direction == 0) {
            this.direction3 = 0;
         } else if (this.direction == 1) {
            this.direction3 = 1;
         }
      }

      // While the master reports ammo 0 or 1 and the pet is not in state 3, swing oscillates and
      // its sign replaces direction for the next facing calculation. With a step of 6, swing rises
      // to 42, reverses, falls to -48 and reverses again.
      if (this.state3 != 3 && this.master != null && (this.master.getAmmo() == 1 || this.master.getAmmo() == 0)) {
         this.swing += this.swingStep;
         if (this.swingStep > 0) {
            this.direction = 3;
         }

         if (this.swingStep < 0) {
            this.direction = 2;
         }

         if (this.swing + this.swingStep >= 48 && this.swingStep > 0 || this.swing + this.swingStep < -48 && this.swingStep < 0) {
            this.swingStep = -this.swingStep;
         }
      }
   }

   /**
    * Runs one tick of the attack started by onRoute. The pet approaches the first target until
    * within awareRange, then holds for seven ticks, hits every target and switches to state 4. A
    * null first target sends it to following instead, and an empty or null list just waits out the
    * seven ticks.
    */
   private void chaseTargets() {
      if (this.targets != null && this.targets.size() > 0) {
         Player target;
         if ((target = (Player)this.targets.elementAt(0)) == null) {
            this.state3 = 1;
         } else {
            // Distance is measured from the position offset by level on both axes. Chasing also
            // stops once lost is set or the target's hp reaches 0.
            if (Geometry.distance(this.posX + this.level, this.posY + this.level, target.posX, target.posY) > this.awareRange
               && !this.lost
               && target.getHp() > 0) {
               this.goalX = target.posX;
               this.goalY = target.posY;
               this.updateFacing(this.goalX, this.goalY);
               this.moveTowardGoal();
               this.moving = 2;
               if (this.stomp < 40 && this.isElevated()) {
                  this.stomp++;
               }
            } else {
               this.lost = true;
            }

            if (this.lost) {
               // Hold ticks add 10 while stomp is under 50. A chase that left it at 40 ends at 50,
               // and stomp never passes 59.
               if (this.stomp < 50 && this.isElevated()) {
                  this.stomp = (short)(this.stomp + 10);
               }

               this.wait++;
               // The hit lands on the seventh hold tick. Resetting wait makes the next attack
               // count from zero again.
               if (this.wait > 6) {
                  this.wait = 0;
                  this.lost = false;
                  this.state3 = 4;

                  // Each non-null target is hit with its matching amounts entry. Effects tied to
                  // index 0 (modes 3 and 6) play once per attack and are skipped if the first
                  // entry is null.
                  for(int index = 0; index < this.targets.size(); ++index) {
                     Player victim;
                     if ((victim = (Player)this.targets.elementAt(index)) != null) {
                        // Modes 0, 1, 3, 5 and 6 show a "- amount" label whose last argument
                        // depends on whether the pet is right of the victim. Mode 2 fires a
                        // projectile carrying the amount, mode 4 hands it to a RiseEffect, and
                        // mode 1 also queues the pet and victim as a pair.
                        switch(this.mode) {
                           case 0:
                              GameMain.gameScreen.showFloatingText("- " + this.amounts[index], 2, victim.posX, victim.posY, 1, -2, this.posX > victim.posX ? -1 : 1);
                              SpriteManager.playEffect(135, victim.posX, victim.posY);
                              break;
                           case 1:
                              GameMain.gameScreen.showFloatingText("- " + this.amounts[index], 2, victim.posX, victim.posY, 1, -2, this.posX > victim.posX ? -1 : 1);
                              SpriteManager.playEffect(135, victim.posX, victim.posY);
                              GameScreen2.enqueueUnitPair(this, victim, 0);
                              break;
                           case 2:
                              GameScreen2.addProjectile(20, this, victim, this.posX, this.posY, this.amounts[index], -1);
                              break;
                           case 3:
                              if (index == 0) {
                                 SpriteManager.add(new BurstEffect(this.posX, this.posY));
                                 SpriteManager.playEffect(120, this.posX, this.posY);
                              }

                              GameMain.gameScreen.showFloatingText("- " + this.amounts[index], 2, victim.posX, victim.posY, 1, -2, this.posX > victim.posX ? -1 : 1);
                              SpriteManager.playEffect(135, victim.posX, victim.posY);
                              break;
                           case 4:
                              RiseEffect rise = new RiseEffect(victim, this.amounts[index]);
                              SpriteManager.enemySprites.addElement(rise);
                              break;
                           case 5:
                              Effect2 effect = new Effect2(victim, 3);
                              SpriteManager.enemySprites.addElement(effect);
                              GameMain.gameScreen.showFloatingText("- " + this.amounts[index], 2, victim.posX, victim.posY, 1, -2, this.posX > victim.posX ? -1 : 1);
                              break;
                           case 6:
                              if (index == 0) {
                                 GameMain.gameScreen.addAttackEffect(this, victim, 4, 52);
                                 SpriteManager.playEffect(135, victim.posX, victim.posY);
                              }

                              GameMain.gameScreen.showFloatingText("- " + this.amounts[index], 2, victim.posX, victim.posY, 1, -2, this.posX > victim.posX ? -1 : 1);
                              break;
                           default:
                              break;
                        }
                     }
                  }
               }

            }
         }
      } else {
         // With no targets the pet holds with lost set for the same seven ticks, then stands
         // without hitting anything.
         ++this.wait;
         this.lost = true;
         if (this.wait > 6) {
            this.wait = 0;
            this.lost = false;
            this.state3 = 4;
         }
      }
   }

   /**
    * Moves frameIndex one step through the frame list of the same action the draw methods pick,
    * wrapping at its length, so with 4 frames index 3 goes to 0. Nothing changes when the record
    * has no animations.
    */
   private void advanceFrame() {
      ObjectList list = new ObjectList();
      SRankRecord entry;
      if ((entry = (SRankRecord)SRankRecord.records.get(new StringBuffer().append(this.typeId).toString())) != null) {
         list = entry.getAnimations();
      }

      if (list.size() > 0) {
         Animation spr = (Animation)list.elementAt(0);
         byte action = this.moving;
         if (this.state3 == 2 && this.lost) {
            action = 3;
         }

         this.frameIndex = (byte)((this.frameIndex + 1) % spr.framesFor(action, this.direction3).frames.length);
      }
   }

   /**
    * Reduced per-tick update: it skips wandering and following, forces the attack state on every
    * 200th tick, and calls chaseTargets directly. Unlike update, it has no exception guard.
    */
   public final void battleUpdate() {
      // frameTick cycles 0, 1, 2 and advances only on even ticks, so one full cycle spans six
      // ticks.
      if (GameMain.tick % 2 == 0) {
         this.frameTick = (byte)((this.frameTick + 1) % 3);
      }

      // Velocity is not applied while attacking, so a leftover wander velocity cannot push the pet
      // during the chase.
      if (this.state3 != 2) {
         this.posX = (short)(this.posX + this.velocityX);
         this.posY = (short)(this.posY + this.velocityY);
      }

      this.advanceFrame();
      if (GameMain.tick % 200 == 0) {
         this.state3 = 2;
      }

      if (this.state3 == 2) {
         this.chaseTargets();
      }
   }

   /**
    * Main per-tick step: it decays stomp, moves by velocity, advances the animation and refreshes
    * home from the master. It then runs the behaviour for state3, which may switch the state for
    * the next tick. Any exception ends the tick silently, keeping whatever fields were already
    * changed.
    */
   public final void update() {
      try {
         // stomp falls by 3 per tick and is clamped at 0 whenever no hit is pending, so 50 takes
         // 17 ticks to clear.
         if (!this.lost && this.stomp > 0) {
            this.stomp = (short)(this.stomp - 3);
            if (this.stomp < 0) {
               this.stomp = 0;
            }
         }

         if (GameMain.tick % 2 == 0) {
            this.frameTick = (byte)((this.frameTick + 1) % 3);
         }

         if (this.state3 != 2) {
            this.posX = (short)(this.posX + this.velocityX);
            this.posY = (short)(this.posY + this.velocityY);
         }

         this.advanceFrame();
         if (this.master != null) {
            // Coming within 10 of the current goal removes the head waypoint, so moveTowardGoal
            // heads for the next one.
            if (Geometry.distance(this.posX, this.posY, this.goalX, this.goalY) <= 10) {
               this.wayPoints.removeElementAt(0);
            }

            // Home and target both track the master every tick, and the wander range and follow
            // checks are measured from there.
            this.homeX = this.master.posX;
            this.homeY = this.master.posY;
            this.targetX = this.master.posX;
            this.targetY = this.master.posY;
         }

         ++this.ticks;
         switch(this.state3) {
            // Wandering alternates paused and walking phases around home with speed4 fixed at 1,
            // then checks whether the pet should follow or return.
            case 0:
               this.speed4 = 1;
               if (this.phase3 == 1) {
                  // A walk ends after waitLimit ticks, by a 1 in 16 chance each tick, or when the
                  // next step would reach sightRange from home.
                  if (this.ticks > this.waitLimit
                     || MathUtil.random(16) == 0
                     || Geometry.distance(this.posX + this.velocityX, this.posY + this.velocityY, this.homeX, this.homeY) >= this.sightRange) {
                     this.ticks = 0;
                     this.phase3 = 0;
                     this.moving = 0;
                     this.velocityX = 0;
                     this.velocityY = 0;
                  }
               } else if (this.phase3 == 0) {
                  this.velocityX = 0;
                  this.velocityY = 0;
                  // A pause ends after half of waitLimit (a limit of 225 gives 112 ticks) or by a
                  // 1 in 12 chance.
                  if (this.ticks > this.waitLimit / 2 || MathUtil.random(12) == 0) {
                     this.ticks = 0;
                     this.phase3 = 1;
                     this.moving = 2;
                     this.direction = (short)MathUtil.random(4);
                     // The step along the chosen axis is speed4, reduced by one when the sideways
                     // drift exceeds 1 in magnitude. With speed4 at 1, a larger drift makes the
                     // move purely sideways.
                     int step = this.speed4;
                     int drift;
                     if (Geometry.abs(drift = MathUtil.randomSigned(3)) > 1) {
                        --step;
                     }

                     switch(this.direction) {
                        case 0:
                           this.velocityY = step;
                           this.velocityX = drift;
                           break;
                        case 1:
                           this.velocityY = -step;
                           this.velocityX = drift;
                           break;
                        case 2:
                           this.velocityY = drift;
                           this.velocityX = -step;
                           break;
                        case 3:
                           this.velocityY = drift;
                           this.velocityX = step;
                           break;
                        default:
                           break;
                     }

                     // A walk with no horizontal component is cancelled by a 1 in 3 chance, which
                     // zeroes the velocity.
                     if (this.velocityX == 0 && MathUtil.random(3) == 0) {
                        this.ticks = 0;
                        this.state3 = 0;
                        this.velocityX = 0;
                        this.velocityY = 0;
                        this.moving = 0;
                     }

                     // direction is reduced to 2 or 3 by the sign of velocityX, and a zero
                     // velocityX counts as 2, so the facing below follows horizontal motion.
                     if (this.velocityX > 0) {
                        this.direction = 3;
                     } else {
                        this.direction = 2;
                     }

                     this.direction3 = (byte)(this.velocityY > 0 ? 1 : 0);
                     this.flip = (byte)(this.velocityX > 0 ? 0 : 2);
                     this.flip = 0;
                     if (this.direction == 3) {
                        this.flip = 2;
                     } else if (this.direction != 2) {
                        if (this.direction == 0) {
                           this.direction3 = 0;
                        } else if (this.direction == 1) {
                           this.direction3 = 1;
                        }
                     }

                     this.moving = 2;
                  }
               }

               if (this.master != null) {
                  // A master frame of 1 and a gap over 40 start trail following. A frame of 0 and
                  // a gap over 96, twice sightRange, send the pet straight back through state 3.
                  if (this.master.getFrame() == 1 && Geometry.distance(this.posX, this.posY, this.targetX, this.targetY) > 40) {
                     this.state3 = 1;
                  }

                  if (this.master.getFrame() == 0 && Geometry.distance(this.posX, this.posY, this.targetX, this.targetY) > this.sightRange << 1) {
                     this.state3 = 3;
                  }
               } else {
                  int playerDistance;
                  // Without a master, the pet starts approaching GameScreen2.player by a 1 in 6
                  // chance per tick when the player is 41 to 79 units away.
                  if ((playerDistance = Geometry.distance(this.posX, this.posY, GameScreen2.player.posX, GameScreen2.player.posY)) < 80
                     && playerDistance > 40
                     && MathUtil.random(6) == 0) {
                     this.state3 = 6;
                  }
               }
               break;
            case 1:
               // Following drops a waypoint whenever the master is over 40 from the last one and
               // walks toward the oldest waypoint. When no waypoint is due and the pet is within
               // 40 of the master, the trail is cleared and the pet stands.
               this.moving = 2;
               this.speed4 = this.master != null ? this.master.getAttack() : this.speed4;
               this.phase3 = 1;
               if (this.wayPoints.size() <= 0) {
                  // An empty trail for more than 20 counted ticks returns the pet to wandering.
                  ++this.idleTicks;
                  if (this.idleTicks > 20) {
                     this.state3 = 0;
                  }
               }

               if (Geometry.distance(this.trailX, this.trailY, this.targetX, this.targetY) > 40) {
                  Particle point = new Particle(this.targetX, this.targetY);
                  this.trailX = this.targetX;
                  this.trailY = this.targetY;
                  this.wayPoints.addElement(point);
               } else if (Geometry.distance(this.posX, this.posY, this.homeX, this.homeY) < 40) {
                  this.wayPoints.removeAllElements();
                  this.state3 = 4;
               }

               if (this.wayPoints.elementAt(0) != null) {
                  this.goalX = ((Particle)this.wayPoints.elementAt(0)).x;
                  this.goalY = ((Particle)this.wayPoints.elementAt(0)).y;
                  this.updateFacing(this.goalX, this.goalY);
                  this.moveTowardGoal();
               }
               break;
            case 2:
               this.chaseTargets();
               break;
            // Walks straight at the master, which must be non-null; state 0 enters this state only
            // when a master exists. It ends within 40 of home unless the master reports frame 2.
            case 3:
               this.speed4 = this.master.getAttack();
               this.goalX = this.master.posX;
               this.goalY = this.master.posY;
               this.updateFacing(this.goalX, this.goalY);
               this.moveTowardGoal();
               if (Geometry.distance(this.posX, this.posY, this.homeX, this.homeY) < 40 && this.master.getFrame() != 2) {
                  this.state3 = 0;
               }

               this.moving = 2;
               break;
            case 4:
               // Standing: a master frame of 0 resumes wandering, and a frame of 1 with a gap over
               // 40 resumes following. A masterless pet always resumes wandering.
               this.moving = 0;
               this.velocityX = 0;
               this.velocityY = 0;
               this.phase3 = 1;
               if (this.master != null) {
                  if (this.master.getFrame() == 0) {
                     this.wayPoints.removeAllElements();
                     this.state3 = 0;
                  } else if (this.master.getFrame() == 1 && Geometry.distance(this.posX, this.posY, this.homeX, this.homeY) > 40) {
                     this.wayPoints.removeAllElements();
                     this.state3 = 1;
                  }
               } else {
                  this.state3 = 0;
               }
               break;
            case 6:
               // state3 is set to 1 before the step and reset to 0 if the step ends within 40 of
               // the player.
               this.speed4 = 3;
               this.state3 = 1;
               this.goalX = GameScreen2.player.posX;
               this.goalY = GameScreen2.player.posY;
               this.moveTowardGoal();
               if (Geometry.distance(this.posX, this.posY, this.goalX, this.goalY) < 40) {
                  this.state3 = 0;
               }
               break;
            default:
               break;
         }

         // lastState records the state reached at the end of each tick.
         if (this.state3 != this.lastState) {
            this.lastState = this.state3;
         }
      } catch (Exception e) {
         return;
      }

      return;
   }

   public final boolean canSkip() {
      return false;
   }

   /**
    * Enters the attack state with whatever targets were last set; both arguments are ignored.
    */
   public final void onSelect(ObjectList list, int value) {
      this.state3 = 2;
   }

   /**
    * Replaces typeId, which keys the SRankRecord used for drawing and frame counts and is what
    * getRank returns.
    */
   public final void setDelay(short type) {
      this.typeId = type;
   }

   /**
    * Starts an attack: targets and amounts are read in parallel by index, range becomes the stop
    * distance, and stomp restarts from 0.
    */
   public final void onRoute(byte mode, ObjectList targets, int[] amounts, short range) {
      this.awareRange = range;
      this.mode = mode;
      this.targets = targets;
      this.amounts = amounts;
      this.state3 = 2;
      this.stomp = 0;
   }

   /**
    * True when the master and the player share groundSpeed; this needs a non-null master.
    */
   public final boolean isReady() {
      return this.master.groundSpeed == GameScreen2.player.groundSpeed;
   }

   public final int getRank() {
      return this.typeId;
   }

   public static void clears() {
   }
}
