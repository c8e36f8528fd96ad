/*
 * Holds one displayable unit: its label, stance, icon, stack count, skill list and ring level. It
 * turns these into a list of info rows that can be compared against another Avatar, and draws the
 * unit in several layouts. On each update it moves toward a target point and sets `finished` when
 * it expires or arrives. The static render state is built by cinitclone when the class loads and
 * released by clears.
 */
package game4;

import game4.code.main.GameMain;

public final class Avatar extends Entity {
   /**
    * Stack size; the number is drawn over the icon only when it is above 1.
    */
   public int count = 1;
   /**
    * Stance picks the name font through getStyle and, for values 1 to 5, a background tile row in
    * the draw methods; 0 draws no tile.
    */
   public byte kind;
   public int iconId;
   public int power;
   public byte stance;
   /**
    * When 1, the draw methods overlay GameScreen.lockImage.
    */
   public byte marked = 0;
   public byte typeIndex;
   private int speed;
   public String label = "";
   public boolean elite = false;
   /**
    * Absolute time compared with GameUtil.now() in update; at or past it the avatar finishes.
    */
   private long expireTime;
   public short[] frames;
   private boolean moving;
   public short bonus;
   public boolean hidden;
   /**
    * SpriteRef entries; buildInfoList and findSkill match them by typeId.
    */
   public ObjectList skills = new ObjectList();
   /**
    * Ring tier read by drawUnit and drawWithRing; 0 draws no ring, and above 15 switches to the
    * high palette.
    */
   public byte ringLevel;
   public boolean selected;
   public int trait;
   public static byte levelCap;
   public static byte rankBonus;
   public static String[] typeNames;
   /**
    * Destination used by update while moving is set; setTarget fills it together with targetY.
    */
   private short targetX;
   public static RingPainter ringRenderer;
   private short targetY;
   public byte facing;

   public final void setExpireTime(long var1) {
      this.expireTime = var1;
   }

   /**
    * Also resets the base step to 15 pixels and starts movement, so each call restarts the
    * approach at base speed.
    */
   public final void setTarget(short var1, short var2) {
      this.targetX = var1;
      this.targetY = var2;
      this.speed = 15;
      this.moving = true;
   }

   public final void setStance(byte var1) {
      this.stance = var1;
   }

   /**
    * Linear scan returning the first skill with the given typeId, or null when none matches.
    */
   private SpriteRef findSkill(int var1) {
      for(int var2 = 0; var2 < this.skills.size(); ++var2) {
         SpriteRef var3;
         if((var3 = (SpriteRef)this.skills.get(var2)).typeId == var1) {
            return var3;
         }
      }

      return null;
   }

