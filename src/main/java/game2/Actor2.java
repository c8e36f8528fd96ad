/*
 * Holds one on-screen actor's per-frame state and drawing. update() moves an attached speech
 * bubble to the actor's head, advances a short bounce that reset() starts, and sets onGround and
 * hurtTimer from the level flag at the actor's position. It then ticks two SkillEffect lists.
 * Effects enter the projectiles list through onProjectile, onEvent, onSpawn and onRemoteEvent, and
 * renderEffects or renderLabeledEffects draw them with a height offset looked up per effect.
 * updateEffects drops them once finished. drawHealthBar draws a timed health bar with the name,
 * and drawOverlay draws a rounded speech bubble. Many one-line accessors read or write fields
 * whose names differ from theirs.
 */
package game2;

import game2.code.main.GameMain;

public class Actor2 extends Entity {
   public short typeCode;
   /**
    * Health-bar deadline in the units of GameUtil.now(); the bar is visible only while this is
    * later than now.
    */
   public long stamp;
   public short stunTime = 0;
   /**
    * Written only by the bounce in update(), which keeps it between 0 and bounceCap.
    */
   public short hp = 0;          // current bounce offset
   private short bounceSpeed;                // bounce speed
   private short bounceHeight;              // rebound speed after reaching the peak
   /**
    * Returned unchanged by getIndex().
    */
   public int weight = 1000;
   public int velX;                // velocity X
   public int velY;                // velocity Y
   public int animFrame;
   public int animSpeed;
   public int hurtTimer;
   public short targetId = -1;
   public boolean dead = false;
   public byte kind2;
   public short owner = -1;
   public String name = "";               // name drawn above the health bar
   public short iconFrame;
   public short attackPower;
   public short defense;
   public short height;                 // actor height
   public short width;                 // actor width
   public short cooldown;
   public short ammo;
   public short labelOffset;             // lifts the health bar and name
   public short rank;
   public byte facing = -1;
   public byte group;
   public short direction;             // facing direction, shifts the health bar
   private boolean bouncing;              // bounce in progress
   public boolean paused;
   /**
    * Set through setFlag and read by getHp; drawHealthBar scales it against maxBarValue.
    */
   public int barValue;          // health bar value
   public int barStep;
   /**
    * Set through setHp and read by getMana; it is the divisor in drawHealthBar, so it must be
    * nonzero before the bar is drawn.
    */
   public int maxBarValue;      // health bar maximum
   public int extraValue;
   public boolean canMove = true;
   public byte state = -1;
   public byte phase;
   public boolean onGround;
   /**
    * Both lists hold SkillEffect objects; updateEffects advances them and removes finished ones,
    * and clearEffects empties both.
    */
   private ObjectList effects = new ObjectList();
   private ObjectList projectiles = new ObjectList();
   /**
    * Returned by isHidden().
    */
   public boolean alive;
   private int gravity;              // added to bounceSpeed each frame
   private int bounceCap;               // bounce peak

   public void update() {
      if (this.extra != null) {
         // The bubble is re-anchored each frame at the top of the actor, posY minus height, so it
         // follows movement; a true tick() ends and drops it.
         this.extra.setPosition(this.posX, this.posY - this.height);
         if (this.extra.tick()) {
            this.extra = null;
         }
      }

      // Trace after reset(): hp 0→10 with speed 15; next frame hp 25 exceeds the cap of 10, so hp
      // becomes 10, speed -5 and gravity -3. Then hp goes to 5 (speed -8), then to -3, which is
      // clamped to 0 and ends the bounce after four frames.
      if (this.bouncing) {
         this.hp += this.bounceSpeed;
         this.bounceSpeed += this.gravity;
         if (this.hp > this.bounceCap) {
            this.hp = (short)this.bounceCap;
            this.bounceSpeed = (short)(-this.bounceHeight);
            // Gravity turns negative here, so the downward speed grows each frame until hp reaches
            // 0.
            this.gravity = (short)(-1 * (this.bounceHeight - 2));
         }

         if (this.hp <= 0) {
            this.hp = 0;
            this.bouncing = false;
         }
      }

      // hurtTimer is rewritten every frame, so it holds 6 only while the actor stands on a flagged
      // cell.
      if (Level.isFlagged(this.posX, this.posY)) {
         this.onGround = true;
         this.hurtTimer = 6;
      } else {
         this.onGround = false;
         this.hurtTimer = 0;
      }

      // Runs after the bounce so effects advance once per update.
      this.updateEffects();
   }

