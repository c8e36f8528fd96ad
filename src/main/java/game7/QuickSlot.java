/*
 * Holds one quick-bar slot that is empty (type -1), bound to a skill (type 1) or bound to an
 * inventory item (type 2), and draws its icon, a frozen overlay and a countdown. activate or
 * bindItem fills the slot and sets duration. startCooldown then turns duration into readyTime, and
 * startLock sets lockTime; both are absolute times taken from Util.now. For item slots, draw
 * refreshes count from the inventory, and isItemReady later reads that count. The shared overlay
 * image is loaded by loadIcon and set back to null by clears and cinitclone.
 */
package game7;

import javax.microedition.lcdui.Image;

import game7.code.main.GameCanvas;

public final class QuickSlot {

   public byte type;
   public byte index;
   public short code;
   private boolean flag;
   public short itemId;
   public int duration;
   private int count;
   /**
    * Absolute millisecond time at which the cooldown ends; while it holds its initial 0, the slot
    * counts as ready.
    */
   private long readyTime;
   private long lockTime;
   public byte level;
   /**
    * Kind given at construction; in pointer mode, kinds 0 and 4 shift the countdown text.
    */
   private byte slotKind;
   private static Image icon;


   public QuickSlot(int kind) {
      this.flag = false;
      this.type = -1;
      this.index = -1;
      this.type = -1;
      this.slotKind = (byte)kind;
   }

   public void reset() {
      this.type = -1;
      this.level = -1;
      this.itemId = -1;
      this.code = -1;
      this.duration = -1;
   }

