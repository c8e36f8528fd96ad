package game5;

import game5.code.main.MainCanvas;

public final class Actor3
extends Effect {
    private Seeker path;
    private SkillEffect effect;
    private Entity target;
    private int state;
    private int damage;
    private int frame;
    private byte frameValue;
    private boolean effectActive;

    // Frame sequences used by state 15, indexed by path.frameIndex
    private byte[][] frameSeq = new byte[][]{
            new byte[]{0, 0, 1, 1},
            new byte[]{2, 2, 3, 3},
            new byte[]{4, 4, 5, 5}
    };
    private int x;
    private int y;
    // Sprite index per state; -1 means nothing is drawn
    private static int[] frameTable;

    static {
        Static.regClass(69);
        Actor3.cinitclone();
    }

    public static void cinitclone() {
        frameTable = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
    }

    public Actor3() {
        this.path = new Seeker();
    }

    public final void advance(int n) {
        this.path.setAngle(n);
    }

    public final void setup(int n, int n2, int n3, int n4, byte by, Entity target, Entity entity) {
        this.path.launch(n, n2, n3, target.getWeight(), entity);
        this.state = n;
        this.target = target;
        this.damage = n4;
        this.finished = false;
        this.effectActive = false;
    }

    public final void setupWithEffect(int n, int n2, int n3, int n4, Entity target, Entity entity, int n5) {
        this.path.launch(n, n2, n3, target.getWeight(), entity);
        this.state = n;
        this.target = target;
        this.damage = n4;
        this.finished = false;
        this.effectActive = true;
        this.effect = new SkillEffect(n5, '\u0000');
    }

    @Override
    public final void tick() {
        if (this.effect != null) {
            this.effect.advanceFrame();
        }
        if (this.effectActive && this.state == 17) {
            EffectList.addTopEffect(157, this.x, this.y);
        }
        if (this.state == 20) {
            Assets.addAnimation(this.x, this.y, 90);
        }
        this.path.track();
        this.x = this.path.x;
        this.y = this.path.y;
        if (this.path.arrived) {
            int n = this.path.target.posX;
            int n2 = this.path.target.posY;
            switch (this.state) {
                case 20: {
                    Assets.addAnimation(this.x, this.y, 54);
                    Actor3.showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                    break;
                }
                case 15: {
                    EffectList.addTopEffect(60, this.x, this.y);
                    break;
                }
                case 14: {
                    for (int i = 0; i < 5; ++i) {
                        EffectList.addDrawable(new BouncingSprite(this.x, this.y, 40));
                    }
                    Assets.addOverlay(this.x, this.y, 13);
                    Assets.addOverlay(this.x, this.y, 56);
                    break;
                }
                case 1: {
                    Assets.addAnimation(this.x, this.y, 4);
                    if (this.damage > 0) {
                        Actor3.showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                    }
                    this.path.target.onRemove();
                    break;
                }
                case 19: {
                    if (this.damage > 0) {
                        Actor3.showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                    }
                    this.path.target.onRemove();
                    GameState.showIndicator(3, this.path.target.posX, this.path.target.posY + 10);
                    if (this.path.target.getEnergy() <= 0) {
                        Unit.useItem(this.path.target, this.target.layer);
                        break;
                    }
                    break;
                }
                case 18: {
                    if (this.damage > 0) {
                        Actor3.showDamage(this.damage, 0, this.x, this.y, this.target.posX > this.x ? -1 : 1);
                    }
                    this.path.target.onRemove();
                    EffectList.addTopEffect(329, this.x, this.y);
                    if (this.path.target.getEnergy() <= 0) {
                        Unit.useItem(this.path.target, this.target.layer);
                        break;
                    }
                    break;
                }
                case 17: {
                    Assets.addAnimation(this.x, this.y, 30);
                    break;
                }
                case 8: {
                    EffectList.addEffect(n, n2 - 10, 3);
                    EffectList.addFrontEffect(n, n2 - 25, 11);
                    EffectList.addEffect(n, n2 - 15, 9);
                    EffectList.addEffect(n - 10, n2 - 20, 11);
                    EffectList.addEffect(n + 10, n2 - 20, 9);
                    break;
                }
                case 5:
                case 7: {
                    EffectList.addEffect(n, n2 - 10, 30);
                    break;
                }
                case 4: {
                    EffectList.addFrontEffect(n, n2 - 25, 15);
                    EffectList.addEffect(n, n2 - 15, 15);
                    EffectList.addEffect(n - 10, n2 - 20, 15);
                    EffectList.addEffect(n + 10, n2 - 20, 15);
                    break;
                }
                case 3: {
                    EffectList.addUpdatable(new BurstEffect2(this.x, this.y, 53, 30));
                    Assets.addAnimation(this.x, this.y, 54);
                    break;
                }
                case 2: {
                    EffectList.addEffect(n, n2 - 10, 5);
                    break;
                }
            }
            if (this.state != 1 && this.state != 18 && this.state != 19 && this.state != 20) {
                MainCanvas.floatingText.addText(new StringBuffer("-").append(this.damage).toString(), 2, this.x, this.y - 15, -1, -2);
            }
            this.finished = true;
        }
        switch (this.state) {
            case 1: {
                Assets.addAnimation(this.x, this.y, 60);
                break;
            }
            case 0: {
                EffectList.addEffect(this.x, this.y, 1);
                break;
            }
            case 2: {
                EffectList.addEffect(this.x, this.y, 4);
                break;
            }
            case 3: {
                Assets.addAnimation(this.x, this.y, 63);
                break;
            }
            case 4: {
                EffectList.addEffect(this.x, this.y, 8);
                break;
            }
            case 5:
            case 7: {
                EffectList.addEffect(this.x, this.y, 29);
                break;
            }
            case 8: {
                break;
            }
            case 9: {
                break;
            }
            case 15: {
                ++this.frame;
                if (this.frame > this.frameSeq[this.path.frameIndex].length - 1) {
                    this.frame = 0;
                }
                this.frameValue = this.frameSeq[this.path.frameIndex][this.frame];
                break;
            }
            case 14: {
                EffectList.addDrawable(new AnimatedSprite2(this.x, this.y, 39));
                break;
            }
        }
    }

    @Override
    public final void render(ScaledGraphics scaledGraphics) {
        if (this.effectActive) {
            if (this.effect != null) {
                this.effect.paintFrameLogged(scaledGraphics, this.x, this.y);
            }
        } else if (this.state < Actor3.frameTable.length && Actor3.frameTable[this.state] != -1) {
            int n = Actor3.frameTable[this.state];
            if (this.state == 15) {
                if (Assets.getImage(79) != null) {
                    scaledGraphics.drawRegion(Assets.getImage(79), 0, this.frameValue * ArrowShot.tables[1][n], ArrowShot.tables[0][n], ArrowShot.tables[1][n], this.path.frameName, this.x, this.y, 3);
                }
            } else if (Random2.getImage(n) != null) {
                scaledGraphics.drawRegion(Random2.images[n], 0, this.path.frameIndex * ArrowShot.tables[1][n], ArrowShot.tables[0][n], ArrowShot.tables[1][n], this.path.frameName, this.x, this.y, 3);
            }
        }
    }

    private static void showDamage(int n, int n2, int n3, int n4, int n5) {
        if (n <= 0) {
            return;
        }
        MainCanvas.floatingText.addDirectedText(new StringBuffer("- ").append(n).toString(), 0, n3, n4, 1, -2, n5);
    }

    public static void clears() {
        Actor3.frameTable = null;
    }
}
