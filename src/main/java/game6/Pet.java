/*
 * A companion creature that moves around an owner entity (treasureManager) or around the player,
 * driven by a behaviour state in state5 that update advances each tick. The wander, follow,
 * return, idle and approach cases each set an anchor point and call compute and moveTo to step
 * toward it. In follow mode, owner positions are queued in waypoints. setTargets or startChase
 * switches to the attack state, where pursue closes on enemyList, then applies a per-target effect
 * chosen by unit. draw and drawAt look up the sprite data by the frame id in dataRegistry, pick an
 * animation from frameId, dir and frameIndex, and swallow any drawing exception.
 */
package game6;

import game6.code.main.GameCanvas;

public final class Pet extends Combatant {

    /**
     * Behaviour state: 0 wander, 1 follow waypoints, 2 attack, 3 return to owner, 4 idle, 6
     * approach the player.
     */
    private byte state5;
    /**
     * In wander state, 1 means currently walking and 0 means resting; other states set it to 1.
     */
    private byte flag;
    /**
     * The last state5 seen at the end of update.
     */
    private byte prevState;
    /**
     * Owner position where the last waypoint was dropped; a new one is queued once the owner moves
     * more than 40 from it.
     */
    private int lastWaypointX;
    private int lastWaypointY;
    private int ownerX;
    /**
     * Counts attack ticks; the effects fire when it passes 6, on the seventh tick.
     */
    private int deployTimer;
    private int ownerY;
    /**
     * Ticks spent in the current wander phase, compared against wanderDuration.
     */
    private int deployed;
    /**
     * Random wander phase length taken from randomRange(200, 250). Resting ends after half of it.
     */
    private int wanderDuration;
    private int vx;
    private int vy;
    private int originX;
    private int originY;
    /**
     * Wander leash around the origin; returning is triggered at twice this distance.
     */
    private int closeRadius;
    /**
     * Running sway position, kept within about plus or minus 48 by reversing swayStep.
     */
    private int swayOffset;
    private int swayStep;
    private int walkSpeed;
    private int frame;
    /**
     * Distance under which pursue stops approaching an enemy and starts the attack countdown.
     */
    private short detectionRange;
    /**
     * Charges while attacking while airborne and drains by 3 per update otherwise. draw passes it
     * to the animation.
     */
    private short energy;
    /**
     * Cycles 0, 1, 2, advancing every second game tick.
     */
    private byte timeCounter;
    private byte frameId;
    /**
     * Selects which attack effect pursue applies to each target, from cases 0 to 6.
     */
    private byte unit;
    private ItemList waypoints;
    private ItemList enemyList;
    /**
     * Damage amounts shown per target; entry i belongs to enemyList item i, so it needs at least
     * as many entries as enemyList.
     */
    private int[] numbtrChar;
    private Entity treasureManager;
    /**
     * True once the first enemy is within detectionRange; attack animation 3 is shown only while
     * this holds in state 2.
     */
    private boolean chaseEntity;
    private byte dir;
    private byte flip;
    private byte frameIndex;
    /**
     * The current movement target that moveTo steps toward.
     */
    private int anchorX;
    private int anchorY;
    /**
     * Counts follow-state ticks with an empty waypoint queue; past 20 the pet falls back to
     * wander.
     */
    private int idleCounter;

    /**
     * Starts on the owner's position, with the owner as both origin and first waypoint point, and
     * takes the owner's team.
     */
    public Pet(Entity src, int n) {
        waypoints = new ItemList("Pet wayPoint");
        enemyList = new ItemList();
        swayStep = 6;
        dir = 0;
        flip = 0;
        frame = n;
        treasureManager = src;
        originX = src.posX;
        originY = src.posY;
        posX = src.posX;
        posY = src.posY;
        lastWaypointX = src.posX;
        lastWaypointY = src.posY;
        closeRadius = 48;
        state = 0;
        walkSpeed = 4;
        // moveTo steps by speedVar, so the owner's priority minus one sets the pet's real movement
        // speed. For example, a priority of 5 gives 4 pixels per step.
        speedVar = (short) (src.getPriority() - 1);
        state5 = 0;
        flag = 0;
        frameId = 0;
        detectionRange = 30;
        wanderDuration = Util.randomRange(200, 250);
        type = 12;
        team = src.team;
    }

