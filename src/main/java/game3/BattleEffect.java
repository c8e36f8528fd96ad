/*
 * Drives battle hit effects in two modes, chosen by which constructor is used. The list
 * constructor takes a kind plus parallel target and amount lists. Most of its kinds either show
 * hits and damage numbers at once or hand the work to other sprites, and then finish within the
 * constructor. Kind 14 stays alive instead: slanted streak particles fall onto the targets for a
 * few frames, and the damage shows only after the last particle is gone. The single-target
 * constructor moves one image toward a target, either homing every update or stepping along a
 * precomputed straight path. On arrival it shows the hit and damage number and resets the target;
 * update() advances whichever mode is set and render() draws it, both switching first on type and
 * then on state.
 */
package game3;

import javax.microedition.lcdui.Image;
import game.code.main.MainCanvas;

public final class BattleEffect extends Sprite {
  /**
   * Kind passed to the list constructor; only 14 has per-frame work in update and render. The
   * single-target constructor leaves it at 0.
   */
  private byte type;
  
  /**
   * Motion mode: 0 homes on the target every update, 2 walks the precomputed path, and -1 (list
   * kinds 14 and 15) leaves both motion branches idle.
   */
  private byte state;
  
  private int imageId;
  
  private int damage;
  
  /**
   * Amounts for kind 14, indexed like targets, kept until every particle has landed so the damage
   * numbers can be shown then.
   */
  private int[] values;
  
  private Actor target;
  
  private Actor aimTarget;
  
  private short targetX;
  
  private short targetY;
  
  private byte frame;
  
  /**
   * Drawing transform for state 2, picked from the flight angle together with sheetRow.
   */
  private int transform;
  
  private byte speed;
  
  /**
   * Straight-line waypoints from source to target for state 2; on arrival the last entry is
   * overwritten with the exact target point.
   */
  private int[] pathX;
  
  private int[] pathY;
  
  private short offsetX;
  
  private short offsetY;
  
  private short heading;
  
  private byte sheetRow;
  
  /**
   * Index of the waypoint drawn this frame; it rises by one per update.
   */
  private short pathIndex;
  
  /**
   * Kind-14 particles: each falls while its kind is 0, then waits two updates as kind 1 and is
   * removed.
   */
  private ObjectList particles = new ObjectList();
  
  private ObjectList targets = new ObjectList();
  
  /**
   * Starting y for newly spawned particles, rolled again as Screen.x minus 10 to 20 on every spawn
   * frame.
   */
  private int curY;
  
  private int aimX;
  
  private int aimY;
  
  /**
   * Fall speed of the particle being built, also used as the step length when a fall is split into
   * steps.
   */
  private int spawnZ;
  
