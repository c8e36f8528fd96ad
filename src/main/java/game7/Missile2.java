package game7;

public final class Missile2 extends Sprite
{
	public Missile2(short startX, short startY, Entity entity, Entity target, int charge)
	{
		x = startX;
		y = startY;
		source = entity;
		Shot shot = new Shot(startX, startY, entity, (byte) 71, (byte) -1, (byte) 0, (byte) 24, charge, target);

		EffectList.addForeSprite(shot);

		done = true;
	}
}
