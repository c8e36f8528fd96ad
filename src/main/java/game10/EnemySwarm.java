/*
 * Simulates and draws a field of small particles that fall and drift sideways across the camera
 * view, each held as a Mover whose x and y are in tenths of a pixel. The constructor scatters
 * count movers around the camera, update moves them at kind-specific speeds and respawns any that
 * leave the view area, and render draws only the visible ones. All swarms share the static
 * speedFactor and speedBase, whose product is added to every mover's x step, and updateDifficulty
 * occasionally raises that factor. Once lifetime has elapsed the swarm is marked expired, and
 * recycle then removes movers instead of respawning them, dropping the swarm from Level.effects
 * when none remain.
 */
package game10;

import javax.microedition.lcdui.Image;
import game10.code.main.GameMain;

//a swarm of small particles drifting through the camera view
public final class EnemySwarm extends Sprite {
    
    // 0 - plain pixels
    // 1, 2, 3 - drawn from images
    // 4, 5 - drawn as kind 3 with other images
    private byte kind = (byte)0;
    
    /**
     * Number of movers the loops walk; recycle sets it to items.size() after each removal so it
     * tracks the list.
     */
    private int count = 0;
    
    /**
     * A value of zero or less means the swarm never expires, because update checks elapsed time
     * only when this is positive.
     */
    private int lifetime; //seconds
    private int startTime; //seconds
    private ObjectList items = new ObjectList();
    
    public boolean expired; //remove from screen, when the duration runs out, but still let particles live until they exit frame properly
    
    /**
     * Looked up by render for kinds 1 to 3; kind 0 leaves it at 0 and draws rectangles instead.
     */
    private short imageId;

    private static int speedFactor;
    /**
     * Updates left before a boosted speedFactor starts easing back down toward 5.
     */
    private static int cooldown;
    /**
     * Direction multiplier for the shared drift; each mover's x step adds speedFactor * speedBase.
     */
    private static int speedBase;

    static
    {
        Static.regClass(60);
        cinitclone();
    }

    /**
     * Sets the shared drift to its base factor of 5 with a freshly drawn direction; clears zeroes
     * the same fields.
     */
    public static void cinitclone()
    {
        speedFactor = 5;
        speedBase = MathUtil.randomBetween(1, -1);
    }

    public EnemySwarm(byte kind, boolean shadow, int count, int lifetime)
    {      
        this.lifetime = lifetime;
        startTime = (int)(Util.now() / 1000);
                    
        this.kind = kind;   
        this.count = count;
        
        // Kinds 4 and 5 differ from kind 3 only by image, so they are folded into kind 3 and share
        // its movement and drawing.
        switch (kind)
        {
            case 1: imageId = 122; break;
            case 2: imageId = 123; break;   
            case 3: imageId = 121; this.kind = 3; break;
            case 4: imageId = 124; this.kind = 3; break;
            case 5: imageId = 125; this.kind = 3; break;
        }

        for (int i=0;i<count;i++)
        {
            Mover mov = null;
            // The spawn box in pixels runs from margin left of the camera across two screen
            // widths, and from two screen heights above the camera down to its top edge;
            // multiplying by 10 stores tenths of a pixel.
            mov = new Mover((GameScreen.cameraX - GameMain.margin + MathUtil.random((GameMain.screenWidth<<1))) * 10, (GameScreen.cameraY - (GameMain.screenHeight<<1) + MathUtil.random((GameMain.screenHeight<<1))) * 10);
            // Tests the parameter for 2 and the field for 3, so kinds 3, 4 and 5 all take the
            // three-stage range.
            if (kind == 2 || this.kind == 3)
                mov.stage = MathUtil.random(3); //leave the last stage unused
            else
                mov.stage = MathUtil.random(4); 
            // Kept a multiple of 4 so render can split the frame count into four equal image rows.
            mov.frameCount = 4*4;
            
            mov.frameCount += MathUtil.random(3) * 4; //increase the frames
            mov.direction = MathUtil.randomBetween(-1, 1);
            mov.frame = MathUtil.random(mov.frameCount);
            
            mov.animTick = (byte)MathUtil.random(20);
            
            items.add(mov);
        }
    }

