/*
 * Runs a centered modal dialog whose behaviour depends on kind. initDialog or initListDialog size
 * and place the panel, create its buttons with this dialog and an action code, and set active.
 * update is then polled each frame to turn keys and pointer releases into button presses, and
 * notify dispatches on the action code, mostly sending a request through NetSender and clearing
 * active. selected is the shared state: keys, slot hit tests or list taps set it, and notify reads
 * it. Kind 1 relies on slotX and nextButton, which only initDialog with type 1 creates, before
 * update or drawDecor run.
 */
package game9;

import game9.code.main.GameMain;

public final class DialogMenu implements Callback {

	public int left;
	public int top;
	public int width;
	public int height;
	public int itemHeight;
	/**
	 * -1 means nothing is chosen; otherwise it holds an index into items, a slot 0 to 4, or a row
	 * below rowCount, depending on kind.
	 */
	public int selected;
	/**
	 * Its selectedIndex and flinging state decide whether a pointer release in update counts as a
	 * row tap.
	 */
	public ListScroller scroll;

	public Button closeButton;
	/**
	 * Created only for kind 1, where update and drawDecor use it.
	 */
	private Button nextButton;
	public Button okButton;

	/**
	 * Rows of the dialog: kinds 0 and 5 treat them as Buttons, notify codes 100 to 102 as Actor2,
	 * and kind 3 code 1 as MenuItem2.
	 */
	public ObjectList items;

	/**
	 * Filled by initListDialog with one button per label. When a row is confirmed, a single entry
	 * is pressed directly and several entries are handed to GameMain.dialog.
	 */
	public ObjectList buttons;

	// Dialog layout selector; kind 1 is the five-slot picker, kind 2 the
	// list dialog built from labels.
	public byte kind;
	public byte subKind;
	/**
	 * update does nothing while this is false; most notify codes clear it.
	 */
	public boolean active;

	public String title;
	public short flags;

	// rowCount: number of rows for kind 4; itemId and slot are sent with
	// action code 3.
	public int rowCount;
	public int itemId;
	public int slot;

	/**
	 * Centre X of each of the five slot icons, left + 18 + 33 * i. With left 25 the slots sit at
	 * 43, 76, 109, 142 and 175.
	 */
	private int[] slotX;

	/**
	 * Starts with nothing selected and empty lists; kind stays 0 and the buttons stay unset until
	 * an init call.
	 */
	public DialogMenu() {
		this.itemHeight = 40;
		this.selected = -1;
		this.scroll = new ListScroller();
		this.items = new ObjectList();
		this.buttons = new ObjectList();
	}

	// Configure for a simple item-list dialog: size the panel from the
	// dialog kind, then place the close button below the box centered.
	public final void initDialog(ObjectList items, int dialogType,
			String title) {
		// Scrolls back to the top before the new items replace the old ones.
		this.scroll.centerOn(0);

		this.itemHeight = 40;
		this.kind = (byte) dialogType;
		this.items = items;

		this.width = 140;
		this.height = 130;
		if (dialogType == 1) {
			this.width = 170;
			// Kind 1 is a short strip a quarter of the screen high, for example 80 on a 320-pixel
			// screen.
			this.height = GameMain.screenHeight / 4;
		}

		if (dialogType == 4) {
			this.width = 200;
			// Kind 4 is clamped to narrow screens: on a 176-pixel screen the width becomes 176 and
			// left becomes 0.
			if (this.width > GameMain.screenWidth) {
				this.width = GameMain.screenWidth;
			}
		}

		// Centres the panel. A width of 140 on a 240-pixel screen gives left = 120 - 70 = 50.
		this.left = (GameMain.screenWidth / 2) - (this.width / 2);
		this.top = (GameMain.screenHeight / 2) - (this.height / 2);
		// Code 0xC8 (200) sends this button to the close branch of notify.
		this.closeButton = new Button("\u0110\u00f3ng", this, 0xC8);
		this.okButton = null;
		int buttonX = this.left + (this.width / 2) - (Button.WIDTH / 2);
		this.selected = -1;

		if (dialogType == 1) {
			// Slot picker: precompute the X of each of the five slots, put the
			// second button beside the close button, and preselect the
			// player's current slot.
			buttonX = this.left;
			this.slotX = new int[5];

			for (int i = 0; i < this.slotX.length; ++i) {
				this.slotX[i] = this.left + 18 + (i * 33);
			}

			this.nextButton = new Button(Strings.slotAction, this, 0x00);
			this.nextButton.setPos(this.left + (this.width / 2) + 5,
					this.top + this.height + 2);
			// arrowCount is treated as 1-based. An arrowCount of 0 leaves the dialog with nothing
			// selected.
			this.selected = GameScreen.player.arrowCount - 1;
		}

		this.closeButton.setPos(buttonX, this.top + this.height + 2);
		this.title = title;
		if (dialogType == 2) {
			this.itemHeight = 50;
		}

		this.active = true;
	}

