/*
 * One quick-access slot that is empty (type -1), holds a learned skill (type 1) or holds an
 * inventory item (type 2). setFromItem fills it with a skill and setSkill fills it with an item;
 * each also sets the slot's cooldown length. draw renders the icon, or an animated strip from
 * iceImage while the cached icon is missing. It also draws the shared delay overlay and a
 * countdown. startCooldown and startReuse store absolute end times in milliseconds from
 * Util.nowMillis, and isReady and isSkillReady compare against them. count is refreshed only
 * inside draw, so item readiness depends on the last frame drawn.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import code.main.Game;

public final class QuickSlot {
                // -1 empty, 1 skill, 2 item
                public byte type = -1;
                /**
                 * -1 means no skill has been assigned; setFromItem stores the skill's index here.
                 */
                public byte skillIndex;
                /**
                 * Copied from the matching inventory entry in setSkill; clear sets it to -1.
                 */
                public short iconId;
                /**
                 * One image is shared by all slots. It stays null until loadIcon runs, and clears
                 * or cinitclone null it again.
                 */
                private static Image delayIcon;
                /**
                 * Set only by setFromItem. Both isActive and isEnabled report this one flag.
                 */
                private boolean active = false;
                public short spriteId;
                /**
                 * Length in milliseconds that startCooldown adds to the current time.
                 */
                public int cooldown;
                /**
                 * Stack size of the matching item, rewritten on each draw of an item slot and read
                 * by isSkillReady.
                 */
                private int count;
                /**
                 * Absolute timestamps; both start at 0, so a new slot is never blocked by a timer.
                 */
                private long cooldownEnd;
                private long reuseEnd;
                /**
                 * Copied from the matching item in setSkill; clear sets it to -1.
                 */
                public byte facing;
                /**
                 * Slot index given to the constructor; in the large layout, positions 0 and 4
                 * shift the timer text.
                 */
                private byte position;

                static {
                                Static.regClass(45);
                                // Static state is reset through cinitclone, which can be called
                                // again later to restore the delay icon to null.
                                cinitclone();
                }

                public static void cinitclone() {
                                delayIcon = null;
                }

                /**
                 * The image loads once; later calls reuse it until clears or cinitclone drops it.
                 */
                public static void loadIcon() {
                                if (delayIcon == null) {
                                                delayIcon = Game.loadImage("/interface/delayskill.png");
                                }
                }

                /**
                 * A new slot is empty with no skill; the position is narrowed to a byte.
                 */
                public QuickSlot(int slotPosition) {
                                this.skillIndex = -1;
                                this.type = -1;
                                this.position = (byte) slotPosition;
                }

                /**
                 * The skill at index must have a level above 0. If it does not, a message is shown
                 * and the slot is left unchanged.
                 */
                public final void setFromItem(int index, boolean enabled) {
                                if (ActorType.skillLevels[index] > 0) {
                                                this.type = 1;
                                                this.skillIndex = (byte) index;
                                                this.active = enabled;
                                                LevelInfo info;
                                                // When the pause screen has info for the skill,
                                                // spriteId takes the info's level and the cooldown
                                                // is read at the current level minus one (level 3
                                                // reads entry 2). Without info, the previous
                                                // cooldown is kept.
                                                if ((info = (LevelInfo) GameScreen2.pauseScreen.getInfo(this.skillIndex)) != null && ActorType.skillLevels != null) {
                                                                this.spriteId = (short) info.level;
                                                                this.cooldown = info.valueAt(ActorType.skillLevels[this.skillIndex] - 1);
                                                }

                                                // Cooldowns below one second are raised to 1000 ms;
                                                // for example, 600 becomes 1000.
                                                if (this.cooldown < 1000) {
                                                                this.cooldown = 1000;
                                                }

                                                // Skill 0 is set after the floor, so it is the only
                                                // skill whose cooldown (100 ms) stays under one
                                                // second.
                                                if (this.skillIndex == 0) {
                                                                this.cooldown = 100;
                                                }
                                } else {
                                                Game.showMessage(Strings.skillNotLearned);
                                }
                }

                /**
                 * Every item is scanned. If several match spriteId, the last match supplies iconId
                 * and facing; if none match, both keep their previous values. Items always get a
                 * fixed 2000 ms cooldown.
                 */
                public final void setSkill(short id) {
                                this.type = 2;
                                this.spriteId = id;

                                for (int n = 0; n < ActorType.items.size(); ++n) {
                                                Character item;
                                                if ((item = (Character) ActorType.items.elementAt(n)) != null && item.spriteId == this.spriteId) {
                                                                this.iconId = item.iconId;
                                                                this.facing = item.facing;
                                                }
                                }

                                this.cooldown = 2000;
                }

                /**
                 * Only the display fields and type are reset; skillIndex, active and both end
                 * timestamps keep their values.
                 */
                public final void clear() {
                                this.facing = -1;
                                this.cooldown = -1;
                                this.iconId = -1;
                                this.type = -1;
                                this.spriteId = -1;
                }

                public final void draw(ScaledGraphics graphics, int x, int y, int offsetY) {
                                try {
                                                if (this.type == -1) {
                                                                return;
                                                }

                                                if (this.type == 1) {
                                                                CachedImage cached;
                                                                // The cache key for a skill icon is spriteId offset
                                                                // by Rng.skillIconBase, narrowed to a short.
                                                                if ((cached = EffectCache.get((short) (this.spriteId + Rng.skillIconBase))) != null && cached.image != null) {
                                                                                if (Game.largeLayout) {
                                                                                                graphics.drawImage(cached.image, x, y, 0);
                                                                                } else {
                                                                                                graphics.drawImage(cached.image, x, y, 3);
                                                                                }
                                                                } else if (Game.largeLayout) {
                                                                                // When no icon is cached, one of 12 frames stacked
                                                                                // vertically in iceImage is shown. The frame is
                                                                                // frameCount % 12, so frame count 25 selects frame 1
                                                                                // at y = frameHeight.
                                                                                graphics.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, x + 3, y + 4, 0);
                                                                } else {
                                                                                graphics.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, x, y + 1, 3);
                                                                }
                                                } else if (this.type == 2) {
                                                                for (int n = 0; n < ActorType.items.size(); ++n) {
                                                                                Character item;
                                                                                // Items are matched by spriteId, the same way
                                                                                // setSkill matches them, and their cache key uses
                                                                                // Rng.itemIconBase.
                                                                                if ((item = (Character) ActorType.items.elementAt(n)) != null && item.spriteId == this.spriteId) {
                                                                                                CachedImage cached = EffectCache.get((short) (item.spriteId + Rng.itemIconBase));
                                                                                                this.count = 0;
                                                                                                if (item != null) {
                                                                                                                this.count = item.stackCount;
                                                                                                }

                                                                                                if (Game.largeLayout) {
                                                                                                                // In the large layout the stack count is drawn first
                                                                                                                // and the icon or animation second, on top of it.
                                                                                                                Fonts.countFont.drawString(graphics, (new StringBuffer(String.valueOf(this.count))).toString(), x + 10, y + 20 - 1, 2, false);
                                                                                                                if (cached != null && cached.image != null) {
                                                                                                                                graphics.drawImage(cached.image, x + 5, y + 3, 0);
                                                                                                                } else {
                                                                                                                                graphics.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, x, y, 0);
                                                                                                                }
                                                                                                } else if (cached != null && cached.image != null) {
                                                                                                                if (!cached.ready) {
                                                                                                                                graphics.drawImage(cached.image, x + 5 - 12, y + 3 - 10, 0);
                                                                                                                } else {
                                                                                                                                graphics.drawRegion(GameScreen2.iceImage, 0, Game.frameCount % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, x - 12, y - 10, 0);
                                                                                                                }
                                                                                                }
                                                                                }
                                                                }
                                                }

                                                // When the player cannot use skills, the delay image
                                                // is drawn over every skill slot, on top of its
                                                // icon.
                                                if (!GameScreen2.player.canUseSkill() && this.type == 1) {
                                                                if (Game.largeLayout) {
                                                                                graphics.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 0);
                                                                } else {
                                                                                graphics.drawRegion(delayIcon, 0, 0, 28, 28, 0, x, y, 3);
                                                                }
                                                }

                                                // Once the cooldown has elapsed, drawing ends here,
                                                // so the countdown text appears only while a
                                                // cooldown is pending.
                                                if (this.cooldownEnd - Util.nowMillis() <= 0L) {
                                                                return;
                                                }

                                                if (Game.largeLayout) {
                                                                int dx = 0;
                                                                int dy = 0;
                                                                // Positions 0 and 4 get their own text offsets; all
                                                                // other positions use 0, 0.
                                                                if (this.position == 0) {
                                                                                dx = 3;
                                                                                dy = -11;
                                                                }

                                                                if (this.position == 4) {
                                                                                dy = -3;
                                                                                dx = 2;
                                                                }

                                                                // For position 0 the text lands at x - 10, y - 11 +
                                                                // offsetY, since -20 + 3 + 7 = -10.
                                                                Fonts.timerFont.drawString(graphics, this.cooldownText(), x - 20 + dx + 7, y + dy + offsetY, 2, false);
                                                } else {
                                                                Fonts.timerFont.drawString(graphics, this.cooldownText(), x, y, 2, false);
                                                }
                                } catch (Exception e) {
                                                (new StringBuffer("ERROR QUICKSLOT ")).append(e.toString()).toString();
                                }
                }

                public final boolean isActive() {
                                return this.active;
                }

                public final byte getSkillIndex() {
                                return this.skillIndex;
                }

                public final short getIconId() {
                                return this.iconId;
                }

                public final boolean isEnabled() {
                                return this.active;
                }

                /**
                 * Only isReady checks this end time.
                 */
                public final void startReuse(int delay) {
                                this.reuseEnd = delay + Util.nowMillis();
                }

                /**
                 * The end time is now + extra + cooldown; for example, a 1000 ms cooldown with
                 * extra 500 ends 1.5 s from now.
                 */
                public final void startCooldown(int extra) {
                                this.cooldownEnd = extra + Util.nowMillis() + (long) this.cooldown;
                }

                /**
                 * True only for a skill slot whose cooldown and reuse times have both passed.
                 */
                public final boolean isReady() {
                                if (this.cooldownEnd - Util.nowMillis() <= 0L && this.reuseEnd - Util.nowMillis() <= 0L && this.type == 1) {
                                                return true;
                                } else {
                                                return false;
                                }
                }

                /**
                 * True only for an item slot whose cooldown has passed and whose last drawn stack
                 * count is above 0.
                 */
                public final boolean isSkillReady() {
                                if (this.cooldownEnd - Util.nowMillis() <= 0L && this.type == 2 && this.count > 0) {
                                                return true;
                                } else {
                                                return false;
                                }
                }

                // Whole seconds left, or tenths during the last second
                private String cooldownText() {
                                // Integer division truncates the remaining time: 2750 ms shows
                                // "2"; 750 ms gives 0 seconds, then tenths 7, so it shows "7"; 50
                                // ms or a negative time shows "".
                                long seconds = (this.cooldownEnd - Util.nowMillis()) / 1000L;
                                if (seconds == 0L) {
                                                long tenths;
                                                if ((tenths = (this.cooldownEnd - Util.nowMillis()) % 1000L / 100L) > 0L) {
                                                                return (new StringBuffer(String.valueOf(tenths))).toString();
                                                }
                                } else if (seconds > 0L) {
                                                return (new StringBuffer()).append(seconds).toString();
                                }

                                return "";
                }

                /**
                 * After this runs, loadIcon must be called again before draw can show the delay
                 * overlay.
                 */
                public static void clears() {
                                delayIcon = null;
                }

}
