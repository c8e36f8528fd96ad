/*
 * Builds a Shot from the start point toward the target with the given damage, queues it as a
 * foreground sprite and finishes at once.
 */
package game7;

public final class Missile2 extends Sprite
{
	public Missile2(short startX, short startY, Entity target, Entity source, int damage)
	{
		x = startX;
		y = startY;
		this.source = target;
		Shot shot = new Shot(startX, startY, target, (byte) 71, (byte) -1, (byte) 0, (byte) 24, damage, source);

		EffectList.addForeSprite(shot);

		done = true;
	}
}
