/*
 * Captures Resources.now() at construction as the object's start time.
 */
package game9;

public final class Timestamp {
   public long startTime = game9.Resources.now();
}
