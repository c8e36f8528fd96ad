/*
 * Runs an on-screen dialog whose layout and input rules depend on kind: 0 is a list of buttons, 1
 * a row of five slots with select and close buttons, 2 and 3 lists whose rows lead to option
 * buttons, 4 a list sized by count, and 5 a bar of item buttons. One of the open methods sets
 * size, centered position, buttons and selection, then sets active. update runs once per frame
 * while active and reads keys and pointer state from GameCanvas. The dialog listens to every
 * button it creates, so presses come back to onEvent, which sends the matching ServerSender
 * request and usually clears active.
 */
package game7;

import game7.code.main.GameCanvas;

public final class Dialog implements Listener {
	public int x, y, width, height;
	/**
	 * Pixel height of one list row; selected * rowHeight is the offset passed to cursor.centerOn,
	 * so row 3 at 40 pixels centers on 120.
	 */
	public int rowHeight = 40;
	/**
	 * -1 means no row is chosen; both open methods reset it, and kind 1 and subKind 1 then preset
	 * it.
	 */
	public int selected = -1;
	public ScrollView cursor = new ScrollView();
	public Button closeButton;
	private Button selectButton;
	public int scrollX;
	public int scrollY;
	public Button extraButton;
	/**
	 * Left x of each of the five kind 1 slots, filled only by the kind 1 open; drawButtons needs
	 * it.
	 */
	private int[] slotX;
	public ObjectList items = new ObjectList();
	public ObjectList options = new ObjectList();
	public byte kind;
	public byte subKind;
	public boolean active;
	public String title;
	public short frameTick;
	/**
	 * Row count for kind 4, which wraps its selection over count rather than over items.
	 */
	public int count;
	public short linkId;

	/**
	 * Sizes the box by kind and centers it: on a 240 by 320 screen the default 140 by 130 box gets
	 * x 50 and y 95. Kind 1 is 170 wide and a quarter of the screen high, kind 4 is 200 wide but
	 * never wider than the screen, and kind 2 rows are 50 high. Buttons sit 2 pixels under the
	 * box.
	 */
	public final void open(ObjectList items, int kind, String title) {
		this.cursor.centerOn(0);
		this.rowHeight = 40;
		this.kind = (byte) kind;
		this.items = items;
		width = 140;
		height = 130;
		if(kind == 1) {
			width = 170;
			height = GameCanvas.screenHeight/4;
		}
		if(kind == 4) {
			width = 200;
			if(width > GameCanvas.screenWidth) width = GameCanvas.screenWidth; 
		}
		x = GameCanvas.screenWidth / 2 - width / 2;
		y = GameCanvas.screenHeight / 2 - height / 2;
		// Action 200 is what onEvent receives when this button is pressed.
		closeButton = new Button("Đóng", this, 200);
		int buttonX = x + width / 2 - Button.buttonWidth / 2;
		selected = -1;
		extraButton = null;
		if(kind == 1) {
			buttonX = x;
			slotX = new int[5];
			for(int i = 0; i < slotX.length; i++) {
				// Slots are 33 pixels apart from x + 18; with x 35 they fall at 53, 86, 119, 152
				// and 185.
				slotX[i] = x + 18 + i * 33;
			}
			// Action 0 makes onEvent send the chosen slot as a one-based mode.
			selectButton = new Button(Strings.selectLabel, this, 0);
			selectButton.setPosition(x + width / 2 + 5, y + height + 2);
			// This can be -1 or out of range if teamId is 0 or above 5.
			selected = GameScreen.player.teamId - 1;
		}
		closeButton.setPosition(buttonX, y + height + 2);
		this.title = title;
		if(kind == 2) {
			rowHeight = 50;
		}
		this.active = true;
	}

