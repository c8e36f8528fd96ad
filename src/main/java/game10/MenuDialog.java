/*
 * Runs a modal menu that is centred on screen and chosen by kind: a list of buttons (0), a
 * five-slot picker (1), a list with option buttons (2), a list whose rows carry labels (3), a
 * keyboard-scrolled text (4) and a button bar (5). open or openWithOptions sets the size, buttons
 * and starting selection. update then polls keys and the pointer each frame and presses buttons,
 * and each Button reports back through onEvent with its id. onEvent turns the press into a
 * PacketSender call and usually clears active, which stops update from doing anything more.
 */
package game10;

import game10.code.main.GameMain;

public final class MenuDialog implements Listener {
  public int posX;
  public int posY;
  public int width;
  public int height;
  /**
   * Pixel pitch of one row. Scrolling centres on selected * rowHeight, so 3 rows down at 40 px
   * gives an offset of 120.
   */
  public int rowHeight = 40;
  /**
   * -1 means nothing is selected. Otherwise it is an index into items, a slot 0–4 in kind 1, or a
   * line number in kind 4.
   */
  public int selected = -1;
  public Scroller scroller = new Scroller();
  public Button closeButton;
  public Button actionButton;
  private Button pickButton;
  public ObjectList items = new ObjectList();
  public ObjectList altItems = new ObjectList();
  /**
   * Chooses the layout in open and the input and event branches in update and onEvent.
   */
  public byte kind;
  /**
   * Only openWithOptions sets this. It splits kind 2 into a list with option buttons (0) and a
   * list with a single action button (1).
   */
  public byte subKind;
  public boolean active;
  public String title;
  public short flag;
  /**
   * Row count that kind 4 wraps over, used there in place of items.size().
   */
  public int count;
  /**
   * extraParam and sub are sent, together with selected, by event 3.
   */
  public int extraParam;
  public int sub;
  /**
   * Centre x of each of the five slots in kind 1. Only open with type 1 allocates it, so drawSlots
   * and the kind 1 input need that call first.
   */
  private int[] slotX;

  public MenuDialog() {
  }

  /**
   * Centres the dialog on screen. With a 240 px wide screen and the default width of 140, posX is
   * 120 - 70 = 50. The close button (id 200) is centred below the box unless type 1 moves it to
   * the left edge.
   */
  public final void open(ObjectList items, int type, String title) {
    this.scroller.centerOn(0);
    this.rowHeight = 40;
    this.kind = (byte)type;
    this.items = items;
    this.width = 140;
    this.height = 130;
    if (type == 1) {
      this.width = 170;
      this.height = GameMain.screenHeight / 4;
    }

    if (type == 4) {
      this.width = 200;
      // Keeps the type 4 box from being wider than the screen.
      if (this.width > GameMain.screenWidth) {
        this.width = GameMain.screenWidth;
      }
    }

    this.posX = GameMain.screenWidth / 2 - this.width / 2;
    this.posY = GameMain.screenHeight / 2 - this.height / 2;
    this.closeButton = new Button("\u0110\u00f3ng", this, 200);
    this.actionButton = null;
    int closeX = this.posX + this.width / 2 - Button.width / 2;
    this.selected = -1;
    Hero hero;
    // Type 1 places five slots 33 px apart, starting 18 px inside: at posX + 18, 51, 84, 117 and
    // 150. The last of these still falls inside the 170 px width.
    if (type == 1) {
      closeX = this.posX;
      this.slotX = new int[5];

      for(int i = 0; i < this.slotX.length; ++i) {
        this.slotX[i] = this.posX + 18 + i * 33;
      }

      this.pickButton = new Button(Strings.pickLabel, this, 0);
      this.pickButton.setPosition(this.posX + this.width / 2 + 5, this.posY + this.height + 2);
      // Converts the hero's 1-based current slot into the 0-based selection. onEvent adds the 1
      // back before sending.
      this.selected = (hero = GameScreen.hero).currentSlot - 1;
    }

    this.closeButton.setPosition(closeX, this.posY + this.height + 2);
    this.title = title;
    if (type == 2) {
      this.rowHeight = 50;
    }

    this.active = true;
  }