   public final void drawOverlay(ScaledGraphics g) {
      if (this.extra != null) {
         SpeechBubble bubble = this.extra;
         // The box is centred on bubble.x, and its bottom edge sits 4 px above bubble.y. The four
         // 8×8 corners come from SpeechBubble.corners at source y 0, 8, 24 and 16 for top-left,
         // top-right, bottom-left and bottom-right.
         int left = bubble.x - bubble.width / 2;
         int top = bubble.y - bubble.height - 4;
         int boxWidth = bubble.width;
         int boxHeight = bubble.height;
         // rounded corners
         g.drawRegion(SpeechBubble.corners, 0, 0, 8, 8, 0, left, top, 0);
         g.drawRegion(SpeechBubble.corners, 0, 8, 8, 8, 0, left + boxWidth - 8, top, 0);
         g.drawRegion(SpeechBubble.corners, 0, 24, 8, 8, 0, left, top + boxHeight - 8, 0);
         g.drawRegion(SpeechBubble.corners, 0, 16, 8, 8, 0, left + boxWidth - 8, top + boxHeight - 8, 0);
         // white fill
         g.setColor(-1);
         // Three rectangles fill the inside between the corners: a top strip, a bottom strip and
         // the full-width middle band. The border lines below are drawn over their edges.
         g.fillRect(left + 8, top, boxWidth - 16, 8);
         g.fillRect(left + 8, top + boxHeight - 8, boxWidth - 16, 7);
         g.fillRect(left, top + 8, boxWidth, boxHeight - 16);
         // black border
         g.setColor(-16777216);
         g.fillRect(left + 8, top, boxWidth - 16, 1);
         g.fillRect(left + 8, top + boxHeight - 1, boxWidth - 16, 1);
         g.fillRect(left, top + 8, 1, boxHeight - 16);
         g.fillRect(left + boxWidth - 1, top + 8, 1, boxHeight - 16);
         // Text starts 2 px below bubble.y minus height, which is 6 px inside the box top, and
         // each line is 14 px lower.
         int lineY = bubble.y - bubble.height;
         for (int i = 0; i < bubble.lines.length; i++) {
            Fonts.bubbleText.drawString(g, bubble.lines[i], bubble.x, lineY + 2, 2, false);
            lineY += 14;
         }
      }

   }

   public final void onEnd() {
      this.extra = null;
   }

   public void draw(ScaledGraphics g) {
      this.drawHealthBar(g);
   }

   public final void drawHealthBar(ScaledGraphics g) {
      // Draws only while stamp lies ahead of the current time.
      if (this.stamp - GameUtil.now() > 0L) {
         // Half the actor width rounded up; for example, width 25 gives 13.
         int width = this.width - this.width / 2;
         g.setColor(0);
         int offsetX = 0;

         // The bar shifts sideways by direction: 3 moves it 5 px left, 1 moves it 2 px right, and
         // 0 and 2 move it 3 px right.
         if (this.direction == 3) offsetX = -5;
         if (this.direction == 1) offsetX = 2;
         if (this.direction == 2) offsetX = 3;
         if (this.direction == 0) offsetX = 3;

         int x = this.posX - width / 2 + offsetX;
         // getLife() can be overridden and places the dark background, while innerY below uses
         // height directly.
         int y = this.posY - this.getLife() + 10;

         g.fillRect(x, y - this.labelOffset, width, 3);

         // The long casts keep width × barValue from overflowing int. For example, width 13,
         // barValue 50 and maxBarValue 100 give 6, which is then clamped to 1..width.
         int ratio = (int)((long)width * (long)this.barValue / this.maxBarValue);
         if (ratio <= 0) {
            ratio = 1;
         } else if (ratio > width) {
            ratio = width;
         }

         // The colour depends on the player's iconFrame, this actor's iconFrame and its kind.
         g.setColor(GameScreen2.pickBarColor(GameScreen2.player.iconFrame, this.iconFrame, this.kind));

         int innerX = this.posX - width / 2 + 2 + offsetX - 1;
         int innerY = this.posY - this.height + 10 + 1;

         // The coloured fill is 1 px high, starts 1 px in from the background's left edge, and is
         // ratio minus 2 px wide.
         g.fillRect(innerX, innerY - this.labelOffset, ratio - 2, 1);

         // The name is drawn height + 5 px above posY, raised by labelOffset like the bar.
         TextRenderer.defaultRenderer.drawString(g, this.name, this.posX, this.posY + 10 - (this.height + 15) - this.labelOffset, 3, false);
      }
   }

   public final int getX() {
      return this.posX;
   }

   public final int getDepth() {
      return 0;
   }

   /**
    * This accessor and those that follow each return or store exactly the field shown, whatever
    * their names suggest.
    */
   public int getAmmo() {
      return this.direction;
   }

