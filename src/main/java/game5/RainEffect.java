/*
 * Streak emitter. draw paints each drop as a line in the palette row chosen by theme, doubled one
 * unit to the right when the drop is wide, and records the origin. update spawns new drops around
 * that origin on even ticks, moves every drop, and removes each drop at its lifetime. It sets
 * finished once GameUtil.now() passes the time given at construction.
 */
package game5;

import game5.code.main.MainCanvas;

public final class RainEffect {

	public boolean finished = false;
	private int theme;
	private long startTime;
	private int originX;
	private int originY;
    
    private ItemList drops = new ItemList();
    
    private int[][] palette = {
		{-466912, -479160, -1},
		{-9732096, -4133256, -1},
		{-433415, -2651656, -1},
		{-16125704, -16125704, -1},
		{-195323, -866361, -1},
		{-34816, -34816, -1}
	};

	public RainEffect(int _theme,long time) {
		//-- ADVANCES THE RANDOM GENERATOR
        this.theme = _theme;
        Random2.nextInt(9);
		startTime = time;
    }

    public final void draw(ScaledGraphics g, int _x, int _y) {
        
		for(int i = this.drops.size() - 1; i >= 0; --i) { 	
            Particle particle;
            if ((particle = (Particle)this.drops.get(i)) != null) {
                // theme must index one of the six palette rows, and colorIndex picks one of three
                // colors.
                g.setColor(palette[this.theme][particle.colorIndex]);    
				g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
				if(particle.wide){
					g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
				}          
            }
        }
		// update spawns drops at the origin from the latest draw, and at 0, 0 before the first
		// draw.
		originX = _x;
		originY = _y;
    }

    public final void update(){
		  
		if(MainCanvas.tickCount % 2 == 0) {
			//-- EVERY OTHER TICK SPAWN A FEW DROPS OF RANDOM LENGTH, SPEED AND COLOR
			Particle particle;
			RainEffect rain = this;
			final int count = Random2.nextIntInRange(1, 4);
			int dy;
			for(int i = 0; i < count; ++i) {
				particle = new Particle();
				int dropSize = Random2.nextIntInRange(3, 12);
				// Longer drops move faster and live shorter: a length of 7 moves 4 per update for
				// 12 updates, 48 units toward smaller y.
				if(dropSize <= 5) {
					dy = 2;
					particle.lifetime = 16;
				}else if(dropSize <= 8) {
					dy = 4;
					particle.lifetime = 12;
				}else{
					dy = 5;
					particle.lifetime = 9;
				}
				particle.wide = Random2.nextInt(5) == 0;
				int x = rain.originX + Random2.nextOffset(15);
				int y = rain.originY - Random2.nextOffset(10);

				particle.x1 = x;
				particle.y1 = y;
				particle.x2 = x;
				particle.y2 = y - dropSize;
				particle.dx = 0;
				particle.dy = -dy;
				particle.colorIndex = Random2.nextInt(3);
				rain.drops.add(particle);
			}

		}
		for(int i = 0; i < this.drops.size(); ++i) {
			Particle particle;
			Particle p2 = particle = (Particle)this.drops.get(i);
			Particle p1 = particle;
			p1.x1 += p2.dx;
			p1.x2 += p2.dx;
			p1.y1 += p2.dy;
			p1.y2 += p2.dy;
			p1.age++;
			if(p1.age >= p1.lifetime) {
				this.drops.remove(p1);
				// Stepping back keeps the element that shifted into this index from being skipped.
				--i;
			}
		}
		//-- STOP ONCE THE GIVEN TIME HAS PASSED
		if(startTime-GameUtil.now()<0){
			finished = true;
		}
    }

   
}
