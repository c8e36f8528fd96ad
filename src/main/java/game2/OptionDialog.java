/*
 * Modal dialog with two layouts. show builds a single text field under a title, with an OK button.
 * setup builds a titled form with one labelled input field per text, and the form scrolls when it
 * has more than three fields. Every frame, reset handles focus, keys and pointer input, and draw
 * paints the active layout. Button commands arrive at handle, which either closes the dialog or
 * sends all field texts as one message and then closes it.
 */
package game2;

import game2.code.main.GameMain;

public final class OptionDialog extends BaseScreen {

	public Bubble header ;
	private String title ;
	private Button okButton ;
	private boolean textMode ;
	private int dialogWidth ;
	private int dialogHeight ;
	private int dialogX ;
	private int dialogY ;
	private int titleOffset ;
	private int itemOffset ;
	private int labelWidth ;
	private int rowStep ;
	private boolean scrollable ;
	private boolean listMode ;
	private short paramA ;
	private short paramB ;
	private DragScroller scroller ;
	private String iconName ;
	private Bubble [] items ;
	private String[] itemTexts ;
	private Button messageButton ;
	private Button cancelButton ;
	private byte selectedIndex ;
	
	public OptionDialog()
	{
		super() ;
		textMode = false ;
		scroller = new DragScroller() ;
		header = new Bubble() ;
		// The header field lies 76 px above the screen bottom. That places it inside the 69 px
		// panel that single-field mode draws from 110 px above the bottom.
		header.height = 25 ;
		header.y = GameMain.screenHeight - 76 ;
		header.focused = true ;
	}
	
	/**
	 * Switches to single-field mode. The passed button becomes the focused OK button, and keypad
	 * devices also get a close soft key.
	 */
	public final void show(String text, Button chatButton, int messageId, boolean flag)
	{
		textMode = true ;
		leftButton = null ;
		header.setText("") ;
		header.setInputMode(1) ;
		title = text ;
		okButton = chatButton ;
		okButton.label = "OK" ;
		if (!GameMain.touchMode)
		{
			leftButton = new Button ("Đóng", this, 0) ;
		}
		focusButton = okButton ;
		focusY = header.inputMode ;
		listMode = false ;
		// The width fits the title plus 100 px. A title wider than the screen is built up one
		// character at a time until it reaches screenWidth - 50. It then ends in "..." and the
		// width becomes its text width plus 30.
		dialogWidth = TextRenderer2.instance.getWidth(title) + 100 ;
		if (dialogWidth > GameMain.screenWidth)
		{
			String truncated = "" ;
			for (int index = 0; index < title.length() - 1; index++)
			{
				truncated = new StringBuffer(String.valueOf(truncated)).append(title.substring(index, index + 1)).toString() ;
				if (TextRenderer2.instance.getWidth(truncated) >= GameMain.screenWidth - 50)
				{
					title = new StringBuffer(String.valueOf(truncated)).append("...").toString() ;
					dialogWidth = TextRenderer2.instance.getWidth(title) + 30 ;
					break ;
				}
			}
		} else if (!textMode) {
			dialogWidth = GameMain.screenWidth - 30 ;
		}
		if (header != null)
		{
			header.y = GameMain.screenHeight - 76 ;
			header.focused = true ;
			// The width is at least 110, and the field is 40 px narrower and centred. For example,
			// a 60 px title gives a width of 160 and a 120 px field.
			if (dialogWidth < 110)
			{
				dialogWidth = 110 ;
			}
			header.width = dialogWidth - 40 ;
			header.x = GameMain.centerX - header.width / 2 ;
		}
		refresh() ;
	}
	
