/*
 * Holds a labelled state code and a priority; each is-method tests state against one exact value
 * (0, 1, 2, 3, 5 or 7), so a code such as 4 or 6 makes every one of them return false.
 */
package game6;

public final class StateFlag
{
    public short state;
    public short priority;
    public String label;

    /**
     * The first argument is not read, priority starts at 0, and the byte state is widened to
     * short.
     */
    public StateFlag(int unused, String label, byte state)
    {
        this.state = 0;
        this.priority = 0;
        this.label = "";
        this.label = label;
        this.state = state;
    }

    public final boolean isIdle()
    {
        if (state == 0)
            return true;

        return false;
    }

    public final boolean isActive()
    {
        if (state == 1)
            return true;

        return false;
    }

    public final boolean isWaiting()
    {
        if (state == 2)
            return true;

        return false;
    }

    public final boolean isDone()
    {
        if (state == 3)
            return true;

        return false;
    }

    public final boolean isFailed()
    {
        if (state == 5)
            return true;

        return false;
    }

    public final boolean isClosed()
    {
        if (state == 7)
            return true;

        return false;
    }
}
