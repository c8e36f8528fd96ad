/*
 * Runs one projectile sprite that rides a HomingMissile toward a target actor, shows trail effects
 * while it flies and shows impact effects and a damage number when the missile reports done. begin
 * or beginWithEffect arms it by launching the motion and storing the animation id in state, the
 * value to show in amount and the target actor, and clears applied. Each update advances the
 * motion, copies its position into pixelX/pixelY, runs the state's impact branch while motion.done
 * is true and sets applied. It then runs the state's per-frame trail branch. draw shows either the
 * SkillEffect or an image picked through the static frameMap. cinitclone fills frameMap and clears
 * empties it, so cinitclone must run before draw.
 */
package game3;

import game.code.main.MainCanvas;

public final class ActionSprite extends Building {

    /**
     * Together with pixelX, holds the position copied from motion after each step; draw, the trail
     * effects and the impact effects all use this pair instead of reading motion directly.
     */
    private int pixelY;

    private HomingMissile motion = new HomingMissile();

    private int pixelX;

    /**
     * Actor passed to begin. It is used only to choose the direction of the damage text and to
     * supply depth on a kill; impact effects are placed at motion.target instead.
     */
    private Actor target;

    /**
     * Animation id from begin. It selects the impact branch, the trail branch and the frameMap
     * entry in draw; ids with no case fall through to default and do nothing.
     */
    private int state;

    /**
     * Filled from begin's distance argument and shown as the damage number on impact.
     */
    private int amount;

    /**
     * Row of image 79 that draw uses in state 15; only the state 15 trail branch updates it.
     */
    private byte currentFrame;

    /**
     * Maps state to an image index for draw, with -1 for nothing. It is static and nulled by
     * clears.
     */
    private static int[] frameMap;

    /**
     * Three rows of four frame numbers, indexed by motion.cosValue in state 15, so cosValue must
     * stay within 0–2 there.
     */
    private byte[][] frameTable;

    private int frameIndex;

    /**
     * Only drawn while hasEffect is true; begin leaves it set, so an earlier effect still advances
     * in update without being drawn.
     */
    private SkillEffect effect;

    private boolean hasEffect;

    /**
     * Sets only the motion's angle; position changes on the next update.
     */
    public void step(int angle) {
        this.motion.setAngle(angle);
    }

    /**
     * Resets applied and hasEffect so draw returns to the frameMap images; the target's getMana()
     * value goes to launch.
     */
    public void begin(int animationId, int startX, int startY, int distance, byte frameIndex, Actor target, Actor source) {
        this.motion.launch(animationId, startX, startY, target.getMana(), source);
        state = animationId;
        this.target = target;
        amount = distance;
        applied = false;
        hasEffect = false;
    }

    /**
     * Same setup as begin, but it sets hasEffect and builds a SkillEffect from topEffect, which
     * makes draw show only that effect.
     */
    public void beginWithEffect(int animationId, int startX, int startY, int distance, Actor target, Actor source, int topEffect) {
        this.motion.launch(animationId, startX, startY, target.getMana(), source);
        state = animationId;
        this.target = target;
        amount = distance;
        applied = false;
        hasEffect = true;
        effect = new SkillEffect(topEffect, '\0');
    }

