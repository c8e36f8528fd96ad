/*
 * Runs a pooled particle effect. The constructor seeds count particles at random positions around
 * the camera, stored in tenths of a pixel. update moves each particle by a kind-specific step plus
 * a horizontal term speedLevel * speedFactor shared by every swarm, and hands any particle outside
 * the tracked area to respawn. render draws only the particles in view. The static tick varies
 * speedLevel over time, and initStatics must run before the shared term is nonzero. Once expired,
 * respawn drops particles instead of recycling them, and the swarm removes itself from
 * GameState.floatingTexts when none remain.
 */
package game9;

import javax.microedition.lcdui.Image;
import game9.code.main.GameMain;

/**
 * Pooled particle effect drawn over the visible area. Particles that leave
 * the view are respawned until the effect has expired; a positive timeout
 * (in seconds) marks it as expired after that time.
 */
public final class Swarm extends Actor3 {
    /**
     * After construction this holds 0 to 3, because kinds 4 and 5 collapse to 3 and differ only in
     * imageId.
     */
    private byte kind = 0;
    private int count = 0;
    private ObjectList items = new ObjectList();
    /**
     * The timeout is in whole seconds, compared with startTime taken from Resources.now() / 1000;
     * zero or negative never expires.
     */
    private int timeout;
    private int startTime;
    public boolean expired;
    /**
     * These statics are shared by all swarms and changed only by tick, initStatics and clears.
     */
    private static int speedLevel;
    private static int speedFactor;
    private static int timer;
    private short imageId;

    public Swarm(byte kind, boolean flag, int count, int timeout) {
        this.timeout = timeout;
        this.startTime = (int) (Resources.now() / 1000L);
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
            default:
                break;
        }

