/*
 * A full-screen picker that pages through the static items list of Monster2 entries. It shows the
 * selected entry's sprites on the player view and its wrapped description, and on confirm it sends
 * that entry's flags to the server. onEnter must run first, since it fills names and loads entry
 * 0. Each tick recomputes the arrow and anchor positions from the player and dispatches button
 * presses. handleInput steps selectedIndex with wraparound and reloads the view through
 * loadEntries. draw paints the parent, the currency readout, the framed panel, the arrows, the
 * name and the description lines.
 */
package game9;

public final class MenuScreen3 extends Screen implements Callback
{
    /**
     * Built lazily by getInstance and dropped by clears, so the first getInstance after clears
     * builds a new screen with a fresh layout.
     */
    private static MenuScreen3 instance;
    /**
     * panelX and panelWidth come from centerY and screenHeight, so they span the panel vertically;
     * panelY and panelHeight come from centerX and screenWidth and span it horizontally.
     */
    private int panelX;
    private int panelWidth;
    private int panelY;
    private int panelHeight;
    private boolean closeHovered;
    private Actor2 view;
    private Button prevButton;
    private Button nextButton;
    private Button confirmButton;
    /**
     * These bounds and the arrow heights are recomputed each tick from the player's size;
     * handleInput hit-tests the arrows at these spots and draw places them there.
     */
    private int leftBound;
    private int rightBound;
    private int leftArrowY;
    private int rightArrowY;
    /**
     * Point where the player view is drawn; the name, the separator and the description list are
     * all placed relative to anchorY.
     */
    private int anchorX;
    private int anchorY;
    private int lineHeight;
    /**
     * Index into both items and names; every step in handleInput wraps it at both ends.
     */
    private byte selectedIndex;
    private ListScroller listBox = new ListScroller();
   
    /**
     * Display names parallel to items, rebuilt on every onEnter; a null item leaves a null name.
     */
    private static String[] names;
    /**
     * Shared list that the screen pages through; onEnter and the selection code cast each element
     * to Monster2.
     */
    public static ObjectList items;
    /**
     * Set to 5 when the matching arrow is used and decremented once per tick; draw shifts that
     * arrow outward by this many pixels.
     */
    private int prevFlash;
    private int nextFlash;
    /**
     * Sum of the wrapped line counts from loadEntries, plus one row for each entry that has no
     * lines.
     */
    private byte totalRows = (byte) 0;
    /**
     * Description layouts from the selected entry's describe; loadEntries replaces this reference
     * with the list it is given.
     */
    private ObjectList entries = new ObjectList();

    static {
        Static.regClass(70);
        cinitclone();
    }

    public static void cinitclone() {
        int[] is = {60, 303, 305, 309};
        items = new ObjectList();
    }

    /**
     * Requires items to be set, because names is sized from it. Entry 0's sprites and description
     * are loaded when that entry is not null, and the view's animation restarts at frame 0.
     */
    public final void onEnter(Screen screen) {
        super.onEnter(screen);
        this.selectedIndex=(byte) 0;
        names=new String[items.size()];
        for(int i=0;i<names.length;i++) {	
            Monster2 monster
                =(Monster2) items.get(i);
            if(monster!=null)
                names[i]=monster.name;
        }
        Monster2 monster
             =(Monster2) items.get(0);
        if(monster!=null) {
            this.view.setSprites(monster.spriteIds);
            loadEntries
               (monster.describe(null,true), null, true, false);
        }
        this.view.animFrame=0;
    }

    public static MenuScreen3 getInstance() {
        if(instance==null)
            return instance=new MenuScreen3();
        return instance;
    }