    /**
     * Without an owner, treasureManager stays null, so wandering ends in the approach-player check
     * instead of the follow and return checks.
     */
    public Pet(int f) {
        waypoints = new ItemList("Pet wayPoint");
        enemyList = new ItemList();
        swayStep = 6;
        dir = 0;
        flip = 0;
        this.frame = f;
        state = 0;
        state5 = 0;
        flag = 0;
        frameId = 0;
        detectionRange = 30;
        wanderDuration = Util.randomRange(200, 250);
        type = 12;
    }

    /**
     * Same rendering as draw but at a caller-given point, passing the airborne flag to the
     * animation instead of energy.
     */
    public final void drawAt(ScaledGraphics tools, int x, int y) {
        ItemList imgList = new ItemList();
        GameObject instance = (GameObject) GameObject.dataRegistry.get("" + frame);
        if (instance != null) {
            imgList = instance.getFrames();
        }
        int totalImg = imgList.size();
        if (totalImg == 0) {
            return;
        }
        // Any exception during drawing is caught and dropped, so the rest of the sprite for this
        // frame is skipped silently.
        try {
            Animation animObjCurrent = (Animation) imgList.get(0);
            if (animObjCurrent != null) {
                byte animId = frameId;
                // While attacking and already in range, animation 3 replaces the current frameId.
                if ((this.state5 == 2) && this.chaseEntity) {
                    animId = 3;
                }
                int atlasIdx = animObjCurrent.imageIndex;
                byte[] offset = animObjCurrent.getOffsets(animObjCurrent.getFrameTime(frameIndex, animId, dir));
                // The base image is drawn only when canMove() allows it. Airborne sprites ignore
                // elevation, and grounded ones are lifted by elevation and hidden while hovered.
                if (isAirborne()) {
                    if (canMove()) {
                        tools.drawImage(GameScreen.bImages[atlasIdx], x + offset[0], y + offset[1], 0);
                    }
                } else {
                    if (!hovered) {
                        if (canMove()) {
                            tools.drawImage(GameScreen.bImages[atlasIdx], x + offset[0], y - elevation + offset[1], 0);
                        }
                    }
                }
                draw_under(tools, getSway());
                GameObject animObj = (GameObject) GameObject.dataRegistry.get("" + frame);
                if (animObj != null) {
                    // The size is cached from the animation the first time it is drawn, then kept.
                    if ((width == 0) || (height == 0)) {
                        width = animObjCurrent.getWidth();
                        height = animObjCurrent.getHeight();
                    }
                    animObjCurrent.draw(tools, animObjCurrent.getFrameTime(frameIndex, animId, dir), x, y, flip, animObj.getTint(), isAirborne());
                }
            }
            draw_over(tools, getSway());
        } catch (Exception e) {
        }
    }

    /**
     * Draws at the pet's own position: a base image, the under layer, the animation frame tinted
     * by the sprite data, then the over layer.
     */
    public final void draw(ScaledGraphics tools) {
        ItemList imgList = new ItemList();
        GameObject instance = (GameObject) GameObject.dataRegistry.get("" + frame);
        if (instance != null) {
            imgList = instance.getFrames();
        }
        int totalImg = imgList.size();
        if (totalImg == 0) {
            return;
        }
        try {
            Animation animObjCurrent = (Animation) imgList.get(0);
            if (animObjCurrent != null) {
                byte animId = frameId;
                if ((this.state5 == 2) && this.chaseEntity) {
                    animId = 3;
                }
                int atlasIdx = animObjCurrent.imageIndex;
                byte[] offset = animObjCurrent.getOffsets(animObjCurrent.getFrameTime(frameIndex, animId, dir));
                if (isAirborne()) {
                    if (canMove()) {
                        tools.drawImage(GameScreen.bImages[atlasIdx], posX + offset[0], posY + offset[1], 0);
                    }
                } else {
                    if (!hovered) {
                        if (canMove()) {
                            tools.drawImage(GameScreen.bImages[atlasIdx], posX + offset[0], posY - elevation + offset[1], 0);
                        }
                    }
                }
                draw_under(tools, getSway());
                GameObject animObj = (GameObject) GameObject.dataRegistry.get("" + frame);
                if (animObj != null) {
                    if ((width == 0) || (height == 0)) {
                        width = animObjCurrent.getWidth();
                        height = animObjCurrent.getHeight();
                    }
                    animObjCurrent.draw(tools, animObjCurrent.getFrameTime(frameIndex, animId, dir), posX, posY, flip, animObj.getTint(), energy);
                }
            }
            draw_over(tools, getSway());
        } catch (Exception e) {
        }
    }

