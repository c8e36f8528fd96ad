/*
 * Centred list panel whose behaviour depends on mode: button lists (0), a five-slot picker (1),
 * choice lists that open sub-buttons or a second button (2), party members with sub-actions (3), a
 * scrolled view moved in 15-pixel steps (4) and an icon bar (5). openPanel or openChoicePanel sets
 * mode, size, position and buttons, and sets active. update then reads keys and pointer each tick
 * until something clears active. Buttons are built with this panel and an integer id, and onEvent
 * branches on mode and that id to send the matching ServerSender request; the close button uses
 * 200. paint and drawDialog draw the items and the slot picker.
 */
package game6;

import app.code.main.GameCanvas;

/**
 * Panel dialog parties
 */
public final class PartyDialog implements Renderable {
	/**
	 * Left empty; the panel draws through paint and drawDialog instead.
	 */
	public void render(ScaledGraphics g2d,int x,int y,int width,Object obj)
	{

	}

    public int dialogX;
    public int dialogY;
    public int dialogWidth;
    public int dialogHeight;
    /**
     * Selects the input and event path; openPanel copies its type here, while openChoicePanel
     * always sets 2.
     */
    public byte mode;
    /**
     * Used with mode 2: 0 sends the choice or opens subItems, while 1 uses secondButton and a
     * shorter row height.
     */
    public byte subMode;
    public DragScroller scroller;
    public ItemList items;
	/**
	 * Created only by openPanel type 1; the mode 1 code in update uses it directly, so mode 1
	 * needs that path.
	 */
	private Button2 actionButton;
    public Button2 closeButton;
    public Button2 secondButton;
    public ItemList subItems;
    /**
     * Row pitch in pixels for scroller centring: 40 by default, 50 for type 2 and 35 for choice
     * subMode 1.
     */
    public int rowHeight;
    public short dialogType;
    /**
     * Row count used to wrap keyboard selection in mode 4.
     */
    public int rowCount;
    /**
     * targetId and slotIndex are sent together with selectedIndex by event 3.
     */
    public int targetId;
    public int slotIndex;
    public boolean active;
    public String title;
    /**
     * Centre x of each slot in mode 1, spaced 33 pixels apart.
     */
    private int[] slotX;
    /**
     * -1 means no row is selected; openPanel and openChoicePanel reset it to -1 before any
     * restore.
     */
    public int selectedIndex;
    public PartyDialog() {
        this.scroller = new DragScroller();
        this.rowHeight = 40;
        this.items = new ItemList();
        this.subItems = new ItemList();
        this.selectedIndex = -1;
    }