   /**
    * Rows come out in this order: the label, an optional trait row, an optional bonus row, the
    * skill rows after DataFilter.sortItems, an optional power row, and then the compared avatar's
    * unmatched rows. Pass a null first argument for a plain list; the second argument only matters
    * for non-elite avatars, where it adds the power row.
    */
   public final ObjectList buildInfoList(Avatar var1, boolean var2) {
      ObjectList var3 = new ObjectList();
      var3.add(new MenuItem(new String[]{this.label}, this.stance));
      // Traits 0 to 4 index Strings.traitNames; the row uses colour 0 when it matches the player's
      // class and 6 otherwise.
      if(this.trait < 5 && this.trait > -1) {
         var3.add(new MenuItem(new String[]{Strings.traitNames[this.trait]}, this.trait == GameScreen.player.classType?0:6));
      }

      if(this.bonus > 0) {
         String var7 = (new StringBuilder()).append(Strings.bonusLabel).append(": ").append(this.bonus).toString();
         // Colour 0 means the player's level already reaches the bonus; for example bonus 20 at
         // level 18 gives colour 6.
         var3.add(new MenuItem(new String[]{var7}, GameScreen.player.level >= this.bonus?0:6));
      }

      ObjectList var14 = new ObjectList();

      for(int var15 = 0; var15 < this.skills.size(); ++var15) {
         SpriteRef var8 = (SpriteRef)this.skills.get(var15);
         SpriteRef var4 = null;
         // The counterpart skill on the compared avatar, matched by typeId; it stays null when
         // there is nothing to compare.
         if(var1 != null) {
            var4 = var1.findSkill(var8.typeId);
         }

         String var16 = var8.getName();
         // Branch for skills whose registry state is nonzero and that are neither scaled, percent
         // nor range. Their name holds two '#' marks. The inner replace fills the first with value
         // and the outer fills what remains with extraValue.
         if(((StateInfo)ItemDatabase.registry.get(var8.typeId)).state != 0 && !var8.isScaled() && !var8.isPercent() && !var8.isRange()) {
            String var17 = (new StringBuilder()).append(var8.extraValue).toString();
            // Timed skills show extraValue as a percent and value as a decimal; the others show
            // both as plain integers.
            if(var8.isTimed()) {
               var17 = TextUtil.formatPercent(var8.extraValue);
            }

            String var18;
            // State 7 formats both numbers as decimals whatever the timed flag says.
            if(((StateInfo)ItemDatabase.registry.get(var8.typeId)).state == 7) {
               var18 = TextUtil.replace(TextUtil.replace(var8.getName(), "#", TextUtil.formatDecimal(var8.value)), "#", TextUtil.formatDecimal(var8.extraValue));
            } else {
               var18 = TextUtil.replace(TextUtil.replace(var16, "#", var8.isTimed()?TextUtil.formatDecimal(var8.value):(new StringBuilder()).append(var8.value).toString()), "#", var17);
            }

            MenuItem var13 = new MenuItem(new String[]{var18}, var8.getColor(false));
            var13.itemId = var8.typeId;
            // compareState 0 marks the other avatar's value as higher and 1 as lower. On equal
            // values it is left untouched.
            if(var4 != null) {
               if(var4.value > var8.value) {
                  var13.compareState = 0;
               } else if(var4.value < var8.value) {
                  var13.compareState = 1;
               }
            }

            var14.add(var13);
         } else {
            // Second branch: value is rendered as a percent, a decimal or a plain integer, in that
            // priority, and put into the first '#'.
            String var12 = (new StringBuilder()).append(var8.value).toString();
            if(var8.isPercent()) {
               var12 = TextUtil.formatPercent(var8.value);
            } else if(var8.isScaled() || var8.isTimed()) {
               var12 = TextUtil.formatDecimal(var8.value);
            }

            String var21 = TextUtil.replace(var16, "#", var12);
            // extraValue adds either a second number in the same row, for range skills, or a
            // separate row.
            if(var8.extraValue > 0) {
               String var19 = (new StringBuilder()).append(var8.extraValue).toString();
               if(var8.isScaled()) {
                  var19 = TextUtil.formatDecimal(var8.extraValue);
               }

               // The percent format wins over the scaled decimal format set just above, so a
               // scaled and timed skill shows extraValue as a percent.
               if(var8.isTimed() || ((StateInfo)ItemDatabase.registry.get(var8.typeId)).state == 4 || var8.isPercent()) {
                  var19 = TextUtil.formatPercent(var8.extraValue);
               }

               // Range skills put both numbers in one row, and the comparison uses extraValue
               // rather than value.
               if(var8.isRange()) {
                  MenuItem var13 = new MenuItem(new String[]{TextUtil.replace(var21, "#", var19)}, var8.getColor(false));
                  var13.itemId = var8.typeId;
                  if(var4 != null) {
                     if(var4.extraValue > var8.extraValue) {
                        var13.compareState = 0;
                     } else if(var4.extraValue < var8.extraValue) {
                        var13.compareState = 1;
                     }
                  }

                  var14.add(var13);
               } else {
                  MenuItem var13 = new MenuItem(new String[]{var21}, var8.getColor(false));
                  var13.itemId = var8.typeId;
                  if(var4 != null) {
                     if(var4.value > var8.value) {
                        var13.compareState = 0;
                     } else if(var4.value < var8.value) {
                        var13.compareState = 1;
                     }
                  }

                  var14.add(var13);
                  // Non-range skills get a second row made of the name plus Strings.extraLabel,
                  // with its '#' filled by extraValue. This row has no itemId or compareState set.
                  String var23 = (new StringBuilder()).append(var16).append(" ").append(Strings.extraLabel).toString();
                  var14.add(new MenuItem(new String[]{TextUtil.replace(var23, "#", var19)}, var8.getColor(false)));
               }
            } else {
               MenuItem var17 = new MenuItem(new String[]{var21}, var8.getColor(false));
               var17.itemId = var8.typeId;
               if(var4 != null) {
                  if(var4.value > var8.value) {
                     var17.compareState = 0;
                  } else if(var4.value < var8.value) {
                     var17.compareState = 1;
                  }
               }

               var14.add(var17);
            }
         }
      }

      // Only the skill rows are sorted; the header rows added earlier stay at the top.
      ObjectList var25 = DataFilter.sortItems(var14);
      for(int var26 = 0; var26 < var25.size(); ++var26) {
         var3.add(var25.get(var26));
      }

      // Elite avatars always show power, through Rand.formatNumber; others show the raw number
      // only when requested. Both forms index typeNames by typeIndex.
      if(this.elite) {
         String var28 = (new StringBuilder()).append(Strings.elitePowerLabel).append(Rand.formatNumber((long)this.power)).append(" ").append(typeNames[this.typeIndex]).toString();
         var3.add(new MenuItem(new String[]{var28}, 0));
      } else if(var2) {
         var3.add(new MenuItem(new String[]{(new StringBuilder()).append(Strings.powerLabel).append(this.power).append(" ").append(typeNames[this.typeIndex]).toString()}, 0));
      }

      if(var1 != null) {
         // The other avatar's list is built with no comparison target and without the power flag,
         // so it cannot recurse further.
         ObjectList var33 = var1.buildInfoList((Avatar)null, false);
         boolean var34 = false;

         for(int var30 = 0; var30 < var33.size(); ++var30) {
            MenuItem var5 = (MenuItem)var33.get(var30);
            boolean var6 = false;

            // entries of the compared avatar that this one lacks are appended after a blank separator
            for(int var35 = 0; var35 < var3.size(); ++var35) {
               MenuItem var36 = (MenuItem)var3.get(var35);
               if(var5.itemId == var36.itemId) {
                  var6 = true;
                  break;
               }
            }

            if(!var6) {
               if(!var34) {
                  // The separator is a row with null text, added once before the first unmatched
                  // row.
                  var3.add(new MenuItem((String[])null, 0));
                  var34 = true;
               }

               // compareState 3 marks rows that exist only on the compared avatar.
               var5.compareState = 3;
               var3.add(var5);
            }
         }

         return var3;
      }

      return var3;
   }

