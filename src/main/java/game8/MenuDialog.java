/*
 * A list dialog that centres itself on screen, handles keys and pointer input each frame in
 * update, and turns button presses into network requests in onMessage. openDialog or
 * openListDialog must run first: they set type, size, buttons and selection, and then set active,
 * and update does nothing while active is false. The buttons made here take this object as their
 * Listener, so each press arrives in onMessage with the button's id, 200 for the close button.
 * onMessage picks a PacketSender request from type, subType and selectedIndex, and usually clears
 * active.
 */
package game8;

import game.code.main2.MainCanvas;

public final class MenuDialog implements Listener {
	/**
	 * Created only in openDialog for type 1, the only type whose input and drawing paths use it.
	 */
	private Button confirmButton;
	 /**
	  * slot and targetId are sent together with selectedIndex when onMessage receives id 3.
	  */
	 public int slot;
	 public int targetId;
	    public Button closeButton;
    /**
     * Centre x of each of the five choices in a type 1 dialog, 33 pixels apart, starting 18 pixels
     * inside the left edge.
     */
    private int[] itemX;
    public byte subType;
   public Button extraButton;
   public byte type;
   public int dialogX;
   public int dialogY;
   public int dialogWidth;
   public int dialogHeight;
   /**
    * Row height in pixels; multiplied by selectedIndex to centre the scroller on a row.
    */
   public int itemHeight = 40;
   /**
    * -1 means no row is selected; the opening methods reset it to -1 unless they preselect a row.
    */
   public int selectedIndex = -1;
   public TouchScroller scroller = new TouchScroller();
   public ObjectList items = new ObjectList();
   public ObjectList subItems = new ObjectList();
   public boolean active;
    /**
     * Number of rows stepped through by type 4 key handling, which uses this instead of
     * items.size().
     */
    public int count;
   public short flags;
   public String title;
   
   public final void openDialog(ObjectList items, int type, String title) {
      this.scroller.centerOn(0);
      this.itemHeight = 40;
      this.type = (byte)type;
      this.items = items;
      this.dialogWidth = 140;
      this.dialogHeight = 130;
      if (type == 1) {
         this.dialogWidth = 170;
         this.dialogHeight = MainCanvas.screenHeight / 4;
      }

      if (type == 4) {
         this.dialogWidth = 200;
         if (this.dialogWidth > MainCanvas.screenWidth) {
            this.dialogWidth = MainCanvas.screenWidth;
         }
      }

      // Centring example: on a 240x320 screen, a 140x130 box sits at (50, 95).
      this.dialogX = MainCanvas.screenWidth / 2 - this.dialogWidth / 2;
      this.dialogY = MainCanvas.screenHeight / 2 - this.dialogHeight / 2;
      this.closeButton = new Button("\u0110\u00f3ng", this, 200);
      this.extraButton = null;
      // x is the close button's left edge, centred under the box unless type 1 moves it.
      int x = this.dialogX + this.dialogWidth / 2 - Button.width / 2;
      this.selectedIndex = -1;
      if (type == 1) {
         x = this.dialogX;
         this.itemX = new int[5];

         for(int i = 0; i < this.itemX.length; ++i) {
            // For a 170-wide box at dialogX 35, the choices sit at 53, 86, 119, 152 and 185.
            this.itemX[i] = this.dialogX + 18 + i * 33;
         }

         (this.confirmButton = new Button(ButtonIcons.confirm, this, 0)).setPosition(this.dialogX + this.dialogWidth / 2 + 5, this.dialogY + this.dialogHeight + 2);
         // The preselected choice is one less than the stored value, so a stored 1 highlights the
         // first choice and a stored 0 gives -1, no selection.
         this.selectedIndex = GameScreen.player.copyrightYear - 1;
      }

      this.closeButton.setPosition(x, this.dialogY + this.dialogHeight + 2);
      this.title = title;
      if (type == 2) {
         this.itemHeight = 50;
      }

      this.active = true;
   }

