/*
 * A one-shot rising effect: spawn adds it to the background effect list, each tick moves it up 5
 * and advances intensity, and render draws the region whose source y is the image's table entry at
 * that intensity times a sheet value.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Animated sprite effect that rises while its frames play once.
 */
public final class AnimEffect extends Sprite {
    private int imageId;
    private int intensity = 0;

    private AnimEffect(int x, int y, int imageId) {
        this.x = x;
        this.y = y;
        this.imageId = imageId;
    }

    // ===== RENDER & TICK =====

    public final void render(ScaledGraphics g) {
        Image s;
        if((s = SpriteSheet.e(imageId)) != null) g.drawRegion(s, 0, SpriteSheet.o[imageId][intensity]*SpriteSheet.d(imageId), SpriteSheet.c(imageId), SpriteSheet.d(imageId), 0, x, y, 3);
    }

	public static void spawn(int x, int y, int spriteId){AnimEffect ae;EffectList.addBackground(ae = new AnimEffect(x,y,spriteId));}



    public final void tick() {

        intensity += 1;
        y -=5;
        // With a 5-entry table, done is set on the tick intensity reaches 4, after a rise of 20.
        if (intensity >= SpriteSheet.o[imageId].length-1 ) done=true;


    }
}
