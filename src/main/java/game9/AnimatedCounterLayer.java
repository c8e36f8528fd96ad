/*
 * Keeps a two-step frame counter that advances every fourth global frame while mode is 1, and uses
 * the inherited update otherwise; rendering draws nothing.
 */
package game9;

import game9.code.main.GameMain;

public final class AnimatedCounterLayer extends Npc {
    /**
     * Cycles 0, 1, 0, …: the reset right after each increment keeps it below 2.
     */
    private byte frame;

    public void render(ScaledGraphics g) {
    }

    public AnimatedCounterLayer() {
        this.kind = 2;
    }

    public void update() {
        if(this.mode != 1) {
            super.update();
        } else {
            if(GameMain.frameCount%4==0){
                this.frame++;
            }
            if(this.frame>=2) {
                this.frame = 0;
            }

        }
    }

    public boolean isAnimated() {
        return true;
    }
}