        for (int i = 0; i < count; ++i) {
            Object spare = null;
            // The x range spans two view widths starting margin pixels left of the camera, e.g.
            // cameraX 0, margin 20, viewWidth 240 gives pixels -20 to 459, stored as -200 to 4590;
            // y lies within two view heights above the camera top.
            Particle particle = new Particle((Screen.cameraX - GameMain.margin + Rand.nextInt(GameMain.viewWidth << 1)) * 10, (Screen.cameraY - (GameMain.viewHeight << 1) + Rand.nextInt(GameMain.viewHeight << 1)) * 10);
            // Kinds 2 to 5 get levels 0 to 2, and kinds 0 and 1 get 0 to 3; case 3 of render
            // relies on the smaller range.
            if (kind != 2 && this.kind != 3) {
                particle.level = Rand.nextInt(4);
            } else {
                particle.level = Rand.nextInt(3);
            }

            // Frames is 16, 20 or 24, a multiple of 4, so frames / 4 splits the animation into
            // four equal rows in render.
            particle.frames = 16 + (Rand.nextInt(3) << 2);
            particle.drift = Rand.range(-1, 1);
            particle.frame = Rand.nextInt(particle.frames);
            particle.phase = (byte) Rand.nextInt(20);
            this.items.add(particle);
        }

    }

    public final void render(ScaledGraphics graphics) {
        GameMain.prepareGraphics(graphics);
        // With the camera offset applied, particle coordinates divided by 10 are drawn as world
        // positions.
        graphics.translate(-Screen.cameraX, -Screen.cameraY);
        Image image;
        int i;
        switch (this.kind) {
            case 0:
                graphics.setColor(-2236963);

                for (i = 0; i < this.count; ++i) {
                    Particle particle;
                    // A particle is drawn only if x lies strictly inside the view and y is below
                    // the camera top; there is no bottom test.
                    if ((particle = (Particle) this.items.get(i)).x / 10 > Screen.cameraX && particle.x / 10 < Screen.cameraX + GameMain.viewWidth && particle.y / 10 > Screen.cameraY) {
                        // Streaks are level + 2 pixels tall, so 2 to 5.
                        graphics.fillRect(particle.x / 10, particle.y / 10, 1, particle.level + 2);
                    }
                }
                break;
            case 1:
                if ((image = Assets.getImage(this.imageId)) != null) {
                    for (i = 0; i < this.count; ++i) {
                        Particle particle;
                        if ((particle = (Particle) this.items.get(i)).x / 10 > Screen.cameraX && particle.x / 10 < Screen.cameraX + GameMain.viewWidth && particle.y / 10 > Screen.cameraY) {
                            // The source row is frame / (frames / 4), always 0 to 3, and each row
                            // is 10 pixels tall; e.g. frames 20 and frame 13 give 13 / 5 = 2, so
                            // source y 20.
                            graphics.drawRegion(image, 0, particle.frame / (particle.frames / 4) * 10, 16, 10, 0, particle.x / 10, particle.y / 10, 3);
                        }
                    }
                }
                break;
            case 2:
                if ((image = Assets.getImage(this.imageId)) != null) {
                    for (i = 0; i < this.count; ++i) {
                        Particle particle;
                        if ((particle = (Particle) this.items.get(i)).x / 10 > Screen.cameraX && particle.x / 10 < Screen.cameraX + GameMain.viewWidth && particle.y / 10 > Screen.cameraY) {
                            // Phase is never advanced for this kind, so each particle keeps the
                            // 7-pixel row chosen at construction, 0 to 19.
                            graphics.drawRegion(image, 0, 7 * particle.phase, 7, 7, 0, particle.x / 10, particle.y / 10, 3);
                        }
                    }
                }
                break;
            case 3:
                Image sheet = Assets.getImage(this.imageId);
                int index = 0;
                if (sheet != null) {
                    for (index = 0; index < this.count; ++index) {
                        Particle particle;
                        if ((particle = (Particle) this.items.get(index)).x / 10 > Screen.cameraX && particle.x / 10 < Screen.cameraX + GameMain.viewWidth && particle.y / 10 > Screen.cameraY) {
                            int cell;
                            // Cell is 3 - level, so level 0 gives 3 and level 1 gives 2, and only
                            // level 2 (cell 1) switches to phase / 10, alternating cells 0 and 1.
                            if ((cell = 2 - particle.level + 1) < 2) {
                                cell = particle.phase / 10;
                            }

                            graphics.drawRegion(sheet, 0, cell * 10, 10, 10, 0, particle.x / 10, particle.y / 10, 3);
                            // Phase advances only while the particle is drawn, and wrapping at 20
                            // flips phase / 10 every 10 draws.
                            ++particle.phase;
                            if (particle.phase >= 20) {
                                particle.phase = 0;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Every sixth frame there is a 1 in 15 roll. On other frames roll stays 1, so it cannot
     * trigger. If speedLevel is at its base of 5, it jumps to 5 to 24 and holds for 50 to 149
     * ticks, then drops by one every fourth frame back to 5. After clears, speedLevel is 0, so no
     * jump occurs until initStatics.
     */
    public static void tick() {
        int roll = 1;
        if (GameMain.frameCount % 6 == 3) {
            roll = Rand.nextInt(15);
        }

        if (roll == 0 && speedLevel == 5) {
            speedLevel = 5 + Rand.nextInt(20);
            timer = 50 + Rand.nextInt(100);
        }

        if (timer > 0) {
            --timer;
        }

        if (timer == 0 && speedLevel > 5 && GameMain.frameCount % 4 == 2) {
            --speedLevel;
        }

    }

    public final void update() {
        // Expiry only sets the flag; particles are removed one by one as they leave the area and
        // reach respawn.
        if (this.timeout > 0 && Resources.now() / 1000L - this.startTime > this.timeout) {
            this.expired = true;
        }

        Particle particle;
        switch (this.kind) {
            case 0:
                for (int i = 0; i < this.count; ++i) {
                    particle = (Particle) this.items.get(i);
                    Particle drop;
                    (drop = particle).y += (drop.level + 1) * 15 + (3 - drop.level) * 3;
                    ++drop.age;
                    // Before the shared term, x grows by 2 * (4 - level), e.g. 8 tenths at level
                    // 0.
                    drop.x += ((3 - drop.level + 1) << 1) + speedLevel * speedFactor;
                    // The lower bound is pulled up by (4 - level) * 50 pixels, so level 0
                    // particles recycle 200 pixels higher than the bottom edge and level 3 only
                    // 50.
                    if (drop.y / 10 < Screen.cameraY - GameMain.margin || drop.y / 10 > Screen.cameraY + (GameMain.viewHeight + GameMain.extraHeight) - (4 - drop.level) * 50 || drop.x / 10 < Screen.cameraX - GameMain.margin || drop.x / 10 > Screen.cameraX + GameMain.viewWidth + GameMain.margin) {
                        this.respawn(drop);
                    }
                }

                return;
            case 1:
                for (int i = 0; i < this.count; ++i) {
                    particle = (Particle) this.items.get(i);
                    Particle flake;
                    (flake = particle).y += 10;
                    // The drift taken from Rand.range(-1, 1) at construction moves the particle
                    // sideways by 10 tenths per update.
                    flake.x += flake.drift * 10 + speedLevel * speedFactor;
                    ++flake.frame;
                    if (flake.frame >= flake.frames) {
                        flake.frame = 0;
                    }

                    if (flake.y / 10 < Screen.cameraY - GameMain.margin || flake.y / 10 > Screen.cameraY + (GameMain.viewHeight + GameMain.extraHeight) - (4 - flake.level) * 50 || flake.x / 10 < Screen.cameraX - GameMain.margin || flake.x / 10 > Screen.cameraX + GameMain.viewWidth + GameMain.margin) {
                        this.respawn(flake);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < this.count; ++i) {
                    particle = (Particle) this.items.get(i);
                    particle.y += (particle.level + 4) * 3;
                    // The shift binds looser than the addition, so this adds (level + 1) * 2.
                    particle.x += (particle.level + 1 << 1) + speedLevel * speedFactor;
                    if (particle.y / 10 < Screen.cameraY - GameMain.margin || particle.y / 10 > Screen.cameraY + (GameMain.viewHeight + GameMain.extraHeight) - (4 - particle.level) * 50 || particle.x / 10 < Screen.cameraX - GameMain.margin || particle.x / 10 > Screen.cameraX + GameMain.viewWidth + GameMain.margin) {
                        this.respawn(particle);
                    }
                }
                break;
            case 3:
                for (int i = 0; i < this.count; ++i) {
                    particle = (Particle) this.items.get(i);
                    particle.y += (particle.level + 2) * 5;
                    particle.x += (particle.level + 1 << 1) + speedLevel * speedFactor;
                    if (particle.y / 10 < Screen.cameraY - GameMain.margin || particle.y / 10 > Screen.cameraY + (GameMain.viewHeight + GameMain.extraHeight) - (4 - particle.level) * 50 || particle.x / 10 < Screen.cameraX - GameMain.margin || particle.x / 10 > Screen.cameraX + GameMain.viewWidth + GameMain.margin) {
                        this.respawn(particle);
                    }
                }
                break;
            default:
                break;
        }

    }

    /** Removes the particle once expired (and the whole effect when empty), otherwise places it back above the view. */
    private void respawn(Particle particle) {
        if (this.expired) {
            this.items.remove(particle);
            // The count is kept equal to the list size so the update and render loops stop at the
            // shrunken length.
            this.count = this.items.size();
            if (this.items.size() == 0) {
                // The swarm removes itself from the shared list when its last particle is gone.
                GameState.floatingTexts.remove(this);
            }

        } else {
            // The new y starts extraHeight above the camera and spreads over two view heights, and
            // x reuses the spread of the constructor.
            particle.y = (Screen.cameraY - GameMain.extraHeight + Rand.nextInt(GameMain.viewHeight << 1)) * 10;
            particle.x = (Screen.cameraX - GameMain.margin + Rand.nextInt(GameMain.viewWidth << 1)) * 10;
            if (this.kind != 2 && this.kind != 3) {
                particle.level = Rand.nextInt(4);
            } else {
                particle.level = Rand.nextInt(3);
            }

        }
    }

    public static void initStatics() {
        speedLevel = 5;
        // The multiplier for the shared horizontal term is drawn once per call and applies to
        // every swarm.
        speedFactor = Rand.range(1, -1);
    }

    public static void clears() {
        // Zeroing speedLevel and speedFactor removes the shared horizontal term until initStatics
        // runs again.
        speedLevel = 0;
        timer = 0;
        speedFactor = 0;
    }

    static {
        // The class registers with Static and seeds its statics when it loads.
        Static.regClass(60);
        initStatics();
    }

}