    /**
     * The layout is fixed here. For example, screenHeight 320 with an icon 40 tall gives
     * panelWidth 280, capped to 240 - 40 = 200, so panelX = centerY - 100; screenWidth 480 gives
     * panelHeight 440, capped to 280, so panelY = centerX - 140.
     */
    public MenuScreen3() {
        int iconWidth=ScaledGraphics.getImageWidth(GameScreen.animFrames8[0]);
        int halfIconHeight=ScaledGraphics.getImageHeight(GameScreen.animFrames8[0])/2;
        this.panelWidth
            =i.code.main.GameMain.screenHeight-(halfIconHeight<<1);
        if(this.panelWidth>240-(halfIconHeight<<1))
            this.panelWidth=240-(halfIconHeight<<1);
        this.panelX=i.code.main.GameMain.centerY-this.panelWidth/2;
        this.panelHeight
            =i.code.main.GameMain.screenWidth-40;
        if(this.panelHeight>280)
            this.panelHeight=280;
        this.panelY
            =i.code.main.GameMain.centerX-this.panelHeight/2;
        // Button ids 2, 1 and 3 are what notify receives. All three sit below the panel: prev at
        // its left edge, next one icon width in from its right edge, and confirm centred and two
        // pixels lower.
        this.prevButton
            =new Button(Strings.prevLabel, this, 2);
        this.prevButton.x
            =(i.code.main.GameMain.centerX-this.panelHeight/2);
        this.prevButton.y
            =(this.panelX+this.panelWidth);
        this.nextButton
            =new Button(Strings.nextLabel, this, 1);
        this.nextButton.x
              =(i.code.main.GameMain.centerX
                +this.panelHeight/2-iconWidth);
        this.nextButton.y
            =(this.panelX+this.panelWidth);
        this.confirmButton
            =new Button(Strings.confirmLabel, this, 3);
        this.confirmButton.x
            =(i.code.main.GameMain.centerX-iconWidth/2);
        this.confirmButton.y
            =(this.panelX+this.panelWidth+2);
        // The view is whatever GameScreen.player holds at construction; later selections change
        // its sprites.
        this.view=GameScreen.player;
        this.lineHeight=12;
    }

    /**
     * Ids 1 and 2 do nothing. Id 3 writes the selected entry's flags as a short into a message
     * created with code -124 and sends it through the NetSender session.
     */
    public final void notify(int i, Object object) {
        new StringBuffer().append("ID Action: ").append(i).toString();
        switch(i) {
        case 1:
            break;
        case 2:
            break;
        case 3:
            GameObject s
                =(Monster2) items.get(this.selectedIndex);
            if(s!=null) {
                NetSender sender=NetSender.getInstance();
                short heroId=s.flags;
                Message message=NetSender.createMessage((byte) -124);
                // An exception from writing or sending is swallowed, and cleanup runs only after a
                // successful send.
                try {
                    message.writer().writeShort(heroId);
                    sender.session.send(message);
                    message.cleanup();
                    return;
                } catch (Exception e) {}
            }
            break;
        }
    }

    public final void paint(ScaledGraphics gameGraphics, int i, int i2, int i3, Object object) {
    }

