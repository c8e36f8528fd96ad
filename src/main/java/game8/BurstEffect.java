/*
 * Animates a ring of twelve points spaced 30 degrees apart around (x, y) that moves outward as the
 * effect's speed halves on each update. The behaviour depends on type: some types spawn particles
 * at the ring points through EffectLibrary, and type 11 draws its own image at every point. Each
 * type handled in update finishes once the halving speed reaches zero.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class BurstEffect extends Sprite {

	/**
	 * Per-direction radius for each entry of angs. It starts with a 9,4,3,1,3,4 pattern that
	 * repeats every 180 degrees, and each update grows it by speed/2.
	 */
	private int values[] = {9,4,3,1,3,4,9,4,3,1,3,4};
	private int[] angs = {0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330};
	private int type, frame, speed;

	public BurstEffect(int x, int y, int type, int speed){
		this.x = x;
		this.y = y;
		this.type = type;
		this.speed = speed;
	}

	/**
	 * Only type 11 draws anything here; the other types are seen only through the particles that
	 * update spawns.
	 */
	public final void render(ScaledGraphics g){
		switch(type){
		case 11:
		{
			for(int i = 0; i < angs.length; i++){
				Image j;
				if((   j = EffectLibrary.getImage(type)) != null) {
					g.drawRegion(j,
							0, frame * EffectLibrary.frameHeight(type),
							EffectLibrary.frameWidth(type), EffectLibrary.frameHeight(type),
							0,
							x + (Geometry.cos(angs[i]) * values[i]) / 1024,
							y + (Geometry.sin(angs[i]) * values[i]) / 1024,
							3
					);
				}
			}
		}
		break;
		}
	}

	/**
	 * The frame wraps when it reaches frameCount - 1, so it cycles through 0..frameCount-2. A type
	 * missing from the switch only animates and never sets done.
	 */
	public final void update(){
		frame++;
		if(frame >= EffectLibrary.frameCount(type) - 1) frame = 0;
		switch(type){
		case 28:
			for(int i = 0; i < values.length; i++){
				// Geometry.cos and sin are scaled by 1024 here, so dividing by 1024 gives a pixel
				// offset. With speed 8 the radii grow by 4, 2, 1 and then 0 while speed goes 8, 4,
				// 2, 1, 0, so the effect ends on the fourth update after growing 7 pixels.
				values[i] += (speed/2);
				EffectLibrary.spawnParticle( ( Geometry.cos(angs[i]) * values[i]) / 1024 + x,
						( Geometry.sin(angs[i]) * values[i]) / 1024 + y,
						28
				);
			}
			speed /= 2;
			if(speed == 0) done = true;
			break;

		// Speed is never changed for this type, so it finishes on the first update only when
		// constructed with speed 0.
		case 53:
			if(speed == 0) done = true;
			break;

		case 11:
			for(int i = 0; i < values.length; i++){
				values[i] += (speed/2);
			}
			speed /= 2;
			if(speed == 0) done = true;
			break;
		case 6:
			for(int i = 0; i < values.length; i++){
				values[i] += (speed/2);
				EffectLibrary.spawnParticle( ( Geometry.cos(angs[i]) * values[i]) / 1024 + x,
						( Geometry.sin(angs[i]) * values[i]) / 1024 + y,
						64
				);
			}
			speed /= 2;
			if(speed == 0) done = true;
			break;

		// i % 3 == 0 picks indices 0, 3, 6 and 9, which are the 0, 90, 180 and 270 degree
		// directions. These types skip those four and spawn at the other eight, while type 54
		// below uses only those four.
		case 50:
		case 24:
			for(int i = 0; i < values.length; i++){
				if(i % 3 != 0){
				values[i] += (speed/2);
				EffectLibrary.spawnParticle( ( Geometry.cos(angs[i]) * values[i]) / 1024 + x,
						( Geometry.sin(angs[i]) * values[i]) / 1024 + y,
						type
				);
				}
			}
			speed /= 2;
			if(speed == 0) done = true;
			break;

		case 54:
			for(int i = 0; i < values.length; i++){
				if(i % 3 == 0){
				values[i] += (speed/2);
				EffectLibrary.spawnParticle( ( Geometry.cos(angs[i]) * values[i]) / 1024 + x,
						( Geometry.sin(angs[i]) * values[i]) / 1024 + y,
						type
				);
				}
			}
			speed /= 2;
			if(speed == 0) done = true;
			break;

		case 58:
			for(int i = 0; i < values.length; i++){
				values[i] += (speed/2);
				EffectLibrary.spawnParticle( ( Geometry.cos(angs[i]) * values[i]) / 1024 + x,
						( Geometry.sin(angs[i]) * values[i]) / 1024 + y,
						57
				);
			}
			speed /= 2;
			if(speed == 0) done = true;
			break;

		// All twelve radii grow, but particles spawn only at even indices, one every 60 degrees.
		case 61:
			for(int i = 0; i < values.length; i++){
				values[i] += (speed/2);
				if(i % 2 == 0) EffectLibrary.spawnParticle( ( Geometry.cos(angs[i]) * values[i]) / 1024 + x,
						( Geometry.sin(angs[i]) * values[i]) / 1024 + y,
						type
				);
			}
			speed /= 2;
			if(speed == 0) done = true;
			break;
		}
	}
}
