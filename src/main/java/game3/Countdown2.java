/*
 * Holds a timed label for a HUD slot and draws it either as plain text or beside an icon taken
 * from DataCache. In mode 1, expiresAt is an absolute millisecond deadline: draw shows the
 * remaining seconds through formatTime, and tick raises expired once the deadline passes. In mode
 * 0 the label is drawn without a timer and tick never sets expired.
 */
package game3;

public final class Countdown2 {
   /**
    * In mode 0 this holds the raw duration value rather than a deadline.
    */
   long expiresAt;
   public String label;
   public boolean expired;
   public short slot;
   public short iconIndex;
   private byte mode;

   public Countdown2(short slot, short iconIndex, long duration, String label, byte mode) {
      // The deadline is now plus duration seconds; mode 0 then overwrites it with the raw
      // duration.
      this.expiresAt = System.currentTimeMillis() + duration * 1000L;
      this.label = label;
      this.slot = slot;
      this.iconIndex = iconIndex;
      this.mode = mode;
      if(this.mode == 0) {
         this.expiresAt = duration;
      }

   }

   public final void draw(ScaledGraphics g, int drawX, int drawY) {
      int remaining;
      CachedImage icon;
      if(this.iconIndex == -1) {
         if(this.mode != 1) {
            Font.shadow.drawString(g, this.label, drawX + 1, drawY + 1, 1, false);
            Font.text.drawString(g, this.label, drawX, drawY, 1, false);
         } else {
            // Whole seconds left; the text-only timer disappears at 0 or below. With 90.5 s left
            // this gives 90, shown as "label : 1:30".
            remaining = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
            if(remaining > 0) {
               Font.shadow.drawString(g, new StringBuffer(String.valueOf(this.label)).append(" : ").append(formatTime(remaining)).toString(), drawX - 5, drawY + 1, 1, false);
               Font.text.drawString(g, new StringBuffer(String.valueOf(this.label)).append(" : ").append(formatTime(remaining)).toString(), drawX - 4, drawY, 1, false);
            }
         }
      } else if((icon = DataCache.getIcon((short)(this.iconIndex + MathUtil.iconOffset))) != null && icon.image != null) {
         if(this.mode == 0) {
            remaining = Font.shadow.stringWidth(new StringBuffer(String.valueOf(this.label)).append(" : ").toString());
            // The icon sits left of drawX by the label-plus-separator width and twice the image
            // width, a quarter of the image height down. The label is drawn just right of the
            // icon, with its shadow offset 1 px.
            g.drawImage(icon.image, drawX - remaining - (icon.image.getWidth() << 1), drawY + ScaledGraphics.imageHeight(icon.image) / 4, 0);
            Font.shadow.drawString(g, this.label, drawX - remaining - (icon.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(icon.image), drawY + 1 + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
            Font.text.drawString(g, this.label, drawX - remaining - (icon.image.getWidth() << 1) + ScaledGraphics.imageWidth(icon.image), drawY + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
         } else if(this.mode == 1) {
            // Unlike the text-only case, the icon timer is drawn even when the remaining time is
            // zero or negative.
            remaining = (int)((this.expiresAt - System.currentTimeMillis()) / 1000L);
            int textWidth = Font.shadow.stringWidth(new StringBuffer(String.valueOf(formatTime(remaining))).append(":").toString());
            g.drawImage(icon.image, drawX - textWidth - (icon.image.getWidth() << 1), drawY + ScaledGraphics.imageHeight(icon.image) / 4, 0);
            Font.shadow.drawString(g, new StringBuffer(" : ").append(formatTime(remaining)).toString(), drawX - textWidth - (icon.image.getWidth() << 1) + 1 + ScaledGraphics.imageWidth(icon.image), drawY + 1 + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
            Font.text.drawString(g, new StringBuffer(" : ").append(formatTime(remaining)).toString(), drawX - textWidth - (icon.image.getWidth() << 1) + ScaledGraphics.imageWidth(icon.image), drawY + ScaledGraphics.imageHeight(icon.image) / 4, 0, false);
         }
      }

   }

   public final void tick() {
      if(this.mode == 1 && System.currentTimeMillis() - this.expiresAt >= 0L) {
         this.expired = true;
      }

   }

   /**
    * Returns hours:minutes when at least an hour is left (seconds are dropped), minutes:seconds
    * when at least a minute is left, otherwise bare seconds, with no zero padding. 3725 gives
    * "1:2", 125 gives "2:5", 45 gives "45" and -5 gives "0:-5".
    */
   private static String formatTime(int time) {
      int seconds = time % 60;
      time /= 60;
      int minutes = time % 60;
      time /= 60;
      return time > 0?new StringBuffer(String.valueOf(time)).append(":").append(minutes).toString():(minutes > 0?new StringBuffer(String.valueOf(minutes)).append(":").append(seconds).toString():(seconds < 0?new StringBuffer("0:").append(seconds).toString():new StringBuffer(String.valueOf(seconds)).toString()));
   }
}