  /**
   * targetList and amounts are parallel: amounts[i] belongs to targets.get(i), so amounts must be
   * at least as long as the list.
   */
  public BattleEffect(int kind, Actor caster, ObjectList targetList, int[] amounts) {
    this.type = (byte)kind;
    this.targets = targetList;
    switch (kind) {
      // Immediate hit: effect 30 at half the target's getAttack() above posY, plus a floating
      // "-amount" 35 pixels above each target.
      case 0:
        for (int i = 0; i < this.targets.size(); i++) {
          Actor actor = (Actor)this.targets.get(i);
          if (actor != null) {
            Effects.showEffect(actor.posX, actor.posY - actor.getAttack() / 2, 30);
            MainCanvas.mainMenu.showFloatingText(new StringBuffer("-").append(amounts[i]).toString(), 2, actor.posX, actor.posY - 35, -1, -2);
          } 
        } 
        this.finished = true;
        break;
      // Same as kind 0, plus status effect 1 applied to the target and effect 55 added at its
      // position.
      case 5:
        for (int i = 0; i < this.targets.size(); i++) {
          Actor actor = (Actor)this.targets.get(i);
          if (actor != null) {
            GameScreen.applyEffect(actor, 1);
            MainCanvas.mainMenu.showFloatingText(new StringBuffer("-").append(amounts[i]).toString(), 2, actor.posX, actor.posY - 35, -1, -2);
            Effects.showEffect(actor.posX, actor.posY - actor.getAttack() / 2, 30);
            EffectList.addEffectAt(actor.posX, actor.posY, 55);
          } 
        } 
        this.finished = true;
        break;
      // Three projectiles per target, one from the caster and two from points offset 32 to 60
      // pixels, each carrying a third of the amount; integer division drops the remainder, so 100
      // becomes three hits of 33.
      case 6:
        for (int i = 0; i < this.targets.size(); i++) {
          Actor actor = (Actor)this.targets.get(i);
          if (actor != null) {
            GameScreen.addProjectile(17, caster, actor, caster.posX, caster.posY, amounts[i] / 3, 157);
            for (int j = 0; j < 2; j++)
              GameScreen.addProjectile(17, caster, actor, caster.posX + MathUtil.randomInRange(32, 60), caster.posY + MathUtil.randomInRange(32, 60), amounts[i] / 3, 157); 
          } 
        } 
        this.finished = true;
        break;
      // One orbit effect per target, given a start value of i*5 (0, 5, 10 and so on) and that
      // target's amount.
      case 7:
        for (int i = 0; i < this.targets.size(); i++) {
          Actor actor = (Actor)this.targets.get(i);
          OrbitEffect orbitEffect = new OrbitEffect(caster.posX, caster.posY, actor.posX, actor.posY, i * 5, amounts[i]);
          EffectList.addFrontSpriteObject((Sprite)orbitEffect);
        } 
        this.finished = true;
        break;
      // Hands the whole target and amount lists to one strike sprite; the caster must be a
      // TimedMonster or the cast throws.
      case 8:
        StrikeEffect strikeEffect = new StrikeEffect();
        strikeEffect.effectId = 119;
        strikeEffect.damages = amounts;
        strikeEffect.targets = this.targets;
        strikeEffect.caster = (TimedMonster)caster;
        EffectList.addFrontSpriteObject((Sprite)strikeEffect);
        this.finished = true;
        break;
      case 9:
        EffectList.addFrontSpriteObject((Sprite)new PathFollower(this.targets, (TimedMonster)caster, amounts));
        this.finished = true;
        break;
      // One rocket per target, launched from getAttack() pixels above the caster, carrying that
      // target's amount and attached to the caster.
      case 10:
        for (int i = 0; i < this.targets.size(); i++) {
          Actor actor = (Actor)this.targets.get(i);
          Rocket rocket = new Rocket(caster.posX, (short)(caster.posY - caster.getAttack()), actor, (byte)96, (byte)45, (byte)-2, (byte)30, actor.getAttack() * 2 / 3);
          rocket.value = amounts[i];
          rocket.effectId = 221;
          rocket.attachTo(caster);
          EffectList.addFrontSpriteObject((Sprite)rocket);
        } 
        this.finished = true;
        break;
      // Kinds 11 and 13 both send one FlyEffect per target, attached to the caster; they differ
      // only in effect id, 235 versus 4.
      case 11:
        for (int i = 0; i < this.targets.size(); i++) {
          Actor actor = (Actor)this.targets.get(i);
          Sprite flyEffect = new FlyEffect(actor, 235);
          flyEffect.value = amounts[i];
          flyEffect.attachTo(caster);
          EffectList.addFrontSpriteObject(flyEffect);
        } 
        this.finished = true;
        break;
      case 12:
        this.finished = true;
        break;
      // Types 12 and 15 do nothing visible and finish at once.
      case 13:
        for (int i = 0; i < this.targets.size(); i++) {
          Actor actor = (Actor)this.targets.get(i);
          Sprite flyEffect = new FlyEffect(actor, 4);
          flyEffect.value = amounts[i];
          flyEffect.attachTo(caster);
          EffectList.addFrontSpriteObject(flyEffect);
        } 
        this.finished = true;
        break;
      // Stays alive: the first target sets the aim point and the first batch of particles spawns
      // now. ticks is then reset so that update spawns more batches for 10 frames before waiting
      // for them to land.
      case 14:
        this.state = -1;
        this.values = amounts;
        Actor first = (Actor)targetList.get(0);
        this.aimTarget = first;
        if (first != null) {
          this.aimX = first.posX;
          this.aimY = first.posY;
        } 
        this.curY = Screen.x - Distance.randomInRange(10, 20);
        this.spawnZ = 18;
        this.duration = 20;
        spawnParticles();
        this.ticks = 0;
        this.duration = 10;
        break;
      case 15:
        this.state = -1;
        this.finished = true;
        break;
    } 
  }
  
