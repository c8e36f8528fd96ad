/*
 * Captures the current time in milliseconds from ResourceUtil when constructed.
 */
package game8;

public final class ElapsedTimer {

   public long startTime = ResourceUtil.currentTimeMillis();

}
