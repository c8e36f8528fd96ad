/*
 * Holds animation timing tables and a list of item entries, and turns those entries into coloured
 * text blocks for a given level. buildList reads each entry's label from Registry.entries and
 * formats the entry's values at that level as plain, decimal or percent strings, according to the
 * label's flags. It puts those strings into the label's template and passes each entry's blocks
 * through ListFilter before collecting them. The timing getters return fixed defaults when their
 * tables are missing or too short.
 */
package game10;

public final class ItemInfo
{
  public String text = "";
  public int state;
  public int frameCount;
  public short[] widths;
  public int frameSize;
  public short version;
  public byte[] rawData;
  public short[] frameDelays;
  public short[] frameOffsets;
  public int[] offsets;
  public int[] delays;
  public short flags;
  public static byte TYPE_SINGLE;
  public static byte TYPE_MULTI;
  public static byte TYPE_GROUP;
  public ObjectList items = new ObjectList();
  public String name;
  
  static
  {
    Static.regClass(4);
    cinitclone();
  }
  
  public final ObjectList buildList(int level)
  {
    ObjectList result = new ObjectList();
    for (int i = 0; i < this.items.size(); i++)
    {
      ItemEntry entry = (ItemEntry)this.items.get(i);
      String[] lines = new String[entry.values.length];
      ObjectList blocks = new ObjectList();
      StateLabel label;
      // Labels with none of the split, decimal, percent or combined flags put both values into one
      // line. values is indexed first by value row, then by level.
      if (!(label = (StateLabel)Registry.entries.get(entry.labelIndex)).isSplit() && !label.isDecimal() && !label.isPercent() && !label.isCombined())
      {
        if (label.isDecimalPair())
        {
          // A decimal-pair label fills both placeholders into one line and adds it as one block.
          lines[0] = Trig.replace(label.template, "#", Trig.toDecimalString(entry.values[0][level]));
          lines[0] = Trig.replace(lines[0], "#", Trig.toDecimalString(entry.values[1][level]));
          blocks.add(new TextBlock(new String[] { lines[0] }, label.color));
        }
        else
        {
          String second = new StringBuffer(String.valueOf(entry.values[1][level])).toString();
          if (label.isDecimalPercent()) {
            second = Trig.toPercentString(entry.values[1][level]);
          }
          // Decimal-percent labels show the first value as a decimal and the second as a percent;
          // other labels show both as plain numbers.
          lines[0] = Trig.replace(label.template, "#", label.isDecimalPercent() ? Trig.toDecimalString(entry.values[0][level]) : new StringBuffer(String.valueOf(entry.values[0][level])).toString());
          lines[0] = Trig.replace(lines[0], "#", second);
          blocks.add(new TextBlock(new String[] { lines[0] }, label.color));
        }
      }
      else
      {
        // A combined label needs only one line, so the array shrinks to one slot.
        if (label.isCombined()) {
          lines = new String[1];
        }
        String first = new StringBuffer(String.valueOf(entry.values[0][level])).toString();
        // For the first value, the percent format wins over both decimal formats.
        if (label.isPercent()) {
          first = Trig.toPercentString(entry.values[0][level]);
        } else if ((label.isDecimal()) || (label.isDecimalPercent())) {
          first = Trig.toDecimalString(entry.values[0][level]);
        }
        lines[0] = Trig.replace(label.template, "#", first);
        if (entry.values.length > 1)
        {
          String second = new StringBuffer(String.valueOf(entry.values[1][level])).toString();
          if (label.isDecimal()) {
            second = Trig.toDecimalString(entry.values[1][level]);
          }
          // The second value becomes a percent for decimal-percent labels, and also for type 4 or
          // percent labels, replacing any decimal format.
          if (!label.isDecimalPercent())
          {
            if ((label.type == 4) || (label.isPercent())) {
              second = Trig.toPercentString(entry.values[1][level]);
            }
          }
          else
          {
            second = Trig.toPercentString(entry.values[1][level]);
          }
          // Combined labels put both values into one block. Other labels give the first value its
          // own block, plus a second block built from the template followed by
          // AnimTable.suffixLabel. lines has one slot per value row, so lines[1] exists here.
          if (label.isCombined())
          {
            lines[0] = Trig.replace(lines[0], "#", new StringBuffer(String.valueOf(second)).toString());
            blocks.add(new TextBlock(new String[] { lines[0] }, label.color));
          }
          else
          {
            blocks.add(new TextBlock(new String[] { lines[0] }, label.color));
            lines[1] = Trig.replace(new StringBuffer(String.valueOf(label.template)).append(" ").append(AnimTable.suffixLabel).toString(), "#", second);
            blocks.add(new TextBlock(new String[] { lines[1] }, label.color));
          }
        }
        else
        {
          blocks.add(new TextBlock(new String[] { lines[0] }, label.color));
        }
      }
      // Filtering runs per entry, so result keeps the entries in list order.
      ObjectList filtered = ListFilter.filter(blocks);
      for (int k = 0; k < filtered.size(); k++) {
        result.add(filtered.get(k));
      }
    }
    return result;
  }
  
  public final int getDelay(int index)
  {
    // Any index outside the delays table returns 500.
    if (index < 0) {
      return 500;
    }
    if (index >= this.delays.length) {
      return 500;
    }
    return this.delays[index];
  }
  
  public final int getFrameDelay(int index)
  {
    // With no table the delay is 1, and indices past the end reuse the last delay.
    if (this.frameDelays == null) {
      return 1;
    }
    if (index >= this.frameDelays.length) {
      return this.frameDelays[(this.frameDelays.length - 1)];
    }
    return this.frameDelays[index];
  }
  
  /**
   * Indices are 1-based, so index 1 reads frameOffsets[0]. With no table, or past the end, the
   * result is 1.
   */
  public final short getFrameOffset(int index)
  {
    if (this.frameOffsets == null) {
      return 1;
    }
    if (index - 1 >= this.frameOffsets.length) {
      return 1;
    }
    return this.frameOffsets[(index - 1)];
  }
  
  public final boolean isActive()
  {
    if (this.state == 1) {
      return true;
    }
    return false;
  }
  
  public static void clears()
  {
    TYPE_SINGLE = 0;
    TYPE_MULTI = 0;
    TYPE_GROUP = 0;
  }
  
  /**
   * Sets the three type constants to 0, 1 and 2; clears sets all three back to 0.
   */
  public static void cinitclone()
  {
    TYPE_SINGLE = 0;
    TYPE_MULTI = 1;
    TYPE_GROUP = 2;
  }
}
