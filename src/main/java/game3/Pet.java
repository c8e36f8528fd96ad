/*
 * An actor that trails an owner entity, or wanders and may step toward the player when built
 * without one. The mode byte state4, switched by tick, steers it: 0 wander, 1 follow a breadcrumb
 * trail, 2 chase and hit targets, 3 return to the owner, 4 stand still, 6 step toward the player.
 * onRoute or place enter mode 2, and updateChase resolves the hit after a short countdown and
 * drops to mode 4. Drawing, frame advance and isFlying all look up the same Level by the decimal
 * string of index to get the animation for the current animState, flipFlag and frameIndex.
 */
package game3;

import game.code.main.MainCanvas;

public final class Pet extends Actor2
{
    /**
     * Runs once when the class loads, registering the class and calling cinitclone.
     */
    static
    {
        Static.regClass(48);
        cinitclone();
    }

    public static void cinitclone()
    {
        new ObjectTable();
        byte values[] = new byte[6];
        values[0] = 2;
        values[1] = 1;
        values[3] = 2;
        values[5] = 1;
    }

    /**
     * Entity this pet follows; it is null for pets built with the one-argument constructor, and
     * tick skips the owner checks in that case.
     */
    private Entity owner;
    /**
     * Selects how updateChase applies a hit to each target (cases 0 to 6); set by onRoute.
     */
    private byte behavior;
    private boolean inCombat;
    /**
     * Distance beyond which updateChase keeps closing on the first target instead of entering
     * combat.
     */
    private short sight;
    /**
     * Passed to drawFrameLifted by draw; it grows while a flying pet chases and fights, and falls
     * by 3 per tick outside combat, floored at 0.
     */
    private short aggro;
    private int velX;
    private int velY;
    /**
     * Wander radius around home; mode 0 also uses twice this (96 for the default 48) as the
     * distance at which the pet heads back to its owner.
     */
    private int range;
    /**
     * Counts combat ticks in updateChase; the hit lands when it passes 6, that is on the seventh
     * tick.
     */
    private int stuckTimer;
    private byte state4;
    /**
     * In mode 0, 1 means a moving phase and 0 a paused one; modes 1 and 4 set it to 1, so mode 0
     * resumes by testing the stop conditions first.
     */
    private byte hunting;
    private byte wanderPhase;
    /**
     * Ticks since the last wander start or stop in mode 0; compared with waitLimit.
     */
    private int stateTimer;
    /**
     * Random length for one wander phase, picked from randomRange(200, 250) at construction;
     * paused phases end after half of it.
     */
    private int waitLimit;
    private int targetX;
    private int goalX;
    private int targetY;
    private int goalY;
    private byte lastState;
    /**
     * Number shown or dealt per target; entry j pairs with targets entry j, so it needs at least
     * as many entries as targets.
     */
    private int[] ids;
    /**
     * Position of the last breadcrumb dropped in mode 1; a new one is added when the owner moves
     * more than 40 from it.
     */
    private int lastX;
    /**
     * Owner position refreshed each tick; it anchors the wander range and the arrival checks.
     */
    private int homeX;
    private int lastY;
    private int homeY;
    /**
     * Oscillating offset that moveTowardGoal swings by bobStep while the owner's mana is 0 or 1.
     */
    private int bobOffset;
    private int bobStep;
    private int index;
    private byte frameIndex;
    private byte animState;
    /**
     * Wander speed in mode 0, where it is reset to 1; modes 1, 3 and 6 also assign it.
     */
    private int moveSpeed2;
    private int pauseCount;
    private byte flipFlag;
    private byte faceFlag;
    /**
     * Breadcrumb Particle points toward the owner; mode 1 steers to the first one, and tick
     * removes it once the pet is within 10.
     */
    private ObjectList waypoints;
    private ObjectList targets;

