/*
 * Animates a field of particles that move downward (y grows) and drift sideways, in one of four
 * draw and motion modes picked at construction. Positions are kept in tenths of a pixel, so x and
 * y are divided by 10 before culling and drawing. Each update moves every particle, and a particle
 * that leaves a margin around the view respawns at a random spot. After lifetime seconds the swarm
 * is marked expired, leaving particles are dropped instead, and the empty swarm removes itself
 * from GameScreen2.chatList. Sideways drift is shared by all swarms through the static level and
 * speed, which adjustLevel varies over time.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class Swarm extends Sprite  {
    /**
     * Motion and paint mode, 0 to 3; constructor types 3, 4 and 5 all become mode 3 and differ
     * only in imageId.
     */
    private byte kind = 0;
    private short imageId;
    /**
     * Seconds the swarm lives; a value of zero or less never sets expired, because update checks
     * lifetime > 0 first.
     */
    private int lifetime;
    private ObjectList items = new ObjectList();
    /**
     * Number of particles visited by paint and update; recycle keeps it equal to items.size() once
     * it starts removing particles.
     */
    private int count = 0;
    private int startTime;
    public boolean expired;
    /**
     * Drift multiplier shared by every swarm: it rests at 5, adjustLevel raises it to 5..24 during
     * a gust and then steps it back down.
     */
    private static int level;
    
    /**
     * Sign of the drift, chosen by each initStatics call; x changes by level * speed on each
     * update.
     */
    private static int speed;
    /**
     * Number of adjustLevel calls a gust holds its peak before level starts to decay.
     */
    private static int cooldown;

    static {
        Static.regClass(60);
        initStatics();
    }

    public static void initStatics() {
        level = 5;
        speed = MathUtil.randomBetween(1, -1);
    }

    /**
     * Spawns count particles across a band two view widths wide and two view heights tall that
     * ends at the view's top edge Screen.x, in tenth-pixel units.
     */
    public Swarm(byte type, boolean x, int count, int lifetime) {
        this.lifetime = lifetime;
        this.startTime = (int)(Util.nowMillis() / 1000L);
        this.kind = type;
        this.count = count;

        switch (type) {
            case 3: {
                imageId = 121;
                this.kind = 3;
                break;
            }
            case 1: {
                imageId = 122;
                break;
            }
            case 2: {
                imageId = 123;
                break;
            }
            
            case 4: {
                imageId = 124;
                this.kind = 3;
                break;
            }
            case 5: {
                imageId = 125;
                this.kind = 3;
                break;
            }
            default:
                break;
        }

        for (int i = 0; i < count; ++i) {
            Particle2 p = null;
            p = new Particle2((Screen.viewX - Game.viewMarginX + MathUtil.randomBelow(Game.viewWidth << 1)) * 10, (Screen.x - (Game.viewHeight << 1) + MathUtil.randomBelow(Game.viewHeight << 1)) * 10);
            // this.kind is already 3 for types 3, 4 and 5, so those types and type 2 get speed
            // tiers 0..2, while the other types get 0..3.
            if (type == 2 || this.kind == 3) {
                p.endX = MathUtil.randomBelow(3); // velocity / speed
            } else {
                p.endX = MathUtil.randomBelow(4); // velocity / speed
            }
            // maxAge is 16, 20 or 24, which makes paint's maxAge / 4 frame step 4, 5 or 6.
            p.maxAge = 16 + (MathUtil.randomBelow(3) << 2);
            p.startY = MathUtil.randomBetween(-1, 1);
            // A random starting age and kind keep particles spawned together from animating in
            // step.
            p.age = MathUtil.randomBelow(p.maxAge);
            p.kind = (byte)MathUtil.randomBelow(20);
            this.items.add((Object)p);
        }
    }

    /**
     * Draws in world coordinates after translating by the view origin. A particle is drawn only
     * when its pixel x lies strictly inside the view width and its pixel y is below the view's
     * top; the bottom edge is not checked.
     */
    public final void paint(ScaledGraphics g) {
        Game.render(g);
        g.translate(-Screen.viewX, -Screen.x);
        
        switch (this.kind) {
            case 1: {
                Image image;
                if ((image = Painter.getImage(imageId)) != null) {
                    for (int i = 0; i < this.count; ++i) {
                        final Particle2 particle = (Particle2)this.items.get(i);
                        if (particle.x / 10 > Screen.viewX && particle.x / 10 < Screen.viewX + Game.viewWidth && particle.y / 10 > Screen.x) {
                            // The image holds four stacked frames, each 10 pixels high, and age /
                            // (maxAge / 4) runs 0..3; for example, maxAge 20 and age 13 give 13 /
                            // 5 = 2, so the source row is 20.
                            g.drawRegion(image, 0, (particle.age / (particle.maxAge / 4)) * 10, 16, 10, 0, particle.x / 10, particle.y / 10, 3);
                        }
                    }
                }
                break;
            }
            case 2: {
                Image image;
                if ((image = Painter.getImage(imageId)) != null) {
                    for (int i = 0; i < count; i++) {
                       final Particle2 particle2 = (Particle2)this.items.get(i);
                        if (particle2.x / 10 > Screen.viewX && particle2.x / 10 < Screen.viewX + Game.viewWidth && particle2.y / 10 > Screen.x) {
                            // kind (0..19) picks one of 20 stacked 7×7 frames; for example, kind 4
                            // reads source row 28.
                            g.drawRegion(image, 0, 7 * particle2.kind, 7, 7, 0, particle2.x / 10, particle2.y / 10, 3);
                        }
                    }
                }
                break;
            }
            case 3: {  
                Image image;
                if ((image = Painter.getImage(imageId)) != null) {
                    for (int i = 0; i < count; ++i) {
                        final Particle2 particle = (Particle2)this.items.get(i);
                        if (particle.x / 10 > Screen.viewX && particle.x / 10 < Screen.viewX + Game.viewWidth && particle.y / 10 > Screen.x) {
                            int endX;
                            // Tier 0 uses row 3 and tier 1 uses row 2. Tier 2 gives a value below
                            // 2 and instead alternates rows 0 and 1, since kind / 10 flips every
                            // ten painted frames.
                            if ((endX = 2 - particle.endX + 1) < 2) {
                                endX = particle.kind / 10;
                            }
                            g.drawRegion(image, 0, endX * 10, 10, 10, 0, particle.x / 10, particle.y / 10, 3);
                            // kind advances only while the particle is visible, so an off-screen
                            // particle's cycle pauses.
                            ++particle.kind;
                            if (particle.kind >= 20) {
                                particle.kind = 0;
                            }
                        }
                    }
                }
                break;
            }
            case 0: {   
                g.setColor(-2236963);
                for (int i = 0; i < count; ++i) {
                    final Particle2 particle = (Particle2)this.items.get(i);
                    if (particle.x / 10 > Screen.viewX && particle.x / 10 < Screen.viewX + Game.viewWidth && particle.y / 10 > Screen.x) {
                        // A streak one pixel wide and 2 to 5 pixels long, longer for higher speed
                        // tiers.
                        g.fillRect(particle.x / 10, particle.y / 10, 1, particle.endX + 2);
                    }
                }
                break;
            }
        }
    }

    /**
     * On each call where Game.frame % 6 == 3, there is a 1 in 15 chance of a gust, which can start
     * only from the rest level 5. Once cooldown reaches zero, level drops by one when Game.frame %
     * 4 == 2, until it is back at 5. After resetStatics, level is 0, so no gust starts until
     * initStatics runs again.
     */
    public static void adjustLevel() {
        int v = 1;
        if (Game.frame % 6 == 3) {
            v = MathUtil.randomBelow(15);
        }
        if (v == 0 && level == 5) {
            level = 5 + MathUtil.randomBelow(20);
            cooldown = 50 + MathUtil.randomBelow(100);
        }
        if (cooldown > 0) {
            --cooldown;
        }
        if (cooldown == 0 && level > 5 && Game.frame % 4 == 2) {
            --level;
        }
    }

    public final void update() { 
        
        // Elapsed time is counted in whole seconds from startTime; expiry changes only what
        // recycle does, not the motion below.
        if (lifetime > 0 && Util.nowMillis() / 1000L - startTime > lifetime) {
             expired = true;
        }
          
        switch (kind) {
            
            case 3:
                for (int i = 0; i < count; ++i) {
                    final Particle2 particle = (Particle2)items.get(i);
                    // Faster tiers fall faster: endX 0..2 adds 10, 15 or 20 tenths, which is 1 to
                    // 2 pixels per update.
                    particle.y += (particle.endX + 2) * 5;
                    particle.x += (particle.endX + 1 << 1) + level * speed;
                    // The bottom cut-off is higher for slower tiers: endX 0 recycles 200 pixels
                    // above the bottom margin, while endX 3 recycles only 50 pixels above it.
                    if (particle.y / 10 < Screen.x - Game.viewMarginX || particle.y / 10 > Screen.x + (Game.viewHeight + Game.viewMarginY) - (4 - particle.endX) * 50 || particle.x / 10 < Screen.viewX - Game.viewMarginX || particle.x / 10 > Screen.viewX + Game.viewWidth + Game.viewMarginX) {
                        recycle(particle);
                    }
                }  
                break;                                                             
            case 0: {
                for (int i = 0; i < count; ++i) {
                    final Particle2 particle = (Particle2)this.items.get(i);
                    // The fall step ranges from 24 tenths for tier 0 to 60 for tier 3; for
                    // example, endX 2 gives 45 + 3 = 48.
                    particle.y += (particle.endX + 1) * 15 + ((3 - particle.endX) * 3);
                    particle.startX++;
                    // In this mode the sideways step shrinks as the tier rises: (4 - endX) * 2
                    // gives 8 down to 2 tenths, before drift is added.
                    particle.x += (3 - particle.endX + 1 << 1) + level * speed;
                    if (particle.y / 10 < Screen.x - Game.viewMarginX || particle.y / 10 > Screen.x + (Game.viewHeight + Game.viewMarginY) - (4 - particle.endX) * 50 || particle.x / 10 < Screen.viewX - Game.viewMarginX || particle.x / 10 > Screen.viewX + Game.viewWidth + Game.viewMarginX) {
                        recycle(particle);
                    }
                }
                break;
            }
            
            case 2: {  
                for (int i = 0; i < count; ++i) {
                    final Particle2 particle = (Particle2)items.get(i);
                    // Tiers 0..2 fall 12, 15 or 18 tenths per update.
                    particle.y += (particle.endX + 4) * 3;
                    particle.x += (particle.endX + 1 << 1) + level * speed;
                    if (particle.y / 10 < Screen.x - Game.viewMarginX || particle.y / 10 > Screen.x + (Game.viewHeight + Game.viewMarginY) - (4 - particle.endX) * 50 || particle.x / 10 < Screen.viewX - Game.viewMarginX || particle.x / 10 > Screen.viewX + Game.viewWidth + Game.viewMarginX) {
                        recycle(particle);
                    }
                }
                break;
            }
            
            case 1: {
                for (int i = 0; i < this.count; ++i) {
                    final Particle2 particle = (Particle2)items.get(i);
                    particle.y += 10;
                    // startY * 10 turns the particle's own sideways step into tenths, and the
                    // shared drift is added on top.
                    particle.x += particle.startY * 10 + level * speed;
                    ++particle.age;
                    // age cycles through 0..maxAge - 1, which drives the four-frame animation in
                    // paint.
                    if (particle.age >= particle.maxAge) {
                        particle.age = 0;
                    }
                    if (particle.y / 10 < Screen.x - Game.viewMarginX || particle.y / 10 > Screen.x + (Game.viewHeight + Game.viewMarginY) - (4 - particle.endX) * 50 || particle.x / 10 < Screen.viewX - Game.viewMarginX || particle.x / 10 > Screen.viewX + Game.viewWidth + Game.viewMarginX) {
                        this.recycle(particle);
                    }
                }
                break;
            }
         
        }
    }

    // Once expired, particles leaving the view are removed; otherwise they respawn at a random spot.
    private void recycle(final Particle2 particle2) {
        // Removal shrinks items and count together, which also lowers the bound of update's loop;
        // the last removal unregisters the swarm.
        if (expired) {
            items.remove((Object)particle2);
            count = items.size();
            if (items.size() == 0) {
                GameScreen2.chatList.remove((Object)this);
                return;
            }
        } else {
            // The respawn band starts viewMarginY above the view's top and spans two view heights;
            // age, maxAge, startY and kind keep their old values.
            particle2.y = (Screen.x - Game.viewMarginY + MathUtil.randomBelow(Game.viewHeight << 1)) * 10;
            particle2.x = (Screen.viewX - Game.viewMarginX + MathUtil.randomBelow(Game.viewWidth << 1)) * 10;
            if ((kind == 2) || this.kind == 3) {
                particle2.endX = MathUtil.randomBelow(3);
            } else {
                particle2.endX = MathUtil.randomBelow(4);
            }
        }
    }

    /**
     * Zeroes the shared drift, so particles have no level * speed movement until initStatics
     * restores level 5 and picks a new speed.
     */
    public static void resetStatics() {
        level = 0;
        cooldown = 0;
        speed = 0;
    }

}
