/*
 * Holds a text label together with a selected flag.
 */
package game4;

public final class NamedFlag {
    public String text;
    public boolean selected;
}