   public final void drawUnit(ScaledGraphics var1, int var2, int var3, boolean var4) {
      // Stances 1 to 5 select rows 0 to 4 of the 25-pixel tiles in coinImage; stance 0 and any
      // other value draw no tile.
      int var5 = -1;
      if(this.stance == 0) {
         var5 = -1;
      } else if(this.stance == 1) {
         var5 = 0;
      } else if(this.stance == 2) {
         var5 = 1;
      } else if(this.stance == 3) {
         var5 = 2;
      } else if(this.stance == 4) {
         var5 = 3;
      } else if(this.stance == 5) {
         var5 = 4;
      }

      if(var5 >= 0) {
         var1.drawRegion(GameScreen.coinImage, 0, var5 * 25, 25, 25, 0, var2 - 1, var3, 3);
      }

      ImageSlot var11 = ImageCache.lookup((short)(this.iconId + Rand.iconBase));
      byte var8 = this.ringLevel;
      // At stance 0 the shared RingPainter draws a size-24 ring. Otherwise the same ring style is
      // drawn inline below, centred one pixel lower.
      if(this.stance == 0) {
         ringRenderer.drawRing(var2, var3 + 1, var8, 24, var1, 1);
      } else {
         RingPainter var9 = ringRenderer;
         int var10 = var8;
         int var12 = var3 + 1;
         // Level 0 or below draws nothing. Above 15 the high palette is used and 15 is removed, so
         // level 17 becomes 2. The palette row is (level - 1) % 5, which for that example is row
         // 1.
         if(var10 > 0) {
            var9.activeColors = var9.normalColors;
            if(var10 > 15) {
               var10 -= 15;
               var9.activeColors = var9.highColors;
            }

            int var13 = (var10 - 1) % 5;
            // Entry 6 of the palette row colours the 22x23 frame, while entries from 0 up colour
            // the dots.
            var1.setColor(var9.activeColors[var13][6]);
            var1.drawRect(var2 - 11 - 1, var12 - 11 - 1, 22, 23);

            // Each dot follows a 22-pixel orbit at a phase of tick minus its index times
            // dotSpacing, which makes a trail. A dot on the bottom edge, where orbitY gives 22, is
            // pushed down one pixel.
            for(int var14 = 0; var14 < var9.dotSizes.length; ++var14) {
               int var15 = var2 - 11 + RingPainter.orbitX(GameMain.tick - var14 * var9.dotSpacing, 22);
               int var16 = var12 - 11 + RingPainter.orbitY(GameMain.tick - var14 * var9.dotSpacing, 22);
               int var17 = 0;
               if(RingPainter.orbitY(GameMain.tick - var14 * var9.dotSpacing, 22) == 22) {
                  var17 = 1;
               }

               var1.setColor(var9.activeColors[var13][var14]);
               var1.fillRect(var15 - var9.dotSizes[var14] / 2 - 1, var16 - var9.dotSizes[var14] / 2 - 1 + var17, var9.dotSizes[var14], var9.dotSizes[var14]);
            }

            // After the reduction above, levels 6 to 10 add a second trail lagging 44 ticks behind
            // the first.
            if(var10 >= 6 && var10 < 11) {
               for(int var14 = 0; var14 < var9.dotSizes.length; ++var14) {
                  int var15 = var2 - 11 + RingPainter.orbitX(GameMain.tick - 44 - var14 * var9.dotSpacing, 22);
                  int var16 = var12 - 11 + RingPainter.orbitY(GameMain.tick - 44 - var14 * var9.dotSpacing, 22);
                  int var17 = 0;
                  if(RingPainter.orbitY(GameMain.tick - 44 - var14 * var9.dotSpacing, 22) == 22) {
                     var17 = 1;
                  }

                  var1.setColor(var9.activeColors[var13][var14]);
                  var1.fillRect(var15 - var9.dotSizes[var14] / 2 - 1, var16 - var9.dotSizes[var14] / 2 - 1 + var17, var9.dotSizes[var14], var9.dotSizes[var14]);
               }
            }

            // Levels 11 and up add two extra trails lagging 28 and 57 ticks. Levels 1 to 5 keep
            // the single trail.
            if(var10 >= 11) {
               for(int var14 = 0; var14 < var9.dotSizes.length; ++var14) {
                  int var15 = var2 - 11 + RingPainter.orbitX(GameMain.tick - 28 - var14 * var9.dotSpacing, 22);
                  int var16 = var12 - 11 + RingPainter.orbitY(GameMain.tick - 28 - var14 * var9.dotSpacing, 22);
                  int var17 = 0;
                  if(RingPainter.orbitY(GameMain.tick - 28 - var14 * var9.dotSpacing, 22) == 22) {
                     var17 = 1;
                  }

                  var1.setColor(var9.activeColors[var13][var14]);
                  var1.fillRect(var15 - var9.dotSizes[var14] / 2 - 1, var16 - var9.dotSizes[var14] / 2 - 1 + var17, var9.dotSizes[var14], var9.dotSizes[var14]);
               }

               for(int var14 = 0; var14 < var9.dotSizes.length; ++var14) {
                  int var15 = var2 - 11 + RingPainter.orbitX(GameMain.tick - 57 - var14 * var9.dotSpacing, 22);
                  int var16 = var12 - 11 + RingPainter.orbitY(GameMain.tick - 57 - var14 * var9.dotSpacing, 22);
                  int var17 = 0;
                  if(RingPainter.orbitY(GameMain.tick - 57 - var14 * var9.dotSpacing, 22) == 22) {
                     var17 = 1;
                  }

                  var1.setColor(var9.activeColors[var13][var14]);
                  var1.fillRect(var15 - var9.dotSizes[var14] / 2 - 1, var16 - var9.dotSizes[var14] / 2 - 1 + var17, var9.dotSizes[var14], var9.dotSizes[var14]);
               }
            }
         }
      }

      // Icons come from ImageCache at iconId offset by Rand.iconBase. Until the slot has an image,
      // a 12-frame placeholder from healImage cycles with the global tick.
      if(var11 != null && var11.image != null) {
         var1.drawImage(var11.image, var2, var3, 3);
         if(this.count > 1) {
            String var9 = (new StringBuilder()).append(TextUtil.formatCount((long)this.count)).toString();
            // The count is right-aligned near the icon's lower right corner, raised by the number
            // font's height.
            TextRenderer.numberFont.drawString(var1, var9, var2 + 13 - 3, var3 + 13 - TextRenderer.numberFont.getHeight(), 1, true);
         }
      } else {
         var1.drawRegion(GameScreen.healImage, 0, GameMain.tick % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, var2, var3, 3);
      }

      if(this.marked == 1) {
         var1.drawImage(GameScreen.lockImage, var2 - 13, var3 + 6, 0);
      }

   }