   /**
    * Always builds a type 2 dialog. It makes one Button per label, with the label's index as its
    * message id, and keeps them in subItems for the popup menu or a direct press. For subType 1 it
    * widens the box to 170 and adds an extra button at the bottom right, captioned with the first
    * label. It also moves the close button to the left edge, preselects GameScreen.select - 1,
    * scrolls to it and uses 35-pixel rows.
    */
   public final void openListDialog(ObjectList items, int subType, String title, String[] labels) {
      this.scroller.centerOn(0);
      this.subType = (byte)subType;
      this.type = 2;
      this.items = items;
      // Clearing first keeps buttons from an earlier call from piling up in the popup list.
      this.subItems.clear();

      int i;
      for(i = 0; i < labels.length; ++i) {
         this.subItems.add(new Button(labels[i], this, i));
      }

      this.itemHeight = 40;
      this.dialogWidth = 140;
      this.dialogHeight = 130;
      if (this.type == 2 && this.subType == 1) {
         this.dialogWidth = 170;
      }

      this.dialogX = MainCanvas.screenWidth / 2 - this.dialogWidth / 2;
      this.dialogY = MainCanvas.screenHeight / 2 - this.dialogHeight / 2;
      this.closeButton = new Button("\u0110\u00f3ng", this, 200);
      this.extraButton = null;
      this.closeButton.setPosition(this.dialogX + this.dialogWidth / 2 - Button.width / 2, this.dialogY + this.dialogHeight + 2);
      this.title = title;
      this.selectedIndex = -1;
      if (this.type == 2 && this.subType == 0) {
         this.itemHeight = 40;
      }

      if (this.type == 2 && this.subType == 1) {
         this.extraButton = new Button(ButtonIcons.extra, this, 2);
         if (labels.length > 0) {
            this.extraButton.text = labels[0];
         }

         this.extraButton.setPosition(this.dialogX + this.dialogWidth - Button.width, this.dialogY + this.dialogHeight + 2);
         this.selectedIndex = GameScreen.select - 1;
         // The scroll target is the row times the current itemHeight; for example, row 3 at 40
         // pixels centres on 120.
         this.scroller.centerOn(this.selectedIndex * this.itemHeight);
         this.closeButton.x = this.dialogX;
      }

      if (this.subType == 1) {
         this.itemHeight = 35;
      }

      this.active = true;
   }

