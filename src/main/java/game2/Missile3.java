/*
 * Projectile sprite that waits a random delay and then flies along a precomputed straight path.
 * The path runs from 40 px right of and 100 px above the target point down to that point. On
 * arrival the sprite spawns hit effects, shows the damage and replaces the target if its hp has
 * run out.
 */
package game2;

import game2.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class Missile3 extends Sprite {
	private int originX ;
	private int originY ;
	private int frame ;
	private int delay ;
	private int imageId ;
	private int[] xs ;
	private int[] ys ;
	private int [] speeds = new int [] { 5, 10, 15, 8, 20, 18 } ;
	private int deltaX ;
	private int deltaY ;
	private int step ;
	
	public Missile3(int originX, int originY, Entity skill, Entity d, int damage)
	{
		x = originX + 40 ;
		this.y = originY - 100 ;
		this.originX = originX ;
		this.originY = originY ;
		deltaX = this.originX - x ;
		deltaY = this.originY - this.y ;
		Trig.angle(deltaX, deltaY) ;
		// There is one path point per 15 px of Manhattan distance, with at least 2. The fixed
		// start offset gives (40 + 100) / 15 = 9 points.
		int stepCount = (Math.abs(deltaX) + Math.abs(deltaY)) / 15 ;
		if (stepCount < 2) {
			stepCount = 2 ;
		}
		xs = new int [stepCount] ;
		ys = new int [stepCount] ;
		for (int index = 0; index < stepCount; index ++) {
			xs [index] = x + index * deltaX / stepCount ;
			ys [index] = this.y + index * deltaY / stepCount ;
		}
		imageId = 22 ;
		// abs keeps the negative remainders of nextInt inside the speeds array.
		delay = speeds [Math.abs(GameMain.random.nextInt() % speeds.length)] ;
		attacker = d ;
		this.damage = damage ;
		target = skill ;
	}

	@Override public final void draw(ScaledGraphics out) {
		Image img = Sprites.getImage(imageId) ;
		if (img != null) {
			out.drawRegion(img, 0, frame * Sprites.getFrameHeight(imageId), Sprites.getFrameWidth(imageId), Sprites.getFrameHeight(imageId), 0, xs [step], ys [step], 3) ;
		}
	}

	@Override public final void update() {
		if (delay >= 0) {
			delay -- ;
		}
		if (GameMain.frameCount % 2 == 0) {
			if (delay >= 0) {
				frame = (frame + 1) % Sprites.getFrameCount(imageId) ;
			}
		}
		// After the wait, the animation skips frame 0 and the path is walked two points per
		// update. With 9 points, step goes 2, 4, 6, 8 and then 10, which is clamped back to 8.
		if (delay < 0) {
			if (frame == 0) {
				frame = 2 ;
			}
			frame = (frame + 1) % Sprites.getFrameCount(imageId) ;
			if (step < xs.length) {
				if (step >= step / 2) {
					step += 2 ;
				} else {
					step ++ ;
				}
			}
			if (step >= xs.length) {
				step = xs.length - 1 ;
				// Integer division leaves the last point short of the target (8 * -40 / 9 = -35).
				// It is snapped onto the target before the effects are placed.
				xs [step] = originX ;
				ys [step] = originY ;
				finished = true ;
				Sprites.addEffect(xs [step], ys [step], 5) ;
				Sprites.addEffect(xs [step], ys [step], 8) ;
				SprayEffect y1 = new SprayEffect(originX, originY + Sprites.getFrameHeight(18) / 2, 61, 20) ;
				SpriteManager.addSelfSprite(y1) ;
				if (damage > 0) {
					// The damage direction is -1 when the attacker stands right of the target, and
					// 1 otherwise.
					showDamage(damage, 0, originX, originY, attacker.posX > originX ? -1 : 1) ;
				}
				if (target.getHp() <= 0) {
					Actor2.replaceActor(target, attacker.speed) ;
				}
				for (int index = 0; index < 3; index ++) {
					Bouncer cn = new Bouncer(originX, originY, 39) ;
					SpriteManager.addSelfSprite(cn) ;
				}
			}
		}
	}
	
}
