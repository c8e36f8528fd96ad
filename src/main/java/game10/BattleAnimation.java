/*
 * Plays one projectile effect in battle. start or startOverlay launches the embedded Missile
 * toward a target and records the action code and amount. update, called once per tick, moves the
 * missile, copies its position, spawns trail effects while in flight and, on the tick the missile
 * finishes, fires the action's impact effects, damage text and hit handling, then sets done.
 * render draws either the action's sprite from frameTable, sliced by the missile's values, or the
 * SkillEffect overlay. frameTable is static: cinitclone fills it on class load and clears sets it
 * to null, after which render cannot run.
 */
package game10;

import game10.code.main.GameMain;

public final class BattleAnimation extends Building {

    // Sprite index per action, -1 when the action draws no projectile sprite
    private static int[] frameTable;
    /**
     * Damage value from start or startOverlay, shown as floating text when the missile finishes.
     */
    private int amount;
    private int action;
    /**
     * Missile position copied after each missile update; impact effects, trails and render all use
     * it.
     */
    private int screenX;
    private int screenY;
    /**
     * Object given to start; its getCount goes to the missile launch, its x picks the drift side
     * of damage text and its flags go to DeathHandler.
     */
    private GameObject target;
    private Missile missile;
    private SkillEffect overlay;
    /**
     * Position inside the frame sequence row chosen by missile.cosValue; only action 15 advances
     * it.
     */
    private int frameIndex;
    /**
     * Three four-step rows for action 15: row 0 is 0,0,1,1, row 1 is 2,2,3,3 and row 2 is 4,4,5,5,
     * so each frame shows for two ticks.
     */
    private byte[][] frameSequences;
    /**
     * Frame number from frameSequences, multiplied by the frame height in render to pick the
     * source row for action 15.
     */
    private byte currentFrame;
    /**
     * Set only by startOverlay; render then draws the overlay instead of a sprite, and action 17
     * also spawns effect 157 every tick.
     */
    private boolean hasOverlay;

    static {
        // Class loading registers with Static under 69 and then builds frameTable.
        Static.regClass(69);
        cinitclone();
    }

    public static void cinitclone() {
        // Indexed by action: action 3 maps to sprite 4, action 4 to 3, action 14 to 14 and action
        // 15 to 16. The table has 18 entries, so actions 18 and above are skipped by the length
        // check in render.
        BattleAnimation.frameTable = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
    }

    public BattleAnimation() {
        this.missile = new Missile();
        final byte[][] frameSequences = new byte[3][];
        // Zero-filled array with its last two slots set to 1, giving row 0 the sequence 0,0,1,1.
        final byte[] firstSequence = new byte[4];
        firstSequence[2] = 1;
        firstSequence[3] = 1;
        frameSequences[0] = firstSequence;
        frameSequences[1] = new byte[]{2, 2, 3, 3};
        frameSequences[2] = new byte[]{4, 4, 5, 5};
        this.frameSequences = frameSequences;
    }

    public final void setDirection(final int direction) {
        // Only forwards to Missile.setAngle; no copy of the direction is kept here.
        this.missile.setAngle(direction);
    }

    public final void start(final int action, final int x, final int y, final int amount, final byte mode, final GameObject target, final GameObject gameObject) {
        // Launches from (x, y) and resets done and hasOverlay, so a reused instance plays again as
        // a plain sprite projectile.
        this.missile.launch(action, x, y, target.getCount(), gameObject);
        this.action = action;
        this.target = target;
        this.amount = amount;
        this.done = false;
        this.hasOverlay = false;
    }

    public final void startOverlay(final int action, final int x, final int y, final int amount, final GameObject target, final GameObject gameObject, final int effectId) {
        // Same launch as start, but renders a new SkillEffect built from effectId in place of the
        // frameTable sprite.
        this.missile.launch(action, x, y, target.getCount(), gameObject);
        this.action = action;
        this.target = target;
        this.amount = amount;
        this.done = false;
        this.hasOverlay = true;
        this.overlay = new SkillEffect(effectId, '\0');
    }