	/**
	 * Switches to list mode with one field per entry of texts. Each field takes its input mode
	 * from itemKinds at the same index, so itemKinds needs at least texts.length entries. paramA
	 * and paramB are kept for the submit message, and iconName becomes the title.
	 */
	public final void setup(String[] texts, String messageText, byte[] itemKinds, boolean flag, int paramA, int paramB, String iconName, String extra)
	{
		header = null ;
		items = null ;
		this.iconName = iconName ;
		this.paramA = (short) paramA ;
		this.paramB = (short) paramB ;
		textMode = false ;
		itemOffset = 15 ;
		if (GameMain.touchMode)
		{
			titleOffset = Button.height + 5 ;
		}
		dialogWidth = GameMain.screenWidth - 30 ;
		if (dialogWidth > 140)
		{
			dialogWidth = 140 ;
		}
		// The width ends as 170 px whatever the clamp above produced, and the scrollable branch
		// sets it to 170 again.
		dialogWidth = 170 ;
		itemTexts = texts ;
		items = new Bubble [texts.length] ;
		if (items.length > 3)
		{
			scrollable = true ;
		}
		listMode = true ;
		if (scrollable)
		{
			dialogWidth = GameMain.screenWidth / 4 * 3 ;
			// The height is four fifths of the screen, held between 210 and 280. A 320 px screen
			// gives 64 << 2 = 256.
			dialogHeight = GameMain.screenHeight / 5 << 2 ;
			dialogWidth = GameMain.screenWidth - 30 ;
			if (dialogWidth > 140)
			{
				dialogWidth = 140 ;
			}
			if (dialogHeight < 210)
			{
				dialogHeight = 210 ;
			} else if (dialogHeight > 280) {
				dialogHeight = 280 ;
			}
			if (dialogHeight < 210)
			{
				dialogHeight = 210 ;
			} else if (dialogHeight > 280) {
				dialogHeight = 280 ;
			}
			dialogWidth = 170 ;
			dialogX = GameMain.screenWidth / 2 - dialogWidth / 2 ;
			dialogY = GameMain.screenHeight / 2 - dialogHeight / 2 ;
			// The top edge stays at least 20 px down, except in compact layout, where the panel
			// starts at the very top.
			if (dialogY < 20)
			{
				dialogY = 20 ;
			}
			if (GameMain.compactLayout)
			{
				dialogY = 0 ;
			}
		} else {
			// Without scrolling, the panel grows per row. Each row is a field height plus 18 on
			// touch screens, or plus 25 on keypads. The top margin and the touch title offset are
			// added, and the panel is raised by half a button height.
			int rowHeight = Bubble.defaultHeight() + (GameMain.touchMode ? 18 : 25) ;
			dialogHeight = rowHeight * texts.length + GameMain.topMargin ;
			dialogHeight += titleOffset ;
			dialogX = GameMain.centerX - dialogWidth / 2 ;
			dialogY = GameMain.screenHeight / 2 - dialogHeight / 2 - Button.height / 2 ;
		}
		for (int index = 0; index < items.length; index++) {
			// Rows are placed one field height plus 18 apart, below the 15 px title gap and the
			// top margin.
			items [index] = new Bubble (dialogX + 10, dialogY + 8 + (Bubble.defaultHeight() + 18) * index + itemOffset + GameMain.topMargin, dialogWidth - 20, Screen.barY + (GameMain.touchMode ? 8 : 2)) ;
			items [index].setText("") ;
			items [index].setInputMode(itemKinds[index]) ;
		}
		// Command 1 submits and command 0 cancels. Touch screens put both buttons just under the
		// panel, left and right. Keypads focus submit and use cancel as the left soft key.
		messageButton = new Button (messageText, this, 1) ;
		if (GameMain.touchMode) {
			messageButton.setPosition(dialogX, dialogY + dialogHeight + 2) ;
		} else {
			focusButton = messageButton ;
		}
		cancelButton = new Button ("", this, 0) ;
		if (GameMain.touchMode) {
			cancelButton.label = Strings.cancelText ;
			cancelButton.setPosition(dialogX + dialogWidth - Button.width, dialogY + dialogHeight + 2) ;
		} else {
			cancelButton.placeAt(0, GameMain.screenHeight - 20) ;
		}
		selectedIndex = 0 ;
		labelWidth = TextRenderer.normalFont.getWidth(iconName) ;
		// rowStep is the scroller's row pitch: 50 on touch screens and 40 on keypads, where the
		// first field also starts focused.
		rowStep = 50 ;
		if (!GameMain.touchMode) {
			rowStep = 40 ;
			leftButton = cancelButton ;
			leftButton.label = Strings.cancelText ;
			items [selectedIndex].setFocused(true) ;
			focusY = items [selectedIndex].inputMode ;
		}
	}
	