    public void update() {
        if (effect != null) {
            effect.advanceFrame();
        }
        // Runs every update while flying, not just on impact, so state 17 with an effect leaves a
        // trail of sprite 157.
        if (hasEffect && state == 17) {
            EffectList.addFrontSprite(157, pixelX, pixelY);
        }
        // Plays effect 90 every update in state 20, both in flight and on the impact frame.
        if (state == 20) {
            Effects.playEffect(pixelX, pixelY, 90);
        }
        // Step must come before the copy so that effects this frame use the new position.
        this.motion.step();
        pixelX = this.motion.x;
        pixelY = this.motion.y;
        if (this.motion.done) {
            // impact effects once the projectile has arrived
            switch (state) {
            default:
                break;

            case 1: {
                Effects.playEffect(pixelX, pixelY, 4);
                if (amount > 0) {
                    // Text direction faces away from the target: target.posX 100 and pixelX 80
                    // give -1.
                    showDamageText(amount, 0, pixelX, pixelY, target.posX > pixelX ? -1 : 1);
                }
                this.motion.target.reset();
                break;
            }

            case 2: {
                EffectList.addFrontEffect(this.motion.target.posX, this.motion.target.posY - 10, 5);
                break;
            }

            case 3: {
                EffectList.addBackSpriteObject(new BurstEffect2(pixelX, pixelY, 53, 30));
                Effects.playEffect(pixelX, pixelY, 54);
                break;
            }

            case 4: {
                EffectList.addBackEffect(this.motion.target.posX, this.motion.target.posY - 25, 15);
                EffectList.addFrontEffect(this.motion.target.posX, this.motion.target.posY - 15, 15);
                EffectList.addFrontEffect(this.motion.target.posX - 10, this.motion.target.posY - 20, 15);
                EffectList.addFrontEffect(this.motion.target.posX + 10, this.motion.target.posY - 20, 15);
                break;
            }

            case 5:
            case 7: {
                EffectList.addFrontEffect(this.motion.target.posX, this.motion.target.posY - 10, 30);
                break;
            }

            case 8: {
                EffectList.addFrontEffect(this.motion.target.posX, this.motion.target.posY - 10, 3);
                EffectList.addBackEffect(this.motion.target.posX, this.motion.target.posY - 25, 11);
                EffectList.addFrontEffect(this.motion.target.posX, this.motion.target.posY - 15, 9);
                EffectList.addFrontEffect(this.motion.target.posX - 10, this.motion.target.posY - 20, 11);
                EffectList.addFrontEffect(this.motion.target.posX + 10, this.motion.target.posY - 20, 9);
                break;
            }

            case 14: {
                for (int i = 0; i < 5; i++) {
                    EffectList.addFrontSpriteObject(new BounceEffect(pixelX, pixelY, 40));
                }
                Effects.addEffect(pixelX, pixelY, 13);
                Effects.addEffect(pixelX, pixelY, 56);
                break;
            }

            case 15: {
                EffectList.addFrontSprite(60, pixelX, pixelY);
                break;
            }

            case 17: {
                Effects.playEffect(pixelX, pixelY, 30);
                break;
            }

            case 18: {
                if (amount > 0) {
                    showDamageText(amount, 0, pixelX, pixelY, target.posX > pixelX ? -1 : 1);
                }
                this.motion.target.reset();
                EffectList.addFrontSprite(329, pixelX, pixelY);
                // When the hit leaves the motion target with no lives, equipItem gets that actor
                // and the stored target's depth.
                if (this.motion.target.getLives() <= 0) {
                    Actor2.equipItem(this.motion.target, target.depth);
                }
                break;
            }

            case 19: {
                if (amount > 0) {
                    showDamageText(amount, 0, pixelX, pixelY, target.posX > pixelX ? -1 : 1);
                }
                this.motion.target.reset();
                GameScreen.addDelayedEvent(3, this.motion.target.posX, this.motion.target.posY + 10);
                if (this.motion.target.getLives() <= 0) {
                    Actor2.equipItem(this.motion.target, target.depth);
                }
                break;
            }

            case 20: {
                Effects.playEffect(pixelX, pixelY, 54);

                showDamageText(amount, 0, pixelX, pixelY, target.posX > pixelX ? -1 : 1);
                break;
            }

            }
            // States 1, 18, 19 and 20 already showed their damage through showDamageText, so they
            // are left out to avoid a second number.
            if (state != 1 && state != 18 && state != 19 && state != 20) {
                // The other states show amount with a leading minus, 15 px above the impact point;
                // amount 25 shows "-25".
                MainCanvas.mainMenu.show(new StringBuffer().append("-").append(amount).toString(), 2, pixelX, pixelY - 15,
                                         -1, -2);
            }
            // Set on every update where motion is done, so callers can tell that impact handling
            // has run.
            applied = true;
        }
        // per-frame trail effects while in flight
        switch (state) {
        case 0:
            EffectList.addFrontEffect(pixelX, pixelY, 1);
            break;

        case 1:
            Effects.playEffect(pixelX, pixelY, 60);
            break;

        case 2: {
            EffectList.addFrontEffect(pixelX, pixelY, 4);
            break;
        }

        case 3:
            Effects.playEffect(pixelX, pixelY, 63);
            break;

        case 4:
            EffectList.addFrontEffect(pixelX, pixelY, 8);
            break;

        case 5:
            EffectList.addFrontEffect(pixelX, pixelY, 29);
            break;

        case 7: {
            EffectList.addFrontEffect(pixelX, pixelY, 29);
            break;
        }

        case 8:
            break;

        case 9:
            break;

        case 14: {
            EffectList.addFrontSpriteObject(new WanderingSprite(pixelX, pixelY, 39));
            break;
        }

        case 15: {
            // Cycles frameIndex through the cosValue row and wraps at its length: a four-entry row
            // gives 0,1,2,3,0; row 1 then yields frames 2,2,3,3.
            frameIndex++;
            if (this.frameIndex > this.frameTable[this.motion.cosValue].length - 1) {
                this.frameIndex = 0;
            }
            currentFrame = frameTable[this.motion.cosValue][this.frameIndex];
            break;
        }

        default:
            break;
        }
    }