	// Configure a list dialog with one action button per label.
	public final void initListDialog(ObjectList items, int subKind,
			String title, String[] labels) {
		this.scroll.centerOn(0);

		this.subKind = (byte) subKind;
		this.kind = 2;
		this.items = items;
		// The list is cleared first so that buttons from a previous opening do not pile up. Each
		// new button's code is its label index, which notify later sends to the server.
		this.buttons.clear();

		for (int i = 0; i < labels.length; ++i) {
			this.buttons.add(new Button(labels[i], this, i));
		}

		this.itemHeight = 40;
		this.width = 140;
		this.height = 130;
		if (this.kind == 2 && this.subKind == 1) {
			this.width = 170;
		}

		this.left = (GameMain.screenWidth / 2) - (this.width / 2);
		this.top = (GameMain.screenHeight / 2) - (this.height / 2);
		this.closeButton = new Button("\u0110\u00f3ng", this, 0xC8);
		this.okButton = null;
		this.closeButton.setPos(
				this.left + (this.width / 2) - Button.WIDTH / 2,
				this.top + this.height + 2);
		this.title = title;
		this.selected = -1;

		if (this.kind == 2 && this.subKind == 0) {
			this.itemHeight = 40;
		}

		if (this.kind == 2 && this.subKind == 1) {
			// Sub-kind 1 gets an OK button with code 2 at the panel's right edge. It takes the
			// first label when one exists, and the close button moves to the left edge.
			this.okButton = new Button(Strings.listAction, this, 0x02);
			if (labels.length > 0) {
				this.okButton.label = labels[0];
			}

			this.okButton.setPos(this.left + this.width - Button.WIDTH,
					this.top + this.height + 2);
			// clickCount is treated as 1-based. With clickCount 4, row 3 is preselected and the
			// scroller centres on 3 * 40 = 120.
			this.selected = GameScreen.clickCount - 1;
			this.scroll.centerOn(this.selected * this.itemHeight);
			this.closeButton.x = this.left;
		}

		if (this.subKind == 1) {
			// Applies to sub-kind 1 after the scroll position above has already been set.
			this.itemHeight = 35;
		}

		this.active = true;
	}

