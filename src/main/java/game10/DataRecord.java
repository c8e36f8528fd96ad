/*
 * Data holder: a count and its maximum, category, rank, title, description.
 */
package game10;

public final class DataRecord
{
      public int count;
      public int maxCount;
      public byte category = 0;
      public short rank = 0;
      public String title;
      public String description;
}