   public final void draw(ScaledGraphics g, int x, int y, int yOffset) {
      try {
         if(this.type == -1) {
            return;
         }

         ImageSlot slot;
         if(this.type == 1) {
            if((slot = ImageCache.get((short)(this.itemId + Random2.skillIconOffset))) != null && slot.image != null) {
               if(GameCanvas.pointerSupported) {
                  g.drawImage(slot.image, x, y, 0);
               } else {
                  g.drawImage(slot.image, x, y, 3);
               }
            } else if(GameCanvas.pointerSupported) {
               // animated placeholder while the icon is not available
               g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x + 3, y + 4, 0);
            } else {
               // frameCounter % 12 picks one of 12 frames stacked vertically in waitingImg; at a
               // frame counter of 25 the source y is one frameHeight.
               g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x, y + 1, 3);
            }
         } else if(this.type == 2) {
            // Every unit whose iconId matches is drawn in turn, so duplicate matches overdraw one
            // another and count ends as the last match's count, or 0 with no match.
            this.count = 0;
            for(int i = 0; i < World.inventory.size(); ++i) {
               Unit unit;
               if((unit = (Unit)World.inventory.get(i)) != null && unit.iconId == this.itemId) {
                  slot = ImageCache.get((short)(unit.iconId + Random2.iconOffset));
                  this.count = 0;
                  if(unit != null) {
                     this.count = unit.count;
                  }

                  if(GameCanvas.pointerSupported) {
                     Font.numberFont.drawText(g, String.valueOf(this.count), x + 10, y + 20 - 1, 2, false);
                     if(slot != null && slot.image != null) {
                        g.drawImage(slot.image, x + 5, y + 3, 0);
                     } else {
                        g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x, y, 0);
                     }
                  } else if(slot != null && slot.image != null) {
                     // The icon is drawn only once the image is no longer pending; while it is,
                     // the waiting animation shows instead.
                     if(!slot.pending) {
                        g.drawImage(slot.image, x + 5 - 12, y + 3 - 10, 0);
                     } else {
                        g.drawRegion(GameScreen.waitingImg, 0, GameCanvas.frameCounter % 12 * Loader.frameHeight, Loader.frameWidth, Loader.frameHeight, 0, x - 12, y - 10, 0);
                     }
                  }
               }
            }
         }

         // The 28 x 28 overlay covers skill slots only, and only while the player is frozen.
         if(!GameScreen.player.isNotFrozen() && this.type == 1) {
            if(GameCanvas.pointerSupported) {
               g.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 0);
            } else {
               g.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 3);
            }
         }

         if(this.readyTime - Util.now() <= 0L) {
            return;
         }

         if(GameCanvas.pointerSupported) {
            int dx = 0;
            int dy = 0;
            if(this.slotKind == 0) {
               dx = 3;
               dy = -11;
            }

            if(this.slotKind == 4) {
               dy = -3;
               dx = 2;
            }

            // With slotKind 0 the text sits at x - 10 and 11 pixels up; with kind 4 it sits at x -
            // 11 and 3 pixels up; any other kind puts it at x - 13. All of these are before
            // yOffset is added.
            Font.numberFont.drawText(g, this.formatTimer(), x - 20 + dx + 7, y + dy + yOffset, 2, false);
            return;
         }

         Font.numberFont.drawText(g, this.formatTimer(), x, y, 2, false);
         return;
      } catch (Exception e) {
         (new StringBuffer("ERROR QUICKSLOT ")).append(e.toString()).toString();
      }
   }

   public final boolean isFlag() {
      return this.flag;
   }

   public final byte getSkillIndex() {
      return this.index;
   }

   public final short getCode() {
      return this.code;
   }

   public final boolean isFlagSet() {
      return this.flag;
   }

   public final void startLock(int delay) {
      this.lockTime = Util.now() + (long)delay;
   }

   public final void startCooldown(int extra) {
      this.readyTime = Util.now() + (long)this.duration + (long)extra;
   }

   public final boolean isSkillReady() {
      // Needs both the cooldown and the lock to have expired; an item slot is never skill-ready.
      return this.readyTime - Util.now() <= 0L && this.lockTime - Util.now() <= 0L && this.type == 1;
   }

   public final boolean isItemReady() {
      // count comes from the most recent draw, so an item slot not drawn since binding reads its
      // previous count, which is 0 at first.
      return this.readyTime - Util.now() <= 0L && this.type == 2 && this.count > 0;
   }

   public final void activate(int skill, boolean flag) {
      // A skill the player has no level in is rejected with a message, and the slot is left
      // unchanged.
      if(World.skillLevels[skill] > 0) {
         this.type = 1;
         this.index = (byte)skill;
         this.flag = flag;
         ItemTable template;
         if((template = (ItemTable)GameScreen.skillTemplates.get(this.index)) != null && World.skillLevels != null) {
            this.itemId = (short)template.level;
            // The cooldown comes from the template cost at the current skill level, indexed from
            // 0.
            this.duration = template.costAt(World.skillLevels[this.index] - 1);
         }

         // Durations under a second are raised to 1000 ms, so a cost of 600 becomes 1000; skill 0
         // is then set to 100 ms regardless.
         if(this.duration < 1000) {
            this.duration = 1000;
         }

         if(this.index == 0) {
            this.duration = 100;
         }

      } else {
         GameCanvas.showOk(Strings.noSkill);
      }
   }

   public final void bindItem(short id) {
      this.type = 2;
      this.itemId = id;

      for(int i = 0; i < World.inventory.size(); ++i) {
         Unit unit;
         // When several units match, the last one's layer and direction are kept; when none match,
         // code and level keep their old values.
         if((unit = (Unit)World.inventory.get(i)) != null && unit.iconId == this.itemId) {
            this.code = unit.layer;
            this.level = unit.direction;
         }
      }

      this.duration = 2000;
   }

   // whole seconds left, or tenths of a second during the last second
   private String formatTimer() {
      // Integer division truncates toward zero: 2500 ms left gives "2" and 700 ms gives "7"
      // tenths. 50 ms left, or an expired -500 ms, gives an empty string because tenths is not
      // positive.
      long seconds = (this.readyTime - Util.now()) / 1000L;
      long tenths = 0L;
      if(seconds == 0L) {
         if((tenths = (this.readyTime - Util.now()) % 1000L / 100L) > 0L) {
            return String.valueOf(tenths);
         }
      } else if(seconds > 0L) {
         return String.valueOf(seconds);
      }

      return "";
   }

   static {
      // Registers with Static under 45 and starts with icon set to null, so the overlay needs
      // loadIcon to run before it can show.
      Static.regClass(45);
      cinitclone();
   }

   public static void cinitclone() {
      icon = null;
   }

   public static void loadIcon() {
      if(icon == null) {
         icon = GameCanvas.loadImage("/interface/delayskill.png");
      }

   }

   public static void clears() {
      icon = null;
   }
}