  /**
   * Adds 1 to 4 particles per non-null target. Each starts roughly 56 to 70 pixels left of the
   * target at curY and heads to a point up to 30 pixels right of posX and 8 to 17 pixels below
   * posY, so every particle falls on a slant onto its target.
   */
  private void spawnParticles() {
    if (this.ticks == -1)
      this.particles.clear(); 
    for (int i = 0; i < this.targets.size(); i++) {
      Actor actor = (Actor)this.targets.get(i);
      if (actor == null || actor == null)
        continue; 
      int count = Distance.randomInRange(1, 4);
      for (int j = 0; j < count; j++) {
        this.spawnZ = Distance.randomInRange(14, 18);
        Particle particle = new Particle();
        particle.x = actor.posX - 70 + Distance.randomBelow(15);
        particle.y = this.curY;
        int dx = actor.posX - particle.x + Distance.randomBelow(30);
        int dy = actor.posY - particle.y + 8 + Distance.randomBelow(10);
        // Keeps a fall to about 8 vertical steps: with a speed of 16 and dy of 170, 170/16 = 10 >
        // 8, so the speed becomes 170/8 = 21.
        if (dy / this.spawnZ > 8)
          this.spawnZ = dy / 8; 
        // split the fall into steps no longer than the current speed
        Particle step = new Particle();
        int stepDy = dy;
        int stepDx = dx;
        // A zero offset is treated as 1 before the length and step divisions.
        if (stepDy == 0)
          stepDy = 1; 
        if (stepDx == 0)
          stepDx = 1; 
        // The step count is path length divided by speed, at least 1. It is stored as the
        // particle's radius, which update compares with the particle's ticks to decide when it
        // lands.
        int steps = Distance.length(stepDx, stepDy) / this.spawnZ;
        if (steps == 0)
          steps = 1; 
        // Per-step velocity, clamped so a single step never exceeds the whole offset.
        int velX = stepDx / steps;
        int velY = stepDy / steps;
        if (Distance.abs(velX) > Distance.abs(stepDx))
          velX = stepDx; 
        if (Distance.abs(velY) > Distance.abs(stepDy))
          velY = stepDy; 
        if (this.aimTarget != null) {
          this.aimX = this.aimTarget.posX;
          this.aimY = this.aimTarget.posY - this.aimTarget.getAttack() / 2;
        } 
        step.velX = velX;
        step.velY = velY;
        step.radius = steps;
        particle.velX = step.velX;
        particle.velY = step.velY;
        particle.radius = step.radius;
        particle.ticks = 0;
        this.particles.add(particle);
      } 
    } 
  }
  
  /**
   * Draws kind-14 particles first, then the moving image for the current state.
   */
  public final void render(ScaledGraphics g) {
    if (this.type == -1)
      return; 
    switch (this.type) {
      case 14:
        for (int i = 0; i < this.particles.size(); i++) {
          Particle particle = (Particle)this.particles.get(i);
          if (particle == null)
            continue; 
          // Only falling particles are drawn, as two short, nearly parallel slanted lines; landed
          // ones (kind 1) are not drawn while they wait to be removed.
          if (particle.kind == 0) {
            g.setColor(10549488);
            g.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
            g.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
          } 
        } 
        break;
    } 
    switch (this.state) {
      case 0:
      case 1: {
        // Draws frame number frame from a vertical sprite sheet in which each frame is
        // frameHeight(imageId) tall, at the sprite's own position.
        Image image = Effects.getImage(this.imageId);
        if (image != null) {
          g.drawRegion(image, 0, Effects.frameHeight(this.imageId) * this.frame, Effects.frameWidth(this.imageId), Effects.frameHeight(this.imageId), this.transform, this.posX, this.posY, 3); 
          return;
        } 
        break;
      }
      case 2: {
        Image image = Effects.getImage(this.imageId);
        if (image != null) {
          // Same sheet, but the row is chosen by flight angle and the position comes from the
          // current path waypoint.
          g.drawRegion(image, 0, Effects.frameHeight(this.imageId) * this.sheetRow, Effects.frameWidth(this.imageId), Effects.frameHeight(this.imageId), this.transform, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3); 
          return;
        } 
        break;
      }
      case 3:
        for (int i = 0; i < this.particles.size(); i++) {
          Particle particle = (Particle)this.particles.get(i);
          if (this.ticks <= this.duration) {
            int slices = 3;
            int visible;
            if (this.ticks > this.duration - 5) {
              visible = this.duration - this.ticks;
              slices = 5;
            } else {
              visible = 2;
            } 
            Image image = Effects.getImage(this.imageId);
            if (image != null)
              g.drawRegion(image, 0, Effects.frameHeight(this.imageId) * this.frame, Effects.frameWidth(this.imageId), Effects.frameHeight(this.imageId) / slices * (visible + 1), 0, particle.x, particle.y, 33); 
          } 
        } 
        break;
    } 
  }
  
