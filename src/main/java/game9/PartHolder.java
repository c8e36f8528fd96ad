/*
 * Holds one public array of ActorRecord parts and has no behavior.
 */
package game9;

public final class PartHolder {

    public ActorRecord[] parts;
}
