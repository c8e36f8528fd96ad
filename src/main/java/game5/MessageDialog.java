/*
 * Runs a modal dialog drawn over the game screen in one of two modes. The show methods set the
 * text, the buttons in the inherited left, center and right slots and the target size, and show()
 * installs the dialog as MainCanvas.overlay; leave() then handles keys, widens the frame and
 * advances text or item reveals, while render() draws the current state. When showingItems is true
 * it draws a titled panel of item icons that appear one at a time; otherwise it draws a paper
 * frame with wrapped text, or a typewriter text with an item icon when hasItem is set.
 */
package game5;

import game5.code.main.MainCanvas;

public final class MessageDialog extends Screen2 {
   public boolean showingItems;
   public ItemList options;
   private String[] lines;
   private int dialogWidth;
   private int targetWidth;
   private int bodyHeight;
   /**
    * Becomes true once the growing frame reaches targetWidth; the plain text lines are drawn only
    * after that.
    */
   private boolean fullyOpen;
   private boolean layoutReady;
   public boolean finished;
   /**
    * Pixels added to dialogWidth per call of leave(); no show method resets it, so once a dialog
    * has fully opened, later dialogs start growing at 45.
    */
   private int growSpeed;
   private int itemId;
   private boolean hasItem;
   private TypewriterText typewriter;
   public String title;
   public int anchorX;
   public int anchorY;
   public int boxWidth;
   public int boxHeight;
   /**
    * Number of options already given a reveal effect in item mode; leave() raises it toward
    * options.size().
    */
   public int shownCount;
   /**
    * Calls left before the next option is revealed; it is set to 2 after each reveal.
    */
   private int pauseTicks;
   private ItemList itemSprites;
   /**
    * X position of each option slot, filled by the caller; render and leave index it by option
    * position, so it needs at least as many entries as options.
    */
   public int[] slotX;
   public Button okButton;

   public MessageDialog() {
      this.options = new ItemList();
      this.growSpeed = 1;
      this.itemId = -1;
      this.showingItems = false;
      this.itemSprites = new ItemList();
   }

