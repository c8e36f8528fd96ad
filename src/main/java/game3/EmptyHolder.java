/*
 * Declares an empty class with no members.
 */
package game3;

public class EmptyHolder {}
