/*
 * Places an item icon on a grid of 16-pixel cells and draws it. The constructor stores the cell's
 * column and row as bytes and may swap the item id for another taken from PacketHandler.memberIds.
 * Drawing and the horizontal visibility test both look up an IconOffset in the shared static
 * imageTable, keyed by the decimal string of itemId + MathUtil.idBase. The same sum selects the
 * image in ImageCache. hasMarker checks whether the slot's cell index is a key in one of three
 * Settings tables.
 */
package game10;

public final class ActionSlot
{
      public byte column;
      public byte row;
      /**
       * Created by cinitclone in the static initializer and set to null by clears; it must be
       * non-null whenever draw or isVisibleAt runs.
       */
      public static ObjectTable imageTable;
      private short itemId;

      public ActionSlot(int col, int y, int itemId)
      {
            this.column = (byte)col;
            this.row = (byte)y;
            if (PacketHandler.memberIds != null)
            {
                  // The scan starts at index 2, and a match stores memberIds[1] instead; e.g.
                  // memberIds {a, 7, 12, 15} with itemId 15 stores 7.
                  for (int i = 2; i < PacketHandler.memberIds.length; ++i)
                        if (itemId == PacketHandler.memberIds[i])
                        {
                              itemId = PacketHandler.memberIds[1];
                              break;
                        }
            }
            // Narrowed to a short, so ids above 32767 wrap to negative values.
            this.itemId = (short)itemId;
      }

      public ActionSlot()
      {
      }

      private int getWidth()
      {
            ImageHolder item;
            item = ImageCache.load((short)(this.itemId + MathUtil.idBase));
            // An id with no cached image counts as width 0.
            return item == null ? 0 : item.getWidth();
      }

      public final boolean hasMarker(int type)
      {
            // Returns false while GameFlags.enabled is off, or when type is not 1, 2 or 3.
            if (GameFlags.enabled)
            {
                  ObjectTable source = null;
                  if (type == 1)source = Settings.itemTable;
                  else if (type == 2)source = Settings.skillTable;
                  else if (type == 3) source = Settings.monsterTable;
                  if (source != null)
                  {
                        // The key is the linear cell index as a decimal string; e.g. row 2, column
                        // 3, stride 10 gives "23".
                        String key = String.valueOf(this.row * Settings.stride + this.column);
                        if (source.get(key) != null) return true;
                  }
            }
            return false;
      }

      public final void draw(ScaledGraphics g)
      {
            // Slots holding any of these item ids are never drawn.
            if (this.itemId == 348 || this.itemId == 349 || this.itemId == 400 || this.itemId == 402 ||this.itemId == 403 || this.itemId == 486) return;
            IconOffset io = (IconOffset)imageTable.get(String.valueOf(this.itemId + MathUtil.idBase));
            // Shifting by 4 multiplies by 16, so column 3 starts at x 48 before the offset is
            // added.
            int drawX = this.column << 4;
            int drawY = this.row << 4;
            if (io != null)
            {
                  drawX += io.offsetX;
                  drawY += io.offsetY;
            }
            // Without an IconOffset entry the slot draws nothing.
            if (io != null)
            {
                  short id = this.itemId;
                  int x = drawX;
                  int y = drawY;
                  ScaledGraphics graphics = g;
                  ImageHolder icon = ImageCache.load((short)(id + MathUtil.idBase));
                  try
                  {
                        if (icon == null || icon.image == null) return;
                        if (GameScreen.isPointVisible(x, y, ScaledGraphics.imageWidth(icon.image), ScaledGraphics.imageHeight(icon.image)))
                              graphics.drawImage(icon.image, x, y, 0);
                        // The largest icon size is recorded even when the icon is off screen.
                        MathUtil.maxIconHeight = icon.image.getHeight() > MathUtil.maxIconHeight ? icon.image.getHeight() : MathUtil.maxIconHeight;
                        MathUtil.maxIconWidth = icon.image.getWidth() > MathUtil.maxIconWidth ? icon.image.getWidth() : MathUtil.maxIconWidth;
                  }
                  catch (Exception e)
                  {
                        // A failure while drawing is printed and does not propagate.
                        e.printStackTrace();
                  }
            }
      }

      public final boolean isVisibleAt(int cameraX)
      {
            IconOffset io = (IconOffset)imageTable.get(String.valueOf(this.itemId + MathUtil.idBase));
            int drawX = this.column << 4;
            drawX += io != null ? io.offsetX : (short)0;
            // Visible when drawX lies within cameraX - w to cameraX + screenWidth + w; e.g. w 20,
            // camera 100, screen 240: 79 is hidden, 80 and 360 are shown, 361 is hidden.
            if (drawX < cameraX - this.getWidth()) return false;
            if (drawX - this.getWidth() > cameraX + GameMain.screenWidth) return false;
            else return true;
      }

      public static void clears()
      {
            imageTable = null;
      }

      public static void cinitclone()
      {
            imageTable = new ObjectTable();
      }

      static
      {
          Static.regClass(57);
          cinitclone();
      }
}
