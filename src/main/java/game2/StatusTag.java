/*
 * Holds a label and a numeric state. Boolean helpers test the state against the fixed values 0, 1,
 * 2, 3, 5 and 7. flags starts at 0 and no method here changes it.
 */
package game2;

public final class StatusTag {
   public short state;
   public short flags;
   public String label;

   /**
    * The id argument is not stored. The defaults set first are immediately replaced by text and
    * state.
    */
   public StatusTag(int id, String text, byte state) {
      this.state = 0;
      this.flags = 0;
      this.label = "";
      this.label = text;
      this.state = state;
   }

   public final boolean isState0() {
      if (this.state == 0) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean isState1() {
      if (this.state == 1) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean isState2() {
      if (this.state == 2) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean isState3() {
      if (this.state == 3) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean isState5() {
      if (this.state == 5) {
         return true;
      } else {
         return false;
      }
   }

   public final boolean isState7() {
      if (this.state == 7) {
         return true;
      } else {
         return false;
      }
   }
}
