/*
 * Draws and polls a three-slot soft-key bar (left, center, right buttons) along the bottom of the
 * screen. Without pointer events, draw writes only each button's text, with a shadow, at fixed
 * bottom positions; with pointer events, drawItems draws image-backed buttons. handleInput tests
 * the center, left and right slots in that order, using a hardware key flag or updateSlot, which
 * moves the button to its slot before asking whether it is pressed. The slot coordinates and
 * selectedIndex are static, so all instances share them; initStatics sets defaults at class load
 * and clears zeroes them.
 */
package game8;

import game.code.main2.MainCanvas;

public abstract class BattleHud
{
    public Button leftItem;
    public Button centerItem;
    public Button rightItem;
    public static int slotWidth;
    public static int slotHeight;
    public static int textOffset;
    public static int leftX;
    public static int centerX;
    public static int rightX;
    public static int leftY;
    public static int centerY;
    public static int rightY;
    public static int spacing;
    public static int selectedIndex;

    /**
     * selectedIndex starts at -1, which matches no slot, so drawItems shows the upper frame of the
     * button image until it changes.
     */
    public static void initStatics() { selectedIndex = -1; slotHeight = 80; textOffset = 30; slotWidth = 35; }

    static { Static.regClass(39); initStatics(); }

	public void draw(ScaledGraphics g)
	{
		MainCanvas.resetClip(g);
		if(!MainCanvas.hasPointerEvents)
		{
			if(leftItem != null)
			{
				// The shadow is drawn first, one pixel right and down, so the main-font text
				// painted after it sits on top.
				Fonts.shadowFont.drawString(g, leftItem.text, leftItem.x + 5 + 1, MainCanvas.screenHeight - 15 + 1, 0, false);
				TextRenderer.mainFont.drawString(g, leftItem.text, leftItem.x + 5, MainCanvas.screenHeight - 15, 0, false);
			}

			if(centerItem != null)
			{
				Fonts.shadowFont.drawString(g, centerItem.text, MainCanvas.centerX + 1, MainCanvas.screenHeight - 15 + 1, 2, false);
				TextRenderer.mainFont.drawString(g, centerItem.text, MainCanvas.centerX, MainCanvas.screenHeight - 15, 2, false);
			}

			if(rightItem != null)
			{
				Fonts.shadowFont.drawString(g, rightItem.text, MainCanvas.screenWidth-5 + 1, MainCanvas.screenHeight - 15 + 1, 1, false);
				TextRenderer.mainFont.drawString(g, rightItem.text, MainCanvas.screenWidth-5, MainCanvas.screenHeight - 15, 1, false);
			}   
		}
		else
		{
			drawItems(g, leftItem, centerItem, rightItem);
		}

	}

		public static void drawItems(ScaledGraphics g, Button leftItem, Button centerItem, Button rightItem)
	{
		final TextRenderer instance = TextRenderer.mainFont;

		if(leftItem != null && !leftItem.text.equals(""))
		{
			// A button with positive x and y has been placed and draws itself; otherwise the
			// shared button image is drawn at the static slot coordinates and the label is drawn
			// separately.
			if(leftItem.x > 0 && leftItem.y > 0)	
				leftItem.draw(g);
			else
			{
				final int width = ScaledGraphics.getWidth(GameScreen.buttonImages[0]);
				// The image holds two frames stacked vertically, so half its height is one frame;
				// for an 80-pixel image the source y is 40 when selectedIndex is 0 and 0
				// otherwise.
				final int width2 = ScaledGraphics.getHeight(GameScreen.buttonImages[0]) / 2;
			
			g.drawRegion(GameScreen.buttonImages[0], 0, width2 * ((selectedIndex == 0) ? 1 : 0), width, width2, 0, leftX, leftY, 0);

				// With textOffset 30 on a 320-pixel-high screen the label is drawn at y 295,
				// centred on x 39.
				instance.drawString(g, leftItem.text, 39, MainCanvas.screenHeight-textOffset+5, 2, false);
			}
		}
			
		if(centerItem != null && !centerItem.text.equals(""))
		{
			if(centerItem.x > 0 && centerItem.y > 0)
				centerItem.draw(g);
				
			
			else
			{
				final int width = ScaledGraphics.getWidth(GameScreen.buttonImages[0]);
				final int width2 = ScaledGraphics.getHeight(GameScreen.buttonImages[0]) / 2;
				g.drawRegion(GameScreen.buttonImages[0], 0, width2 * (((selectedIndex == 0)) ? 1 : 0), width, width2, 0, centerX, centerY, 0);
				instance.drawString(g, centerItem.text, MainCanvas.centerX, MainCanvas.screenHeight-textOffset+5, 2, false);
			}
		}
			
			
		if(rightItem != null && !rightItem.text.equals(""))
		{
			if(rightItem.x > 0 && rightItem.y > 0)
				rightItem.draw(g);
				
			else
			{
				final int width = ScaledGraphics.getWidth(GameScreen.buttonImages[0]);
				final int width2 = ScaledGraphics.getHeight(GameScreen.buttonImages[0]) / 2;
				
			g.drawRegion(GameScreen.buttonImages[0], 0, width2 * ((selectedIndex == 0) ? 1 : 0), width, width2, 0, rightX, rightY, 0);
			instance.drawString(g, rightItem.text, MainCanvas.screenWidth - 39, MainCanvas.screenHeight-textOffset+5, 2, false);
			}
		}
			
	}
		