    /**
     * Treats the sprite as flying when its first animation is shifted up by at least 5 pixels.
     */
    private boolean isAirborne() {
        ItemList fr = new ItemList();
        GameObject base = (GameObject) GameObject.dataRegistry.get("" + frame);
        if (base != null) {
            fr = base.getFrames();
        }
        Animation obj = (Animation) fr.get(0);
        if (obj != null) {
            if(obj.offsetY <= -5){

                return true;
            }
        }

       return false;
    }

    /**
     * dir becomes 1 when the target is above the pet (smaller y). The final flip is 2 only in
     * state 3, and states 0 and 1 force dir to 0 and 1, so the target-based dir survives only in
     * states 2 and 3.
     */
    private void compute(int trgX, int trgY) {
        if (posY > trgY) {
            dir = 1;
        } else {
            dir = 0;
        }
        flip = 0;
        if (posX - trgX > 0) {
            flip = 0;
        } else {
            flip = 2;
        }
        flip = 0;
        if (state == 3) {
            flip = 2;
        }
        if (state != 2) {
            if (state == 0) {
                dir = 0;
            } else if (state == 1) {
                dir = 1;
            }
        }
    }

    /**
     * Moves one step of speedVar toward the anchor, horizontal first: vertical movement starts
     * only once x lines up. It sets state to the direction taken (3 right, 2 left, 1 up, 0 down),
     * then derives dir and flip from it.
     */
    private void moveTo() {
        int offX = Math.abs(posX - anchorX);
        int offY = Math.abs(posY - anchorY);
        // Snaps onto the anchor when within one step, to avoid overshooting. With speedVar 3, posX
        // 10 and anchorX 12, the gap of 2 snaps x to 12, and this step moves vertically.
        if (offX <= speedVar) {
            posX = (short) anchorX;
        }
        if (offY < speedVar) {
            posY = (short) anchorY;
        }
        if (posX < anchorX) {
            posX += speedVar;
			state = (byte)3;
        } else if (posX > anchorX) {
            posX -= speedVar;
            state = (byte)2;
        } else if (posY > anchorY) {
            posY -= speedVar;
            state = (byte)1;
        } else if (posY < anchorY) {
            state = (byte)0;
            posY += speedVar;
        }
        // dir and flip come from the velocity here, then are overridden by state just as in
        // compute.
        if (vy > 0) {
            dir = 1;
        } else {
            dir = 0;
        }
        flip = 0;
        if (vx > 0) {
            flip = 0;
        } else {
            flip = 2;
        }
        flip = 0;
        if (state == 3) {
            flip = 2;
        }
        if (state != 2) {
            if (state == 0) {
                dir = 0;
            } else if (state == 1) {
                dir = 1;
            }
        }
        // sway back and forth within +-48 while the owner is in state 0 or 1
        if ((state5 != 3) && (treasureManager != null) && ((treasureManager.getState() == 1) || (treasureManager.getState() == 0))) {
            // The sway overwrites the movement state, so the facing follows the sway direction
            // rather than the step just taken.
            swayOffset += swayStep;
            if (swayStep > 0) {
                state = (byte)3;
            }
            if (swayStep < 0) {
                state = (byte)2;
            }
            // The step reverses before leaving the range. With step 6 and offset 42, 42 + 6
            // reaches 48, so the step becomes -6.
            if ((swayOffset + swayStep >= 48 && swayStep > 0) || (swayOffset + swayStep < -48 && swayStep < 0)) {
                swayStep = -swayStep;
            }
        }
    }

