/*
 * Modal message box with three layouts: a plain box whose width grows open before its wrapped
 * lines appear, a compact icon box whose text a TextPager types out, and an item panel that
 * reveals Player icons one by one with particle effects. Each show method sets the buttons,
 * measures and wraps the text, and sizes the box. reset then runs once per frame to animate and
 * read keys, and draw renders whichever layout the flags select. activate installs the box as
 * MainCanvas.dialog, and message 0 clears the panel and closes it.
 */
package game8;

import game.code.main2.MainCanvas;

public final class MessageBox extends BaseScreen2 {

   /**
    * Icon looked up through BattleData when the compact layout is drawn; -1 means no icon.
    */
   private int iconId = -1;
   private TextPager typewriter;
   private boolean compact;
   /**
    * Current drawn width. The plain layouts start it at 10, and reset grows it toward targetWidth.
    */
   private int boxWidth;
   private int targetWidth;
   /**
    * Per-frame growth step. The show methods never reset it, so after the first box finishes
    * opening it stays at 45 for later boxes.
    */
   private int growSpeed = 1;
   /**
    * Set when growth reaches targetWidth. The plain layout draws its lines only after this.
    */
   private boolean fullyOpen;
   public String title;
   public ObjectList items = new ObjectList();
   public boolean itemPanel = false;
   public int posX;
   public int posY;
   public int panelWidth;
   public int panelHeight;
   /**
    * Number of items whose reveal effect has spawned; it counts up to items.size().
    */
   public int revealIndex;
   private int revealDelay;
   /**
    * Horizontal position of each item slot. It must hold at least items.size() entries while the
    * item panel is shown.
    */
   public int[] itemX;
   public Button extraButton;
   /**
    * Particle sprites from the item reveal. reset updates them and draw paints them over the
    * panel.
    */
   private ObjectList effects = new ObjectList();
   private String[] lines;
   private int boxHeight;
   private boolean waiting;
   public boolean active;


   public final void render(ScaledGraphics g, int x, int y, int mode, Object data) {
   }

   public final void activate() {
      MainCanvas.dialog = this;
   }

