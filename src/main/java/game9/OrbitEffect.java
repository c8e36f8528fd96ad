/*
 * Sends 16 particles outward from the start point, with positions scaled by 1000. Each update
 * spawns an Assets effect at every particle's integer position, then moves the particle. done is
 * set on the seventh update, as delay falls from 7 to 0.
 */
package game9;

public final class OrbitEffect extends Actor3
{
  private int radius;
  private ObjectList points = new ObjectList();
  private int delay;

  public OrbitEffect(int startX, int startY)
  {
    byte[] order = new byte[] { 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 
      23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13 };
    this.posX = startX;
    this.posY = startY;
    this.delay = 7;
    this.radius = 10;
    for (int i = 0; i < 16; i++)
    {
      Particle p = new Particle();
      p.x = (this.posX * 1000);
      p.y = (this.posY * 1000);
      // Arguments step by 22.5, truncated: 0, 22, 45, 67 and so on; the x speed is doubled.
      p.velocityX = (2 * MathUtil.cos(i * 225 / 10) * this.radius);
      p.velocityY = (MathUtil.sin(i * 225 / 10) * this.radius);
      p.age = 0;
      this.points.add(p);
    }
  }

  public final void update() {
    if (this.delay >= 0)
      this.delay -= 1;
    if (this.delay <= 0)
      this.done = true;
    for (int i = 0; i < this.points.size(); i++)
    {
      Particle p = (Particle)this.points.get(i);
      Assets.spawnEffect(p.x / 1000, p.y / 1000, 23);
      p.x += p.velocityX;
      p.y += p.velocityY;
    }
  }
}