    /**
     * Attack behaviour, called while state5 is 2. It walks toward the first enemy until within
     * detectionRange, then counts 7 chasing ticks and applies the unit's effect to every non-null
     * target before idling in state 4.
     */
    private void pursue() {
        if (enemyList != null && enemyList.size() > 0) {
            Entity enemy = (Entity) enemyList.get(0);
            // A null first entry ends the attack and switches to following.
            if (enemy == null) {
                state5 = 1;
                return;
            }
            // Distance is measured from a point offset by one step on both axes, not from the
            // pet's exact position.
            int dist = Collision.distance(posX + speedVar, posY + speedVar,
                                          enemy.posX, enemy.posY);
            // A dead enemy stops the approach and counts as in range, so the attack still fires.
            if (dist > detectionRange && !chaseEntity && enemy.getCurrentHealth() > 0) {
                anchorX = enemy.posX;
                anchorY = enemy.posY;
                compute(anchorX, anchorY);
                moveTo();
                frameId = (byte)2;
                // Approaching charges energy by 1 up to 40 while airborne. Chasing adds 10 while
                // below 50, so it can end as high as 59.
                if (energy < 40 && isAirborne()) {
                    energy++;
                }

            } else {
                chaseEntity = true;
            }

            if (chaseEntity) {
                if (energy < 50 && isAirborne()) {
                    energy += 10;
                }
                deployTimer++;
                // The countdown resets here, so a later attack starts again from zero ticks.
                if (deployTimer > 6) {
                    deployTimer = 0;
                    chaseEntity = false;
                    state5 = 4;
                    for (int i = 0; i < enemyList.size(); ++i) {
                        Entity tgt = (Entity) enemyList.get(i);
                        if (tgt == null) {
                            continue;
                        }
                        // Each case uses numbtrChar[i] as the amount. The text drifts left when
                        // the pet is right of the target, and right otherwise.
                        switch (unit) {
                        case 0:
                            GameCanvas.scene.addFloatingText("- " + numbtrChar[i], 2, tgt.posX,
                                                       tgt.posY, 1, -2, posX > tgt.posX ? -1 : 1);
                            EffectList.addEffectBack(135, tgt.posX, tgt.posY);
                            break;
                        case 1:
                            GameCanvas.scene.addFloatingText("- " + numbtrChar[i], 2, tgt.posX,
                                                       tgt.posY, 1, -2, posX > tgt.posX ? -1 : 1);
                            EffectList.addEffectBack(135, tgt.posX, tgt.posY);
                            GameScreen.queueItemPair(this, tgt, 0);
                            break;
                        case 2:
                            GameScreen.addShot(20, this, tgt, posX, posY,
                                               numbtrChar[i], -1);
                            break;
                        case 3:
                            // Effects tied to the pet itself, or a single attack animation, are
                            // created once, for the first target only.
                            if (i == 0) {
                                RadialParticles rp;
                                EffectList.add(rp = new RadialParticles(posX, posY));
                                EffectList.addEffectBack(120, posX, posY);
                            }
                            GameCanvas.scene.addFloatingText("- " + numbtrChar[i], 2, tgt.posX,
                                                       tgt.posY, 1, -2, posX > tgt.posX ? -1 : 1);
                            EffectList.addEffectBack(135, tgt.posX, tgt.posY);
                            break;
                        case 4:
                            PopupSprite ps = new PopupSprite(tgt, numbtrChar[i]);
                            // Cases 4 and 5 use continue rather than break; either way the loop
                            // goes on to the next target.
                            EffectList.overlayInstance.add(ps);
                            continue;
                        case 5:
                            EventAction ea = new EventAction(tgt,3);
                            EffectList.overlayInstance.add(ea);
                            GameCanvas.scene.addFloatingText("- " + numbtrChar[i], 2, tgt.posX,
                                                       tgt.posY, 1, -2, posX > tgt.posX ? -1 : 1);
                            continue;
                        case 6:
                            if (i == 0) {
                                GameCanvas.scene.showAttack(this, tgt, 4, 52);
                                EffectList.addEffectBack(135, tgt.posX, tgt.posY);
                            }
                            GameCanvas.scene.addFloatingText("- " + numbtrChar[i], 2, tgt.posX,
                                                       tgt.posY, 1, -2, posX > tgt.posX ? -1 : 1);
                            break;
                        default:
                            break;
                        }
                    }
                    return;
                }
            }
        } else {
            // With no enemies, the same 7-tick countdown runs and then drops to idle, without any
            // effect.
            deployTimer++;
            chaseEntity = true;
            if (deployTimer > 6) {
                deployTimer = 0;
                chaseEntity = false;
                state5 = 4;
                return;
            }
        }

    }

