/*
 * Holds a count, a template value and an item code, and answers questions about the StateLabel
 * that Registry.entries maps the code to. Every accessor repeats that lookup, and getLabels fills
 * the label's text template with the two numbers.
 */
package game10;

public final class ItemRef {
   public int templateId;
   public int count;
   public short itemCode;

   /**
    * Returns the label's count; the flag argument is ignored.
    */
   public final short getPower(boolean flag) {
      StateLabel label;
      return (label = (StateLabel)Registry.entries.lookup(this.itemCode)).count;
   }

   public final String getName() {
      String name;
      name = ((StateLabel)Registry.entries.lookup(this.itemCode)).text;
      return name;
   }

   public final boolean isTypeOne() {
      StateLabel label;
      return (label = (StateLabel)Registry.entries.lookup(this.itemCode)).state == 1;
   }

   public final boolean isTypeTwo() {
      StateLabel label;
      return (label = (StateLabel)Registry.entries.lookup(this.itemCode)).state == 2;
   }

   public final boolean isTypeThree() {
      StateLabel label;
      return (label = (StateLabel)Registry.entries.lookup(this.itemCode)).state == 3;
   }

   public final boolean isTypeFive() {
      StateLabel label;
      return (label = (StateLabel)Registry.entries.lookup(this.itemCode)).state == 5;
   }

   /**
    * Gives one value, or two when count is positive; both copies are the same label count.
    */
   public final short[] getValues() {
      short[] values = new short[1];
      if(this.count > 0) {
         values = new short[2];
      }

      for(int i = 0; i < values.length; ++i) {
         values[i] = this.getPower(true);
      }

      return values;
   }

   /**
    * Fills the label text's # placeholder with templateId and then, where used, count. For idle,
    * active, waiting or failed labels, templateId is formatted as a value when active or done, as
    * a percent when waiting, and as a plain number otherwise. A positive count adds a second line
    * with the level suffix, except for failed labels, which put the count into their single line.
    */
   public final String[] getLabels() {
      String[] labels = new String[1];
      if(this.count > 0) {
         labels = new String[2];
      }

      StateLabel label;
      if((label = (StateLabel)Registry.entries.lookup(this.itemCode)).isIdle() || label.isActive() || label.isWaiting() || label.isFailed()) {
         if(label.isFailed()) {
            labels = new String[1];
         }

         String value = label.isActive() || label.isDone()?Trig.formatValue(this.templateId):(label.isWaiting()?Trig.formatPercent(this.templateId):(new StringBuffer()).append(this.templateId).toString());
         labels[0] = Trig.replace(label.text, "#", value);
         if(this.count > 0) {
            String countText = (new StringBuffer()).append(this.count).toString();
            if(label.isActive()) {
               countText = Trig.formatValue(this.count);
            }

            if(label.isFailed()) {
               labels[0] = Trig.replace(labels[0], "#", (new StringBuffer()).append(countText).toString());
            } else {
               labels[1] = Trig.replace((new StringBuffer()).append(label.text).append(" ").append(AnimTable.levelSuffix).toString(), "#", countText);
            }
         }
      } else if(label.isClosed()) {
         // Closed labels format both numbers as values; any other state formats templateId as a
         // value only when done, and count always as a plain number.
         labels = new String[1];
         labels[0] = Trig.replace(label.text, "#", Trig.formatValue(this.templateId));
         labels[0] = Trig.replace(labels[0], "#", Trig.formatValue(this.count));
      } else {
         labels = new String[1];
         labels[0] = Trig.replace(label.text, "#", label.isDone()?Trig.formatValue(this.templateId):(new StringBuffer()).append(this.templateId).toString());
         labels[0] = Trig.replace(labels[0], "#", (new StringBuffer()).append(this.count).toString());
      }

      return labels;
   }
}
