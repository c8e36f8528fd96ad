package game10;

public final class TileCell {
  public short tileX;
  public short tileY;
  public short tileIndex = 0;

  public final void draw(ScaledGraphics g) {
    // the tileset is 16 tiles wide, each tile 16x16
    int column = this.tileIndex % 16;
    int row = this.tileIndex / 16;
    g.drawRegion(MathUtil.tileset, column << 4, row << 4, 16, 16, 0, this.tileX << 4, this.tileY << 4, 0);
  }
}