    /**
     * Order per frame: list box input and scroll, parent tick, close-button test on touch devices,
     * flash decay, layout refresh, button presses, then the base tick.
     */
    public final void tick() {
        this.listBox.handleInput();
        this.listBox.animate();
        if(this.parent!=null)
            this.parent.tick();
        MenuScreen3 screen = this;
      if(i.code.main.GameMain.touchEnabled) {
	    screen.closeHovered = false;
		ScaledGraphics.getImageHeight(GameScreen.animFrames8[4]);
		int closeWidth = ScaledGraphics.getImageWidth(GameScreen.animFrames8[4]);

		// The close box is a square as wide as the icon, at panelY + panelHeight - 21, panelX -
		// 21, the same spot where draw puts the icon.
		if(i.code.main.GameMain.isPointerIn(screen.panelY

						+ screen.panelHeight - 21, screen.panelX - 21,
				closeWidth,
				closeWidth,0)) {

			if (i.code.main.GameMain.isPointerInput()) {
				screen.closeHovered = true;
				if (i.code.main.GameMain.touchActive[0] && i.code.main.GameMain.touchPending[0]) {
                    MenuScreen3 owner = screen;
                    // A pending tap on the close box returns to the parent; clearing touchPending
                    // keeps the same tap from being handled again.
                    screen.parent.activate();
                    i.code.main.GameMain.touchPending[0] = false;

				}

			}
		}
        }
        if(this.prevFlash>0)
            this.prevFlash--;
        if(this.nextFlash>0)
            this.nextFlash--;
        if(GameScreen.player!=null) {
            this.anchorX
              =i.code.main.GameMain.centerX;
            // The anchor sits one player height above centre, but never above 10 plus that height:
            // centerY 160 with height 50 gives 110, and centerY 50 gives 0, which is raised to 60.
            this.anchorY =i.code.main.GameMain.centerY-GameScreen.player.getHeight();
            if(this.anchorY<10+GameScreen.player.getHeight())
                this.anchorY=10+GameScreen.player.getHeight();
            // Each arrow sits 30 pixels beyond the player's half width on its side, and both sit
            // at anchorY + 11.
            this.leftBound =i.code.main.GameMain.centerX-GameScreen.player.getHalfWidth()-30;
            this.rightBound =i.code.main.GameMain.centerX+GameScreen.player.getHalfWidth()+30;
            this.leftArrowY
               =this.anchorY+11;
            this.rightArrowY =this.anchorY +11;
        }
            Button[] buttons
            = { this.prevButton, this.nextButton, this.confirmButton };
        // Only the first pressed button, in prev, next, confirm order, fires each tick, and
        // touchActive is cleared so the same touch does not reach the others.
        for(int index=0;index<buttons.length;index++) {
            Button button=buttons[index];
            if(button!=null&&isButtonPressed(button)) {
                i.code.main.GameMain.touchActive[0] =false;
                button.press();
                break;
            }
        }
        super.tick();
    }

    /**
     * Ignored while a dialog is open. Keys and arrow taps move selectedIndex by one with
     * wraparound: with four items, 3 steps to 0 and 0 steps back to 3.
     */
    public final void handleInput() {
        if(i.code.main.GameMain.activeDialog!=null)
            return;
        if(i.code.main.GameMain.isKeyPressed(5))
            this.confirmButton.press();
        if(i.code.main.GameMain.isKeyPressed(13))
            this.parent.activate();
        if(i.code.main.GameMain.isKeyPressed(6)) {
            this.nextFlash=5;
            this.selectedIndex++;
            if(this.selectedIndex>items.size()-1)
                this.selectedIndex=(byte) 0;
            Monster2 monster
                =(Monster2) items.get(this.selectedIndex);
            // A null entry, or one without spriteIds, still moves the index, but the view and the
            // description keep showing the previous entry.
            if(monster!=null&&monster.spriteIds!=null) {
                this.view.setSprites(monster.spriteIds);
                loadEntries
                   (monster.describe(null,true), null, true, false);
            }
        }
        if(i.code.main.GameMain.isKeyPressed(4)) {
            this.prevFlash=5;
            this.selectedIndex--;
            if(this.selectedIndex<0)
                this.selectedIndex=(byte) (items.size()-1);
            Monster2 monster
                =(Monster2) items.get(this.selectedIndex);
            if(monster!=null&&monster.spriteIds!=null) {
                this.view.setSprites(monster.spriteIds);
                loadEntries
                   (monster.describe(null,true), null, true, false);
            }
        }
        if(i.code.main.GameMain.isPointerInput()) {
            // Each arrow's hit box is 50 by 50, starting 20 pixels left of and above the arrow's
            // position. The left box is tested first, and the else means one tap moves at most one
            // step.
            if(i.code.main.GameMain.isPointerIn(this.leftBound-20, this.leftArrowY-20, 50, 50,0)) {
                if(i.code.main.GameMain.touchActive[0]&&i.code.main.GameMain.touchPending[0]) {
                    this.prevFlash=5;
                    i.code.main.GameMain.touchPending[0] =false;
                    this.selectedIndex--;
                    if(this.selectedIndex<0)
                        this.selectedIndex
                            =(byte) (items.size()-1);
                    Monster2 monster =(Monster2) items.get(this.selectedIndex);
                    if(monster!=null&&monster.spriteIds!=null) {
                        this.view.setSprites(monster.spriteIds);
                        loadEntries
                           (monster.describe(null,true), null, true, false);
                    }
                }
            } else if(i.code.main.GameMain.isPointerIn(this.rightBound-20, this.rightArrowY-20, 50, 50,0)&&i.code.main.GameMain.touchActive[0]&&i.code.main.GameMain.touchPending[0]) {
                this.nextFlash=5;
                i.code.main.GameMain.touchPending[0] =false;
                this.selectedIndex++;
                if(this.selectedIndex>items.size()-1)
                    this.selectedIndex=(byte) 0;
                Monster2 monster=(Monster2) items.get(this.selectedIndex);
                if(monster!=null&&monster.spriteIds!=null) {
                    this.view.setSprites(monster.spriteIds);
                    loadEntries
                       (monster.describe(null,true), null, true, false);
                }
            }
        }
    }

