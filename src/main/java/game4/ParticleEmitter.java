/*
 * Short burst of sprite particles that fly up, spread sideways and fall under gravity. The
 * constructor picks a FrameImage by type and scatters particles around the given position. Types
 * 0, 2 and 3 share one recipe with different frame ids. Type 1 spawns fewer particles with a
 * slightly faster sideways and upward push. update advances each particle, adds 1 to its vertical
 * velocity and marks the emitter finished once age reaches lifetime. draw renders each particle's
 * stored frame.
 */
package game4;

public final class ParticleEmitter extends Entity2 {
    private FrameImage frames;
    private int type;
    private int age;
    private int lifetime;
    private ObjectList particles = new ObjectList();
    
    public ParticleEmitter(int type, int posX, int posY) {
        
        this.type = type;
        this.posX = posX;
        this.posY = posY;
        
        int numParticles = 0;
        Particle2 p;
        int frameID = 0;
        switch (type) {
            case 0:
            case 2:
            case 3:

                if (type == 0) {
                    frameID = 39;
                } else if (type == 2) {
                    frameID = 114;
                } else if (type == 3) {
                    frameID = 112;
                }

                this.frames = new FrameImage(frameID);

                // The count comes from Rand.nextIntInRange(7, 12), so the burst size varies per
                // emitter.
                numParticles = Rand.nextIntInRange(7, 12);
                this.lifetime = 12;

                for (int i = 0; i < numParticles; i++) {
                    p = new Particle2();

                    p.x = posX + Rand.nextOffset(4);
                    p.y = posY + Rand.nextOffset(5);
                    // Despite its name, this field holds a random frame index below frameCount.
                    // draw uses it as the frame to show.
                    p.lifetime = Rand.nextIndex(this.frames.frameCount);
                    // A negative velocityY starts the particle moving up. With update adding 1
                    // each tick, a start of -7 stops rising after 7 updates.
                    p.velocityY = -Rand.nextIntInRange(5, 9);
                    p.velocityX = Rand.nextIntInRange(0, 3);

                    // Negating even-indexed particles spreads the burst to both sides.
                    if (i % 2 == 0) {
                        p.velocityX = -p.velocityX;
                    }

                    this.particles.add(p);
                }

                break;
            
            case 1:
                
                this.frames = new FrameImage(113);

                numParticles = Rand.nextIntInRange(4, 6);
                this.lifetime = 12;

                for (int i = 0; i < numParticles; i++) {
                    p = new Particle2();

                    p.x = posX + Rand.nextOffset(4);
                    p.y = posY + Rand.nextOffset(5);
                    p.lifetime = Rand.nextIndex(this.frames.frameCount);
                    p.velocityY = -Rand.nextIntInRange(6, 9);
                    p.velocityX = Rand.nextIntInRange(1, 4);

                    if (i % 2 == 0) {
                        p.velocityX = -p.velocityX;
                    }

                    this.particles.add(p);
                }
                break;
        }
    }
    
    public final void draw(ScaledGraphics g) {
        Particle2 p;
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                for (int i = 0; i < this.particles.size(); i++) {
                    p = (Particle2) this.particles.get(i);
                    // The threshold is (12 / 3) << 1 = 8. Below age 8 each particle shows its own
                    // frame. From age 8 on, a particle on frame 0 is drawn with frame 3 instead.
                    if (this.age < (this.lifetime / 3) << 1) {
                        if (this.frames != null) {
                            this.frames.drawFrame(p.lifetime, p.x, p.y, 0, 3, g);
                        }
                    } else {
                        if (this.frames != null) {
                            this.frames.drawFrame((p.lifetime == 0 ? 3 : p.lifetime), p.x, p.y, 0, 3, g);
                        }
                    }
                }
                break;
        }
    }
    
    public final void update() {
        Particle2 p;
        ++this.age;
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                for (int i = 0; i < this.particles.size(); i++) {
                    p = (Particle2) this.particles.get(i);
                    p.step();
                    p.velocityY += 1;
                }
                
                // With lifetime 12, the emitter finishes on its 12th update.
                if (this.age >= this.lifetime) {
                    this.finished = true;
                }
                break;
        }
    }
}
