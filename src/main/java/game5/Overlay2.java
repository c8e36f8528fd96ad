/*
 * Runs a layer of moving particles around the camera. The constructor scatters count Particle3
 * items in coordinates scaled by ten, update moves each item every tick, and paint draws the
 * visible ones. Items that leave the area around the view go to recycle, which moves them to a new
 * spot or, once the layer has expired, removes them and finally drops the layer from
 * GameState.overlays. The static speedLevel, spawnTimer and speedScale are shared by every
 * instance: updateDifficulty changes speedLevel over time, and clears zeroes all three.
 */
package game5;

import javax.microedition.lcdui.Image;
import game5.code.main.MainCanvas;

public final class Overlay2 extends Sprite {
	
	

	private ObjectList items = new ObjectList();
	


	/**
	 * Sideways drift added to each item's x per update, multiplied by speedScale. It rests at 5
	 * and is raised by updateDifficulty.
	 */
	private static int speedLevel;
	/**
	 * Ticks left before a raised speedLevel starts falling back toward 5.
	 */
	private static int spawnTimer;
	private static int speedScale;
	
	/**
	 * Set once lifetime is exceeded; after that, recycle removes items instead of respawning them.
	 */
	public boolean expired;
	
	
	/**
	 * Loop bound for update and paint; recycle resets it to items.size() after each removal.
	 */
	private int count = 0;
	private byte kind = 0;
	/**
	 * Seconds the layer lasts. Zero or less means it never expires.
	 */
	private int lifetime;
	private int startTime;
	private short imageId;

	static {
		Static.regClass(60);
		cinitclone();
	}

	public static void cinitclone() {
		speedLevel = 5;
		speedScale = MathUtil.randomRange(1, -1);
	}

	public Overlay2(byte kind, boolean even, int count,int lifetime) {
		this.lifetime=lifetime;
		startTime=(int) (Clock.now()/1000);
		this.kind = kind;
		this.count = count;

		switch (kind) {
			case 1:
				imageId = 122;
				break;
			case 2:
				imageId = 123;
				break;
			case 3:
				imageId = 121;
				// Kinds 4 and 5 are stored as kind 3, so they use kind 3's drawing and motion and
				// differ only in image.
				this.kind = 3;
				break;
			case 4:
				imageId = 124;
				this.kind = 3;
				break;
			case 5:
				imageId = 125;
				this.kind = 3;
				break;
		}
		for (int i = 0; i < count; i++) {
			Particle3 item = null;
			// x spans two screen widths starting centerX left of the camera. y lies in the two
			// screen heights just above scrollY, so items start above the view.
			item = new Particle3((Camera.scrollX - MainCanvas.centerX
					+ MathUtil.nextInt(MainCanvas.screenWidth << 1)) * 10,
					(Camera.scrollY - (MainCanvas.screenHeight << 1)
							+ MathUtil.nextInt(MainCanvas.screenHeight << 1))
							* 10);
			if(kind==2||this.kind==3) {
			item.level = MathUtil.nextInt(3);
			}else {
			item.level = MathUtil.nextInt(4);
			}
			// nextInt(3) shifted left by 2 adds 0, 4 or 8, giving a cycle of 16, 20 or 24 frames.
			item.frameCount = 16 + (MathUtil.nextInt(3) << 2);
			item.dirX = MathUtil.randomRange(-1, 1);
			item.frame = MathUtil.nextInt(item.frameCount);
			item.phase = (byte) MathUtil.nextInt(20);
			this.items.add(item);
		}
	}

	@Override
	public final void paint(ScaledGraphics g) {

		MainCanvas.centerView(g);
		// Items are stored in world coordinates times ten, so x/10 and y/10 become screen
		// positions after this translate.
		g.translate( -Camera.scrollX, -Camera.scrollY);
		Particle3 item;
		int index=0;
		switch (kind) {
			case 0:
				g.setColor(0xffdddddd);
				for (int i = 0; i < count; i++) {
					item = (Particle3) this.items.get(i);
					// Only the left, right and top edges are tested; items below the view are
					// still drawn.
					if (item.x / 10 > Camera.scrollX &&
									item.x / 10 < Camera.scrollX + MainCanvas.screenWidth &&
									item.y / 10 > Camera.scrollY)
							g.fillRect(item.x / 10, item.y / 10, 1, 1 + item.level + 1);
				}
				break;
			case 1: {
				Image img = Assets.getImage(imageId);
				if (img != null) {
					for (int i = 0; i < count; i++) {
						 item = (Particle3) this.items.get(i);
						if (item.x / 10 > Camera.scrollX &&
										item.x / 10 < Camera.scrollX + MainCanvas.screenWidth &&
										item.y / 10 > Camera.scrollY)
								g.drawRegion(img, 0,
												item.frame / (item.frameCount / 4) * 10,
												16, 10, 0, item.x / 10, item.y / 10, 3);
					}
				}
			}
				break;
			case 2: {
				Image img = Assets.getImage(imageId);
				if (img != null) {
					for (int i = 0; i < count; i++) {
						item = (Particle3) this.items.get(i);
						if (item.x / 10 > Camera.scrollX &&
										item.x / 10 < Camera.scrollX + MainCanvas.screenWidth &&
										item.y / 10 > Camera.scrollY)
								g.drawRegion(img, 0, 7 * item.phase, 7, 7, 0, item.x / 10, item.y / 10, 3);
					}
				}
			}

				break;
			case 3: {
				Image img = Assets.getImage(imageId);
				index=0;
				if (img != null) {
					for (int i = 0; i < count; i++) {
						item = (Particle3) this.items.get(i);
						if (item.x / 10 > Camera.scrollX &&
										item.x / 10 < Camera.scrollX + MainCanvas.screenWidth &&
										item.y / 10 > Camera.scrollY) {
							// Level 0 draws row 3 and level 1 draws row 2. Level 2 gives s = 1, so
							// it alternates rows 0 and 1 as phase runs from 0 to 19.
							int s=3 - item.level;
							if(s<2) {
								index=item.phase/10;
							}else {
								index=s;
							}
							g.drawRegion(img, 0, (index) * 10, 10, 10, 0, item.x / 10, item.y / 10, 3);

							// Phase only advances for items drawn in paint.
							item.phase++;
							if (item.phase >= 20)
								item.phase = 0;
						}
					}
				}
			}
				break;
		}
	}

