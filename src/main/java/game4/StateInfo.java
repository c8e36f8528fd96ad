/*
 * Pairs a label with a state code and a counter that starts at 0. Each predicate compares the
 * state with one of the constants 0, 1, 2, 3, 5 and 7.
 */
package game4;

public final class StateInfo {
	public String label;
	public short state;
	public short count;
	/**
	 * The index argument is not stored.
	 */
	public StateInfo(int index, String name, byte s)
	{
		count = 0;
		state = 0;
		label="";
		label = name;
		state = s;
	}

	public final boolean isState0()
	{
		return state == ID_STATE0;
	}

	public final boolean isState1()
	{
		return state == ID_STATE1;
	}

	public final boolean isState2()
	{
		return state == ID_STATE2;
	}

	public final boolean isState3()
	{
		return state == ID_STATE3;
	}
	
	public final boolean isState5()
	{
		return state == ID_STATE5;
	}
	
	public final boolean isState7()
	{
		return state == ID_STATE7;
	}

	public static final byte ID_STATE0 = 0;
	public static final byte ID_STATE1 = 1;
	public static final byte ID_STATE2 = 2;
	public static final byte ID_STATE3 = 3;
	public static final byte ID_STATE5 = 5;
	public static final byte ID_STATE7 = 7;
}
