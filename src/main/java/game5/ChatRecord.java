/*
 * Plain holder for one chat entry; the constructor zeroes kind and flags.
 */
package game5;

public final class ChatRecord {
  public byte kind;
  public int sortOrder;
  public int sortKey;
  public String label;
  public String tooltip;
  public short flags;
  
  public ChatRecord() {
    kind = 0;
    flags = 0;
  }
}