    /**
     * Xử lý input và các sự
     * kiện của dialog.
     */
    public void update() {

        if (!active) return;


        // Key 12 closes the panel in every mode before any other input is read.
        if (GameCanvas.consumeKey(12)) {

            if (closeButton != null) closeButton.perform();

            return;
        }

        // In mode 0, key 5 performs the selected row's button, then the second button, then the
        // close button. Other modes without a second button take key 5 in their own code below.
        if ((mode == 0 || secondButton != null) && GameCanvas.consumeKey(5)) {

            Button2 button;

            if (mode == 0) if ((button = (Button2) items.get(selectedIndex)) != null) button.perform();
            if (secondButton != null) secondButton.perform();
            if (closeButton != null) closeButton.perform();

            return;
        }

        // Touch pattern used throughout: a press marks the button as pressed. A release while held
        // and near the touch target performs the button and clears the shared pointer flags, so no
        // later check in this tick sees the same release.
        if (closeButton != null && GameCanvas.isHeldInRect(closeButton.x, closeButton.y, Button2.WIDTH, Button2.HEIGHT, 0) && !GameCanvas.overlay.visible) {

            if (GameCanvas.pointerPressed[0]) closeButton.pressed = true;
            if (GameCanvas.pointerReleased[0] && GameCanvas.pointerHeld[0]&& GameCanvas.isNearTouchTarget()) {
                closeButton.perform();

                GameCanvas.pointerHeld[0] = GameCanvas.pointerReleased[0] = false;

                return;
            }
        } else if (closeButton != null) closeButton.pressed = false;


		// Mode 1 handles its own input and returns without touching the scroller. Tapping a slot
		// selects it, keys 4 and 6 step and wrap, key 13 runs the action button and key 5 runs the
		// close button.
		if(mode ==1)
		{
			for(int i=0;i<this.slotX.length;i++)
			{
				// Each slot answers a 30x30 box centred on slotX[i] and the panel's vertical
				// middle.
				if(GameCanvas.isTapInRect(slotX[i]-15, dialogY+((dialogHeight) / 2)-15, 30, 30,0) && selectedIndex!=i )
				{

					selectedIndex=i;
				}
			}
			if (GameCanvas.isHeldInRect(this.actionButton.x, this.actionButton.y, Button2.WIDTH, Button2.HEIGHT, 0))
               {
                   if (GameCanvas.pointerPressed[0]) this.actionButton.pressed = true;


                   if (GameCanvas.pointerReleased[0]&& GameCanvas.pointerHeld[0]
                		   && GameCanvas.isNearTouchTarget()) {

                       this.actionButton.perform();
                       GameCanvas.pointerReleased[0] = GameCanvas.pointerHeld[0] = false;
                   }
               } else this.actionButton.pressed = false;
			if (GameCanvas.consumeKey(4)) {

	            selectedIndex--;

	            // Wraps over the five slots, e.g. 0 goes to 4.
	            if (selectedIndex < 0) selectedIndex = slotX.length-1;

	        }
			if (GameCanvas.consumeKey(6)) {

	            selectedIndex++;

	            if (selectedIndex > slotX.length-1) selectedIndex =0;

	        }
	        if (GameCanvas.consumeKey(13)) this.actionButton.perform();
	        if (GameCanvas.consumeKey(12)) closeButton.perform();
	        if (GameCanvas.consumeKey(5)) closeButton.perform();


           if (closeButton != null && GameCanvas.isHeldInRect(closeButton.x, closeButton.y, Button2.WIDTH, Button2.HEIGHT, 0) && !GameCanvas.overlay.visible) {

               if (GameCanvas.pointerPressed[0]) closeButton.pressed = true;
               if (GameCanvas.pointerReleased[0]&& GameCanvas.pointerHeld[0] && GameCanvas.isNearTouchTarget()) {
                   closeButton.perform();

                   GameCanvas.pointerHeld[0] = GameCanvas.pointerReleased[0] = false;

                   return;
               }
           } else if (closeButton != null) closeButton.pressed = false;
			return;
		}
        // Modes 4 and 5 skip scroller input here; mode 4 feeds the scroller in its own block
        // further down.
        if (mode == 4 || mode == 5) {

        		}
		else
		{
			this.scroller.processInput();
		}
		 if (secondButton != null) {
	            if (GameCanvas.isHeldInRect(secondButton.x, secondButton.y, Button2.WIDTH, Button2.HEIGHT, 0)) {
	                if (GameCanvas.pointerPressed[0]) secondButton.pressed = true;
	                if (GameCanvas.pointerReleased[0]&& GameCanvas.pointerHeld[0] && GameCanvas.isNearTouchTarget()) {
	                    secondButton.perform();
	                    GameCanvas.pointerHeld[0] = GameCanvas.pointerReleased[0] = false;
	                }
	            } else secondButton.pressed = false;
	        }
		 if (closeButton != null && GameCanvas.isHeldInRect(closeButton.x, closeButton.y,Button2.WIDTH, Button2.HEIGHT, 0)&& !GameCanvas.overlay.visible) {

             if (GameCanvas.pointerPressed[0]) closeButton.pressed = true;
             if (GameCanvas.pointerReleased[0]&& GameCanvas.pointerHeld[0] && GameCanvas.isNearTouchTarget()) {
                 closeButton.perform();

                 GameCanvas.pointerHeld[0] = GameCanvas.pointerReleased[0] = false;

               }
         } else if (closeButton != null) closeButton.pressed = false;
        // A tap on a new row only moves the selection, while a tap on the already selected row
        // activates it, as key 5 does below. Taps are ignored while the scroller is coasting, and
        // in modes 1 and 5.
        if (GameCanvas.pointerHeld[0]&&this.scroller.selectedIndex!=-1 && !this.scroller.inertia && mode != 1 && mode != 5&& GameCanvas.isTapInRect(dialogX, dialogY, dialogWidth,dialogHeight,0)) {

            if (selectedIndex != this.scroller.selectedIndex) {

                selectedIndex = this.scroller.selectedIndex;

                return;
            } else {

                if (mode == 0) {

                    Button2 button;

                    if ((button = (Button2) items.get(selectedIndex)) != null) button.perform();
                }
                else if (mode == 2) {
                    if (subMode == 0) {
                        // With one sub-button it runs directly; otherwise the overlay lists the
                        // sub-buttons for the player to choose from.
                        if(subItems.size() == 1)
                        {
                        	Button2 btn = (Button2)subItems.get(0);
                        	if (btn != null)
                        	{
                        	btn.perform();
                        	}
                        }
                        else
                        {
                        	 GameCanvas.overlay.show(subItems);
                        }
                    }
                    else if (subMode == 1) {
                        secondButton.perform();

                    }
                }
                else if(mode == 3)
				{
                	if(subItems.size() == 1)
                	{
                		Button2 btn = (Button2)subItems.get(0);
                    	if (btn != null)
                    	{
                    	btn.perform();
                    	}
                	}
                	else
                	{
                		 GameCanvas.overlay.show(subItems);
                	}


				}
            }

        }



            if (mode == 4) {

                if (GameCanvas.consumeKey(2)) {

                    selectedIndex--;

                    if (selectedIndex < 0) selectedIndex = rowCount- 1;

                    // Mode 4 steps 15 pixels per row, e.g. index 3 centres at 45, and wraps within
                    // rowCount.
                    this.scroller.centerOn(selectedIndex * 15);
                }

                if (GameCanvas.consumeKey(8)) {

                    selectedIndex++;

                    if (selectedIndex > rowCount - 1) selectedIndex = 0;

                    this.scroller.centerOn(selectedIndex *15);

                }
                if (GameCanvas.consumeKey(5))
                {
                	closeButton.perform();

                }
                this.scroller.processInput();

                this.scroller.tick();
                if (GameCanvas.consumeKey(13)) closeButton.perform();

            }
        // Modes 0, 2 and 3 move through items with keys 2 and 8, wrapping at both ends and
        // centring on index times rowHeight; from -1, key 8 reaches row 0. Example: with four
        // items and 40-pixel rows, key 2 at row 0 selects row 3, centred at 120.
        if(mode!=1 && mode != 4&&mode!=5){
            if (GameCanvas.consumeKey(2)) {

                selectedIndex--;

                if (selectedIndex < 0) selectedIndex = items.size() - 1;

                this.scroller.centerOn(selectedIndex * rowHeight);
            }

            if (GameCanvas.consumeKey(8)) {

                selectedIndex++;

                if (selectedIndex > items.size() - 1) selectedIndex = 0;

                this.scroller.centerOn(selectedIndex * rowHeight);

        }
            // Key 5 repeats the tap activation for the selected row.
            if (GameCanvas.consumeKey(5)) {

                Button2 button;

                if (mode == 0) {
                	if ((button = (Button2) items.get(selectedIndex)) != null) button.perform();
                }
                else if (mode == 2) {
                	if(subItems.size() == 1)
                    {
                		if((button = (Button2) subItems.get(0)) != null)
                		{
                			button.perform();
                		}
                    }
                    else
                    {
                    	GameCanvas.overlay.show(subItems);
                    }

                }
                else if (mode == 3) {
                	if(subItems.size() == 1)
                	{
                		if ((button = (Button2) subItems.get(0)) != null) button.perform();
                	}
                	else
                	{
                		GameCanvas.overlay.show(subItems);
                	}

                }
            }

           // The scroller advances once per update in these modes.
           this.scroller.tick();



           if (GameCanvas.consumeKey(13)) closeButton.perform();

        }
           if (mode == 5)
           {
        	   // Mode 5 ignores input while the world is being dragged, chat is open, the Layout
        	   // screen is current or another dialog is active.
        	   if(GameCanvas.world.dragging||GameCanvas.world.chatOpen||GameCanvas.currentScreen==Layout.getInstance()||GameCanvas.activeDialog!=null)
        	   {
        		  return;
        	   }
        	   Button2 button;
        	   // On pointer devices each item answers a 60x59 box at its position. A completed tap
        	   // records its index, performs the item and deactivates the panel. Keys are not read
        	   // on this path.
        	   if (GameCanvas.pointerSupported)
        	   {
        		   for (int i = 0; i < items.size(); i++) {

                       if ((button = (Button2) items.get(i)) != null)
                       {
                    	   if (GameCanvas.isHeldInRect(button.x, button.y, 60, 59, 0))
                           {
                               if (GameCanvas.pointerPressed[0]) button.pressed = true;
                               if (GameCanvas.pointerReleased[0]&& GameCanvas.pointerHeld[0] && GameCanvas.isNearTouchTarget()) {
                                   selectedIndex = i;
                                   button.perform();

                                   GameCanvas.pointerHeld[0] = GameCanvas.pointerReleased[0] = false;
                                   active = false;
                               }
                           } else button.pressed = false;
                       }
                   }
        		   return;
        	   }

        	   if (GameCanvas.consumeKey(4)) {

                   selectedIndex--;

                   if (selectedIndex < 0) selectedIndex = items.size() - 1;
                   // pressed doubles as the keyboard highlight: all items are cleared, then only
                   // the selected one is set.
                   for (int i = 0; i < items.size(); i++) {

                       if ((button = (Button2) items.get(i)) != null) button.pressed = false;

                   }
                   if ((button = (Button2) items.get(selectedIndex)) != null) button.pressed = true;


               }
        	   if (GameCanvas.consumeKey(6)) {

                   selectedIndex++;

                   if (selectedIndex > items.size() - 1) selectedIndex = 0;
                   for (int i = 0; i < items.size(); i++) {

                       if ((button = (Button2) items.get(i)) != null) button.pressed = false;

                   }
                   if ((button = (Button2) items.get(selectedIndex)) != null) button.pressed = true;
			}
        	   // Key 5 performs the highlighted item and deactivates the panel.
        	   if (GameCanvas.consumeKey(5)) {
        		     if ((button = (Button2) items.get(selectedIndex)) != null)
                     {
                     	button.perform();
                     	active = false;
                     }
			}
           }
    }

