/*
 * A stationary caster sprite that plays an idle loop, fires a stream of Projectiles at its target,
 * then idles again until it removes itself. update drives everything through one counter. Two idle
 * loops switch on casting, and each odd cast frame spawns a projectile and raises counter. Casting
 * stops at 15, and four more idle loops lead to death at 19. draw chooses the active or idle sheet
 * by the casting flag.
 */
package game10;

import javax.microedition.lcdui.Image;
import game10.code.main.GameMain;

public final class Emitter extends Sprite
{

	private byte	  frame;
	private byte	  altFrame;
	private short	  idleImage;
	private short	  activeImage;
	private int 	  counter;
	private boolean	  casting;

	public Emitter(short startX, short startY, GameObject target)
	{
		x = startX;
		y = startY;
		this.target = target;
		idleImage = 31;
		activeImage = 33;
	}

	public final void draw(ScaledGraphics g)
	{
		if (casting)
		{
			Image img2;
			if ((img2 = SpriteSheet.getImage(activeImage)) == null)
			{
				return;
			}
			g.drawImage(img2, 0, altFrame * SpriteSheet.getFrameHeight(activeImage),
					SpriteSheet.getFrameWidth(activeImage), SpriteSheet.getFrameHeight(activeImage), 0, x, y,
					3);
			return;
		}else{
			Image img;
			if ((img = SpriteSheet.getImage(idleImage)) == null)
			{
				return;
			}
			g.drawImage(img, 0, frame * SpriteSheet.getFrameHeight(idleImage), SpriteSheet
					.getFrameWidth(idleImage), SpriteSheet.getFrameHeight(idleImage), 0, x, y, 3);
		}
	}

	private void spawnChild(short startX, short startY, GameObject target, byte skillId, byte resource){
		Sprite s = new Projectile(startX, startY, target, (byte) 32, resource, (byte) 0, (byte) 20);
		// A zero damage marks this emitter consumed before that damage is copied onto the
		// projectile.
		if (damage == 0)
			consumed = true;
		s.setDamage(damage);
		EffectManager.addPlayerEntity(s);
	}

	public final void update()
	{
		// Idle frames advance only on even game frames, so one five-frame idle loop takes about
		// ten ticks.
		if (!casting && GameMain.frameCounter % 2 == 0)
		{
			frame++;
		}
		if (frame > 4)
		{
			frame = 0;
			counter++;
		}
		// counter reaches 2 after two idle loops, which starts the cast.
		if (counter == 2)
		{
			casting = true;
		}
		if (casting)
		{
			altFrame++;
			// fire a projectile on every other frame until the burst is used up
			if (altFrame % 2 != 0 && counter < 15)
			{
				// Shots are fired while counter runs from 2 to 14, which gives thirteen shots.
				// Only the last one, at 14, passes a different resource value.
				if (counter == 14){
					spawnChild((short) (x + SpriteSheet.getFrameWidth(activeImage) / 2), (short) (y + 5), target, (byte) 32, (byte) 21);
				}else{
					spawnChild((short) (x + SpriteSheet.getFrameWidth(activeImage) / 2), (short) (y + 5), target, (byte) 32, (byte) 50);
				}
				counter++;
			}
			if (altFrame > 3)
			{
				altFrame = 0;
			}
		}
		// Once casting is off, idle loops resume and each one adds 1 to counter, so death comes at
		// 19.
		if (counter == 15)
		{
			casting = false;
		}
		if (counter == 19)
		{
			dead = true;
		}
	}
}
