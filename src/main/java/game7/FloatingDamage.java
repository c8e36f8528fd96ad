/*
 * Plays a delayed strike on an entity. After the timer runs out it shows the damage number and a
 * spark, then over sixteen ticks draws narrowing fans of lines from the top of the camera down to
 * the entity and scatters short-lived particles around it. update counts the delay down and hands
 * each active frame to advance, which moves tick forward and marks the sprite done once tick
 * passes duration. paint draws nothing until tick is above 8.
 */
package game7;

import game7.code.main.GameCanvas;

public final class FloatingDamage extends Sprite
{
    private int startX;
    private int startY;
    private int spreadStep;
    private int offset;
    private int baseX;
    private int baseY;
    private Entity source;
    private ObjectList particles;
    private int timer;
    private boolean active;
    private boolean played;
    private byte tick;
    private byte duration;
    private int originX;
    private int originY;
    
    public FloatingDamage(final Entity source, final int timer, final int damage) {
        this.particles = new ObjectList();
        this.duration = 16;
        this.source = source;
        this.x = source.x;
        // Lines start at the camera's top edge and end 10 pixels below the source.
        this.y = BaseScreen.cameraY;
        this.baseX = source.x;
        this.baseY = source.y + 10;
        this.timer = timer;
        this.active = false;
        this.startX = this.baseX;
        this.startY = this.baseY;
        this.originX = source.x;
        this.originY = source.y;
        this.damage = damage;
    }
    
    public final void paint(final ScaledGraphics g) {
        if (!this.active || this.tick <= 8) {
            return;
        }
        // The fan narrows as tick rises: tick 9 draws seven mirrored pairs, tick 15 draws one, and
        // at tick 16 the count of 0 is raised to 1.
        int count = this.duration - this.tick;
        if (count < 1) {
            count = 1;
        }
        for (int i = 0; i < count; ++i) {
            // the outermost line gets the highlight colour
            if (i == count - 1) {
                g.setColor(-16452075);
            }
            else {
                g.setColor(-1);
            }
            g.drawLine(this.x + i * this.spreadStep, this.y, this.startX + i * this.spreadStep, this.startY);
            g.drawLine(this.x - i * this.spreadStep, this.y, this.startX - i * this.spreadStep, this.startY);
        }
    }
    
    public final void update() {
        if (this.timer >= 0) {
            --this.timer;
        }
        if (this.timer < 0) {
            this.active = true;
            // played keeps the damage text and spark to a single showing, although this branch
            // runs on every later frame.
            if (!this.played) {
                GameCanvas.mainScreen.addTimedMessage("-" + this.damage, 2, this.source.x, this.source.y - 35, -1, -2);
                this.played = true;
                EffectList.addSpark(this.source.x, this.source.y - 35, 13);
            }
        }
        if (!this.active) {
            return;
        }
        this.advance();
    }
    
    private void advance() {
        // Since tick starts at 0, these impact effects fire once, on the sixth call to advance.
        if (this.tick == 5) {
            SpriteSheet.addEffect(this.source.x, this.source.y, 55);
            SpriteSheet.addEffect(this.source.x, this.source.y, 30);
        }
        if (this.tick < this.duration) {
            if (this.tick == 8) {
                this.offset = 0;
                this.spreadStep = 1;
            }
            // Only ticks 11 and 14 satisfy this below duration 16, so at most two particles are
            // spawned.
            if (this.tick > 8 && this.tick % 3 == 2) {
                final Sprite2 particle = new Sprite2();
                particle.x = this.originX + Random2.nextInt(5);
                particle.y = this.originY + Random2.nextInt(5);
                this.particles.add(particle);
            }
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            final Sprite2 particle;
            (particle = (Sprite2)this.particles.get(i)).age++;
            if (particle.age >= 4) {
                this.particles.remove(particle);
                // Steps back after removal so the element that slid into slot i is not skipped.
                --i;
            }
        }
        ++this.tick;
        // tick must reach 17, so advance runs seventeen times before the sprite is done.
        if (this.tick > this.duration) {
            this.done = true;
        }
    }
}
