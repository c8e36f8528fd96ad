/*
 * Drives battle events by kind. For kinds 8 and 10, tick spawns a BattleEffect at a set animation
 * point; for kind 9 it spawns one after a delay. advanceFrame steps through frame tables from
 * GameState.animations. phase, frameIndex, firedA and firedB come from Actor; waitTicks is the
 * only state added here.
 */
package game5;

public final class EventActor extends Actor {
    public EventActor() {
    }
    public void update() {
        super.update();
    }
    public void tick() {
        super.tick();
        if(getKind() == 8) {
            waitTicks = 0;
            // firedA makes kind 8 spawn its effect once, on frame 1 of phase 1.
            if(firedA == false && phase == 1 && frameIndex == 1) {
                EffectList.addDrawable(new BattleEffect(getKind(), this, eventArgA, eventArgB));
                firedA = true;
            }
            if(firedB == false && phase == 2 && frameIndex == 9) {
                firedB = true;
                return;
            }
        } else if(getKind() == 10) {
            waitTicks = 0;
            // Kind 10 has no flag, so it spawns on every tick where phase 1, frame 7 is current.
            if(phase == 1 && frameIndex == 7) EffectList.addDrawable(new BattleEffect(getKind(), this, eventArgA, eventArgB));
        } else if(getKind() == 9) {
            // Kind 9 attaches a long-lived SkillEffect once and starts a 20-tick wait. The
            // BattleEffect fires on the 21st tick, when the countdown 20, 19, … first reads 0.
            if(firedA == false) {
                firedA = true;
                effect = new SkillEffect(231, posX, posY, -1L);
                effect.duration = System.currentTimeMillis() + 1000000L;
                attach(effect, posX, posY);
                waitTicks = 20;
                (new StringBuffer()).append("Tao eff con doi ").append(firedB).toString();
            }
            if(firedB == false) {
                if(waitTicks <= 0) {
                    firedB = true;
                    EffectList.addDrawable(new BattleEffect(getKind(), this, eventArgA, eventArgB));
                    (new StringBuffer()).append("Time delay :").append(waitTicks).toString();
                }
                waitTicks--;
            }
        }
    }
    private int waitTicks;
    public void advanceFrame() {
        short word0 = getKind();
        AnimationData anim;
        // Animations are keyed by the kind as a decimal string; when none is found, animTimer is
        // zeroed.
        if((anim = (AnimationData)GameState.animations.get((new StringBuffer()).append(word0).toString())) != null) {
            byte abyte1[][] = anim.frameData;
            if(variant == 1) abyte1 = anim.altFrameData;
            byte frames[];
            frameValue = (frames = abyte1[phase])[frameIndex];
            frameIndex++;
            if(frameIndex > frames.length - 1) {
                phase++;
                frameIndex = 0;
                // Past the last phase, kind 9 holds its final phase, while other kinds rewind to
                // phase 0 and stop their effect.
                if(phase > abyte1.length - 1) {
                    if(word0 == 9) {
                        phase = abyte1.length - 1;
                        frameValue = frames[frameIndex];
                    } else {
                        phase = 0;
                        frameValue = 0;
                        animTimer = 0;
                        if(effect != null) effect.stop();
                    }
                }
            }
        } else {
            animTimer = 0;
        }
    }
    public EventActor(int i) { super(i); }
    public void resetWait(int i) {
        super.resetWait(i);
        waitTicks = 0;
    }
}