   public final void showThreeButtons(String text, Button left, Button right, Button center) {
      this.finished = false;
      this.showingItems = false;
      this.leftSlot = left;
      this.rightSlot = right;
      this.centerSlot = center;
      this.fullyOpen = false;
      // Width is the text width plus 20, capped at screen width minus 30 when it exceeds screen
      // width minus 20, and raised to centerX plus 20 when below centerX. With centerX 120, text
      // 60 wide gives 80, which is raised to 140.
      this.targetWidth = TextRenderer.font.stringWidth(text) + 20;
      if (this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if (this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      // The frame starts 10 pixels wide and leave() widens it toward targetWidth.
      this.dialogWidth = 10;
      // Lines wrap 40 pixels narrower than the frame, leaving a margin inside it.
      this.lines = TextRenderer.font.wrapText(text, this.targetWidth - 40);
      // Up to four lines fit the fixed 80-pixel body; from five lines on the height is line count
      // times line height plus 20, so 6 lines of 14 pixels give 104.
      this.bodyHeight = 80;
      if (this.lines.length >= 5) {
         this.bodyHeight = this.lines.length * TextRenderer.font.lineHeight() + 20;
      }

      // On touch screens all buttons sit 40 pixels above the bottom; on a 240-wide screen left is
      // at x 37, right at 83 and center at 125.
      if (MainCanvas.touchEnabled) {
         if (left != null) {
            this.leftSlot.posX = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftSlot.posY = MainCanvas.screenHeight - 40;
         }

         if (center != null) {
            this.centerSlot.posX = MainCanvas.screenWidth / 2 + 5;
            this.centerSlot.posY = MainCanvas.screenHeight - 40;
         }

         if (right != null) {
            this.rightSlot.posX = MainCanvas.screenWidth / 2 - 37;
            this.rightSlot.posY = MainCanvas.screenHeight - 40;
         }
      }

      // Clearing itemId and hasItem sends render down the plain text path.
      this.itemId = -1;
      this.hasItem = false;
      this.layoutReady = false;
   }

   /**
    * The number of buttons decides the slots. One goes to right, two go to left and center, and
    * three go to left, right and center. Any other count keeps the slots from the previous dialog.
    * For one or two, the slots not assigned are cleared.
    */
   public final void showWithOptions(String text, ItemList buttons) {
      if (buttons.size() == 1) {
         this.leftSlot = null;
         this.centerSlot = null;
         this.rightSlot = (Button)buttons.get(0);
      } else if (buttons.size() == 2) {
         this.rightSlot = null;
         this.leftSlot = (Button)buttons.get(0);
         this.centerSlot = (Button)buttons.get(1);
      } else if (buttons.size() == 3) {
         this.leftSlot = (Button)buttons.get(0);
         this.rightSlot = (Button)buttons.get(1);
         this.centerSlot = (Button)buttons.get(2);
      }

      this.fullyOpen = false;
      // The layout below is the same as in showThreeButtons, but the touch positions apply to
      // whatever slots the count above left in place.
      this.targetWidth = TextRenderer.font.stringWidth(text) + 20;
      if (this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if (this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.dialogWidth = 10;
      this.lines = TextRenderer.font.wrapText(text, this.targetWidth - 40);
      this.bodyHeight = 80;
      if (this.lines.length >= 5) {
         this.bodyHeight = this.lines.length * TextRenderer.font.lineHeight() + 20;
      }

      if (MainCanvas.touchEnabled) {
         if (this.leftSlot != null) {
            this.leftSlot.posX = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftSlot.posY = MainCanvas.screenHeight - 40;
         }

         if (this.centerSlot != null) {
            this.centerSlot.posX = MainCanvas.screenWidth / 2 + 5;
            this.centerSlot.posY = MainCanvas.screenHeight - 40;
         }

         if (this.rightSlot != null) {
            this.rightSlot.posX = MainCanvas.screenWidth / 2 - 37;
            this.rightSlot.posY = MainCanvas.screenHeight - 40;
         }
      }

      this.itemId = -1;
      this.hasItem = false;
      this.layoutReady = false;
   }

   /**
    * Only registers the dialog as the current overlay; a show method must run first to set its
    * text and size.
    */
   public final void show() {
      MainCanvas.overlay = this;
   }

   public final void render(ScaledGraphics g) {
      MainCanvas.centerView(g);
      // Item mode: a panel with a 28-pixel title bar above anchorY, outlined by three nested
      // rectangles in Random2.shades, with sprite corners, a strip of seven tiles behind the title
      // and arrow pieces at both ends.
      if (this.showingItems) {
         Random2.drawPanel(g, this.anchorX, this.anchorY, this.boxWidth, this.boxHeight, 60, 60, GameState.frames[0], false);
         g.setColor(-9751532);
         g.fillRect(this.anchorX, this.anchorY - 28, this.boxWidth, 28);

         for(int i = 0; i < 3; ++i) {
            g.setColor(Random2.shades[i]);
            g.drawRect(this.anchorX + i, this.anchorY - 28 + i, this.boxWidth - (i << 1), 28 - (i << 1));
         }

         g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 7, this.anchorX + this.boxWidth + 1, this.anchorY + 1, 40);
         g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 1, this.anchorX, this.anchorY + 1, 36);
         g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 0, this.anchorX, this.anchorY - 28, 20);
         g.drawRegion(GameState.sprites[1], 0, 0, 8, 8, 2, this.anchorX + this.boxWidth + 1, this.anchorY - 28, 24);

         for(int i = 0; i < 7; ++i) {
            g.drawRegion(GameState.sprites[5], 0, 25, 12, 25, 0, this.anchorX + this.boxWidth / 2 - 42 + i * 12, this.anchorY - 14, 6);
         }

         g.drawRegion(GameState.sprites[5], 0, 0, 12, 25, 0, this.anchorX + this.boxWidth / 2 - 44, this.anchorY - 14, 6);
         int arrowShift = 0;
         // When GameUtil.visible is false the right arrow is drawn one pixel higher.
         if (!GameUtil.visible) {
            arrowShift = -1;
         }

         g.drawRegion(GameState.sprites[5], 0, 0, 12, 25, 2, this.anchorX + this.boxWidth / 2 + 44, this.anchorY - 14 + 1 + arrowShift, 10);
         TextRenderer.labelFont.drawText(g, this.title, this.anchorX + this.boxWidth / 2, this.anchorY - 19, 2, false);
         int twoRows = 0;
         // More than four options use two rows, and the first row moves up 12 pixels so the pair
         // stays centered in the box.
         if (this.options.size() > 4) {
            twoRows = 1;
         }

         int rowY = this.anchorY + this.boxHeight / 2 - 12;
         if (twoRows == 1) {
            rowY = this.anchorY + this.boxHeight / 2 - 12 - 12;
         }

         // The first four options go on the first row and the rest 26 pixels lower; every slot
         // also gets a tiles[3] image, which for second-row slots lands 29 pixels below rowY, 3
         // more than its item.
         for(int i = 0; i < this.options.size(); ++i) {
            Actor2 item;
            if ((item = (Actor2)this.options.get(i)) != null) {
               if (i < 4) {
                  item.drawSmall(g, this.slotX[i], rowY);
               } else {
                  item.drawSmall(g, this.slotX[i], rowY + 26);
               }
            }

            if (i < 4) {
               g.drawImage(GameState.tiles[3], this.slotX[i], rowY, 0);
            } else {
               g.drawImage(GameState.tiles[3], this.slotX[i], rowY + twoRows * 26 + 3, 0);
            }
         }

         // Without touch the inherited soft-key drawing runs; with touch only the OK button is
         // drawn.
         if (!MainCanvas.touchEnabled) {
            super.render(g);
         }

         if (this.okButton != null && MainCanvas.touchEnabled) {
            this.okButton.render(g);
         }

         // Reveal effects are drawn last, over the item icons.
         for(int i = 0; i < this.itemSprites.size(); ++i) {
            Sprite sprite;
            if ((sprite = (Sprite)this.itemSprites.get(i)) != null) {
               sprite.draw(g);
            }
         }

      } else {
         // The item layout draws only when an item id was given; with hasItem set and itemId -1
         // only the inherited drawing at the end runs.
         if (this.hasItem) {
            if (this.itemId != -1) {
               // On touch screens the buttons move to 33 pixels above the bottom when an item
               // dialog draws, while leave() puts them at 35.
               if (MainCanvas.touchEnabled) {
                  if (this.leftSlot != null) {
                     this.leftSlot.posY = MainCanvas.screenHeight - 33;
                  }

                  if (this.centerSlot != null) {
                     this.centerSlot.posY = MainCanvas.screenHeight - 33;
                  }

                  if (this.rightSlot != null) {
                     this.rightSlot.posY = MainCanvas.screenHeight - 33;
                  }
               }

               CachedImage icon;
               // The icon is looked up in ImageCache by item id and skipped while it or its image
               // is null.
               if ((icon = ImageCache.getImage((short)this.itemId)) != null && icon.image != null) {
                  g.drawImage(icon.image, MainCanvas.centerX + this.dialogWidth / 2, MainCanvas.screenHeight - this.bodyHeight - (this.hasItem ? 24 : 34), 40);
               }

               // The clip is opened to the full screen before the frame is drawn.
               g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
               int frameBottom = MainCanvas.screenHeight - this.bodyHeight;
               int margin = this.hasItem ? 30 : 38;
               PaperFrame.drawFrame(g, MainCanvas.centerX - this.dialogWidth / 2, frameBottom - margin, this.dialogWidth, this.bodyHeight);
               if (this.typewriter != null) {
                  this.typewriter.draw(g, 0);
               }
            }
         } else {
            g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
            // Here hasItem is false, so the frame top is 38 pixels above screen height minus body
            // height; a 320-high screen with an 80-pixel body gives 202.
            int frameTop = MainCanvas.screenHeight - this.bodyHeight - (this.hasItem ? 30 : 38);
            PaperFrame.drawFrame(g, MainCanvas.centerX - this.dialogWidth / 2, frameTop, this.dialogWidth, this.bodyHeight);
            int lineHeight = TextRenderer.font.lineHeight();
            int lineCount = this.lines.length;
            // Lines are centered vertically in the body: 3 lines of 14 pixels in an 80-pixel body
            // start 40 minus 21, which is 19 pixels below the frame top.
            int textY = frameTop + this.bodyHeight / 2 - lineCount * lineHeight / 2;
            // Text waits until the frame has finished growing, so it is never drawn wider than the
            // frame.
            if (this.fullyOpen) {
               for(int i = 0; i < this.lines.length; ++i) {
                  TextRenderer.font.drawText(g, this.lines[i], MainCanvas.centerX, textY, 2, false);
                  textY += lineHeight;
               }
            }
         }

         // The view is re-centered before the inherited drawing in both text layouts.
         MainCanvas.centerView(g);
         super.render(g);
      }
   }

   public final void onEvent(int id, Object data) {
      switch(id) {
      // Leaves item mode, empties the option list and closes the overlay; other ids do nothing.
      case 0:
         this.showingItems = false;
         this.options.clear();
         this.finished = false;
         MainCanvas.closeOverlay();
      default:
      }
   }

   public final void showWithItem(String caption, String text, Button left, Button center, boolean flag, int itemId) {
      this.finished = false;
      this.showingItems = false;
      this.leftSlot = left;
      this.centerSlot = center;
      this.hasItem = true;
      this.itemId = itemId;
      this.rightSlot = null;
      this.fullyOpen = false;
      this.targetWidth = TextRenderer.font.stringWidth(text) + 20;
      if (this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if (this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.lines = TextRenderer.font.wrapText(text, this.targetWidth - 40);
      this.dialogWidth = 10;
      this.bodyHeight = 80;
      if (this.lines.length >= 5) {
         this.bodyHeight = this.lines.length * TextRenderer.font.lineHeight() + 20;
      }

      if (MainCanvas.touchEnabled) {
         if (left != null) {
            this.leftSlot.posX = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftSlot.posY = MainCanvas.screenHeight - 40;
         }

         if (center != null) {
            this.centerSlot.posX = MainCanvas.screenWidth / 2 + 5;
            this.centerSlot.posY = MainCanvas.screenHeight - 40;
         }
      }

      this.layoutReady = false;
      // The frame is set straight to full width, so leave() never grows it and the typewriter is
      // placed against the final frame.
      this.dialogWidth = this.targetWidth;
      this.typewriter = new TypewriterText();
      // The typewriter starts 10 pixels inside the left edge and sits above the body by 6 pixels
      // per wrapped line plus 10, shifted by MainCanvas.maxItems; it is 3 pixels higher than in
      // showItemMessage.
      this.typewriter.setup(text, 0, MainCanvas.centerX - this.dialogWidth / 2 + 10, MainCanvas.screenHeight - this.bodyHeight - 6 * this.lines.length - 10 + MainCanvas.maxItems - 3, this.targetWidth - 40, Font.bodyFont);
   }

   public final void showTwoButtons(String text, Button left, Button center) {
      this.finished = false;
      this.showingItems = false;
      this.leftSlot = left;
      this.centerSlot = center;
      this.rightSlot = null;
      this.fullyOpen = false;
      this.targetWidth = TextRenderer.font.stringWidth(text) + 20;
      if (this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      // This lower bound compares with half the screen width, where the other show methods compare
      // with centerX, but it raises to centerX plus 20 the same way.
      if (this.targetWidth < MainCanvas.screenWidth / 2) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.lines = TextRenderer.font.wrapText(text, this.targetWidth - 40);
      this.dialogWidth = 10;
      this.bodyHeight = 80;
      if (this.lines.length >= 5) {
         this.bodyHeight = this.lines.length * TextRenderer.font.lineHeight() + 20;
      }

      if (MainCanvas.touchEnabled) {
         if (left != null) {
            this.leftSlot.posX = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftSlot.posY = MainCanvas.screenHeight - 40;
         }

         if (center != null) {
            this.centerSlot.posX = MainCanvas.screenWidth / 2 + 5;
            this.centerSlot.posY = MainCanvas.screenHeight - 40;
         }
      }

      this.hasItem = false;
      this.layoutReady = false;
   }

   public final void showItemMessage(String text, Button right, int itemId) {
      this.finished = false;
      this.showingItems = false;
      // Left and center are cleared, so the touch placement below changes nothing and the right
      // button keeps its own position.
      this.leftSlot = null;
      this.centerSlot = null;
      this.rightSlot = right;
      this.fullyOpen = false;
      this.itemId = itemId;
      this.targetWidth = TextRenderer.font.stringWidth(text) + 20;
      if (this.targetWidth > MainCanvas.screenWidth - 20) {
         this.targetWidth = MainCanvas.screenWidth - 30;
      }

      if (this.targetWidth < MainCanvas.centerX) {
         this.targetWidth = MainCanvas.centerX + 20;
      }

      this.lines = TextRenderer.font.wrapText(text, this.targetWidth - 40);
      this.dialogWidth = 10;
      this.bodyHeight = 80;
      if (this.lines.length >= 5) {
         this.bodyHeight = this.lines.length * TextRenderer.font.lineHeight() + 20;
      }

      if (MainCanvas.touchEnabled) {
         if (this.leftSlot != null) {
            this.leftSlot.posX = MainCanvas.screenWidth / 2 - 78 - 5;
            this.leftSlot.posY = MainCanvas.screenHeight - 40;
         }

         if (this.centerSlot != null) {
            this.centerSlot.posX = MainCanvas.screenWidth / 2 + 5;
            this.centerSlot.posY = MainCanvas.screenHeight - 40;
         }
      }

      this.hasItem = true;
      this.dialogWidth = this.targetWidth;
      this.typewriter = new TypewriterText();
      // Same typewriter placement as showWithItem, but 3 pixels lower.
      this.typewriter.setup(text, 0, MainCanvas.centerX - this.dialogWidth / 2 + 10, MainCanvas.screenHeight - this.bodyHeight - 6 * this.lines.length - 10 + MainCanvas.maxItems, this.targetWidth - 40, Font.bodyFont);
      this.layoutReady = false;
   }

   public final void leave() {
      // Key code 5 presses the right slot in both modes.
      if (this.rightSlot != null && MainCanvas.consumeKey(5)) {
         this.rightSlot.activate();
      }

      if (this.showingItems) {
         if (MainCanvas.consumeKey(5)) {
            this.okButton.activate();
         }

         // Options are revealed one at a time: each reveal adds an Effect2 at the slot and resets
         // the pause to 2, so after the first one a new option appears every second call.
         if (this.shownCount < this.options.size()) {
            if (this.pauseTicks >= 0) {
               --this.pauseTicks;
            }

            if (this.pauseTicks <= 0) {
               Effect2 effect = new Effect2(0, this.slotX[this.shownCount] + 5, this.anchorY + this.boxHeight / 2 - 17 + 5);
               this.itemSprites.add(effect);
               ++this.shownCount;
               this.pauseTicks = 2;
            }
         }

         if (this.okButton != null && MainCanvas.touchEnabled && this.isButtonPressed(this.okButton)) {
            MainCanvas.pointerUp[0] = false;
            this.okButton.activate();
         }

         // Effects are updated and removed from the list once finished.
         for(int i = 0; i < this.itemSprites.size(); ++i) {
            Sprite sprite;
            if ((sprite = (Sprite)this.itemSprites.get(i)) != null) {
               sprite.update();
               if (sprite.finished) {
                  this.itemSprites.remove(sprite);
               }
            }
         }

         if (!MainCanvas.touchEnabled) {
            super.leave();
         }
      } else {
         if (this.leftSlot != null && MainCanvas.consumeKey(5)) {
            this.leftSlot.activate();
         }

         // The frame grows by growSpeed, and the speed then rises by 25 up to 100. From width 10,
         // target 140 and speed 1, widths go 11, 37, 88, then 164 is cut to 140; fullyOpen is set
         // and the speed becomes 20, then 45 after the step below.
         if (this.dialogWidth < this.targetWidth) {
            this.dialogWidth += this.growSpeed;
            if (this.dialogWidth >= this.targetWidth) {
               this.dialogWidth = this.targetWidth;
               this.fullyOpen = true;
               this.growSpeed = 20;
            }

            if (this.growSpeed <= 100) {
               this.growSpeed += 25;
               if (this.growSpeed > 100) {
                  this.growSpeed = 100;
               }
            }
         }

         // In text mode the inherited update always runs, while in item mode it runs only without
         // touch.
         super.leave();
         if (this.hasItem) {
            TypewriterText text;
            // Once the typewriter is ready, visibleLines grows by 2 per call and is compared with
            // the character length of line lineCount; when it reaches that length, lineCount moves
            // to the next line and visibleLines starts again from 0.
            if (this.typewriter != null && (text = this.typewriter).ready && text.lineCount < text.lines.length) {
               text.visibleLines += 2;
               if (text.visibleLines >= text.lines[text.lineCount].length()) {
                  text.visibleLines = 0;
                  ++text.lineCount;
               }
            }

            if (MainCanvas.touchEnabled) {
               if (this.leftSlot != null) {
                  this.leftSlot.posY = MainCanvas.screenHeight - 35;
               }

               if (this.centerSlot != null) {
                  this.centerSlot.posY = MainCanvas.screenHeight - 35;
               }

               if (this.rightSlot != null) {
                  this.rightSlot.posY = MainCanvas.screenHeight - 35;
                  return;
               }
            }
         }

      }
   }

   public final void drawEvent(ScaledGraphics g, int x, int y, int index, Object data) {
   }
}
