/*
 * Animates twelve spokes, spaced 30 degrees apart, that push outward from a centre point. Each
 * spoke's position is the sine and cosine of its angle times its radius from scales, divided by
 * 1024, plus x or y. Each update grows the radii by half of decay and then halves decay, so the
 * burst slows and stops. When decay reaches zero the actor is marked done. Depending on kind, the
 * spokes are drawn directly or used to spawn sprites through Assets.spawnSprite.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class RadialBurst extends Actor3
{
  private int kind;
  /**
   * Spoke angles in degrees, paired index-for-index with scales.
   */
  private int[] angles = { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };

  /**
   * Starting radius of each spoke, changed in place on every update.
   */
  private int[] scales = { 9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4 };
  /**
   * Halved on every update after it is applied. Java division truncates toward zero, so negative
   * values also reach 0.
   */
  private int decay;
  /**
   * Cycles from 0 up to two less than the frame count, because update resets it at count - 1.
   */
  private int frame;

  public RadialBurst(int x, int y, int type, int decayRate)
  {
    this.x = x;
    this.y = y;
    kind = type;
    decay = decayRate;
  }

  public final void draw(ScaledGraphics gfx)
  {
    switch (kind)
    {
    // Only kind 11 draws anything itself. The other kinds are seen only through the sprites that
    // update spawns.
    case 11:
      for (int i = 0; i < angles.length; i++)
      {
        Image img = Assets.getImage(kind);
        // Anchor 3 centres each frame on its spoke point.
        if (img != null)
          gfx.drawRegion(img, 0, frame * Assets.getFrameHeight(kind), Assets.getFrameWidth(kind), Assets.getFrameHeight(kind), 0, MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, 3);
      }
      break;
    }
  }

  public final void update()
  {
    frame++;
    // With 4 frames, frame runs 0, 1, 2 and then back to 0.
    if (frame >= Assets.getFrameCount(kind) - 1) frame = 0;
    switch (kind)
    {
    case 11:
      for (int i = 0; i < scales.length; i++)
      {
        // If decay starts at 16, the radii grow by 8, 4, 2, 1 and then 0, so they gain 15 in
        // total. Decay reaches 0 on the fifth update.
        scales[i] += decay / 2;
      }
      decay /= 2;
      if (decay == 0) {
        done = true;
      }
      break;
    // Spawns sprite 64 at all twelve spokes each tick.
    case 6:
      for (int i = 0; i < scales.length; i++)
      {
        scales[i] += decay / 2;
        Assets.spawnSprite(MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, 64);
      }
      decay /= 2;
      if (decay != 0) break;
      done = true; break;
    // Only indices 0, 3, 6 and 9 move and spawn, which gives four spokes at right angles.
    case 54:
      for (int i = 0; i < scales.length; i++)
      {
        if (i % 3 == 0)
        {
          scales[i] += decay / 2;
          Assets.spawnSprite(MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, kind);
        }

      }

      decay /= 2;
      if (decay != 0) break;
      done = true; break;
    case 61:
      for (int i = 0; i < scales.length; i++)
      {
        scales[i] += decay / 2;
        // Every spoke grows, but only the six even-index spokes spawn.
        if (i % 2 == 0) {
          Assets.spawnSprite(MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, kind);
        }

      }

      decay /= 2;
      if (decay != 0) break;
      done = true; break;
    case 58:
      for (int i = 0; i < scales.length; i++)
      {
        scales[i] += decay / 2;
        Assets.spawnSprite(MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, 57);
      }

      decay /= 2;
      if (decay != 0) break;
      done = true; break;
    // Decay is never halved here, so this finishes on the first update only when it was built with
    // decay 0.
    case 53:
      if (decay != 0) break;
      done = true; break;
    case 28:
      for (int i = 0; i < scales.length; i++)
      {
        scales[i] += decay / 2;
        Assets.spawnSprite(MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, 28);
      }

      decay /= 2;
      if (decay != 0) break;
      done = true; break;
    case 24:
      for (int i = 0; i < scales.length; i++)
      {
        // Uses the eight spokes that case 54 leaves out.
        if (i % 3 != 0)
        {
          scales[i] += decay / 2;
          Assets.spawnSprite(MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, kind);
        }

      }

      decay /= 2;
      if (decay != 0) break;
      done = true; break;
    case 50:
      for (int i = 0; i < scales.length; i++)
      {
        if (i % 3 != 0)
        {
          scales[i] += decay / 2;
          Assets.spawnSprite(MathUtil.cos(angles[i]) * scales[i] / 1024 + x, MathUtil.sin(angles[i]) * scales[i] / 1024 + y, kind);
        }

      }

      decay /= 2;
      if (decay != 0) break;
      done = true;
    }
  }
}
