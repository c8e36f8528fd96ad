/*
 * Simulates a group of falling particles around the camera view, drawn as thin streaks, animated
 * sprite frames or frames of one of several images, and pushed sideways by a gust level that all
 * groups share. The constructor scatters the particles in tenths-of-pixel coordinates. update
 * moves them each tick and passes any that leave the area around the view to recycle, which
 * respawns them or, once the group has expired, drops them. draw renders only particles inside the
 * screen. The static updateSpeed changes the shared gust level and counts its timer down by one on
 * each call.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class EnemyGroup extends Sprite {
    /**
     * Draw and motion style, 0 to 3 after construction; the constructor folds kinds 3, 4 and 5
     * into 3, and they then differ only by image.
     */
    private byte kind = 0;
    /**
     * Kept equal to the list size by recycle; the loops in draw and update use it as their bound.
     */
    private int count = 0;
    /**
     * Lifetime in seconds; zero or less means the group never expires.
     */
    private int intervalSec;
    private int startTime;
    // particle coordinates are kept in tenths of a pixel
    private ObjectList enemies = new ObjectList();
    /**
     * Set by update once the interval has passed; from then on, recycle removes particles instead
     * of respawning them.
     */
    public boolean expired;
    /**
     * Shared gust strength; 5 is the resting level that updateSpeed returns to.
     */
    private static int speedLevel;
    private static int timer;
    /**
     * Sign or scale of the gust; it multiplies speedLevel in every horizontal step.
     */
    private static int speedFactor;
    private short imageId;
    static { Static.regClass(60); EnemyGroup.cinitclone(); }
    /**
     * Restores the gust defaults that clears zeroes.
     */
    public static void cinitclone(){speedLevel=5;speedFactor=MathUtil.randomBetween(1,-1);}


    public EnemyGroup(byte kind, boolean repeating, int count, int intervalSec) {
        this.intervalSec = intervalSec;
        this.startTime = (int) (SystemUtil.nowMillis() / 1000L);
        this.kind = kind;
        this.count = count;
        switch (kind) {
            case 1:
                this.imageId = 122;
                break;
            case 2:
                this.imageId = 123;
                break;
            case 3:
                this.imageId = 121;
                this.kind = 3;
                break;
            case 4:
                this.imageId = 124;
                this.kind = 3;
                break;
            case 5:
                this.imageId = 125;
                this.kind = 3;
                break;
        case 0:
        default:
            break;
        }
        for (int i = 0; i < count; i++) {
            Particle p = null;
            // Spawns across twice the screen width, starting centerX left of the view, and up to
            // two screen heights above the view, so the particles fall into sight.
            p = new Particle((Camera.viewX - MainCanvas.centerX + MathUtil.random(MainCanvas.screenWidth << 1)) * 10, (Camera.viewY - (MainCanvas.screenHeight << 1) + MathUtil.random(MainCanvas.screenHeight << 1)) * 10);
            // Kinds 2 to 5 get heights 0 to 2 and kinds 0 and 1 get heights up to 3; the kind-3
            // draw relies on this range for its frame choice.
            if (kind == 2 || this.kind == 3) {
                p.height = MathUtil.random(3);
            } else {
                p.height = MathUtil.random(4);
            }
            // Frame-cycle length: 16 plus a multiple of 4, so health / 4 divides it evenly, e.g.
            // 24 when random(3) gives 2.
            p.health = 16 + (MathUtil.random(3) << 2);
            p.width = MathUtil.randomBetween(-1, 1);
            // Random starting phase, so the sprites do not animate in step.
            p.age = MathUtil.random(p.health);
            p.kind = (byte) MathUtil.random(20);
            this.enemies.add(p);
        }
    }

    public final void draw(ScaledGraphics g) {
        MainCanvas.clipToScreen(g);
        g.translate(-Camera.viewX, -Camera.viewY);
        switch (this.kind) {
        case 0: {
            g.setColor(0xffdddddd);
            for (int i = 0; i < this.count; i++) {
                Particle p;
                // Visible when strictly inside the screen's width and below its top edge; there is
                // no bottom check.
                if ((p = (Particle) this.enemies.get(i)).x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + MainCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                    g.fillRect(p.x / 10, p.y / 10, 1, p.height + 2);
                }
            }
        }
        break;
        case 1: {
            Image img;
            if ((img = Effects.getImage(this.imageId)) != null) {
                for (int i = 0; i < this.count; i++) {
                    Particle p;
                    if ((p = (Particle) this.enemies.get(i)).x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + MainCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                        // Picks one of four 10-pixel rows: with health 24, health/4 is 6, and age
                        // 0 to 23 gives frames 0 to 3.
                        g.drawRegion(img, 0, (p.age / (p.health / 4)) * 10, 16, 10, 0, p.x / 10, p.y / 10, 3);
                    }
                }
            }
        }
        break;
        case 2: {
            Image img;
            if ((img = Effects.getImage(this.imageId)) != null) {
                for (int i = 0; i < this.count; i++) {
                    Particle p;
                    if ((p = (Particle) this.enemies.get(i)).x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + MainCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                        // p.kind stays fixed after construction, so each particle keeps one
                        // 7-pixel cell.
                        g.drawRegion(img, 0, p.kind * 7, 7, 7, 0, p.x / 10, p.y / 10, 3);
                    }
                }
            }
        }
        break;
        case 3: {
            Image img;
            if ((img = Effects.getImage(this.imageId)) != null) {
                for (int i = 0; i < this.count; i++) {
                    Particle p;
                    if ((p = (Particle) this.enemies.get(i)).x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + MainCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                        // Height 0 gives frame 3 and height 1 gives frame 2; height 2 falls back
                        // to alternating frames 0 and 1 from p.kind.
                        int frame = 2 - p.height + 1;
                        if (frame < 2) {
                            frame = p.kind / 10;
                        }
                        g.drawRegion(img, 0, frame * 10, 10, 10, 0, p.x / 10, p.y / 10, 3);
                        // Advances the 0 to 19 counter only while the particle is visible, so each
                        // half of it shows frame 0 or 1 for ten drawn frames.
                        p.kind++;
                        if (p.kind >= 20) {
                            p.kind = 0;
                        }
                    }
                }
            }
        }
        break;
        }
    }

    public static void updateSpeed() {
        int n = 1;
        // A gust can start only on frames where frameCounter % 6 is 3, and then only when
        // random(15) returns 0.
        if (MainCanvas.frameCounter % 6 == 3) {
            n = MathUtil.random(15);
        }
        if (n == 0 && speedLevel == 5) {
            // Gust raises the level to between 5 and 24 and holds it for 50 to 149 calls.
            speedLevel = 5 + MathUtil.random(20);
            timer = 50 + MathUtil.random(100);
        }
        if (timer > 0) {
            timer--;
        }
        // After the hold, the level eases back by one every fourth frame until it reaches 5.
        if (timer == 0 && speedLevel > 5 && MainCanvas.frameCounter % 4 == 2) {
            speedLevel--;
        }
    }

    public final void update() {
        // Compares whole seconds, so expiry comes between interval+1 and interval+2 seconds after
        // construction.
        if (this.intervalSec > 0 && SystemUtil.nowMillis() / 1000L - this.startTime > this.intervalSec) {
            this.expired = true;
        }
        switch (this.kind) {
        case 0: {
            for (int i = 0; i < this.count; i++) {
                Particle p = (Particle) this.enemies.get(i);
                // Taller particles fall faster: height 0 moves 24 tenths per tick and height 3
                // moves 60.
                p.y += (p.height + 1) * 15 + (3 - p.height) * 3;
                p.depth++;
                // The shift binds after the subtraction, giving (4 - height) * 2; height 0 drifts
                // 8 tenths before the gust term.
                p.x += (3 - p.height + 1 << 1) + speedLevel * speedFactor;
                // Lower particles leave earlier: the bottom limit moves up by (4 - height) * 50
                // pixels, which is 200 for height 0.
                if (p.y / 10 < Camera.viewY - MainCanvas.centerX || p.y / 10 > Camera.viewY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50 || p.x / 10 < Camera.viewX - MainCanvas.centerX || p.x / 10 > Camera.viewX + MainCanvas.screenWidth + MainCanvas.centerX) {
                    this.recycle(p);
                }
            }
        }
        break;
        case 1: {
            for (int i = 0; i < this.count; i++) {
                Particle p = (Particle) this.enemies.get(i);
                p.y += 10;
                // Here width, set to -1, 0 or 1 at spawn, sets a steady sideways drift of one
                // pixel per tick.
                p.x += (p.width * 10 + speedLevel * speedFactor);
                p.age++;
                // Wraps the animation phase so the frame row in draw stays within 0 to 3.
                if (p.age >= p.health) {
                    p.age = 0;
                }
                if (p.y / 10 < Camera.viewY - MainCanvas.centerX || p.y / 10 > Camera.viewY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50 || p.x / 10 < Camera.viewX - MainCanvas.centerX || p.x / 10 > Camera.viewX + MainCanvas.screenWidth + MainCanvas.centerX) {
                    this.recycle(p);
                }
            }
        }
        break;
        case 2: {
            for (int i = 0; i < this.count; i++) {
                Particle p = (Particle) this.enemies.get(i);
                p.y += (p.height + 4) * 3;
                p.x += (p.height + 1 << 1) + speedLevel * speedFactor;
                if (p.y / 10 < Camera.viewY - MainCanvas.centerX || p.y / 10 > Camera.viewY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50 || p.x / 10 < Camera.viewX - MainCanvas.centerX || p.x / 10 > Camera.viewX + MainCanvas.screenWidth + MainCanvas.centerX) {
                    this.recycle(p);
                }
            }
        }
        break;
        case 3: {
            for (int i = 0; i < this.count; i++) {
                Particle p = (Particle) this.enemies.get(i);
                p.y += (p.height + 2) * 5;
                p.x += (p.height + 1 << 1) + speedLevel * speedFactor;
                if (p.y / 10 < Camera.viewY - MainCanvas.centerX || p.y / 10 > Camera.viewY + (MainCanvas.screenHeight + MainCanvas.centerY) - (4 - p.height) * 50 || p.x / 10 < Camera.viewX - MainCanvas.centerX || p.x / 10 > Camera.viewX + MainCanvas.screenWidth + MainCanvas.centerX) {
                    this.recycle(p);
                }
            }
        }
        break;
        }
    }

    // Removes an off-screen particle once expired, otherwise respawns it around the view.
    private void recycle(Particle p) {
        if (this.expired) {
            // Shrinking count here also shortens the loop in update that is running.
            this.enemies.remove(p);
            this.count = this.enemies.size();
            if (this.enemies.size() == 0) {
                // An empty group takes itself out of GameState.deadList.
                GameState.deadList.remove(this);
                return;
            }
        } else {
            // Respawns anywhere within the two-screen area around the view; age, health and p.kind
            // carry over from the old particle.
            p.y = (Camera.viewY - MainCanvas.centerY + MathUtil.random(MainCanvas.screenHeight << 1)) * 10;
            p.x = (Camera.viewX - MainCanvas.centerX + MathUtil.random(MainCanvas.screenWidth << 1)) * 10;
            if (this.kind == 2 || this.kind == 3) {
                p.height = MathUtil.random(3);
            } else {
                p.height = MathUtil.random(4);
            }
        }
        return;
    }

    public static void clears() {
        // Zeroes the gust state; with speedLevel at 0, a gust cannot start until cinitclone
        // restores 5.
        EnemyGroup.speedFactor = 0;
        EnemyGroup.timer = 0;
        EnemyGroup.speedLevel = 0;
    }
}