    public final void update() {
        // The overlay advances before the missile moves, so its frame and the position it is drawn
        // at change in the same tick.
        if (this.overlay != null) {
            this.overlay.advanceFrame();
        }
        if (this.hasOverlay && this.action == 17) {
            // screenX and screenY still hold last tick's position here because the missile has not
            // moved yet.
            EffectManager.spawnAt(157, this.screenX, this.screenY);
        }
        if (this.action == 20) {
            Drawer.showSprite(this.screenX, this.screenY, 90);
        }
        this.missile.update();
        // Copied after the missile moves, so impact effects and render use this tick's position.
        this.screenX = this.missile.posX;
        this.screenY = this.missile.posY;
        if (this.missile.finished) {
            // Particle actions place effects relative to the missile target's coordinates; sprite
            // actions use the missile's own position.
            final short hitX = this.missile.target.x;
            final short hitY = this.missile.target.y;
            switch (this.action) {
                case 1:
                    Drawer.showSprite(this.screenX, this.screenY, 4);
                    if (this.amount > 0) {
                        // Passing -1 when the target lies right of the missile and 1 otherwise
                        // sets the side the text drifts to.
                        showDamageText(this.amount, 0, this.screenX, this.screenY, this.target.x > this.screenX ? -1 : 1);
                    }
                    this.missile.target.onHit();
                    break;
                case 2:
                    EffectManager.spawnParticles(hitX, hitY - 10, 5);
                    break;
                case 3:
                    EffectManager.addAnimation(new ImpactEffect(this.screenX, this.screenY, 53, 30));
                    Drawer.showSprite(this.screenX, this.screenY, 54);
                    break;
                case 4:
                    EffectManager.spawnBurst(hitX, hitY - 25, 15);
                    EffectManager.spawnParticles(hitX, hitY - 15, 15);
                    EffectManager.spawnParticles(hitX - 10, hitY - 20, 15);
                    EffectManager.spawnParticles(hitX + 10, hitY - 20, 15);
                    break;
                case 5:
                case 7:
                    EffectManager.spawnParticles(hitX, hitY - 10, 30);
                    break;
                case 8:
                    EffectManager.spawnParticles(hitX, hitY - 10, 3);
                    EffectManager.spawnBurst(hitX, hitY - 25, 11);
                    EffectManager.spawnParticles(hitX, hitY - 15, 9);
                    EffectManager.spawnParticles(hitX - 10, hitY - 20, 11);
                    EffectManager.spawnParticles(hitX + 10, hitY - 20, 9);
                    break;
                case 14:
                    for (int i = 0; i < 5; i++) {
                        EffectManager.addEffect(new SparkEffect(this.screenX, this.screenY, 40));
                    }
                    Drawer.playAnimation(this.screenX, this.screenY, 13);
                    Drawer.playAnimation(this.screenX, this.screenY, 56);
                    break;
                case 15:
                    EffectManager.spawnAt(60, this.screenX, this.screenY);
                    break;
                case 17:
                    Drawer.showSprite(this.screenX, this.screenY, 30);
                    break;
                case 18:
                    if (this.amount > 0) {
                        showDamageText(this.amount, 0, this.screenX, this.screenY, this.target.x > this.screenX ? -1 : 1);
                    }
                    this.missile.target.onHit();
                    EffectManager.spawnAt(329, this.screenX, this.screenY);
                    // Health is checked after onHit, so a hit that takes health to 0 or below
                    // reaches DeathHandler on this same tick.
                    if (this.missile.target.getHealth() <= 0) {
                        DeathHandler.onDeath(this.missile.target, this.target.flags);
                    }
                    break;
                case 19:
                    if (this.amount > 0) {
                        showDamageText(this.amount, 0, this.screenX, this.screenY, this.target.x > this.screenX ? -1 : 1);
                    }
                    this.missile.target.onHit();
                    GameScreen.spawnEffect(3, this.missile.target.x, this.missile.target.y + 10);
                    if (this.missile.target.getHealth() <= 0) {
                        DeathHandler.onDeath(this.missile.target, this.target.flags);
                    }
                    break;
                case 20:
                    Drawer.showSprite(this.screenX, this.screenY, 54);
                    // showDamageText stays silent when amount is 0 or less.
                    showDamageText(this.amount, 0, this.screenX, this.screenY, this.target.x > this.screenX ? -1 : 1);
                    break;
                default:
                    break;
            }
            // Actions 1, 18, 19 and 20 already showed their own damage text, so only the others
            // get the static "-amount".
            if (this.action != 1 && this.action != 18 && this.action != 19 && this.action != 20) {
                // With amount 12 this shows "-12" 15 pixels above the impact point; there is no
                // check for zero or negative amounts here.
                GameMain.floatingText.showStatic("-" + this.amount, 2, this.screenX, this.screenY - 15, -1, -2);
            }
            // done stays true until the next start or startOverlay clears it.
            this.done = true;
        }
        // Trail effects while the projectile is in flight
        switch (this.action) {
            case 0:
                EffectManager.spawnParticles(this.screenX, this.screenY, 1);
                return;
            case 1:
                Drawer.showSprite(this.screenX, this.screenY, 60);
                return;
            case 2:
                EffectManager.spawnParticles(this.screenX, this.screenY, 4);
                return;
            case 3:
                Drawer.showSprite(this.screenX, this.screenY, 63);
                return;
            case 4:
                EffectManager.spawnParticles(this.screenX, this.screenY, 8);
                return;
            case 5:
            case 7:
                EffectManager.spawnParticles(this.screenX, this.screenY, 29);
                return;
            case 8:
                return;
            case 9:
                return;
            case 14:
                EffectManager.addEffect(new TrailEffect(this.screenX, this.screenY, 39));
                return;
            case 15:
                // Increment then wrap: with a four-entry row, frameIndex runs 1, 2, 3, 0 and
                // repeats, so row 0 yields frames 0, 1, 1, 0.
                this.frameIndex++;
                if (this.frameIndex > this.frameSequences[this.missile.cosValue].length - 1) {
                    this.frameIndex = 0;
                }
                this.currentFrame = this.frameSequences[this.missile.cosValue][this.frameIndex];
                break;
            default:
                break;
        }
    }