   public final void showMessage(String text, Button left, Button center, Button right) {
      this.active = false;
      this.itemPanel = false;
      this.leftButton = left;
      this.centerButton = center;
      this.rightButton = right;
      this.fullyOpen = false;
      // Width is the text width plus 20. It is capped to screenWidth - 30 when it would pass
      // screenWidth - 20, then raised to centerX + 20 when below centerX. On a 240 wide screen
      // with centerX 120, a 50 pixel text gives 70, raised to 140; a 300 pixel text gives 320,
      // capped to 210.
      this.targetWidth = TextRenderer.messageFont.measure(text) + 20;
      if(this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if(this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.boxWidth = 10;
      // Wrapping is 40 pixels narrower than the box to leave side margins.
      this.lines = TextRenderer.messageFont.wrap(text, this.targetWidth - 40);
      this.boxHeight = 80;
      // Up to four lines fit the fixed 80 pixel box. From five lines on, the height follows the
      // text: 6 lines of 14 pixels give 104.
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.messageFont.lineHeight() + 20;
      }

      // On touch screens the buttons sit 40 pixels above the bottom: left at the middle minus 83,
      // right at the middle plus 5, center at the middle minus 37. On a 240 wide screen that is x
      // 37, 125 and 83.
      if(MainCanvas.hasPointerEvents) {
         if(left != null) {
            this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = MainCanvas.screenHeight - 40;
         }

         if(right != null) {
            this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
            this.rightButton.y = MainCanvas.screenHeight - 40;
         }

         if(center != null) {
            this.centerButton.x = MainCanvas.screenWidth / 2 - 37;
            this.centerButton.y = MainCanvas.screenHeight - 40;
         }
      }

      this.iconId = -1;
      this.compact = false;
      this.waiting = false;
   }

   public final void showPrompt(String title, String text, Button left, Button right, boolean flag, int iconId) {
      this.active = false;
      this.itemPanel = false;
      this.leftButton = left;
      this.rightButton = right;
      // Compact layout: the text is typed out instead of drawn as static lines.
      this.compact = true;
      this.iconId = iconId;
      this.centerButton = null;
      this.fullyOpen = false;
      this.targetWidth = TextRenderer.messageFont.measure(text) + 20;
      if(this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if(this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.lines = TextRenderer.messageFont.wrap(text, this.targetWidth - 40);
      this.boxWidth = 10;
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.messageFont.lineHeight() + 20;
      }

      if(MainCanvas.hasPointerEvents) {
         if(left != null) {
            this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = MainCanvas.screenHeight - 40;
         }

         if(right != null) {
            this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
            this.rightButton.y = MainCanvas.screenHeight - 40;
         }
      }

      this.waiting = false;
      // Compact boxes open at full width at once. reset's growth step is therefore skipped, and
      // their draw path does not need fullyOpen.
      this.boxWidth = this.targetWidth;
      this.typewriter = new TextPager();
      // Text starts 10 pixels inside the box's left edge. Its y is found from the bottom: the box
      // height, 6 pixels per line and 10 more come off the screen height, MainCanvas.maxCount is
      // added, and 3 more come off.
      this.typewriter.start(text, 0, MainCanvas.centerX - this.boxWidth / 2 + 10, MainCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + MainCanvas.maxCount - 3, this.targetWidth - 40, TextStyle.defaultStyle);
   }

   public final void showTwoButtons(String text, Button left, Button right) {
      this.active = false;
      this.itemPanel = false;
      this.leftButton = left;
      this.rightButton = right;
      this.centerButton = null;
      this.fullyOpen = false;
      this.targetWidth = TextRenderer.messageFont.measure(text) + 20;
      if(this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if(this.targetWidth < MainCanvas.screenWidth / 2) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.lines = TextRenderer.messageFont.wrap(text, this.targetWidth - 40);
      this.boxWidth = 10;
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.messageFont.lineHeight() + 20;
      }

      if(MainCanvas.hasPointerEvents) {
         if(left != null) {
            this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = MainCanvas.screenHeight - 40;
         }

         if(right != null) {
            this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
            this.rightButton.y = MainCanvas.screenHeight - 40;
         }
      }

      this.compact = false;
      this.waiting = false;
   }

   public final void showWithIcon(String text, Button center, int iconId) {
      this.active = false;
      this.itemPanel = false;
      this.leftButton = null;
      this.rightButton = null;
      this.centerButton = center;
      this.fullyOpen = false;
      this.iconId = iconId;
      this.targetWidth = TextRenderer.messageFont.measure(text) + 20;
      if(this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if(this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.boxWidth = 10;
      this.lines = TextRenderer.messageFont.wrap(text, this.targetWidth - 40);
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.messageFont.lineHeight() + 20;
      }

      if(MainCanvas.hasPointerEvents) {
         if(this.leftButton != null) {
            this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = MainCanvas.screenHeight - 40;
         }

         if(this.rightButton != null) {
            this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
            this.rightButton.y = MainCanvas.screenHeight - 40;
         }
      }

      this.compact = true;
      this.boxWidth = this.targetWidth;
      this.typewriter = new TextPager();
      // Same placement as in showPrompt, without the final 3 pixel lift.
      this.typewriter.start(text, 0, MainCanvas.centerX - this.boxWidth / 2 + 10, MainCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + MainCanvas.maxCount, this.targetWidth - 40, TextStyle.defaultStyle);
      this.waiting = false;
   }

   public final void draw(ScaledGraphics g) {
      MainCanvas.resetClip(g);
      // Item panel: a panel body with a 28 pixel title bar above posY, framed by three nested
      // rectangles in Util.shades and finished with corner tiles.
      if(this.itemPanel) {
         Util.drawPanel(g, this.posX, this.posY, this.panelWidth, this.panelHeight, 60, 60, GameScreen.backgroundImages[0], false);
         g.setColor(-9751532);
         g.fillRect(this.posX, this.posY - 28, this.panelWidth, 28);

         for(int i = 0; i < 3; ++i) {
            g.setColor(Util.shades[i]);
            g.drawRect(this.posX + i, this.posY - 28 + i, this.panelWidth - (i << 1), 28 - (i << 1));
         }

         g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 7, this.posX + this.panelWidth + 1, this.posY + 1, 40);
         g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 1, this.posX, this.posY + 1, 36);
         g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 0, this.posX, this.posY - 28, 20);
         g.drawRegion(GameScreen.enemyIcons[1], 0, 0, 8, 8, 2, this.posX + this.panelWidth + 1, this.posY - 28, 24);

         // Seven 12 pixel tiles span 84 pixels centered on the title bar, with caps drawn at 44
         // pixels either side of the middle.
         for(int i = 0; i < 7; ++i) {
            g.drawRegion(GameScreen.enemyIcons[5], 0, 25, 12, 25, 0, this.posX + this.panelWidth / 2 - 42 + i * 12, this.posY - 14, 6);
         }

         g.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 0, this.posX + this.panelWidth / 2 - 44, this.posY - 14, 6);
         // With sound off, the right cap is drawn one pixel higher.
         int soundOffset = 0;
         if(!ResourceUtil.sound) {
            soundOffset = -1;
         }

         g.drawRegion(GameScreen.enemyIcons[5], 0, 0, 12, 25, 2, this.posX + this.panelWidth / 2 + 44, this.posY - 14 + 1 + soundOffset, 10);
         TextRenderer.labelFont.draw(g, this.title, this.posX + this.panelWidth / 2, this.posY - 19, 2, false);
         // More than four items need a second row. The first row then moves up 12 pixels so the
         // pair stays centered.
         int twoRows = 0;
         if(this.items.size() > 4) {
            twoRows = 1;
         }

         int rowY = this.posY + this.panelHeight / 2 - 12;
         if(twoRows == 1) {
            rowY = this.posY + this.panelHeight / 2 - 12 - 12;
         }

         for(int i = 0; i < this.items.size(); ++i) {
            Player item;
            if((item = (Player)this.items.get(i)) != null) {
               // Indices 0 to 3 fill the first row, and later ones go 26 pixels lower. itemX gives
               // each slot's x.
               if(i < 4) {
                  item.drawIcon(g, this.itemX[i], rowY);
               } else {
                  item.drawIcon(g, this.itemX[i], rowY + 26);
               }
            }

            if(i < 4) {
               g.drawImage(GameScreen.frameImages[3], this.itemX[i], rowY, 0);
            } else {
               // A second-row slot frame sits at rowY + 29, 3 pixels below its icon.
               g.drawImage(GameScreen.frameImages[3], this.itemX[i], rowY + twoRows * 26 + 3, 0);
            }
         }

         // Key devices draw the softkeys through the base class. Touch devices draw extraButton
         // instead.
         if(!MainCanvas.hasPointerEvents) {
            super.draw(g);
         }

         if(this.extraButton != null && MainCanvas.hasPointerEvents) {
            this.extraButton.draw(g);
         }

         for(int i = 0; i < this.effects.size(); ++i) {
            Sprite effect;
            if((effect = (Sprite)this.effects.get(i)) != null) {
               effect.render(g);
            }
         }
         return;
      }