    /**
     * Vẽ nội dung của panel dialog.
     *
     * @param g đối tượng graphics
     */
    public void paint(ScaledGraphics g) {
    	Button2 button;
        // Draws each item's icon; null entries are skipped.
        for (int i = 0; i < items.size(); i++) {

            if ((button = (Button2) items.get(i)) != null) button.drawIcon(g);

        }
    }
    public void drawDialog(ScaledGraphics g) {

            // Slot i uses sprite rows 3(i+1) to 3(i+1)+2 of the 12-pixel cells in imageSelect.
            // Unselected slots show the first of these rows, while the selected one cycles through
            // all three every three ticks. Example: i = 1 starts at y 72, and when selected at
            // tickCounter 7 it shows y 96.
            for (int i = 0; i < this.slotX.length; i++) {
            	int slot = i + 1;
    			if(selectedIndex!=i)
    			{
    				g.drawRegion(GameScreen.imageSelect, 0, 12*(slot*3), 12, 12, 0, slotX[i],dialogY+((dialogHeight) / 2), 3);
    			}
    			else
    			{
    				g.drawRegion(GameScreen.imageSelect, 0, 12*(slot*3+(GameCanvas.tickCounter/3 %3)), 12, 12, 0, slotX[i],dialogY+((dialogHeight) / 2), 3);
    			}

    		}
            // Pointer devices get only the action button. Otherwise the close label is drawn
            // bottom-left and the action label bottom-right, each over a shadow offset by one
            // pixel.
            if(GameCanvas.pointerSupported)
			{
				actionButton.draw(g);
				return;
			}
            if (closeButton != null) {

                Font.shadow.drawString(g, closeButton.label, 5 + 1, (GameCanvas.screenHeight - 10 - 5) + 1, 0, false);
                TextRenderer.normal.drawString(g, closeButton.label, 5, GameCanvas.screenHeight - 10 - 5, 0, false);
            }
            if (actionButton != null) {

                Font.shadow.drawString(g, actionButton.label, GameCanvas.screenWidth - 5 + 1, (GameCanvas.screenHeight - 10 - 5) + 1, 1, false);
                TextRenderer.normal.drawString(g, actionButton.label, GameCanvas.screenWidth - 5, GameCanvas.screenHeight - 10 - 5, 1, false);
            }
    }
    /**
     * Mở một panel dialog.
     *
     * @param list danh sách item
     * @param type loại dialog
     * @param text tiêu đề
     */
    public void openPanel(ItemList list, int type, String text) {

        // Resets scrolling and defaults to a 140x130 panel centred on screen; e.g. a 320x240
        // screen puts type 0 at 90,55. Type 1 is 170 wide and a quarter of the screen high, and
        // type 4 is 200 wide, clamped to the screen width.
        this.scroller.centerOn(0);
        this.rowHeight = 40;
        this.mode = (byte) type;
        this.items = list;


        this.dialogWidth = 140;
        this.dialogHeight = 130;



        if (type == 1) {

            this.dialogWidth = 170;
            this.dialogHeight = GameCanvas.screenHeight/4;

        }
        if (type == 4) {

            this.dialogWidth = 200;

            if (this.dialogWidth > GameCanvas.screenWidth) this.dialogWidth = GameCanvas.screenWidth;
        }

        this.dialogX = GameCanvas.screenWidth / 2 - this.dialogWidth / 2;
        this.dialogY = GameCanvas.screenHeight / 2 - this.dialogHeight / 2;

        this.closeButton = new Button2("\u0110\u00f3ng", this, 200);
        this.secondButton = null;

        // The close button sits centred below the panel, 2 pixels under its bottom edge, except in
        // type 1, where it moves to the left edge.
        int closeX = this.dialogX + this.dialogWidth / 2 - Button2.WIDTH / 2;

        this.selectedIndex = -1;
        if (type == 1) {
        	closeX= this.dialogX;
        	this.slotX = new int[5];
			for(int i =0;i<slotX.length;i++)
			{
				// Five slots spaced 33 pixels apart, starting 18 pixels in: offsets 18, 51, 84,
				// 117 and 150 within the 170-pixel panel.
				slotX[i] = this.dialogX + 18+(i*(33));
			}
			this.actionButton = new Button2(Strings.actionLabel, this, 0);
            this.actionButton.setPosition(this.dialogX +this.dialogWidth/2+5, this.dialogY + this.dialogHeight + 2);
            // Preselects the slot matching the player's mode, which is one-based, so mode 1
            // selects slot 0; events 0 and 200 send selectedIndex + 1 back.
            selectedIndex =GameScreen.player.mode-1;
        }
        this.closeButton.setPosition(closeX, this.dialogY + this.dialogHeight + 2);
        this.title = text;
        if (type == 2) this.rowHeight = 50;
        this.active = true;
    }

