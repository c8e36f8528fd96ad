/*
 * Plays a delayed strike effect on a hit entity. After the delay it shows a "-type" message and a
 * front sprite 35 pixels above the entity once, then runs a timeline in advance that lasts until
 * tick passes duration (16). At tick 5 it spawns library effects 55 and 30 on the entity. After
 * tick 8, draw renders a fan of line pairs from (x, viewTop) down to the point 10 below the
 * entity, and the fan narrows as ticks pass. Over the same stretch, advance adds short-lived
 * particles near the entity's starting position.
 */
package game8;

import game.code.main2.MainCanvas;

public final class FlashEffect extends Sprite {
    private int lineX;
    private int lineY;
    private int spacing;
    private int phase;
    private int originX;
    private int originY;
    private Entity hitEntity;
    private ObjectList particles;
    private int delay;
    private boolean active;
    private boolean labelShown;
    private byte tick;
    private byte duration;
    private int sourceX;
    private int sourceY;

    public FlashEffect(Entity hitEntity, int delay, int type) {
        this.particles = new ObjectList();
        this.duration = 16;
        this.hitEntity = hitEntity;
        this.x = hitEntity.x;
        this.y = Screen.viewTop;
        this.originX = hitEntity.x;
        this.originY = hitEntity.y + 10;
        this.delay = delay;
        this.active = false;
        this.lineX = this.originX;
        this.lineY = this.originY;
        this.sourceX = hitEntity.x;
        this.sourceY = hitEntity.y;
        this.type = type;
    }

    public final void draw(ScaledGraphics canvas) {
        if (!this.active || this.tick <= 8) {
            return;
        }
        // The number of line pairs shrinks as tick grows: tick 9 gives 7 pairs and tick 15 gives
        // 1. At tick 16 the value would be 0, so it is clamped to 1.
        int segments = this.duration - this.tick;
        if (segments < 1) {
            segments = 1;
        }
        for (int k = 0; k < segments; ++k) {
            // The outermost pair uses the separate color constant, and the inner pairs use -1,
            // which is opaque white in ARGB.
            if (k == segments - 1) {
                canvas.setColor(-16452075);
            } else {
                canvas.setColor(-1);
            }
            // The pairs spread symmetrically by k times spacing. Spacing is set to 1 at tick 8,
            // and draw only runs after that tick.
            canvas.drawLine(this.x + k * this.spacing, this.y + 0, this.lineX + k * this.spacing, this.lineY + 0);
            canvas.drawLine(this.x - k * this.spacing, this.y - 0, this.lineX - k * this.spacing, this.lineY - 0);
        }
    }

    public final void update() {
        // A delay of 0 activates on the first update, and a delay of n activates on update n+1.
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay < 0) {
            this.active = true;
            if (!this.labelShown) {
                // The message text is a minus sign followed by the type value, for example type 25
                // shows "-25".
                MainCanvas.gameScreen.addMessage("-" + this.type, 2, this.hitEntity.x, this.hitEntity.y - 35, -1, -2);
                this.labelShown = true;
                ActorList.addFrontSprite(this.hitEntity.x, this.hitEntity.y - 35, 13);
            }
        }
        if (this.active) {
            this.advance();
        }
    }

    private void advance() {
        if (this.tick == 5) {
            EffectLibrary.spawnEffect(this.hitEntity.x, this.hitEntity.y, 55);
            EffectLibrary.spawnEffect(this.hitEntity.x, this.hitEntity.y, 30);
        }
        if (this.tick < this.duration) {
            if (this.tick == 8) {
                this.phase = 0;
                this.spacing = 1;
            }
            // Particles appear only at ticks 11 and 14, each within a random spread of 5 around
            // the source point.
            if (this.tick > 8 && this.tick % 3 == 2) {
                Particle3 p;
                (p = new Particle3()).x = this.sourceX + MathUtil.randomSpread(5);
                p.y = this.sourceY + MathUtil.randomSpread(5);
                this.particles.addElement(p);
            }
        }
        Particle3 p;
        for (int k = 0; k < this.particles.size(); ++k) {
            p = (Particle3)this.particles.elementAt(k);
            ++p.age;
            if (p.age < 4) {
                continue;
            }
            this.particles.removeElement(p);
            // Stepping k back after a removal keeps the element that shifted into slot k from
            // being skipped.
            --k;
        }
        // Tick reaches 17 on the seventeenth active update, which sets done.
        ++this.tick;
        if (this.tick > this.duration) {
            this.done = true;
        }
    }

}