   /**
    * Per-frame input handling, done only while active. Key 12 presses close before anything else
    * is looked at. Key 5 has a special path for type 0 or when an extra button exists; every other
    * input is handled by type below.
    */
   public final void update() {
      if (this.active) {
         Object item;
         if (MainCanvas.consumeKey(12)) {
            if (this.closeButton != null) {
               this.closeButton.press();
            }

         } else if ((this.type == 0 || this.extraButton != null) && MainCanvas.consumeKey(5)) {
            if (this.type == 0 && (item = (Button)this.items.get(this.selectedIndex)) != null) {
               ((Button)item).press();
            }

            if (this.extraButton != null) {
               this.extraButton.press();
            }

            if (this.closeButton != null) {
               this.closeButton.press();
            }

         } else {
            // Pointer buttons all follow one pattern. A press inside the button's box marks it
            // hovered, and a stationary release while hovered presses it. The press then clears
            // the released and hovered flags, so no other control acts on the same tap. The close
            // button ignores the pointer while the popup menu is visible.
            if (this.closeButton != null && MainCanvas.isPointerReleasedIn(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !MainCanvas.popupMenu.visible) {
               if (MainCanvas.pressed[0]) {
                  this.closeButton.hovered = true;
               }

               if (MainCanvas.released[0] && MainCanvas.hovered[0] && MainCanvas.isPointerStationary()) {
                  this.closeButton.press();
                  MainCanvas.released[0] = false;
                  MainCanvas.hovered[0] = false;
                  // Returning right after the close press skips the rest of this frame's handling.
                  return;
               }
            } else if (this.closeButton != null) {
               this.closeButton.hovered = false;
            }

            // Type 1 is a row of five choices. A pointer over a choice selects it, keys 4 and 6
            // move left and right with wraparound between 0 and 4, key 13 confirms and key 5
            // closes.
            if (this.type == 1) {
               for(int i = 0; i < this.itemX.length; ++i) {
                  // The test box spans 15 pixels either side of a choice centre, at the dialog's
                  // vertical middle; for example, a centre of 53 covers x 38 to 68.
                  if (MainCanvas.isPointerIn(this.itemX[i] - 15, this.dialogY + this.dialogHeight / 2 - 15, 30, 30, 0) && this.selectedIndex != i) {
                     this.selectedIndex = i;
                  }
               }

               if (MainCanvas.isPointerReleasedIn(this.confirmButton.x, this.confirmButton.y, Button.width, Button.height, 0)) {
                  if (MainCanvas.pressed[0]) {
                     this.confirmButton.hovered = true;
                  }

                  if (MainCanvas.released[0] && MainCanvas.hovered[0] && MainCanvas.isPointerStationary()) {
                     this.confirmButton.press();
                     MainCanvas.released[0] = false;
                     MainCanvas.hovered[0] = false;
                  }
               } else {
                  this.confirmButton.hovered = false;
               }

               if (MainCanvas.consumeKey(4)) {
                  --this.selectedIndex;
                  if (this.selectedIndex < 0) {
                     // Wraps around: moving left from choice 0 lands on choice 4.
                     this.selectedIndex = 4;
                  }
               }

               if (MainCanvas.consumeKey(6)) {
                  ++this.selectedIndex;
                  if (this.selectedIndex > 4) {
                     this.selectedIndex = 0;
                  }
               }

               if (MainCanvas.consumeKey(13)) {
                  this.confirmButton.press();
               }

               if (MainCanvas.consumeKey(12)) {
                  this.closeButton.press();
               }

               if (MainCanvas.consumeKey(5)) {
                  this.closeButton.press();
               }

               // Close is tested again after the type 1 controls, with the same hover and release
               // rules.
               if (this.closeButton != null && MainCanvas.isPointerReleasedIn(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !MainCanvas.popupMenu.visible) {
                  if (MainCanvas.pressed[0]) {
                     this.closeButton.hovered = true;
                  }

                  if (MainCanvas.released[0] && MainCanvas.hovered[0] && MainCanvas.isPointerStationary()) {
                     this.closeButton.press();
                     MainCanvas.released[0] = false;
                     MainCanvas.hovered[0] = false;
                     return;
                  }
               } else if (this.closeButton != null) {
                  this.closeButton.hovered = false;
               }

            } else {
               // Types 4 and 5 skip this touch update here; type 4 runs its own touch and scroll
               // updates further down.
               if (this.type != 4 && this.type != 5) {
                  this.scroller.updateTouch();
                  item = null;
               }

               if (this.extraButton != null) {
                  if (MainCanvas.isPointerReleasedIn(this.extraButton.x, this.extraButton.y, Button.width, Button.height, 0)) {
                     if (MainCanvas.pressed[0]) {
                        this.extraButton.hovered = true;
                     }

                     if (MainCanvas.released[0] && MainCanvas.hovered[0] && MainCanvas.isPointerStationary()) {
                        this.extraButton.press();
                        MainCanvas.released[0] = false;
                        MainCanvas.hovered[0] = false;
                     }
                  } else {
                     this.extraButton.hovered = false;
                  }
               }

               if (this.closeButton != null && MainCanvas.isPointerReleasedIn(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !MainCanvas.popupMenu.visible) {
                  if (MainCanvas.pressed[0]) {
                     this.closeButton.hovered = true;
                  }

                  if (MainCanvas.released[0] && MainCanvas.hovered[0] && MainCanvas.isPointerStationary()) {
                     this.closeButton.press();
                     MainCanvas.released[0] = false;
                     MainCanvas.hovered[0] = false;
                  }
               } else if (this.closeButton != null) {
                  this.closeButton.hovered = false;
               }

               // A tap inside the box picks the scroller's row, but only when the scroller reports
               // a row and is not dragging. Types 1 and 5 never take this path.
               if (MainCanvas.hovered[0] && this.scroller.selectedIndex != -1 && !this.scroller.dragEnabled && this.type != 1 && this.type != 5 && MainCanvas.isPointerIn(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 0)) {
                  // first tap selects, a second tap on the same row activates it
                  if (this.selectedIndex != this.scroller.selectedIndex) {
                     this.selectedIndex = this.scroller.selectedIndex;
                     return;
                  }

                  // Activation depends on type. Type 0 presses the row's own Button. Type 2 with
                  // subType 0, and type 3, press the only sub-button directly, or show all
                  // sub-buttons in the popup menu when there are several. Type 2 with subType 1
                  // presses the extra button.
                  if (this.type == 0) {
                     if ((item = (Button)this.items.get(this.selectedIndex)) != null) {
                        ((Button)item).press();
                     }
                  } else if (this.type == 2) {
                     if (this.subType == 0) {
                        if (this.subItems.size() == 1) {
                           if ((item = (Button)this.subItems.get(0)) != null) {
                              ((Button)item).press();
                           }
                        } else {
                           MainCanvas.popupMenu.show(this.subItems);
                        }
                     } else if (this.subType == 1) {
                        this.extraButton.press();
                     }
                  } else if (this.type == 3) {
                     if (this.subItems.size() == 1) {
                        if ((item = (Button)this.subItems.get(0)) != null) {
                           ((Button)item).press();
                        }
                     } else {
                        MainCanvas.popupMenu.show(this.subItems);
                     }
                  }
               }

               // Type 4 moves through count rows with keys 2 and 8, wrapping at both ends, and
               // scrolls in fixed 15-pixel steps, so row 4 centres on 60. Keys 5 and 13 both close
               // it.
               if (this.type == 4) {
                  if (MainCanvas.consumeKey(2)) {
                     --this.selectedIndex;
                     if (this.selectedIndex < 0) {
                        this.selectedIndex = this.count - 1;
                     }

                     this.scroller.centerOn(this.selectedIndex * 15);
                  }

                  if (MainCanvas.consumeKey(8)) {
                     ++this.selectedIndex;
                     if (this.selectedIndex > this.count - 1) {
                        this.selectedIndex = 0;
                     }

                     this.scroller.centerOn(this.selectedIndex * 15);
                  }

                  if (MainCanvas.consumeKey(5)) {
                     this.closeButton.press();
                  }

                  this.scroller.updateTouch();
                  this.scroller.updateScroll();
                  if (MainCanvas.consumeKey(13)) {
                     this.closeButton.press();
                  }
               }

               // Types 0, 2 and 3 share key navigation. Keys 2 and 8 move up and down through
               // items with wraparound, so up from 0 in a 6-item list lands on 5, and the scroller
               // centres on selectedIndex times itemHeight.
               if (this.type != 1 && this.type != 4 && this.type != 5) {
                  if (MainCanvas.consumeKey(2)) {
                     --this.selectedIndex;
                     if (this.selectedIndex < 0) {
                        this.selectedIndex = this.items.size() - 1;
                     }

                     this.scroller.centerOn(this.selectedIndex * this.itemHeight);
                  }

                  if (MainCanvas.consumeKey(8)) {
                     ++this.selectedIndex;
                     if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = 0;
                     }

                     this.scroller.centerOn(this.selectedIndex * this.itemHeight);
                  }

                  // Key 5 performs the same per-type activation as a second tap on the selected
                  // row.
                  if (MainCanvas.consumeKey(5)) {
                     if (this.type == 0) {
                        if ((item = (Button)this.items.get(this.selectedIndex)) != null) {
                           ((Button)item).press();
                        }
                     } else if (this.type == 2) {
                        if (this.subItems.size() == 1) {
                           if ((item = (Button)this.subItems.get(0)) != null) {
                              ((Button)item).press();
                           }
                        } else {
                           MainCanvas.popupMenu.show(this.subItems);
                        }
                     } else if (this.type == 3) {
                        if (this.subItems.size() == 1) {
                           if ((item = (Button)this.subItems.get(0)) != null) {
                              ((Button)item).press();
                           }
                        } else {
                           MainCanvas.popupMenu.show(this.subItems);
                        }
                     }
                  }

                  // Scrolling is updated every frame for these types, whether or not a key moved
                  // the selection.
                  this.scroller.updateScroll();
                  if (MainCanvas.consumeKey(13)) {
                     this.closeButton.press();
                  }
               }

               // Type 5 is a set of 60x59 buttons that ignores input while another menu, a dialog
               // or the overlay screen is up. With pointer events it handles only taps and
               // returns. Without them, keys 4 and 6 move the hovered highlight with wraparound:
               // every button's hover is cleared before the selected one is marked. Key 5 presses
               // the selected button. In both cases a press deactivates the dialog.
               if (this.type == 5) {
                  if (MainCanvas.gameScreen.menuOpen || MainCanvas.gameScreen.dialogOpen || MainCanvas.currentScreen == OverlayScreen.getInstance() || MainCanvas.currentDialog != null) {
                     return;
                  } else {
                     if (MainCanvas.hasPointerEvents) {
                        for(int i = 0; i < this.items.size(); ++i) {
                           if ((item = (Button)this.items.get(i)) != null) {
                              if (MainCanvas.isPointerReleasedIn(((Button)item).x, ((Button)item).y, 60, 59, 0)) {
                                 if (MainCanvas.pressed[0]) {
                                    ((Button)item).hovered = true;
                                 }

                                 if (MainCanvas.released[0] && MainCanvas.hovered[0] && MainCanvas.isPointerStationary()) {
                                    this.selectedIndex = i;
                                    ((Button)item).press();
                                    MainCanvas.released[0] = false;
                                    MainCanvas.hovered[0] = false;
                                    this.active = false;
                                 }
                              } else {
                                 ((Button)item).hovered = false;
                              }
                           }
                        }

                        return;
                     }

                     if (MainCanvas.consumeKey(4)) {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                           this.selectedIndex = this.items.size() - 1;
                        }

                        for(int i = 0; i < this.items.size(); ++i) {
                           if ((item = (Button)this.items.get(i)) != null) {
                              ((Button)item).hovered = false;
                           }
                        }

                        if ((item = (Button)this.items.get(this.selectedIndex)) != null) {
                           ((Button)item).hovered = true;
                        }
                     }

                     if (MainCanvas.consumeKey(6)) {
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.items.size() - 1) {
                           this.selectedIndex = 0;
                        }

                        for(int i = 0; i < this.items.size(); ++i) {
                           if ((item = (Button)this.items.get(i)) != null) {
                              ((Button)item).hovered = false;
                           }
                        }

                        if ((item = (Button)this.items.get(this.selectedIndex)) != null) {
                           ((Button)item).hovered = true;
                        }
                     }

                     if (MainCanvas.consumeKey(5) && (item = (Button)this.items.get(this.selectedIndex)) != null) {
                        ((Button)item).press();
                        this.active = false;
                     }

                  }
               }
            }
         }
      }
   }