    public Pet(Entity master, int i)
    {
        bobStep = 6;
        waypoints = new ObjectList("Pet wayPoint");
        targets = new ObjectList();
        flipFlag = 0;
        faceFlag = 0;
        index = i;
        owner = master;
        homeX = master.posX;
        homeY = master.posY;
        posX = master.posX;
        posY = master.posY;
        lastX = master.posX;
        lastY = master.posY;
        range = 48;
        state = 0;
        moveSpeed2 = 4;
        // The step size used by moveTowardGoal is owner rank minus 1, so an owner of rank 3 gives
        // steps of 2.
        armor = (short)(master.getRank() - 1);
        state4 = 0;
        hunting = 0;
        animState = 0;
        sight = 30;
        waitLimit = MathUtil.randomRange(200, 250);
        layer = 12;
        depth = master.depth;
    }

    /**
     * Variant without an owner: position, armor, range and depth are not set here.
     */
    public Pet(int i)
    {
        bobStep = 6;
        waypoints = new ObjectList("Pet wayPoint");
        targets = new ObjectList();
        flipFlag = 0;
        faceFlag = 0;
        index = i;
        state = 0;
        state4 = 0;
        hunting = 0;
        animState = 0;
        sight = 30;
        waitLimit = MathUtil.randomRange(200, 250);
        layer = 12;
    }

