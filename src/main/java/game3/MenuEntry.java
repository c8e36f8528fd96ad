/*
 * Plain holder for a menu line's text and an enabled flag.
 */
package game3;

public final class MenuEntry {

    public boolean enabled;
    public String text;
}