    /**
     * Mở panel dialog có danh sách lựa chọn.
     *
     * @param list danh sách item
     * @param kind loại lựa chọn
     * @param text tiêu đề
     * @param labels nhãn của các lựa chọn
     */
    public void openChoicePanel(ItemList list, int kind, String text, String[] labels) {

        // Always mode 2. subItems is rebuilt from labels, and each button's id is its label index.
        this.scroller.centerOn(0);
        this.subMode = (byte) kind;
        this.mode = 2;
        this.items = list;
        this.subItems.clear();
        for (int i = 0; i < labels.length; i++) {
            this.subItems.add(new Button2(labels[i], this, i));
        }
        this.rowHeight = 40;
        this.dialogWidth = 140;
        this.dialogHeight = 130;
        if (this.mode == 2 && this.subMode == 1) this.dialogWidth = 170;

        this.dialogX = GameCanvas.screenWidth / 2 - this.dialogWidth / 2;
        this.dialogY = GameCanvas.screenHeight / 2 - this.dialogHeight / 2;

        this.closeButton = new Button2("\u0110\u00f3ng", this, 200);
        this.secondButton = null;
        this.closeButton.setPosition(this.dialogX + this.dialogWidth / 2 - Button2.WIDTH / 2, this.dialogY + this.dialogHeight + 2);
        this.title = text;
        this.selectedIndex = -1;
        if (this.mode == 2 && this.subMode == 0) this.rowHeight = 40;
        // subMode 1 adds a second button at the right edge, labelled labels[0] when one is given.
        // It also restores the selection from GameScreen.lastChoice - 1, scrolls to it and moves
        // the close button to the left edge.
        if (this.mode == 2 && this.subMode == 1) {
            this.secondButton = new Button2(Strings.secondLabel, this, 2);
            if (labels.length > 0) this.secondButton.label = labels[0];
            this.secondButton.setPosition(this.dialogX + this.dialogWidth - Button2.WIDTH, this.dialogY + this.dialogHeight + 2);
            this.selectedIndex = GameScreen.lastChoice - 1;
            this.scroller.centerOn(this.selectedIndex * this.rowHeight);
            this.closeButton.x = this.dialogX;
        }
        // Set after the centring above, so that centring used the 40-pixel pitch while later key
        // moves use 35.
        if (this.subMode == 1) this.rowHeight = 35;
        this.active = true;
    }