	@Override public final void draw(ScaledGraphics out)
	{
		if (!listMode)
		{
			GameMain.resetClip(out) ;
			MathUtil.drawPanel(out, GameMain.centerX - dialogWidth / 2, GameMain.screenHeight - 110, dialogWidth, 69, 60, 60, GameScreen2.backgroundImages[2], true) ;
			TextRenderer2.instance.drawString(out, title, GameMain.centerX, GameMain.screenHeight - 100, 2, false) ;
			header.draw(out) ;
			super.draw(out) ;
		} else {
			MathUtil.drawPanel(out, dialogX, dialogY, dialogWidth, dialogHeight, 60, 60, GameScreen2.backgroundImages[0], false) ;
			MathUtil.drawTitle(out, dialogX + dialogWidth / 2, dialogY + 15, TextRenderer.normalFont, iconName) ;
			if (!scrollable) {
				for (int i = 0; i < items.length; i++) {
					items[i].draw(out) ;
				}
			} else {
				GameMain.resetClip(out) ;
				// A long list goes through the scroller, which uses the panel minus a 30 px band
				// at the top and the bottom. The clip is reset before and after.
				scroller.configure(items.length, rowStep, dialogX, dialogY + 30, dialogWidth, dialogHeight - 60, true, 1) ;
				scroller.drawFrame(out, dialogX, dialogY + 30, dialogWidth, dialogHeight - 60) ;
				GameMain.resetClip(out) ;
			}
			if (GameMain.touchMode)
			{
				messageButton.draw(out) ;
				cancelButton.draw(out) ;
			} else {
				super.draw(out) ;
			}
			for (int i = 0; i < items.length; i++) {
				// Each field's label is centred 12 px above it, followed by the field's own text.
				GameScreen2.drawShadowedText(out, itemTexts [i], items [i].x + items [i].width / 2, items [i].y - 12, 2, TextRenderer.normalFont, true) ;
				items [i].drawText(out, true) ;
			}
		}
	}
	
	/**
	 * The key goes to the active field: the header in single mode, or the selected row in list
	 * mode. A key the field consumes also clears key state 5.
	 */
	@Override public final void setMode(int key) {
		if (!listMode) {
			boolean handled = header.keyPressed(key) ;
			if (handled) {
				GameMain.keyStates [5] = false ;
			}
		} else {
			boolean handled = items [selectedIndex].keyPressed(key) ;
			if (handled) {
				GameMain.keyStates [5] = false ;
			}
		}
	}
	
	@Override public final void handleInput() {
	}
	