    public final void drawAt(Graphics2 graphics, int i, int j)
    {
        ObjectList dataVector = new ObjectList();
        Level level;
        // The animation list comes from the Level registered under the decimal form of index; with
        // no such Level or no animations nothing is drawn.
        if ((level = (Level) Level.dataRegistry.get(new StringBuffer().append(index).toString())) != null)
        {
            dataVector = level.getAnimations();
        }
        if (dataVector.size() == 0)
        {
            return;
        }
        try
        {
            AnimationFrame anim = (AnimationFrame)dataVector.elementAt(0);
            int k = 0;
            if (anim != null)
            {
                byte animId = animState;
                // Mode 2 in combat uses animation 3; at all other times animState picks it.
                if (state4 == 2)
                {
                    if (inCombat)
                    {
                        animId = 3;
                    }
                }
                byte shadow = anim.shadowIndex;
                byte offset[] = anim.getShadowOffset(anim.getFrame(frameIndex, animId, flipFlag));
                // A flying pet draws its shadow at the given point plus the frame's shadow offset;
                // a grounded one draws it only when out of contact, lifted by altitude. Both cases
                // need canDodge.
                if (isFlying())
                {
                    if (canDodge())
                    {
                        int drawX = i + offset[0];
                        int drawY = j + offset[1];
                        graphics.drawImage(GameState.bFrames[shadow], drawX, drawY, k);
                    }
                }
                else
                if (!inContact && canDodge())
                {
                    int drawX = i + offset[0];
                    int drawY = j - altitude + offset[1];
                    graphics.drawImage(GameState.bFrames[shadow], drawX, drawY, k);
                }
                drawBackEffects(graphics, getEffectState());
                Level level2;
                if ((level2 = (Level) Level.dataRegistry.get(new StringBuffer().append(index).toString())) != null)
                {
                    // Size is copied from the animation only while width or height is still 0, so
                    // it is read once.
                    if (width == 0 || height == 0)
                    {
                        width = anim.getWidth();
                        height = anim.getHeight();
                    }
                    // Draws at the caller's i, j rather than the pet's position, and passes the
                    // flying flag to drawFrame instead of the aggro lift used by draw.
                    anim.drawFrame(graphics, anim.getFrame(frameIndex, animId, flipFlag), i, j, faceFlag, level2.getColorMap(), isFlying());
                }
            }
            drawFrontEffects(graphics, getEffectState());
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    public final void draw(Graphics2 graphics)
    {
        ObjectList dataVector = new ObjectList();
        Level level;
        if ((level = (Level) Level.dataRegistry.get(new StringBuffer().append(index).toString())) != null)
        {
            dataVector = level.getAnimations();
        }
        if (dataVector.size() == 0)
        {
            return;
        }
        try
        {
            AnimationFrame anim = (AnimationFrame)dataVector.elementAt(0);
            int k = 0;
            if (anim != null)
            {
                byte animId = animState;
                if (state4 == 2)
                {
                    if (inCombat)
                    {
                        animId = 3;
                    }
                }
                byte shadow = anim.shadowIndex;
                byte offset[] = anim.getShadowOffset(anim.getFrame(frameIndex, animId, flipFlag));
                if (isFlying())
                {
                    if (canDodge())
                    {
                        int drawX = posX + offset[0];
                        int drawY = posY + offset[1];
                        graphics.drawImage(GameState.bFrames[shadow], drawX, drawY, k);
                    }
                }
                else
                if (!inContact && canDodge())
                {
                    int drawX = posX + offset[0];
                    int drawY = posY - altitude + offset[1];
                    graphics.drawImage(GameState.bFrames[shadow], drawX, drawY, k);
                }
                drawBackEffects(graphics, getEffectState());
                Level level2;
                if ((level2 = (Level) Level.dataRegistry.get(new StringBuffer().append(index).toString())) != null)
                {
                    if (width == 0 || height == 0)
                    {
                        width = anim.getWidth();
                        height = anim.getHeight();
                    }
                    // Unlike drawAt, this draws at posX, posY and passes aggro to drawFrameLifted.
                    anim.drawFrameLifted(graphics, anim.getFrame(frameIndex, animId, flipFlag), posX, posY, faceFlag, level2.getColorMap(), aggro);
                }
            }
            drawFrontEffects(graphics, getEffectState());
            return;
        }
        catch (Exception exception)
        {
            return;
        }
    }

    private boolean isFlying()
    {
        ObjectList dataVector = new ObjectList();
        Level level;
        if ((level = (Level) Level.dataRegistry.get(new StringBuffer().append(index).toString())) != null)
        {
            dataVector = level.getAnimations();
        }
        AnimationFrame anim;
        // Flying means the first animation's offsetY is -5 or less; -5 counts and -4 does not.
        if ((anim = (AnimationFrame)dataVector.elementAt(0)) != null && anim.offsetY <= -5)
        {
            return true;
        } else
        {
            return false;
        }
    }

    private void updateFacing(int i, int j)
    {
        // flipFlag starts as 1 when the pet is below the point (posY > j).
        flipFlag = posY <= j ? (byte)0 : (byte)1;
        int k = posX - i;
        faceFlag = k <= 0 ? (byte)2 : (byte)0;
        // The final faceFlag depends on state alone: 2 for state 3, 0 otherwise. States 0 and 1
        // also force flipFlag, so the vertical test above survives only for states 2 and 3.
        faceFlag = 0;
        if (state == 3)
        {
            faceFlag = 2;
        } else
        if (state == 2)
        {
            faceFlag = 0;
        } else
        if (state == 0)
        {
            flipFlag = 0;
        } else
        if (state == 1)
        {
            flipFlag = 1;
        }
    }

    private void moveTowardGoal()
    {
        // Moves armor units per call, finishing the x axis before y. Within armor of the goal an
        // axis snaps to it: armor 2 from x 10 to 15 goes 12, 14, then snaps to 15, and that same
        // call may then step y. The x axis snaps at a gap equal to armor, the y axis only below
        // it.
        int i = Math.abs(posX - goalX);
        int j = Math.abs(posY - goalY);
        if (i <= armor)
        {
            posX = (short)goalX;
        }
        if (j < armor)
        {
            posY = (short)goalY;
        }
        // state records the step direction (3 right, 2 left, 1 up, 0 down) and then drives the
        // facing flags below.
        if (posX < goalX)
        {
            posX += armor;
            state = 3;
        } else
        if (posX > goalX)
        {
            posX -= armor;
            state = 2;
        } else
        if (posY > goalY)
        {
            posY -= armor;
            state = 1;
        } else
        if (posY < goalY)
        {
            state = 0;
            posY += armor;
        }
        // These velocity-based flags are overwritten by the state table below, the same one
        // updateFacing uses.
        flipFlag = (byte)(velY > 0 ? 1 : 0);
        faceFlag = (byte)(velX > 0 ? 0 : 2);
        faceFlag = 0;
        if (state == 3)
        {
            faceFlag = 2;
        } else
        if (state == 2)
        {
            faceFlag = 0;
        } else
        if (state == 0)
        {
            flipFlag = 0;
        } else
        if (state == 1)
        {
            flipFlag = 1;
        }
        // While the owner's mana is 0 or 1 and the pet is not in mode 3, bobOffset swings by
        // bobStep, and state follows the sign of bobStep, overriding the step direction. It
        // reverses when the next step would reach 48 or fall below -48, so from 0 with step 6 it
        // climbs to 42, falls to -48 and climbs again.
        if (state4 != 3 && owner != null && (owner.getMana() == 1 || owner.getMana() == 0))
        {
            bobOffset += bobStep;
            if (bobStep > 0)
            {
                state = 3;
            }
            if (bobStep < 0)
            {
                state = 2;
            }
            if (bobOffset + bobStep >= 48 && bobStep > 0 || bobOffset + bobStep < -48 && bobStep < 0)
            {
                bobStep = -bobStep;
            }
        }
    }

    private void updateChase()
    {
        // Only the first target decides when to close in; if it is null the pet drops to mode 1.
        if (targets != null && targets.size() > 0)
        {
            Entity target;
            if ((target = (Entity)targets.elementAt(0)) == null)
            {
                state4 = 1;
                return;
            }
            // Closing continues while the first target is farther than sight, measured from the
            // pet position offset by armor, combat has not started and the target has lives left;
            // otherwise combat starts.
            if (Distance.between(posX + armor, posY + armor, target.posX, target.posY) > sight && !inCombat && target.getLives() > 0)
            {
                goalX = target.posX;
                goalY = target.posY;
                updateFacing(goalX, goalY);
                moveTowardGoal();
                animState = 2;
                // A flying pet's aggro climbs by 1 per approach tick up to 40 and by 10 per combat
                // tick while below 50, so it stays within 0 to 59.
                if (aggro < 40 && isFlying())
                {
                    aggro++;
                }
            } else
            {
                inCombat = true;
            }
            if (inCombat)
            {
                if (aggro < 50 && isFlying())
                {
                    aggro += 10;
                }
                // The hit lands on the seventh combat tick; stuckTimer and inCombat reset and the
                // pet stands in mode 4.
                stuckTimer++;
                if (stuckTimer > 6)
                {
                    stuckTimer = 0;
                    inCombat = false;
                    state4 = 4;
                    // Each non-null target gets the effect chosen by behavior, with ids[j] as its
                    // number. Cases 3 and 6 add their one-off effect only for index 0. Text drifts
                    // in the negative direction when the pet is right of the victim.
                    for (int j = 0; j < targets.size(); j++)
                    {
                        Entity victim;
                        if ((victim = (Entity)targets.elementAt(j)) != null)
                        {
                            switch (behavior)
                            {
                            case 0:
                                MainCanvas.mainMenu.showDirectedText((new StringBuffer("- ")).append(ids[j]).toString(), 2, victim.posX, victim.posY, 1, -2, posX <= victim.posX ? 1 : -1);
                                EffectList.addFrontSprite(135, victim.posX, victim.posY);
                                break;

                            case 1:
                                MainCanvas.mainMenu.showDirectedText((new StringBuffer("- ")).append(ids[j]).toString(), 2, victim.posX, victim.posY, 1, -2, posX <= victim.posX ? 1 : -1);
                                EffectList.addFrontSprite(135, victim.posX, victim.posY);
                                GameState.addSwapEvent(this, victim, 0);
                                break;

                            case 2:
                                GameState.addProjectile(20, this, victim, posX, posY, ids[j], -1);
                                break;

                            case 3:
                                if (j == 0)
                                {
                                    EffectList.addFrontSpriteObject(new ParticleRing(posX, posY));
                                    EffectList.addFrontSprite(120, posX, posY);
                                }
                                MainCanvas.mainMenu.showDirectedText((new StringBuffer("- ")).append(ids[j]).toString(), 2, victim.posX, victim.posY, 1, -2, posX <= victim.posX ? 1 : -1);
                                EffectList.addFrontSprite(135, victim.posX, victim.posY);
                                break;

                            case 4:
                                EffectList.frontEffects.addElement((Object) new BurstEffect(victim, ids[j]));
                                break;

                            case 5:
                                EffectList.frontEffects.addElement((Object) new Burst(victim, 3));
                                MainCanvas.mainMenu.showDirectedText((new StringBuffer("- ")).append(ids[j]).toString(), 2, victim.posX, victim.posY, 1, -2, posX <= victim.posX ? 1 : -1);
                                break;

                            case 6:
                                if (j == 0)
                                {
                                    MainCanvas.mainMenu.attachEffect(this, victim, 4, 52);
                                    EffectList.addFrontSprite(135, victim.posX, victim.posY);
                                }
                                MainCanvas.mainMenu.showDirectedText((new StringBuffer("- ")).append(ids[j]).toString(), 2, victim.posX, victim.posY, 1, -2, posX <= victim.posX ? 1 : -1);
                                break;

                            default:
                                break;
                            }
                        }
                    }
                    return;
                }
            }
        } else
        {
            // With no targets the pet still counts seven combat ticks before standing in mode 4.
            stuckTimer++;
            inCombat = true;
            if (stuckTimer > 6)
            {
                stuckTimer = 0;
                inCombat = false;
                state4 = 4;
            }
        }
    }

    private void advanceFrame()
    {
        ObjectList dataVector = new ObjectList();
        Level level;
        if ((level = (Level) Level.dataRegistry.get(new StringBuffer().append(index).toString())) != null)
        {
            dataVector = level.getAnimations();
        }
        Object obj = null;
        if (dataVector.size() > 0)
        {
            AnimationFrame anim = (AnimationFrame)dataVector.elementAt(0);
            byte animId = animState;
            if (state4 == 2 && inCombat)
            {
                animId = 3;
            }
            // Wraps over the frame set for the current animation and flipFlag, so a 4-frame set
            // steps 0, 1, 2, 3, 0.
            frameIndex = (byte)((frameIndex + 1) % anim.getFrameSet(animId, flipFlag).frames.length);
        }
    }

    public final void tick2()
    {
        // Reduced update: it cycles wanderPhase 0 to 2 every second frame, applies velocity unless
        // chasing, advances the animation, and every 200th frame forces mode 2 and runs the chase
        // step.
        if (MainCanvas.frameCounter % 2 == 0)
        {
            wanderPhase = (byte)((wanderPhase + 1) % 3);
        }
        if (state4 != 2)
        {
            posX += velX;
            posY += velY;
        }
        advanceFrame();
        if (MainCanvas.frameCounter % 200 == 0)
        {
            state4 = 2;
        }
        if (state4 == 2)
        {
            updateChase();
        }
    }

    public final void tick()
    {
        try
        {
            // Outside combat aggro falls by 3 per tick, floored at 0, so 10 reaches 0 in four
            // ticks.
            if (!inCombat && aggro > 0)
            {
                aggro -= 3;
                if (aggro < 0)
                {
                    aggro = 0;
                }
            }
            if (MainCanvas.frameCounter % 2 == 0)
            {
                wanderPhase = (byte)((wanderPhase + 1) % 3);
            }
            // Velocity is applied in every mode but 2, where updateChase moves the pet directly.
            if (state4 != 2)
            {
                posX += velX;
                posY += velY;
            }
            advanceFrame();
            if (owner != null)
            {
                // Reaching the current goal pops the first waypoint, if the list has one.
                if (waypoints.size() > 0 && Distance.between(posX, posY, goalX, goalY) <= 10)
                {
                    waypoints.removeElementAt(0);
                }
                // Home and target both track the owner's current position each tick, so the
                // distance tests below compare against where the owner is now.
                homeX = owner.posX;
                homeY = owner.posY;
                targetX = owner.posX;
                targetY = owner.posY;
            }
            stateTimer++;
            switch (state4)
            {
            case 2:
                updateChase();
                break;

            // Mode 6 takes one step toward the player and hands over to mode 1, or to mode 0 when
            // already within 40.
            case 6:
                moveSpeed2 = 3;
                state4 = 1;
                goalX = GameState.player.posX;
                goalY = GameState.player.posY;
                moveTowardGoal();
                if (Distance.between(posX, posY, goalX, goalY) < 40)
                {
                    state4 = 0;
                }
                break;

            // Mode 1 lays a trail: each time the owner is more than 40 from the last dropped
            // point, a new waypoint is added there and the pet walks to the oldest one. When near
            // home with no new point, it clears the trail and stands in mode 4. After more than 20
            // ticks with an empty trail it returns to mode 0.
            case 1:
                animState = 2;
                if (owner != null)
                {
                    moveSpeed2 = owner.getRank();
                }
                hunting = 1;
                if (waypoints.size() <= 0)
                {
                    pauseCount++;
                    if (pauseCount > 20)
                    {
                        state4 = 0;
                    }
                }
                if (Distance.between(lastX, lastY, targetX, targetY) > 40)
                {
                    Particle point = new Particle(targetX, targetY);
                    lastX = targetX;
                    lastY = targetY;
                    waypoints.addElement(point);
                } else
                if (Distance.between(posX, posY, homeX, homeY) < 40)
                {
                    waypoints.removeAllElements();
                    state4 = 4;
                }
                if (waypoints.elementAt(0) != null)
                {
                    goalX = ((Particle)waypoints.elementAt(0)).x;
                    goalY = ((Particle)waypoints.elementAt(0)).y;
                    updateFacing(goalX, goalY);
                    moveTowardGoal();
                }
                break;

            // Mode 4 stands still and watches the owner's getHp code. A code of 0 or 2 clears the
            // trail and returns to mode 0, while 1 with the owner more than 40 away starts
            // following. With no owner it goes to mode 0.
            case 4:
                animState = 0;
                velX = 0;
                velY = 0;
                hunting = 1;
                if (owner != null)
                {
                    if (owner.getHp() == 0 || owner.getHp() == 2)
                    {
                        waypoints.removeAllElements();
                        state4 = 0;
                        break;
                    }
                    if (owner.getHp() == 1 && Distance.between(posX, posY, homeX, homeY) > 40)
                    {
                        waypoints.removeAllElements();
                        state4 = 1;
                    }
                } else
                {
                    state4 = 0;
                }
                break;

            // Mode 0 alternates moving and paused phases around home.
            case 0:
                moveSpeed2 = 1;
                if (hunting == 1)
                {
                    // A moving phase ends on timeout, when random(16) returns 0, or when the next
                    // step would leave range of home.
                    if (stateTimer > waitLimit || MathUtil.random(16) == 0 || Distance.between(posX + velX, posY + velY, homeX, homeY) >= range)
                    {
                        stateTimer = 0;
                        hunting = 0;
                        animState = 0;
                        velX = 0;
                        velY = 0;
                    }
                } else
                if (hunting == 0)
                {
                    velX = 0;
                    velY = 0;
                    // A paused phase ends after half of waitLimit or when random(12) returns 0,
                    // and then picks a direction from random(4).
                    if (stateTimer > waitLimit / 2 || MathUtil.random(12) == 0)
                    {
                        stateTimer = 0;
                        hunting = 1;
                        animState = 2;
                        state = (short)MathUtil.random(4);
                        int speed = moveSpeed2;
                        int drift = MathUtil.randomSigned(3);
                        // Sideways drift from randomSigned(3) costs one unit of speed when its
                        // magnitude exceeds 1; with moveSpeed2 at 1 that leaves the main axis
                        // still.
                        if (Distance.magnitude(drift) > 1)
                        {
                            speed--;
                        }
                        // Direction 0 moves down, 1 up, 2 left and 3 right, each with the drift on
                        // the other axis.
                        switch (state)
                        {
                        case 1:
                            velY = -speed;
                            velX = drift;
                            break;

                        case 2:
                            velY = drift;
                            velX = -speed;
                            break;

                        case 3:
                            velY = drift;
                            velX = speed;
                            break;

                        case 0:
                            velY = speed;
                            velX = drift;
                            break;

                        default:
                            break;
                        }
                        // A move with no horizontal part is cancelled one time in three.
                        if (velX == 0 && MathUtil.random(3) == 0)
                        {
                            stateTimer = 0;
                            state4 = 0;
                            velX = 0;
                            velY = 0;
                            animState = 0;
                        }
                        // state is then reset from the sign of velX alone (3 when positive, else
                        // 2), so the table below never reaches its state 0 or 1 branches and
                        // flipFlag keeps the velY test.
                        if (velX > 0)
                        {
                            state = 3;
                        } else
                        {
                            state = 2;
                        }
                        flipFlag = (byte)(velY > 0 ? 1 : 0);
                        faceFlag = (byte)(velX > 0 ? 0 : 2);
                        faceFlag = 0;
                        if (state == 3)
                        {
                            faceFlag = 2;
                        } else
                        if (state == 2)
                        {
                            faceFlag = 0;
                        } else
                        if (state == 0)
                        {
                            flipFlag = 0;
                        } else
                        if (state == 1)
                        {
                            flipFlag = 1;
                        }
                        animState = 2;
                    }
                }
                if (owner != null)
                {
                    // With an owner, getHp 1 and a distance over 40 starts following; getHp 0 and
                    // a distance over range << 1 (96 for range 48) sends the pet back in mode 3.
                    if (owner.getHp() == 1 && Distance.between(posX, posY, targetX, targetY) > 40)
                    {
                        state4 = 1;
                    }
                    if (owner.getHp() == 0 && Distance.between(posX, posY, targetX, targetY) > range << 1)
                    {
                        state4 = 3;
                    }
                    break;
                }
                // Without an owner the pet may approach the player, one time in six, when the
                // player is more than 40 and less than 80 away.
                int playerDist;
                if ((playerDist = Distance.between(posX, posY, GameState.player.posX, GameState.player.posY)) < 80 && playerDist > 40 && MathUtil.random(6) == 0)
                {
                    state4 = 6;
                }
                break;

            // Mode 3 walks straight to the owner and switches to wander once within 40 of home,
            // unless the owner's getHp is 2.
            case 3:
                moveSpeed2 = owner.getRank();
                goalX = owner.posX;
                goalY = owner.posY;
                updateFacing(goalX, goalY);
                moveTowardGoal();
                if (Distance.between(posX, posY, homeX, homeY) < 40 && owner.getHp() != 2)
                {
                    state4 = 0;
                }
                animState = 2;
                break;

            default:
                break;
            }
            if (state4 != lastState)
            {
                lastState = state4;
            }
        }
        catch (Exception exception)
        {
            // Any exception ends the current tick where it was thrown.
            return;
        }
    }

    public final boolean isVisibleToPlayer()
    {
        return false;
    }

    public final void place(ObjectList list, int i)
    {
        // Enters chase mode with whatever targets onRoute last stored.
        state4 = 2;
    }

    public final void setRange(short value)
    {
        // Stores the value in index, which also selects the Level used for drawing and animation.
        index = value;
    }

    public final void onRoute(byte attack, ObjectList victims, int values[],
                              short distance)
    {
        // Loads a chase: sight, behavior, the caller's target list and id array are stored as
        // given, aggro restarts at 0, and mode 2 runs from the next tick.
        sight = distance;
        behavior = attack;
        targets = victims;
        ids = values;
        state4 = 2;
        aggro = 0;
    }

    public final boolean isFlipped()
    {
        // True when the owner shares the player's depth; it reads owner directly, so an owner must
        // be set.
        return owner.depth == GameState.player.depth;
    }

    public final int getOwner()
    {
        // Returns index, the same key used for the Level lookup.
        return index;
    }

    public static void clears()
    {
    }

}