    public void onEvent(int eventId, Object source) {
    	// In mode 2 with subMode 0, any id other than the close id sends the choice with the title
    	// and selected row, then closes the panel.
    	if(mode==2&&subMode==0&&eventId!=200)
		{
			ServerSender.getInstance().sendComplex(subMode, title, (byte) eventId, (short) selectedIndex);
			active = false;
			return;
		}
    	// Mode 3 sub-actions: id 1 sends party command 3 with the selected index and the member
    	// name, ids 2 and 3 send commands 5 and 4, and id 4 shows party info. Every id closes the
    	// panel, including case 1 when no member is found.
    	if(mode==3&&eventId!=200)
    	{
    		switch(eventId)
            {
                case 1: {
                    PartyMember member;

                    if ((member = (PartyMember) this.items.get(this.selectedIndex)) == null) break;
                    ServerSender.getInstance().sendPartyCommand((byte) 3, (short) this.selectedIndex, (short) -1, member.name);
                    new StringBuffer("kich 1 thang ra khoi party ").append(member.name).append(" ").append(this.selectedIndex).toString();
                    break;
                }
                case 2:
                    ServerSender.getInstance().sendPartyCommand((byte) 5, (short) -1, (short) -1, "");
                    break;
                case 3:
                    ServerSender.getInstance().sendPartyCommand((byte) 4, (short) -1, (short) -1, "");
                    break;
                case 4:
                	 GameCanvas.showPlayScreen(Strings.partyInfo, "", true);
                    break;
                default:
                    break;
            }
    		active = false;
			return;

    	}
    	   switch (eventId)
           {
               // Id -1 sends mode -1 when row 0 is selected, and otherwise sends the row index.
               case -1:
            	   if(selectedIndex == 0)
                   {
                	   ServerSender.getInstance().sendMode((byte) (-1));
                   }
                   else
                   {
                	   ServerSender.getInstance().sendMode((byte) (selectedIndex));
                   }
            	   active = false;
            	   break;
        	   case 0:
               {

                   // Sends the one-based slot, e.g. slot 2 as 3, and only from mode 1 with a
                   // selection.
                   if (this.mode == 1 && this.selectedIndex != -1) ServerSender.getInstance().sendMode((byte) (this.selectedIndex + 1));
                   active = false;
                   break;
               }
               case 1:
               {
            	  ServerSender.getInstance().sendMode((byte) (-1));
            	  active = false;
                   break;
               }
               case 2:
            	   ServerSender.getInstance().sendComplex(subMode, title, (byte) eventId, (short) selectedIndex);
                   active = false;
                   break;
               case 6:

               {
                   ServerSender.getInstance().sendTypedInt((byte) selectedIndex,13);

                   active = false;
                   break;
               }
               case 3:
            	   // Unlike the other cases, this leaves the panel active.
            	   ServerSender.getInstance().sendPair((short) targetId, (byte) slotIndex, (byte) selectedIndex);
                   break;
               case 100:
                   // Ids 100 to 102 act only on a row inside items, treating it as a Building; all
                   // three close the panel even without one.
                   if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                       Building building;

                       GameCanvas.showPlayScreen((building = (Building) this.items.get(this.selectedIndex)).describe(), "", true);
                   }
                   active = false;
                   break;
               case 101:
                   if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {

                	   Entity entity = (Building) this.items.get(this.selectedIndex);
                       ServerSender.getInstance().sendByte(entity.layer);
                   }
                   active = false;
                   break;
               case 102:
                   if (this.selectedIndex != -1 && this.selectedIndex < this.items.size()) {
                       Building building = (Building) this.items.get(this.selectedIndex);
                       ServerSender.getInstance().sendNamed((byte) 3, building.describe());
                   }
                   active = false;
                   break;
               case 201:
               {
                   String[] languages = ResourceUtil.languages;
                   // Neither branch clears active, so the panel stays open.
                   if (this.selectedIndex >= 0 && this.selectedIndex <= languages.length) break;

                   return;
               }
               case 200:
                   // Closing from mode 1 also sends the selected slot, one-based, like id 0.
                   if (this.mode == 1 && this.selectedIndex != -1) ServerSender.getInstance().sendMode((byte) ( this.selectedIndex + 1));
                   active = false;
                   break;
           }

    }




}