   /**
    * Draws each non-null item Button through its own drawItem, in list order.
    */
   public final void drawItems(ScaledGraphics g) {
      for(int i = 0; i < this.items.size(); ++i) {
         Button button;
         if ((button = (Button)this.items.get(i)) != null) {
            button.drawItem(g);
         }
      }

   }

   public final void drawListItem(ScaledGraphics g, int index, int x, int y, Object data) {
   }

   /**
    * Draws the five type 1 choices from imgBridge as 12x12 frames stacked vertically. Choice
    * number n owns frames 3n to 3n+2. It stays on frame 3n unless selected, when frameCounter3 / 3
    * % 3 cycles it through all three. For example, number 3 unselected reads from y = 12 * 9 =
    * 108.
    */
   public final void drawChoices(ScaledGraphics g) {
      int i;
      for(i = 0; i < this.itemX.length; ++i) {
         int number = i + 1;
         if (this.selectedIndex != i) {
            g.drawRegion(GameScreen.imgBridge, 0, 12 * (number * 3), 12, 12, 0, this.itemX[i], this.dialogY + this.dialogHeight / 2, 3);
         } else {
            g.drawRegion(GameScreen.imgBridge, 0, 12 * (number * 3 + (MainCanvas.frameCounter3 / 3 % 3)), 12, 12, 0, this.itemX[i], this.dialogY + this.dialogHeight / 2, 3);
         }
      }

      // With pointer events the confirm button is drawn. Otherwise the close and confirm captions
      // are written at the bottom left and bottom right, each drawn twice, one pixel apart,
      // through two text styles.
      if (MainCanvas.hasPointerEvents) {
         this.confirmButton.draw(g);
      } else {
         if (this.closeButton != null) {
            TextStyle.plain.draw(g, this.closeButton.text, 6, MainCanvas.screenHeight - 15 + 1, 0, false);
            TextRenderer.shadow.draw(g, this.closeButton.text, 5, MainCanvas.screenHeight - 15, 0, false);
         }

         if (this.confirmButton != null) {
            TextStyle.plain.draw(g, this.confirmButton.text, MainCanvas.screenWidth - 5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
            TextRenderer.shadow.draw(g, this.confirmButton.text, MainCanvas.screenWidth - 5, MainCanvas.screenHeight - 15, 1, false);
         }

      }
   }

   /**
    * Routes a button id to a request. Type 2 with subType 0, and type 3, handle every id except
    * 200 on their own. All other cases, including close, go through the general switch.
    */
   public final void onMessage(int message, Object data) {
      if (this.type == 2 && this.subType == 0 && message != 200) {
         // Sends subType, the title, the pressed label's index and the selected row, then closes.
         PacketSender.getInstance().sendMixed(this.subType, this.title, (byte)message, (short)this.selectedIndex);
         this.active = false;
      } else if (this.type == 3 && message != 200) {
         MenuDialog dialog = this;
         MenuItem2 member;
         // Type 3 ids: 1 sends code 3 with the selected row and the member's name, 2 and 3 send
         // codes 5 and 4, and 4 opens a screen instead of sending. Every type 3 id closes the
         // dialog.
         switch(message) {
         case 1:
            if ((member = (MenuItem2)dialog.items.get(dialog.selectedIndex)) != null) {
               PacketSender.getInstance().sendConditional((byte)3, (short)dialog.selectedIndex, (short)-1, member.name);
               new StringBuffer("kich 1 thang ra khoi party ").append(member.name).append(" ").append(dialog.selectedIndex).toString();
            }
            break;
         case 2:
            PacketSender.getInstance().sendConditional((byte)5, (short)-1, (short)-1, "");
            break;
         case 3:
            PacketSender.getInstance().sendConditional((byte)4, (short)-1, (short)-1, "");
            break;
         case 4:
            MainCanvas.showScreen(ButtonIcons.partyMessage, "", true);
            break;
         default:
            break;
         }

         this.active = false;
      } else {
         switch(message) {
         case -1:
            // Id -1 sends -1 when row 0 is selected, and the row index itself otherwise.
            if (this.selectedIndex == 0) {
               PacketSender.getInstance().sendModeByte((byte)-1);
            } else {
               PacketSender.getInstance().sendModeByte((byte)this.selectedIndex);
            }

            this.active = false;
            return;
         case 0:
            // Ids 0 and 200 send the one-based choice for a type 1 dialog with a selection, so
            // choice index 2 sends 3; otherwise they only close.
            if (this.type == 1 && this.selectedIndex != -1) {
               PacketSender.getInstance().sendModeByte((byte)(this.selectedIndex + 1));
            }

            this.active = false;
            return;
         case 1:
            PacketSender.getInstance().sendModeByte((byte)-1);
            this.active = false;
            return;
         case 2:
            PacketSender.getInstance().sendMixed(this.subType, this.title, (byte)message, (short)this.selectedIndex);
            this.active = false;
            return;
         case 3:
            // Id 3 sends without clearing active, so the dialog stays open; ids 4 and 5 do
            // nothing.
            PacketSender.getInstance().sendShortBytes((short)this.targetId, (byte)this.slot, (byte)this.selectedIndex);
            return;
         case 4:
            return;
         case 5:
            return;
         case 6:
            PacketSender.getInstance().sendTypeCount((byte)this.selectedIndex, 13);
            this.active = false;
            return;
         case 100:
            // Ids 100 to 102 act on the selected row's Character only when the index is within
            // items, and they close the dialog either way.
            if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
               MainCanvas.showScreen(((Character)this.items.get(this.selectedIndex)).getName(), "", true);
            }

            this.active = false;
            return;
         case 101:
            if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
               GameObject target = (Character)this.items.get(this.selectedIndex);
               PacketSender.getInstance().sendByte(target.tileX);
            }

            this.active = false;
            return;
         case 102:
            if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
               Character character = (Character)this.items.get(this.selectedIndex);
               PacketSender.getInstance().sendByteString((byte)3, character.getName());
            }

            this.active = false;
            return;
         case 200:
            if (this.type == 1 && this.selectedIndex != -1) {
               PacketSender.getInstance().sendModeByte((byte)(this.selectedIndex + 1));
            }

            this.active = false;
            return;
         case 201:
            // Id 201 ends the call on either branch and leaves active unchanged.
            String[] lines = ResourceUtil.lines;
            if (this.selectedIndex >= 0 && this.selectedIndex <= lines.length) {
               break;
            }

            return;
         default:
            break;
         }
      }

   }

}
