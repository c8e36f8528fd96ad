/*
 * Plain data holder for a name, description, level, amount, kind and cost.
 */
package game3;

final public class ContactRecord
{
    public String name;
    public String description;
    public int level;
    public int amount;


    public byte kind = 0;


    public short cost = 0;
}
