/*
 * Shows a paper box at the bottom of the screen with wrapped text and up to three soft buttons.
 * When menuMode is set, it instead shows a titled panel whose option icons appear one at a time,
 * each with a debris burst. Each show method sets the buttons, clamps the box's target width to
 * the screen, wraps the text and sizes the box, and places the buttons when a pointer is
 * supported. activate() makes this dialog the one GameCanvas holds as active. On each call, onExit
 * advances the opening animation, the typewriter text, the effects and the button presses, and
 * draw paints whatever state those left.
 */
package game6;

import app.code.main.GameCanvas;

public final class Dialog extends BaseScreen {
   /**
    * Set false by each show method except showList, and by event 0; nothing in this class sets it
    * true.
    */
   public boolean done;
   /**
    * Becomes true only when the growing box reaches targetWidth in onExit; plain-text dialogs draw
    * their lines only after that.
    */
   private boolean fullyShown;
   /**
    * -1 means no picture. Any other value is the key looked up in EffectCache to draw a portrait
    * beside a choice box, and a choice box whose value is -1 draws nothing of its own.
    */
   private int selection = -1;
   /**
    * Menu-mode entries, cast to Unit when drawn; each index needs a matching optionX entry.
    */
   public ItemList options = new ItemList();
   public int x;
   public int y;
   public int width;
   public int height;
   public boolean menuMode = false;
   /**
    * Horizontal position of each option slot, indexed like options; used by draw and by the reveal
    * step in onExit.
    */
   public int[] optionX;
   public String title;
   /**
    * Countdown between option reveals in menu mode; set back to 2 after each reveal.
    */
   private int delay;
   /**
    * 80 px unless the text wraps to five or more lines; then it is the line count times the line
    * height, plus 20.
    */
   private int boxHeight;
   /**
    * Sprites such as debris bursts, updated in onExit, drawn above the menu panel and removed once
    * finished.
    */
   private ItemList effects = new ItemList();
   /**
    * Number of option slots revealed so far; onExit stops adding debris once it reaches
    * options.size().
    */
   public int revealed;
   /**
    * Width drawn this frame. It starts at 10 and grows toward targetWidth, except in the two
    * typewriter modes, which set it to full width at once.
    */
   private int currentWidth;
   private int targetWidth;
   private boolean busy;
   private TextScroller typewriter;
   /**
    * Step added to currentWidth on each call. The show methods do not reset it, so after the first
    * full opening, later dialogs start growing at 45.
    */
   private int growSpeed = 1;
   public Button2 extraButton;
   private String[] lines;
   private boolean isChoice;

   public final void render(ScaledGraphics graphics, int x, int y, int z, Object data) {}

   public final void activate() {
      GameCanvas.activeDialog = this;
   }

   public final void showThreeButtons(String text, Button2 left, Button2 center, Button2 right) {
      this.done = false;
      this.menuMode = false;
      this.leftButton = left;
      this.centerButton = center;
      this.rightButton = right;
      this.fullyShown = false;
      // Text width plus 20 is cut to screenWidth - 30 when it exceeds screenWidth - 20, and raised
      // to screenCenterX + 20 when below screenCenterX. On a 240 px screen, 500 px of text gives
      // 210 and 40 px gives 140.
      this.targetWidth = TextRenderer.textFont.measure(text) + 20;
      if(this.targetWidth > GameCanvas.screenWidth - 20) {
         this.targetWidth = GameCanvas.screenWidth - 30;
      }

      if(this.targetWidth < GameCanvas.screenCenterX) {
         this.targetWidth = GameCanvas.screenCenterX + 20;
      }

      this.currentWidth = 10;
      // Wrapping at targetWidth - 40 leaves 20 px on each side of the centred lines.
      this.lines = TextRenderer.textFont.wrap(text, this.targetWidth - 40);
      // For example, six lines at a 14 px line height give 6 * 14 + 20 = 104; fewer than five
      // lines keep 80.
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.textFont.lineHeight() + 20;
      }

      // Buttons are placed only for pointer input, all 40 px above the bottom: the left one 83 px
      // left of the screen middle, the right one 5 px right of it, the centre one 37 px left of
      // it.
      if(GameCanvas.pointerSupported) {
         if(left != null) {
            this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = GameCanvas.screenHeight - 40;
         }

         if(right != null) {
            this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
            this.rightButton.y = GameCanvas.screenHeight - 40;
         }

         if(center != null) {
            this.centerButton.x = GameCanvas.screenWidth / 2 - 37;
            this.centerButton.y = GameCanvas.screenHeight - 40;
         }
      }