    /**
     * Advances frameIndex within the frame set chosen by the same animation id rule as drawing,
     * wrapping by its length. With 4 frames, index 3 goes to 0.
     */
    private void nextFrame() {
        ItemList imgList = new ItemList();
        GameObject instance = (GameObject) GameObject.dataRegistry.get("" + frame);
        if (instance != null) {
            imgList = instance.getFrames();
        }
        if (imgList.size() > 0) {
            Animation animObjCurrent = (Animation) imgList.get(0);
            byte animId = frameId;
            if ((this.state5 == 2) && this.chaseEntity) {
                animId = 3;
            }
            FrameSet set = animObjCurrent.getFrameSet(animId, dir);
            frameIndex = (byte) ((frameIndex + 1) %
                                 set.frames.length);

        }
    }

    /**
     * A reduced per-tick loop without the behaviour states: it drifts by velocity, animates, and
     * enters the attack state on its schedule.
     */
    public final void updatePreview() {
        if (GameCanvas.tickCounter % 2 == 0) {
            timeCounter = (byte) ((timeCounter + 1) % 3);
        }
        // Velocity is not applied while attacking, so pursue alone moves the pet then.
        if (state5 != 2) {
            posX += vx;
            posY += vy;
        }
        nextFrame();
        // attack every 200 ticks
        if (GameCanvas.tickCounter % 200 == 0) {
            state5 = 2;
        }
        if (state5 == 2) {
            pursue();
        }
    }

