/*
 * A falling damage marker that drops from y 0 down to a target ground line, speeding up as it
 * falls and trailing flashes, then removes itself. On landing it shows the damage as floating text
 * and leaves an impact effect and flash at the ground point. draw cycles three rows of one sprite
 * sheet strip.
 */
package game6;

import game6.code.main.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DropEffect extends Sprite{
    /**
     * Pixels added to y per update; it grows by 2 until it reaches 30.
     */
    private int fallSpeed;
    private int impactX;
    private int groundY;
    private int animId;
    private byte frame;

    /**
     * The given y is kept as the ground line, and the sprite itself starts at y 0.
     */
    public DropEffect(int x, int y, int damage){
        this.x = x;
        this.y = 0;
        fallSpeed = 20;
        impactX = x;
        groundY = y;
        layer = 3;
        animId = 32;
        this.damage = damage;
    }
    
    /**
     * Picks row frame of column 0 in the strip and centres it on x,y; nothing is drawn while the
     * sheet image is not available.
     */
    public final void draw(ScaledGraphics tools){
        Image img;
        if ((img = SpriteSheet.getImage(animId)) !=
            null) {
            tools.drawRegion(img,
                    0,
                    frame * SpriteSheet.getFrameHeight(animId),
                    SpriteSheet.getFrameWidth(animId),
                    SpriteSheet.getFrameHeight(animId),
                    0, x, y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * The frame cycles 1, 2, 0, 1 and so on. The fall speed runs 22, 24, 26, 28, 30, then stays at
     * 30, so the drop lands after y passes groundY.
     */
    public final void update(){

        frame++;
        if(frame > 2) {
            frame = 0;


        }
        if(fallSpeed < 30){
            fallSpeed += 2;
        }
        y += fallSpeed;
        SpriteSheet.spawnFlash(x, y - 10, 10);
        SpriteSheet.spawnFlash(x, y - 10, 49);
        // y is clamped to the ground so the last drawn position sits on the impact point, not
        // below it.
        if(y >= this.groundY){
            y = groundY;
        removed = true;

        GameCanvas.scene.addFloatingText("-"+damage,2,impactX,groundY - 35,-1,-2);
        EffectList.addEffectBack(112,impactX,groundY);
        SpriteSheet.spawnFlash(impactX, groundY, 30);
        }

    }
}
