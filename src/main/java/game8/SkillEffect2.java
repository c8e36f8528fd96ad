/*
 * A skill-effect sprite whose behaviour is picked by a mode byte. Most modes fire one-shot
 * effects, events or triggers on each target inside startPhase and set done at once. Modes 0, 2,
 * 3, 4, 5 and 10 instead keep state that update() advances once per tick until done becomes true,
 * and render() draws modes 0, 3, 4 and 10. Both constructors copy the target list, take the start
 * position from the caster and then call startPhase, so all per-mode setup happens during
 * construction. The static tables are filled when the class loads and are read only by mode 1.
 */
package game8;

import game.code.main2.MainCanvas;

public final class SkillEffect2 extends Sprite {

    /**
     * Fills the static tables that mode 1 reads. dxTable, dyTable and the rows of directionAnim
     * are indexed by caster.direction, so they cover directions 0 to 3. The column index j and the
     * frame offsets are read only for entries 0 to 3, so the remaining directionAnim entries are
     * not read here.
     */
    public static void cinitclone() {
        dxTable = new byte[] { -2, 2, -8, 8 };
        dyTable = new byte[] { -10, -30, -10, -10 };
        frameOffsetX = new byte[] { 0, 20, 20, 0, 0, 20, 20, 20, 20 };
        frameOffsetY = new byte[] { 0, 0, 0, 20, 20, 20, 20, 20, 20 };
        directionAnim = new short[][] {
            { 90, (short) 315, (short) 225, 270, (short) 315, (short) 225, 90, (short) 315, (short) 225, (short) 315,
                (short) 225, (short) 225 },
            { 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45, 45 },
            { 180, 45, (short) 315, 180, 45, (short) 315, 180, 45, (short) 315, 45, (short) 315, (short) 315 },
            { 0, 135, (short) 225, 0, 135, (short) 225, 0, 135, (short) 225, 135, (short) 225, (short) 225 }
        };
    }

    /**
     * Copies each element of source into a fresh list, so startPhase and update can add and remove
     * targets without touching the caller's list. posX and posY start at the caster's position.
     */
    public SkillEffect2(Character caster, ObjectList source, byte mode) {
        this.pathQueue = new ObjectList();
        this.shakeValues = new int[] { 0, 5, 3, 6 };
        this.startOffsets = new int[] { -10, 0, 10, 0 };
        this.posX = caster.x;
        this.posY = caster.y;
        this.caster = caster;
        this.targets = new ObjectList();
        for (int i = 0; i < source.size(); i++) {
            this.targets.add((GameObject) source.get(i));
        }
        this.mode = mode;
        startPhase();
    }

    /**
     * Always runs mode 0, whatever mode is passed. The ids array is cycled by update: each arrival
     * at a path point takes the next id as the effect to play, and the index wraps to 0 after the
     * last id.
     */
    public SkillEffect2(Character caster, ObjectList source, byte mode, int[] ids) {
        this.pathQueue = new ObjectList();
        this.shakeValues = new int[] { 0, 5, 3, 6 };
        this.startOffsets = new int[] { -10, 0, 10, 0 };
        this.posX = caster.x;
        this.posY = caster.y;
        this.caster = caster;
        this.targets = new ObjectList();
        for (int i = 0; i < source.size(); i++) {
            this.targets.add((GameObject) source.get(i));
        }
        this.mode = 0;
        this.effectIds = ids;
        startPhase();
    }

