/*
 * Drives one skill effect tied to an acting Actor and a private copy of its targets, with the byte
 * phase picking the behaviour. The constructor copies the targets and calls setupPhase, which
 * either applies the skill at once and sets done, or primes fields for a multi-tick animation. The
 * game loop then calls update each tick to move the effect, and often the owner, toward targets,
 * hit them and pop the next one, while render draws the current sprite frame. The facing tables
 * are static and shared: cinitclone builds them and clears drops them.
 */
package game4;

import d.code.main.GameMain;

public final class SkillEffect2 extends Entity2 {
   /**
    * Vector from the effect's position to the aim point, recomputed every tick in phases 0, 2 and
    * 3 and narrowed to short.
    */
   private int deltaX;
   private int deltaY;
   private Actor owner;
   /**
    * Heading from Trig.angleBetween of deltaX and deltaY, fed to Trig.cos and Trig.sin to get the
    * per-tick step.
    */
   private int angle;
   /**
    * Step length per tick when chasing in phases 0, 2 and 3; in phase 4 the rise or fall rate of
    * the owner's yOffset, and in phase 5 the lift increment, halved each tick.
    */
   private int speed;
   /**
    * Vertical velocity added to posY in phase 10, and the height the targets are held at while
    * they drop back in phase 5.
    */
   private int drift;
   /**
    * Amount added to drift each tick once drift is positive in phase 10, or subtracted from it
    * while the targets sink in phase 5.
    */
   private int accel;
   /**
    * Lift height in phase 5, grown by speed until it reaches 80.
    */
   private int timer;
   /**
    * Animation frame for the sprite phases, wrapped to 0..3 in phases 0 and 3 and to 0..1 in phase
    * 4; render uses it to pick the source strip.
    */
   private int frameIndex;
   /**
    * Countdown: landing ticks left in phase 4 (starts at 10) and hold ticks before the drop in
    * phase 5 (starts at 3).
    */
   private int hitsLeft;
   /**
    * Private copy of the targets; the chaining phases remove entries from its front as each target
    * is reached.
    */
   private ObjectList targets;
   /**
    * Image id passed to Effect2 when drawing phases 3, 4 and 10.
    */
   private short effectId;
   /**
    * Selects the behaviour in setupPhase, update and render.
    */
   private byte phase;
   /**
    * In phase 0, how many more arrivals spawn a frame effect; it is taken before the list is
    * padded, so extra stops still move and hit but add no frame effect.
    */
   private byte remainingHits;
   /**
    * Value passed to drawRegion in phase 10, in the slot where the other sprite phases pass 0.
    */
   private int frameValue;
   /**
    * Index into frameSequence for phase 10, wrapped back to 0 past the end.
    */
   private int frameStep;
   /**
    * Positions captured in setupPhase for phase 0, kept index-aligned with targets so both are
    * popped together at each arrival.
    */
   private ObjectList pathPoints = new ObjectList();
   /**
    * The stop phase 0 is flying to; null means there is nowhere left to go and the owner is
    * restored.
    */
   private Particle2 currentPoint;
   /**
    * Per-facing offsets for phase 1 bursts, indexed by owner.facing, so facing must be 0 to 3
    * there.
    */
   private static byte[] dirOffsetX;
   private static byte[] dirOffsetY;
   /**
    * Per-burst offsets; phase 1 reads only the first four entries.
    */
   private static byte[] frameOffsetX;
   private static byte[] frameOffsetY;
   /**
    * One row per facing and one column per burst; phase 1 reads columns 0 to 3.
    */
   private static short[][] angleTable;
   /**
    * Animated renderer for phase 0, advanced each tick and drawn at the effect's position.
    */
   private SkillEffect effectRenderer;
   /**
    * Values cycled into frameValue while drift is not positive in phase 10.
    */
   private int[] frameSequence;
   /**
    * Position in the inherited frames array, advanced at each phase 0 arrival and wrapped to 0.
    */
   private int sequenceIndex;
   /**
    * Four posX shifts applied one after another to a lone phase 0 target while it is being padded.
    */
   private int[] stepOffsets;
   /**
    * Point currently aimed at; the chasing phases refresh it from currentPoint or the target.
    */
   private int targetX;
   private int targetY;
   /**
    * Ticks phase 2 waits after switching to a new target before it can fire again; set to 5.
    */
   private int holdCountdown;
   /**
    * Owner's position before phase 0 moves it, written back when the dash ends.
    */
   private int ownerStartX;
   private int ownerStartY;
   /**
    * Arrivals counted in phase 0; once above totalPoints, the number of queued path points, the
    * dash ends even if stops remain.
    */
   private int arrivals;
   private int totalPoints;
   /**
    * Set in phase 2 once the last target has been fired on, switching from hovering to the dive.
    */
   private boolean moving;
   /**
    * Marks the second half of phases 4 and 5: the fall after the apex, or the hold and drop after
    * the lift.
    */
   private boolean finished;
   /**
    * Set at the first landing of phase 4 so the landing shape is spawned once.
    */
   private boolean released;

