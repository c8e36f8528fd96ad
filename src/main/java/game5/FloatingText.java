/*
 * Shows a short text or icon that climbs from its start point, comes to rest at a fixed height and
 * stays there a few more calls before setting finished. The constructor fixes the resting line,
 * advance() moves it once per call and counts down life only while it rests, and draw() picks the
 * font or icon from the style code.
 */
package game5;

public final class FloatingText
{
  private int x;
  private int y;
  private int style;
  public boolean finished;
  private String text;
  private int speed;
  private int life;
  private int floorY;
  private boolean centered;

  public FloatingText(String content, int xPos, int yPos, int fontStyle, boolean center, int lineOffset)
  {
    this.x = xPos;
    this.text = content;
    this.style = fontStyle;
    this.y = yPos;
    this.centered = center;
    // The resting line is 30 pixels plus lineOffset above the start; with yPos 100 and lineOffset
    // 0 it rests at 70.
    this.floorY = (yPos - lineOffset - 30);
    this.life = 8;
    this.speed = 2;
  }

  public final void draw(ScaledGraphics g)
  {
    // Styles 0 to 5 use the glow font when centered and the plain font otherwise, 6 and 7 use the
    // two HUD fonts, and 8 to 11 draw icons 0 to 3; any other value draws nothing.
    switch (this.style) {
    case 0:
      if (this.centered) GameState.drawGlowText(g, this.text, this.x, this.y, 2, Font.fontGlow0); else
        Font.fontPlain0.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 7:
      TextRenderer.fontHudB.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 1:
      if (this.centered) GameState.drawGlowText(g, this.text, this.x, this.y, 2, Font.fontGlow1); else
        Font.fontPlain1.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 2:
      if (this.centered) GameState.drawGlowText(g, this.text, this.x, this.y, 2, Font.fontGlow2); else
        Font.fontPlain2.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 3:
      if (this.centered) GameState.drawGlowText(g, this.text, this.x, this.y, 2, Font.fontGlow3); else
        Font.fontPlain3.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 4:
      if (this.centered) GameState.drawGlowText(g, this.text, this.x, this.y, 2, Font.fontGlow4); else
        Font.fontPlain4.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 5:
      if (this.centered) GameState.drawGlowText(g, this.text, this.x, this.y, 2, Font.fontGlow5); else
        Font.fontPlain5.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 6:
      TextRenderer.fontHudA.drawText(g, this.text, this.x, this.y, 2, false); break;
    case 8:
      g.drawImage(GameState.icons[0], this.x, this.y, 3); break;
    case 9:
      g.drawImage(GameState.icons[1], this.x, this.y, 3); break;
    case 10:
      g.drawImage(GameState.icons[2], this.x, this.y, 3); break;
    case 11:
      g.drawImage(GameState.icons[3], this.x, this.y, 3);
    }
  }

  public final void advance()
  {
    // Speed grows by 2 each call, so the rise speeds up. From y 100 with floor 70, y goes 96, 90,
    // 82, then 72 with speed 10.
    this.speed += 2;
    this.y -= this.speed;
    // The check looks one step ahead, so 72 minus 10 already counts as reaching 70 and y snaps
    // there on the fourth call; each call at the floor then costs one life, so life 8 ends on the
    // eleventh call.
    if (this.y - this.speed <= this.floorY) { this.y = this.floorY; --this.life; }
    if (this.life <= 0) this.finished = true;
  }
}
