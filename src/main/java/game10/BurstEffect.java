/*
 * Animates a radial burst of up to twelve points placed 30 degrees apart around posX,posY, each at
 * its own distance held in offsets. Each update advances the animation frame, pushes the distances
 * outward by half the remaining strength and then halves strength, so the burst expands and slows
 * until strength reaches zero and the effect is marked dead. Most types stamp their points through
 * Drawer.drawSprite during update, while type 11 only grows in update and is drawn in render.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class BurstEffect extends Sprite {
	private int type;

	private int frame;

	private int strength;

	/**
	 * Starting radial distance per direction, indexed like angles; update grows these values, so
	 * they are per-instance state.
	 */
	private int[] offsets = {9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4};

	private int[] angles = new int[12];

	public BurstEffect(int posX, int posY, int type, int strength) {
		// Index 0 keeps the array default of 0 degrees, and the rest step by 30 to cover the full
		// circle.
		angles[1] = 30;
		angles[2] = 60;
		angles[3] = 90;
		angles[4] = 120;
		angles[5] = 150;
		angles[6] = 180;
		angles[7] = 210;
		angles[8] = 240;
		angles[9] = 270;
		angles[10] = 300;
		angles[11] = 330;
		this.posX = posX;
		this.posY = posY;
		this.type = type;
		this.strength = strength;
	}

	public final void render(ScaledGraphics graphics) {
		// Only type 11 draws here. Each point is the cosine and sine of its angle times its
		// offset, scaled down by 1024, and anchor 3 centres the frame on that point.
		if (type == 11) {
			for (int index = 0; index < angles.length; index++) {
				Image image;
				if ((image = Drawer.getImage(type)) != null)
					graphics.drawRegion(image, 0, frame * Drawer.frameHeight(type), Drawer.frameWidth(type),
							Drawer.frameHeight(type), 0, Trig.cos(angles[index]) * offsets[index] / 1024 + posX,
							Trig.sin(angles[index]) * offsets[index] / 1024 + posY, 3);
			}
			return;
		}
	}

	public final void update() {
		// Wraps one frame early: with a frame count of 4, the frames shown are 0, 1 and 2.
		if (++frame >= Drawer.frameCount(type) - 1)
			frame = 0;
		switch (type) {
			case 54 :
				{
					// Uses only indices 0, 3, 6 and 9, which are the four 90-degree axes; the
					// other offsets stay unchanged.
					for (int index = 0; index < offsets.length; index++) {
						if (index % 3 == 0) {
							offsets[index] += strength / 2;
							Drawer.drawSprite(Trig.cos(angles[index]) * offsets[index] / 1024 + posX, Trig
									.sin(angles[index])
									* offsets[index] / 1024 + posY, type);
						}
					}
					// Halving sets the lifetime: strength 16 adds 8, 4, 2, 1 and 0 over five
					// updates and reaches 0 on the fifth, which ends the effect.
					strength /= 2;
					if (strength == 0)
						dead = true;
					break;
				}

			case 24 :
				{
					for (int index = 0; index < offsets.length; index++) {
						// Uses the eight directions that are not on the 90-degree axes.
						if (index % 3 != 0) {
							offsets[index] += strength / 2;
							Drawer.drawSprite(Trig.cos(angles[index]) * offsets[index] / 1024 + posX, Trig
									.sin(angles[index])
									* offsets[index] / 1024 + posY, type);
						}
					}
					strength /= 2;
					if (strength == 0)
						dead = true;
					break;
				}

			case 61 :
				{
					// Every offset grows, but only the even indices, one every 60 degrees, are
					// drawn.
					for (int index = 0; index < offsets.length; index++) {
						offsets[index] += strength / 2;
						if (index % 2 == 0)
							Drawer.drawSprite(Trig.cos(angles[index]) * offsets[index] / 1024 + posX, Trig
									.sin(angles[index])
									* offsets[index] / 1024 + posY, type);
					}
					strength /= 2;
					if (strength == 0)
						dead = true;
					break;
				}

			case 50 :
				{
					for (int index = 0; index < offsets.length; index++) {
						// Same eight off-axis directions as type 24.
						if (index % 3 != 0) {
							offsets[index] += strength / 2;
							Drawer.drawSprite(Trig.cos(angles[index]) * offsets[index] / 1024 + posX, Trig
									.sin(angles[index])
									* offsets[index] / 1024 + posY, type);
						}
					}
					strength /= 2;
					if (strength == 0)
						dead = true;
					break;
				}

			case 28 :
				{
					for (int index = 0; index < offsets.length; index++) {
						offsets[index] += strength / 2;
						Drawer.drawSprite(Trig.cos(angles[index]) * offsets[index] / 1024 + posX, Trig
								.sin(angles[index])
								* offsets[index] / 1024 + posY, 28);
					}
					strength /= 2;
					if (strength == 0)
						dead = true;
					break;
				}

			case 58 :
				{
					for (int index = 0; index < offsets.length; index++) {
						offsets[index] += strength / 2;
						// Type 58 stamps sprite 57, not its own id.
						Drawer.drawSprite(Trig.cos(angles[index]) * offsets[index] / 1024 + posX, Trig
								.sin(angles[index])
								* offsets[index] / 1024 + posY, 57);
					}
					strength /= 2;
					if (strength == 0)
						dead = true;
					break;
				}

			case 53 :
				// Strength is never halved here, so this type ends on its first update only when
				// it was created with zero strength.
				if (strength == 0)
					dead = true;
				break;

			case 6 :
				{
					for (int index = 0; index < offsets.length; index++) {
						offsets[index] += strength / 2;
						// Type 6 stamps sprite 64.
						Drawer.drawSprite(Trig.cos(angles[index]) * offsets[index] / 1024 + posX, Trig
								.sin(angles[index])
								* offsets[index] / 1024 + posY, 64);
					}
					strength /= 2;
					if (strength == 0)
						dead = true;
					break;
				}

			case 11 :
				// Only the distances grow here; render draws this type at the new positions.
				for (int index = 0; index < offsets.length; index++) {
					offsets[index] += strength / 2;
				}
				strength /= 2;
				if (strength == 0)
					dead = true;
				break;
		}
	}
}