   /**
    * Starts the effect at the owner's position, copies the given targets so later removals leave
    * the caller's list untouched, and runs setupPhase; every entry must be a GameObject or null
    * because of the cast.
    */
   public SkillEffect2(Actor owner, ObjectList targetList, byte phase) {
      this.frameSequence = new int[]{0, 5, 3, 6};
      this.stepOffsets = new int[]{-10, 0, 10, 0};
      this.posX = owner.posX;
      this.posY = owner.posY;
      this.owner = owner;
      this.targets = new ObjectList();

      for(int i = 0; i < targetList.size(); ++i) {
         this.targets.add((GameObject)targetList.get(i));
      }

      this.phase = phase;
      this.setupPhase();
   }

   /**
    * Like the other constructor, but also stores frames, which phase 0 cycles into frame on each
    * arrival.
    */
   public SkillEffect2(Actor owner, ObjectList targetList, byte phase, int[] frames) {
      this.frameSequence = new int[]{0, 5, 3, 6};
      this.stepOffsets = new int[]{-10, 0, 10, 0};
      this.posX = owner.posX;
      this.posY = owner.posY;
      this.owner = owner;
      this.targets = new ObjectList();

      for(int i = 0; i < targetList.size(); ++i) {
         this.targets.add((GameObject)targetList.get(i));
      }

      // this variant always runs phase 0, the given phase is ignored
      this.phase = 0;
      this.frames = frames;
      this.setupPhase();
   }