      if(this.compact) {
         // With iconId -1 this layout draws no frame or text, leaving only the base-class buttons.
         if(this.iconId != -1) {
            // While the icon box is drawn, touch buttons sit 33 pixels above the bottom. reset
            // places them at 35.
            if(MainCanvas.hasPointerEvents) {
               if(this.leftButton != null) {
                  this.leftButton.y = MainCanvas.screenHeight - 33;
               }

               if(this.rightButton != null) {
                  this.rightButton.y = MainCanvas.screenHeight - 33;
               }

               if(this.centerButton != null) {
                  this.centerButton.y = MainCanvas.screenHeight - 33;
               }
            }

            CachedImage icon;
            // The icon is skipped when no cached entry or image is found.
            if((icon = BattleData.findImage((short)this.iconId)) != null && icon.image != null) {
               g.drawImage(icon.image, MainCanvas.centerX + this.boxWidth / 2, MainCanvas.screenHeight - this.boxHeight - (this.compact?24:34), 40);
            }

            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            int frameY = MainCanvas.screenHeight - this.boxHeight;
            int margin = this.compact?30:38;
            // The frame top is 30 pixels above the bottom-aligned position. The icon is drawn at
            // the frame's right edge, 6 pixels below that top.
            PaperFrame.drawFrame(g, MainCanvas.centerX - this.boxWidth / 2, frameY - margin, this.boxWidth, this.boxHeight);
            if(this.typewriter != null) {
               this.typewriter.paint(g, 0);
            }
         }
      } else {
         g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
         // compact is false on this branch, so the margin is always 38.
         int frameY = MainCanvas.screenHeight - this.boxHeight - (this.compact ? 30 : 38);
         PaperFrame.drawFrame(g, MainCanvas.centerX - this.boxWidth / 2, frameY, this.boxWidth, this.boxHeight);
         int lineHeight = TextRenderer.messageFont.lineHeight();
         int lineCount = this.lines.length;
         // Centers the text block vertically: a box height of 80 with 2 lines of 14 pixels starts
         // the text 26 pixels below the frame top.
         int textY = frameY + this.boxHeight / 2 - lineCount * lineHeight / 2;
         // text appears only once the box has finished growing
         if(this.fullyOpen) {
            for(int i = 0; i < this.lines.length; ++i) {
               TextRenderer.messageFont.draw(g, this.lines[i], MainCanvas.centerX, textY, 2, false);
               textY += lineHeight;
            }
         }
      }