   /**
    * Compact icon anchored at its top-left corner (anchor 0), with no stance tile and no ring.
    */
   public final void drawIcon(ScaledGraphics var1, int var2, int var3) {
      ImageSlot var4;
      if((var4 = ImageCache.lookup((short)(this.iconId + Rand.iconBase))) != null && var4.image != null) {
         var1.drawImage(var4.image, var2 + 5, var3 + 3, 0);
         if(this.count > 1) {
            String var5 = (new StringBuilder()).append(TextUtil.formatCount((long)this.count)).toString();
            // The vertical offset uses Font.small's height even though the text is drawn with
            // TextRenderer.numberFont.
            TextRenderer.numberFont.drawString(var1, var5, var2 + 23, var3 + 20 - Font.small.getHeight(), 1, false);
         }
      } else {
         var1.drawRegion(GameScreen.healImage, 0, GameMain.tick % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, var2 + 5, var3 + 5, 0);
      }

      if(this.marked == 1) {
         var1.drawImage(GameScreen.lockImage, var2 - 13, var3 + 6, 0);
      }

   }

   /**
    * Same layout as drawPortrait except the icon sits one pixel lower and the lock moves to the
    * lower right. Stance tiles come from color1Image in 19-pixel rows.
    */
   public final void drawHighlight(ScaledGraphics var1, int var2, int var3) {
      int var5 = -1;
      if(this.stance == 0) {
         var5 = -1;
      } else if(this.stance == 1) {
         var5 = 0;
      } else if(this.stance == 2) {
         var5 = 1;
      } else if(this.stance == 3) {
         var5 = 2;
      } else if(this.stance == 4) {
         var5 = 3;
      } else if(this.stance == 5) {
         var5 = 4;
      }

      if(var5 >= 0) {
         var1.drawRegion(GameScreen.color1Image, 0, var5 * 19, 20, 19, 0, var2 + 3, var3 + 3, 0);
      }

      ImageSlot var7;
      if((var7 = ImageCache.lookup((short)(this.iconId + Rand.iconBase))) != null && var7.image != null) {
         var1.drawImage(var7.image, var2 + 5, var3 + 4, 0);
      } else {
         var1.drawRegion(GameScreen.healImage, 0, GameMain.tick % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, var2 + 5, var3 + 5, 0);
      }

      if(this.marked == 1) {
         var1.drawImage(GameScreen.lockImage, var2 + 15, var3 + 15, 0);
      }

   }