      // With selection -1 and isChoice false, draw takes the static-text path and shows no
      // portrait.
      this.selection = -1;
      this.isChoice = false;
      this.busy = false;
   }

   public final void showSelectable(String label, String text, Button2 left, Button2 right, boolean growing, int selection) {
      this.done = false;
      this.menuMode = false;
      this.leftButton = left;
      this.rightButton = right;
      this.isChoice = true;
      // Kept as given; draw uses it both to decide whether the choice box appears and to fetch the
      // portrait.
      this.selection = selection;
      this.centerButton = null;
      this.fullyShown = false;
      this.targetWidth = TextRenderer.textFont.measure(text) + 20;
      if(this.targetWidth > GameCanvas.screenWidth - 20) {
         this.targetWidth = GameCanvas.screenWidth - 30;
      }

      if(this.targetWidth < GameCanvas.screenCenterX) {
         this.targetWidth = GameCanvas.screenCenterX + 20;
      }

      this.lines = TextRenderer.textFont.wrap(text, this.targetWidth - 40);
      this.currentWidth = 10;
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.textFont.lineHeight() + 20;
      }

      if(GameCanvas.pointerSupported) {
         if(left != null) {
            this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = GameCanvas.screenHeight - 40;
         }

         this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
         this.rightButton.y = GameCanvas.screenHeight - 40;
      }

      this.busy = false;
      // the typewriter box opens at full width right away
      this.currentWidth = this.targetWidth;
      this.typewriter = new TextScroller();
      // The typewriter text starts 10 px inside the box's left edge. Its top depends on boxHeight,
      // 6 px per wrapped line and GameCanvas.maxItems less 3, and it wraps at the same targetWidth
      // - 40 as the static path, drawn in Font.defaultFont.
      this.typewriter.setText(text, 0, GameCanvas.screenCenterX - this.currentWidth / 2 + 10, GameCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameCanvas.maxItems - 3, this.targetWidth - 40, Font.defaultFont);
   }

   public final void showTwoButtons(String text, Button2 left, Button2 right) {
      this.done = false;
      this.menuMode = false;
      this.leftButton = left;
      this.rightButton = right;
      this.centerButton = null;
      this.fullyShown = false;
      this.targetWidth = TextRenderer.textFont.measure(text) + 20;
      if(this.targetWidth > GameCanvas.screenWidth - 20) {
         this.targetWidth = GameCanvas.screenWidth - 30;
      }

      if(this.targetWidth < GameCanvas.screenWidth / 2) {
         this.targetWidth = GameCanvas.screenCenterX + 20;
      }

      this.lines = TextRenderer.textFont.wrap(text, this.targetWidth - 40);
      this.currentWidth = 10;
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.textFont.lineHeight() + 20;
      }

      if(GameCanvas.pointerSupported) {
         if(left != null) {
            this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = GameCanvas.screenHeight - 40;
         }

         if(right != null) {
            this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
            this.rightButton.y = GameCanvas.screenHeight - 40;
         }
      }

      this.isChoice = false;
      this.busy = false;
   }

   /**
    * One-button form of the typewriter box: left and right are cleared, and the text sits 3 px
    * lower than in showSelectable because maxItems is added without the -3.
    */
   public final void showWithIndex(String text, Button2 button, int selection) {
      this.done = false;
      this.menuMode = false;
      this.leftButton = null;
      this.rightButton = null;
      this.centerButton = button;
      this.fullyShown = false;
      this.selection = selection;
      this.targetWidth = TextRenderer.textFont.measure(text) + 20;
      if(this.targetWidth > GameCanvas.screenWidth - 20) {
         this.targetWidth = GameCanvas.screenWidth - 30;
      }

      if(this.targetWidth < GameCanvas.screenCenterX) {
         this.targetWidth = GameCanvas.screenCenterX + 20;
      }

      this.currentWidth = 10;
      this.lines = TextRenderer.textFont.wrap(text, this.targetWidth - 40);
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.textFont.lineHeight() + 20;
      }

      if(GameCanvas.pointerSupported) {
         if(this.leftButton != null) {
            this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = GameCanvas.screenHeight - 40;
         }

         if(this.rightButton != null) {
            this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
            this.rightButton.y = GameCanvas.screenHeight - 40;
         }
      }

      this.isChoice = true;
      // Set after the growth start of 10, so the box opens at full width and the growth step in
      // onExit does nothing.
      this.currentWidth = this.targetWidth;
      this.typewriter = new TextScroller();
      this.typewriter.setText(text, 0, GameCanvas.screenCenterX - this.currentWidth / 2 + 10, GameCanvas.screenHeight - this.boxHeight - 6 * this.lines.length - 10 + GameCanvas.maxItems, this.targetWidth - 40, Font.defaultFont);
      this.busy = false;
   }

   public final void draw(ScaledGraphics g) {
      GameCanvas.resetClip(g);
      if(this.menuMode) {
         // Panel body first. Then comes a 28 px header strip above y, outlined by three rectangles
         // that shrink 1 px per side on each pass, using the first three Util.shades.
         Util.drawPanel(g, this.x, this.y, this.width, this.height, 60, 60, GameScreen.backgroundImages[0], false);
         g.setColor(-9751532);
         g.fillRect(this.x, this.y - 28, this.width, 28);

         for(int i = 0; i < 3; ++i) {
            g.setColor(Util.shades[i]);
            g.drawRect(this.x + i, this.y - 28 + i, this.width - (i << 1), 28 - (i << 1));
         }

         // Corner pieces cut from the same 8x8 region, varied only by the transform and anchor
         // arguments, at the panel's top corners and the header's corners.
         g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 7, this.x + this.width + 1, this.y + 1, 40);
         g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 1, this.x, this.y + 1, 36);
         g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 0, this.x, this.y - 28, 20);
         g.drawRegion(GameScreen.bdImages[1], 0, 0, 8, 8, 2, this.x + this.width + 1, this.y - 28, 24);

         // Seven 12 px tiles starting 42 px left of the panel centre make an 84 px banner behind
         // the title, with end caps drawn next at 44 px either side.
         for(int i = 0; i < 7; ++i) {
            g.drawRegion(GameScreen.bdImages[5], 0, 25, 12, 25, 0, this.x + this.width / 2 - 42 + i * 12, this.y - 14, 6);
         }

         g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 0, this.x + this.width / 2 - 44, this.y - 14, 6);
         int shift = 0;
         // The right end cap is raised one pixel when vibrateOn is false.
         if(!ResourceUtil.vibrateOn) {
            shift = -1;
         }

         g.drawRegion(GameScreen.bdImages[5], 0, 0, 12, 25, 2, this.x + this.width / 2 + 44, this.y - 14 + 1 + shift, 10);
         TextRenderer.titleFont.drawText(g, this.title, this.x + this.width / 2, this.y - 19, 2, false);
         int extraRow = 0;
         // More than four options use a second row 26 px lower, and the first row moves up 12 px.
         if(this.options.size() > 4) {
            extraRow = 1;
         }

         int rowY = this.y + this.height / 2 - 12;
         if(extraRow == 1) {
            rowY = this.y + this.height / 2 - 12 - 12;
         }

         for(int slot = 0; slot < this.options.size(); ++slot) {
            Unit unit;
            if((unit = (Unit)this.options.get(slot)) != null) {
               // Slots 0-3 fill the first row and every later slot goes on the second, each at its
               // own optionX entry, so optionX needs at least as many entries as options.
               if(slot < 4) {
                  unit.drawIcon(g, this.optionX[slot], rowY);
               } else {
                  unit.drawIcon(g, this.optionX[slot], rowY + 26);
               }
            }

            if(slot < 4) {
               g.drawImage(GameScreen.interfaceImages[3], this.optionX[slot], rowY, 0);
            } else {
               // On the second row the frame sits 3 px below the icon, since extraRow is 1
               // whenever a slot past 3 exists.
               g.drawImage(GameScreen.interfaceImages[3], this.optionX[slot], rowY + extraRow * 26 + 3, 0);
            }
         }

         // The inherited draw runs here only without pointer input; with a pointer, only
         // extraButton is drawn.
         if(!GameCanvas.pointerSupported) {
            super.draw(g);
         }

         if(this.extraButton != null && GameCanvas.pointerSupported) {
            this.extraButton.draw(g);
         }

         // Effects are drawn last, so debris appears over the icons and frames.
         for(int i = 0; i < this.effects.size(); ++i) {
            Sprite sprite;
            if((sprite = (Sprite)this.effects.get(i)) != null) {
               sprite.draw(g);
            }
         }
      } else {
         // A choice dialog draws its box only when a selection is set; with -1, only the inherited
         // draw below runs.
         if(this.isChoice) {
            if(this.selection != -1) {
               // Buttons are moved to 33 px above the bottom while drawing; onExit sets them to 35
               // on each of its calls.
               if(GameCanvas.pointerSupported) {
                  if(this.leftButton != null) {
                     this.leftButton.y = GameCanvas.screenHeight - 33;
                  }

                  if(this.rightButton != null) {
                     this.rightButton.y = GameCanvas.screenHeight - 33;
                  }

                  if(this.centerButton != null) {
                     this.centerButton.y = GameCanvas.screenHeight - 33;
                  }
               }

               TimedImage img;
               // Inside this branch isChoice is always true, so the portrait uses an offset of 24
               // at the box's right edge and the box top uses 30.
               if((img = EffectCache.findImage((short)this.selection)) != null && img.image != null) {
                  g.drawImage(img.image, GameCanvas.screenCenterX + this.currentWidth / 2, GameCanvas.screenHeight - this.boxHeight - (this.isChoice?24:34), 40);
               }

               g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
               int boxTop = GameCanvas.screenHeight - this.boxHeight - (this.isChoice?30:38);
               PaperFrame.drawPaperBorder(g, GameCanvas.screenCenterX - this.currentWidth / 2, boxTop, this.currentWidth, this.boxHeight);
               if(this.typewriter != null) {
                  this.typewriter.draw(g, 0);
               }
            }
         } else {
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            int boxTop = GameCanvas.screenHeight - this.boxHeight - (this.isChoice?30:38);
            PaperFrame.drawPaperBorder(g, GameCanvas.screenCenterX - this.currentWidth / 2, boxTop, this.currentWidth, this.boxHeight);
            int lineHeight = TextRenderer.textFont.lineHeight();
            int count = this.lines.length;
            // Lines are centred vertically in the box: with boxHeight 80 and three 14 px lines,
            // drawing starts at boxTop + 40 - 21 = boxTop + 19.
            int lineY = boxTop + this.boxHeight / 2 - count * lineHeight / 2;
            // Text stays hidden while the box is still growing.
            if(this.fullyShown) {
               for(int line = 0; line < this.lines.length; ++line) {
                  TextRenderer.textFont.drawText(g, this.lines[line], GameCanvas.screenCenterX, lineY, 2, false);
                  lineY += lineHeight;
               }
            }
         }

         GameCanvas.resetClip(g);
         super.draw(g);
      }

   }

   /**
    * Per-call update despite its name: it handles key 5 for the buttons, option reveals, effect
    * updates, box growth and typewriter progress.
    */
   public final void onExit() {
      // Key 5 is tested for the centre button first; each mode then tests it again, for
      // extraButton or the left button.
      if(this.centerButton != null && GameCanvas.consumeKey(5)) {
         this.centerButton.press();
      }

      if(this.menuMode) {
         if(GameCanvas.consumeKey(5)) {
            this.extraButton.press();
         }

         // reveal one option slot every few ticks with a debris effect
         if(this.revealed < this.options.size()) {
            // With delay starting at 0, the first call takes it to -1 and reveals slot 0 at once.
            // After that, delay goes from 2 to 1 and then to 0, giving one reveal every second
            // call.
            if(this.delay >= 0) {
               --this.delay;
            }

            if(this.delay <= 0) {
               // The burst starts 5 px into the slot and 12 px above the panel's vertical middle.
               Debris debris = new Debris(0, this.optionX[this.revealed] + 5, this.y + this.height / 2 - 17 + 5);
               this.effects.add(debris);
               ++this.revealed;
               this.delay = 2;
            }
         }

         if(this.extraButton != null && GameCanvas.pointerSupported && this.isPressed(this.extraButton)) {
            GameCanvas.pointerReleased[0] = false;
            this.extraButton.press();
         }

         // Finished sprites are removed from effects during this same pass.
         for(int i = 0; i < this.effects.size(); ++i) {
            Sprite effect;
            if((effect = (Sprite)this.effects.get(i)) != null) {
               effect.update();
               if(effect.finished) {
                  this.effects.remove(effect);
               }
            }
         }

         if(!GameCanvas.pointerSupported) {
            super.onExit();
         }
      } else {
         if(this.leftButton != null && GameCanvas.consumeKey(5)) {
            this.leftButton.press();
         }

         // widen the box toward its target, speeding up to at most 100 per tick
         if(this.currentWidth < this.targetWidth) {
            // Trace from 10 toward 200 with growSpeed 1: widths go 11, 37, 88, 164, then 264 is
            // clamped to 200 and fullyShown is set. Speeds go 26, 51, 76, 100, then end at 45
            // after the reset to 20.
            this.currentWidth += this.growSpeed;
            if(this.currentWidth >= this.targetWidth) {
               this.currentWidth = this.targetWidth;
               this.fullyShown = true;
               this.growSpeed = 20;
            }

            if(this.growSpeed <= 100) {
               this.growSpeed += 25;
               if(this.growSpeed > 100) {
                  this.growSpeed = 100;
               }
            }
         }

         super.onExit();
         // Typewriter reveal: two characters per call. Once visibleChars reaches the current
         // line's length it restarts at 0 on the next line, and it stops when every line is
         // visible or wrapping is off.
         if(this.isChoice) {
            if(this.typewriter != null && this.typewriter.wrapping && this.typewriter.visibleLines < this.typewriter.lines.length) {
               this.typewriter.visibleChars += 2;
               if(this.typewriter.visibleChars >= this.typewriter.lines[this.typewriter.visibleLines].length()) {
                  this.typewriter.visibleChars = 0;
                  this.typewriter.visibleLines++;
               }
            }

            // Buttons return to 35 px above the bottom on each call.
            if(GameCanvas.pointerSupported) {
               if(this.leftButton != null) {
                  this.leftButton.y = GameCanvas.screenHeight - 35;
               }

               if(this.rightButton != null) {
                  this.rightButton.y = GameCanvas.screenHeight - 35;
               }

               if(this.centerButton != null) {
                  this.centerButton.y = GameCanvas.screenHeight - 35;
               }
            }
         }
      }

   }

   /**
    * Takes one to three Button2s from list: one becomes the centre, two become left and right,
    * three fill left, centre and right, and any other size keeps the previous buttons. Unlike the
    * other show methods, it leaves done and menuMode as they were.
    */
   public final void showList(String text, ItemList list) {
      if(list.size() == 1) {
         this.leftButton = null;
         this.rightButton = null;
         this.centerButton = (Button2)list.get(0);
      } else if(list.size() == 2) {
         this.centerButton = null;
         this.leftButton = (Button2)list.get(0);
         this.rightButton = (Button2)list.get(1);
      } else if(list.size() == 3) {
         this.leftButton = (Button2)list.get(0);
         this.centerButton = (Button2)list.get(1);
         this.rightButton = (Button2)list.get(2);
      }

      this.fullyShown = false;
      this.targetWidth = TextRenderer.textFont.measure(text) + 20;
      if(this.targetWidth > GameCanvas.screenWidth - 20) {
         this.targetWidth = GameCanvas.screenWidth - 30;
      }

      if(this.targetWidth < GameCanvas.screenCenterX) {
         this.targetWidth = GameCanvas.screenCenterX + 20;
      }

      this.lines = TextRenderer.textFont.wrap(text, this.targetWidth - 40);
      this.currentWidth = 10;
      this.boxHeight = 80;
      if(this.lines.length >= 5) {
         this.boxHeight = this.lines.length * TextRenderer.textFont.lineHeight() + 20;
      }

      if(GameCanvas.pointerSupported) {
         if(this.leftButton != null) {
            this.leftButton.x = GameCanvas.screenWidth / 2 - 78 - 5;
            this.leftButton.y = GameCanvas.screenHeight - 40;
         }

         if(this.rightButton != null) {
            this.rightButton.x = GameCanvas.screenWidth / 2 + 5;
            this.rightButton.y = GameCanvas.screenHeight - 40;
         }

         if(this.centerButton != null) {
            this.centerButton.x = GameCanvas.screenWidth / 2 - 37;
            this.centerButton.y = GameCanvas.screenHeight - 40;
         }
      }

      this.selection = -1;
      this.isChoice = false;
      this.busy = false;
   }

   /**
    * Event 0 leaves menu mode, empties options and clears GameCanvas's active dialog; the case
    * falls into an empty default.
    */
   public final void onEvent(int event, Object data) {
      switch(event) {
      case 0:
         this.menuMode = false;
         this.options.clear();
         this.done = false;
         GameCanvas.clearActiveDialog();
      default:
      }
   }
}