   public final int getIndex() {
      return this.weight;
   }

   public int getLife() {
      return this.height;
   }

   public int getScore() {
      return this.width;
   }

   public void onDestroy() {
      this.dead = true;
   }

   public int getFrame() {
      return this.group;
   }

   public final int getHp() {
      return this.barValue;
   }

   public final int getMana() {
      return this.maxBarValue;
   }

   public final int findSlot() {
      return this.iconFrame;
   }

   public void setFlag(int val) {
      this.barValue = val;
   }

   public final void setLevel(int val) {
      this.labelOffset = (short)val;
   }

   public final int getCount() {
      return this.labelOffset;
   }

   /**
    * Starts the bounce that update() advances; it restarts from hp 0 even if a bounce is already
    * running.
    */
   public void reset() {
      this.bouncing = true;
      this.hp = 0;
      this.bounceSpeed = 10;
      this.gravity = 5;
      this.bounceCap = 10;
      this.bounceHeight = 5;
   }

   public void onHit(Entity attacker) {
      if (attacker == null) return;
      // Knockback points away from the attacker, scaled by 20 and then halved until both parts are
      // within ±4. For example, an offset of (3, -1) gives (60, -20), then (30, -10), (15, -5),
      // (7, -3) and finally (3, -2), since the arithmetic shift rounds negatives down.
      this.velX = (short)((this.posX - attacker.posX) * 20);
      this.velY = (short)((this.posY - attacker.posY) * 20);
      while (this.velX > 4 || this.velY > 4 || this.velX < -4 || this.velY < -4) {
         this.velX >>= 1;
         this.velY >>= 1;
      }
   }

   public void setVisible(boolean visible) {
      this.paused = true;
   }

   /**
    * A null effect is ignored; the offsets are stored as shorts on the effect.
    */
   public final void onProjectile(SkillEffect effect, int offsetX, int offsetY) {
      if (effect == null) return;
      effect.offsetX = (short)offsetX;
      effect.offsetY = (short)offsetY;
      this.projectiles.add(effect);
   }

   public final void onEvent(int dataId, int x, int y) {
      SkillEffect effect = new SkillEffect(dataId);
      this.projectiles.add(effect);
   }

   public final void onSpawn(int effectId, int x, int y, long duration) {
      SkillEffect spawn = new SkillEffect(effectId, x, y, duration);
      this.projectiles.add(spawn);
   }

   /**
    * If an effect with the same effectId is already present, only its lifetime is refreshed and
    * nothing is added, so repeated remote events never stack duplicates.
    */
   public final void onRemoteEvent(int effectId, int x, int y, long lifetime, boolean repeating, boolean reversed, boolean paused, int tile, byte frameDelay) {
      int size;
      if ((size = this.projectiles.size()) > 0) {
         for(int i = 0; i < size; ++i) {
            SkillEffect existing;
            if ((existing = (SkillEffect)this.projectiles.get(i)) != null && existing.effectId == effectId) {
               existing.lifeTime = lifetime;
               return;
            }
         }
      }

      SkillEffect effect;
      (effect = new SkillEffect(effectId, lifetime, repeating, reversed, paused, tile)).setLoopDelay(frameDelay);
      this.projectiles.add(effect);
   }

   public int getLayer() {
      return 0;
   }

   /**
    * Plain effects draw themselves, and projectile effects are drawn at the actor's position;
    * scrollX is added to the vertical coordinate.
    */
   public final void renderEffects(ScaledGraphics g, int scrollX) {
      int index;
      SkillEffect effect;
      for(index = 0; index < this.effects.size(); ++index) {
         if ((effect = (SkillEffect)this.effects.get(index)) != null) {
            effect.drawLayered(g);
         }
      }

      for(index = 0; index < this.projectiles.size(); ++index) {
         if ((effect = (SkillEffect)this.projectiles.get(index)) != null) {
            int offsetY = 0;
            String type;
            // The offset type comes from GameScreen2.pointListD keyed by the effect's dataId as a
            // string, and a non-numeric entry makes parseInt throw. With life 40, type 1 gives 15,
            // type 2 gives 7 and type 5 gives 2. Zero, negative, missing or inactive all give 0.
            if (this.isActive() && (type = (String)GameScreen2.pointListD.get(effect.dataId + "")) != null) {
               int typeVal = Integer.parseInt(type);
               if (typeVal == 1) {
                  offsetY = 55 - this.getLife();
               } else if (typeVal == 2) {
                  offsetY = 27 - this.getLife() / 2;
               } else if (typeVal > 0) {
                  offsetY = 27 - this.getLife() / 2 - typeVal;
               }
            }
            effect.drawReverse(g, this.posX, this.posY + scrollX + offsetY);
         }
      }
   }

