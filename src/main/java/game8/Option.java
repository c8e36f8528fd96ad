/*
 * Holds six public fields and no logic; mode and flag start at 0.
 */
package game8;

final public class Option
{
	public int rank;
	public int level;
	public String label;
	public String detail;
	public byte mode;
	public short flag;

	public Option()
	{
		this.mode = 0;
		this.flag = 0;
	}
}
