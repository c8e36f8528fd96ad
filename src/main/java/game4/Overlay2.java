/*
 * A screen-space particle effect that scatters particleCount particles around the current view,
 * moves them each step in advance and draws the visible ones in paint. How particles move and look
 * depends on kind. Every overlay adds a horizontal shift of difficulty times drift, and both of
 * those are static fields that updateDifficulty changes. Particles that leave the view are
 * respawned by recycle until the lifetime runs out. After that they are dropped, and the overlay
 * removes itself from GameState.cachedList once the last one is gone.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

final public class Overlay2 extends Entity2{


	private byte kind = CODE_BASIC;
	private int count = 0;
	/**
	 * Lifetime in whole seconds, measured from startTime; advance only checks it when it is above
	 * zero, so zero never expires.
	 */
	private int lifetime;
	private int startTime;

	private ObjectList entries = new ObjectList();
	public boolean expired;

	private final static byte CODE_BASIC = 0;
	private final static byte CODE_BUBBLE = 1;
	private final static byte CODE_SNOW = 2;
	
	private static int difficulty;
	private static int cooldown;
	private static int drift;
	private static final int MIN_DIFFICULTY = 5;

	static {
		Static.regClass(60);
		cinitclone();
	}

	// sets the static state to its starting values; also run by the static initializer
	public static void cinitclone() {
		difficulty = MIN_DIFFICULTY;
		drift = Rand.range(1, -1);
	}

	public Overlay2(byte kind, boolean transient_, int particleCount, int maxSeconds) {
		this.lifetime = maxSeconds;
		this.startTime = (int)(Clock.currentTime() / 1000);
		this.kind = kind;
		this.count = particleCount;

		// kinds 3, 4 and 5 share the same motion and differ only in their image
		switch(kind){
		case CODE_BUBBLE:
			imageId =  122;
			break;
		case CODE_SNOW:
			imageId =  123;
			break;
		case 3:
			imageId =  121;
			this.kind = 3;
			break;
		case 4:
			imageId =  124;
			this.kind = 3;
			break;
		case 5:
			imageId =  125;
			this.kind = 3;
			break;
		}

		for(int i = 0;i < particleCount;i++){
			Particle2 particle = null;
			// positions are kept in tenths of a pixel
			particle = new Particle2((Screen.viewX - GameMain.margin + Rand.nextInt(GameMain.screenWidth << 1)) * 10, (Screen.viewY - (GameMain.screenHeight << 1) + Rand.nextInt((GameMain.screenHeight << 1))) * 10);

			if(kind == 2 || this.kind == 3){
				particle.radius = Rand.nextInt(3);
			} else{
				particle.radius = Rand.nextInt(4);
			}

			// maxAge is 16 plus a multiple of 4, so maxAge / 4 divides it evenly. Because color
			// wraps below maxAge, paint can use color / (maxAge / 4) to pick one of four frames.
			particle.maxAge = 16 + (Rand.nextInt(3) << 2);
			particle.height = Rand.range(-1, 1);
			particle.color = Rand.nextInt(particle.maxAge);
			particle.kind = (byte)Rand.nextInt(5 * 4);

			entries.add(particle);
		}
	}

	public void paint(ScaledGraphics g) {
		GameMain.prepareGraphics(g);
		g.translate(-Screen.viewX, -Screen.viewY);
		Image img = null;
		switch (kind) {
		case CODE_BUBBLE:
			img = Effect2.getImage(imageId);
			if(img != null){
			
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				// Only the left, right and top edges are tested, in whole pixels; particles below
				// the view are still drawn.
				if (b.x / 10 > Screen.viewX && b.x / 10 < Screen.viewX + GameMain.screenWidth && b.y / 10 > Screen.viewY) {
					// Bubble frames are 10-pixel rows; with maxAge 20 and color 13, 13 / 5 = 2
					// selects the row at y 20.
					g.drawRegion(img, 0, (b.color / (b.maxAge / 4)) * 10, 16, 10, 0, b.x / 10, b.y / 10, 3);
				}
			}
			}
			break;
		case CODE_SNOW:
			img = Effect2.getImage(imageId);
			if(img != null){
			
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				if (b.x / 10 > Screen.viewX && b.x / 10 < Screen.viewX + GameMain.screenWidth && b.y / 10 > Screen.viewY) {
					g.drawRegion(img, 0, 7 * b.kind, 7, 7, 0, b.x / 10, b.y / 10, 3);
				}
			}
			}
			break;
		case 3: {
			img = Effect2.getImage(imageId);
			if(img != null){
			int dKind;
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				// radius 0 gives row 3 and radius 1 gives row 2. radius 2 gives 1, which is
				// replaced by kind / 10, so it alternates between rows 0 and 1.
				dKind = 2 - b.radius + 1;
				if(dKind < 2){
					dKind = b.kind / 10;
				}
				if (b.x / 10 > Screen.viewX && b.x / 10 < Screen.viewX + GameMain.screenWidth && b.y / 10 > Screen.viewY) {
					g.drawRegion(img, 0, 10 * dKind, 10, 10, 0, b.x / 10, b.y / 10, 3);
					// The counter advances only while the particle is drawn and wraps at 20, so
					// rows 0 and 1 each last ten paints.
					b.kind++;
					if(b.kind >= 5 * 4){
						b.kind = 0;
					}
				}
			}
			}
			break;
		}
		case CODE_BASIC:
			g.setColor(0xFFDDDDDD);
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				if (b.x / 10 > Screen.viewX && b.x / 10 < Screen.viewX + GameMain.screenWidth && b.y / 10 > Screen.viewY) {
					// Basic particles are 1-pixel streaks, radius + 2 pixels tall.
					g.fillRect(b.x / 10, b.y / 10, 1, b.radius + 2);
				}
			}
			break;
		}
	}

	private short imageId;

	/**
	 * Runs a random roll only on frames where frameCount % 6 == 3. A zero roll while difficulty
	 * sits at its minimum raises it by up to 19 and sets a cooldown. Once the cooldown reaches
	 * zero, difficulty drops by one every fourth frame until it is back at the minimum.
	 */
	public static void updateDifficulty(){

		int r = 1;
		if(GameMain.frameCount % 6 == 3){ 
			r = Rand.nextInt(15);
		}
		if(r == 0 && difficulty == MIN_DIFFICULTY){
			difficulty = MIN_DIFFICULTY + Rand.nextInt(20);
			cooldown = 50 + Rand.nextInt(100);
		}
		if(cooldown > 0){
			cooldown--;
		}
		if(cooldown == 0 && difficulty > MIN_DIFFICULTY){
			if(GameMain.frameCount % 4 == 2){
				difficulty--;
			}
		}
	}

	public void advance() {

		if (lifetime > 0 && (Clock.currentTime() / 1000 - startTime) > lifetime) {
			expired = true;
		}
		switch (kind) {
		case 1: {
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				b.y += 10;
				// height is a whole-pixel sideways step, scaled to tenths here.
				b.x += (b.height) * 10;
				b.x += difficulty * drift;
				b.color += 1;
				if (b.color >= b.maxAge) {
					b.color = 0;
				}
				// The lower bound shrinks by (4 - radius) * 50 pixels, so radius 0 particles are
				// recycled 200 pixels above it and radius 3 particles 50 pixels above it.
				if (b.y / 10 < Screen.viewY - GameMain.margin || b.y / 10 > Screen.viewY + (GameMain.screenHeight + GameMain.marginY) - (4 - b.radius) * 10 * 5 || b.x / 10 < Screen.viewX - GameMain.margin || b.x / 10 > Screen.viewX + GameMain.screenWidth + GameMain.margin) {
					recycle(b);
				}
			}
			break;
		}
		case 2: {
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				// Speed grows with radius: radius 0 falls 12 tenths, which is 1.2 pixels, per
				// step.
				b.y += ((b.radius) + 4) * 3;
				b.x += ((b.radius + 1) << 1) + difficulty * drift;
				if (b.y / 10 < Screen.viewY - GameMain.margin || b.y / 10 > Screen.viewY + (GameMain.screenHeight + GameMain.marginY) - (4 - b.radius) * 10 * 5 || b.x / 10 < Screen.viewX - GameMain.margin || b.x / 10 > Screen.viewX + GameMain.screenWidth + GameMain.margin) {
					recycle(b);
				}
			}
			break;
		}
		case 3: {
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				b.y += ((b.radius) + 2) * 5;
				b.x += ((b.radius + 1) << 1) + difficulty * drift;
				if (b.y / 10 < Screen.viewY - GameMain.margin || b.y / 10 > Screen.viewY + (GameMain.screenHeight + GameMain.marginY) - (4 - b.radius) * 10 * 5 || b.x / 10 < Screen.viewX - GameMain.margin || b.x / 10 > Screen.viewX + GameMain.screenWidth + GameMain.margin) {
					recycle(b);
				}
			}
			break;
		}
		case 0: {
			for (int i = 0; i < count; i++) {
				Particle2 b = (Particle2) entries.get(i);
				// radius 3 falls 60 tenths per step and radius 0 falls 24.
				b.y += 15 * (b.radius + 1) + (3 - b.radius) * 3;
				b.width += 1;
				b.x += ((3 - b.radius + 1) << 1) + difficulty * drift;
				if (b.y / 10 < Screen.viewY - GameMain.margin || b.y / 10 > Screen.viewY + (GameMain.screenHeight + GameMain.marginY) - (4 - b.radius) * 10 * 5 || b.x / 10 < Screen.viewX - GameMain.margin || b.x / 10 > Screen.viewX + GameMain.screenWidth + GameMain.margin) {
					recycle(b);
				}
			}
			break;
		}
		}
	}

	// once expired, particles leaving the view are dropped; otherwise they respawn
	private void recycle(Particle2 b) {
		if (expired) {
			entries.remove(b);
			// count is kept equal to the list size so the loops in paint and advance stay within
			// the list.
			count = entries.size();
			if (entries.size() == 0) {
				GameState.cachedList.remove(this);
				return;
			}
		} else {
			// Unlike the constructor, respawn draws y from marginY above the view down across two
			// screen heights.
			b.y = (Screen.viewY - GameMain.marginY + Rand.nextInt(GameMain.screenHeight << 1)) * 10;
			b.x = (Screen.viewX - GameMain.margin + Rand.nextInt(GameMain.screenWidth << 1)) * 10;

			if (kind == 2 || kind == 3) {
				b.radius = Rand.nextInt(3);
			} else {
				b.radius = Rand.nextInt(4);
			}
		}
	}

	/**
	 * With difficulty at 0, it is neither equal to nor above MIN_DIFFICULTY, so updateDifficulty
	 * neither raises nor lowers it. With drift at 0, every horizontal shift stays at zero until
	 * cinitclone runs again.
	 */
	public static void clears() {
		difficulty = 0;
		cooldown = 0;
		drift = 0;
	}
}