  /**
   * Hit effect 30, drawn 10 pixels below targetY.
   */
  private void drawHit() {
    Effects.showEffect(this.targetX, this.targetY + 10, 30);
  }
  
  /**
   * Kind 2 gives path flight and kind 3 gives homing. Because imageId -1 is checked after the
   * kind, an imageless effect always homes. targetY starts 40 pixels above target.posY.
   */
  public BattleEffect(int kind, int imageId, Actor source, Actor target, int damage) {
    this.target = target;
    this.damage = damage;
    this.posX = source.posX;
    this.posY = source.posY;
    this.targetX = target.posX;
    if (kind == 2)
      this.state = (byte)2; 
    if (kind == 3)
      this.state = (byte)0; 
    this.targetY = (short)(target.posY - 40);
    this.imageId = imageId;
    if (this.imageId == -1)
      this.state = (byte)0; 
    if (this.state == 2) {
      this.speed = (byte)20;
      this.offsetX = (short)(this.targetX - this.posX);
      this.offsetY = (short)(this.targetY - this.posY);
      this.heading = (short)Trig.angle(this.offsetX, this.offsetY);
      // The waypoint count is the x plus y distance divided by 20, at least 2. Example: an offset
      // of (100,100) gives 10 points at x = 0, 10, ..., 90; multiplying by i before dividing keeps
      // the spacing even.
      int count = (Math.abs(this.offsetX) + Math.abs(this.offsetY)) / 20;
      if (count < 2)
        count = 2; 
      this.pathX = new int[count];
      this.pathY = new int[count];
      for (int i = 0; i < count; i++) {
        this.pathX[i] = this.posX + i * this.offsetX / count;
        this.pathY[i] = this.posY + i * this.offsetY / count;
      } 
      // The angle is taken with the y offset negated, and picks the sheet row and transform from
      // the ArcProjectile tables.
      int index = ArcProjectile.indexForAngle(Trig.angle(this.offsetX, -this.offsetY));
      this.sheetRow = ArcProjectile.typeTable[index];
      this.transform = ArcProjectile.angleOffsets[index];
    } 
  }
  
