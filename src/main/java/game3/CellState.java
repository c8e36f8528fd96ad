/*
 * Holds a text label and a numeric state code, with predicates that each test the code against one
 * fixed value.
 */
package game3;

public final class CellState
{
  public String label = "";

  public short type = 0;

  public short variant = 0;

  public CellState(int leafId, String label, byte state)
  {
    this.label = label;
    // The byte state becomes type; codes 4 and 6 match none of the predicates below.
    this.type = state;
  }

  public final boolean isIdle()
  {
    return this.type == 0;
  }

  public final boolean isReady()
  {
    return this.type == 1;
  }

  public final boolean isBusy()
  {
    return this.type == 2;
  }

  public final boolean isDone()
  {
    return this.type == 3;
  }

  public final boolean isFailed()
  {
    return this.type == 5;
  }

  public final boolean isClosed()
  {
    return this.type == 7;
  }
}
