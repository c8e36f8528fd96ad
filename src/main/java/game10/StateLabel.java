/*
 * Text label carrying a numeric state code, with one test each for codes 0, 1, 2, 3, 5 and 7.
 */
package game10;

public final class StateLabel
{
    public short state;
    public short count;
    public String text;

    /**
     * The id argument is not stored; count starts at 0, and state is the given byte widened to
     * short.
     */
    public StateLabel(int id, String text, byte state)
    {
        this.count = 0;
        this.text = "";
        this.state = 0;
        this.text = text;
        this.state = (short) state;
    }

    public final boolean isIdle()
    {
        if (this.state == 0)
        {
            return true;
        }


        return false;
    }

    public final boolean isActive()
    {
        if (this.state == 1)
        {
            return true;
        }

        return false;
    }

    public final boolean isWaiting()
    {
        if (this.state == 2)
        {
            return true;
        }

        return false;
    }

    public final boolean isDone()
    {
        if (this.state == 3)
        {
            return true;
        }

        return false;
    }

    /**
     * Codes 4 and 6 have no test, so a label in either state answers false to all six tests.
     */
    public final boolean isFailed()
    {
        if (this.state == 5)
        {
            return true;
        }

        return false;
    }

    public final boolean isClosed()
    {
        if (this.state == 7)
        {
            return true;
        }

        return false;
    }
}
