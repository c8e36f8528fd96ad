/*
 * Plain holder pairing a line of text with a selected flag.
 */
package game2;

public final class OptionItem {
    public boolean selected;
    public String text;
}