   /**
    * Draws the stance tile, the icon and the lock with top-left anchoring, with no count and no
    * ring.
    */
   public final void drawPortrait(ScaledGraphics var1, int var2, int var3) {
      int var5 = -1;
      if(this.stance == 0) {
         var5 = -1;
      } else if(this.stance == 1) {
         var5 = 0;
      } else if(this.stance == 2) {
         var5 = 1;
      } else if(this.stance == 3) {
         var5 = 2;
      } else if(this.stance == 4) {
         var5 = 3;
      } else if(this.stance == 5) {
         var5 = 4;
      }

      if(var5 >= 0) {
         var1.drawRegion(GameScreen.color1Image, 0, var5 * 19, 20, 19, 0, var2 + 3, var3 + 3, 0);
      }

      ImageSlot var7;
      if((var7 = ImageCache.lookup((short)(this.iconId + Rand.iconBase))) != null && var7.image != null) {
         var1.drawImage(var7.image, var2 + 5, var3 + 3, 0);
      } else {
         var1.drawRegion(GameScreen.healImage, 0, GameMain.tick % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, var2 + 5, var3 + 5, 0);
      }

      if(this.marked == 1) {
         var1.drawImage(GameScreen.lockImage, var2 - 13, var3 + 6, 0);
      }

   }