    /**
     * When hasEffect is set, only the SkillEffect is drawn and frameMap is ignored.
     */
    public void draw(ScaledGraphics g) {
        if (hasEffect) {
            if (effect != null) {
                effect.drawFrameAtOrigin(g, pixelX, pixelY);
            }
            return;
        }
        // frameMap holds 18 entries; states at or past its end return here, and -1 marks states
        // with nothing to draw.
        if (state >= frameMap.length || frameMap[state] == -1) {
            return;
        }
        int frameIndex = frameMap[state];
        // State 15 draws from image 79 with currentFrame as the row, using frameMap[15] = 16 for
        // the ArcProjectile width/height entries. Other states draw
        // MathUtil.images[frameMap[state]] with motion.cosValue as the row; for example, state 3
        // maps to image 4.
        if (state == 15) {
            if (Effects.getImage(79) != null) {
                g.drawRegion(Effects.getImage(79), 0,
                             currentFrame * ArcProjectile.frameTable[1][frameIndex], ArcProjectile.frameTable[0][frameIndex],
                             ArcProjectile.frameTable[1][frameIndex], this.motion.sinValue, pixelX, pixelY, 3);

            }

        } else if (MathUtil.lookupImage(frameIndex) != null) {
            g.drawRegion(MathUtil.images[frameIndex], 0, this.motion.cosValue * ArcProjectile.frameTable[1][frameIndex],
                         ArcProjectile.frameTable[0][frameIndex], ArcProjectile.frameTable[1][frameIndex],
                         this.motion.sinValue, pixelX, pixelY, 3);

        }
    }

    /**
     * Ignores zero or negative damage and shows "- " followed by the number, offset by direction.
     */
    private static void showDamageText(int damage, int type, int x, int y, int direction) {
        if (damage <= 0) {
            return;
        }

        MainCanvas.mainMenu.show(new StringBuffer("- ").append(damage).toString(), 0, x, y, 1, -2, direction);
    }

    static {
        // Registers with Static.regClass(69) and fills frameMap when the class loads.
        Static.regClass(69);
        cinitclone();
    }

    /**
     * Each instance gets its own frame table for the state 15 animation.
     */
    public ActionSprite() {
        frameTable = new byte[][] {
            {
                0, 0, 1, 1
            }, {
                2, 2, 3, 3
            }, {
                4, 4, 5, 5
            }
        };
    }

    public static void clears() {
        frameMap = null;
    }

    /**
     * Rebuilds frameMap, and it must be called again after clears before any draw.
     */
    public static void cinitclone() {
        frameMap = new int[] {
            -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16,
            -1, -1
        };
    }

}
