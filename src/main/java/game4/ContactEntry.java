/*
 * Public-field data record with no behavior; kind and flags start at zero.
 */
package game4;

public final class ContactEntry {
    public int sequence;
    public int slot;
    public String label;
    public String detail;
    public byte kind = 0;
    public short flags = 0;
}