	/**
	 * Returns false for a null button; on pointer devices it rewrites the button's position on
	 * every call, so the press test uses the current slot coordinates.
	 */
	public final boolean updateSlot(Button key)
	{
	if(key == null)
		return false;	
	if(MainCanvas.hasPointerEvents)	
		{
			if(key == leftItem)
			{
				key.x = leftX;
				key.y = leftY;
			}
			
			if(key == rightItem)
			{
				key.x = rightX;
				key.y = rightY;
			}
			
			if(key == centerItem)
			{
				// shift the center button right when a left button is shown
				key.x = centerX + ((leftItem != null && MainCanvas.hasPointerEvents) ? 38 : 0);
				key.y = centerY;
			}
		}
		
		return key.isPressed();
	}
	
	/**
	 * Places all three buttons like updateSlot does, without testing for a press; the 38-pixel
	 * center shift must stay equal in both methods.
	 */
	public final void syncSlotPositions()
	{
		if(MainCanvas.hasPointerEvents)
		{
			if(leftItem != null)
			{
				leftItem.x = leftX;
				leftItem.y = leftY;
			}
			
			if(rightItem != null)
			{
				rightItem.x = rightX;
				rightItem.y = rightY;
			}
			
			if(centerItem != null)
			{
				centerItem.x = centerX + ((leftItem != null && MainCanvas.hasPointerEvents) ? 38 : 0);
				centerItem.y = centerY;
			}
		}
	}
	
		public void handleInput()
	{
			// The else-if chain lets at most one slot act per call, and updateSlot is only reached
			// when the key flag for that slot is false.
			if(MainCanvas.keyPressed[5] || updateSlot(centerItem))
		{
			if(centerItem != null)
			{
				// The key flag and pointer release are cleared before the action runs, so the same
				// press is not handled again on the next call.
				MainCanvas.keyPressed[5] = false;
				selectedIndex = -1;
				MainCanvas.pointerReleased[0] = false;
				if(centerItem != null)
				{
					centerItem.performAction();
				}
			}
		}
		                    
		else if(MainCanvas.keyPressed[12] || updateSlot(leftItem))
		{
			if(leftItem != null)
			{
				MainCanvas.keyPressed[12] = false;
				selectedIndex = -1;
				MainCanvas.pointerReleased[0] = false;
				if(leftItem != null)
				{
					leftItem.performAction();
				}
			}
		}
		else if(MainCanvas.keyPressed[13] || updateSlot(rightItem))
		{
			if(rightItem != null)
			{
				MainCanvas.keyPressed[13] = false;
				selectedIndex = -1;
				MainCanvas.pointerReleased[0] = false;
				if(rightItem != null)
				{
					rightItem.performAction();
				}
			}
		}      
	}

	
	/**
	 * Zeroes all layout values, leaving selectedIndex at 0 rather than the -1 set by initStatics;
	 * slot coordinates need setting again before buttons are placed.
	 */
	public static void clears()
	{
		
    slotWidth = 0;
	slotHeight = 0;
 textOffset = 0;
 leftX =  0;
 centerX = 0;
 rightX = 0;
 leftY = 0;
 centerY = 0;
 rightY = 0;
 spacing = 0;
 selectedIndex = 0;
	}
	
}
