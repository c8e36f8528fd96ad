/*
 * Runs hit effects in two ways. The first constructor handles a multi-target kind: most kinds
 * immediately spawn helper sprites or damage messages for each target in the list and finish at
 * once, while kind 14 keeps a list of falling particles alive across updates. The second
 * constructor builds a projectile from a source to a target that either steers toward the target
 * each tick or steps through a straight path computed up front, then shows damage and calls onHit
 * on arrival. render and update both switch first on kind and then on mode, so an instance can
 * take part in both switches.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class ParticleEffect3 extends Sprite {

	// Effect modes
	private static final int FLAME = 0;
	private static final int HOMING = 1;
	private static final int REPEAT = 2;
	private static final int SPREAD = 3;
	/**
	 * Falling particles of kind 14. They are created by genCount, advanced in update and drawn as
	 * pairs of lines in render.
	 */
	private ObjectList particles = new ObjectList();
	private ObjectList nodes = new ObjectList();
	private int xx, yy;
	private GameObject src;
	private GameObject target;
	private byte srcRow;
	private short dx;
	private short dy;
	private short direction;
	private int height;
	private short targetX;
	private short targetY;
	private short pathIndex;
	private byte frameIndex;
	private byte mode;
	private byte kind;
	private byte speed;
	/**
	 * Per-target damage numbers. values[i] is shown for the i-th entry of nodes when kind 14
	 * finishes.
	 */
	private int[] values;
	/**
	 * Screen y at which new kind-14 particles start, reset to 10 to 20 pixels above Viewport.top
	 * before each batch.
	 */
	private int j;
	private int size;
	private int damage;
	private int imageId;
	private int[] kx, ky;

	/**
	 * Each kind reads v[i] for the i-th list entry, so v must be at least as long as l.
	 */
	public ParticleEffect3(int kind, GameObject d, ObjectList l, int[] v){
		this.kind = (byte)kind;
		nodes = l;
		if(kind == 0){

			for(int i = 0; i < l.size(); i++){
				GameObject a = (GameObject)l.get(i);
				if(a != null){
					EffectLibrary.spawn(a.x, a.y - a.getHeight()/2, 30);
					MainCanvas.gameScreen.addMessage("-"+v[i], 2, a.x, a.y -35, -1, -2);
				}
			}
			done = true;
		}

		if(kind == 5){

			for(int i = 0; i < l.size(); i++){
				GameObject a = (GameObject)l.get(i);
				if(a != null){
					GameScreen.queueSingleEvent(a, 1);
					MainCanvas.gameScreen.addMessage("-"+v[i], 2, a.x,
							a.y -35, -1, -2);
					EffectLibrary.spawn(a.x, a.y - a.getHeight()/2, 30);
					ActorList.addBackEffect(a.x, a.y, 55);
				}
			}
			done = true;
		}

		// Each target gets three type-17 effects from d, one at d's position and two offset by 32
		// to 60 pixels, each carrying a third of the value. For example, v[i] = 90 gives 30 each.
		if(kind == 6){

			for(int i = 0; i < l.size(); i++){
				GameObject a = (GameObject)l.get(i);
				if(a != null){
					GameScreen.addEffect(17, d, a, d.x, d.y, v[i] / 3,157);
					for(int j=0;j<2;j++){
						GameScreen.addEffect(17, d, a, d.x + Util.randomBetween(32,60), d.y + Util.randomBetween(32,60), v[i] / 3,157);
					}
				}
			}
			done = true;
		}

		if(kind == 7){

			for(int i = 0; i < l.size(); i++){
				GameObject a = (GameObject)l.get(i);
				// Unlike the kinds above, this one does not skip null list entries.
				ActorList.addFront(
						new OrbitEffect(d.x, d.y, a.x, a.y, i*5, v[i])
						);
			}
			done = true;
		}

		if(kind == 8){

			MissileEffect eff = new MissileEffect();
			eff.type = 119;
			eff.values = v;
			eff.nodes = l;
			eff.source = (ScriptedActor)d;
			ActorList.addFront(eff);
			done = true;
		}

		if(kind == 9){

			PathFollower eff = new PathFollower(l, (ScriptedActor)d, v);
			ActorList.addFront(eff);
			done = true;
		}


		if(kind == 10){

			for(int i = 0; i < l.size(); i++){
				GameObject a = (GameObject)l.get(i);
				Missile m = new Missile(d.x, (short)(d.y - d.getHeight()),
						a, (byte)96, (byte)45,
						(byte)-2, (byte)30, (a.getHeight()*2)/3);
				m.value = v[i];
				m.damage = 221;
				m.setSource(d);
				ActorList.addFront(m);
			}
			done = true;
		}

		if(kind == 11){

			for(int i = 0; i < l.size(); i++){
				GameObject a = (GameObject)l.get(i);
				Sprite freez = new TrailEffect(a, 235);
				freez.value = v[i];
				freez.setSource(d);
				ActorList.addFront(freez);
			}
			done = true;
		}

		// Finishes without spawning anything.
		if(kind == 12){
			done = true;
		}

		if(kind == 13){

			for(int i = 0; i < l.size(); i++){
				GameObject a = (GameObject)l.get(i);
				Sprite freez = new TrailEffect(a, 4);
				freez.value = v[i];
				freez.setSource(d);
				ActorList.addFront(freez);
			}
			done = true;
		}

		// Mode -1 keeps the mode switches in render and update idle, so only the kind-14 branches
		// run.
		if(kind == 14){
			mode = -1;
			values = v;
			genCountMax = 20;
			src = (GameObject)l.get(0);
			if(src != null){
				xx = src.x;
				yy = src.y;
			}
			j = Viewport.top - Distance.randomBetween(10,20);
			size = 18;
			// The first batch is generated while genCountMax is 20. The counter is then reset and
			// the limit lowered to 10, so update adds batches only for the first 10 ticks.
			genCount();
			counter = 0;
			genCountMax = 10;
		}

		if(kind == 15){
			mode = -1;
		}
	}

	// Spawns a few particles above each target, each with a per-step offset that leads it down onto the target.
	private void genCount(){
		// Particles are cleared only when counter is exactly -1, so each normal call adds to the
		// existing list.
		if(counter == -1) particles.clear();
		for(int k = 0; k < nodes.size(); k++){
			GameObject a = (GameObject)nodes.get(k);
			if(a != null){
				if(a != null){
					int genCount = Distance.randomBetween(1, 4);
					for(int i = 0; i < genCount; i++){
						size = Distance.randomBetween(14, 18);
						Particle3 p = new Particle3();
						p.x = (a.x - 70)+ Distance.random(15);
						// Each particle starts at the shared row j, 55 to 70 pixels left of its
						// target, and heads for a point near the target's feet.
						p.y = j;
						Particle3 p4 = new Particle3();
						int width = a.x - p.x + Distance.random(30);
						int height = a.y - p.y + 8 + Distance.random(10);
						// This caps the step count by height at 8 by enlarging the step size. For
						// example, height 200 with size 16 gives 12, so size becomes 25.
						if(height/size > 8) size = height/8;
						Particle3 ck = p4;
						int w = width;
						int h = height;
						// Zero extents are replaced with 1, which keeps the length and step sizes
						// from collapsing to zero.
						if(h == 0) h = 1;
						if(w == 0) w = 1;
						int step = 0;
						int deltaStep = 0;
						// The number of steps is the length of the (w, h) vector divided by size,
						// with a minimum of one, and cellW and cellH are the per-step offsets.
						int genCount2 = Distance.length(w, h)/size;
						if(genCount2 == 0) genCount2 = 1;
						int stepX = w/genCount2;
						int stepY = h/genCount2;
						if(Distance.abs(stepX) > Distance.abs(w))
							stepX = w;
						if(Distance.abs(stepY) > Distance.abs(h))
							stepY = h;
						if(src != null){
							xx = src.x;
							yy = src.y - src.getHeight()/2;
						}
						ck.cellW = stepX;
						ck.cellH = stepY;
						ck.steps = genCount2;
						// p4 is only a scratch holder, and its step data is copied onto p, which
						// is the particle actually stored.
						Particle3 p2 = p4;
						p.cellW = p2.cellW;
						p.cellH = p2.cellH;
						p.steps = p2.steps;
						p.frame = 0;
						particles.add(p);
					}
				}
			}
		}
	}


	/**
	 * Only mode 2 selects REPEAT. Every other mode value, and an imageId of -1, leaves the
	 * steering mode 0.
	 */
	public ParticleEffect3(int mode, int imageId, GameObject s,
			GameObject d, int damage) {
		target = d;
		this.damage = damage;
		x = s.x;
		y = s.y;
		targetX = d.x;
		if(mode == 2) this.mode = 2;
		if(mode == 3) this.mode= 0;
		// The aim point is 40 pixels above the target's position.
		targetY = (short)(d.y-40);
		this.imageId = imageId;
		if(this.imageId == -1) this.mode = 0;
		if(this.mode == REPEAT) {
			speed = 20;
			dx = (short)(targetX-x);
			dy = (short)(targetY-y);
			direction = (short)(Geometry.angle(dx, dy));
			// The path has one point per 20 pixels of |dx| + |dy|, with at least 2 points. For
			// example, dx = 100 and dy = -60 give 8 points, with kx[i] = x + i*100/8.
			int genCount = (Math.abs(dx) + Math.abs(dy))/speed;
			if(genCount < 2) genCount = 2;
			kx = new int[genCount];
			ky = new int[genCount];
			for(int i = 0; i < genCount; i++){
				kx[i] = x + (i*dx)/genCount;
				ky[i] = y + (i*dy)/genCount;

			}
			// dy is negated before computing the angle because screen y grows downward. The
			// segment it falls in picks the source row and the value passed to drawRegion as its
			// transform.
			int dir = Trajectory.findSegment(Geometry.angle(dx, -dy));
			srcRow = Trajectory.flagTable[dir];
			height = Trajectory.speedTable[dir];
		}
	}

	public final void render(ScaledGraphics g) {
		// When kind is -1, neither switch runs.
		if(kind == -1) return;

		switch(kind){
		case 14:
			for(int a = 0; a < particles.size(); a++){
				Particle3 p = (Particle3)particles.get(a);

				if(p != null){
					if(p.state == 0){
						g.setColor(0xa0f8f0);
						g.drawLine(p.x, p.y, p.x+6, p.y+8);
						g.drawLine(p.x, p.y, p.x+5, p.y+8);
					}
				}
			}
			break;
		}


		switch(mode){
		case FLAME:
		case HOMING:
			Image i = EffectLibrary.getImage(imageId);
			if(i != null) {

				g.drawRegion(i,
						0, frameIndex * EffectLibrary.frameHeight(imageId),
						EffectLibrary.frameWidth(imageId), EffectLibrary.frameHeight(imageId),
						height,
						this.x, this.y,
						3
				);
			}
			break;
		case REPEAT:
			i = EffectLibrary.getImage(imageId);
			if(i != null){
				g.drawRegion(i,
						0, srcRow * EffectLibrary.frameHeight(imageId),
						EffectLibrary.frameWidth(imageId), EffectLibrary.frameHeight(imageId),
						height,
						kx[pathIndex], ky[pathIndex],
						3);
			}
			break;
		case SPREAD:

			for(int a = 0; a < particles.size(); a++){
				Particle3 p = (Particle3)particles.get(a);
				if(counter <= genCountMax){
					{
						{
							int f = 2;
							int g1 = 3;
							// During the last five ticks the drawn height shrinks in fifths. For
							// example, with genCountMax 10 and counter 8, f is 2 and g1 is 5, so
							// 3/5 of the frame is drawn, while earlier ticks draw the full three
							// thirds.
							if(counter > genCountMax-5){
								f = genCountMax-counter;
								g1 = 5;
							}
							if(   (i = EffectLibrary.getImage(imageId)) != null) {
								g.drawRegion(i,
										0, frameIndex * EffectLibrary.frameHeight(imageId),
										EffectLibrary.frameWidth(imageId), (EffectLibrary.frameHeight(imageId)/g1)*(f+1),
										0,
										p.x, p.y,
										0x1 | 0x20
								);
							}
						}
					}
				}
			}
			break;
		}
	}

	private void drawHitMark(){
		EffectLibrary.spawn(targetX, targetY + 10, 30);
	}

	/**
	 * Kind 14 advances before the mode switch. Each particle steps until frame reaches steps,
	 * lingers for two ticks in state 1 and is then removed.
	 */
	public final void update() {
		switch(kind){
		case 14:
			counter++;
			for(int a = 0; a < particles.size(); a++){
				Particle3 p = (Particle3)particles.get(a);
				if(p.state == 0){
					p.step();
					if(p.frame >= p.steps){
						p.state = 1;
						p.frame = 0;
						// A particle that lands has a one-in-four chance of spawning a
						// BouncingSprite.
						if(Distance.nextInt(4) == 0)
							ActorList.addFront(
									new BouncingSprite(p.x,p.y, 24)
							);
					}
				} else if(p.state == 1){
					p.frame++;
					if(p.frame >= 2){
						particles.remove(p);
						// Removing a particle shifts later entries down, so the index steps back
						// to avoid skipping the next one.
						a--;
					}
				}
			}
			if(counter < genCountMax){
				j = Viewport.top - Distance.randomBetween(10,20);
				genCount();
			} else if(particles.size() == 0){
				for(int i = 0; i < nodes.size(); i++){

					GameObject a = (GameObject)nodes.get(i);
					if(a != null){
						EffectLibrary.spawn(a.x, a.y - a.getHeight()/2, 30);
						MainCanvas.gameScreen.addMessage("-"+values[i], 2, a.x, a.y -35, -1, -2);
					}
				}
				done = true;
			}
			break;
		}
		switch(mode){
		case FLAME:
		case HOMING:
			frameIndex ++;
			if(frameIndex > EffectLibrary.frameCount(imageId) - 1) frameIndex = 0;
			// The effect re-aims at the moving target every tick. A null target sets done, but
			// movement still runs for this tick.
			if(target != null){
				targetX = target.x;
				targetY = (short)(target.y - 20);
			} else done = true;
			dx = (short)(targetX-x);
			dy = (short)(targetY-y);
			int speed = 12;
			direction = (short)(Geometry.angle(dx, dy));
			// The sine and cosine values are 1024-scaled, so >>10 turns them into a 12-pixel step
			// along the current heading.
			dx = (short)((speed*Geometry.cos(direction))>>10);
			dy = (short)((speed*Geometry.sin(direction))>>10);
			x += dx;
			y += dy;
			short deltaX = (short)Math.abs(x-targetX);
			short deltaY = (short)Math.abs(y-targetY);
			int flag = 0;
			int flag2 = 0;
			int length = Distance.distance(x, y, targetX, targetY);
			if(deltaX <= dx) {
				x = targetX;
				flag = 1;
			}
			if(deltaY <= dy) {
				y = targetY;
				flag2 = 1;
			}
			// The hit lands when both axes have snapped to the target or the remaining distance is
			// under 20.
			if((flag!= 0 && flag2 != 0)|| length< 20){
				done = true;
				MainCanvas.gameScreen.addMessage("-"+damage, 2, targetX, targetY-15, -1, -2);
				if(target != null)
				{
					drawHitMark();

					// onHit is called only while camera stat 11 is below 12, but the damage
					// message and hit mark are shown either way.
					if(GameScreen.camera.getStat(11) < 12)
						target.onHit();
				}
			}
			// An effect without an image leaves a back sprite trail every third frame.
			if(imageId== -1 && MainCanvas.frameCounter3 % 3 == 0)
			{
				ActorList.addBackSprite(4, x, y + 3);
			}
			if(mode == HOMING) EffectLibrary.spawn(x, y-20, imageId);
			break;
		case REPEAT:
			// The path index moves forward one point per tick.
			if(pathIndex < kx.length) pathIndex++;
			if(pathIndex >= kx.length) {
				// Clamping keeps kx[pathIndex] in range for render after arrival, and the last
				// point is moved onto the target.
				pathIndex = (short)(kx.length-1);
				kx[pathIndex] = targetX;
				ky[pathIndex] = targetY;
				done = true;
				drawHitMark();
				if(target != null)
					target.onHit();
				MainCanvas.gameScreen.addMessage("-"+damage, 2, targetX, targetY-15, -1, -2);
			}
			break;
		case SPREAD:
			counter++;
			for(int a = 0; a < particles.size(); a++){
				Particle3 p = (Particle3)particles.get(a);
				// The camera zoom is set only on the first tick, and only if there are particles.
				if(counter == 1){
					GameScreen.camZoom = 103;
				}
				p.frame++;
			}
			if(counter >= genCountMax) done = true;


			break;
		}

	}
}