    /**
     * Main per-tick step: it drains energy, applies velocity, advances the animation, refreshes
     * owner positions, then runs the state5 handler. Any exception is caught and ignored for that
     * tick.
     */
    public final void update() {
        try {
            // Energy drains by 3 per tick outside the in-range attack phase and is clamped at 0.
            // For example, 5 goes to 2 and then to 0.
            if (!this.chaseEntity) {
                if (energy > 0) {
                    energy -= 3;
                    if (energy < 0) {
                        energy = 0;
                    }
                }
            }

            if (GameCanvas.tickCounter % 2 == 0) {
                timeCounter = (byte) ((timeCounter + 1) %
                                       3);
            }
            if (state5 !=
                2) {

                posX += vx;
                posY += vy;
            }
            nextFrame();
            if (treasureManager != null) {
                // Reaching within 10 of the current anchor drops the first waypoint, so the follow
                // state moves on to the next queued point.
                if (Collision.distance(posX, posY, anchorX, anchorY) <=
                    10) {
                    waypoints.removeAt(0);
                }
                // origin and owner position both track the owner every tick; without an owner they
                // keep their last values.
                originX = treasureManager.posX;
                originY = treasureManager.posY;
                ownerX = treasureManager.posX;
                ownerY = treasureManager.posY;
            }
            // This counter only resets on wander transitions, so it also grows during other
            // states.
            deployed++;
            // 0 wander, 1 follow waypoints, 2 attack, 3 return to owner, 4 idle, 6 approach player
            switch (state5) {
            case 0:
                Pet npc = this;
                npc.walkSpeed = 1;
                // A walk ends when its time runs out, on a 1-in-16 chance, or when the next step
                // would leave closeRadius of the origin.
                if (npc.flag ==
                    1) {
                    if ((npc.deployed > npc.wanderDuration) ||
                        (Util.nextInt(16) == 0)
                        ||
                        (Collision.distance(npc.posX + npc.vx,
                                            npc.posY + npc.vy, npc.originX,
                                            npc.originY) >=
                         npc.closeRadius)) {
                        npc.deployed = 0;
                        npc.flag = 0;
                        npc.frameId = 0;
                        npc.vx = 0;
                        npc.vy = 0;
                    }
                } else if (npc.flag ==
                           0) {
                    npc.vx = 0;
                    npc.vy = 0;
                    // A rest ends after half the wander duration or on a 1-in-12 chance, then a
                    // random walk is chosen.
                    if ((npc.deployed > npc.wanderDuration / 2) ||
                        (Util.nextInt(
                                12) == 0)) {
                        npc.deployed = 0;
                        npc.flag = 1;
                        npc.frameId = 2;
                        // The random state 0 to 3 only picks the velocity axis and sign; state is
                        // reset from vx further down.
                        npc.state =
                                (short) Util.nextInt(4);

                        int speed = npc.walkSpeed;
                        Pet n = npc;
                        int offset;
                        // A sideways offset whose size exceeds 1 lowers the forward speed by 1, so
                        // with walkSpeed 1 such walks move only sideways.
                        if (Collision.abs(offset = Util.nextOffset(3)) > 1) {
                            --speed;
                        }

                        switch (n.state) {
                        case 0: {
                            n.vy = speed;
                            n.vx = offset;
                            break;
                        }
                        case 1: {
                            n.vy = -speed;
                            n.vx = offset;
                            break;
                        }
                        case 2: {
                            n.vy = offset;
                            n.vx = -speed;
                            break;
                        }
                        case 3: {
                            n.vy = offset;
                            n.vx = speed;
                            break;
                        }
                        default: {
                            break;
                        }
                        }

                        // A walk with no horizontal speed is cancelled on a 1-in-3 chance.
                        if ((npc.vx == 0) && (Util.nextInt(3) == 0)) {
                            npc.deployed = 0;
                            npc.state5 = 0;
                            npc.vx = 0;
                            npc.vy = 0;
                            npc.frameId = 0;
                        }

                        // The final state depends only on the sign of vx: 3 when moving right, 2
                        // otherwise, including when vx is 0.
                        if (npc.vx > 0) {
                            npc.state = 3;
                        } else {
                            npc.state = 2;
                        }

                        npc.dir  = (byte)0;
                        if (npc.vy > 0) {
                            npc.dir  = (byte)1;
                        }

                        npc.flip  = (byte) 0;
                        if (npc.vx > 0) {
                            npc.flip = (byte) 0;
                        } else {
                            npc.flip = (byte) 2;
                        }
                        npc.flip  = (byte) 0;
                        if (npc.state == 3) {
                            npc.flip  = (byte) 2;
                        }
                        if (npc.state != 2) {
                            if (npc.state == 0) {
                                npc.dir  = (byte) 0;

                            } else if (npc.state == 1) {
                                npc.dir  = (byte) 1;

                            }
                        }

                        npc.frameId = 2;

                    }

                }
                // Owner kind 1 switches to following once the pet is more than 40 away. Kind 0
                // switches to a direct return beyond twice closeRadius, which is 96 with the
                // default of 48.
                if (npc.treasureManager != null) {
                    if ((npc.treasureManager.getKind() ==
                         1) &&
                        (Collision.distance(npc.posX, npc.posY, npc.ownerX,
                                            npc.ownerY) >
                         40)) {
                        npc.state5 = 1;
                    }

                    if ((npc.treasureManager.getKind() ==
                         0) &&
                        (Collision.distance(npc.posX, npc.posY, npc.ownerX,
                                            npc.ownerY) >
                         (npc.closeRadius << 1))) {
                        npc.state5 = 3;
                    }

                } else {
                    // Without an owner, the pet may move toward the player while it is between 40
                    // and 80 away, on a 1-in-6 chance per tick.
                    int dist;
                    if (((dist = Collision.distance(npc.posX, npc.posY,
                                                    GameScreen.player.posX,
                                                    GameScreen.player.posY)) <
                         80) &&
                        (dist > 40) &&
                        (Util.nextInt(6) == 0)) {
                        npc.state5 = 6;
                    }
                }
                break;

            // Follow state: waypoints are dropped along the owner's path and walked in order, at
            // the owner's priority speed.
            case 1:
                frameId = 2;
                Pet n = this;
                n.walkSpeed = n.treasureManager.getPriority();
                n.flag = 1;
                // idleCounter is not reset in this code, so after 21 empty-queue ticks any later
                // empty tick returns straight to wander.
                if (n.waypoints.size() <= 0) {
                    n.idleCounter++;
                    if (n.idleCounter > 20) {
                        n.state5 = 0;
                    }

                }
                // A new waypoint is queued whenever the owner has moved more than 40 from where
                // the last one was dropped. For example, an owner 50 away from the last drop point
                // gets a new point at its current position.
                if (Collision.distance(n.lastWaypointX, n.lastWaypointY, n.ownerX, n.ownerY) >
                    40) {
                    FlowPoint mpe = new FlowPoint(n.ownerX,
                                                        n.ownerY);
                    n.lastWaypointX = n.ownerX;
                    n.lastWaypointY = n.ownerY;
                    n.waypoints.add(mpe);
                } else if (Collision.distance(n.posX, n.posY, n.originX,
                                              n.originY) < 40) {
                    // Once the pet is within 40 of its owner, the newest waypoint is discarded and
                    // the pet idles.
                    n.waypoints.removeLast();
                    n.state5 = 4;
                }

                // Steering always targets the oldest queued waypoint.
                if (n.waypoints.get(0) != null) {
                    n.anchorX = ( (FlowPoint) n.waypoints.get(0)).
                                x;
                    n.anchorY = ( (FlowPoint) n.waypoints.get(0)).
                                y;
                    n.compute(n.anchorX, n.anchorY);
                    n.moveTo();
                }
                break;
            case 2:
                pursue();
                break;

            // Direct return: it walks straight at the owner each tick and resumes wandering within
            // 40, except for owner kind 2.
            case 3:
                Pet f = this;
				f.walkSpeed = f.treasureManager.getPriority();
                f.anchorX = f.treasureManager.posX;
                f.anchorY = f.treasureManager.posY;
                f.compute(f.anchorX, f.anchorY);
                f.moveTo();
                if ((Collision.distance(f.posX, f.posY, f.originX, f.originY) < 40) && f.treasureManager.getKind() != 2) {
                    f.state5 = 0;
                }
                f.frameId = 2;
                break;

            // Idle: it stops moving, then chooses the next state from the owner's kind.
            case 4:
                f = this;

                f.frameId = 0;

                f.vx = 0;
                f.vy = 0;

                f.flag = 1;
                if (f.treasureManager != null) {

                    // Owner kinds 0 and 2 go straight back to wandering. Kind 1 resumes following
                    // only after the owner is more than 40 away.
                    if (f.treasureManager.getKind() == 0 || f.treasureManager.getKind() == 2) {
                        f.waypoints.removeLast();
                        f.state5 = 0;
                        break;
                    }
                    if (f.treasureManager.getKind() == 1) {
                        if (Collision.distance(f.posX, f.posY, f.originX, f.originY) > 40) {
                            f.waypoints.removeLast();
                            f.state5 = 1;
                        }
                    }
                } else {
                    f.state5 = 0;
                }
                break;

            case 6:
                f = this;
                f.walkSpeed = 3;
                // state5 is set to 0 before moving, so this state lasts for a single step and the
                // pet then goes back to wandering.
                f.state5 = 0;
                f.anchorX = GameScreen.player.posX;
                f.anchorY = GameScreen.player.posY;
                f.moveTo();
                if (Collision.distance(f.posX, f.posY, f.anchorX, f.anchorY) < 40) {
                    f.state5 = 0;
                }
                break;

            default:
                break;
            }

            // prevState is updated only when the state changed this tick.
            if (state5 == prevState) {
                return;
            }
            prevState = state5;

        } catch (Exception e) {
        }
    }

