/*
 * Runs a field of falling particles, stored as fixed-point coordinates scaled by ten, that the
 * constructor scatters at random above the current view. The game calls update each tick to move
 * every particle by its layer and by a shared horizontal offset of difficulty times speedScale,
 * and draw to paint the particles that are in view. A particle that leaves the allowed area is
 * respawned at random until the wave times out; after that it is removed, and once none are left
 * the wave takes itself out of GameState.entityCache. updateDifficulty changes the shared static
 * difficulty for all waves, so it runs once per frame and not per wave.
 */
package game2;

import javax.microedition.lcdui.Image;
import game2.code.main.GameMain;

public final class EnemyWave
        extends Sprite {
    private byte kind = 0;
    private int count = 0;
    private int timeout;
    private int startSecond;
    private ObjectList entities = new ObjectList();
    public boolean timedOut;
    private static int difficulty;
    private static int levelTimer;
    private static int speedScale;
    private short imageId;

    static {
    	Static.regClass(60);
        EnemyWave.cinitclone();
    }

    /**
     * Sets the static defaults that clears() sets back to zero; the random draw picks the sign and
     * size of the horizontal offset used by every wave.
     */
    public static void cinitclone() {
        difficulty = 5;
        speedScale = MathUtil.randomBetween(1, -1);
    }

    /**
     * Kinds 3, 4 and 5 all become kind 3 and differ only in image, so update, draw and recycle
     * have four branches. timeout is in seconds, and a value of zero or less means the wave never
     * times out.
     */
    public EnemyWave(byte kind, boolean flag, int count, int timeout) {
        this.timeout = timeout;
        this.startSecond = (int)(GameUtil.now() / 1000L);
        this.kind = kind;
        this.count = count;
        switch (kind) {
            case 1: {
                this.imageId = 122;
                break;
            }
            case 2: {
                this.imageId = 123;
                break;
            }
            case 3: {
                this.imageId = 121;
                this.kind = 3;
                break;
            }
            case 4: {
                this.imageId = 124;
                this.kind = 3;
                break;
            }
            case 5: {
                this.imageId = 125;
                this.kind = 3;
            }
        }
        for (int i = 0; i < count; ++i) {
            Particle particle = null;
            // Each particle starts up to two view heights above the view top, and anywhere from
            // marginX left of the view to two view widths across. Scaling by ten keeps one decimal
            // of sub-pixel motion.
            particle = new Particle((Screen.activeScreen - GameMain.marginX + MathUtil.randomInt(GameMain.viewWidth << 1)) * 10, (Screen.cursorX - (GameMain.viewHeight << 1) + MathUtil.randomInt(GameMain.viewHeight << 1)) * 10);
            // Kinds 0 and 1 use layers 0 to 3, other kinds 0 to 2. In draw, kind 3 turns layer
            // into a frame index that is only valid for these three layers.
            if (kind != 2 && this.kind != 3) {
                particle.layer = MathUtil.randomInt(4);
            } else {
                particle.layer = MathUtil.randomInt(3);
            }
            // frameSpan is 16, 20 or 24, so frameSpan/4 in draw is 4, 5 or 6 and the frame row
            // stays between 0 and 3.
            particle.frameSpan = 16 + (MathUtil.randomInt(3) << 2);
            particle.drift = MathUtil.randomBetween(-1, 1);
            particle.frame = MathUtil.randomInt(particle.frameSpan);
            particle.phase = (byte)MathUtil.randomInt(20);
            this.entities.add(particle);
        }
    }

    public final void draw(ScaledGraphics g) {
        int frameIndex;
        int i;
        Particle particle;
        GameMain.prepareGraphics(g);
        // Moves world coordinates into screen space. Each cull test skips points on or past the
        // left, right or top view edge, with no test on the bottom edge.
        g.translate(-Screen.activeScreen, -Screen.cursorX);
        switch (this.kind) {
            case 0: {
                g.setColor(-2236963);
                for (i = 0; i < this.count; ++i) {
                    particle = (Particle)this.entities.get(i);
                    if (particle.x / 10 <= Screen.activeScreen || particle.x / 10 >= Screen.activeScreen + GameMain.viewWidth || particle.y / 10 <= Screen.cursorX) continue;
                    g.fillRect(particle.x / 10, particle.y / 10, 1, particle.layer + 2);
                }
                break;
            }
            case 1: {
                Image image = Sprites.getImage(this.imageId);
                if (image == null) break;
                for (i = 0; i < this.count; ++i) {
                    particle = (Particle)this.entities.get(i);
                    if (particle.x / 10 <= Screen.activeScreen || particle.x / 10 >= Screen.activeScreen + GameMain.viewWidth || particle.y / 10 <= Screen.cursorX) continue;
                    // Picks one of four 16x10 rows from frame. For example, with frameSpan 20 and
                    // frame 13, 13/5 = 2 gives source y 20. Anchor 3 centres the region on the
                    // point.
                    g.drawRegion(image, 0, particle.frame / (particle.frameSpan / 4) * 10, 16, 10, 0, particle.x / 10, particle.y / 10, 3);
                }
                break;
            }
            case 2: {
                Image image = Sprites.getImage(this.imageId);
                if (image == null) break;
                for (i = 0; i < this.count; ++i) {
                    particle = (Particle)this.entities.get(i);
                    if (particle.x / 10 <= Screen.activeScreen || particle.x / 10 >= Screen.activeScreen + GameMain.viewWidth || particle.y / 10 <= Screen.cursorX) continue;
                    // phase was set once in the constructor, so each particle keeps a fixed 7x7
                    // cell, from source y 0 up to 133.
                    g.drawRegion(image, 0, 7 * particle.phase, 7, 7, 0, particle.x / 10, particle.y / 10, 3);
                }
                break;
            }
            case 3: {
                Image image = Sprites.getImage(this.imageId);
                if (image == null) break;
                for (i = 0; i < this.count; ++i) {
                    particle = (Particle)this.entities.get(i);
                    if (particle.x / 10 <= Screen.activeScreen || particle.x / 10 >= Screen.activeScreen + GameMain.viewWidth || particle.y / 10 <= Screen.cursorX) continue;
                    // Layers 0 and 1 give fixed frames 3 and 2. Layer 2 gives 1, which falls
                    // through to phase/10, so that particle switches between frames 0 and 1 every
                    // ten draws.
                    frameIndex = 2 - particle.layer + 1;
                    if (frameIndex < 2) {
                        frameIndex = particle.phase / 10;
                    }
                    g.drawRegion(image, 0, frameIndex * 10, 10, 10, 0, particle.x / 10, particle.y / 10, 3);
                    // This animation only advances while draw is called; phase wraps from 20 back
                    // to 0.
                    particle.phase = (byte)(particle.phase + 1);
                    if (particle.phase < 20) continue;
                    particle.phase = 0;
                }
            }
        }
    }

    /**
     * Once per six frames there is a 1 in 15 chance of a gust, and only while difficulty sits at
     * its baseline of 5. For example, a roll of 12 sets difficulty to 17 and levelTimer to between
     * 50 and 149. After the timer runs out, difficulty falls by one every fourth frame until it is
     * back at 5.
     */
    public static void updateDifficulty() {
        int n = 1;
        if (GameMain.frameCounter % 6 == 3) {
            n = MathUtil.randomInt(15);
        }
        if (n == 0 && EnemyWave.difficulty == 5) {
            EnemyWave.difficulty = 5 + MathUtil.randomInt(20);
            levelTimer = 50 + MathUtil.randomInt(100);
        }
        if (levelTimer > 0) {
            levelTimer--;
        }
        if (levelTimer == 0 && EnemyWave.difficulty > 5 && GameMain.frameCounter % 4 == 2) {
            difficulty--;
        }
    }

    public final void update() {
        Particle particle;
        int i;
        // Compares whole seconds since construction; only sets the flag, which recycle then uses
        // to stop respawning.
        if (this.timeout > 0 && GameUtil.now() / 1000L - this.startSecond > this.timeout) {
            this.timedOut = true;
        }
        switch (this.kind) {
            case 0: {
                for (i = 0; i < this.count; ++i) {
                    Particle moved;
                    particle = (Particle)this.entities.get(i);
                    moved = particle;
                    // Nearer layers fall faster: layer 0 moves 24 units (2.4 px) a tick and layer
                    // 3 moves 60.
                    moved.y += (moved.layer + 1) * 15 + (3 - moved.layer) * 3;
                    moved.age++;
                    // Shift binds looser than addition, so this is (4 - layer) * 2: 8 units for
                    // layer 0 and 2 for layer 3, plus the shared offset.
                    moved.x += (3 - moved.layer + 1 << 1) + difficulty * speedScale;
                    // The bottom limit rises by 50 px for each layer below 4, so layer 0 is
                    // recycled 200 px above the bottom margin and layer 3 is recycled 50 px above
                    // it. It is also recycled if it drifts more than marginX beyond either side.
                    if (moved.y / 10 >= Screen.cursorX - GameMain.marginX && moved.y / 10 <= Screen.cursorX + (GameMain.viewHeight + GameMain.marginY) - (4 - moved.layer) * 50 && moved.x / 10 >= Screen.activeScreen - GameMain.marginX && moved.x / 10 <= Screen.activeScreen + GameMain.viewWidth + GameMain.marginX) continue;
                    // After a timed-out removal, the item that slides into index i is not visited
                    // until the next update, because i still advances.
                    this.recycle(moved);
                }
                break;
            }
            case 1: {
                for (i = 0; i < this.count; ++i) {
                    Particle moved;
                    particle = (Particle)this.entities.get(i);
                    moved = particle;
                    moved.y += 10;
                    // drift was set once per particle at construction, giving it its own sideways
                    // speed on top of the shared offset.
                    moved.x += moved.drift * 10 + difficulty * speedScale;
                    moved.frame++;
                    if (moved.frame >= moved.frameSpan) {
                        moved.frame = 0;
                    }
                    if (moved.y / 10 >= Screen.cursorX - GameMain.marginX && moved.y / 10 <= Screen.cursorX + (GameMain.viewHeight + GameMain.marginY) - (4 - moved.layer) * 50 && moved.x / 10 >= Screen.activeScreen - GameMain.marginX && moved.x / 10 <= Screen.activeScreen + GameMain.viewWidth + GameMain.marginX) continue;
                    this.recycle(moved);
                }
                break;
            }
            case 2: {
                for (i = 0; i < this.count; ++i) {
                    Particle moved;
                    particle = (Particle)this.entities.get(i);
                    moved = particle;
                    // Here drift speed grows with layer, (layer + 1) * 2, unlike kind 0.
                    moved.y += (moved.layer + 4) * 3;
                    moved.x += (moved.layer + 1 << 1) + difficulty * speedScale;
                    if (moved.y / 10 >= Screen.cursorX - GameMain.marginX && moved.y / 10 <= Screen.cursorX + (GameMain.viewHeight + GameMain.marginY) - (4 - moved.layer) * 50 && moved.x / 10 >= Screen.activeScreen - GameMain.marginX && moved.x / 10 <= Screen.activeScreen + GameMain.viewWidth + GameMain.marginX) continue;
                    this.recycle(moved);
                }
                break;
            }
            case 3: {
            	for (i = 0; i < this.count; ++i) {
                    particle = (Particle)this.entities.get(i);
                    Particle moved = particle;
                    moved.y += (moved.layer + 2) * 5;
                    moved.x += (moved.layer + 1 << 1) + difficulty * speedScale;
                    if (moved.y / 10 >= Screen.cursorX - GameMain.marginX && moved.y / 10 <= Screen.cursorX + (GameMain.viewHeight + GameMain.marginY) - (4 - moved.layer) * 50 && moved.x / 10 >= Screen.activeScreen - GameMain.marginX && moved.x / 10 <= Screen.activeScreen + GameMain.viewWidth + GameMain.marginX) continue;
                    this.recycle(moved);
                }
            }
        }
    }

    // Drops the particle once the wave has timed out, otherwise respawns it at a random spot.
    private void recycle(Particle particle) {
        // count must follow the list size, because the loops in update and draw index up to count.
        if (this.timedOut) {
            this.entities.remove(particle);
            this.count = this.entities.size();
            if (this.entities.size() == 0) {
                GameState.entityCache.remove(this);
            }
        } else {
            // A respawn keeps the particle's frame, phase, drift and frameSpan and rerolls only
            // its position and layer. The vertical range here starts at marginY above the view
            // top, not two view heights above as in the constructor.
            particle.y = (Screen.cursorX - GameMain.marginY + MathUtil.randomInt(GameMain.viewHeight << 1)) * 10;
            particle.x = (Screen.activeScreen - GameMain.marginX + MathUtil.randomInt(GameMain.viewWidth << 1)) * 10;
            if (this.kind != 2 && this.kind != 3) {
                particle.layer = MathUtil.randomInt(4);
            } else {
                particle.layer = MathUtil.randomInt(3);
            }
        }
    }

    /**
     * Zero difficulty and speedScale remove the shared horizontal offset. The gust in
     * updateDifficulty waits until difficulty is exactly 5 again.
     */
    public static void clears() {
        difficulty = 0;
        levelTimer = 0;
        speedScale = 0;
    }
}
