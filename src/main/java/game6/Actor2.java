/*
 * Flies one projectile from a launch point to a target and plays its hit effects. start and
 * startOverlay reset the shared fields (state, damage, target, finished) and launch the
 * HomingMissile. After that, update is called each tick: it advances the missile, copies its
 * position and plays the trail effect for the current state. When the missile reports done, update
 * also plays that state's impact effects and damage text and sets finished. render draws either
 * the overlay effect's shadow or a sprite that sheetIndex chooses by state, using the same
 * position and frame fields that update writes.
 */
package game6;

import app.code.main.GameCanvas;

public final class Actor2 extends Action {

	private int posY, posX, state, frame, damage;
	private Entity target;
	private Effect effect;
	private HomingMissile missile;
	private byte currentFrame;
	/**
	 * Rows are chosen by missile.dirX and each row is a four-step cycle, so in state 15 row 0
	 * shows image 0 for two ticks and then image 1 for two ticks.
	 */
	private byte[][] frames = { { 0, 0, 1, 1 }, { 2, 2, 3, 3 }, {4,4,5,5} };
	private boolean overlay;

	private static int[] sheetIndex;

	static {
		Static.regClass(69);
		cinitclone();
	}

	public static void cinitclone() {
		// Maps state to an image index, where -1 means draw nothing. For example, state 3 gives 4
		// and state 15 gives 16. There are 18 entries, so states 18 and above fail render's length
		// check and draw no sprite.
		sheetIndex = new int[] { -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1,
				-1, -1, -1, 14, 16, -1, -1 };
	}

	public final void advance(int n) {
		// The value goes straight to the missile's angle and is not stored here.
		missile.setAngle(n);
	}

	public Actor2() {
		missile = new HomingMissile();
	}

	public final void start(int st, int x, int y, int dmg, byte rota,
			Entity target, Entity initiator) {
		// The target's getSpeed() value is passed to the missile as its launch speed.
		this.missile.launch(st, x, y, target.getSpeed(), initiator);
		this.state = st;

		this.target = target;
		damage = dmg;
		// Clearing finished and overlay lets an instance that already finished be started again as
		// a plain sprite projectile.
		finished = false;
		overlay = false;
	}

	public final void startOverlay(int st, int x, int y, int dmg,
			Entity target, Entity initiator, int overlay) {
		this.missile.launch(st, x, y, target.getSpeed(), initiator);
		this.state = st;

		this.target = target;
		damage = dmg;
		finished = false;
		this.overlay = true;
		// render draws only this effect's shadow, because overlay is now true.
		effect = new Effect(overlay, (char) 0);
	}