	// Tick this dialog's input. Routes keys, hit-tests every button,
	// updates the scroller, and on a release inside the panel fires the
	// action that corresponds to the active `kind`.
	public final void update() {
		if (!this.active) {
			return;
		}

		// Key 12 closes the dialog in every kind, ahead of all pointer handling.
		if (GameMain.keyPressed(12)) {
			if (this.closeButton != null) {
				this.closeButton.press();
			}

			return;
		}

		// In one frame, key 5 presses the selected item button (kind 0), then the OK button, then
		// the close button.
		if ((this.kind == 0 || this.okButton != null) && GameMain.keyPressed(5)) {
			Button confirmButton;
			if (this.kind == 0) {
				confirmButton = (Button) this.items.get(this.selected);
				if (confirmButton != null) {
					confirmButton.press();
				}
			}

			if (this.okButton != null) {
				this.okButton.press();
			}

			if (this.closeButton != null) {
				this.closeButton.press();
			}

			return;
		}

		// Pattern used for every button: holding marks it hovered, and a touch followed by
		// pointer-up presses it once, then clears both flags so that no other control reacts to
		// the same release. The close button ignores the pointer while GameMain.dialog is blocked.
		if ((this.closeButton != null)
				&& GameMain.isOverButton(this.closeButton.x,
						this.closeButton.y, Button.WIDTH, Button.HEIGHT,
						0) && !GameMain.dialog.blocked) {
			if (GameMain.held[0]) {
				this.closeButton.hovered = true;
			}

			if (GameMain.touched[0] && GameMain.pointerUp[0]
					&& GameMain.wasTouched()) {
				this.closeButton.press();
				GameMain.touched[0] = false;
				GameMain.pointerUp[0] = false;
				return;
			}
		} else if (this.closeButton != null) {
			this.closeButton.hovered = false;
		}

		int j;
		// Slot picker: hovering a 30x30 box around a slot's centre selects that slot, and this
		// branch always returns before the list handling below.
		if (this.kind == 1) {
			for (j = 0; j < this.slotX.length; ++j) {
				if (GameMain.isInArea(this.slotX[j] - 15,
						(this.top + (this.height / 2)) - 15, 30, 30, 0)) {
					if (this.selected != j) {
						this.selected = j;
					}
				}
			}

			if (GameMain.isOverButton(this.nextButton.x, this.nextButton.y,
					Button.WIDTH, Button.HEIGHT, 0)) {
				if (GameMain.held[0]) {
					this.nextButton.hovered = true;
				}

				if (GameMain.touched[0] && GameMain.pointerUp[0]
						&& GameMain.wasTouched()) {
					this.nextButton.press();
					GameMain.touched[0] = false;
					GameMain.pointerUp[0] = false;
				}
			} else {
				this.nextButton.hovered = false;
			}

			// Keys 4 and 6 wrap: key 4 from slot 0 goes to 4, and key 6 from slot 4 goes to 0.
			if (GameMain.keyPressed(4)) {
				--this.selected;
				if (this.selected < 0) {
					this.selected = 4;
				}
			}

			if (GameMain.keyPressed(6)) {
				++this.selected;
				if (this.selected > 4) {
					this.selected = 0;
				}
			}

			if (GameMain.keyPressed(13)) {
				this.nextButton.press();
			}

			if (GameMain.keyPressed(12)) {
				this.closeButton.press();
			}

			// Key 5 reaches this point for kind 1 because it has no OK button, and closing still
			// sends the chosen slot through notify case 200.
			if (GameMain.keyPressed(5)) {
				this.closeButton.press();
			}

			if ((this.closeButton != null)
					&& GameMain.isOverButton(this.closeButton.x,
							this.closeButton.y, Button.WIDTH,
							Button.HEIGHT, 0) && !GameMain.dialog.blocked) {
				if (GameMain.held[0]) {
					this.closeButton.hovered = true;
				}

				if (GameMain.touched[0] && GameMain.pointerUp[0]
						&& GameMain.wasTouched()) {
					this.closeButton.press();
					GameMain.touched[0] = false;
					GameMain.pointerUp[0] = false;
					return;
				}
			} else if (this.closeButton != null) {
				this.closeButton.hovered = false;
			}

			return;
		}

		Object touchedButton;
		// Kinds 4 and 5 skip scroller input here; kind 4 feeds the scroller itself further down.
		if ((this.kind != 4) && (this.kind != 5)) {
			this.scroll.handleInput();
			touchedButton = null;
		}

		if (this.okButton != null) {
			if (GameMain.isOverButton(this.okButton.x, this.okButton.y,
					Button.WIDTH, Button.HEIGHT, 0)) {
				if (GameMain.held[0]) {
					this.okButton.hovered = true;
				}

				if (GameMain.touched[0] && GameMain.pointerUp[0]
						&& GameMain.wasTouched()) {
					this.okButton.press();
					GameMain.touched[0] = false;
					GameMain.pointerUp[0] = false;
				}
			} else {
				this.okButton.hovered = false;
			}
		}

		if ((this.closeButton != null)
				&& GameMain.isOverButton(this.closeButton.x,
						this.closeButton.y, Button.WIDTH, Button.HEIGHT,
						0) && !GameMain.dialog.blocked) {
			if (GameMain.held[0]) {
				this.closeButton.hovered = true;
			}

			if (GameMain.touched[0] && GameMain.pointerUp[0]
					&& GameMain.wasTouched()) {
				this.closeButton.press();
				GameMain.touched[0] = false;
				GameMain.pointerUp[0] = false;
			}
		} else if (this.closeButton != null) {
			this.closeButton.hovered = false;
		}

		// Tap on a ListScroller row to commit its action. The first tap
		// selects the row, a second tap on it fires the kind's action.
		if (GameMain.pointerUp[0] && this.scroll.selectedIndex != -1
				&& !this.scroll.flinging && this.kind != 1
				&& this.kind != 5 && GameMain.isInArea(this.left, this.top,
					this.width, this.height, 0)) {
			if (this.selected != this.scroll.selectedIndex) {
				this.selected = this.scroll.selectedIndex;
				return;
			} else if (this.kind == 0) {
				touchedButton = (Button) this.items.get(this.selected);
				if (touchedButton != null) {
					((Button) touchedButton).press();
				}
			} else if (this.kind == 2) {
				if (this.subKind == 0) {
					if (this.buttons.size() == 1) {
						touchedButton = (Button) this.buttons.get(0);
						if (touchedButton != null) {
							((Button) touchedButton).press();
						}
					} else {
						// With several action buttons, the shared GameMain.dialog shows them
						// instead of one being pressed.
						GameMain.dialog.show(this.buttons);
					}
				} else if (this.subKind == 1) {
					// Sub-kind 1 commits through its OK button, code 2.
					this.okButton.press();
				}
			} else if (this.kind == 3) {
				if (this.buttons.size() == 1) {
					touchedButton = (Button) this.buttons.get(0);
					if (touchedButton != null) {
						((Button) touchedButton).press();
					}
				} else {
					GameMain.dialog.show(this.buttons);
				}
			}
		}

		// Kind 4 steps through rowCount rows with keys 2 and 8 and scrolls 15 pixels per row, so
		// row 6 centres on 90. Moving up from row 0 wraps to rowCount - 1.
		if (this.kind == 4) {
			if (GameMain.keyPressed(2)) {
				--this.selected;
				if (this.selected < 0) {
					this.selected = this.rowCount - 1;
				}

				this.scroll.centerOn(this.selected * 15);
			}

			if (GameMain.keyPressed(8)) {
				++this.selected;
				if (this.selected > this.rowCount - 1) {
					this.selected = 0;
				}

				this.scroll.centerOn(this.selected * 15);
			}

			if (GameMain.keyPressed(5)) {
				this.closeButton.press();
			}

			this.scroll.handleInput();
			this.scroll.animate();
			if (GameMain.keyPressed(13)) {
				this.closeButton.press();
			}
		}

		// Kinds 0, 2 and 3 wrap selected over items and centre on selected * itemHeight. With an
		// empty items list, up sets selected to -1 and down sets it to 0. Key 5 repeats the tap
		// actions.
		if ((this.kind != 1) && (this.kind != 4) && (this.kind != 5)) {
			if (GameMain.keyPressed(2)) {
				--this.selected;
				if (this.selected < 0) {
					this.selected = this.items.size() - 1;
				}

				this.scroll.centerOn(this.selected * this.itemHeight);
			}

			if (GameMain.keyPressed(8)) {
				++this.selected;
				if (this.selected > this.items.size() - 1) {
					this.selected = 0;
				}

				this.scroll.centerOn(this.selected * this.itemHeight);
			}

			if (GameMain.keyPressed(5)) {
				Object confirmed;
				if (this.kind == 0) {
					confirmed = (Button) this.items.get(this.selected);
					if (confirmed != null) {
						((Button) confirmed).press();
					}
				} else if (this.kind == 2) {
					if (this.buttons.size() == 1) {
						confirmed = (Button) this.buttons.get(0);
						if (confirmed != null) {
							((Button) confirmed).press();
						}
					} else {
						GameMain.dialog.show(this.buttons);
					}
				} else if (this.kind == 3) {
					if (this.buttons.size() == 1) {
						confirmed = (Button) this.buttons.get(0);
						if (confirmed != null) {
							((Button) confirmed).press();
						}
					} else {
						GameMain.dialog.show(this.buttons);
					}
				}
			}

			this.scroll.animate();
			if (GameMain.keyPressed(13)) {
				this.closeButton.press();
			}
		}

		// Kind 5 is a row of 60x59 buttons. It ignores input while either chat is open, while
		// dialogState equals Dialog.defaultState(), or while another dialog is active.
		if (this.kind == 5) {
			if (GameMain.FloatingText.chatOpenA
					|| GameMain.FloatingText.chatOpenB) {
				return;
			}

			if (GameMain.dialogState == Dialog.defaultState()) {
				return;
			}

			if (GameMain.activeDialog != null) {
				return;
			}

			// In mouse mode only pointer releases count. Pressing a button records its index and
			// deactivates this menu.
			if (GameMain.mouseMode) {
				for (int k = 0; k < this.items.size(); ++k) {
					Button mainButton = (Button) this.items
							.get(k);
					if (mainButton != null) {
						if (GameMain.isOverButton(mainButton.x, mainButton.y,
								60, 59, 0)) {
							if (GameMain.held[0]) {
								mainButton.hovered = true;
							}

							if (GameMain.touched[0] && GameMain.pointerUp[0]
									&& GameMain.wasTouched()) {
								this.selected = k;
								mainButton.press();
								GameMain.touched[0] = false;
								GameMain.pointerUp[0] = false;
								this.active = false;
							}
						} else {
							mainButton.hovered = false;
						}
					}
				}

				return;
			}

			// The highlight moves with wraparound, and hovered is cleared on every item so that
			// only the selected one shows it.
			if (GameMain.keyPressed(4)) {
				--this.selected;
				if (this.selected < 0) {
					this.selected = this.items.size() - 1;
				}

				Button focusButton;
				for (j = 0; j < this.items.size(); ++j) {
					focusButton = (Button) this.items.get(j);
					if (focusButton != null) {
						focusButton.hovered = false;
					}
				}

				focusButton = (Button) this.items.get(this.selected);
				if (focusButton != null) {
					focusButton.hovered = true;
				}
			}

			if (GameMain.keyPressed(6)) {
				++this.selected;
				if (this.selected > this.items.size() - 1) {
					this.selected = 0;
				}

				Button focusButton;
				for (j = 0; j < this.items.size(); ++j) {
					focusButton = (Button) this.items.get(j);
					if (focusButton != null) {
						focusButton.hovered = false;
					}
				}

				focusButton = (Button) this.items.get(this.selected);
				if (focusButton != null) {
					focusButton.hovered = true;
				}
			}

			// Presses the highlighted button and deactivates the menu only if that button exists.
			if (GameMain.keyPressed(5)) {
				Button selectedButton = (Button) this.items
						.get(this.selected);
				if (selectedButton != null) {
					selectedButton.press();
					this.active = false;
				}
			}
		}
	}