	/**
	 * On ticks where tickCount % 6 == 3 there is a 1-in-15 chance of a surge, but only while
	 * speedLevel is 5. A surge sets speedLevel to 5–24 and spawnTimer to 50–149. After the timer
	 * runs out, speedLevel drops by one every fourth tick until it is back at 5.
	 */
	public static void updateDifficulty() {
		int i = 1;
		if (MainCanvas.tickCount % 6 == 3)
			i = MathUtil.nextInt(15);
		if (i == 0 && speedLevel == 5) {
			speedLevel = 5 + MathUtil.nextInt(20);
			spawnTimer = 50 + MathUtil.nextInt(100);
		}
		if (spawnTimer > 0) {
			spawnTimer--;
		}
		if (spawnTimer == 0 && speedLevel > 5) {
			if (MainCanvas.tickCount % 4 == 2) {
				speedLevel--;
			}
		}
	}

	@Override
	public final  void update() {
			if (lifetime>0&&(Clock.now()/1000- startTime)>lifetime)	expired=true;

		Particle3 item;
		switch (kind) {
			case 0:


				for (int i = 0; i < count; i++) {
					item = (Particle3) this.items.get(i);
					// Level 0 falls 15 + 9 = 24 per tick and drifts 8; level 3 falls 60 and drifts
					// 2.
					item.y += (item.level + 1) * 15 + (3 - item.level) * 3;
					item.age++;
					item.x += (10 + (3 - item.level) * 10) / 5 + speedLevel * speedScale;
					// The lower limit moves up by (4 - level) * 50 pixels, so a level 0 item
					// recycles 150 pixels higher than a level 3 item.
					if (item.y / 10 < Camera.scrollY - MainCanvas.centerX
									||
									item.y / 10 > Camera.scrollY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - item.level) * 50
									||
									item.x / 10 < Camera.scrollX - MainCanvas.centerX
									||
									item.x / 10 > Camera.scrollX + MainCanvas.screenWidth + MainCanvas.centerX
					)
						recycle(item);
				}
				break;
			case 1:


				for (int i = 0; i < count; i++) {
					item = (Particle3) this.items.get(i);
					item.y += 10;
					item.x += item.dirX * 10 + speedLevel * speedScale;
					item.frame++;
					if (item.frame >= item.frameCount)
						item.frame = 0;
					if (item.y / 10 < Camera.scrollY - MainCanvas.centerX
									|| item.y / 10 > Camera.scrollY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - item.level) * 50
									|| item.x / 10 < Camera.scrollX - MainCanvas.centerX
									|| item.x / 10 > Camera.scrollX + MainCanvas.screenWidth + MainCanvas.centerX
					)
						recycle(item);
				}
				break;
			case 2:


				for (int i = 0; i < count; i++) {
					item = (Particle3) this.items.get(i);
					item.y += 3 * (item.level + 4);
					item.x += (item.level + 1) * 2 + speedLevel * speedScale;
					if (item.y / 10 < Camera.scrollY - MainCanvas.centerX
									|| item.y / 10 > Camera.scrollY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - item.level) * 50
									|| item.x / 10 < Camera.scrollX - MainCanvas.centerX
									|| item.x / 10 > Camera.scrollX + MainCanvas.screenWidth + MainCanvas.centerX
					)
						recycle(item);
				}

				break;
			case 3:


				for (int i = 0; i < count; i++) {
					item = (Particle3) this.items.get(i);
					item.y += 5 * (item.level + 2);
					item.x += (item.level + 1) * 2 + speedLevel * speedScale;


					if (item.y / 10 < Camera.scrollY - MainCanvas.centerX
									|| item.y / 10 > Camera.scrollY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - item.level) * 50
									|| item.x / 10 < Camera.scrollX - MainCanvas.centerX
									|| item.x / 10 > Camera.scrollX + MainCanvas.screenWidth + MainCanvas.centerX
					)
						recycle(item);
					}
				break;
		}

	}

	/**
	 * 重用或删除 粒子
	 */
	private void recycle(Particle3 pa) {
		if (expired) {
			items.remove(pa);
			count = items.size();
			if (items.size() == 0) GameState.overlays.remove(this);
		} else {
			// A respawned item can land anywhere in a band two screen heights tall around the
			// view. Only its position and level are re-rolled; frame, phase and dirX are kept.
			pa.y = (Camera.scrollY - MainCanvas.centerY + MathUtil.nextInt(MainCanvas.screenHeight << 1)) * 10;
			pa.x = (Camera.scrollX - MainCanvas.centerX + MathUtil.nextInt(MainCanvas.screenWidth << 1)) * 10;
			if(kind==2||kind==3){
				pa.level=MathUtil.nextInt(3);
			}else {
				pa.level = MathUtil.nextInt(4);
			}
		}
	}

	/**
	 * With speedLevel at 0, updateDifficulty can neither start a surge nor decay, so the drift
	 * stays off until cinitclone runs.
	 */
	public static void clears() {
		speedLevel = 0;
		spawnTimer = 0;
		speedScale = 0;
	}
}