    /**
     * Always reports that the pet cannot be selected.
     */
    public final boolean isSelectable() {
        return false;
    }

    /**
     * Both arguments are ignored; only the switch to the attack state happens.
     */
    public final void startChase(ItemList playerList, int id) {
        state5 = 2;
    }

    public final void setSpriteId(short i) {
        frame = i;
    }

    /**
     * Arms an attack: it stores the effect kind, targets, per-target amounts and range, resets
     * energy, and enters state 2. The amounts array is read by index alongside enemies.
     */
    public final void setTargets(byte unit, ItemList enemies,
                           int[] char_nmbr, short detect) {
        this.detectionRange = detect;
        this.unit = unit;
        enemyList = enemies;
        numbtrChar = char_nmbr;
        state5 = 2;
        energy = 0;
    }

    /**
     * Compares the owner's team with the player's; it needs an owner, since treasureManager is
     * read directly.
     */
    public final boolean isSameKind() {
        if (treasureManager.team == GameScreen.player.team) {
            return true;
        }
        return false;
    }

    public final int getSpriteId() {
        return frame;
    }

    public static void clears() {}

    static {
        // Runs once when the class is loaded: it registers the class under the number 48, then
        // runs cinitclone.
        Static.regClass(48);
        cinitclone();
    }

    /**
     * Constructs a TileMap each time it is called, including once from the static initializer.
     */
    public static void cinitclone() {
        new TileMap();
        byte[] namesLEN = new byte[6];
        namesLEN[0] = 2;
        namesLEN[1] = 1;
        namesLEN[3] = 2;
        namesLEN[5] = 1;
    }

}