      MainCanvas.resetClip(g);
      super.draw(g);
   }

   /**
    * Per-frame update, despite its name. It handles key 5, animates the growth or the item reveal,
    * updates effects and advances the typewriter.
    */
   public final void reset() {
      if(this.centerButton != null && MainCanvas.consumeKey(5)) {
         this.centerButton.press();
      }

      if(this.itemPanel) {
         // extraButton must be set while the item panel is shown, because key 5 presses it with no
         // null check.
         if(MainCanvas.consumeKey(5)) {
            this.extraButton.press();
         }

         // reveal the items one by one with a short delay
         if(this.revealIndex < this.items.size()) {
            // When revealDelay starts at 0 it drops to -1, so the first item spawns on the first
            // update. After each spawn the delay is reset to 2, so a further item spawns every
            // second update.
            if(this.revealDelay >= 0) {
               --this.revealDelay;
            }

            if(this.revealDelay <= 0) {
               // The effect is placed 5 pixels into the item slot, 12 pixels above the panel's
               // vertical middle.
               ParticleEffect2 effect = new ParticleEffect2(0, this.itemX[this.revealIndex] + 5, this.posY + this.panelHeight / 2 - 17 + 5);
               this.effects.add(effect);
               ++this.revealIndex;
               this.revealDelay = 2;
            }
         }

         if(this.extraButton != null && MainCanvas.hasPointerEvents && this.isPressed(this.extraButton)) {
            // The first pointer's release flag is cleared before the press, so this button
            // consumes that release.
            MainCanvas.pointerReleased[0] = false;
            this.extraButton.press();
         }

         for(int i = 0; i < this.effects.size(); ++i) {
            Sprite effect;
            if((effect = (Sprite)this.effects.get(i)) != null) {
               effect.update();
               if(effect.finished) {
                  this.effects.remove(effect);
               }
            }
         }

         if(!MainCanvas.hasPointerEvents) {
            super.reset();
         }
      } else {
         if(this.leftButton != null && MainCanvas.consumeKey(5)) {
            this.leftButton.press();
         }

         // widen the box with an accelerating step until it reaches its target width
         if(this.boxWidth < this.targetWidth) {
            this.boxWidth += this.growSpeed;
            if(this.boxWidth >= this.targetWidth) {
               this.boxWidth = this.targetWidth;
               this.fullyOpen = true;
               this.growSpeed = 20;
            }

            if(this.growSpeed <= 100) {
               this.growSpeed += 25;
               if(this.growSpeed > 100) {
                  this.growSpeed = 100;
               }
            }
         }

         super.reset();
         if(this.compact) {
            if(this.typewriter != null) {
               TextPager pager;
               // Types two characters of the current line per update. When the count reaches the
               // line's length, the pager moves to the next line, so a 5 character line takes 3
               // updates.
               if((pager = this.typewriter).active && pager.lineCount < pager.lines.length) {
                  pager.charCount += 2;
                  if(pager.charCount >= pager.lines[pager.lineCount].length()) {
                     pager.charCount = 0;
                     ++pager.lineCount;
                  }
               }

            }

            if(MainCanvas.hasPointerEvents) {
               if(this.leftButton != null) {
                  this.leftButton.y = MainCanvas.screenHeight - 35;
               }

               if(this.rightButton != null) {
                  this.rightButton.y = MainCanvas.screenHeight - 35;
               }

               if(this.centerButton != null) {
                  this.centerButton.y = MainCanvas.screenHeight - 35;
               }

            }
         }
      }
   }

   public final void showWithButtonList(String text, ObjectList buttons) {
      // One button goes in the center, two go left and right, and three fill all slots. Any other
      // count keeps the buttons set earlier.
      if(buttons.size() == 1) {
         this.leftButton = null;
         this.rightButton = null;
         this.centerButton = (Button)buttons.get(0);
      } else if(buttons.size() == 2) {
         this.centerButton = null;
         this.leftButton = (Button)buttons.get(0);
         this.rightButton = (Button)buttons.get(1);
      } else if(buttons.size() == 3) {
         this.leftButton = (Button)buttons.get(0);
         this.centerButton = (Button)buttons.get(1);
         this.rightButton = (Button)buttons.get(2);
      }

      this.fullyOpen = false;
      this.targetWidth = TextRenderer.messageFont.measure(text) + 20;
      if(this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if(this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.boxWidth = 10;
      this.boxHeight = 80;
      this.lines = TextRenderer.messageFont.wrap(text, this.targetWidth - 40);
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.messageFont.lineHeight() + 20;
      }

      if(MainCanvas.hasPointerEvents) {
         if(this.leftButton != null) {
            this.leftButton.x = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = MainCanvas.screenHeight - 40;
         }

         if(this.rightButton != null) {
            this.rightButton.x = MainCanvas.screenWidth / 2 + 5;
            this.rightButton.y = MainCanvas.screenHeight - 40;
         }

         if(this.centerButton != null) {
            this.centerButton.x = MainCanvas.screenWidth / 2 - 37;
            this.centerButton.y = MainCanvas.screenHeight - 40;
         }
      }

      this.iconId = -1;
      this.compact = false;
      this.waiting = false;
   }

   /**
    * Message 0 clears the item panel state and closes the dialog; other ids are ignored.
    */
   public final void onMessage(int id, Object data) {
      switch(id) {
      case 0:
         this.itemPanel = false;
         this.items.clear();
         this.active = false;
         MainCanvas.closeDialog();
         return;
      default:
      }
   }
}
