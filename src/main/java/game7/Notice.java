/*
 * Holds a title and its lines, both null until assigned.
 */
package game7;

public final class Notice {
	public String title;
	public String[] lines;
}