	public final void paint(ScaledGraphics g, int x, int y,
			int unused, Object centerX) {
	}

	/**
	 * Each non-null entry must be a Button, since it is drawn through drawItem.
	 */
	public final void drawItems(ScaledGraphics g) {
		for (int i = 0; i < this.items.size(); ++i) {
			Button act = (Button) this.items.get(i);
			if (act != null) {
				act.drawItem(g);
			}
		}
	}

	/**
	 * For kind 1 only, because slotX must exist. Icons are 12x12 cells stacked vertically, three
	 * per slot. An unselected slot i shows cell 3 * (i + 1), and the selected one steps through
	 * its three cells every three ticks: slot 0 at tickCount 7 shows cell 3 + 2 = 5.
	 */
	public final void drawDecor(ScaledGraphics g) {
		int i;
		for (i = 0; i < this.slotX.length; ++i) {
			int iconMode = i + 1;
			if (this.selected != i) {
				g.drawRegion(GameScreen.imgIcon, 0, iconMode * 12 * 3, 12, 12,
						0, this.slotX[i], this.top + (this.height / 2), 3);
			} else {
				int animStep = GameMain.tickCount / 3 % 3;
				g.drawRegion(GameScreen.imgIcon, 0,
						12 * ((iconMode * 3) + animStep), 12, 12, 0,
						this.slotX[i], this.top + (this.height / 2), 3);
			}
		}

		// Mouse mode draws nextButton as a button. Otherwise both labels appear as captions in the
		// bottom corners, each over a shadow copy offset one pixel.
		if (GameMain.mouseMode) {
			this.nextButton.draw(g);
		} else {
			if (this.closeButton != null) {
				Font.shadowFont.drawString(g, this.closeButton.label,
						6, GameMain.screenHeight - 15 + 1, 0, false);
				TextRenderer.labelFont.drawString(g,
						this.closeButton.label, 5,
						GameMain.screenHeight - 15, 0, false);
			}

			if (this.nextButton != null) {
				Font.shadowFont.drawString(g, this.nextButton.label,
						GameMain.screenWidth - 5 + 1,
						GameMain.screenHeight - 15 + 1, 1, false);
				TextRenderer.labelFont.drawString(g,
						this.nextButton.label,
						GameMain.screenWidth - 5,
						GameMain.screenHeight - 15, 1, false);
			}
		}
	}