    public final void render(ScaledGraphics G)
    {
        GameMain.setupGraphics(G);
        G.translate(-GameScreen.cameraX, -GameScreen.cameraY);

        Image img = null;
        switch (kind)
        {
            case 1:
                img = Drawer.getImage(imageId);
                if (img != null)
                for (int i=0;i<count;i++)
                {
                    Mover mov = (Mover) items.get(i);
                    // Only movers strictly inside the camera's horizontal span and below its top
                    // edge are drawn. The row is frame / (frameCount / 4): with frameCount 20 and
                    // frame 13, 13 / 5 = 2 picks the 16x10 cell at y 20, and anchor 3 centres it
                    // on the point.
                    if (mov.x/10 > GameScreen.cameraX && mov.x/10 < GameScreen.cameraX + GameMain.screenWidth && mov.y/10 > GameScreen.cameraY)
                    G.drawRegion(img, 0, (mov.frame / (mov.frameCount / 4)) * 10, 16, 10, 0, mov.x/10, mov.y/10, 3);
                }
            break;
            case 2:
                img = Drawer.getImage(imageId);
                if (img != null)
                for (int i=0;i<count;i++)
                {
                    Mover mov = (Mover) items.get(i);
                    if (mov.x/10 > GameScreen.cameraX && mov.x/10 < GameScreen.cameraX + GameMain.screenWidth && mov.y/10 > GameScreen.cameraY)
                       G.drawRegion(img, 0, mov.animTick * 7, 7, 7, 0, mov.x/10, mov.y/10, 3);
                }
            break;
            case 3:
                img = Drawer.getImage(imageId);
                if (img != null)
                {
                    
                    for (int i=0;i<count;i++)
                    {
                        Mover mov = (Mover) items.get(i);
                        if (mov.x/10 > GameScreen.cameraX && mov.x/10 < GameScreen.cameraX + GameMain.screenWidth && mov.y/10 > GameScreen.cameraY)
                        {                        
                            int ofs = 0*10;
                            
                            // ofs is 3 - stage: stage 0 shows row 3 and stage 1 row 2, while stage
                            // 2 gives 1, which falls through to animTick / 10 and flips between
                            // rows 0 and 1 every 10 draws.
                            ofs = 2 - mov.stage + 1; //frame from the stage, the higher stages animate
                            if (ofs < 2) ofs = mov.animTick / 10;                        
                            
                           
                           G.drawRegion(img, 0, ofs * 10, 10, 10, 0, mov.x/10, mov.y/10, 3);
                           
                           // The tick advances only for drawn movers and wraps at 20, so animTick
                           // / 10 stays 0 or 1.
                           mov.animTick++;
                           if (mov.animTick >= 20) mov.animTick = 0;
                        }
                    }
                }
            break;
            
            case 0:
                 G.setColor(0xFFDDDDDD);
                for (int i=0;i<count;i++)
                {
                    Mover mov = (Mover) items.get(i);
                    if (mov.x/10 > GameScreen.cameraX && mov.x/10 < GameScreen.cameraX + GameMain.screenWidth && mov.y/10 > GameScreen.cameraY)
                    {                        
                        // Plain particles are 1 pixel wide and 2 + stage tall, so the faster
                        // higher stages look longer.
                        G.fillRect(mov.x/10, mov.y/10, 1, 2+mov.stage);
                    }
                }
                
                
            break;   
        }
    }

    //occasionally raises the shared horizontal speed, which then decays back after a cooldown
    public static void updateDifficulty()
    {     
        int top = 1;
        
        // A boost roll happens only on frames where frameCounter % 6 is 3; otherwise top stays 1
        // and cannot trigger one.
        if (GameMain.frameCounter % 6 == 3) top = MathUtil.random(15);
        
        if (top == 0)
        if (speedFactor == 5)
        {
                speedFactor = 5 + MathUtil.random(20);
                cooldown = 50 + MathUtil.random(100);
        }        
        
        // After the cooldown the factor drops by one every fourth frame: a boost to 17 takes 12
        // steps, about 48 frames, to return to 5.
        if (cooldown > 0) cooldown--;
        if (cooldown == 0 && speedFactor > 5)
            if (GameMain.frameCounter % 4 == 2) speedFactor--;
       
    }
    