   /**
    * Uses the same offset rules as renderEffects, but draws through drawOffset and drawSecondary.
    */
   public final void renderLabeledEffects(ScaledGraphics g, int scrollX) {
      int index;
      SkillEffect effect;
      for(index = 0; index < this.effects.size(); ++index) {
         if ((effect = (SkillEffect)this.effects.get(index)) != null) {
            effect.drawOffset(g, scrollX);
         }
      }

      for(index = 0; index < this.projectiles.size(); ++index) {
         if ((effect = (SkillEffect)this.projectiles.get(index)) != null) {
            int offsetY = 0;
            String type;
            if (this.isActive() && (type = (String)GameScreen2.pointListD.get(effect.dataId + "")) != null) {
               int typeVal = Integer.parseInt(type);
               if (typeVal == 1) {
                  offsetY = 55 - this.getLife();
               } else if (typeVal == 2) {
                  offsetY = 27 - this.getLife() / 2;
               } else if (typeVal > 0) {
                  offsetY = 27 - this.getLife() / 2 - typeVal;
               }
            }
            effect.drawSecondary(g, this.posX, this.posY + scrollX + offsetY);
         }
      }
   }

   /**
    * Each effect advances one animation step; finished ones are removed by identity from their
    * list.
    */
   public final void updateEffects() {
      int index;
      SkillEffect effect;
      for(index = 0; index < this.effects.size(); ++index) {
         if ((effect = (SkillEffect)this.effects.get(index)) != null) {
            effect.advanceAnimation();
            if (effect.finished) {
               this.effects.remove(effect);
            }
         }
      }

      for(index = 0; index < this.projectiles.size(); ++index) {
         if ((effect = (SkillEffect)this.projectiles.get(index)) != null) {
            effect.advanceAnimation();
            if (effect.finished) {
               this.projectiles.remove(effect);
            }
         }
      }
   }

   public final void setState(byte state) {
      // Writes the direction field that drawHealthBar uses to shift the bar.
      this.direction = state;
   }

   /**
    * Looks up the entity with this id in the game screen and links it to the given entity. Kind 1
    * is also made fully transparent and loses screen focus if it had it. Kind 0 is only linked,
    * and other kinds are left unchanged.
    */
   public static void replaceActor(Entity entity, int id) {
      Entity newEntity = GameMain.GameScreen.findEntity((short)id, 0);
      if (entity.kind == 1) {
         entity.onLink(newEntity);
         entity.setAlpha(0);
         if (GameMain.GameScreen.focusEntity != null && entity.equals(GameMain.GameScreen.focusEntity)) {
            GameMain.GameScreen.focusEntity = null;
         }
      } else if (entity.kind == 0) {
         entity.onLink(newEntity);
      }
   }

   public boolean canSkip() {
      return this.canMove;
   }

   public final void setDirection(byte state) {
      // Writes the state field; getDirection reads it back.
      this.state = state;
   }

   public final byte getDirection() {
      return this.state;
   }

   /**
    * True when no projectile effect is repeating; an empty list gives true, as in the two checks
    * below.
    */
   public boolean isIdle() {
      for(int i = 0; i < this.projectiles.size(); ++i) {
         SkillEffect e;
         if ((e = (SkillEffect)this.projectiles.get(i)) != null && e.repeating) {
            return false;
         }
      }
      return true;
   }

   public final boolean isNotBlocked() {
      for(int i = 0; i < this.projectiles.size(); ++i) {
         SkillEffect e;
         // Any effect with the reversed flag makes this false.
         if ((e = (SkillEffect)this.projectiles.get(i)) != null && e.reversed) {
            return false;
         }
      }
      return true;
   }

   public final boolean isNotSilenced() {
      for(int i = 0; i < this.projectiles.size(); ++i) {
         SkillEffect e;
         // Any effect with the paused flag makes this false.
         if ((e = (SkillEffect)this.projectiles.get(i)) != null && e.paused) {
            return false;
         }
      }
      return true;
   }

   public final void clearEffects() {
      this.projectiles.clear();
      this.effects.clear();
   }

   public int getSlot() {
      return 0;
   }

   public final boolean isHidden() {
      return this.alive;
   }

   public final void setHp(int val) {
      this.maxBarValue = val;
   }

   public final void setSkin(int val) {
      this.extraValue = val;
   }

   public final int getAttack() {
      return this.rank;
   }

   public int getCost() {
      return 0;
   }

}
