/*
 * Holds one quick-bar slot, which is empty, a learned skill or an item, and draws its icon with a
 * countdown. useItem or setSkill fill the slot and set duration; startCooldown and lockFor set
 * wall-clock deadlines that isUsable and isSkillReady check against SystemUtil.nowMillis. The item
 * count read by isSkillReady is refreshed only inside draw. loadIcon must run before a skill slot
 * is drawn while the player is dead, since the shared icon starts out null.
 */
package game3;

import javax.microedition.lcdui.Image;

import game.code.main.MainCanvas;

public final class QuickSlot {
   // -1 = empty, 1 = skill, 2 = item
   public byte slotKind = -1;
   public byte skillIndex;
   public short level;
   public short itemId;
   public int duration;
   private int itemCount;
   private long cooldownEnd;
   private long lockEnd;
   public byte slotType;
   private byte slotPosition;
   private boolean fromSkill = false;
   /**
    * Shared by all slots; set to null by clears and the static initializer, filled by loadIcon.
    */
   private static Image delaySkillIcon = null;

   static {
      Static.regClass(45);
      cinitclone();
   }

   public static void clears() {
      delaySkillIcon = null;
   }

   public static void cinitclone() {
      delaySkillIcon = null;
   }

   public static void loadIcon() {
      if (delaySkillIcon == null) {
         delaySkillIcon = MainCanvas.loadImage("/interface/delayskill.png");
      }

   }

   public QuickSlot(int position) {
      this.skillIndex = -1;
      this.slotKind = -1;
      this.slotPosition = (byte)position;
   }

   public final void useItem(int skill, boolean fromSkill) {
      // An unlearned skill (level 0) leaves the slot unchanged and only shows a message.
      if(Character2.skillLevels[skill] > 0) {
         this.slotKind = 1;
         this.skillIndex = (byte)skill;
         this.fromSkill = fromSkill;
         WeaponData weapon;
         if((weapon = (WeaponData)GameScreen.monsterTemplates.get(this.skillIndex)) != null && Character2.skillLevels != null) {
            // For a skill slot, itemId is the icon id used in draw, taken from the template's cost
            // field.
            this.itemId = (short)weapon.cost;
            // Levels are 1-based, so level 3 reads interval index 2.
            this.duration = weapon.intervalAt(Character2.skillLevels[this.skillIndex] - 1);
         }

         // Cooldowns last at least one second; skill 0 then overrides this with 100 ms.
         if(this.duration < 1000) {
            this.duration = 1000;
         }

         if(this.skillIndex == 0) {
            this.duration = 100;
            return;
         }
      } else {
         MainCanvas.showOkMessage(Strings.skillNotLearned);
      }

   }

   public final void setSkill(short id) {
      this.slotKind = 2;
      this.itemId = id;

      // When several actors match, the last one's level and slot type win; with no match both keep
      // their previous values.
      for(int index = 0; index < Character2.actors.size(); ++index) {
         Character actor;
         if((actor = (Character)Character2.actors.get(index)) != null && actor.attackBase == this.itemId) {
            this.level = actor.level;
            this.slotType = actor.slotType;
         }
      }

      this.duration = 2000;
   }

   public final void reset() {
      this.level = -1;
      this.duration = -1;
      this.slotType = -1;
      this.slotKind = -1;
      this.itemId = -1;
   }