	public final void update() {
		Actor2 actor2;
		int n;
		int n2;

		// effect is non-null only after startOverlay has run on this instance.
		if (effect != null) {
			effect.nextFrame();
		}
		if (overlay && this.state == 17) {
			EffectList.addEffectBack(157, this.posX, this.posY);
		}
		if (this.state == 20) {
			SpriteSheet.playAnimation(posX, posY, 90);
		}
		// The position is copied after missile.update, so the impact effects and render below both
		// use this tick's point.
		missile.update();
		posX = missile.x;
		posY = missile.y;
		if (missile.done) {
			actor2 = this;
			// n and n2 are the missile target's position, so the effects that use them appear over
			// the target rather than where the projectile stopped; n2 - 10 places an effect 10 px
			// above it.
			n = missile.target.posX;
			n2 = actor2.missile.target.posY;
			switch (actor2.state) {
			case 1: {
				SpriteSheet.playAnimation(actor2.posX, actor2.posY, 4);
				if (actor2.damage > 0) {
					// The direction is -1 when the target lies to the right of the projectile and
					// 1 otherwise.
					showDamage(actor2.damage, 0, actor2.posX, actor2.posY,
							(actor2.target.posX > actor2.posX)?-1:1);
				}
				actor2.missile.target.bounce();
				break;
			}
			case 2: {
				EffectList.addEffect(n, n2 - 10, 5);
				break;
			}
			case 3: {
				EffectList.addOrbit(new Popup(actor2.posX, actor2.posY, 53, 30));
				SpriteSheet.playAnimation(actor2.posX, actor2.posY, 54);
				break;
			}
			case 4:
				EffectList.addSpriteEffect(n, n2 - 25, 15);
				EffectList.addEffect(n, n2 - 15, 15);
				EffectList.addEffect(n - 10, n2 - 20, 15);
				EffectList.addEffect(n + 10, n2 - 20, 15);
				break;
			case 5:
			case 7:
				EffectList.addEffect(n, n2 - 10, 30);
				break;
			case 8: {
				EffectList.addEffect(n, n2 - 10, 3);
				EffectList.addSpriteEffect(n, n2 - 25, 11);
				EffectList.addEffect(n, n2 - 15, 9);
				EffectList.addEffect(n - 10, n2 - 20, 11);
				EffectList.addEffect(n + 10, n2 - 20, 9);
				break;
			}
			case 14: {
				int n3 = 0;
				while (n3 < 5) {
					EffectList.addParticle(new Particle2(actor2.posX,actor2.posY,40));
					++n3;
				}
				SpriteSheet.playEffect(actor2.posX, actor2.posY, 13);
				SpriteSheet.playEffect(actor2.posX, actor2.posY, 56);break;
			}
			case 15: {
				EffectList.addEffectBack(60, actor2.posX, actor2.posY);
				break;
			}
			case 17: {
				SpriteSheet.playAnimation(actor2.posX, actor2.posY, 30);
				break;
			}
			case 18: {
				if (actor2.damage > 0) {
					showDamage(actor2.damage, 0, actor2.posX, actor2.posY,
							(actor2.target.posX > actor2.posX)?-1:1);
				}
				actor2.missile.target.bounce();
				EffectList.addEffectBack(329, actor2.posX, actor2.posY);
				// After the bounce, a target whose health is 0 or lower is passed to
				// Combatant.useItem along with this actor's target layer.
				if (actor2.missile.target.getCurrentHealth() <= 0) {
					Combatant.useItem(actor2.missile.target, actor2.target.layer);
				}
				break;
			}
			case 19: {
				if (actor2.damage > 0) {
					showDamage(actor2.damage, 0, actor2.posX, actor2.posY,
							(actor2.target.posX > actor2.posX)?-1:1);
				}
				actor2.missile.target.bounce();
				GameScreen.queueAlert(3, actor2.missile.target.posX,
						actor2.missile.target.posY + 10);
				if (actor2.missile.target.getCurrentHealth() <= 0) {
					Combatant.useItem(actor2.missile.target, actor2.target.layer);
				}
				break;
				}
			case 20: {
				SpriteSheet.playAnimation(actor2.posX, actor2.posY, 54);
				// There is no damage check here; showDamage itself returns when the value is 0 or
				// lower.
				showDamage(actor2.damage, 0, actor2.posX, actor2.posY,
						(actor2.target.posX > actor2.posX) ? -1:1);
			}
			}
			// States 1, 18, 19 and 20 already showed damage through showDamage. Every other state
			// shows "-damage" here, even when damage is zero.
			if (actor2.state != 1 && actor2.state != 18 && actor2.state != 19
					&& actor2.state != 20) {
				GameCanvas.world.addText(
						new StringBuffer().append('-').append(actor2.damage)
								.toString(), 2, actor2.posX, actor2.posY - 15,
						-1, -2);
			}
			// Only the impact branch sets finished, and the trail switch below still runs on this
			// same tick.
			actor2.finished = true;
		}
		// Per-tick trail effects, played while the projectile flies and also on its arrival tick.
		switch (state) {
		case 0:
			EffectList.addEffect(posX, posY, 1);
			break;

		case 1:
			SpriteSheet.playAnimation(posX, posY, 60);
			break;

		case 2:
			EffectList.addEffect(posX, posY, 4);
			break;

		case 3:
			SpriteSheet.playAnimation(posX, posY, 63);
			break;

		case 4:
			EffectList.addEffect(posX, posY, 8);
			break;

		case 5:
		case 7:
			EffectList.addEffect(posX, posY, 29);
			break;

		case 8:
			break;

		case 9:
			break;

		case 14: {
			EffectList.addFlicker(new FlickerSprite(posX, posY, 39));
			break;
		}
		case 15: {
			frame++;
			// frame wraps to 0 after the row's last column; the row index missile.dirX must be 0,
			// 1 or 2.
			if (frame > frames[missile.dirX].length - 1) {
				frame = 0;
			}
			currentFrame = frames[missile.dirX][frame];
			break;
		}
		}
	}

	public final void render(ScaledGraphics g) {
		if (overlay) {
			if (effect != null) {
				effect.paintShadow(g, posX, posY);
			}
		} else if (state < sheetIndex.length) {
			int type;
			if (sheetIndex[state] != -1) {
				type = sheetIndex[state];
				// State 15 takes rows of image 79 by currentFrame, and other states take rows of
				// Util.images[type] by missile.dirX. patterns[0] gives the width, patterns[1] the
				// row height, and dirY is passed as the transform.
				if (state == 15) {
					if (SpriteSheet.getImage(79) != null)
						g.drawRegion(SpriteSheet.getImage(79), 0, currentFrame
							* Projectile.patterns[1][type],
							Projectile.patterns[0][type],
							Projectile.patterns[1][type], missile.dirY,
							posX, posY, 3);
				} else {
					if (Util.loadImage(type) != null)
					{
						g.drawRegion(Util.images[type], 0, missile.dirX
							* Projectile.patterns[1][type],
							Projectile.patterns[0][type],
							Projectile.patterns[1][type], missile.dirY,
							posX, posY, 3);
					}
				}
			}
		}
	}

	/**
	 * Shows "- val" with style 0 and a direction, unlike update's generic "-damage" text, which
	 * uses style 2. Values of 0 or lower show nothing.
	 */
	private static void showDamage(int val, int amount, int x, int y,
			int direction) {
		if (val <= 0)
			return;
		GameCanvas.world.addText(
				new StringBuffer().append("- ").append(val).toString(), 0, x,
				y, 1, -2, direction);
	}

	public static void clears() {
		// After this call, cinitclone must run again before render, because render reads
		// sheetIndex.
		sheetIndex = null;
	}

}