  /**
   * Type is handled first and state second; kind 14 has state -1, so it runs only its particle
   * logic.
   */
  public final void update() {
    switch (this.type) {
      case 14:
        this.ticks++;
        for (int i = 0; i < this.particles.size(); i++) {
          Particle particle = (Particle)this.particles.get(i);
          if (particle.kind == 0) {
            particle.update();
            // A particle lands once its ticks reach the step count stored in radius; a bounce
            // effect is added when randomInt(4) returns 0.
            if (particle.ticks >= particle.radius) {
              particle.kind = 1;
              particle.ticks = 0;
              if (Distance.randomInt(4) == 0) {
                BounceEffect bounceEffect = new BounceEffect(particle.x, particle.y, 24);
                EffectList.addFrontSpriteObject((Sprite)bounceEffect);
              } 
            } 
            continue;
          } 
          if (particle.kind == 1) {
            particle.ticks++;
            if (particle.ticks >= 2) {
              // Removal shifts later items down one place, so i is stepped back to avoid skipping
              // the next particle.
              this.particles.remove(particle);
              i--;
            } 
          } 
        } 
        // While ticks is under duration (10 frames), a new batch spawns at a fresh height each
        // update; after that nothing spawns and the effect waits for the list to empty.
        if (this.ticks < this.duration) {
          this.curY = Screen.x - Distance.randomInRange(10, 20);
          spawnParticles();
          break;
        } 
        // Damage numbers appear only after every particle has landed and been removed.
        if (this.particles.size() == 0) {
          for (int i = 0; i < this.targets.size(); i++) {
            Actor actor = (Actor)this.targets.get(i);
            if (actor != null) {
              Effects.showEffect(actor.posX, actor.posY - actor.getAttack() / 2, 30);
              MainCanvas.mainMenu.showFloatingText(new StringBuffer("-").append(this.values[i]).toString(), 2, actor.posX, actor.posY - 35, -1, -2);
            } 
          } 
          this.finished = true;
        } 
        break;
    } 
    switch (this.state) {
      case 0:
      case 1:
        this.frame++;
        if (this.frame > Effects.frameCount(this.imageId) - 1)
          this.frame = 0; 
        // Homing reads the target's position again every update, now aiming 20 pixels above posY;
        // without a target the effect finishes.
        if (this.target != null) {
          this.targetX = this.target.posX;
          this.targetY = (short)(this.target.posY - 20);
        } else {
          this.finished = true;
        } 
        this.offsetX = (short)(this.targetX - this.posX);
        this.offsetY = (short)(this.targetY - this.posY);
        this.heading = (short)Trig.angle(this.offsetX, this.offsetY);
        // Moves 12 pixels along the heading; the >>10 treats sin and cos as scaled by 1024, so a
        // full cos of 1024 gives (12*1024)>>10 = 12.
        short stepX = (short)(12 * Trig.cos(this.heading) >> 10);
        short stepY = (short)(12 * Trig.sin(this.heading) >> 10);
        this.posX += stepX;
        this.posY += stepY;
        short distX = (short)Math.abs(this.posX - this.targetX);
        short distY = (short)Math.abs(this.posY - this.targetY);
        boolean arrivedX = false;
        boolean arrivedY = false;
        int distance = Distance.distance(this.posX, this.posY, this.targetX, this.targetY);
        // An axis snaps onto the target when the remaining gap on it is within one step.
        if (distX <= stepX) {
          this.posX = this.targetX;
          arrivedX = true;
        } 
        if (distY <= stepY) {
          this.posY = this.targetY;
          arrivedY = true;
        } 
        // Arrival means both axes have snapped or the straight distance is under 20; it shows the
        // damage 15 pixels above the aim point, then the hit effect.
        if ((arrivedX && arrivedY) || distance < 20) {
          this.finished = true;
          MainCanvas.mainMenu.showFloatingText(new StringBuffer("-").append(this.damage).toString(), 2, this.targetX, this.targetY - 15, -1, -2);
          if (this.target != null) {
            drawHit();
            if (GameScreen.hud.nextInt(11) < 12)
              this.target.reset(); 
          } 
        } 
        // Imageless effects leave a trail sprite every third canvas frame.
        if (this.imageId == -1 && MainCanvas.frameCounter % 3 == 0)
          EffectList.addBackSprite(4, this.posX, this.posY + 3); 
        if (this.state == 1) {
          Effects.showEffect(this.posX, this.posY - 20, this.imageId); 
          return;
        } 
        break;
      case 2:
        // Advances one waypoint per update. Once past the last one, that point is forced onto the
        // target, the hit and damage are shown and the effect finishes; with 10 waypoints this
        // takes 10 updates.
        if (this.pathIndex < this.pathX.length)
          this.pathIndex = (short)(this.pathIndex + 1); 
        if (this.pathIndex >= this.pathX.length) {
          this.pathIndex = (short)(this.pathX.length - 1);
          this.pathX[this.pathIndex] = this.targetX;
          this.pathY[this.pathIndex] = this.targetY;
          this.finished = true;
          drawHit();
          if (this.target != null)
            this.target.reset(); 
          MainCanvas.mainMenu.showFloatingText(new StringBuffer("-").append(this.damage).toString(), 2, this.targetX, this.targetY - 15, -1, -2);
          return;
        } 
        break;
      case 3:
        this.ticks++;
        for (int i = 0; i < this.particles.size(); i++) {
          Particle particle = (Particle)this.particles.get(i);
          if (this.ticks == 1)
            GameScreen.indexBR = 103; 
          particle.ticks++;
        } 
        if (this.ticks >= this.duration)
          this.finished = true; 
        break;
    } 
  }
}
