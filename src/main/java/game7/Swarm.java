/*
 * Runs a group of particle sprites that fall and drift through the camera view, with separate
 * movement and drawing for type values 0 to 3. Positions are kept at ten times pixel scale and
 * divided by ten for bounds tests and drawing. Every particle is pushed sideways each update by
 * the shared static speed, which updateSpeed varies, times drift. A particle leaving the view is
 * placed again at random, but once update sees the timeout pass, respawn removes it instead. The
 * swarm takes itself out of GameScreen.messageList when no particles remain.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class Swarm extends Sprite {
	private byte type = 0;
	private int count = 0;
	private int timeout;
	private int startTime;
	private ObjectList particles = new ObjectList();
	public boolean expired;
	private static int speed;
	private static int cooldown;
	private static int drift;
	private short imageId;

	static {
		Static.regClass(60);
		cinitclone();
	}

	/**
	 * Speed 5 is the calm value: updateSpeed starts a gust only from 5 and decays back down to it.
	 */
	public static void cinitclone() {
		speed = 5;
		drift = Random2.range(1, -1);
	}

	public Swarm(byte type, boolean unused, int count, int timeout) {
		this.timeout = timeout;
		// Start time is kept in whole seconds, matching the seconds comparison against timeout in
		// update.
		this.startTime = (int) (Util.now() / 1000L);
		this.type = type;
		this.count = count;
		// types 3 to 5 share the same behaviour and differ only in their image
		switch (type) {
			case 1:
				imageId = 122;
				break;
			case 2:
				imageId = 123;
				break;
			case 3:
				imageId = 121;
				this.type = 3;
				break;
			case 4:
				imageId = 124;
				this.type = 3;
				break;
			case 5:
				imageId = 125;
				this.type = 3;
		}

		// Each particle starts somewhere in a band two screens wide, starting centerX left of the
		// camera, and two screen heights tall ending at the camera top, so most begin above the
		// view.
		for (int i = 0; i < count; ++i) {
			Sprite2 sprite;
			(sprite = new Sprite2((BaseScreen.cameraX - GameCanvas.centerX + Random2.nextInt(GameCanvas.screenWidth << 1)) * 10, (BaseScreen.cameraY - (GameCanvas.screenHeight << 1) + Random2.nextInt(GameCanvas.screenHeight << 1)) * 10)).frameIndex = type != 2 && this.type != 3 ? Random2.nextInt(4) : Random2.nextInt(3);
			// startY is 16, 20 or 24 and startX starts below it; type 1 cycles startX through that
			// range to choose its drawn row.
			sprite.startY = 16 + (Random2.nextInt(3) << 2);
			sprite.hitHeight = Random2.range(-1, 1);
			sprite.startX = Random2.nextInt(sprite.startY);
			sprite.flags = (byte) Random2.nextInt(20);
			this.particles.add(sprite);
		}

	}

	public final void paint(ScaledGraphics g) {
		GameCanvas.applyCameraOffset(g);
		g.translate(-BaseScreen.cameraX, -BaseScreen.cameraY);
		Image image;
		switch (type) {
			case 0:
				g.setColor(-2236963);

				for (int i = 0; i < count; ++i) {
					Sprite2 sprite;
					// Only particles inside the view horizontally and below the camera top are
					// drawn.
					if ((sprite = (Sprite2) particles.get(i)).x / 10 > BaseScreen.cameraX && sprite.x / 10 < BaseScreen.cameraX + GameCanvas.screenWidth && sprite.y / 10 > BaseScreen.cameraY) {
						// Each streak is one pixel wide and 2 to 5 pixels tall depending on
						// frameIndex.
						g.fillRect(sprite.x / 10, sprite.y / 10, 1, sprite.frameIndex + 2);
					}
				}

				return;
			case 1:
				if ((image = SpriteSheet.getImage(imageId)) == null) {
					return;
				}

				for (int i = 0; i < count; ++i) {
					Sprite2 sprite;
					if ((sprite = (Sprite2) particles.get(i)).x / 10 > BaseScreen.cameraX && sprite.x / 10 < BaseScreen.cameraX + GameCanvas.screenWidth && sprite.y / 10 > BaseScreen.cameraY) {
						// The source row is startX divided by a quarter of startY: with startY 20,
						// startX 0 to 19 gives rows 0 to 3, each 10 pixels down the image.
						g.drawRegion(image, 0, sprite.startX / (sprite.startY / 4) * 10, 16, 10, 0, sprite.x / 10, sprite.y / 10, 3);
					}
				}

				return;
			case 2:
				if ((image = SpriteSheet.getImage(imageId)) != null) {
					for (int i = 0; i < count; ++i) {
						Sprite2 sprite;
						if ((sprite = (Sprite2) particles.get(i)).x / 10 > BaseScreen.cameraX && sprite.x / 10 < BaseScreen.cameraX + GameCanvas.screenWidth && sprite.y / 10 > BaseScreen.cameraY) {
							// flags, set once to 0..19, picks a fixed 7 pixel row for each
							// particle.
							g.drawRegion(image, 0, 7 * sprite.flags, 7, 7, 0, sprite.x / 10, sprite.y / 10, 3);
						}
					}
				}

				return;
			case 3:
				Image sheet = SpriteSheet.getImage(imageId);
				if (sheet != null) {
					Sprite2 sprite;
					int frame;
					for (int i = 0; i < count; ++i) {
						if ((sprite = (Sprite2) particles.get(i)).x / 10 > BaseScreen.cameraX && sprite.x / 10 < BaseScreen.cameraX + GameCanvas.screenWidth && sprite.y / 10 > BaseScreen.cameraY) {
							// frameIndex 0 or 1 gives fixed rows 3 or 2; frameIndex 2 gives 1, so
							// the row follows flags/10 and alternates between 0 and 1.
							if ((frame = 2 - sprite.frameIndex + 1) < 2) {
								frame = sprite.flags / 10;
							}

							g.drawRegion(sheet, 0, frame * 10, 10, 10, 0, sprite.x / 10, sprite.y / 10, 3);
							// flags advances only while the particle is drawn, cycling 0 to 19.
							++sprite.flags;
							if (sprite.flags >= 20) {
								sprite.flags = 0;
							}
						}
					}
				}
		}

	}

	public static void updateSpeed() {
		int roll = 1;
		// A gust can only be rolled on frames where the counter is 3 mod 6; otherwise roll stays
		// 1.
		if (GameCanvas.frameCounter % 6 == 3) {
			roll = Random2.nextInt(15);
		}

		// occasionally start a gust that decays back to the base speed
		if (roll == 0 && speed == 5) {
			// A gust sets speed between 5 and 24 and holds it for 50 to 149 updates.
			speed = 5 + Random2.nextInt(20);
			cooldown = 50 + Random2.nextInt(100);
		}

		if (cooldown > 0) {
			--cooldown;
		}

		// After the hold, speed drops by one every fourth frame until it is back at 5.
		if (cooldown == 0 && speed > 5 && GameCanvas.frameCounter % 4 == 2) {
			--speed;
		}

	}

	public final void update() {
		// A timeout of zero or less never expires the swarm.
		if (timeout > 0 && Util.now() / 1000L - startTime > timeout) {
			expired = true;
		}

		Sprite2 sprite;
		int i;
		switch (type) {
			case 0:
				for (i = 0; i < this.count; ++i) {
					sprite = (Sprite2) this.particles.get(i);
					// Larger frameIndex falls faster: 24 tenths per update at 0, up to 60 at 3.
					sprite.y += 15 * (sprite.frameIndex + 1) + 3 * (3 - sprite.frameIndex);
					++sprite.hitWidth;
					// Addition binds before the shift, so the step is (4 - frameIndex) * 2, from 8
					// down to 2 tenths, plus the wind.
					sprite.x += (3 - sprite.frameIndex + 1 << 1) + speed * drift;
					// The bottom limit rises 50 pixels for each step frameIndex is below 4, so
					// slower particles are replaced sooner; the top limit uses centerX.
					if (sprite.y / 10 < BaseScreen.cameraY - GameCanvas.centerX || sprite.y / 10 > BaseScreen.cameraY + (GameCanvas.screenHeight + GameCanvas.centerY) - 50 * (4 - sprite.frameIndex) || sprite.x / 10 < BaseScreen.cameraX - GameCanvas.centerX || sprite.x / 10 > BaseScreen.cameraX + GameCanvas.screenWidth + GameCanvas.centerX) {
						this.respawn(sprite);
					}
				}

				return;
			case 1:
				for (i = 0; i < this.count; ++i) {
					sprite = (Sprite2) this.particles.get(i);
					sprite.y += 10;
					sprite.x += sprite.hitHeight * 10 + speed * drift;
					// startX wraps at startY, giving paint its repeating row cycle.
					++sprite.startX;
					if (sprite.startX >= sprite.startY) {
						sprite.startX = 0;
					}

					if (sprite.y / 10 < BaseScreen.cameraY - GameCanvas.centerX || sprite.y / 10 > BaseScreen.cameraY + (GameCanvas.screenHeight + GameCanvas.centerY) - 50 * (4 - sprite.frameIndex) || sprite.x / 10 < BaseScreen.cameraX - GameCanvas.centerX || sprite.x / 10 > BaseScreen.cameraX + GameCanvas.screenWidth + GameCanvas.centerX) {
						this.respawn(sprite);
					}
				}

				return;
			case 2:
				for (i = 0; i < this.count; ++i) {
					sprite = (Sprite2) this.particles.get(i);
					// Falls 12 to 18 tenths per update for frameIndex 0 to 2.
					sprite.y += 3 * (sprite.frameIndex + 4);
					sprite.x += (sprite.frameIndex + 1 << 1) + speed * drift;
					if (sprite.y / 10 < BaseScreen.cameraY - GameCanvas.centerX || sprite.y / 10 > BaseScreen.cameraY + (GameCanvas.screenHeight + GameCanvas.centerY) - 50 * (4 - sprite.frameIndex) || sprite.x / 10 < BaseScreen.cameraX - GameCanvas.centerX || sprite.x / 10 > BaseScreen.cameraX + GameCanvas.screenWidth + GameCanvas.centerX) {
						this.respawn(sprite);
					}
				}
				break;
			case 3:
				for (i = 0; i < this.count; ++i) {
					sprite = (Sprite2) this.particles.get(i);
					// Falls 10 to 20 tenths per update for frameIndex 0 to 2.
					sprite.y += 5 * (sprite.frameIndex + 2);
					sprite.x += (sprite.frameIndex + 1 << 1) + speed * drift;
					if (sprite.y / 10 < BaseScreen.cameraY - GameCanvas.centerX || sprite.y / 10 > BaseScreen.cameraY + (GameCanvas.screenHeight + GameCanvas.centerY) - 50 * (4 - sprite.frameIndex) || sprite.x / 10 < BaseScreen.cameraX - GameCanvas.centerX || sprite.x / 10 > BaseScreen.cameraX + GameCanvas.screenWidth + GameCanvas.centerX) {
						this.respawn(sprite);
					}
				}
		}

	}

	// once expired, particles leaving the view are removed instead of recycled
	private void respawn(Sprite2 sprite) {
		if (expired) {
			// count must follow the list size because paint and update loop up to count.
			this.particles.remove(sprite);
			this.count = this.particles.size();
			if (this.particles.size() == 0) {
				GameScreen.messageList.remove(this);
				return;
			}
		} else {
			// Respawned particles land across two screen heights starting centerY above the
			// camera, unlike the start band in the constructor.
			sprite.y = (BaseScreen.cameraY - GameCanvas.centerY + Random2.nextInt(GameCanvas.screenHeight << 1)) * 10;
			sprite.x = (BaseScreen.cameraX - GameCanvas.centerX + Random2.nextInt(GameCanvas.screenWidth << 1)) * 10;
			if (this.type == 2 || this.type == 3) {
				sprite.frameIndex = Random2.nextInt(3);
				return;
			}

			sprite.frameIndex = Random2.nextInt(4);
		}

	}

	public static void clears() {
		// With speed at 0 updateSpeed neither starts nor decays gusts, and drift 0 removes the
		// sideways push until cinitclone runs again.
		speed = 0;
		cooldown = 0;
		drift = 0;
	}
}
