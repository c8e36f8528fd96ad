/*
 * An Actor subclass that steps its own animation through a table of frame indices looked up by
 * action number, and spawns hit visuals on its targets. drawStateOverlay reads the targets and
 * damages lists kept by the superclass and pairs them by index. advanceAnimation moves a
 * row/column cursor through the table. When the table runs out it restarts it, resets animStep and
 * tells animListener the animation has ended.
 */
package game8;

import game.code.main2.MainCanvas;

public final class AnimatedEntity extends Actor {
   public AnimatedEntity() {
   }

   public AnimatedEntity(int templateId) {
      super(templateId);
   }

   public final void onStart() {
      super.onStart();
   }

   public final void drawStateOverlay() {
      super.drawStateOverlay();
      int i;
      GameObject target;
      // Each branch acts only when row and column are both 0, the first cell of the animation
      // table, so the effect is spawned once per cycle rather than on every frame.
      if (this.getAction() == 17) {
         if (super.row == 0 && super.column == 0) {
            for(i = 0; i < super.targets.size(); ++i) {
               if ((target = (GameObject)super.targets.get(i)) != null) {
                  // Action 17 puts a sprite 35 pixels above each target and floats a "-damage"
                  // message from the same spot.
                  ActorList.addFrontSprite(target.x, target.y - 35, 54);
                  MainCanvas.gameScreen.addMessage("-" + super.damages[i], 2, target.x, target.y - 35, -1, -2);
               }
            }
         }
      } else if (this.getAction() == 18) {
         if (super.row == 0 && super.column == 0) {
            for(i = 0; i < super.targets.size(); ++i) {
               if ((target = (GameObject)super.targets.get(i)) != null) {
                  ShotEffect shotEffect;
                  // Action 18 gives each target a ShotEffect carrying its damage and this actor's
                  // x.
                  ActorList.addFront(shotEffect = new ShotEffect(target, super.damages[i], super.x));
               }
            }
         }
      } else if (this.getAction() == 19) {
         if (super.row == 0 && super.column == 0) {
            for(i = 0; i < super.targets.size(); ++i) {
               if ((target = (GameObject)super.targets.get(i)) != null) {
                  GameScreen.addEffect(19, this, target, super.x, super.y, super.damages[i], 120);
               }
            }
         }
      }
   }

   public final void advanceAnimation() {
      byte[][] animFrames;
      short action;
      Object obj;
      // The action number is turned into its decimal string to key the animation table. With no
      // entry, the else branch just resets animStep to 0.
      if ((obj = GameScreen.bagB2.get(new StringBuffer(String.valueOf(action = this.getAction())).toString())) != null) {
         AnimationData data = (AnimationData)obj;
         animFrames = data.frames;
         // Direction 1 reads altFrames; every other direction reads frames.
         if (super.direction == 1) {
            animFrames = data.altFrames;
         }

         // The cell at [row][column] becomes the shown frame, then column advances. For example, a
         // row of length 3 shows columns 0, 1 and 2, then wraps to column 0 of the next row.
         byte[] currentRow = animFrames[super.row];
         super.frame = currentRow[super.column];
         ++super.column;
         if (super.column > currentRow.length - 1) {
            ++super.row;
            super.column = 0;
            if (super.row > animFrames.length - 1) {
               // action 9 holds on its last row instead of looping
               if (action == 9) {
                  super.row = animFrames.length - 1;
                  super.frame = currentRow[super.column];
                  return;
               }

               // Every action other than 9 restarts from row 0 with frame 0, and clears animStep
               // before notifying the listener.
               super.row = 0;
               super.frame = 0;
               super.animStep = 0;
               if (super.animListener != null) {
                  super.animListener.onAnimationEnd();

                  return;
               }
            }
         }
      } else {
         super.animStep = 0;
      }
   }
   public final void handleEvent(int action) {
      super.handleEvent(action);

   }
}
