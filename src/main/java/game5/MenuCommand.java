/*
 * Menu action whose onEvent maps event codes to requests. Code 1 sends a name operation chosen by
 * data, codes 4 and 6 send a flag with amount, codes 5 and 7 send a named request with 1 or 0, and
 * codes 2 and 3 send nothing. Each handled code sets done, resets GameState.state to 0 and closes
 * the overlay, while other codes do nothing. drawEvent draws nothing.
 */
package game5;

import game5.code.main.MainCanvas;

public final class MenuCommand implements EventHandler {

    public MenuCommand(int mode, int value, String _name, String text) {
        this.type = mode;
        this.value = value;
        this.name = _name;
        this.text = text;
    }

    public final void drawEvent(ScaledGraphics g, int x, int y, int width, Object item) {
    }

    public final void onEvent(int event, Object data){
    	
        switch(event) {
        case 1:
            try {
                String choice = (String)data;
                // Only "1" or "2" is parsed, so sendNameOp receives 1 or 2; any other string sends
                // nothing.
                if (data.equals("1")) {
                    PacketSender.getInstance().sendNameOp(Byte.parseByte(choice), this.name);
                } else if (data.equals("2")) {
                    PacketSender.getInstance().sendNameOp(Byte.parseByte(choice), this.name);
                }
            } catch (Exception e) {
            }
			// Any exception in the block above, such as data not being a String, is dropped and
			// the menu still closes.
			this.done = true;
            MainCanvas.closeOverlay();
            GameState.state = 0;
            return;
            
        case 2:
			this.done=true;
            MainCanvas.closeOverlay();
            GameState.state = 0;
			return;
        	
        case 3:
			this.done=true;
			MainCanvas.closeOverlay();
			GameState.state = 0;
            return;
        case 4:
			this.done=true;
            GameState.state = 0;
            // Sends the amount field, not value; amount stays 0 unless a caller sets it.
            PacketSender.getInstance().sendFlag((byte) 1, (short) amount);
            MainCanvas.closeOverlay();
			return;
        case 5:
        	PacketSender.getInstance().sendNamed((byte) 2, this.name, (short)1);
        	GameState.state = 0;
			this.done = true;
			MainCanvas.closeOverlay();
			return;

		case 6:
			this.done = true;
			GameState.state = 0;
			PacketSender.getInstance().sendFlag((byte) 2, (short) amount);
            MainCanvas.closeOverlay();
			return;

        case 7:
        	PacketSender.getInstance().sendNamed((byte) 2, this.name, (short)0);
        	GameState.state = 0;
			this.done = true;
			MainCanvas.closeOverlay();
            break;
        default:
            break;
        }
        
    }
    
    /**
     * Besides the basic fields, this form also stores owner, level, label and extra.
     */
    public MenuCommand(int type, int val, String name2, String string2, int level, Actor2 owner, String label, String extra) {
    	 this.type = 0;
         this.value = val;
         this.name = name2;
         this.text = string2;
         this.owner = owner;
         this.label = label;
         this.extra = extra;
         this.level = level;
    }

	public int type;
    public int value;
    public int value2;
    public String name;
    public String text;
    public boolean done = false;
	public int amount;
	
	public Actor2 owner;
	public int level;
	public String label;
	public String extra;
}
