/*
 * Holds a kind code, a count and a label; each predicate tests kind against one fixed code: 0, 1,
 * 2, 3, 5 or 7. Codes 4, 6 and others match none of them. The constructor's int argument is
 * ignored, and count starts at 0.
 */
package game9;

public final class Status
{

    public Status(int i, String s, byte statusKind)
    {
        kind = 0;
        count = 0;
        label = "";
        label = s;
        kind = statusKind;
    }

    public final boolean isIdle()
    {
        if(kind == 0)
            return true;
        else
            return false;
    }

    public final boolean isReady()
    {
        if(kind == 1)
            return true;
        else
            return false;
    }

    public final boolean isBusy()
    {
        if(kind == 2)
            return true;
        else
            return false;
    }

    public final boolean isDone()
    {
        if(kind == 3)
            return true;
        else
            return false;
    }

    public final boolean isFailed()
    {
        if(kind == 5)
            return true;
        else
            return false;
    }

    public final boolean isClosed()
    {
        if(kind == 7)
            return true;
        else
            return false;
    }

    public short kind;
    public short count;
    public String label;
}