   /**
    * Centred variant (anchor 3) that finishes with a size-21 ring from the shared RingPainter,
    * drawn over the icon and lock.
    */
   public final void drawWithRing(ScaledGraphics var1, int var2, int var3) {
      int var5 = -1;
      if(this.stance == 0) {
         var5 = -1;
      } else if(this.stance == 1) {
         var5 = 0;
      } else if(this.stance == 2) {
         var5 = 1;
      } else if(this.stance == 3) {
         var5 = 2;
      } else if(this.stance == 4) {
         var5 = 3;
      } else if(this.stance == 5) {
         var5 = 4;
      }

      if(var5 >= 0) {
         var1.drawRegion(GameScreen.color1Image, 0, var5 * 19, 20, 19, 0, var2, var3, 3);
      }

      ImageSlot var7;
      if((var7 = ImageCache.lookup((short)(this.iconId + Rand.iconBase))) != null && var7.image != null) {
         var1.drawImage(var7.image, var2, var3, 3);
      } else {
         var1.drawRegion(GameScreen.healImage, 0, GameMain.tick % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, var2, var3, 3);
      }

      if(this.marked == 1) {
         var1.drawImage(GameScreen.lockImage, var2 - 13 + 3, var3 + 6 - 3, 0);
      }

      byte var8 = this.ringLevel;
      ringRenderer.drawRing(var2, var3, var8, 21, var1, 1);
   }

   public final void draw(ScaledGraphics var1) {
      // The label is drawn 30 pixels above the position, first in the shadow font one pixel down
      // and to the right and then in the stance font on top.
      Font.shadow.drawString(var1, this.label, this.posX + 1, this.posY - 30 + 1, 2, false);
      Font var8 = getStyle(this.stance);
      var8.drawString(var1, this.label, this.posX, this.posY - 30, 2, false);
      ImageSlot var11;
      if((var11 = ImageCache.lookup((short)(this.iconId + Rand.iconBase))) != null && var11.image != null) {
         var1.drawImage(var11.image, this.posX, this.posY, 3);
      } else {
         var1.drawRegion(GameScreen.healImage, 0, GameMain.tick % 12 * Labels.frameHeight, Labels.frameWidth, Labels.frameHeight, 0, this.posX, this.posY, 3);
      }

   }

   /**
    * Fills the statics that clears empties; ringRenderer must exist before any ring is drawn.
    */
   public static void cinitclone() {
      levelCap = 14;
      rankBonus = 15;
      Avatar.ringRenderer = new RingPainter();
   }

   public Avatar() {
      new ObjectList();
   }