	/**
	 * create static option list
	 * @param items
	 * @param kind
	 * @param title
	 * @param options
	 */
	public final void open(ObjectList items, int kind, String title, String[] options) {
		cursor.centerOn(0);
		this.subKind = (byte) kind;
		this.kind = 2;
		this.items = items;
		// Cleared first so a reopened dialog keeps none of the previous option buttons.
		this.options.clear();
		// Each option becomes a button whose action is its index, so pressing option i calls
		// onEvent with i.
		for(int i = 0; i < options.length; i++) {
			this.options.add(new Button(options[i], this, i));
		}
		this.rowHeight = 40;
		width = 140;
		height = 130;

		// The argument lives in subKind while kind is forced to 2; subKind 1 widens the box to
		// 170.
		if(this.kind == 2) {
			switch(this.subKind) {
				case 0:

					break;
				case 1:
					width = 170;
					break;
			}
		}
		x = GameCanvas.screenWidth / 2 - width / 2;
		y = GameCanvas.screenHeight / 2 - height / 2;
		closeButton = new Button("Đóng", this, 200);
		closeButton.setPosition(x + width / 2 - Button.buttonWidth / 2, y + height + 2);

		this.title = title;
		this.selected = -1;
		extraButton = null;
		if(this.kind == 2) {
			switch(this.subKind) {
				case 0:
					rowHeight = 40;
					break;
				case 1:
					extraButton = new Button(Strings.confirmLabel, this, 2);
					// Given any options, the extra button shows the first option's text instead of
					// confirmLabel.
					if(options.length > 0) extraButton.text = options[0];
					extraButton.setPosition(x + width - Button.buttonWidth, y + height + 2);
					// Presets the row from goldAmount, e.g. goldAmount 3 selects row 2 and centers
					// the cursor on 2 * 40 = 80.
					selected = GameScreen.goldAmount - 1;
					cursor.centerOn(selected * rowHeight);
					// Close moves to the left edge, leaving the right edge to the extra button.
					closeButton.x = x;
					break;
			}
		}
		if(this.subKind == 1) rowHeight = 35;
		this.active = true;
	}