    /**
     * The parent is drawn first and a tiled fill then covers the whole screen, so everything after
     * it is layered on top.
     */
    public final void draw(ScaledGraphics gfx) {
      
        if(this.parent!=null)
            this.parent.draw(gfx);
        i.code.main.GameMain.resetClip(gfx);
          gfx.fillTiled
             (0, 0, i.code.main.GameMain.screenWidth, i.code.main.GameMain.screenHeight);
        ScaledGraphics canvas = gfx;
        MenuScreen3 screen = this;
       // The touch layout puts the two currency lines near the panel's top right, above panelX;
       // the other layout stacks them at the screen's top-left. Both use imgExtraO rows 7 and 0 as
       // the icons.
       if(i.code.main.GameMain.touchEnabled) {
		int padLeft = 0;
		int padTop = 0;
		int padRight = 0;
		// textY works out to panelX - 14 halved twice by integer division and summed, minus 4:
		// panelX 61 gives 23 + 23 - 4 = 42.
		int textY = screen.panelX - 14;
		textY /= 2;
		textY += (screen.panelX - 14) / 2;
		textY -= 4;
		int rightEdge = screen.panelY + screen.panelHeight;
		rightEdge -= 42;
		int iconGap = 5;
		int textX = rightEdge;
		String primaryText = Rand.formatNumber(GameScreen.player.primaryCurrency);
		String secondaryText = Rand.formatNumber((long) GameScreen.player.secondaryCurrency);
		int spacing = 0;
		canvas.drawRegion(GameScreen.imgExtraO, 0, 7, 9, 7, 0,
				textX + iconGap, textY, 0);
		FontSet.numberFont.drawString(canvas, primaryText, textX, textY - 1, 1, false);
		canvas.drawRegion(GameScreen.imgExtraO, 0, 0, 9, 7, 0,
				textX + iconGap, textY + 11, 0);
		FontSet.numberFont.drawString(canvas, secondaryText, textX, textY + 10, 1, false);
       } else {
   	    int padLeft = 0;
   	    int padTop = 0;
   	    int padRight = 0;
   	    int padBottom = 0;
   	    String primaryText = Rand.formatNumber(GameScreen.player.primaryCurrency);
   	    String secondaryText = Rand.formatNumber((long) GameScreen.player.secondaryCurrency);
   	    int primaryWidth = FontSet.numberFont.stringWidth(primaryText);
   	    int secondaryWidth = FontSet.numberFont.stringWidth(secondaryText);
   	    int widest;
   	    if(primaryWidth>secondaryWidth)
   	        widest=primaryWidth;
   	    else
   	        widest=secondaryWidth;
   	    int textX = i.code.main.GameMain.screenWidth-50-widest;
   	    if(!i.code.main.GameMain.touchEnabled)
   	        textX=10;
        Object secondaryObject = secondaryText;
        Object primaryObject = primaryText;
        int rowY = 5;
        int secondRowX = textX;
        int firstRowY = 5;
        int firstRowX = secondRowX;
        ScaledGraphics target = canvas;
        canvas
           .drawRegion
              (GameScreen.imgExtraO, 0, 7, 9, 7, 0, firstRowX,
               firstRowY, 0);
        FontSet.numberFont.drawString(target, (String) primaryObject, firstRowX+10, firstRowY-2, 0, false);
        target
           .drawRegion
              (GameScreen.imgExtraO, 0, 0, 9, 7, 0, secondRowX,
               rowY+9, 0);
        FontSet.numberFont.drawString
            (target,(String)secondaryObject,secondRowX+10,rowY+9,0,false);
        }
        if(GameScreen.player!=null) {
            // Four nested fills, each inset one more pixel, leave a three-pixel border around the
            // innermost panel colour.
            canvas.setColor(-13232632);
            canvas
               .fillRect
                  (this.panelY-2, this.panelX, this.panelHeight, this.panelWidth);
            canvas.setColor(-1596632);
            canvas
               .fillRect
                  (this.panelY+1-2, this.panelX+1, this.panelHeight-2,
                   this.panelWidth-2);
            canvas.setColor(-13232632);
            canvas.fillRect
            (this.panelY+2-2, this.panelX+2, this.panelHeight-4, this.panelWidth-4);
            canvas.setColor(-16180203);
            canvas.fillRect
            (this.panelY+3-2, this.panelX+3, this.panelHeight-6, this.panelWidth-6);
            // The same 9 by 9 corner tile is placed at all four corners, each with a different
            // transform.
            canvas.drawRegion
                (GameScreen.animFrames4[6], 0, 0, 9, 9, 7, this.panelY+this.panelHeight-2, this.panelX+this.panelWidth, 40);
            canvas.drawRegion
                (GameScreen.animFrames4[6], 0, 0, 9, 9, 1, this.panelY-2, this.panelX+this.panelWidth, 36);
            canvas.drawRegion
                (GameScreen.animFrames4[6], 0, 0, 9, 9, 0, this.panelY-2, this.panelX,20);
            canvas.drawRegion
                (GameScreen.animFrames4
                     [6],0,0,9,9,2,this.panelY+this.panelHeight-2,
                 this.panelX,24);
                  if(i.code.main.GameMain.touchEnabled) {
      		    i.code.main.GameMain.resetClip(gfx);
      		    int closeWidth = ScaledGraphics.getImageWidth(GameScreen.animFrames8[4]);
      			 int closeHalfHeight = ScaledGraphics.getImageHeight(GameScreen.animFrames8[4]) / 2;
                // closeHovered selects the lower half of the close icon strip; otherwise the upper
                // half is used.
                canvas.drawRegion
                   (GameScreen.animFrames8[4],0,(screen.closeHovered ? 1 : 0) * closeHalfHeight,closeWidth,closeHalfHeight,0,screen.panelY + screen.panelHeight - 21,screen.panelX - 21,0);
            }
            this.view.drawAt
                (canvas, this.anchorX, this.anchorY);
            // The left arrow moves left by prevFlash and the right arrow moves right by nextFlash,
            // so a step nudges the used arrow 5 pixels outward and it returns over five ticks.
            canvas.drawImage
               (GameScreen.animFrames6[0], this.leftBound-this.prevFlash, this.leftArrowY, 6);
            int arrowWidth=ScaledGraphics.getImageWidth(GameScreen.animFrames6[0]);
            int arrowHeight=ScaledGraphics.getImageHeight(GameScreen.animFrames6[0]);
            canvas.drawRegion
               (GameScreen.animFrames6[0],
                0, 0, arrowWidth, arrowHeight, 2, this.rightBound+this.nextFlash,
                this.rightArrowY,10);
            canvas.setColor(-4760043);
            canvas.fillRect(this.panelY, this.anchorY +25,this.panelHeight -4, 1);
            // The name is drawn only while selectedIndex lies inside names, centred on anchorY +
            // 10.
            if(this.selectedIndex>=0&&this.selectedIndex<names.length)
                Font.titleFont
                   .drawString
                      (canvas,names[this.selectedIndex],i.code.main.GameMain.centerX,this.anchorY +10-Font.titleFont.getHeight()/2,2,false);
        }
        canvas.fillRect(0, 0, 0, 0);
        i.code.main.GameMain.resetClip(gfx);
        // The list box is given the entry count plus two and is placed below the separator,
        // starting at anchorY + 30.
        this.listBox
           .setup
              (this.entries.size()+2,16,this.panelY +6,this.anchorY +30,this.panelHeight -12,this.panelWidth -60,true,1);
        this.listBox
           .drawClipped
              (canvas, this.panelY +6, this.anchorY +30,this.panelHeight, this.panelWidth-65);
        // lineOffset accumulates across entries, so each entry's lines continue below the previous
        // entry's at lineHeight spacing.
        int lineOffset=0;
        for(int entryIndex=0;entryIndex<this.entries.size();entryIndex++) {
            TextLayout textRenderer=(TextLayout) this.entries.get(entryIndex);
            if(textRenderer!=null&&textRenderer.lines!=null) {
                Font vectorfont=textRenderer.font;
                if(textRenderer.lines!=null
                    &&textRenderer.lines[textRenderer.lines.length-1]!=null
                    &&vectorfont!=null) {
                    if(textRenderer.lines[
                          textRenderer.lines.length-1]
                           != null) {
                        // lastIndex 3 switches the entry to highlightFont; any other non-negative
                        // lastIndex instead adds an animFrames3 icon after the last line.
                        if(textRenderer.lastIndex>-1
                            &&textRenderer.lastIndex==3)
                            vectorfont=Font.highlightFont;
                        int lastLineWidth
                        =(vectorfont
                        .stringWidth
                        (textRenderer.lines[
                        textRenderer.lines.length-1]));
                        for(int line=0;line<textRenderer.lines.length;line++) {
                           vectorfont.drawString
                           (canvas,textRenderer.lines[line],this.panelY+10,this.anchorY +30+10+lineOffset,0,true);
                            lineOffset+=this.lineHeight;
                        }
                        // lineOffset has already moved past the last line, so subtracting
                        // lineHeight puts the icon on that line, one pixel after its text.
                        if(textRenderer.lastIndex>-1&&textRenderer.lastIndex!=3)
                            canvas.drawImage
                                (GameScreen.animFrames3[textRenderer.lastIndex],this.panelY +10+lastLineWidth+1,this.anchorY +30+12+lineOffset-this.lineHeight,0);
                    }
                }
            }
        }
        i.code.main.GameMain.resetClip(gfx);
        
        if(this.confirmButton!=null)
            this.confirmButton.draw(gfx);
        super.draw(gfx);
    }