   // prepares the state for the selected skill phase
   private void setupPhase() {
      GameObject candidate;
      // Phases 1, 7, 8, 9 and 11 to 18 act at once and set done; phases 0, 2, 3, 4, 5 and 10 only
      // prime fields for update, and phase 6 sets nothing.
      switch(this.phase) {
      case 0:
         // Phase 0 ends before it hides the owner when the owner is not ready.
         if (!this.owner.isReady()) {
            this.done = true;
            return;
         }

         // Counted before the padding below, so with one target only the first of five stops
         // spawns a frame effect.
         this.remainingHits = (byte)this.targets.size();
         this.ownerStartX = this.owner.posX;
         this.ownerStartY = this.owner.posY;
         this.effectRenderer = new SkillEffect(127, (char)0);
         this.effectId = 25;
         this.speed = 25;
         // The owner is hidden for the dash and shown again when update restores it.
         this.owner.setVisible(false);
         GameObject entry;
         int index;
         // A single target is appended four more times, giving five stops; its posX is shifted by
         // -10, 0, +10 and 0 in turn, a net change of zero, so every captured stop lands on its
         // original position.
         if (this.targets.size() == 1 && (entry = (GameObject)this.targets.get(0)) != null) {
            for(index = 0; index < 4; ++index) {
               entry.posX += this.stepOffsets[index];
               this.targets.add(entry);
            }
         }

         // Two targets A and B become A, B, B, A, so the dash goes out and comes back.
         if (this.targets.size() == 2) {
            candidate = (GameObject)this.targets.get(0);
            GameObject second = (GameObject)this.targets.get(1);
            if (candidate != null && second != null) {
               this.targets.add(second);
               this.targets.add(candidate);
            }
         }

         // The first target is taken out of the list as the first stop; every remaining non-null
         // entry becomes a queued path point in the same order, and null entries are dropped.
         if ((candidate = (GameObject)this.targets.get(0)) != null) {
            this.currentPoint = new Particle2(candidate.posX, candidate.posY);
            this.targetX = this.currentPoint.x;
            this.targetY = this.currentPoint.y;
            this.target = candidate;
            this.targets.remove(candidate);
         }

         for(index = 0; index < this.targets.size(); ++index) {
            if ((entry = (GameObject)this.targets.get(index)) != null) {
               Particle2 point = new Particle2(entry.posX, entry.posY);
               this.pathPoints.add(point);
            } else {
               // The index is stepped back after removeAt so the element that slides into this
               // slot is not skipped, which keeps targets and pathPoints aligned.
               this.targets.removeAt(index--);
            }
         }

         // Number of queued stops after the first, used by the arrivals guard in update.
         this.totalPoints = this.pathPoints.size();
         break;
      case 1:
         // Each target gets four timed effects placed from the facing offset plus a per-burst
         // offset, each with its own angle from angleTable; posX and posY are still the owner's
         // start position here.
         for(int i = 0; i < this.targets.size(); ++i) {
            GameObject victim = (GameObject)this.targets.get(i);

            for(int j = 0; j < 4; ++j) {
               GameScreen.addTimedEffect(15, this.owner, victim, this.posX + dirOffsetX[this.owner.facing] + frameOffsetX[j], this.posY + dirOffsetY[this.owner.facing] + frameOffsetY[j], 0, (byte)0, angleTable[this.owner.facing][j]);
            }
         }

         this.done = true;
         break;
      case 2:
         // The player's focus target wins if it is in the list, otherwise the first entry is used;
         // if a focus target is set but absent, no target is picked and the phase ends below.
         if (GameMain.player.focusTarget != null) {
            for(int i = 0; i < this.targets.size(); ++i) {
               if ((candidate = (GameObject)this.targets.get(i)) != null && candidate.equals(GameMain.player.focusTarget)) {
                  this.target = candidate;
                  this.targetX = this.target.posX;
                  this.targetY = this.target.posY;
                  this.targets.remove(candidate);
                  break;
               }
            }
         } else if ((candidate = (GameObject)this.targets.get(0)) != null) {
            this.target = candidate;
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
            this.targets.remove(candidate);
         }

         if (this.target != null) {
            this.owner.posY = this.target.posY;
            // The owner is put 80 units from the target on the side it already stood on, e.g.
            // owner at 100 and target at 300 gives 220, then faces it (3 when the target is to its
            // right, 2 when to its left) and is lifted 60.
            this.owner.posX = (short)(this.target.posX + (this.target.posX > this.owner.posX ? -80 : 80));
            this.owner.facing = (short)(this.target.posX > this.owner.posX ? 3 : 2);
            this.owner.yOffset = (short)60;
            this.speed = 20;
         } else {
            this.done = true;
         }
         break;
      case 3:
         this.effectId = 18;
         this.speed = 20;
         // Same choice of first target as phase 2; the remaining entries become the chain order
         // for update.
         if (GameMain.player.focusTarget != null) {
            for(int i = 0; i < this.targets.size(); ++i) {
               if ((candidate = (GameObject)this.targets.get(i)) != null && candidate.equals(GameMain.player.focusTarget)) {
                  this.target = candidate;
                  this.targetX = this.target.posX;
                  this.targetY = this.target.posY;
                  this.targets.remove(candidate);
                  return;
               }
            }
         } else if ((candidate = (GameObject)this.targets.get(0)) != null) {
            this.target = candidate;
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
            this.targets.remove(candidate);
         }
         break;
      case 4:
         // Phase 4 does not set speed, so it starts at 0 and the rise begins slowly; ten landing
         // ticks follow the fall.
         this.owner.setVisible(false);
         this.hitsLeft = 10;
         this.effectId = 47;
         break;
      case 5:
         if (GameMain.player.focusTarget != null) {
            for(int i = 0; i < this.targets.size(); ++i) {
               if ((candidate = (GameObject)this.targets.get(i)) != null && candidate.equals(GameMain.player.focusTarget)) {
                  this.target = candidate;
                  this.targets.remove(candidate);
                  break;
               }
            }
         } else if ((candidate = (GameObject)this.targets.get(0)) != null) {
            this.target = candidate;
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
            this.targets.remove(candidate);
         }

         // The chosen target is lifted with the others.
         if (this.target != null) {
            this.targets.add(this.target);
         }

         if (this.target != null) {
            this.owner.facing = Trig.facingBetween(this.owner, this.target);
         }
         // The lift starts at speed 40, halved each tick, with three hold ticks before the drop
         // and accel 10 for the fall.
         this.speed = 40;
         this.timer = 0;
         this.accel = 10;
         this.hitsLeft = 3;
         break;
      case 6:
      default:
         break;
      case 7:
         // One event per non-null target, from the owner's position to the target's; the effect
         // then ends.
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               GameScreen.queueEvent(this.owner.posX, this.owner.posY, candidate.posX, candidate.posY, this.owner, candidate);
            }
         }