  /**
   * Always opens as kind 2. Each option string becomes a Button whose id is its index, so onEvent
   * receives the index of the option that was pressed.
   */
  public final void openWithOptions(ObjectList items, int subType, String title, String[] options) {
    this.scroller.centerOn(0);
    this.subKind = (byte)subType;
    this.kind = 2;
    this.items = items;
    this.altItems.clear();

    for(int i = 0; i < options.length; ++i) {
      Button option = new Button(options[i], this, i);
      this.altItems.add(option);
    }

    this.rowHeight = 40;
    this.width = 140;
    this.height = 130;
    if (this.kind == 2 && this.subKind == 1) {
      this.width = 170;
    }

    this.posX = GameMain.screenWidth / 2 - this.width / 2;
    this.posY = GameMain.screenHeight / 2 - this.height / 2;
    this.closeButton = new Button("\u0110\u00f3ng", this, 200);
    this.actionButton = null;
    this.closeButton.setPosition(this.posX + this.width / 2 - Button.width / 2, this.posY + this.height + 2);
    this.title = title;
    this.selected = -1;
    if (this.kind == 2 && this.subKind == 0) {
      this.rowHeight = 40;
    }

    // In subKind 1, a single action button with id 2, labelled with the first option, sits at the
    // right edge below the box. The close button moves to the left edge, and the selection starts
    // at goldAmount - 1 with the list scrolled to it.
    if (this.kind == 2 && this.subKind == 1) {
      this.actionButton = new Button(Strings.actionLabel, this, 2);
      if (options.length > 0) {
        this.actionButton.label = options[0];
      }

      this.actionButton.setPosition(this.posX + this.width - Button.width, this.posY + this.height + 2);
      this.selected = GameScreen.goldAmount - 1;
      this.scroller.centerOn(this.selected * this.rowHeight);
      this.closeButton.x = this.posX;
    }

    if (this.subKind == 1) {
      this.rowHeight = 35;
    }

    this.active = true;
  }