   public final void update() {
      // The expiry check runs before movement, so an expired avatar still takes this tick's step.
      if(this.expireTime - GameUtil.now() <= 0L) {
         // The screen's selection is dropped so it does not keep pointing at a finished avatar.
         if(GameMain.screen.selectedItem != null && GameMain.screen.selectedItem.equals(this)) {
            GameMain.screen.selectedItem = null;
         }

         this.finished = true;
      }

      if(this.moving) {
         boolean var1 = false;
         boolean var3 = false;
         int var5 = GameMain.abs(this.posX - this.targetX);
         int var6 = GameMain.abs(this.posY - this.targetY);
         // the farther from the target, the faster the step
         int var7 = this.speed;
         // The step is the base speed plus a bonus from the larger axis distance: over 100 gives
         // +4, over 70 gives +3, over 50 gives +2 and over 30 gives +1. For example, dx 80 and dy
         // 10 gives 15 + 3 = 18.
         if(var5 <= 100 && var6 <= 100) {
            if(var5 <= 70 && var6 <= 70) {
               if(var5 <= 50 && var6 <= 50) {
                  if(var5 > 30 || var6 > 30) {
                     var7 = this.speed + 1;
                  }
               } else {
                  var7 = this.speed + 2;
               }
            } else {
               var7 = this.speed + 3;
            }
         } else {
            var7 = this.speed + 4;
         }

         // An axis closer than one step snaps straight to the target, so the position never
         // overshoots. For example, dx 10 and dy 200 snaps x and moves y by 19.
         if(var5 < var7) {
            this.posX = this.targetX;
            var1 = true;
         }

         if(var6 < var7) {
            this.posY = this.targetY;
            var3 = true;
         }

         // Arrival on both axes finishes the avatar. The moves below then compare equal and do
         // nothing.
         if(var1 & var3) {
            if(GameMain.screen.selectedItem != null && GameMain.screen.selectedItem.equals(this)) {
               GameMain.screen.selectedItem = null;
            }

            this.finished = true;
         }

         if(this.posX < this.targetX) {
            this.posX += var7;
         } else if(this.posX > this.targetX) {
            this.posX -= var7;
         }

         if(this.posY > this.targetY) {
            this.posY -= var7;
         } else {
            if(this.posY < this.targetY) {
               this.posY += var7;
            }

         }
      }
   }

   public final void setLabel(String var1) {
      this.label = var1;
   }

   public final boolean isStunned() {
      boolean var1 = false;
      // True only when the inherited type field equals 4.
      if(this.type == 4) {
         var1 = true;
      }

      return var1;
   }

   public final int getBonus() {
      return this.bonus;
   }

   /**
    * Codes 0 to 7 map to Font.style0 through style7; any other code falls back to style0.
    */
   public static Font getStyle(int var0) {
      Font var1 = Font.style0;
      if(var0 == 0) {
         var1 = Font.style0;
      } else if(var0 == 1) {
         var1 = Font.style1;
      } else if(var0 == 2) {
         var1 = Font.style2;
      } else if(var0 == 3) {
         var1 = Font.style3;
      } else if(var0 == 4) {
         var1 = Font.style4;
      } else if(var0 == 5) {
         var1 = Font.style5;
      } else if(var0 == 6) {
         var1 = Font.style6;
      } else if(var0 == 7) {
         var1 = Font.style7;
      }

      return var1;
   }

   /**
    * Codes 0 to 6 map to the defense fonts, while 7 returns Font.style7. Any other code falls back
    * to defenseStyle0.
    */
   public static Font getDefenseStyle(int var0) {
      Font var1 = Font.defenseStyle0;
      if(var0 == 0) {
         var1 = Font.defenseStyle0;
      } else if(var0 == 1) {
         var1 = Font.defenseStyle1;
      } else if(var0 == 2) {
         var1 = Font.defenseStyle2;
      } else if(var0 == 3) {
         var1 = Font.defenseStyle3;
      } else if(var0 == 4) {
         var1 = Font.defenseStyle4;
      } else if(var0 == 5) {
         var1 = Font.defenseStyle5;
      } else if(var0 == 6) {
         var1 = Font.defenseStyle6;
      } else if(var0 == 7) {
         var1 = Font.style7;
      }

      return var1;
   }

   public final void setFacing(byte var1) {
      this.facing = var1;
   }

   public final int getFacing() {
      return this.facing;
   }

   public final int getCooldown() {
      // Always -1 for this type.
      return -1;
   }

   public final String getLabel() {
      return this.label;
   }

   /**
    * Releases the shared statics; cinitclone must run again before drawing or reading typeNames.
    */
   public static void clears() {
      levelCap = 0;
      rankBonus = 0;
      typeNames = (String[])null;
      ringRenderer = null;
   }

   static {
      // Registers the class under id 19, then builds the statics.
      Static.regClass(19);
      cinitclone();
   }
}