         this.done = true;
         break;
      case 8:
         // Each non-null target gets a dialogue and a hit from the owner, then one shape appears
         // at the owner.
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               GameScreen.queueDialogue(candidate);
               candidate.applyHit(this.owner);
            }
         }

         EffectLayers.addPlayerShape(33, this.owner.posX, this.owner.posY);
         this.done = true;
         break;
      case 9:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               EffectLayers.addEffectWithCallback(55, candidate.posX, candidate.posY, this.owner);
               candidate.applyHit(this.owner);
               // The owner is moved onto the last entry if it is non-null, so it ends up where the
               // final target stands.
               if (i == this.targets.size() - 1) {
                  this.owner.posX = candidate.posX;
                  this.owner.posY = candidate.posY;
               }
            }
         }

         this.owner.setVisible(false);
         this.done = true;
         break;
      case 10:
         this.effectId = 34;
         // The sprite is placed 38 units left or right of the owner by the parity of
         // Rand.nextIntInRange(0, 10), and given drift -15 for the rise and fall in update.
         int offset = 38;
         if (Rand.nextIntInRange(0, 10) % 2 == 0) {
            offset = -38;
         }

         this.posX = this.owner.posX + offset;
         this.posY = this.owner.posY;
         this.drift = -15;
         this.accel = 0;
         break;
      // Phases 11, 13, 14, 15, 16 and 17 differ only in the id and offsets passed to addEffect on
      // each non-null target; phase 16 alone shifts by -96.
      case 11:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               candidate.addEffect(9, 0, 0);
            }
         }

         this.done = true;
         break;
      case 12:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               // One bubble effect per non-null target, launched from the owner's position.
               GameScreen.addBubbleEffect(this.owner.posX, this.owner.posY, this.owner, candidate, 0, 80, 81, 82, 53, 0, 20);
            }
         }

         this.done = true;
         break;
      case 13:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               candidate.addEffect(76, 0, 0);
            }
         }

         this.done = true;
         break;
      case 14:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               candidate.addEffect(11, 0, 0);
            }
         }

         this.done = true;
         break;
      case 15:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               candidate.addEffect(53, 0, 0);
            }
         }

         this.done = true;
         break;
      case 16:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               candidate.addEffect(13, -96, 0);
            }
         }

         this.done = true;
         break;
      case 17:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               candidate.addEffect(12, 0, 0);
            }
         }

         this.done = true;
         break;
      case 18:
         for(int i = 0; i < this.targets.size(); ++i) {
            if ((candidate = (GameObject)this.targets.get(i)) != null) {
               // Each non-null target gets an effect spawned by the player 200 units to its left.
               GameMain.player.spawnEffectAt(candidate.posX - 200, candidate.posY, candidate, 0, 20, 0, 73);
            }
         }

         this.done = true;
      }

   }

   public final void render(ScaledGraphics g) {
      // Only phases 0, 3, 4 and 10 draw; any exception is caught and logged so a failed draw does
      // not leave render.
      try {
         switch(this.phase) {
         case 0:
            if (this.effectRenderer != null) {
               this.effectRenderer.drawLayerAlt(g, this.posX, this.posY);
            }
            break;
         case 1:
         case 2:
         case 6:
         case 7:
         case 8:
         case 9:
         default:
            break;
         case 3:
            if (Effect2.getImage(this.effectId) != null) {
               // The source strip is chosen by frameIndex times the frame width of effectId.
               g.drawRegion(Effect2.getImage(this.effectId), 0, this.frameIndex * Effect2.getFrameWidth(this.effectId), Effect2.getFrameY(this.effectId), Effect2.getFrameWidth(this.effectId), 0, this.posX, this.posY, 3);
            }
            break;
         case 4:
            // Phase 4 draws only while the owner is airborne and raises the sprite by the owner's
            // yOffset.
            if (this.owner.yOffset > 0 && Effect2.getImage(this.effectId) != null) {
               g.drawRegion(Effect2.getImage(this.effectId), 0, this.frameIndex * Effect2.getFrameWidth(this.effectId), Effect2.getFrameY(this.effectId), Effect2.getFrameWidth(this.effectId), 0, this.posX, this.posY - this.owner.yOffset, 3);
            }
            break;
         case 10:
            if (Effect2.getImage(this.effectId) != null) {
               // Same as phase 3 except that frameValue fills the slot where phase 3 passes 0.
               g.drawRegion(Effect2.getImage(this.effectId), 0, this.frameIndex * Effect2.getFrameWidth(this.effectId), Effect2.getFrameY(this.effectId), Effect2.getFrameWidth(this.effectId), this.frameValue, this.posX, this.posY, 3);
            }
         }
      } catch (Exception e) {
         // Logs the phase and the renderer's kind (0 when there is no renderer), then the stack
         // trace, and swallows the exception.
         System.out.println(new StringBuffer().append("LOI SKILL new_effect_skill: ").append(this.phase).append(" >> ").append(this.effectRenderer != null ? (int)this.effectRenderer.kind : 0).toString());
         e.printStackTrace();
      }

   }

   /**
    * Advances one tick for the animated phases and does nothing once done is set; phases that act
    * in setupPhase have nothing to do here.
    */
   public final void update() {
      if (!this.done) {
         switch(this.phase) {
         case 0:
            if (this.effectRenderer != null) {
               this.effectRenderer.nextFrame();
            }

            // With no stop, for example when the first target was null, the dash ends and the
            // owner is restored and shown.
            if (this.currentPoint == null) {
               this.done = true;
               this.owner.posX = (short)this.ownerStartX;
               this.owner.posY = (short)this.ownerStartY;
               this.owner.stance = 0;
               this.owner.setVisible(true);
            }

            ++this.frameIndex;
            if (this.frameIndex > 3) {
               this.frameIndex = 0;
            }

            if (this.currentPoint != null) {
               this.targetX = this.currentPoint.x;
               this.targetY = this.currentPoint.y;
               this.deltaX = (short)(this.targetX - this.posX);
               // The heading aims 5 units above the stop's y.
               this.deltaY = (short)(this.targetY - 5 - this.posY);
               this.angle = (short)Trig.angleBetween(this.deltaX, this.deltaY);
               // trig values are fixed-point, scaled by 1024
               short stepX = (short)(this.speed * Trig.cos(this.angle) >> 10);
               short stepY = (short)(this.speed * Trig.sin(this.angle) >> 10);
               // Effect and owner move by the same step, e.g. speed 25 with cos 1024 and sin 0
               // gives stepX 25 and stepY 0.
               this.posX += stepX;
               this.posY += stepY;
               this.owner.posX += stepX;
               this.owner.posY += stepY;
               short distX = (short)Math.abs(this.posX - this.targetX);
               short distY = (short)Math.abs(this.posY - this.targetY);
               boolean reachedX = false;
               boolean reachedY = false;
               // The distance is compared with the size of the step, whichever way it goes.
               if (distX <= Math.abs(stepX)) {
                  // Snapping when the leftover distance is at most one step stops overshoot, e.g.
                  // posX 90 toward 100 with step 25 reaches 115, distance 15, and snaps to 100.
                  this.posX = (short)this.targetX;
                  reachedX = true;
               }

               if (distY <= Math.abs(stepY)) {
                  this.posY = (short)this.targetY;
                  reachedY = true;
               }

               if (reachedX && reachedY) {
                  ++this.arrivals;
                  this.posX = this.targetX;
                  this.posY = this.targetY;
                  // frames, when given, supplies the frame id for each arrival in turn, wrapping
                  // round.
                  if (this.frames != null && this.frames.length > 0) {
                     this.frame = this.frames[this.sequenceIndex];
                     ++this.sequenceIndex;
                     if (this.sequenceIndex > this.frames.length - 1) {
                        this.sequenceIndex = 0;
                     }
                  }

                  EffectLayers.addPlayerShape(59, this.targetX, this.targetY);
                  // A target whose bar value is 0 or less gets Creature.applyItem with the owner's
                  // damage; otherwise it is knocked back from source.
                  if (this.target.getBarValue() <= 0) {
                     Creature.applyItem(this.target, this.owner.damage);
                  } else {
                     this.target.setKnockback(this.source);
                  }

                  // Only the first remainingHits arrivals spawn a frame effect, and frame 0 also
                  // sets hasHit.
                  if (this.remainingHits > 0) {
                     if (this.frame == 0) {
                        this.hasHit = true;
                     }

                     Entity2.spawnEffect(this.frame, 0, this.targetX, this.targetY - 10);
                     --this.remainingHits;
                  }

                  // The next target and its captured point are popped together from index 0; the
                  // flight goes to the point captured in setupPhase, not to the target's current
                  // position.
                  if (this.targets.size() > 0) {
                     this.currentPoint = null;
                     this.target = null;
                     this.target = (GameObject)this.targets.get(0);
                     this.currentPoint = (Particle2)this.pathPoints.get(0);
                     if (this.currentPoint != null) {
                        this.targetX = this.currentPoint.x;
                        this.targetY = this.currentPoint.y;
                     }

                     this.targets.removeAt(0);
                     this.pathPoints.removeAt(0);
                  } else {
                     // No targets left: restore and show the owner and drop both lists.
                     this.done = true;
                     this.owner.posX = (short)this.ownerStartX;
                     this.owner.posY = (short)this.ownerStartY;
                     this.owner.stance = 0;
                     this.target = null;
                     this.currentPoint = null;
                     this.owner.setVisible(true);
                     this.pathPoints = null;
                     this.targets = null;
                  }
               }
            }

            // Ends the dash once arrivals exceed the queued points, with the same restore as
            // above.
            if (this.arrivals > this.totalPoints) {
               this.done = true;
               this.owner.posX = (short)this.ownerStartX;
               this.owner.posY = (short)this.ownerStartY;
               this.owner.stance = 0;
               this.target = null;
               this.currentPoint = null;
               this.owner.setVisible(true);
               this.pathPoints = null;
               this.targets = null;
            }
            break;
         case 1:
         case 6:
         case 7:
         case 8:
         case 9:
         default:
            break;
         case 2:
            // Phase 2 without a target brings the owner back to the ground and ends.
            if (this.target == null) {
               this.owner.yOffset = (short)0;
               this.done = true;
            } else {
               if (this.holdCountdown > 0) {
                  --this.holdCountdown;
               }

               // While airborne and waiting, the owner's stance is switched to 7 once with
               // bounceHeight reset; the status icon is drawn while bounceHeight is 0, and a line
               // effect fires at the current target when it is 2.
               if (this.owner.yOffset > 0 && this.holdCountdown <= 0 && !this.moving) {
                  if (this.owner.stance != 7) {
                     this.owner.stance = 7;
                     this.owner.bounceHeight = 0;
                  }

                  if (this.owner.bounceHeight == 0) {
                     GameScreen.drawStatusIcon(this.owner.facing, this.owner.animState, this.owner);
                  }

                  if (this.owner.bounceHeight == 2) {
                     GameScreen.addLineEffect(0, this.owner, this.target, this.owner.posX, this.owner.posY - 40 - this.owner.yOffset, 0, (byte)0, 18);
                     this.owner.bounceHeight = 0;
                     // More than one left: switch to the next and wait 5 ticks; none left: dive at
                     // the current target; exactly one left: take it and dive at it.
                     if (this.targets.size() > 1) {
                        this.target = null;
                        this.target = (GameObject)this.targets.get(0);
                        this.targetX = this.target.posX;
                        this.targetY = this.target.posY;
                        this.targets.removeAt(0);
                        this.holdCountdown = 5;
                     }

                     else if (this.targets.size() == 0) {
                        this.moving = true;
                     } else if (this.targets.size() <= 1) {
                        this.target = null;
                        this.target = (GameObject)this.targets.get(0);
                        if (this.target != null) {
                           this.targetX = this.target.posX;
                           this.targetY = this.target.posY;
                           this.targets.removeAt(0);
                           this.moving = true;
                        }
                     }
                  }
               }

               // The dive tracks the target's current position each tick and lowers yOffset by a
               // step scaled from stepY, never below 0; on arrival the owner is snapped onto the
               // target, shape 55 appears at half its height and the phase ends.
               if (this.moving && this.target != null) {
                  this.targetX = this.target.posX;
                  this.targetY = this.target.posY;
                  this.deltaX = (short)(this.targetX - this.posX);
                  this.deltaY = (short)(this.targetY - 5 - this.posY);
                  this.angle = (short)Trig.angleBetween(this.deltaX, this.deltaY);
                  short stepX = (short)(this.speed * Trig.cos(this.angle) >> 10);
                  short stepY = (short)(this.speed * Trig.sin(this.angle) >> 10);
                  this.owner.posX += stepX;
                  this.owner.posY += stepY;
                  this.posX += stepX;
                  this.posY += stepY;
                  if (this.owner.yOffset > 0) {
                     this.owner.yOffset -= Geometry.scaledStep(stepY);
                  }

                  if (this.owner.yOffset < 0) {
                     this.owner.yOffset = 0;
                  }

                  this.owner.facing = Trig.facingBetween(this.owner, this.target);
                  short distX = (short)Math.abs(this.posX - this.targetX);
                  short distY = (short)Math.abs(this.posY - this.targetY);
                  int reachedX = 0;
                  int reachedY = 0;
                  if (distX <= Math.abs(stepX)) {
                     this.posX = (short)this.targetX;
                     reachedX = 1;
                  }

                  if (distY <= Math.abs(stepY)) {
                     this.posY = (short)this.targetY;
                     reachedY = 1;
                  }

                  if (reachedX != 0 && reachedY != 0) {
                     this.posX = this.targetX;
                     this.posY = this.targetY;
                     this.owner.posX = (short)this.targetX;
                     this.owner.posY = (short)this.targetY;
                     EffectLayers.addPlayerShape(55, this.targetX, this.targetY - this.target.getHeight() / 2);
                     this.done = true;
                     this.owner.yOffset = (short)0;
                  }
               }
            }
            break;
         case 3:
            ++this.frameIndex;
            if (this.frameIndex > 3) {
               this.frameIndex = 0;
            }

            // Phase 3 is a homing sprite that re-aims at the target's current position each tick;
            // at each arrival it spawns shape 54 at half the target's height and moves to the next
            // entry in list order until the list is empty.
            if (this.target == null) {
               this.done = true;
            }

            if (this.target != null) {
               if (this.target != null) {
                  this.targetX = this.target.posX;
                  this.targetY = this.target.posY;
               }

               this.deltaX = (short)(this.targetX - this.posX);
               this.deltaY = (short)(this.targetY - 5 - this.posY);
               this.angle = (short)Trig.angleBetween(this.deltaX, this.deltaY);
               short stepX = (short)(this.speed * Trig.cos(this.angle) >> 10);
               short stepY = (short)(this.speed * Trig.sin(this.angle) >> 10);
               this.posX += stepX;
               this.posY += stepY;
               short distX = (short)Math.abs(this.posX - this.targetX);
               short distY = (short)Math.abs(this.posY - this.targetY);
               int reachedX = 0;
               int reachedY = 0;
               if (distX <= Math.abs(stepX)) {
                  this.posX = (short)this.targetX;
                  reachedX = 1;
               }

               if (distY <= Math.abs(stepY)) {
                  this.posY = (short)this.targetY;
                  reachedY = 1;
               }

               if (reachedX != 0 && reachedY != 0) {
                  this.posX = this.targetX;
                  this.posY = this.targetY;
                  EffectLayers.addPlayerShape(54, this.targetX, this.targetY - this.target.getHeight() / 2);
                  if (this.targets.size() > 0) {
                     this.target = null;
                     this.target = (GameObject)this.targets.get(0);
                     this.targetX = this.target.posX;
                     this.targetY = this.target.posY;
                     this.targets.removeAt(0);
                  } else {
                     this.done = true;
                  }
               }
            }
            break;
         case 4:
            // From yOffset 0 and speed 0, the rise adds 0, 5, 10, ... giving 0, 5, 15, 30, 50, 75,
            // 105, 140; at 120 or more it turns and speed resets to 5.
            ++this.frameIndex;
            if (this.frameIndex >= 2) {
               this.frameIndex = 0;
            }

            if (this.owner.yOffset < 120 && !this.finished) {
               this.owner.yOffset += this.speed;
               this.speed += 5;
            }

            if (this.owner.yOffset >= 120 && !this.finished) {
               this.finished = true;
               this.speed = 5;
            }

            // The fall subtracts a speed growing by 15, e.g. 140 minus 5, 20, 35, 50 gives 30, and
            // minus 65 goes to 10 or below; from then on every tick is a landing that clamps
            // yOffset to 0 and uses one of the ten hitsLeft.
            if (this.finished) {
               this.owner.yOffset -= this.speed;
               this.speed += 15;
               if (this.owner.yOffset <= 10) {
                  this.owner.yOffset = (short)0;
                  --this.hitsLeft;
                  if (this.hitsLeft <= 0) {
                     // After the last landing tick: play effect 4, set stance 2, send a line
                     // effect to every target and show the owner.
                     Effect2.playEffect(this.owner.posX, this.owner.posY - 30, 4);
                     this.done = true;
                     this.owner.bounceHeight = 0;
                     this.owner.stance = 2;

                     for(int i = 0; i < this.targets.size(); ++i) {
                        GameObject victim = (GameObject)this.targets.get(i);
                        GameScreen.addLineEffect(0, this.owner, victim, this.owner.posX, this.owner.posY - 30, 0, (byte)0, 48);
                     }

                     this.owner.setVisible(true);
                  }

                  if (!this.released) {
                     this.released = true;
                     EffectLayers.addPlayerShape(59, this.owner.posX, this.owner.posY);
                  }
               }
            }
            break;
         case 5:
            GameObject entry;
            // With speed 40 halving each tick, timer goes 40, 60, 70, 75, 77, 78 while each target
            // below 80 is set to the previous timer, so the lift eases out over six ticks.
            if (this.speed > 0) {
               for(int i = 0; i < this.targets.size(); ++i) {
                  entry = (GameObject)this.targets.get(i);
                  if (entry != null && entry.getYOffset() < 80) {
                     entry.setYOffset(this.timer);
                  }
               }
            }

            if (this.timer < 80) {
               this.timer += this.speed;
            }

            if (this.speed > 0) {
               this.speed /= 2;
            }

            // When speed reaches 0, an event is queued from above the owner to each raised target,
            // effect 30 plays and drift is set to 80 for the drop.
            if (this.speed <= 0 && !this.finished) {
               for(int i = 0; i < this.targets.size(); ++i) {
                  entry = (GameObject)this.targets.get(i);
                  if (entry != null) {
                     GameScreen.queueEvent(this.owner.posX, this.owner.posY - 40, entry.posX, entry.posY - entry.getYOffset(), this.owner, entry);
                  }
               }

               this.finished = true;

               Effect2.playEffect(this.owner.posX, this.owner.posY - 40, 30);
               this.speed = 0;
               this.drift = 80;
            }

            if (this.finished) {
               // hitsLeft of 3 starts the drop on the third tick after the events fire; drift then
               // falls by 10, 15, 20, ..., setting heights 80, 70, 55, 35, 10 and then 0, when the
               // phase ends.
               if (this.hitsLeft >= 0) {
                  --this.hitsLeft;
               }

               if (this.hitsLeft < 0) {
                  for(int i = 0; i < this.targets.size(); ++i) {
                     entry = (GameObject)this.targets.get(i);
                     if (entry != null) {
                        entry.setYOffset(this.drift);
                        if (this.drift <= 0) {
                           entry.setYOffset(0);
                           this.done = true;
                        }
                     }
                  }

                  if (this.drift <= 0) {
                     this.done = true;
                  }

                  this.drift -= this.accel;
                  this.accel += 5;
               }
            }
            break;
         case 10:
            // drift climbs from -15 by 1 per tick while frameValue steps through frameSequence
            // every third game frame; past 0 it grows by a rising accel, e.g. 1, 2, 4, 7, 11, 16,
            // 22, 29, 37, 46, each value added to posY.
            this.posY += this.drift;
            if (this.drift <= 0) {
               ++this.drift;
               this.frameValue = this.frameSequence[this.frameStep];
               if (GameMain.frameCounter % 3 == 0) {
                  ++this.frameStep;
               }

               if (this.frameStep > this.frameSequence.length - 1) {
                  this.frameStep = 0;
               }
            }

            if (this.drift > 0) {
               this.drift += this.accel;
               ++this.accel;
               this.frameValue = 0;
            }

            // Once drift passes 40 the sprite ends and plays two effects 16 units above its last
            // position.
            if (this.drift > 40 && !this.released) {
               this.drift = 0;
               this.done = true;
               Effect2.playEffectVariant(this.posX, this.posY - 16, 27, 0);
               Effect2.playEffect(this.posX, this.posY - 16, 43);
            }
         }
      }

   }

   /**
    * Drops the static tables; cinitclone must run again before another phase 1 setup reads them.
    */
   public static void clears() {
      dirOffsetX = null;
      dirOffsetY = null;
      frameOffsetX = null;
      frameOffsetY = null;
      angleTable = (short[][])null;
   }

   static {
      // Registers the class with Static under 64 and builds the tables when the class loads.
      Static.regClass(64);
      cinitclone();
   }

   public static void cinitclone() {
      // The facing-indexed arrays have four entries, one for each facing value 0 to 3.
      dirOffsetX = new byte[]{(byte)-2, (byte)2, (byte)-8, (byte)8};
      dirOffsetY = new byte[]{(byte)-10, (byte)-30, (byte)-10, (byte)-10};
      frameOffsetX = new byte[]{(byte)0, (byte)20, (byte)20, (byte)0, (byte)0, (byte)20, (byte)20, (byte)20, (byte)20};
      frameOffsetY = new byte[]{(byte)0, (byte)0, (byte)0, (byte)20, (byte)20, (byte)20, (byte)20, (byte)20, (byte)20};
      angleTable = new short[][]{{(short)90, (short)315, (short)225, (short)270, (short)315, (short)225, (short)90, (short)315, (short)225, (short)315, (short)225, (short)225}, {(short)270, (short)135, (short)45, (short)90, (short)135, (short)45, (short)270, (short)135, (short)45, (short)135, (short)45, (short)45}, {(short)180, (short)45, (short)315, (short)180, (short)45, (short)315, (short)180, (short)45, (short)315, (short)45, (short)315, (short)315}, {(short)0, (short)135, (short)225, (short)0, (short)135, (short)225, (short)0, (short)135, (short)225, (short)135, (short)225, (short)225}};
   }
}
