package game7;

/**
 * Plain holder for one entry of the task lists (Debug.taskLists) the quest message fills: two
 * numbers, two text lines, a flag and a code. The game screen's task ticker shows the description
 * of the first entry with status 1, 2 or 4.
 */
public final class Task {
   public int price;
   public int status;
   /**
    * Holds the status the task ticker checks for 1, 2 or 4.
    */
   public String name;
   public String description;
   /**
    * Type and id start at 0 until the quest message sets them.
    */
   public byte type = 0;
   public short id = 0;
}
