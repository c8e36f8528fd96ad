/*
 * Runs a field of falling particles over the camera view, in one of four styles. The constructor
 * spreads Particle3 items above and around the screen. Each frame, update moves them by a shared
 * wind (speed times spacing), and render draws those inside the view. Particles leaving the
 * extended view are respawned; once the lifetime has run out they are removed instead, and the
 * wave takes itself off GameScreen.dataList when none remain. Positions are in tenths of a pixel.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class ProjectileWave extends Sprite {

   
   /**
    * Draw and motion style, 0 to 3; inputs 3, 4 and 5 all become 3 and differ only in image.
    */
   private byte kind = 0;
   
   /**
    * Number of live particles; render and update loop over this many, and recycle keeps it equal
    * to items.size().
    */
   private int count = 0;
   
   /**
    * Lifetime in whole seconds; zero or less means the wave never expires.
    */
   private int lifeSeconds;
   
   private int startSeconds;
   
   private ObjectList items = new ObjectList();
   
   public boolean expired;
   
   /**
    * Wind strength shared by all waves, with 5 as the resting value that tick returns to after a
    * gust.
    */
   private static int speed;
   
   /**
    * Frames left before a gust starts to decay.
    */
   private static int cooldown;
   
   /**
    * Wind direction multiplier applied to speed in every horizontal step.
    */
   private static int spacing;
   
   static {
      Static.regClass(60);
      // Sets the resting wind for all waves once the class loads.
      cinitclone();
   }

   
   public static void cinitclone() {
      speed = 5;
      spacing = Util.randomBetween(1, -1);
   }
   
   private short imageId;

   public ProjectileWave(byte kind, boolean flag, int count, int lifeSeconds) {
      this.lifeSeconds = lifeSeconds;
      this.startSeconds = (int) (ResourceUtil.currentTimeMillis() / 1000L);
      this.kind = kind;
      this.count = count;
      switch(kind) {
         case 1:
            imageId = 122;
            break;
         case 2:
            imageId = 123;
            break;
         case 3:
            imageId = 121;
            this.kind = 3;
            break;
         case 4:
            imageId = 124;
            this.kind = 3;
            break;
         case 5:
            imageId = 125;
            this.kind = 3;
      }
      for(int i = 0; i < count; ++i) {
         Object object = null;
         // Particles start one screen height above the camera plus a random offset, and span twice
         // the screen width, so they fall into view.
         Particle3 p = new Particle3(10 * (BaseScreen.cameraX - MainCanvas.centerX + Util.random(MainCanvas.screenWidth << 1)), 10 * (BaseScreen.cameraY - (MainCanvas.screenHeight << 1) + Util.random(MainCanvas.screenHeight << 1)));
         if(kind == 2 || this.kind == 3) {
            p.level = Util.random(3);
         } else {
            p.level = Util.random(4);
         }
         // Frame counts step by 4 so that frame / (frameCount / 4) in render always picks one of
         // four 10-pixel rows.
         p.frameCount = 16 + (Util.random(3) << 2);
         p.drift = Util.randomBetween(-1, 1);
         p.frame = Util.random(p.frameCount);
         p.phase = (byte)Util.random(20);
         this.items.add(p);
      }
   }

   
   public final void render(ScaledGraphics g) {
      MainCanvas.resetClip(g);
      g.translate(-BaseScreen.cameraX, -BaseScreen.cameraY);
      Image img;
      Particle3 p0;
      int i;
      switch(kind) {
         case 0:
            g.setColor(-2236963);
            for(i = 0; i < this.count; ++i) {
               p0 = (Particle3)this.items.get(i);
               if(p0.x / 10 > BaseScreen.cameraX && p0.x / 10 < BaseScreen.cameraX + MainCanvas.screenWidth && p0.y / 10 > BaseScreen.cameraY) {
                  g.fillRect(p0.x / 10, p0.y / 10, 1, p0.level + 2);
               }
            }
            break;
         case 1:
            img = EffectLibrary.getImage(this.imageId);
            if(img != null) {
               for(i = 0; i < this.count; ++i) {
                  p0 = (Particle3)this.items.get(i);
                  if(p0.x / 10 > BaseScreen.cameraX && p0.x / 10 < BaseScreen.cameraX + MainCanvas.screenWidth && p0.y / 10 > BaseScreen.cameraY) {
                     // Example: frameCount 16 and frame 9 give row 9 / 4 = 2, so the source region
                     // starts at y 20.
                     g.drawRegion(img, 0, (p0.frame / (p0.frameCount / 4)) * 10, 16, 10, 0, p0.x / 10, p0.y / 10, 3);
                  }
               }
            }
            break;
         case 2:
            img = EffectLibrary.getImage(this.imageId);
            if(img != null) {
               for(i = 0; i < this.count; ++i) {
                  p0 = (Particle3)this.items.get(i);
                  if(p0.x / 10 > BaseScreen.cameraX && p0.x / 10 < BaseScreen.cameraX + MainCanvas.screenWidth && p0.y / 10 > BaseScreen.cameraY) {
                     g.drawRegion(img, 0, 7 * p0.phase, 7, 7, 0, p0.x / 10, p0.y / 10, 3);
                  }
               }
            }
            break;
         case 3:
            img = EffectLibrary.getImage(this.imageId);
            i = 0;
            if(img != null) {
               for(int j = 0; j < this.count; ++j) {
                  p0 = (Particle3)this.items.get(j);
                  if(p0.x / 10 > BaseScreen.cameraX && p0.x / 10 < BaseScreen.cameraX + MainCanvas.screenWidth && p0.y / 10 > BaseScreen.cameraY) {
                     // frame row: fixed by level, or animated by phase for the highest levels
                     i = 2 - p0.level + 1;
                     if(i < 2) {
                        i = p0.phase / 10;
                     }
                     g.drawRegion(img, 0, i * 10, 10, 10, 0, p0.x / 10, p0.y / 10, 3);
                     ++p0.phase;
                     if(p0.phase >= 20) {
                        p0.phase = 0;
                     }
                  }
               }
            }
      }
   }

   
   /**
    * Call once per frame to vary the shared wind. Every sixth frame, a roll of 0 starts a gust,
    * but only while speed is at rest, and it sets a cooldown. Once the cooldown reaches zero,
    * speed drops by one on every fourth frame until it is back to 5. After clears sets speed to 0,
    * no gust can start until cinitclone runs again.
    */
   public static void tick() {
      int i = 1;
      if(MainCanvas.frameCounter3 % 6 == 3) {
         i = Util.random(15);
      }
      if(i == 0 && speed == 5) {
         speed = 5 + Util.random(20);
         cooldown = 50 + Util.random(100);
      }
      if(cooldown > 0) {
         --cooldown;
      }
      if(cooldown == 0 && speed > 5 && MainCanvas.frameCounter3 % 4 == 2) {
         --speed;
      }
   }

   
   public final void update() {
      Particle3 p0;
      int i;
      // Expiry only marks the wave; particles leave one at a time as they pass out of bounds.
      if(this.lifeSeconds > 0 && ResourceUtil.currentTimeMillis() / 1000L - (long)this.startSeconds > (long)this.lifeSeconds) {
         this.expired = true;
      }
      switch(this.kind) {
         case 0:
            for(i = 0; i < this.count; ++i) {
               p0 = (Particle3)this.items.get(i);
               // Deeper levels fall faster: level 0 moves 9 + 15 = 24 tenths per frame, and level
               // 3 moves 0 + 60 = 60.
               p0.y += 3 * (3 - p0.level) + 15 * (p0.level + 1);
               ++p0.frames;
               // The shift binds after the addition, so this is (4 - level) * 2, which is 8 tenths
               // at level 0, before the wind is added.
               p0.x += (3 - p0.level + 1 << 1) + speed * spacing;
               // The bottom limit shrinks by 50 pixels for each level below 4, so shallower
               // particles are recycled higher up; level 0 turns over 200 pixels earlier than
               // level 4 would.
               if(p0.y / 10 < BaseScreen.cameraY - MainCanvas.centerX || p0.y / 10 > BaseScreen.cameraY + MainCanvas.screenHeight + MainCanvas.centerY - (4 - p0.level) * 50 || p0.x / 10 < BaseScreen.cameraX - MainCanvas.centerX || p0.x / 10 > BaseScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
                  this.recycle(p0);
               }
            }
            break;
         case 1:
            for(i = 0; i < this.count; ++i) {
               p0 = (Particle3)this.items.get(i);
               p0.y += 10;
               p0.x += 10 * p0.drift + speed * spacing;
               ++p0.frame;
               if(p0.frame >= p0.frameCount) {
                  p0.frame = 0;
               }
               if(p0.y / 10 < BaseScreen.cameraY - MainCanvas.centerX || p0.y / 10 > BaseScreen.cameraY + MainCanvas.screenHeight + MainCanvas.centerY - (4 - p0.level) * 50 || p0.x / 10 < BaseScreen.cameraX - MainCanvas.centerX || p0.x / 10 > BaseScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
                  this.recycle(p0);
               }
            }
            break;
         case 2:
            for(i = 0; i < this.count; ++i) {
               p0 = (Particle3)this.items.get(i);
               p0.y += 3 * (p0.level + 4);
               p0.x += (p0.level + 1 << 1) + speed * spacing;
               if(p0.y / 10 < BaseScreen.cameraY - MainCanvas.centerX || p0.y / 10 > BaseScreen.cameraY + MainCanvas.screenHeight + MainCanvas.centerY - (4 - p0.level) * 50 || p0.x / 10 < BaseScreen.cameraX - MainCanvas.centerX || p0.x / 10 > BaseScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
                  this.recycle(p0);
               }
            }
            break;
         case 3:
            for(i = 0; i < this.count; ++i) {
               p0 = (Particle3)this.items.get(i);
               p0.y += 5 * (p0.level + 2);
               p0.x += (p0.level + 1 << 1) + speed * spacing;
               if(p0.y / 10 < BaseScreen.cameraY - MainCanvas.centerX || p0.y / 10 > BaseScreen.cameraY + MainCanvas.screenHeight + MainCanvas.centerY - (4 - p0.level) * 50 || p0.x / 10 < BaseScreen.cameraX - MainCanvas.centerX || p0.x / 10 > BaseScreen.cameraX + MainCanvas.screenWidth + MainCanvas.centerX) {
                  this.recycle(p0);
               }
            }
      }
   }

   
   /**
    * While the wave is alive, a particle leaving the view is moved to a new random position around
    * the camera and given a new level, so the particle count stays the same.
    */
   private void recycle(Particle3 p3) {
      if(this.expired) {
         this.items.remove(p3);
         // Keeps count in step so that the loops in render and update stay within the shrunken
         // list.
         this.count = this.items.size();
         if(this.items.size() == 0) {
            GameScreen.dataList.remove(this);
         }
      } else {
         p3.y = 10 * (BaseScreen.cameraY - MainCanvas.centerY + Util.random(MainCanvas.screenHeight << 1));
         p3.x = 10 * (BaseScreen.cameraX - MainCanvas.centerX + Util.random(MainCanvas.screenWidth << 1));
         if(this.kind == 2 || this.kind == 3) {
            p3.level = Util.random(3);
         } else {
            p3.level = Util.random(4);
         }
      }

   }

   
   /**
    * Resets the shared wind to zero, which affects every wave.
    */
   public static void clears() {
      int i = 0;
      speed = i;
      cooldown = i;
      spacing = i;
   }

   
} // end of class: ProjectileWave