    public final void update()
    {
        if (lifetime > 0)
        {
            if (Util.now() / 1000 - startTime > lifetime)
                this.expired = true;            
        }
        
        switch (kind)
        {
            case 0:
                for (int i=0;i<count;i++)
                {
                    Mover mov = (Mover) items.get(i);
                    // In tenths of a pixel per update, stage 0 falls 15 + 9 = 24 and stage 3 falls
                    // 60 + 0 = 60, while the sideways step shrinks from 8 to 2 as stage rises,
                    // before the shared drift is added.
                    mov.y += (mov.stage + 1) * 15 + (3 - mov.stage)*3;
                    mov.ticks++;
                    mov.x += ((3-mov.stage) + 1 )*2 + speedFactor * speedBase;
                    // The bottom limit is raised by (4 - stage) * 50 pixels, so stage 0 recycles
                    // 200 pixels above the lowest extent and stage 3 only 50; every kind uses this
                    // same test.
                    if (mov.y/10 < GameScreen.cameraY - GameMain.margin || mov.y/10 > GameScreen.cameraY + (GameMain.screenHeight + GameMain.extraHeight) - (4 - mov.stage)*50 ||
                          mov.x/10 < GameScreen.cameraX - GameMain.margin || mov.x/10 > GameScreen.cameraX + GameMain.screenWidth + GameMain.margin)
                        recycle(mov);
                }
            break;
            case 1:
                for (int i=0;i<count;i++)
                {
                    Mover mov = (Mover) items.get(i);
                    // Falls one pixel per update and steps direction pixels sideways plus drift,
                    // while frame cycles through frameCount for render's row choice.
                    mov.y += 10;
                    mov.x += mov.direction * 10 + speedFactor * speedBase;
                    mov.frame++;
                    if (mov.frame >= mov.frameCount) mov.frame = 0; //loop anim
                    if (mov.y/10 < GameScreen.cameraY - GameMain.margin || mov.y/10 > GameScreen.cameraY + (GameMain.screenHeight + GameMain.extraHeight) - (4 - mov.stage)*50 ||
                          mov.x/10 < GameScreen.cameraX - GameMain.margin || mov.x/10 > GameScreen.cameraX + GameMain.screenWidth + GameMain.margin)
                        recycle(mov);
                }
            break;
            case 2:
                for (int i=0;i<count;i++)
                {
                    Mover mov = (Mover) items.get(i);
                    // Stage 0 falls 12 tenths per update and stage 2 falls 18.
                    mov.y += (4 + mov.stage) * 3;
                    mov.x += ((1+mov.stage)<<1) + speedFactor * speedBase;
                    if (mov.y/10 < GameScreen.cameraY - GameMain.margin || mov.y/10 > GameScreen.cameraY + (GameMain.screenHeight + GameMain.extraHeight) - (4 - mov.stage)*50 ||
                          mov.x/10 < GameScreen.cameraX - GameMain.margin || mov.x/10 > GameScreen.cameraX + GameMain.screenWidth + GameMain.margin)
                        recycle(mov);
                }
            break;
            case 3:  
                for (int i=0;i<count;i++)
                {
                    Mover mov = (Mover) items.get(i);
                    // Stage 0 falls 10 tenths per update and stage 2 falls 20.
                    mov.y += (2 + mov.stage)*5;
                    mov.x += ((1+mov.stage)<<1) + speedFactor * speedBase;
                    if (mov.y/10 < GameScreen.cameraY - GameMain.margin || mov.y/10 > GameScreen.cameraY + (GameMain.screenHeight + GameMain.extraHeight) - (4 - mov.stage)*50 ||
                          mov.x/10 < GameScreen.cameraX - GameMain.margin || mov.x/10 > GameScreen.cameraX + GameMain.screenWidth + GameMain.margin)
                        recycle(mov);
                }
            break;
        }        
    }
    
    private void recycle(Mover mov)
    {
        if (this.expired) //timeout, drop the particle and the swarm once empty
        {
            // Removal shrinks the list, so count is refreshed before the loop condition reads it
            // again.
            items.remove(mov);
            count = items.size();
            if (items.size() == 0)
            {
                 Level.effects.remove(this);
            }
        }
        else //teleport to another place
        {
            // The respawn band starts extraHeight above the camera, not two screen heights as in
            // the constructor, and reaches two screen heights down from there.
            mov.y = (GameScreen.cameraY - GameMain.extraHeight + MathUtil.random((GameMain.screenHeight<<1))) * 10;
            mov.x = (GameScreen.cameraX - GameMain.margin + MathUtil.random((GameMain.screenWidth<<1))) * 10;
            if (kind == 2 || kind == 3)
                mov.stage = MathUtil.random(3); //leave the last stage unused
            else
                mov.stage = MathUtil.random(4);
        }
    }

    public static void clears()
    {
        // With both factors at zero the shared drift is zero, so movers keep only their own
        // per-kind sideways step.
        speedFactor = 0;
        cooldown = 0;
        speedBase = 0;
    }
    
}