  /**
   * Handles one frame of input and does nothing while active is false. Key 12 always presses close
   * first. The other checks depend on kind.
   */
  public final void update() {
    if (this.active) {
      Button button;
      if (GameMain.isKeyPressed(12)) {
        if (this.closeButton != null) {
          this.closeButton.press();
        }

      } else {
        // For a kind with no fire handling of its own, the fire key presses the selected item, then
        // the action button, then the close button, all in the same frame.
        if (GameMain.isKeyPressed(5) && (this.kind < 0 || this.kind > 5)) {
          if (this.kind == 0 && (button = (Button)this.items.get(this.selected)) != null) {
            button.press();
          }

          if (this.actionButton != null) {
            this.actionButton.press();
          }

          if (this.closeButton != null) {
            this.closeButton.press();
          }

        } else {
          // A pointer press on the close button first highlights it while held; a tap (press and
          // release) presses it. Clearing both pointer flags keeps later checks in this frame from
          // reacting to the same tap, and returning ends this frame's input.
          if (this.closeButton != null && GameMain.isPointerOver(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !GameMain.popupMenu.visible) {
            if (GameMain.pointerHeld[0]) {
              this.closeButton.highlighted = true;
            }

            if (GameMain.pointerReleased[0] && GameMain.pointerPressed[0] && GameMain.isTap()) {
              this.closeButton.press();
              GameMain.pointerReleased[0] = false;
              GameMain.pointerPressed[0] = false;
              return;
            }
          } else if (this.closeButton != null) {
            this.closeButton.highlighted = false;
          }

          // In kind 1, a tap inside the 30x30 box centred on a slot selects that slot.
          if (this.kind == 1) {
            // slot picker: five slots in a row
            for(int i = 0; i < this.slotX.length; ++i) {
              if (GameMain.isPointerPressedIn(this.slotX[i] - 15, this.posY + this.height / 2 - 15, 30, 30, 0) && this.selected != i) {
                this.selected = i;
              }
            }

            if (GameMain.isPointerOver(this.pickButton.x, this.pickButton.y, Button.width, Button.height, 0)) {
              if (GameMain.pointerHeld[0]) {
                this.pickButton.highlighted = true;
              }

              if (GameMain.pointerReleased[0] && GameMain.pointerPressed[0] && GameMain.isTap()) {
                this.pickButton.press();
                GameMain.pointerReleased[0] = false;
                GameMain.pointerPressed[0] = false;
              }
            } else {
              this.pickButton.highlighted = false;
            }

            // Keys 4 and 6 wrap the selection across slots 0–4. For example, 0 followed by key 4
            // becomes 4.
            if (GameMain.isKeyPressed(4)) {
              --this.selected;
              if (this.selected < 0) {
                this.selected = 4;
              }
            }

            if (GameMain.isKeyPressed(6)) {
              ++this.selected;
              if (this.selected > 4) {
                this.selected = 0;
              }
            }

            // Key 13 presses the pick button, while key 5 presses close. In kind 1 both lead to
            // the selected slot being sent, because onEvent sends the slot for ids 0 and 200.
            if (GameMain.isKeyPressed(13)) {
              this.pickButton.press();
            }

            if (GameMain.isKeyPressed(12)) {
              this.closeButton.press();
            }

            if (GameMain.isKeyPressed(5)) {
              this.closeButton.press();
            }

            if (this.closeButton != null && GameMain.isPointerOver(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !GameMain.popupMenu.visible) {
              if (GameMain.pointerHeld[0]) {
                this.closeButton.highlighted = true;
              }

              if (GameMain.pointerReleased[0] && GameMain.pointerPressed[0] && GameMain.isTap()) {
                this.closeButton.press();
                GameMain.pointerReleased[0] = false;
                GameMain.pointerPressed[0] = false;
              }
            } else if (this.closeButton != null) {
              this.closeButton.highlighted = false;
            }
          } else {
            // Kinds 4 and 5 skip this drag handling. Kind 4 runs its own scroll update further
            // down.
            if (this.kind != 4 && this.kind != 5) {
              this.scroller.updateScroll();
              Object item = null;
            }

            // The action button uses the same highlight-then-tap pattern as the close button.
            if (this.actionButton != null) {
              if (GameMain.isPointerOver(this.actionButton.x, this.actionButton.y, Button.width, Button.height, 0)) {
                if (GameMain.pointerHeld[0]) {
                  this.actionButton.highlighted = true;
                }

                if (GameMain.pointerReleased[0] && GameMain.pointerPressed[0] && GameMain.isTap()) {
                  this.actionButton.press();
                  GameMain.pointerReleased[0] = false;
                  GameMain.pointerPressed[0] = false;
                }
              } else {
                this.actionButton.highlighted = false;
              }
            }

            if (this.closeButton != null && GameMain.isPointerOver(this.closeButton.x, this.closeButton.y, Button.width, Button.height, 0) && !GameMain.popupMenu.visible) {
              if (GameMain.pointerHeld[0]) {
                this.closeButton.highlighted = true;
              }

              if (GameMain.pointerReleased[0] && GameMain.pointerPressed[0] && GameMain.isTap()) {
                this.closeButton.press();
                GameMain.pointerReleased[0] = false;
                GameMain.pointerPressed[0] = false;
              }
            } else if (this.closeButton != null) {
              this.closeButton.highlighted = false;
            }

            // first tap selects a row, a second tap on the same row activates it
            if (GameMain.pointerPressed[0] && this.scroller.selectedIndex != -1 && !this.scroller.wasFlinging && this.kind != 1 && this.kind != 5 && GameMain.isPointerPressedIn(this.posX, this.posY, this.width, this.height, 0)) {
              // Returning here keeps the tap that selects a row from also activating it.
              if (this.selected != this.scroller.selectedIndex) {
                this.selected = this.scroller.selectedIndex;
                return;
              }

              // Activation depends on kind. Kind 0 presses the row's own Button. Kinds 2 (subKind
              // 0) and 3 press the only option directly, or show the popup menu with all options
              // when there are zero or several. Kind 2 with subKind 1 presses the action button.
              if (this.kind == 0) {
                if ((button = (Button)this.items.get(this.selected)) != null) {
                  button.press();
                }
              } else if (this.kind == 2) {
                if (this.subKind == 0) {
                  if (this.altItems.size() == 1) {
                    if ((button = (Button)this.altItems.get(0)) != null) {
                      button.press();
                    }
                  } else {
                    GameMain.popupMenu.show(this.altItems);
                  }
                } else if (this.subKind == 1) {
                  this.actionButton.press();
                }
              } else if (this.kind == 3) {
                if (this.altItems.size() == 1) {
                  if ((button = (Button)this.altItems.get(0)) != null) {
                    button.press();
                  }
                } else {
                  GameMain.popupMenu.show(this.altItems);
                }
              }
            }

            if (this.kind == 4) {
              if (GameMain.isKeyPressed(2)) {
                --this.selected;
                if (this.selected < 0) {
                  this.selected = this.count - 1;
                }

                this.scroller.centerOn(this.selected * 15);
              }

              if (GameMain.isKeyPressed(8)) {
                ++this.selected;
                if (this.selected > this.count - 1) {
                  this.selected = 0;
                }

                this.scroller.centerOn(this.selected * 15);
              }

              if (GameMain.isKeyPressed(5)) {
                this.closeButton.press();
              }

              this.scroller.updateScroll();
              this.scroller.animate();
              if (GameMain.isKeyPressed(13)) {
                this.closeButton.press();
              }
            }

            // Keys 2 and 8 wrap over items. With 3 items, key 8 at row 2 goes to row 0 and centres
            // the scroll back on 0.
            if (this.kind != 1 && this.kind != 4 && this.kind != 5) {
              if (GameMain.isKeyPressed(2)) {
                --this.selected;
                if (this.selected < 0) {
                  this.selected = this.items.size() - 1;
                }

                this.scroller.centerOn(this.selected * this.rowHeight);
              }

              if (GameMain.isKeyPressed(8)) {
                ++this.selected;
                if (this.selected > this.items.size() - 1) {
                  this.selected = 0;
                }

                this.scroller.centerOn(this.selected * this.rowHeight);
              }

              // Key 5 acts like a second tap. For kind 2, though, it goes to the option buttons
              // whatever subKind is.
              if (GameMain.isKeyPressed(5)) {
                if (this.kind == 0) {
                  if ((button = (Button)this.items.get(this.selected)) != null) {
                    button.press();
                  }
                } else if (this.kind == 2) {
                  if (this.altItems.size() == 1) {
                    if ((button = (Button)this.altItems.get(0)) != null) {
                      button.press();
                    }
                  } else {
                    GameMain.popupMenu.show(this.altItems);
                  }
                } else if (this.kind == 3) {
                  if (this.altItems.size() == 1) {
                    if ((button = (Button)this.altItems.get(0)) != null) {
                      button.press();
                    }
                  } else {
                    GameMain.popupMenu.show(this.altItems);
                  }
                }
              }

              this.scroller.animate();
              if (GameMain.isKeyPressed(13)) {
                this.closeButton.press();
              }
            }

            // Kind 5 takes input only while no chat, pending command, ListFilter screen or other
            // dialog is active.
            if (this.kind == 5) {
              if (!GameMain.screen.chatOpen && !GameMain.screen.hasPendingCommand && GameMain.currentScreen != ListFilter.getInstance() && GameMain.activeDialog == null) {
                if (GameMain.touchMode) {
                  // In touch mode each button has a 60x59 hit box at its own position. A tap
                  // selects the button, presses it and closes the bar.
                  for(int i = 0; i < this.items.size(); ++i) {
                    if ((button = (Button)this.items.get(i)) != null) {
                      if (GameMain.isPointerOver(button.x, button.y, 60, 59, 0)) {
                        if (GameMain.pointerHeld[0]) {
                          button.highlighted = true;
                        }

                        if (GameMain.pointerReleased[0] && GameMain.pointerPressed[0] && GameMain.isTap()) {
                          this.selected = i;
                          button.press();
                          GameMain.pointerReleased[0] = false;
                          GameMain.pointerPressed[0] = false;
                          this.active = false;
                        }
                      } else {
                        button.highlighted = false;
                      }
                    }
                  }

                } else {
                  // With keys, every button loses its highlight and only the newly selected one
                  // regains it, so at most one button is lit.
                  if (GameMain.isKeyPressed(4)) {
                    --this.selected;
                    if (this.selected < 0) {
                      this.selected = this.items.size() - 1;
                    }

                    for(int i = 0; i < this.items.size(); ++i) {
                      if ((button = (Button)this.items.get(i)) != null) {
                        button.highlighted = false;
                      }
                    }

                    if ((button = (Button)this.items.get(this.selected)) != null) {
                      button.highlighted = true;
                    }
                  }

                  if (GameMain.isKeyPressed(6)) {
                    ++this.selected;
                    if (this.selected > this.items.size() - 1) {
                      this.selected = 0;
                    }

                    for(int i = 0; i < this.items.size(); ++i) {
                      if ((button = (Button)this.items.get(i)) != null) {
                        button.highlighted = false;
                      }
                    }

                    if ((button = (Button)this.items.get(this.selected)) != null) {
                      button.highlighted = true;
                    }
                  }

                  if (GameMain.isKeyPressed(5) && (button = (Button)this.items.get(this.selected)) != null) {
                    button.press();
                    this.active = false;
                  }

                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Each non-null Button draws itself at its own stored position.
   */
  public final void drawItems(ScaledGraphics g) {
    for(int i = 0; i < this.items.size(); ++i) {
      Button button;
      if ((button = (Button)this.items.get(i)) != null) {
        button.drawListItem(g);
      }
    }

  }

  public final void onPaint(ScaledGraphics g, int x, int y, int index, Object item) {
  }

  /**
   * Each slot draws a 12x12 cell from imgPlayer, taken from cell row (i + 1) * 3. The selected
   * slot adds frameCount / 3 % 3, so its cell changes every 3 frames. For example, slot 1 at
   * frameCount 7 uses row 6 + 2 = 8, which is y 96.
   */
  public final void drawSlots(ScaledGraphics g) {
    for(int i = 0; i < this.slotX.length; ++i) {
      int row = i + 1;
      if (this.selected != i) {
        g.drawRegion(GameScreen.imgPlayer, 0, 12 * (row * 3), 12, 12, 0, this.slotX[i], this.posY + this.height / 2, 3);
      } else {
        // the selected slot cycles through three animation frames
        g.drawRegion(GameScreen.imgPlayer, 0, 12 * (row * 3 + GameMain.frameCount / 3 % 3), 12, 12, 0, this.slotX[i], this.posY + this.height / 2, 3);
      }
    }

    // Without touch mode, the close and pick labels are drawn as text in the bottom corners. Each
    // is drawn twice, with a shadow offset by one pixel.
    if (GameMain.touchMode) {
      this.pickButton.draw(g);
    } else {
      if (this.closeButton != null) {
        Font.shadow.drawString(g, this.closeButton.label, 6, GameMain.screenHeight - 15 + 1, 0, false);
        Fonts.main.drawString(g, this.closeButton.label, 5, GameMain.screenHeight - 15, 0, false);
      }

      if (this.pickButton != null) {
        Font.shadow.drawString(g, this.pickButton.label, GameMain.screenWidth - 5 + 1, GameMain.screenHeight - 15 + 1, 1, false);
        Fonts.main.drawString(g, this.pickButton.label, GameMain.screenWidth - 5, GameMain.screenHeight - 15, 1, false);
      }

    }
  }

  /**
   * id is the Button id that was pressed, and 200 is the close button. Kind 2 with subKind 0 sends
   * any other id as the chosen option along with the title and selected row. Kind 3 treats the id
   * as an action on the selected row. All other cases go through the shared switch.
   */
  public final void onEvent(int id, Object source) {
    if (this.kind == 2 && this.subKind == 0 && id != 200) {
      PacketSender.getInstance().sendMixedFields(this.subKind, this.title, (byte)id, (short)this.selected);
      this.active = false;
    } else if (this.kind == 3 && id != 200) {
      int action = id;
      MenuDialog dialog = this;
      switch(action) {
        // Action 1 sends code 3 with the selected index and the label of that row. Actions 2 and 3
        // send codes 5 and 4 with no row.
        case 1:
          TextFlag member;
          if ((member = (TextFlag)dialog.items.get(dialog.selected)) != null) {
            PacketSender.getInstance().sendBranchedFields((byte)3, (short)dialog.selected, (short)-1, member.label);
            String logLine = "kich 1 thang ra khoi party " + member.label + " " + dialog.selected;
          }
          break;
        case 2:
          PacketSender.getInstance().sendBranchedFields((byte)5, (short)-1, (short)-1, "");
          break;
        case 3:
          PacketSender.getInstance().sendBranchedFields((byte)4, (short)-1, (short)-1, "");
          break;
        case 4:
          GameMain.showDialog(Strings.partyMessage, "", true);
      }

      this.active = false;
    } else {
      switch(id) {
        case -1:
          // Row 0 is sent as -1, not 0. For example, selected 3 sends 3 and selected 0 sends -1.
          if (this.selected == 0) {
            PacketSender.getInstance().sendByte((byte)-1);
          } else {
            PacketSender.getInstance().sendByte((byte)this.selected);
          }

          this.active = false;
          break;
        case 0:
          // Adds 1 to turn the 0-based slot back into the hero's 1-based slot: index 2 sends 3.
          if (this.kind == 1 && this.selected != -1) {
            PacketSender.getInstance().sendByte((byte)(this.selected + 1));
          }

          this.active = false;
          break;
        case 1:
          PacketSender.getInstance().sendByte((byte)-1);
          this.active = false;
          break;
        case 2:
          PacketSender.getInstance().sendMixedFields(this.subKind, this.title, (byte)id, (short)this.selected);
          this.active = false;
          break;
        // Events 3, 4 and 5 leave the dialog open. Event 3 still sends extraParam, sub and the
        // selected row.
        case 3:
          PacketSender.getInstance().sendShortBytes((short)this.extraParam, (byte)this.sub, (byte)this.selected);
          return;
        case 4:
          return;
        case 5:
          return;
        case 6:
          PacketSender.getInstance().sendByteInt((byte)this.selected, 13);
          this.active = false;
          return;
        // Events 100–102 first check that selected is a valid index before treating the row as a
        // Callback. 100 shows its name, 101 sends its flags and 102 sends its name with code 3.
        case 100:
          if (this.selected != -1 && this.selected < this.items.size()) {
            Callback entry;
            String name = (entry = (Callback)this.items.get(this.selected)).getName();
            GameMain.showDialog(name, "", true);
          }

          this.active = false;
          return;
        case 101:
          if (this.selected != -1 && this.selected < this.items.size()) {
            GameObject target = (Callback)this.items.get(this.selected);
            PacketSender.getInstance().sendByteValue(target.flags);
          }

          this.active = false;
          return;
        case 102:
          if (this.selected != -1 && this.selected < this.items.size()) {
            Callback entry = (Callback)this.items.get(this.selected);
            PacketSender.getInstance().sendByteText((byte)3, entry.getName());
          }

          this.active = false;
          return;
        case 200:
          // Closing the slot picker also sends the current slot, in the same way as the pick
          // button.
          if (this.kind == 1 && this.selected != -1) {
            PacketSender.getInstance().sendByte((byte)(this.selected + 1));
          }

          this.active = false;
          break;
        case 201:
          String[] lines;
          if (this.selected < 0 || this.selected > (lines = Util.textLines).length) {
            return;
          }
      }

    }
  }
}