    /**
     * Sets up per-mode state once, right after construction. One-shot modes (1, 7, 8, 9, 11 to 18)
     * act on every non-null target and set done. Modes that pick a target prefer the screen's
     * selectedUnit when one exists and otherwise take the first list entry. In all of them the
     * chosen target is removed from targets, so the list holds only the targets still to visit.
     */
    private void startPhase() {
        switch (mode) {
            default:
                break;
            case 0: {
                // If the caster is not ready, the effect ends before any path is built. update
                // then returns at once because done is set.
                if (!caster.isReady()) {
                    done = true;
                    break;
                }
                // The count is taken before any duplicates are appended, so only that many
                // arrivals play the hit sprite. For example, a single target gives remainingHits
                // 1, even though the same object is queued four more times below.
                remainingHits = (byte) targets.size();
                originX = caster.x;
                originY = caster.y;
                particles = new SkillEffect(127, '\0');
                animId = 25;
                speed = 25;
                caster.setBusy(false);
                // a single target is visited several times at shifted positions
                GameObject single;
                if (targets.size() == 1 && (single = (GameObject) targets.get(0)) != null) {
                    // The same object is added four more times. The offsets -10, 0, 10 and 0 sum
                    // to zero, so after the loop its x is back to its starting value, and every
                    // queued point below is built from that x.
                    for (int i = 0; i < 4; i++) {
                        single.x += startOffsets[i];
                        targets.add(single);
                    }
                }
                // two targets are visited back and forth
                if (targets.size() == 2) {
                    // For targets A and B the list becomes A, B, B, A before the head is taken
                    // off.
                    GameObject first = (GameObject) targets.get(0);
                    GameObject second = (GameObject) targets.get(1);
                    if (first != null && second != null) {
                        targets.add(second);
                        targets.add(first);
                    }
                }
                GameObject head;
                // The head becomes the first flight goal. If it is null, currentPath stays null
                // and the first update finishes the effect and restores the caster.
                if ((head = (GameObject) targets.get(0)) != null) {
                    currentPath = new Particle3(head.x, head.y);
                    targetX = currentPath.x;
                    targetY = currentPath.y;
                    target = head;
                    targets.remove(head);
                }
                // Builds one path point per remaining target, in the same order. update pops
                // targets and pathQueue together from the front, so the two lists must stay
                // parallel.
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        Particle3 point = new Particle3(t.x, t.y);
                        pathQueue.add(point);
                    }
                }
                // update also ends the run once arrivedCount exceeds this count.
                totalPaths = pathQueue.size();
                break;
            }
            case 1:
                // Schedules four timed effects per target. Their positions are the caster position
                // plus the direction offsets from dxTable and dyTable plus the per-frame offsets.
                // caster.direction must be 0 to 3, the range these tables cover.
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    for (int j = 0; j < 4; j++) {
                        GameScreen.addTimedEffect(15, caster, t,
                            posX + dxTable[caster.direction] + frameOffsetX[j], posY + dyTable[caster.direction] + frameOffsetY[j],
                            0, (byte) 0, directionAnim[caster.direction][j]);
                    }
                }
                done = true;
                break;
            case 2:
                // If a selected unit exists but is not among the targets, no target is chosen and
                // the effect ends below.
                if (MainCanvas.gameScreen.selectedUnit != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        GameObject t = (GameObject) targets.get(i);
                        if (t != null && t.equals(MainCanvas.gameScreen.selectedUnit)) {
                            target = t;
                            targetX = target.x;
                            targetY = target.y;
                            targets.remove(t);
                            break;
                        }
                    }
                } else {
                    GameObject t = (GameObject) targets.get(0);
                    if (t != null) {
                        target = t;
                        targetX = target.x;
                        targetY = target.y;
                        targets.remove(t);
                    }
                }
                if (target != null) {
                    // The caster is moved onto the target's row before the side test. barOffsetY
                    // 60 lifts it, and update's mode-2 strike loop runs only while barOffsetY is
                    // above 0.
                    caster.y = target.y;
                    // The caster is placed 80 units beside the target on its near side, so the
                    // direction test then faces it toward the target.
                    caster.x = (short) (target.x + (target.x > caster.x ? -80 : 80));
                    // Worked example: target.x 100 and caster.x 50 give caster.x 20. The test 100
                    // > 20 then gives direction 3. If the caster starts right of the target, it is
                    // placed at target.x + 80 and gets direction 2.
                    caster.direction = (short) (target.x > caster.x ? 3 : 2);
                    caster.barOffsetY = 60;
                    speed = 20;
                } else {
                    done = true;
                }
                break;
            case 3:
                // Sets up a projectile drawn from image 18 that travels from the caster's starting
                // position to each target in turn.
                animId = 18;
                speed = 20;
                if (MainCanvas.gameScreen.selectedUnit != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        GameObject t = (GameObject) targets.get(i);
                        if (t != null && t.equals(MainCanvas.gameScreen.selectedUnit)) {
                            target = t;
                            targetX = target.x;
                            targetY = target.y;
                            targets.remove(t);
                            break;
                        }
                    }
                } else {
                    GameObject t = (GameObject) targets.get(0);
                    if (t != null) {
                        target = t;
                        targetX = target.x;
                        targetY = target.y;
                        targets.remove(t);
                    }
                }
                if (target == null) {
                    done = true;
                }
                break;
            case 4:
                // speed is not set here, so the rise in update starts from the field's default of
                // 0. hitsLeft counts landing ticks, not full jumps.
                caster.setBusy(false);
                hitsLeft = 10;
                animId = 47;
                break;
            case 5:
                // In the selected-unit branch targetX and targetY are left unset. Mode 5's update
                // never reads them; only the facing below uses the target.
                if (MainCanvas.gameScreen.selectedUnit != null) {
                    for (int i = 0; i < targets.size(); i++) {
                        GameObject t = (GameObject) targets.get(i);
                        if (t != null && t.equals(MainCanvas.gameScreen.selectedUnit)) {
                            target = t;
                            targets.remove(t);
                            break;
                        }
                    }
                } else {
                    GameObject t = (GameObject) targets.get(0);
                    if (t != null) {
                        target = t;
                        targetX = target.x;
                        targetY = target.y;
                        targets.remove(t);
                    }
                }
                // Here target can still be null when a selected unit is not among the targets;
                // the caster then keeps its direction.
                if (target != null) {
                    caster.direction = Geometry.directionTo(caster, target);
                }
                // The starting values for update's mode 5: speed halves each tick, power builds
                // toward 80, and stepSize speeds up the later countdown of counter. hitsLeft 3 is
                // a pause of three ticks between the build-up and the countdown.
                speed = 40;
                power = 0;
                stepSize = 10;
                hitsLeft = 3;
                break;
            case 6:
                break;
            case 7:
                // Queues one move event from the caster to each target, then ends.
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        GameScreen.queueMoveEvent(caster.x, caster.y, t.x, t.y, caster, t);
                    }
                }
                done = true;
                break;
            case 8:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        GameScreen.queueUnitEvent(t);
                        t.onHit(caster);
                    }
                }
                // One effect at the caster follows the per-target events and hits.
                ActorList.addFrontEffect(33, caster.x, caster.y);
                done = true;
                break;
            case 9:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        ActorList.addEffectWithCallback(55, t.x, t.y, caster);
                        t.onHit(caster);
                        // The caster jumps to the last target's position, but only when that last
                        // entry is non-null.
                        if (i == targets.size() - 1) {
                            caster.x = t.x;
                            caster.y = t.y;
                        }
                    }
                }
                caster.setBusy(false);
                done = true;
                break;
            case 10: {
                animId = 34;
                // the effect appears on a random side of the caster
                int offset = 38;
                // Even results put the effect 38 units to the left of the caster, and odd results
                // put it 38 to the right.
                if (Util.randomRange(0, 10) % 2 == 0) {
                    offset = -38;
                }
                posX = caster.x + offset;
                posY = caster.y;
                // counter is the vertical step that update adds to posY each tick. Starting it at
                // -15 gives a rise of 15+14+...+1 = 120 units before the fall.
                counter = -15;
                stepSize = 0;
                break;
            }
            case 11:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        t.trigger(9, 0, 0);
                    }
                }
                done = true;
                break;
            case 12:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        // Adds one burst per target, starting at the caster's position.
                        GameScreen.addBurst(caster.x, caster.y, caster, t, 0, 80, 81, 82, 53,
                            0, 20);
                    }
                }
                done = true;
                break;
            case 13:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        t.trigger(76, 0, 0);
                    }
                }
                done = true;
                break;
            case 14:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        t.trigger(11, 0, 0);
                    }
                }
                done = true;
                break;
            case 15:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        t.trigger(53, 0, 0);
                    }
                }
                done = true;
                break;
            case 16:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        t.trigger(13, -96, 0);
                    }
                }
                done = true;
                break;
            case 17:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        t.trigger(12, 0, 0);
                    }
                }
                done = true;
                break;
            case 18:
                for (int i = 0; i < targets.size(); i++) {
                    GameObject t = (GameObject) targets.get(i);
                    if (t != null) {
                        // Each marker starts 200 units to the left of its target.
                        MainCanvas.gameScreen.addMarker(t.x - 200, t.y, t, 0, 20, 0, 73);
                    }
                }
                done = true;
                break;
        }
    }

    @Override
    public final void render(ScaledGraphics g) {
        // A failure while drawing is caught and printed with the mode and the particle kind (0
        // when there are no particles), so it does not leave render.
        try {
            switch (mode) {
                case 0:
                    if (particles != null)
                        particles.drawFrameAtFixedLogged(g, posX, posY);
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // Frames are stacked vertically in the image, so the source row is frame times
                    // the frame height. Mode 3 cycles frame through 0 to 3.
                    if (EffectLibrary.getImage(animId) != null)
                        g.drawRegion(EffectLibrary.getImage(animId), 0, frame * EffectLibrary.getFrameHeight(animId), EffectLibrary.getFrameWidth(animId),
                            EffectLibrary.getFrameHeight(animId), 0, posX, posY, 3);
                    break;
                case 4:
                    // Drawn only while the caster is lifted, and raised by that same lift. frame
                    // alternates between 0 and 1 in this mode.
                    if ((caster.barOffsetY > 0) && EffectLibrary.getImage(animId) != null)
                        g.drawRegion(EffectLibrary.getImage(animId), 0, frame * EffectLibrary.getFrameHeight(animId), EffectLibrary.getFrameWidth(animId),
                            EffectLibrary.getFrameHeight(animId), 0, posX, posY - caster.barOffsetY, 3);
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 8:
                    break;
                case 9:
                    break;
                case 10:
                    // frame is never advanced in mode 10, so the first row is always drawn. shake
                    // is passed in the slot where the other modes pass 0.
                    if (EffectLibrary.getImage(animId) != null)
                        g.drawRegion(EffectLibrary.getImage(animId), 0, frame * EffectLibrary.getFrameHeight(animId), EffectLibrary.getFrameWidth(animId),
                            EffectLibrary.getFrameHeight(animId), shake, posX, posY, 3);
                    break;
            }
        } catch (Exception e) {
            System.out.println("LOI SKILL new_effect_skill: " + mode + " >> "
                + (particles != null ? particles.kind : 0));
            e.printStackTrace();
        }
    }

    @Override
    public final void update() {
        // Once done is set, later ticks do nothing. The one-shot modes therefore never run here.
        if (done)
            return;
        switch (mode) {
            case 0:
                if (particles != null)
                    particles.advanceFrameWrap();
                // This covers the case where startPhase found no head. The caster returns to where
                // the effect began and is released.
                if (currentPath == null) {
                    done = true;
                    caster.x = (short) originX;
                    caster.y = (short) originY;
                    caster.teamId = 0;
                    caster.setBusy(true);
                }
                frame++;
                if (frame > 3)
                    frame = 0;

                // The goal is re-read from the current path point each tick. The heading aims 5
                // units above it, but the arrival test compares against the point itself.
                if (currentPath != null) {
                    targetX = currentPath.x;
                    targetY = currentPath.y;
                    deltaX = (short) (targetX - posX);
                    deltaY = (short) (targetY - 5 - posY);
                    angle = (short) Geometry.angleTo(deltaX, deltaY);
                    // The step is speed times the cosine or sine, shifted right by 10 (a division
                    // by 1024). The caster moves by the same step, so it travels along with the
                    // effect.
                    short dx = (short) (speed * Geometry.cosOf(angle) >> 10);
                    short dy = (short) (speed * Geometry.sinOf(angle) >> 10);
                    posX += dx;
                    posY += dy;
                    caster.x += dx;
                    caster.y += dy;

                    short distX = (short) Math.abs(posX - targetX);
                    short distY = (short) Math.abs(posY - targetY);
                    boolean arrivedX = false;
                    boolean arrivedY = false;
                    // An axis counts as arrived when the remaining distance is within that axis's
                    // step for this tick. Both axes must arrive in the same tick before the hit is
                    // processed.
                    if (distX <= dx) {
                        posX = (short) targetX;
                        arrivedX = true;
                    }
                    if (distY <= dy) {
                        posY = (short) targetY;
                        arrivedY = true;
                    }
                    if (arrivedX && arrivedY) {
                        arrivedCount++;
                        posX = targetX;
                        posY = targetY;
                        // Picks the effect id for this arrival from effectIds and advances the
                        // index, wrapping to 0 past the end. Without ids, effectId keeps its
                        // previous value.
                        if (effectIds != null && effectIds.length > 0) {
                            effectId = effectIds[pathIndex];
                            pathIndex++;
                            if (pathIndex > effectIds.length - 1) {
                                pathIndex = 0;
                            }
                        }
                        ActorList.addFrontEffect(59, targetX, targetY);
                        // A target with no lives left is passed to CombatUnit.equipItem instead of
                        // taking damage.
                        if (target.getLives() <= 0) {
                            CombatUnit.equipItem(target, caster.tileX);
                        } else {
                            target.takeDamage(damage);
                        }

                        // Only the first remainingHits arrivals play the hit sprite. An effectId
                        // of 0 also sets hit.
                        if (remainingHits > 0) {
                            if (effectId == 0) {
                                hit = true;
                            }
                            Sprite.playSprite(effectId, 0, targetX, targetY - 10);
                            remainingHits--;
                        }
                        // Pops the next target and its path point together from the front of both
                        // parallel lists. If the point is null, the old goal coordinates are kept.
                        if (targets.size() > 0) {
                            currentPath = null;
                            target = null;
                            target = (GameObject) targets.get(0);
                            currentPath = (Particle3) pathQueue.get(0);
                            if (currentPath != null) {
                                targetX = currentPath.x;
                                targetY = currentPath.y;
                            }
                            targets.removeAt(0);
                            pathQueue.removeAt(0);
                        } else {
                            // The path is finished: the caster goes back to its origin, its teamId
                            // is set to 0 and it is released. The lists are dropped so nothing
                            // further is read from them.
                            done = true;
                            caster.x = (short) originX;
                            caster.y = (short) originY;
                            caster.teamId = 0;
                            target = null;
                            currentPath = null;
                            caster.setBusy(true);
                            pathQueue = null;
                            targets = null;
                        }
                    }
                }
                // A bound on arrivals: once they exceed the number of queued points, the run ends
                // with the same restore steps.
                if (arrivedCount > totalPaths) {
                    done = true;
                    caster.x = (short) originX;
                    caster.y = (short) originY;
                    caster.teamId = 0;
                    target = null;
                    currentPath = null;
                    caster.setBusy(true);
                    pathQueue = null;
                    targets = null;
                }
                break;
            case 1:
                break;
            case 2:
                // Without a target the lift is cleared and the effect ends.
                if (target == null) {
                    caster.barOffsetY = 0;
                    done = true;
                    break;
                }
                if (delayTimer > 0) {
                    delayTimer--;
                }
                // The strike loop runs while the caster is lifted, the delay has expired and the
                // dash has not started. teamId 7 and bounceStrength 0 are set once, on the first
                // such tick.
                if (caster.barOffsetY > 0 && delayTimer <= 0 && !moving) {
                    if (caster.teamId != 7) {
                        caster.teamId = 7;
                        caster.bounceStrength = 0;
                    }
                    if (caster.bounceStrength == 0) {
                        GameScreen.drawUnitIcon(caster.direction, caster.animFrame, caster);
                    }
                    // When bounceStrength reaches 2, one delayed effect is fired from above the
                    // lifted caster and the counter is reset. If more than one target remains, the
                    // next one is taken and a five-tick delay is started.
                    if (caster.bounceStrength == 2) {
                        GameScreen.addDelayedEffect(0, caster, target, caster.x, caster.y - 40 - caster.barOffsetY, 0, (byte) 0, 18);
                        caster.bounceStrength = 0;
                        if (targets.size() > 1) {
                            target = null;
                            target = (GameObject) targets.get(0);
                            targetX = target.x;
                            targetY = target.y;
                            targets.removeAt(0);
                            delayTimer = 5;
                        }
                        // With one or none left, it starts the dash toward the last target. It
                        // waits for the next strike when the branch above has just moved on.
                        if (delayTimer <= 0 && targets.size() <= 1) {
                            target = null;
                            target = (GameObject) targets.get(0);
                            if (target != null) {
                                targetX = target.x;
                                targetY = target.y;
                                targets.removeAt(0);
                                moving = true;
                            }
                        }
                    }
                }
                // The dash re-reads the target's position each tick, so it follows a moving
                // target. It steps like mode 0, with both the caster and posX moving.
                if (moving && target != null) {
                    targetX = target.x;
                    targetY = target.y;
                    deltaX = (short) (targetX - posX);
                    deltaY = (short) (targetY - 5 - posY);
                    angle = (short) Geometry.angleTo(deltaX, deltaY);
                    short dx = (short) (speed * Geometry.cosOf(angle) >> 10);
                    short dy = (short) (speed * Geometry.sinOf(angle) >> 10);
                    caster.x += dx;
                    caster.y += dy;

                    posX += dx;
                    posY += dy;
                    // The lift shrinks by Distance.distanceOf of the vertical step each tick and
                    // is clamped at 0.
                    if (caster.barOffsetY > 0) {
                        caster.barOffsetY -= Distance.distanceOf(dy);
                    }
                    if (caster.barOffsetY < 0) {
                        caster.barOffsetY = 0;
                    }
                    caster.direction = Geometry.directionTo(caster, target);
                    short distX = (short) Math.abs(posX - targetX);
                    short distY = (short) Math.abs(posY - targetY);
                    boolean arrivedX = false;
                    boolean arrivedY = false;
                    if (distX <= dx) {
                        posX = (short) targetX;
                        arrivedX = true;
                    }
                    if (distY <= dy) {
                        posY = (short) targetY;
                        arrivedY = true;
                    }
                    // On arrival the caster snaps onto the target. An effect is spawned at half
                    // the target's height, and the lift is cleared.
                    if (arrivedX && arrivedY) {
                        posX = targetX;
                        posY = targetY;
                        caster.x = (short) targetX;
                        caster.y = (short) targetY;
                        ActorList.addFrontEffect(55, targetX, targetY
                            - (target.getHeight()
                            / 2));
                        done = true;
                        caster.barOffsetY = 0;
                    }
                }
                break;
            case 3:
                frame++;
                if (frame > 3)
                    frame = 0;
                // The projectile homes on the target's current position each tick, using the same
                // step and arrival rules as mode 0.
                if (target != null) {
                    if (target != null) {
                        targetX = target.x;
                        targetY = target.y;
                    }
                    deltaX = (short) (targetX - posX);
                    deltaY = (short) (targetY - 5 - posY);
                    angle = (short) Geometry.angleTo(deltaX, deltaY);
                    short dx = (short) (speed * Geometry.cosOf(angle) >> 10);
                    short dy = (short) (speed * Geometry.sinOf(angle) >> 10);
                    posX += dx;
                    posY += dy;
                    short distX = (short) Math.abs(posX - targetX);
                    short distY = (short) Math.abs(posY - targetY);
                    boolean arrivedX = false;
                    boolean arrivedY = false;
                    if (distX <= dx) {
                        posX = (short) targetX;
                        arrivedX = true;
                    }
                    if (distY <= dy) {
                        posY = (short) targetY;
                        arrivedY = true;
                    }
                    if (arrivedX && arrivedY) {
                        posX = targetX;
                        posY = targetY;
                        ActorList.addFrontEffect(54, targetX, targetY
                            - (target.getHeight()
                            / 2));
                        // After a hit the next target is taken from the front of the list. With
                        // none left the effect ends.
                        if (targets.size() > 0) {
                            target = null;
                            target = (GameObject) targets.get(0);
                            targetX = target.x;
                            targetY = target.y;
                            targets.removeAt(0);
                        } else {
                            done = true;
                        }
                    }
                }
                break;
            case 4:
                frame++;
                if (frame >= 2)
                    frame = 0;
                // Rising: the lift grows by speed, and speed gains 5 each tick. From speed 0 the
                // lift goes 0, 5, 15, 30, 50, 75, 105, 140, then the 120 cap switches to falling
                // with speed 5.
                if ((caster.barOffsetY < 120) && (!finished)) {
                    caster.barOffsetY += speed;
                    speed += 5;
                }
                if ((caster.barOffsetY >= 120) && (!finished)) {
                    finished = true;
                    speed = 5;
                }
                // Falling: speed gains 15 each tick, so the lift goes 140, 135, 115, 80, 30, -35.
                // At 10 or below it is set to 0 and hitsLeft drops. finished is never cleared, so
                // every later tick lands again and hitsLeft drops by one per tick until it reaches
                // 0.
                if (finished) {
                    caster.barOffsetY -= speed;
                    speed += 15;
                    if (caster.barOffsetY <= 0 + 10) {
                        caster.barOffsetY = 0;
                        hitsLeft--;
                        if (hitsLeft <= 0) {
                            EffectLibrary.spawnEffect(caster.x, caster.y - 30, 4);
                            done = true;
                            caster.bounceStrength = 0;
                            caster.teamId = 2;

                            // When the landings run out, a delayed effect is fired at each target
                            // and the caster is released with teamId 2.
                            for (int i = 0; i < targets.size(); i++) {
                                GameObject t = (GameObject) targets.get(i);
                                GameScreen.addDelayedEffect(0, caster, t, caster.x, caster.y - 30, 0, (byte) 0, 48);
                            }
                            caster.setBusy(true);
                        }
                        // The landing effect at the caster is spawned only on the first landing.
                        if (!released) {
                            released = true;
                            ActorList.addFrontEffect(59, caster.x, caster.y);
                        }
                    }
                }
                break;
            case 5:
                // Build-up: from speed 40 and power 0, each tick passes power to applyDamage on
                // targets whose top offset is below 80. power then gains speed, and speed halves.
                // power runs 0, 40, 60, 70, 75, 77 while speed runs 20, 10, 5, 2, 1, 0.
                if (speed > 0) {
                    for (int i = 0; i < targets.size(); i++) {
                        GameObject t = (GameObject) targets.get(i);
                        if (t != null) {
                            if (t.getTopOffset() < 80) {
                                t.applyDamage(power);
                            }
                        }
                    }
                }
                if (power < 80) {
                    power += speed;
                }
                if (speed > 0) {
                    speed /= 2;
                }
                // When speed reaches 0, one move event per target is queued toward the target's
                // top, followed by one effect above the caster. counter is then set to 80 for the
                // countdown.
                if (speed <= 0) {
                    if (!finished) {
                        for (int i = 0; i < targets.size(); i++) {
                            GameObject t = (GameObject) targets.get(i);
                            if (t != null) {
                                GameScreen.queueMoveEvent(caster.x, caster.y - 40, t.x, t.y
                                    - t.getTopOffset(), caster, t);
                            }
                        }
                        finished = true;
                        EffectLibrary.spawnEffect(caster.x, caster.y - 40, 30);
                        speed = 0;
                        counter = 80;
                    }
                }
                if (finished) {
                    // hitsLeft, which startPhase set to 3, becomes a short pause. It counts down
                    // to -1 and stays there, so the countdown starts on the fourth tick after
                    // finished is set.
                    if (hitsLeft >= 0) {
                        hitsLeft--;
                    }
                    // Countdown: counter is passed to applyDamage on each target, then drops by
                    // stepSize, which grows by 5 each time. From 80 and 10 it runs 80, 70, 55, 35,
                    // 10, -20. At -20, applyDamage(0) is also called and the effect ends.
                    if (hitsLeft < 0) {
                        for (int i = 0; i < targets.size(); i++) {
                            GameObject t = (GameObject) targets.get(i);
                            if (t != null) {
                                t.applyDamage(counter);
                                if (counter <= 0) {
                                    t.applyDamage(0);
                                    done = true;
                                }
                            }
                        }
                        if (counter <= 0) {
                            done = true;
                        }
                        counter -= stepSize;
                        stepSize += 5;
                    }
                }
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            case 9:
                break;
            case 10:
                // counter is the vertical velocity. While it is 0 or below it rises by one each
                // tick and the shake value cycles, advancing on every third tick of frameCounter3.
                posY += counter;
                if (counter <= 0) {
                    counter++;
                    shake = shakeValues[shakeIndex];
                    if (MainCanvas.frameCounter3 % 3 == 0) {
                        shakeIndex++;
                    }
                    if (shakeIndex > shakeValues.length - 1) {
                        shakeIndex = 0;
                    }
                }
                // Once counter is positive it grows by an increasing stepSize: 1, 2, 4, 7, 11, 16,
                // 22, 29, 37, 46. Above 40 the effect ends and spawns its two impact effects.
                if (counter > 0) {
                    counter += stepSize;
                    stepSize++;
                    shake = 0;
                }
                if (counter > 40 && !released) {
                    counter = 0;
                    done = true;
                    EffectLibrary.spawnEffect(posX, posY - 16, 27, 0);
                    EffectLibrary.spawnEffect(posX, posY - 16, 43);
                }
                break;
        }
    }

    /**
     * Drops the static tables. cinitclone must be run again before another mode-1 effect is built,
     * because mode 1 indexes these tables.
     */
    public static void clears() {
        dxTable = null;
        dyTable = null;
        frameOffsetX = null;
        frameOffsetY = null;
        directionAnim = null;
    }

    static {
        Static.regClass(64);
        // The tables are filled once, when the class loads.
        cinitclone();
    }

    private int deltaX;
    private int deltaY;
    private Character caster;
    private int angle;
    private int speed;
    /**
     * Shared by modes: in mode 5 it is the value passed to applyDamage in the countdown, and in
     * mode 10 it is the vertical velocity.
     */
    private int counter;
    private int stepSize;
    private int power;
    private int frame;
    private int hitsLeft;
    /**
     * The targets still to visit, consumed from the front. In mode 0 it is parallel to pathQueue.
     */
    private ObjectList targets;
    private short animId;
    private byte mode;
    private byte remainingHits;
    private int shake;
    private int shakeIndex;
    private ObjectList pathQueue;
    private Particle3 currentPath;
    private static byte[] dxTable;
    private static byte[] dyTable;
    private static byte[] frameOffsetX;
    private static byte[] frameOffsetY;
    private static short[][] directionAnim;
    private SkillEffect particles;
    private int[] shakeValues;
    private int pathIndex;
    private int[] startOffsets;
    private int targetX;
    private int targetY;
    /**
     * Ticks left before the mode-2 strike loop may run again.
     */
    private int delayTimer;
    /**
     * The caster's position saved by mode 0, restored when the path ends.
     */
    private int originX;
    private int originY;
    private int arrivedCount;
    private int totalPaths;
    /**
     * Set once the mode-2 strikes are over and the caster dashes to the last target.
     */
    private boolean moving;
    /**
     * Marks the second phase: the fall in mode 4 and the countdown in mode 5.
     */
    private boolean finished;
    private boolean released;
}