    /**
     * Takes over itemList as entries, then wraps each entry's first line to the panel's horizontal
     * extent minus 20. Entry 0 uses headerFont and the base style, and the rest use bodyFont and
     * the alt style. An exception is printed and ends the pass, leaving the later entries
     * unwrapped.
     */
    private void loadEntries(ObjectList itemList, String[] strings, boolean reset, boolean append) {
        if(itemList==null)
            return;
        this.totalRows=(byte) 0;
        Object object=null;
        this.entries=itemList;
        try {
            for(int i=0;i<this.entries.size();i++) {
                TextLayout textRenderer=(TextLayout) itemList.get(i);
                if(textRenderer!=null&&textRenderer.lines!=null) {
                    if(textRenderer.lines[0]!=null) {
                        if(i==0)
                            textRenderer.setLines
                                ((Font.headerFont.wrap
                                 (textRenderer.lines[0],this.panelHeight-20)),
                                 Monster2.getBaseStyle
                                 (textRenderer.fontId));
                        else
                            textRenderer.setLines
                                ((Font.bodyFont.wrap
                                 (textRenderer.lines[0],this.panelHeight-20)),
                                 Monster2.getAltStyle
                                 (textRenderer.fontId));
                    }
                    this.totalRows
                        +=textRenderer.lines.length;
                    textRenderer.getMaxWidth();
                } else 
                    this.totalRows++;
            }
        } catch (Exception exception) {
            Exception exception1
                =exception;
            exception.printStackTrace();
        }
    }

    /**
     * After this, items must be assigned again before onEnter, which reads its size.
     */
    public static void clears() {
        instance=null;
        names=null;
        items=null;
    }
}
