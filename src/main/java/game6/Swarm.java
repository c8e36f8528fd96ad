/*
 * Runs a screen-wide particle effect whose particles live in the camera's world space, in
 * coordinates scaled by ten. The constructor scatters the particles around and above the view.
 * Once per tick update moves them and paint draws the visible ones, with a drawing style chosen by
 * kind. A particle that leaves the band around the view goes to recycle, which respawns it or,
 * after the lifetime has run out, drops it. Wind state is static and shared by every swarm:
 * updateStage advances it, cinitclone seeds it and clears zeroes it.
 */
package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class Swarm extends Sprite {

    /**
     * Selects the movement and drawing branch; constructor types 3, 4 and 5 all become 3 and
     * differ only by spriteId.
     */
    private byte kind = (byte) 0;
    private int count = 0;
    /**
     * Lifetime in seconds, measured from startTime; zero or less means the swarm never expires.
     */
    private int lifetime;
    private int startTime;
    private ItemList items = new ItemList();
    public boolean expired;
    /**
     * Horizontal push per tick, which sits at 5 between gusts and is multiplied by drift.
     */
    private static int windStrength = 0;
    private static int gustTimer = 0;
    private static int drift = 0;
    private short spriteId;

    static {
        Static.regClass(60);
        cinitclone();
    }

    /**
     * Sets the resting wind to 5 and picks the drift factor; after clears, windStrength is 0, so
     * no gust can start until this runs again.
     */
    public static void cinitclone() {
        windStrength = 5;
        drift = Util.randomBetween(1, -1);
    }

    /**
     * Spawn x runs from screenCenterX left of the view across twice the screen width, and spawn y
     * runs from two screen heights above the view. Both are multiplied by 10 into the scaled
     * space.
     */
    public Swarm(byte type, boolean flag, int cnt, int life) {
        lifetime = life;
        startTime = (int) (ResourceUtil.now() / 1000L);
        kind = type;
        count = cnt;
        switch (type) {
            case 1:
                spriteId = (short) 122;
                break;
            case 2:
                spriteId = (short) 123;
                break;
            case 3:
                spriteId = (short) 121;
                kind = (byte) 3;
                break;
            case 4:
                spriteId = (short) 124;
                kind = (byte) 3;
                break;
            case 5:
                spriteId = (short) 125;
                kind = (byte) 3;
                break;
        }
        for (int idx = 0; idx < cnt; idx++) {
            Object obj = null;
            MovingObject p = new MovingObject((Camera.viewX - GameCanvas.screenCenterX + Util.random(GameCanvas.screenWidth << 1)) * 10, (Camera.viewY - (GameCanvas.screenHeight << 1) + Util.random(GameCanvas.screenHeight << 1)) * 10);
            // Types 3 to 5 and type 2 draw age from Util.random(3), other types from
            // Util.random(4); recycle repeats this rule.
            if (type == 2 || kind == 3) {
                p.age = Util.random(3);
            } else {
                p.age = Util.random(4);
            }
            // Sets the animation cycle length, a base of 16 plus a multiple of 4, so that paint
            // can split it into four equal rows.
            p.frameCount = 16 + (Util.random(3) << 2);
            p.vy = Util.randomBetween(-1, 1);
            p.frame = Util.random(p.frameCount);
            p.step = (byte) Util.random(20);
            items.add(p);
        }
    }

    /**
     * Draws in world space by shifting the graphics by the camera position. A particle is culled
     * only against the left, right and top view edges, and anchor 3 (HCENTER|VCENTER) centres each
     * sprite on its point.
     */
    public final void paint(ScaledGraphics g) {
        GameCanvas.resetClip(g);
        g.translate(-Camera.viewX, -Camera.viewY);
        switch (kind) {
            case 0:
                g.setColor(-2236963);
                for (int idx = 0; idx < count; idx++) {
                    MovingObject p = (MovingObject) items.get(idx);
                    if (p.x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + GameCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                        g.fillRect(p.x / 10, p.y / 10, 1, p.age + 2);
                    }
                }
                return;
            case 1:
                Image img = SpriteSheet.getImage(spriteId);
                if (img != null) {
                    for (int idx = 0; idx < count; idx++) {
                        MovingObject p = (MovingObject) items.get(idx);
                        if (p.x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + GameCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                            // Picks one of four 10-pixel rows by the frame's quarter of the cycle;
                            // with frameCount 20 and frame 13, 13 / 5 = 2, so the source y is 20.
                            g.drawRegion(img, 0, (p.frame / (p.frameCount / 4)) * 10, 16, 10, 0, p.x / 10, p.y / 10, 3);
                        }
                    }
                    return;
                }
                return;
            case 2:
                Image banana = SpriteSheet.getImage(spriteId);
                if (banana != null) {
                    for (int idx = 0; idx < count; idx++) {
                        MovingObject p = (MovingObject) items.get(idx);
                        if (p.x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + GameCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                            // The row is fixed by step as drawn in the constructor, because update
                            // never changes step for this kind.
                            g.drawRegion(banana, 0, 7 * p.step, 7, 7, 0, p.x / 10, p.y / 10, 3);
                        }
                    }
                    return;
                }
                return;
            case 3:
                Image source = SpriteSheet.getImage(spriteId);
                if (source != null) {
                    for (int idx = 0; idx < count; idx++) {
                        int tx;
                        MovingObject p = (MovingObject) items.get(idx);
                        if (p.x / 10 > Camera.viewX && p.x / 10 < Camera.viewX + GameCanvas.screenWidth && p.y / 10 > Camera.viewY) {
                            // Younger particles get a fixed row: age 0 gives row 3 and age 1 row
                            // 2. Age 2 gives 1, which is below 2, so it flips between rows 0 and 1
                            // as step / 10 changes.
                            tx = 2 - p.age + 1;
                            if (tx < 2) {
                                tx = p.step / 10;
                            }
                            g.drawRegion(source, 0, tx * 10, 10, 10, 0, p.x / 10, p.y / 10, 3);
                            // Drawing is what advances step here, so this animation runs at the
                            // paint rate and only for particles on screen.
                            p.step++;
                            if (p.step >= 20) {
                                p.step = 0;
                            }
                        }
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Called once per tick to advance the shared wind. A gust can start only while the wind rests
     * at 5, and then only on ticks where tickCounter % 6 == 3 and Util.random(15) returns 0.
     */
    public static void updateStage() {
        int tick = 1;
        if (GameCanvas.tickCounter % 6 == 3) {
            tick = Util.random(15);
        }
        if (tick == 0 && windStrength == 5) {
            windStrength = 5 + Util.random(20);
            // The gust's raised strength is held for this many ticks.
            gustTimer = 50 + Util.random(100);
        }
        if (gustTimer > 0) {
            gustTimer--;
        }
        // After the hold ends, the wind drops by one on every fourth tick until it is back at 5.
        if (gustTimer == 0 && windStrength > 5 && GameCanvas.tickCounter % 4 == 2) {
            windStrength--;
        }
    }

    public final void update() {
        // Expiry only marks the swarm. Particles leave as recycle sees them exit the view, so the
        // effect thins out instead of vanishing at once.
        if (lifetime > 0 && (ResourceUtil.now() / 1000L) - ((long) startTime) > ((long) lifetime)) {
            expired = true;
        }
        switch (kind) {
            case 0:
                for (int idx = 0; idx < count; idx++) {
                    MovingObject p = (MovingObject) items.get(idx);
                    // Older particles fall faster: age 0 moves 15 + 9 = 24 units (2.4 px) per
                    // tick, and age 3 moves 60 units.
                    p.y += ((p.age + 1) * 15) + ((3 - p.age) * 3);
                    p.vx++;
                    p.x += (3 - p.age + 1) << 1;
                    p.x += windStrength * drift;
                    // These four checks repeat in every kind. The top limit is offset by
                    // screenCenterX, and the side limits lie one screenCenterX beyond each view
                    // edge.
                    if (p.y / 10 < Camera.viewY - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.y / 10 > Camera.viewY + (GameCanvas.screenHeight + GameCanvas.screenCenterY) - ((4 - p.age) * 50)) {
                        recycle(p);
                    } else if (p.x / 10 < Camera.viewX - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.x / 10 > Camera.viewX + GameCanvas.screenWidth + GameCanvas.screenCenterX) {
                        recycle(p);
                    }
                }
                return;
            case 1:
                for (int idx = 0; idx < count; idx++) {
                    MovingObject p = (MovingObject) items.get(idx);
                    p.y += 10;
                    // Here vy, a value between -1 and 1, steers the sideways step, which adds to
                    // the wind term, while the fall speed stays fixed at 1 px per tick.
                    p.x += (p.vy * 10) + (windStrength * drift);
                    p.frame++;
                    if (p.frame >= p.frameCount) {
                        p.frame = 0;
                    }
                    if (p.y / 10 < Camera.viewY - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.y / 10 > Camera.viewY + (GameCanvas.screenHeight + GameCanvas.screenCenterY) - ((4 - p.age) * 50)) {
                        recycle(p);
                    } else if (p.x / 10 < Camera.viewX - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.x / 10 > Camera.viewX + GameCanvas.screenWidth + GameCanvas.screenCenterX) {
                        recycle(p);
                    }
                }
                return;
            case 2:
                for (int idx = 0; idx < count; idx++) {
                    MovingObject p = (MovingObject) items.get(idx);
                    // A fall of 12 to 18 units per tick, the slowest of the kinds, paired with a
                    // sideways step that grows with age.
                    p.y += (p.age + 4) * 3;
                    p.x += (p.age + 1) << 1;
                    p.x += windStrength * drift;
                    if (p.y / 10 < Camera.viewY - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.y / 10 > Camera.viewY + (GameCanvas.screenHeight + GameCanvas.screenCenterY) - ((4 - p.age) * 50)) {
                        recycle(p);
                    } else if (p.x / 10 < Camera.viewX - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.x / 10 > Camera.viewX + GameCanvas.screenWidth + GameCanvas.screenCenterX) {
                        recycle(p);
                    }
                }
                return;
            case 3:
                for (int idx = 0; idx < count; idx++) {
                    MovingObject p = (MovingObject) items.get(idx);
                    // Falls 10, 15 or 20 units per tick as age goes up.
                    p.y += (p.age + 2) * 5;
                    p.x += (p.age + 1) << 1;
                    p.x += windStrength * drift;
                    if (p.y / 10 < Camera.viewY - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.y / 10 > Camera.viewY + (GameCanvas.screenHeight + GameCanvas.screenCenterY) - ((4 - p.age) * 50)) {
                        recycle(p);
                    } else if (p.x / 10 < Camera.viewX - GameCanvas.screenCenterX) {
                        recycle(p);
                    } else if (p.x / 10 > Camera.viewX + GameCanvas.screenWidth + GameCanvas.screenCenterX) {
                        recycle(p);
                    }
                }
                return;
            default:
                return;
        }
    }

    // Drops the particle once the swarm has expired, otherwise respawns it around the view.
    private void recycle(MovingObject p) {
        // The count is refreshed so the update and paint loops stop at the new size, and the swarm
        // takes itself out of GameState.events when its last particle is gone.
        if (expired) {
            items.remove(p);
            count = items.size();
            if (items.size() == 0) {
                GameState.events.remove(this);
                return;
            }
            return;
        }
        // A respawn starts at screenCenterY above the view, unlike the constructor, which starts
        // two screen heights up. The new age follows the same per-kind rule.
        p.y = (Camera.viewY - GameCanvas.screenCenterY + Util.random(GameCanvas.screenHeight << 1)) * 10;
        p.x = (Camera.viewX - GameCanvas.screenCenterX + Util.random(GameCanvas.screenWidth << 1)) * 10;
        if (kind == 2 || kind == 3) {
            p.age = Util.random(3);
        } else {
            p.age = Util.random(4);
        }
    }

    /**
     * Zeroes all shared wind state, which stops both wind drift and gusts for every swarm until
     * cinitclone runs again.
     */
    public static void clears() {
        windStrength = 0;
        gustTimer = 0;
        drift = 0;
    }
}
