package game6;

public final class FloatingText2 {
   private String text;
   private int x;
   private int y;
   private int style;
   /**
    * Resting y: the start y minus offset minus 30.
    */
   private int floor;
   private int fallSpeed;
   /**
    * Number of update calls that end pinned at the floor before finished is set; starts at 8.
    */
   private int bounces;
   public boolean finished;
   private boolean centered;

   public FloatingText2(String text, int x, int y, int style, boolean centered, int offset) {
      this.x = x;
      this.text = text;
      this.style = style;
      this.y = y;
      this.centered = centered;
      this.floor = y - offset - 30;
      this.bounces = 8;
      this.fallSpeed = 2;
   }

   public final void draw(ScaledGraphics g) {
      // Styles 0-5 pick a numbered font, shadowed when centered. Styles 6 and 7 use the label and
      // small fonts, 8-11 draw a bubble image at anchor 3, and any other style draws nothing.
      switch(this.style) {
      case 0:
         if(this.centered) {
            GameScreen.drawShadowedText(g, this.text, this.x, this.y, 2, Font.shadowFont0);
         } else {
            Font.font0.drawText(g, this.text, this.x, this.y, 2, false);
         }
         break;
      case 1:
         if(this.centered) {
            GameScreen.drawShadowedText(g, this.text, this.x, this.y, 2, Font.shadowFont1);
         } else {
            Font.font1.drawText(g, this.text, this.x, this.y, 2, false);
         }
         break;
      case 2:
         if(this.centered) {
            GameScreen.drawShadowedText(g, this.text, this.x, this.y, 2, Font.shadowFont2);
         } else {
            Font.font2.drawText(g, this.text, this.x, this.y, 2, false);
         }
         break;
      case 3:
         if(this.centered) {
            GameScreen.drawShadowedText(g, this.text, this.x, this.y, 2, Font.shadowFont3);
         } else {
            Font.font3.drawText(g, this.text, this.x, this.y, 2, false);
         }
         break;
      case 4:
         if(this.centered) {
            GameScreen.drawShadowedText(g, this.text, this.x, this.y, 2, Font.shadowFont4);
         } else {
            Font.font4.drawText(g, this.text, this.x, this.y, 2, false);
         }
         break;
      case 5:
         if(this.centered) {
            GameScreen.drawShadowedText(g, this.text, this.x, this.y, 2, Font.shadowFont5);
         } else {
            Font.font5.drawText(g, this.text, this.x, this.y, 2, false);
         }
         break;
      case 6:
         TextRenderer.labelFont.drawText(g, this.text, this.x, this.y, 2, false);
         break;
      case 7:
         TextRenderer.smallFont.drawText(g, this.text, this.x, this.y, 2, false);
         break;
      case 8:
         g.drawImage(GameScreen.bubbleImages[0], this.x, this.y, 3);
         break;
      case 9:
         g.drawImage(GameScreen.bubbleImages[1], this.x, this.y, 3);
         break;
      case 10:
         g.drawImage(GameScreen.bubbleImages[2], this.x, this.y, 3);
         break;
      case 11:
         g.drawImage(GameScreen.bubbleImages[3], this.x, this.y, 3);
      }

   }

   public final void update() {
      // rise faster each tick until reaching the floor line, then linger a few ticks
      this.fallSpeed += 2;
      this.y -= this.fallSpeed;
      // The pin happens when the next step would reach the floor. From y 100 with offset 0 (floor
      // 70), speeds 4, 6, 8, 10 give y 96, 90, 82, 72, and 72 - 10 <= 70 pins y at 70. Each later
      // call overshoots and is pinned again, so the eighth pin sets finished.
      if(this.y - this.fallSpeed <= this.floor) {
         this.y = this.floor;
         --this.bounces;
      }

      if(this.bounces <= 0) {
         this.finished = true;
      }

   }
}
