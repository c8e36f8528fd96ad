/*
 * Draws one buff entry as a label, an icon or a countdown. In mode 1 the constructor turns
 * duration seconds into an absolute expiry time, draw shows the remaining time through formatTime,
 * and tick sets expired once that time passes. In mode 0 duration is stored unchanged and no time
 * is shown. An iconId of -1 selects text-only drawing; otherwise the icon is looked up in
 * EffectCache, and nothing is drawn until it is loaded.
 */
package game6;

public final class TimedBuff {

   /**
    * Absolute expiry in milliseconds for mode 1; the raw duration for mode 0.
    */
   long expireTime;
   public String label;
   public boolean expired;
   public short x;
   public short iconId;
   private byte mode;


   public TimedBuff(short x, short iconId, long duration, String label, byte mode) {
      this.expireTime = System.currentTimeMillis() + duration * 1000L;
      this.label = label;
      this.x = x;
      this.iconId = iconId;
      this.mode = mode;
      if(this.mode == 0) {
         this.expireTime = duration;
      }

   }

   public final void draw(ScaledGraphics graphics, int drawX, int drawY) {
      if(this.iconId == -1) {
         // Text-only entries outside mode 1 draw the label with a shadow copy 1 px down and right.
         if(this.mode != 1) {
            Fonts.shadowFont.drawString(graphics, this.label, drawX + 1, drawY + 1, 1, false);
            Fonts.textFont.drawString(graphics, this.label, drawX, drawY, 1, false);
            return;
         }

         int remaining;
         // A mode 1 text entry shows the label, a colon and the time only while whole seconds
         // remain.
         if((remaining = (int)((this.expireTime - System.currentTimeMillis()) / 1000L)) > 0) {
            Fonts.shadowFont.drawString(graphics, new StringBuffer(String.valueOf(this.label)).append(" : ").append(formatTime(remaining)).toString(), drawX - 5, drawY + 1, 1, false);
            Fonts.textFont.drawString(graphics, new StringBuffer(String.valueOf(this.label)).append(" : ").append(formatTime(remaining)).toString(), drawX - 4, drawY, 1, false);
            return;
         }
      } else {
         TimedImage icon;
         // Icon ids are shifted by Util.iconIdOffset before the cache lookup.
         if((icon = EffectCache.find((short)(this.iconId + Util.iconIdOffset))) != null && icon.image != null) {
            if(this.mode == 0) {
               int labelWidth = Fonts.shadowFont.stringWidth(new StringBuffer(String.valueOf(this.label)).append(" : ").toString());
               // The icon is placed left of drawX by the text width plus twice its own width and
               // lowered by a quarter of its height; the text starts right after the icon.
               graphics.drawImage(icon.image, drawX - labelWidth - (icon.image.getWidth() << 1), drawY + ScaledGraphics.getImageHeight(icon.image) / 4, 0);
               Fonts.shadowFont.drawString(graphics, this.label, drawX - labelWidth - (icon.image.getWidth() << 1) + 1 + ScaledGraphics.getImageWidth(icon.image), drawY + 1 + ScaledGraphics.getImageHeight(icon.image) / 4, 0, false);
               Fonts.textFont.drawString(graphics, this.label, drawX - labelWidth - (icon.image.getWidth() << 1) + ScaledGraphics.getImageWidth(icon.image), drawY + ScaledGraphics.getImageHeight(icon.image) / 4, 0, false);
            } else if(this.mode == 1) {
               int remaining = (int)((this.expireTime - System.currentTimeMillis()) / 1000L);
               int timeWidth = Fonts.shadowFont.stringWidth(new StringBuffer(String.valueOf(formatTime(remaining))).append(":").toString());
               graphics.drawImage(icon.image, drawX - timeWidth - (icon.image.getWidth() << 1), drawY + ScaledGraphics.getImageHeight(icon.image) / 4, 0);
               Fonts.shadowFont.drawString(graphics, new StringBuffer(" : ").append(formatTime(remaining)).toString(), drawX - timeWidth - (icon.image.getWidth() << 1) + 1 + ScaledGraphics.getImageWidth(icon.image), drawY + 1 + ScaledGraphics.getImageHeight(icon.image) / 4, 0, false);
               Fonts.textFont.drawString(graphics, new StringBuffer(" : ").append(formatTime(remaining)).toString(), drawX - timeWidth - (icon.image.getWidth() << 1) + ScaledGraphics.getImageWidth(icon.image), drawY + ScaledGraphics.getImageHeight(icon.image) / 4, 0, false);
            }
         }
      }

   }

   public final void tick() {
      // Only mode 1 entries ever expire.
      if(this.mode == 1 && System.currentTimeMillis() - this.expireTime >= 0L) {
         this.expired = true;
      }

   }

   /**
    * Formats seconds without zero padding as hours:minutes, minutes:seconds or plain seconds; 3725
    * is 1 hour 2 minutes, giving 1:2, 125 gives 2:5 and 42 gives 42.
    */
   private static String formatTime(int totalSeconds) {
      int seconds = totalSeconds % 60;
      int totalMinutes = totalSeconds / 60;
      int minutes = totalMinutes % 60;
      int hours;
      if((hours = totalMinutes / 60) > 0) {
         return new StringBuffer(String.valueOf(hours)).append(":").append(minutes).toString();
      } else if(minutes > 0) {
         return new StringBuffer(String.valueOf(minutes)).append(":").append(seconds).toString();
      } else {
         return seconds < 0?new StringBuffer("0:").append(seconds).toString():new StringBuffer(String.valueOf(seconds)).toString();
      }
   }

}
