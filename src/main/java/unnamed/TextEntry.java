/*
 * Plain holder pairing a text string with a selected flag.
 */
package unnamed;

public final class TextEntry {

    public String text;
    public boolean selected;
}
