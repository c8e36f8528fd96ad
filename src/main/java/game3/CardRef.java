/*
 * Reads a card's per-type data from the shared Registry.cache, keyed by typeIndex, and turns it
 * into a power value, a name, type checks and display strings built from the card's level and
 * bonus. Each accessor repeats the lookup, so the card stores none of that data itself.
 */
package game3;

public final class CardRef {

   public short typeIndex;
   public int level;
   public int bonus;


   /**
    * The flag is not read; the result is always the cached entry's variant.
    */
   public final short getPower(boolean flag) {
      CellState state;
      return (state = (CellState)Registry.cache.get(this.typeIndex)).variant;
   }

   public final String getName() {
      String label;
      return label = ((CellState)Registry.cache.get(this.typeIndex)).label;
   }

   public final boolean isTypeOne() {
      CellState state;
      return (state = (CellState)Registry.cache.get(this.typeIndex)).type == 1;
   }

   public final boolean isTypeTwo() {
      CellState state;
      return (state = (CellState)Registry.cache.get(this.typeIndex)).type == 2;
   }

   public final boolean isTypeThree() {
      CellState state;
      return (state = (CellState)Registry.cache.get(this.typeIndex)).type == 3;
   }

   public final boolean isTypeFive() {
      CellState state;
      return (state = (CellState)Registry.cache.get(this.typeIndex)).type == 5;
   }

   public final short[] getPowers() {
      short[] powers;
      // One slot, or two when bonus is positive; e.g. bonus 3 gives two entries, both holding
      // getPower's value.
      if((powers = new short[1]).length > 0 && this.bonus > 0) {
         powers = new short[2];
      }

      for(int i = 0; i < powers.length; ++i) {
         powers[i] = this.getPower(true);
      }

      return powers;
   }

   public final String[] getDescriptions() {
      String[] descriptions;
      // Two slots when bonus is positive, so descriptions[1] exists for the second bonus line
      // written at the end.
      if((descriptions = new String[1]).length > 0 && this.bonus > 0) {
         descriptions = new String[2];
      }

      CellState state = (CellState)Registry.cache.get(this.typeIndex);
      // States other than idle, ready, busy and failed yield one string with both level and bonus
      // filled into the label.
      if(!state.isIdle() && !state.isReady() && !state.isBusy() && !state.isFailed()) {
         descriptions = new String[1];
         // Closed formats both numbers with formatValue; otherwise only a done state formats the
         // level, and the bonus stays plain digits.
         if(state.isClosed()) {
            descriptions[0] = Trig.fill(state.label, "#", Trig.formatValue(this.level));
            descriptions[0] = Trig.fill(descriptions[0], "#", Trig.formatValue(this.bonus));
         } else {
            descriptions[0] = Trig.fill(state.label, "#", state.isDone()?Trig.formatValue(this.level):(new StringBuffer(String.valueOf(this.level))).toString());
            descriptions[0] = Trig.fill(descriptions[0], "#", (new StringBuffer(String.valueOf(this.bonus))).toString());
         }
      } else {
         // Failed keeps one slot, so its bonus goes into the same string instead of a second one.
         if(state.isFailed()) {
            descriptions = new String[1];
         }

         // Ready or done use formatValue, busy uses formatPercent, other states plain digits; e.g.
         // level 5 while busy goes through formatPercent(5).
         String levelText = !state.isReady() && !state.isDone()?(state.isBusy()?Trig.formatPercent(this.level):(new StringBuffer(String.valueOf(this.level))).toString()):Trig.formatValue(this.level);
         descriptions[0] = Trig.fill(state.label, "#", levelText);
         if(this.bonus > 0) {
            String bonusText = (new StringBuffer(String.valueOf(this.bonus))).toString();
            if(state.isReady()) {
               bonusText = Trig.formatValue(this.bonus);
            }

            if(state.isFailed()) {
               descriptions[0] = Trig.fill(descriptions[0], "#", (new StringBuffer(String.valueOf(bonusText))).toString());
            } else {
               descriptions[1] = Trig.fill((new StringBuffer(String.valueOf(state.label))).append(" ").append(Strings.suffix).toString(), "#", bonusText);
            }
         }
      }

      return descriptions;
   }
}
