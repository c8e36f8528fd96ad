package game7;

/**
 * One entry of the task lists (Debug.taskLists) the quest message fills: its name, description,
 * id, type, status and price. The game screen's task ticker shows the description of the first
 * entry with status 1, 2 or 4.
 */
public final class Task {
    public int price, status;
    public byte type = 0;
    public String name, description;
    public short id = 0;
}
