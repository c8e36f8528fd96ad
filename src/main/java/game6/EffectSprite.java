/*
 * Plays combat effects that show negative amounts on one or more target entities. The list
 * constructor chooses by effect index: most indexes at once draw text and sprites or add shots or
 * other effect objects, then mark themselves finished, while index 14 keeps running. Index 14
 * drops streak particles onto each target and shows the amounts once the last particle has faded.
 * The single-target constructor builds a projectile that either steers toward the target on each
 * update (modes 0 and 1) or steps along a precomputed straight path (mode 2), then shows the
 * amount and calls the target's onArrive. On each tick update runs both an effectType switch and a
 * mode switch and advances the state that render draws.
 */
package game6;

import game6.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class EffectSprite extends Actor3
{  
    /**
     * Sprite sheet index for projectile and mode 3 drawing; -1 forces mode 0 and, in update, a
     * trail effect every third tick instead of an image.
     */
    private int imageIndex;
    private int amount;
    private Entity target;
    private Entity firstTarget;
    private int transform;
    private short deltaX;
    private short deltaY;
    private short angle;
    private short destX;
    private short destY;
    /**
     * Current point in pathX/pathY for mode 2; update clamps it to the last index, so render never
     * reads past the arrays.
     */
    private short pathIndex;
    private byte frame;
    private byte directionFrame;
    private byte effectType;
    private byte travelTime;
    /**
     * Selects the behaviour of the second switch in update and render: 0 and 1 steer toward the
     * target, 2 walks the precomputed path, 3 shrinks drawn parts; -1, set for indexes 14 and 15,
     * matches no case.
     */
    private byte mode;
    private int[] pathX;
    private int[] pathY;
    /**
     * Per-target amounts for index 14, read by the same index as targets when the effect ends.
     */
    private int[] values;
    private ObjectList particles = new ObjectList();
    private ObjectList targets = new ObjectList();
    /**
     * Screen row where each new batch of index 14 particles starts, rerolled before each batch.
     */
    private int spawnY;
    private int focusX;
    private int focusY;    
    private int particleSpeed;
    
    /**
     * For the looping cases dados[i] belongs to targets.get(i), so dados needs at least as many
     * entries as lista has elements.
     */
    public EffectSprite(int indice, Entity solicitante, ObjectList lista, int[] dados)
    {
        effectType = (byte)indice;
        targets = lista;
        switch (indice)
        {                         
            case 0:
                for (int i = 0; i < targets.size(); i++)
                {
                    Entity entity;
                    if ((entity = (Entity)targets.get(i)) != null)
                    {
                        SpriteSheet.drawSprite(entity.posX, entity.posY - (entity.getHeight() / 2), 30);
                        GameCanvas.world.showText("-" + dados[i], 2, entity.posX, entity.posY - 35, -1, -2);
                    }
                }
                finished = true;
                return;
            case 5:
                for (int i = 0; i < targets.size(); i++)
                {
                    Entity entity;
                    if ((entity = (Entity)targets.get(i)) != null)
                    {
                        GameScreen.queueItemKind(entity, 1);
                        GameCanvas.world.showText("-" + dados[i], 2, entity.posX, entity.posY - 35, -1, -2);
                        SpriteSheet.drawSprite(entity.posX, entity.posY - (entity.getHeight() / 2), 30);
                        EffectList.addSpriteEffect(entity.posX, entity.posY, 55);
                    }
                }
                finished = true;
                return;
            case 6:
                for (int i = 0; i < targets.size(); i++)
                {
                    Entity entity;
                    if ((entity = (Entity)targets.get(i)) != null)
                    {
                        // Each target gets three shots, each carrying a third of its amount in
                        // integer division, so 10 becomes 3 per shot.
                        GameScreen.addShot(17, solicitante, entity, solicitante.posX, solicitante.posY, dados[i] / 3, 157);                        
                        for (int j = 0; j < 2; j++)
                        {
                            // The two extra shots start at a random offset from the caster so the
                            // three do not overlap.
                            GameScreen.addShot(17, solicitante, entity, solicitante.posX + Util.randomRange(32, 60), solicitante.posY + Util.randomRange(32, 60), dados[i] / 3, 157);
                        }
                    }
                }                
                finished = true;
                return;
            case 7:
                for (int i = 0; i < targets.size(); i++)
                {
                    Entity entity = (Entity)targets.get(i);
                    OrbitEffect orbit;
                    //solicitante = entidade que lancou o efeito
                    EffectList.add(orbit = new OrbitEffect(solicitante.posX, solicitante.posY, entity.posX, entity.posY, 5 * i, dados[i]));
                }
                finished = true;
                return;
            case 8:
            {
                ChainEffect chain;
                (chain = new ChainEffect()).spriteId = 119;
                // The chain effect gets the same target list and amounts and does its own
                // per-target work; this object finishes at once.
                chain.values = dados;
                chain.targets = targets;
                chain.caster = (Fighter)solicitante;
                EffectList.add(chain);
                finished = true;
                return;
            }
            case 9:
            {
                BarrageEffect barrage;
                EffectList.add(barrage = new BarrageEffect(targets, (Fighter)solicitante, dados));
                finished = true;
                return;
            }
            case 10:
                for (int i = 0; i < targets.size(); i++)
                {
                    Entity entity = (Entity)targets.get(i);
                    HomingShot shot;
                    (shot = new HomingShot(solicitante.posX, (short)(solicitante.posY - solicitante.getHeight()), entity, (byte)96, (byte)45, (byte)-2, (byte)30, (entity.getHeight() << 1) / 3)).damage = dados[i];
                    shot.imageIndex = 221;
                    shot.setOwner(solicitante);
                    EffectList.add(shot);
                }
                finished = true;
                return;
            case 11:
                for (int i = 0; i < targets.size(); i++)
                {
                    Entity entity = (Entity)targets.get(i);
                    Actor3 hit;
                    (hit = new HitEffect(entity, 235)).damage = dados[i];
                    hit.setOwner(solicitante);
                    EffectList.add(hit);
                }
                finished = true;
                return;
            case 12:
                finished = true;
                return;
            case 13:
                for (int i = 0; i < targets.size(); i++)
                {
                    Entity entity = (Entity)targets.get(i);
                    Actor3 hit;
                    (hit = new HitEffect(entity, 4)).damage = dados[i];
                    hit.setOwner(solicitante);
                    EffectList.add(hit);
                }
                finished = true;
                return;
            case 14:
                //indice = efeito
                //lista = entidades envolvidas
                //dados = valores a serem mostrados
                mode = -1;
                values = dados;
                // Only the first entity supplies focusX/focusY; a null first entry leaves them at
                // zero.
                firstTarget = (Entity)lista.get(0);                
                if (firstTarget != null)
                {
                    focusX = firstTarget.posX;
                    focusY = firstTarget.posY;
                }
                // Particles start 10 to 20 units short of Screen.x and fall toward their targets
                // from there.
                spawnY = Screen.x - Collision.randomRange(10, 20);
                particleSpeed = 18;
                duration = 20;
                spawnParticles();
                // Resetting elapsed to 0 and duration to 10 lets update spawn one more batch on
                // each tick until elapsed reaches 10, in addition to the batch spawned here.
                elapsed = 0;
                duration = 10;
                break;
            case 15:
                mode = -1;
                finished = true;
                break;
            default:
                break;
        }
    }
    
    /**
     * Adds one to four falling particles per non-null target, each given a fixed velocity and step
     * count that land it near the target's feet.
     */
    private void spawnParticles()
    {
        // The list is cleared only when elapsed is -1; otherwise new particles are appended to
        // those still moving.
        if (elapsed == -1)
        {
            particles.clear();
        }
        for (int i = 0; i < targets.size(); i++)
        {
            Entity entity;
            if ((entity = (Entity)targets.get(i)) != null)
            {
                if (entity == null)
                {
                    continue;
                }
                int count = Collision.randomRange(1, 4);
                for (int j = 0; j < count; j++)
                {
                    particleSpeed = Collision.randomRange(14, 18);
                    MovingObject particle;
                    (particle = new MovingObject()).x = entity.posX - 70 + Collision.nextRandom(15);
                    particle.y = spawnY;
                    int x = Collision.nextRandom(30);
                    //distancia em x de onde a particula tem que chegar
                    x = entity.posX - particle.x + x;
                    int y = Collision.nextRandom(10);
                    //distancia em y de onde a particula tem que chegar
                    y = entity.posY - particle.y + 8 + y;
                    // Speed is raised so the fall takes at most about 8 speed-lengths vertically;
                    // with y = 200 and speed 16, 200/16 = 12 > 8, so speed becomes 25.
                    if (y / particleSpeed > 8)
                    {
                        particleSpeed = y / 8;
                    }
                    MovingObject motion = new MovingObject();
                    int distY = y;
                    int distX = x;
                    EffectSprite Eff = this;
                    // Zero distances become 1 so the velocity never collapses to zero on both
                    // axes.
                    if (distY == 0)
                    {
                        distY = 1;
                    }
                    if (distX == 0)
                    {
                        distX = 1;
                    }
                    //numero de passos ate o alvo
                    int steps = Collision.distance(distX, distY) / Eff.particleSpeed;
                    // A distance shorter than one speed-length would give zero steps and a
                    // division by zero below, so at least one step is used.
                    if (steps == 0)
                    {
                        steps = 1;
                    }
                    //X = velocidade x, Y = velocidade y
                    int X = distX / steps;
                    int Y = distY / steps;
                    if (Collision.abs(X) > Collision.abs(distX))
                    {
                        X = distX;
                    }
                    if (Collision.abs(Y) > Collision.abs(distY))
                    {
                        Y = distY;
                    }
                    // Refreshes focusX/focusY to the middle of the first target's height.
                    if (Eff.firstTarget != null)
                    {
                        Eff.focusX = Eff.firstTarget.posX;
                        Eff.focusY = Eff.firstTarget.posY - (Eff.firstTarget.getHeight() / 2);
                    }                  
                    
                    motion.dx = X;
                    motion.dy = Y;
                    //tempo de vida do efeito
                    motion.frameLimit = steps;
                    MovingObject source = motion;
                    particle.dx = source.dx;
                    particle.dy = source.dy;
                    particle.frameLimit = source.frameLimit;                                                            
                    particle.frame = 0;
                    particles.add(particle);
                }
            }
        }
    }
     
    /**
     * Starts at the source with the destination 40 above the target; kind 2 chooses the path mode,
     * and any other kind leaves mode 0.
     */
    public EffectSprite(int kind, int imageIndex, Entity source, Entity target, int amount)
    {
        this.target = target;
        this.amount = amount;
        posX = source.posX;
        posY = source.posY;
        destX = target.posX;
        if (kind == 2)
        {
            mode = 2;
        }
        if (kind == 3)
        {
            mode = 0;
        }
        destY = (short)(target.posY - 40);
        this.imageIndex = imageIndex;
        // Without an image the path mode cannot draw, so a missing image overrides kind 2 and
        // forces steering mode.
        if (this.imageIndex == -1)
        {
            mode = 0;
        }
        if (mode == 2)
        {
            travelTime = 20;
            deltaX = (short)(destX - posX);
            deltaY = (short)(destY - posY);
            angle = (short)MathUtil.angle(deltaX, deltaY);
            // One path point per 20 units of Manhattan distance, minimum 2; dx 100 and dy -60 give
            // 8 points about 12 and 7 apart.
            int n = (Math.abs(deltaX) + Math.abs(deltaY)) / 20;
            if (n < 2)
            {
                n = 2;
            }
            pathX = new int[n];
            pathY = new int[n];
            for (int i = 0; i < n; i++)
            {
                // Points run from the start up to one step short of the destination; update writes
                // the destination into the last slot on arrival.
                pathX[i] = posX + (i * deltaX / n);
                pathY[i] = posY + (i * deltaY / n);
            }
            // Y is negated before choosing a direction because screen y grows downward; the
            // direction index selects both the sprite row and the image transform.
            int direction = Projectile.indexForAngle(MathUtil.angle(deltaX, -deltaY));
            directionFrame = Projectile.weights[direction];
            transform = Projectile.costs[direction];
        }
    }
    
    public final void render(Graphics2 g)
    {
        if (effectType == -1)
        {
            return;
        }
        switch (effectType)
        {
            case 14:
                //para cada partícula
                for (int i = 0; i < particles.size(); i++)
                {
                    //estado 0 = em movimento, estado 1 = desaparecendo
                    MovingObject particle;
                    if ((particle = (MovingObject)particles.get(i)) != null)
                    {
                        if (particle.state == 0)
                        {
                            // Particles still moving are drawn as two close streaks in a pale
                            // cyan; fading particles in state 1 draw nothing.
                            g.setColor(160 << 16 | 248 << 8 | 240);
                            g.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
                            g.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
                        }
                        else if (particle.state == 1)
                        {
                            particle.getClass();
                        }
                    }
                }
                break;
        }
        switch (mode)
        {
            case 3:                
                Image frameImage = null;
                for (int i = 0; i < particles.size(); i++)
                {
                    MovingObject piece = (MovingObject)particles.get(i);
                    // Each part is drawn until elapsed passes duration; it shows about the full
                    // frame height at first, then shrinks over the last five ticks.
                    if (elapsed <= duration)
                    {
                        int dH = 3;
                        int result = 2;
                        if (elapsed > duration - 5)
                        {
                            dH = 5;
                            // In that phase height is (frameHeight / 5) * (duration - elapsed +
                            // 1); with frame height 40, duration 10 and elapsed 7 this gives 8 * 4
                            // = 32.
                            result = (duration - elapsed);
                        }
                        if ((frameImage = SpriteSheet.getImage(imageIndex)) != null)
                        {
                            g.drawRegion(frameImage, 0, frame * SpriteSheet.getFrameHeight(imageIndex), SpriteSheet.getFrameWidth(imageIndex), ((SpriteSheet.getFrameHeight(imageIndex) / dH) * (result + 1)), 0, piece.x, piece.y, 33);
                        }
                    }
                }
                break;
            case 1:
            case 0:
                Image image = null;
                if ((image = SpriteSheet.getImage(imageIndex)) != null)
                {
                    // The frame row comes from frame, which update cycles; transform is only set
                    // in path mode, so in these modes it stays 0.
                    g.drawRegion(image, 0, frame * SpriteSheet.getFrameHeight(imageIndex), SpriteSheet.getFrameWidth(imageIndex), SpriteSheet.getFrameHeight(imageIndex), transform, posX, posY, 3);
                }
                break;
            case 2:
                Image pathImage = null;
                if ((pathImage = SpriteSheet.getImage(imageIndex)) != null)
                {
                    // Draws the path sprite with its fixed direction row at the current path
                    // point.
                    g.drawRegion(pathImage, 0, directionFrame * SpriteSheet.getFrameHeight(imageIndex), SpriteSheet.getFrameWidth(imageIndex), SpriteSheet.getFrameHeight(imageIndex), transform, pathX[pathIndex], pathY[pathIndex], 3);
                }
                break;
            default:               
                break;
        }
    }
    
    /**
     * Draws sprite 30 just below the destination point.
     */
    private void showPoints()
    {
        SpriteSheet.drawSprite(destX, destY + 10, 30);
    }
    
    public final void update()
    {                
        switch (effectType)
        {    
            case 14:
                
                // elapsed counts ticks since the constructor reset it to 0 and controls how many
                // particle batches are spawned.
                elapsed++;
                MovingObject particle;
                for (int i = 0; i < particles.size(); i++)
                {
                    if ((particle = (MovingObject)particles.get(i)).state == 0)
                    {
                        particle.update();
                        // When a particle uses up its steps it switches to fading and its frame
                        // counter restarts for the fade.
                        if (particle.frame >= particle.frameLimit)
                        {
                            particle.state = 1;
                            particle.frame = 0;
                            // Only when chance(4) returns 0 does a landing particle leave a spark
                            // effect at its last position.
                            if (Collision.chance(4) == 0)
                            {
                                Particle2 spark;
                                EffectList.add(spark = new Particle2(particle.x, particle.y, 24));
                            }
                        }
                    }
                    else if (particle.state == 1)
                    {
                        particle.frame++;
                        // A fading particle is removed after two ticks; i-- stops the loop from
                        // skipping the element that moves into its slot.
                        if (particle.frame >= 2)
                        {
                            particles.remove(particle);
                            i--;
                        }
                    }
                }
                // While elapsed is below duration a new batch spawns at a fresh row; after that
                // the effect waits for every particle to be gone.
                if (elapsed < duration)
                {
                    spawnY = Screen.x - Collision.randomRange(10, 20);
                    spawnParticles();
                }
                else if (particles.size() == 0)
                {
                    // Each non-null target shows its amount from values at the matching index,
                    // then the effect ends.
                    for (int i = 0; i < targets.size(); i++)
                    {
                        Entity entity;
                        if ((entity = (Entity)targets.get(i)) != null)
                        {
                            SpriteSheet.drawSprite(entity.posX, entity.posY - (entity.getHeight() / 2), 30);
                            GameCanvas.world.showText("-" + values[i], 2, entity.posX, entity.posY - 35, -1, -2);
                        }
                    }
                    finished = true;
                }
                break;
            
        }
        switch (mode)
        {      
            case 0:
            case 1:
                frame++;
                if (frame > SpriteSheet.getFrameCount(imageIndex) - 1)                
                {
                    frame = 0;
                }
                // Steering keeps following the target's current position, aiming 20 above it; a
                // null target ends the effect.
                if (target != null)
                {
                    destX = target.posX;
                    destY = (short)(target.posY - 20);
                }
                else
                {
                    finished = true;//entidade sumiu
                }             
                boolean arrivedX = false;
                boolean arrivedY = false;
                deltaX = (short)(destX - posX);
                deltaY = (short)(destY - posY);
                angle = (short)MathUtil.angle(deltaX, deltaY);
                // MathUtil.cos and sin are scaled so >> 10 divides by 1024, giving a move of about
                // 12 units toward the destination on each tick.
                short stepX = (short)(12 * MathUtil.cos(angle) >> 10);
                short stepY = (short)(12 * MathUtil.sin(angle) >> 10);
                posX += stepX;
                posY += stepY;
                short distX = (short)Math.abs(posX - destX);
                short distY = (short)Math.abs(posY - destY);
                // The Manhattan distance check ends the effect within 20 units even when the
                // per-axis test has not matched.
                int distance = Collision.manhattanDistance(posX, posY, destX, destY);
                if (distX <= stepX)
                {
                    arrivedX = true;
                    posX = destX;
                }
                if (distY <= stepY)
                {
                    arrivedY = true;
                    posY = destY;
                }
                // On arrival the amount is shown 15 above the destination before the marker sprite
                // is drawn and the target is notified.
                if ((arrivedX && arrivedY) || distance < 20)
                {
                    finished = true;
                    GameCanvas.world.showText("-" + amount, 2, destX, destY - 15, -1, -2);
                    if (target != null)
                    {
                        showPoints();
                        if (GameScreen.random.nextInt(11) < 12)
                        {
                            target.onArrive();
                        }
                    }
                }
                if (imageIndex == -1)
                {
                    if (GameCanvas.tickCounter % 3 == 0)
                    {
                        EffectList.addEffectFront(4, posX, posY + 3);
                    }
                }
                if (mode == 1)
                {
                    SpriteSheet.drawSprite(posX, posY - 20, imageIndex);
                }
                break;
            case 2:
                //vai de ponto A ate B
                if (pathIndex < pathX.length)
                {
                    pathIndex++;
                }
                if (pathIndex >= pathX.length)
                {
                    pathIndex = (short)(pathX.length - 1);
                    // The last slot is overwritten with the exact destination so the final drawn
                    // position is the destination rather than one step short.
                    pathX[pathIndex] = destX;
                    pathY[pathIndex] = destY;
                    finished = true;
                    showPoints();
                    if (target != null)
                    {
                        target.onArrive();
                    }
                    GameCanvas.world.showText("-" + amount, 2, destX, destY - 15, -1, -2);
                }
                break;
            case 3:
                //para cada parte
                elapsed++;
                for (int i = 0; i < particles.size(); i++)
                {                                        
                    MovingObject piece = (MovingObject)particles.get(i);                    
                    //vibrar a tela
                    if (elapsed == 1)
                    {
                        // On the first tick only the shake counter is set, once for each part in
                        // the list.
                        GameScreen.shakeFrames = 103;
                    }
                    piece.frame++;
                }
                // The effect lasts duration ticks, matching the window in which render draws the
                // parts.
                if (elapsed >= duration)
                {
                    finished = true;
                }
                break;        
            default:
                break;
        }
    }
}
