/*
 * Plain holder pairing a title with lines of text; it has no behaviour.
 */
package game4;

public final class OptionData {
    public String title;
    public String[] lines;
}
