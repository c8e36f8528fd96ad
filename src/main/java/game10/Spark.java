/*
 * Moves a point outwards from a fixed base along an angle. The position is recomputed on each
 * update from the base and a growing distance held in speed. Mode 0 also turns the angle and
 * spawns a hit effect at each position, while other modes speed up faster and flip a two-frame
 * animation. The spark removes itself from the world's effect list and from GameScreen.activeList2
 * after 10 updates, or once it is more than half a screen outside the view.
 */
package game10;

import game10.code.main.GameMain;

public final class Spark
  extends Building
{
  private int x;
  private int y;
  private int angle;
  private int speed;
  private int baseX;
  private int baseY;
  private int index;
  private int targetAngle;
  private int mode;
  private int ttl;
  private int animFrame;
  
  public Spark(int angle, int speed, GameObject anchor, int mode, int offsetX, int offsetY, int baseX, int baseY)
  {
    int[] order = new int[6];
    order[1] = 2;
    order[2] = 1;
    order[3] = 3;
    order[4] = 7;
    order[5] = 4;
    this.angle = angle;
    this.speed = speed;
    // With an anchor, the base is the anchor's position minus the offsets, and the baseX and baseY
    // arguments are ignored.
    if (anchor != null)
    {
      this.baseX = (anchor.x - offsetX);
      this.baseY = (anchor.y - offsetY);
    }
    else
    {
      this.baseX = baseX;
      this.baseY = baseY;
    }
    this.mode = mode;
    this.targetAngle = angle;
    this.ttl = 10;
  }
  
  public final void draw(ScaledGraphics graphics) {}
  
  public final void onCollide(int x, int y, int dx, int dy, byte direction, GameObject source, GameObject target) {}
  
  public final void onSpecial(int x, int y, int dx, int dy, GameObject source, GameObject target, int value) {}
  
  public final void onStep(int step) {}
  
  public final void update()
  {
    this.x = (this.baseX + Trig.cos(this.angle) * this.speed / 1024);
    this.y = (this.baseY + Trig.sin(this.angle) * this.speed / 1024);
    if (this.mode == 0)
    {
      // targetAngle runs ahead by 30 per update while angle follows by 10, so angle keeps turning
      // as long as the two differ.
      this.targetAngle += 30;
      if (this.targetAngle > 360) {
        this.targetAngle -= 360;
      }
      if (this.angle != this.targetAngle)
      {
        this.angle += 10;
        if (this.angle > 360) {
          this.angle -= 360;
        }
      }
      // The distance increment grows by 2 up to 16 in mode 0, and by 8 up to 24 in other modes.
      // For example, mode 1 adds 8, 16, 24, then 24 again to the distance.
      if (this.index < 15) {
        this.index += 2;
      }
      EffectManager.addHitEffect(this.x, this.y, 21);
    }
    else
    {
      if (this.index < 24) {
        this.index += 8;
      }
      // animFrame switches between 0 and 1 on every fourth global tick.
      if (GameMain.ticks % 4 == 0) {
        if (this.animFrame < 1) {
          this.animFrame += 1;
        } else {
          this.animFrame = 0;
        }
      }
    }
    this.ttl -= 1;
    this.speed += this.index;
    // The view test allows half a screen beyond each edge. With viewX 0 and a width of 240, x must
    // stay between -120 and 360.
    if ((this.x < Screen.viewX - GameMain.screenWidth / 2) || (this.x > Screen.viewX + GameMain.screenWidth + GameMain.screenWidth / 2) || (this.y < Screen.viewY - GameMain.screenHeight / 2) || (this.y > Screen.viewY + GameMain.screenHeight + GameMain.screenHeight / 2) || (this.ttl <= 0))
    {
      if (GameMain.world.effects.contains(this)) {
        GameMain.world.effects.remove(this);
      }
      if (GameScreen.activeList2.contains(this)) {
        GameScreen.activeList2.remove(this);
      }
    }
  }
}