	// Handles a button press by its action code; 200 is the close button.
	public final void notify(int code, Object item) {
		// List dialogs (kind=2, sub=0) send the pressed row's code to the
		// server on any button other than close.
		if ((this.kind == 2) && (this.subKind == 0) && (code != 0xC8)) {
			NetSender.getInstance().sendByteStringByteShort(this.subKind,
					this.title, (byte) code, (short) this.selected);
			this.active = false;
			return;
		}

		// Kind 3 maps code 2 to choice 5 and code 3 to choice 4, shows a notice for code 4, and
		// for code 1 sends choice 3 with the selected row and that member's label. Any non-close
		// code then closes the dialog.
		if ((this.kind == 3) && (code != 0xC8)) {
			switch (code) {
			case 2:
				NetSender.getInstance().sendChoice((byte) 5, (short) -1,
						(short) -1, "");
				break;

			case 3:
				NetSender.getInstance().sendChoice((byte) 4, (short) -1,
						(short) -1, "");
				break;

			case 4:
				GameMain.showMessage(Strings.partyNotice,
						"", true);
				break;

			case 1:
				MenuItem2 kickMember = (MenuItem2) this.items
						.get(this.selected);
				if (kickMember != null) {
					NetSender.getInstance().sendChoice((byte) 3,
							(short) this.selected, (short) -1, kickMember.label);
					new StringBuffer("kich 1 thang ra khoi party ")
							.append(kickMember.label).append(" ")
							.append(this.selected).toString();
				}
				break;
			}

			this.active = false;
			return;
		}

		switch (code) {
		case 1:
			NetSender.getInstance().sendByte49((byte) -1);
			this.active = false;
			break;

		case 0:
			// Slot picker (kind=1) confirms by sending 1-based slot index;
			// other kinds just close.
			if ((this.kind == 1) && (this.selected != -1)) {
				NetSender.getInstance().sendByte49(
						(byte) (this.selected + 1));
			}

			this.active = false;
			break;

		// Row 0 is sent as -1 and any other row as its own index, so row 2 sends 2.
		case -1:
			if (this.selected == 0) {
				NetSender.getInstance().sendByte49((byte) -1);
			} else {
				NetSender.getInstance().sendByte49(
						(byte) this.selected);
			}

			this.active = false;
			break;

		case 200:
			// Closing the slot picker still sends its 1-based choice.
			if ((this.kind == 1) && (this.selected != -1)) {
				NetSender.getInstance().sendByte49(
						(byte) (this.selected + 1));
			}

			this.active = false;
			break;

		case 5:
			break;

		case 100:
			// Show the selected row's name.
			if ((this.selected != -1)
					&& (this.selected < this.items.size())) {
				Actor2 rowName = (Actor2) this.items
						.get(this.selected);
				GameMain.showMessage(rowName.getName(), "", true);
			}

			this.active = false;
			break;

		// Sends the selected Actor2's flags. An out-of-range row sends nothing but still closes
		// the dialog.
		case 101:
			if ((this.selected != -1)
					&& (this.selected < this.items.size())) {
				Actor2 selectedP = (Actor2) this.items
						.get(this.selected);
				NetSender.getInstance().sendByte89(selectedP.flags);
			}

			this.active = false;
			break;

		case 102:
			if ((this.selected != -1)
					&& (this.selected < this.items.size())) {
				Actor2 inviteTarget = (Actor2) this.items
						.get(this.selected);
				NetSender.getInstance().sendByteString((byte) 3,
						inviteTarget.getName());
			}

			this.active = false;
			break;

		// Reached by the sub-kind 1 OK button. It sends subKind, title, code 2 and the selected
		// row.
		case 2:
			NetSender.getInstance().sendByteStringByteShort(this.subKind,
					this.title, (byte) code, (short) this.selected);
			this.active = false;
			break;

		// Sends itemId, slot and the selected row, and unlike most codes leaves the dialog active.
		case 3:
			NetSender.getInstance().sendShortBytes30(
					(short) this.itemId, (byte) this.slot,
					(byte) this.selected);
			break;

		case 6:
			NetSender.getInstance().sendByteInt((byte) this.selected,
					13);
			this.active = false;
			break;

		case 201: {
			String[] entries = TextTables.entries;
			if (this.selected >= 0 && this.selected <= entries.length) {
				break;
			}
			return;
		}

		case 4:
			break;
		}
	}
}