    /**
     * For action 15 the source row is currentFrame times the frame height and the image is Drawer
     * image 79; other actions use missile.cosValue times the frame height in MathUtil.images[n].
     * ArrowTrajectory.frameTable row 0 and row 1 give the region width and height for sprite n,
     * and missile.sinValue goes in as the transform. When the image is not loaded, nothing is
     * drawn.
     */
    public final void render(final ScaledGraphics scaledGraphics) {
        if (!this.hasOverlay) {
            if (this.action < BattleAnimation.frameTable.length && BattleAnimation.frameTable[this.action] != -1) {
                final int n = BattleAnimation.frameTable[this.action];
                if (this.action == 15) {
                    if (Drawer.getImage(79) != null) {
                        scaledGraphics.drawRegion(Drawer.getImage(79), 0, this.currentFrame * ArrowTrajectory.frameTable[1][n], ArrowTrajectory.frameTable[0][n], ArrowTrajectory.frameTable[1][n], this.missile.sinValue, this.screenX, this.screenY, 3);
                    }
                }
                else if (MathUtil.getImage(n) != null) {
                    scaledGraphics.drawRegion(MathUtil.images[n], 0, this.missile.cosValue * ArrowTrajectory.frameTable[1][n], ArrowTrajectory.frameTable[0][n], ArrowTrajectory.frameTable[1][n], this.missile.sinValue, this.screenX, this.screenY, 3);
                }
            }
        }
        else if (this.overlay != null) {
            this.overlay.drawPlain(scaledGraphics, this.screenX, this.screenY);
        }
    }

    private static void showDamageText(final int value, final int n, final int x, final int y, final int align) {
        // Formats "- value" with a space, unlike the "-amount" text in update, and passes align as
        // the last argument to floatingText.show.
        if (value <= 0) {
            return;
        }
        GameMain.floatingText.show("- " + value, 0, x, y, 1, -2, align);
    }

    public static void clears() {
        // After this, cinitclone has to run again before render is used.
        BattleAnimation.frameTable = null;
    }
}
