/*
 * Holds one item's stats and builds its display labels. getLabels walks the item's recipes and
 * looks up each recipe's StateFlag in Registry.entries. It then passes flag.label, "#" and each
 * amount for the given tier to MathUtil.fill, formatting the amount as raw digits, through
 * formatInt, or through formatPercent according to the flag's state. Each recipe's text blocks are
 * wrapped by Layout and appended to one list. The getters fall back to defaults when an array is
 * missing or the index is too large.
 */
package game6;

public final class ItemDef
{
   public int level;
   public int price;
   public int maxHp;
   public byte[] icons;
   public short minLevel;
   public short maxLevel;
   public short[] speeds;
   public short[] ranges;
   public short[] durations;
   public int[] frameIds;
   public int[] values;
   public ItemList recipes = new ItemList();
   public String name = "";
   public String description;
   public static byte typeNormal;
   public static byte typeRare;
   public static byte typeHidden;

   public final ItemList getLabels(int tier)
   {
      ItemList labels = new ItemList();
      for(int i = 0; i < this.recipes.size(); ++i)
      {
         Recipe recipe;
         StateFlag flag;
         // texts has one slot per amount row; amounts is read as [row][tier], so tier must be
         // valid in every row used.
         String[] texts = new String[(recipe = (Recipe)this.recipes.get(i)).amounts.length];
         ItemList blocks = new ItemList();
         // Flags that are none of idle, active, waiting or failed put both amounts into one line.
         if(!(flag = (StateFlag)Registry.entries.get(recipe.flagIndex)).isIdle() && !flag.isActive() && !flag.isWaiting() && !flag.isFailed())
         {
            // Closed flags format both amounts with formatInt.
            if(flag.isClosed())
            {
               texts[0] = MathUtil.fill(flag.label, "#", MathUtil.formatInt(recipe.amounts[0][tier]));
               texts[0] = MathUtil.fill(texts[0], "#", MathUtil.formatInt(recipe.amounts[1][tier]));
               blocks.add(new TextBlock2(new String[] {texts[0]}, flag.priority));
            }
            else
            {
               String second = "" + recipe.amounts[1][tier];
               if(flag.isDone())
               {
                  second = MathUtil.formatPercent(recipe.amounts[1][tier]);
               }

               // Done flags format the first amount with formatInt and the second with
               // formatPercent; other flags use plain digits for both.
               texts[0] = MathUtil.fill(flag.label, "#", flag.isDone() ? MathUtil.formatInt(recipe.amounts[0][tier]) : "" + recipe.amounts[0][tier]);
               texts[0] = MathUtil.fill(texts[0], "#", second);
               blocks.add(new TextBlock2(new String[] {texts[0]}, flag.priority));
            }
         }
         else
         {
            if(flag.isFailed())
            {
               // Failed flags keep only texts[0], and at 633 both amounts are filled into that
               // single line.
               texts = new String[1];
            }

            // The first amount is a percent for waiting flags, formatInt for active or done flags,
            // and plain digits otherwise.
            String first = "" + recipe.amounts[0][tier];
            if(flag.isWaiting())
            {
               first = MathUtil.formatPercent(recipe.amounts[0][tier]);
            }
            else if(flag.isActive() || flag.isDone())
            {
               first = MathUtil.formatInt(recipe.amounts[0][tier]);
            }

            texts[0] = MathUtil.fill(flag.label, "#", first);
            // For the second amount, formatInt for active flags is overridden by formatPercent
            // whenever the flag is done, waiting or in state 4, because that check comes later.
            if(recipe.amounts.length > 1)
            {
               String second = "" + recipe.amounts[1][tier];
               if(flag.isActive())
               {
                  second = MathUtil.formatInt(recipe.amounts[1][tier]);
               }

               if(!flag.isDone())
               {
                  if(flag.state == 4 || flag.isWaiting())
                  {
                     second = MathUtil.formatPercent(recipe.amounts[1][tier]);
                  }
               }
               else
               {
                  second = MathUtil.formatPercent(recipe.amounts[1][tier]);
               }

               if(flag.isFailed())
               {
                  texts[0] = MathUtil.fill(texts[0], "#", "" + second);
                  blocks.add(new TextBlock2(new String[] {texts[0]}, flag.priority));
               }
               else
               {
                  blocks.add(new TextBlock2(new String[] {texts[0]}, flag.priority));
                  // Other flags show the second amount as its own block built from the label plus
                  // Strings.separator; texts has at least two slots here because amounts has more
                  // than one row.
                  texts[1] = MathUtil.fill(flag.label + " " + Strings.separator, "#", second);
                  blocks.add(new TextBlock2(new String[] {texts[1]}, flag.priority));
               }
            }
            else
            {
               blocks.add(new TextBlock2(new String[] {texts[0]}, flag.priority));
            }
         }

         ItemList wrapped = Layout.wrap(blocks);

         for(int j = 0; j < wrapped.size(); ++j)
         {
            labels.add(wrapped.get(j));
         }
      }

      return labels;
   }

   public final int getValue(int id)
   {
      // Any id outside the array, negative or too large, reads as 500.
      return id < 0 ? 500 : (id >= this.values.length ? 500 : this.values[id]);
   }

   public final int getRange(int id)
   {
      if(this.ranges == null)
      {
         return 1;
      }
      else
      {
         // Ids past the end read the last range; negative ids are not checked.
         return id >= this.ranges.length ? this.ranges[this.ranges.length - 1] : this.ranges[id];
      }
   }

   public final short getDuration(int itemId)
   {
      if(this.durations == null)
      {
         return 1;
      }
      else
      {
         // The durations array is 1-based: itemId 1 reads durations[0], and ids past the end give
         // 1.
         return itemId - 1 >= this.durations.length ? 1 : this.durations[itemId - 1];
      }
   }

   public final boolean isActive()
   {
      return this.level == 1;
   }

   static
   {
      Static.regClass(4);
      cinitclone();
   }

   public static void cinitclone()
{
      typeNormal = 0;
      typeRare = 1;
      typeHidden = 2;
   }

/**
 * clears sets all three type codes to 0, whereas cinitclone sets them to 0, 1 and 2.
 */
public static void clears() {

      typeNormal = 0;
      typeRare = 0;
      typeHidden = 0;
   }

    public ItemDef() {

    }
}
