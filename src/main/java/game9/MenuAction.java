/*
 * Menu callback whose notify turns a chosen action code into an optional network message through
 * NetSender, then marks itself done, zeroes GameScreen.attackCharges and returns to the previous
 * screen via GameMain.restoreScreen. Codes 4 and 6 send amount, codes 5 and 7 send text, code 1
 * sends text tagged with a byte parsed from the data, and codes 2 and 3 just close; any other code
 * does nothing.
 */
package game9;

public final class MenuAction implements game9.Callback {
   public int id;
   public int value;
   public int count;
   /**
    * Sent as a short by codes 4 and 6, so only its low 16 bits go out: 70000 is sent as 4464.
    */
   public int amount;
   public int level;
   public String text;
   public String argument;
   public game9.Monster2 monster;
   public String title;
   public String hint;
   /**
    * Set once a handled action code has run.
    */
   public boolean done = false;

   public MenuAction(int id, int value, String text, String argument) {
      this.id = id;
      this.value = value;
      this.text = text;
      this.argument = argument;
   }

   /**
    * The extra arguments fill level, monster, title and hint; count and amount stay at 0.
    */
   public MenuAction(int id, int value, String text, String argument, int level, game9.Monster2 monster, String title, String hint) {
      this.id = 0;
      this.value = value;
      this.text = text;
      this.argument = argument;
      this.monster = monster;
      this.title = title;
      this.hint = hint;
      this.level = level;
   }

   @Override
   public final void paint(game9.ScaledGraphics g, int x, int y, int width, Object data) {
   }

   @Override
   public final void notify(int action, Object data) {
      switch (action) {
         case 1:
            try {
               // data must be a String holding a decimal byte; a cast or parse failure is
               // swallowed and nothing is sent, but the screen still closes below.
               Byte code = Byte.parseByte((String)data);
               if (data.equals("1")) {
                  game9.NetSender.getInstance().sendByteString(code, this.text);
               } else if (data.equals("2")) {
                  game9.NetSender.getInstance().sendByteString(code, this.text);
               }
            } catch (Exception e) {
            }

            this.done = true;
            game9.code.main.GameMain.restoreScreen();
            game9.GameScreen.attackCharges = 0;
            break;
         case 2:
            this.done = true;
            game9.code.main.GameMain.restoreScreen();
            game9.GameScreen.attackCharges = 0;
            break;
         case 3:
            this.done = true;
            game9.code.main.GameMain.restoreScreen();
            game9.GameScreen.attackCharges = 0;
            break;
         case 4:
            this.done = true;
            game9.GameScreen.attackCharges = 0;
            game9.NetSender.getInstance().sendByteShort54((byte)1, (short)this.amount);
            game9.code.main.GameMain.restoreScreen();
            break;
         case 5:
            game9.NetSender.getInstance().sendStringShort((byte)2, this.text, (short)1);
            game9.GameScreen.attackCharges = 0;
            this.done = true;
            game9.code.main.GameMain.restoreScreen();
            break;
         case 6:
            this.done = true;
            game9.GameScreen.attackCharges = 0;
            game9.NetSender.getInstance().sendByteShort54((byte)2, (short)this.amount);
            game9.code.main.GameMain.restoreScreen();
            break;
         case 7:
            game9.NetSender.getInstance().sendStringShort((byte)2, this.text, (short)0);
            game9.GameScreen.attackCharges = 0;
            this.done = true;
            game9.code.main.GameMain.restoreScreen();
      }
   }
}