	@Override public final void reset() {
		if (!listMode) {
			header.update() ;
		} else {
			if (GameMain.touchMode)
			{
				if (isPressed(cancelButton)) {
					GameMain.pointerUp [0] = false ;
					if (cancelButton != null) {
						cancelButton.perform() ;
					}
				}
				if (isPressed(messageButton)) {
					GameMain.pointerUp [0] = false ;
					if (messageButton != null) {
						messageButton.perform() ;
					}
				}
			}
			scroller.processInput() ;
			// While the scroller holds a selection, a press inside the list area opens that row's
			// editor and consumes the press.
			if (scroller.selected != -1 && scrollable) {
				selectedIndex = (byte) scroller.selected ;
				if (GameMain.pointerDown [0] && GameMain.isPointerInRect(dialogX, dialogY + 30, dialogWidth, dialogHeight - 60, 0)) {
					items [scroller.selected].openEditor() ;
					GameMain.pointerDown [0] = false ;
				}
			}
			// Keys 2 and 8 move the selection up and down with wrap-around; with 5 rows, moving up
			// from 0 gives 4. The scroller centres on selectedIndex * rowStep, so row 3 at pitch
			// 50 gives 150.
			if (GameMain.isKeyPressed(2)) {
				selectedIndex -- ;
				if (selectedIndex < 0) {
					selectedIndex = (byte) (items.length - 1) ;
				}
				scroller.centerOn(selectedIndex * rowStep) ;
				focusY = items [selectedIndex].inputMode ;
			}
			if (GameMain.isKeyPressed(8)) {
				selectedIndex ++ ;
				if (selectedIndex > items.length - 1) {
					selectedIndex = 0 ;
				}
				scroller.centerOn(selectedIndex * rowStep) ;
				focusY = items [selectedIndex].inputMode ;
			}
			// When the list scrolls, or on keypads, only the selected row is focused and updated.
			// On a touch screen with a short list, every row updates itself, and the selection
			// follows the last row that reports focus.
			if (scrollable || !GameMain.touchMode) {
				for (int i = 0; i < items.length; i++) {
					if (i == selectedIndex) {
						items [i].focused = true ;
						items [i].update() ;
					} else {
						items [i].focused = false ;
					}
				}
			}
			if (!scrollable && GameMain.touchMode) {
				for (int i = 0; i < items.length; i++) {
					items [i].update() ;
					if (items [i].focused) {
						selectedIndex = (byte) i ;
					}
				}
			}
			scroller.animate() ;
			if (!GameMain.touchMode) {
				super.reset() ;
			}
		}
		if (!listMode) {
			super.reset() ;
			if (GameMain.touchMode && GameMain.pointerDown[0]) {
				// inBounds is true when the press lies outside the panel, so a touch outside it
				// closes the dialog.
				boolean inBounds = !GameMain.isPointerInRect(GameMain.centerX - dialogWidth / 2, GameMain.screenHeight - 110, dialogWidth, 69, 0) ;
				if (inBounds) {
					GameMain.closeDialog();
					GameMain.pointerDown [0] = false ;
				}
			}
		}
	}
	
	@Override public final void paint(ScaledGraphics out, int x, int y, int width, Object extra)
	{
	}
	
	/**
	 * Command 1 collects every field's text and writes a message of type -31 containing paramB and
	 * paramA as shorts, the count as a byte, and then each text as UTF. Any exception while
	 * writing or sending is swallowed, and the dialog closes either way. Command 0 only closes the
	 * dialog.
	 */
	@Override public final void handle(int commandId, Object item) {
		switch (commandId) {
			case 1 :
			{
				String[] texts = new String [items.length] ;
				for (int index = 0; index < texts.length; index++) {
					texts [index] = "" ;
					if (items [index].getText().length() > 0) {
						texts [index] = items [index].getText();
					}
				}
				// Send the entered texts to the server
				PacketSender sender = PacketSender.getInstance() ;
				StreamBuffer message = PacketSender.createMessage((byte) -31) ;
				try {
					message.getStream().writeShort(paramB) ;
					message.getStream().writeShort(paramA) ;
					byte count = (byte) texts.length ;
					message.getStream().writeByte(count) ;
					for (int index = 0; index < count; index++) {
						message.getStream().writeUTF(texts [index]) ;
					}
					sender.connection.send(message) ;
					message.release() ;
				} catch (Exception e) {
				}
				GameMain.closeDialog() ;
				break ;
			}

			case 0 :
			{
				GameMain.closeDialog() ;
				break ;
			}

		}
	}
}
