/*
 * Holds a text label together with a selected flag.
 */
package game10;

public final class TextFlag {
    public String label;
    public boolean selected;
}
