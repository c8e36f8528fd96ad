/*
 * Dialog command that carries text and numbers and turns a dialog message code into a server
 * packet through PacketSender. For codes 1 to 7 it then marks itself done, closes the dialog and
 * sets GameScreen.difficulty back to 0. render draws nothing.
 */
package game8;

import game.code.main2.MainCanvas;

public final class MenuCommand implements Listener {

   public String text;
   public String description;
   public String hint;
   public Player target;
   public int count;
   public int param;
   public int cost;
   public int level;
   public String label;
   public int menuId;
   public boolean done;


   public MenuCommand(int menuId, int param, String text, String description) {
      this.done = false;
      this.menuId = menuId;
      this.param = param;
      this.text = text;
      this.description = description;
   }

   /**
    * The first argument is discarded and menuId is set to 0. Neither constructor sets cost or
    * count, so they stay 0 unless a caller assigns them.
    */
   public MenuCommand(int ignoredId, int param, String text, String description, int level, Player target, String label, String hint) {
      this.done = false;
      this.menuId = 0;
      this.param = param;
      this.text = text;
      this.description = description;
      this.target = target;
      this.label = label;
      this.hint = hint;
      this.level = level;
   }

   public final void render(ScaledGraphics g, int x, int y, int width, Object data) {}

   /**
    * Code 1 sends text with a byte parsed from data. Codes 2 and 3 only close the dialog. Codes 4
    * and 6 send cost under byte 1 or 2. Codes 5 and 7 send text with short 1 or 0. Any other code
    * does nothing.
    */
   public final void onMessage(int message, Object data) {
      switch(message) {
      case 1:
         try {
            String value = (String)data;
            // Only data "1" or "2" sends. A null or non-String data throws inside the try and is
            // swallowed, and the dialog still closes.
            if(data.equals("1")) {
               PacketSender.getInstance().sendByteString(Byte.parseByte(value), this.text);
            } else if(data.equals("2")) {
               PacketSender.getInstance().sendByteString(Byte.parseByte(value), this.text);
            }
         } catch (Exception ignored) {
            ;
         }

         this.done = true;
         MainCanvas.closeDialog();
         GameScreen.difficulty = 0;
         break;
      case 2:
         this.done = true;
         MainCanvas.closeDialog();
         GameScreen.difficulty = 0;
         break;
      case 3:
         this.done = true;
         MainCanvas.closeDialog();
         GameScreen.difficulty = 0;
         break;
      case 4:
         this.done = true;
         GameScreen.difficulty = 0;
         // cost is narrowed to short, so values outside -32768..32767 wrap.
         PacketSender.getInstance().sendByteShortPair((byte)1, (short)this.cost);
         MainCanvas.closeDialog();
         break;
      case 5:
         PacketSender.getInstance().sendStringShort((byte)2, this.text, (short)1);
         GameScreen.difficulty = 0;
         this.done = true;
         MainCanvas.closeDialog();
         break;
      case 6:
         this.done = true;
         GameScreen.difficulty = 0;
         PacketSender.getInstance().sendByteShortPair((byte)2, (short)this.cost);
         MainCanvas.closeDialog();
         break;
      case 7:
         PacketSender.getInstance().sendStringShort((byte)2, this.text, (short)0);
         GameScreen.difficulty = 0;
         this.done = true;
         MainCanvas.closeDialog();
      }

   }

}