	/**
	 * Handles one frame of input while active, returning early once a key or tap has been acted
	 * on.
	 */
	public final void update() {
		if(!active) return;
		// Key 12 closes before any other input is read.
		if(GameCanvas.consumeKey(12)) {
			if(closeButton != null) closeButton.press();
			return;
		}
		// Key 5 presses the selected item for kind 0, then the extra button, then close, all in
		// the same frame. Other kinds without an extra button take key 5 in their own code below.
		if((this.kind == 0 || extraButton != null) && GameCanvas.consumeKey(5)) {
			if(this.kind == 0) {
				Button button = (Button) this.items.get(this.selected);
				if(button != null) {
					button.press();
				}
			}
			if(extraButton != null) {
				extraButton.press();
			}
			if(closeButton != null) {
				closeButton.press();
			}
			return;
		}
		// A press inside the close button marks it hovered; it fires only when the pointer is
		// released near where it went down, and never while the tip panel is shown.
		if(closeButton != null && GameCanvas.isHeldIn(closeButton.x, closeButton.y, Button.buttonWidth, Button.buttonHeight, 0) && !GameCanvas.tipPanel.visible) {
			if(GameCanvas.pointerPressed[0]) closeButton.hovered = true;
			if(GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isTapNearStart()) {
				closeButton.press();
				// Clearing the pointer flags keeps any later check in this frame from acting on
				// the same tap.
				GameCanvas.pointerReleased[0] = false;
				GameCanvas.pointerHeld[0] = false;
				return;
			}
		} else
			if(closeButton != null) closeButton.hovered = false;
		// slot selection dialog
		if(kind == 1) {
			// Tapping inside a 30 by 30 box centered on a slot icon selects that slot; drawButtons
			// centers the icons at slotX[i] and y + height / 2.
			for(int i = 0; i < slotX.length; i++) {
				if(GameCanvas.isPressedIn(slotX[i] - 15, y + height / 2 - 15, 30, 30, 0)) {
					if(selected != i) {
						selected = i;
					}
				}
			}
			if(GameCanvas.isHeldIn(selectButton.x, selectButton.y, Button.buttonWidth, Button.buttonHeight, 0)) {
				if(GameCanvas.pointerPressed[0]) selectButton.hovered = true;
				if(GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isTapNearStart()) {
					selectButton.press();
					GameCanvas.pointerReleased[0] = false;
					GameCanvas.pointerHeld[0] = false;
				}
			} else {
				selectButton.hovered = false;
			}
			// Keys 4 and 6 step through slots 0 to 4 and wrap, so stepping back from 0 gives 4.
			if(GameCanvas.consumeKey(4)) {
				selected--;
				if(selected < 0)
				selected = 4;
			}
			if(GameCanvas.consumeKey(6)) {
				selected++;
				if(selected > 4)
				selected = 0;
			}
			if(GameCanvas.consumeKey(13)) {
				selectButton.press();
			}
			if(GameCanvas.consumeKey(12)) {
				closeButton.press();
			}
			// Keys 12 and 5 both close; the close action still sends the chosen slot in onEvent.
			if(GameCanvas.consumeKey(5)) {
				closeButton.press();
			}
			if(closeButton != null && GameCanvas.isHeldIn(closeButton.x, closeButton.y, Button.buttonWidth, Button.buttonHeight, 0) && !GameCanvas.tipPanel.visible) {
				if(GameCanvas.pointerPressed[0]) closeButton.hovered = true;
				if(GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isTapNearStart()) {
					closeButton.press();
					GameCanvas.pointerReleased[0] = false;
					GameCanvas.pointerHeld[0] = false;
					return;
				}
			} else
				if(closeButton != null) closeButton.hovered = false;
			// Kind 1 stops here, so none of the list handling below applies to it.
			return;
		}
		// Kind 4 feeds the cursor in its own branch further down, and kind 5 has no scrolling
		// list.
		if(this.kind != 4 && this.kind != 5) {
			this.cursor.handleInput();
		}

		if(this.extraButton != null) {
			if(GameCanvas.isHeldIn(extraButton.x, extraButton.y, Button.buttonWidth, Button.buttonHeight, 0)) {
				if(GameCanvas.pointerPressed[0]) this.extraButton.hovered = true;
				if(GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isTapNearStart()) {
					extraButton.press();
					GameCanvas.pointerReleased[0] = false;
					GameCanvas.pointerHeld[0] = false;
				}
			} else
				this.extraButton.hovered = false;
		}
		if(closeButton != null && GameCanvas.isHeldIn(closeButton.x, closeButton.y, Button.buttonWidth, Button.buttonHeight, 0) && !GameCanvas.tipPanel.visible) {
			if(GameCanvas.pointerPressed[0]) closeButton.hovered = true;
			if(GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isTapNearStart()) {
				closeButton.press();
				GameCanvas.pointerReleased[0] = false;
				GameCanvas.pointerHeld[0] = false;
			}
		} else
			if(closeButton != null) closeButton.hovered = false;
		// A held pointer inside the box acts on a row only when the cursor reports one and the
		// gesture was not a flick.
		if(GameCanvas.pointerHeld[0] && this.cursor.selectedIndex != -1 && !this.cursor.wasFlicking && this.kind != 1 &&
			    this.kind != 5 && GameCanvas.isPressedIn(this.x, this.y, this.width, this.height, 0)) {
			// the first tap selects a row, the second one activates it
			if(selected != this.cursor.selectedIndex) {
				selected = this.cursor.selectedIndex;
				return;
			}
			if(this.kind == 0) {
				Button button = (Button) this.items.get(this.selected);
				if(button != null) {
					button.press();
				}
			} else {
				// For kind 2, subKind 0 presses its only option directly or shows all options in
				// the tip panel; subKind 1 presses the extra button, which sends action 2.
				if(this.kind == 2) {
					if(this.subKind == 0) {
						if(this.options.size() == 1) {
							Button button = (Button) this.options.get(0);
							if(button != null) {
								button.press();
							}
						} else {
							GameCanvas.tipPanel.show(options);
						}
					} else
						if(this.subKind == 1) {
							extraButton.press();
						}
				} else {
					if(this.kind == 3) {
						if(this.options.size() == 1) {
							Button button = (Button) this.options.get(0);
							if(button != null) {
								button.press();
							}
						} else {
							GameCanvas.tipPanel.show(options);
						}
					}
				}
			}
		}
		// Kind 4 wraps over count and centers on 15-pixel steps: with count 10, key 2 from row 0
		// selects row 9 and centers on 135.
		if(kind == 4) {
			if(GameCanvas.consumeKey(2)) {
				selected--;
				if(selected < 0)
				selected = this.count - 1;
				cursor.centerOn(selected * 15);
			}
			if(GameCanvas.consumeKey(8)) {
				selected++;
				if(selected > this.count - 1)
				selected = 0;
				cursor.centerOn(selected * 15);
			}
			if(GameCanvas.consumeKey(5)) {
				closeButton.press();
			}
			this.cursor.handleInput();
			this.cursor.animate();
			if(GameCanvas.consumeKey(13)) {
				closeButton.press();
			}
		}
		// Every remaining kind wraps over items; with 5 items, key 2 from row 0 selects row 4 and
		// centers on 160 at 40-pixel rows.
		if(kind != 1 && kind != 4 && kind != 5) {
			if(GameCanvas.consumeKey(2)) {
				selected--;
				if(selected < 0)
				selected = this.items.size() - 1;
				cursor.centerOn(selected * rowHeight);
			}
			if(GameCanvas.consumeKey(8)) {
				selected++;
				if(selected > this.items.size() - 1)
				selected = 0;
				cursor.centerOn(selected * rowHeight);
			}
			if(GameCanvas.consumeKey(5)) {
				if(this.kind == 0) {
					Button button = (Button) this.items.get(this.selected);
					if(button != null) {
						button.press();
					}
				} else {
					// Kind 2 ignores subKind here; a kind 2 dialog with an extra button never gets
					// here on key 5, since the earlier key 5 branch takes it.
					if(this.kind == 2) {
						if(this.options.size() == 1) {
							Button button = (Button) this.options.get(0);
							if(button != null) {
								button.press();
							}
						} else {
							GameCanvas.tipPanel.show(options);
						}
					} else {
						if(this.kind == 3) {
							if(this.options.size() == 1) {
								Button button = (Button) this.options.get(0);
								if(button != null) {
									button.press();
								}
							} else {
								GameCanvas.tipPanel.show(options);
							}
						}
					}
				}
			}
			this.cursor.animate();
			if(GameCanvas.consumeKey(13)) {
				closeButton.press();
			}
		}
		if(kind == 5) {
			// Kind 5 ignores all input while chat, the debug screen or an overlay is up.
			if(GameCanvas.mainScreen.chatPending || GameCanvas.mainScreen.chatInputOpen || GameCanvas.currentScreen == Debug.getInstance() || GameCanvas.overlay != null) return;
			// Pointer devices use taps only; the key handling below runs only without pointer
			// support.
			if(GameCanvas.pointerSupported) {
				for(int i = 0; i < this.items.size(); i++) {
					Button button = (Button) this.items.get(i);
					if(button != null) {
						// Each item button is hit-tested as a 60 by 59 box at its own position; a
						// tap selects it, presses it and closes the dialog.
						if(GameCanvas.isHeldIn(button.x, button.y, 60, 59, 0)) {
							if(GameCanvas.pointerPressed[0]) button.hovered = true;
							if(GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0] && GameCanvas.isTapNearStart()) {
								selected = i;
								button.press();
								GameCanvas.pointerReleased[0] = false;
								GameCanvas.pointerHeld[0] = false;
								active = false;
							}
						} else {
							button.hovered = false;
						}
					}
				}
				return;
			}
			if(GameCanvas.consumeKey(4)) {
				selected--;
				if(selected < 0)
				selected = this.items.size() - 1;
				// Only the newly selected button stays hovered, so the highlight follows the key.
				for(int i = 0; i < this.items.size(); i++) {
					Button button = (Button) this.items.get(i);
					if(button != null) {
						button.hovered = false;
					}
				}
				Button button = (Button) this.items.get(this.selected);
				if(button != null) button.hovered = true;
			}
			if(GameCanvas.consumeKey(6)) {
				selected++;
				if(selected > this.items.size() - 1)
				selected = 0;
				for(int i = 0; i < this.items.size(); i++) {
					Button button = (Button) this.items.get(i);
					if(button != null) {
						button.hovered = false;
					}
				}
				Button button = (Button) this.items.get(this.selected);
				if(button != null) button.hovered = true;
			}
			Button button;
			if(GameCanvas.consumeKey(5) && (button = (Button) this.items.get(this.selected)) != null) {
				button.press(); //press option menu
				this.active = false;
			}
		}
	}

	/**
	 * Paints each non-null item button in list order.
	 */
	public final void draw(ScaledGraphics gfx) {
		for(int i = 0; i < this.items.size(); i++) {
			Button button = (Button) this.items.get(i);
			if(button != null) {
				button.drawInList(gfx);
			}
		}
	}

	public final void onDraw(ScaledGraphics gfx, int x, int y, int item, Object data) {
	}

	/**
	 * Draws the five kind 1 slot icons, each with three 12-pixel frames stacked in pkImg starting
	 * at row (i + 1) * 3.
	 */
	public final void drawButtons(ScaledGraphics gfx) {
		for(int i = 0; i < slotX.length; i++) {
			int iconYIndex = i + 1;
			if(selected != i) {
				gfx.drawRegion(GameScreen.pkImg, 0, 12 * (iconYIndex * 3), 12, 12, 0, slotX[i], y + height / 2, 3);
			} else {
				// The selected slot cycles its three frames every three ticks: slot 1 at
				// frameCounter 7 uses row 6 + 2 = 8, source y 96.
				gfx.drawRegion(GameScreen.pkImg, 0, 12 * (iconYIndex * 3 + GameCanvas.frameCounter / 3 % 3), 12, 12, 0, slotX[i], y + height / 2, 3);
			}
		}
		// Pointer devices get the select button; others get close and select labels at the bottom
		// corners.
		if(GameCanvas.pointerSupported) {
			selectButton.draw(gfx);
			return;
		}
		if(closeButton != null) {
			// Each label is drawn twice, the normal font one pixel down and right under the bold
			// one, as a shadow.
			Font.normalFont.drawText(gfx, closeButton.text, 6, GameCanvas.screenHeight - 15 + 1, 0, false);
			Font.bold.drawText(gfx, closeButton.text, 5, GameCanvas.screenHeight - 15, 0, false);
		}
		if(selectButton != null) {
			Font.normalFont.drawText(gfx, selectButton.text, GameCanvas.screenWidth - 5 + 1, GameCanvas.screenHeight - 15 + 1, 1, false);
			Font.bold.drawText(gfx, selectButton.text, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 15, 1, false);
		}
	}

	public final void onEvent(int action, Object data) {
		// For kind 2 with subKind 0, any option index other than the close action is sent with the
		// selected row, then the dialog closes.
		if(this.kind == 2 && this.subKind == 0 && action != 200) {
			ServerSender.getInstance().sendCommand(subKind, title, (byte) action, (short) selected);
			this.active = false;
			return;
		}

		// Kind 3 maps actions 1 to 4 to its own requests and closes on any action except close.
		if(this.kind == 3 && action != 200) {
			switch(action) {
				case 1: {
					MenuItem option = (MenuItem) this.items.get(selected);
					if(option != null) {
						// Sends the selected row's index and label.
						ServerSender.getInstance().sendOption((byte) 3, (short) selected, (short) -1, option.label);
						new StringBuffer("kich 1 thang ra khoi party ").append(option.label).append(" ").append(selected).toString();
					}
					break;
				}
				case 2:
					ServerSender.getInstance().sendOption((byte) 5, (short) -1, (short) -1, "");
					break;
				case 3:
					ServerSender.getInstance().sendOption((byte) 4, (short) -1, (short) -1, "");
					break;
				case 4:
					GameCanvas.openChat(Strings.partyInfo, "", true);
					break;
				default:
					break;
			}
			active = false;
			return;
		}

		switch(action) {
			case -1:
				// Row 0 is sent as -1 and any other row as its own index.
				if(selected == 0) {
					ServerSender.getInstance().sendMode((byte) -1);
				} else {
					ServerSender.getInstance().sendMode((byte) selected);
				}
				active = false;
				return;

			case 0:
				if (this.kind == 1 && selected != -1) {
					// Slots are sent one-based, so slot 2 becomes mode 3.
					ServerSender.getInstance().sendMode((byte) (selected + 1));
				}
				active = false;
				return;

			case 1:
				ServerSender.getInstance().sendMode((byte) -1);
				active = false;
				return;

			case 2:
				ServerSender.getInstance().sendCommand(subKind, title, (byte) action, (short) selected);
				active = false;
				return;

			case 3:
				// Sends scrollX, scrollY and the row but leaves the dialog open.
				ServerSender.getInstance().sendEquip((short) scrollX, (byte) scrollY, (byte) selected);
				return;

			// Actions 4 and 5 do nothing and leave the dialog open.
			case 4:
				return;

			case 5:
				return;

			case 6:
				ServerSender.getInstance().sendMessageInt((byte) this.selected, 13);
				active = false;
				return;

			case 100:
				// Actions 100 to 102 act on the selected World entry only when selected is a valid
				// index into items.
				if(selected != -1 && selected < items.size()) {
					World character = (World) this.items.get(this.selected);
					GameCanvas.openChat(character.getName(), "", true);
				}
				active = false;
				return;

			case 101:
				if(selected != -1 && selected < items.size()) {
					// The item is cast to World, so a list of any other type fails here.
					Entity entity = (World) this.items.get(this.selected);
					ServerSender.getInstance().sendSelectIndex(entity.groupId);
				}
				active = false;
				return;

			case 102:
				if(selected != -1 && selected < items.size()) {
					World character = (World) this.items.get(this.selected);
					ServerSender.getInstance().sendName((byte) 3, character.getName());
				}
				active = false;
				return;

			case 200:
				// Closing a kind 1 dialog with a slot chosen sends that slot just as the select
				// button does.
				if (this.kind == 1 && selected != -1) {
					ServerSender.getInstance().sendMode((byte) (selected + 1));
				}
				active = false;
				return;

			case 201: {
				// This check allows selected to equal Util.lines.length.
				if(selected >= 0 && selected <= Util.lines.length) {
					break;
				}
				return;
			}

			default:
				break;
		}
	}
}