   public final void draw(ScaledGraphics g, int x, int y, int offsetY) {
      // Any exception while drawing stops this slot's drawing and is not passed on.
      try {
         if(this.slotKind == -1) {
            return;
         }

         if(this.slotKind == 1) {
            CachedImage icon;
            // Skill icons sit at itemId plus iconOffsetA; until the image is available, a 12-frame
            // loading animation is drawn instead, its frame chosen by frameCounter % 12.
            if((icon = DataCache.getImage((short)(this.itemId + MathUtil.iconOffsetA))) != null && icon.image != null) {
               if(MainCanvas.hasPointer) {
                  g.drawImage(icon.image, x, y, 0);
               } else {
                  g.drawImage(icon.image, x, y, 3);
               }
            } else if(MainCanvas.hasPointer) {
               g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.iconWidth, Labels.iconY, Labels.iconWidth, 0, x + 3, y + 4, 0);
            } else {
               g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.iconWidth, Labels.iconY, Labels.iconWidth, 0, x, y + 1, 3);
            }
         } else if(this.slotKind == 2) {
            for(int index = 0; index < Character2.actors.size(); ++index) {
               Character actor;
               if((actor = (Character)Character2.actors.get(index)) != null && actor.attackBase == this.itemId) {
                  CachedImage icon = DataCache.getImage((short)(actor.attackBase + MathUtil.iconOffsetB));
                  // Refreshed on every draw from the matching actor's typeId; isSkillReady reads
                  // this value.
                  this.itemCount = 0;
                  if(actor != null) {
                     this.itemCount = actor.typeId;
                  }

                  if(MainCanvas.hasPointer) {
                     Fonts.countFont.drawText(g, (new StringBuffer(String.valueOf(this.itemCount))).toString(), x + 10, y + 20 - 1, 2, false);
                     if(icon != null && icon.image != null) {
                        g.drawImage(icon.image, x + 5, y + 3, 0);
                     } else {
                        g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.iconWidth, Labels.iconY, Labels.iconWidth, 0, x, y, 0);
                     }
                  } else if(icon != null && icon.image != null) {
                     if(!icon.loaded) {
                        g.drawImage(icon.image, x + 5 - 12, y + 3 - 10, 0);
                     } else {
                        g.drawRegion(GameScreen.loadingImage, 0, MainCanvas.frameCounter % 12 * Labels.iconWidth, Labels.iconY, Labels.iconWidth, 0, x - 12, y - 10, 0);
                     }
                  }
               }
            }
         }

         if(!GameScreen.player.isAlive() && this.slotKind == 1) {
            if(MainCanvas.hasPointer) {
               // The dead-player overlay uses the top-left 28x28 region of the delay icon.
               g.drawRegion(delaySkillIcon, 0, 0, 28, 28, 0, x, y, 0);
            } else {
               g.drawRegion(delaySkillIcon, 0, 0, 28, 28, 0, x, y, 3);
            }
         }

         // No countdown is drawn once the deadline has passed.
         if(this.cooldownEnd - SystemUtil.nowMillis() <= 0L) {
            return;
         }

         if(MainCanvas.hasPointer) {
            int dx = 0;
            int dy = 0;
            // Pointer layouts nudge the timer only for positions 0 and 4.
            if(this.slotPosition == 0) {
               dx = 3;
               dy = -11;
            }

            if(this.slotPosition == 4) {
               dy = -3;
               dx = 2;
            }

            Fonts.timerFont.drawText(g, this.getCooldownText(), x - 20 + dx + 7, y + dy + offsetY, 2, false);
            return;
         }

         Fonts.timerFont.drawText(g, this.getCooldownText(), x, y, 2, false);
         return;
      } catch (Exception e) {
         (new StringBuffer("ERROR QUICKSLOT ")).append(e.toString()).toString();
      }
   }

   public final boolean isFromSkill() {
      return this.fromSkill;
   }

   public final byte getSkillIndex() {
      return this.skillIndex;
   }

   public final short getLevel() {
      return this.level;
   }

   /**
    * Returns the same flag as isFromSkill.
    */
   public final boolean isActive() {
      return this.fromSkill;
   }

   public final void lockFor(int millis) {
      this.lockEnd = SystemUtil.nowMillis() + (long)millis;
   }

   public final void startCooldown(int extraMillis) {
      // Deadline is now + duration + extra; a 2000 ms item duration with 500 extra ends 2.5 s from
      // now.
      this.cooldownEnd = SystemUtil.nowMillis() + (long)this.duration + (long)extraMillis;
   }

   public final boolean isUsable() {
      // Usable only when neither cooldown nor lock is running and the slot holds a skill; lockFor
      // affects only this check.
      return this.cooldownEnd - SystemUtil.nowMillis() > 0L?false:(this.lockEnd - SystemUtil.nowMillis() > 0L?false:this.slotKind == 1);
   }

   public final boolean isSkillReady() {
      // Needs no running cooldown, an item slot, and a count above zero from the last draw.
      return this.cooldownEnd - SystemUtil.nowMillis() > 0L?false:(this.slotKind != 2?false:this.itemCount > 0);
   }

   // Whole seconds left, or tenths of a second during the last second
   private String getCooldownText() {
      // With 2350 ms left this gives "2"; 650 ms gives seconds 0 and tenths 6, so "6"; 50 ms gives
      // tenths 0 and an empty string.
      long seconds = (this.cooldownEnd - SystemUtil.nowMillis()) / 1000L;
      long remainder = 0L;
      long tenths;
      if(seconds == 0L) {
         if((tenths = (this.cooldownEnd - SystemUtil.nowMillis()) % 1000L / 100L) > 0L) {
            return (new StringBuffer(String.valueOf(tenths))).toString();
         }
      } else if(seconds > 0L) {
         return (new StringBuffer()).append(seconds).toString();
      }

      return "";
   }
}
