/*
 * Plain mutable holder for one chat record: group, slot, title, body, kind and flags.
 */
package game2;

public final class ChatEntry {
   public int groupId;
   public int slot;
   public String title;
   public String body;      
   public byte   kind=        0;
   public short    flags=       0;

}
