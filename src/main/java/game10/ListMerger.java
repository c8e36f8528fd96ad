/*
 * Holds two ObjectLists and concatenates them into a new list, with back items placed before front
 * items.
 */
package game10;

public final class ListMerger
{
    
    public ObjectList front = new ObjectList();    
    public ObjectList back = new ObjectList();    
    
    public byte kindC = 0;   
    public byte kindD = 0;   
    
    public ListMerger(ObjectList front, ObjectList back)
    {
        this.front = front;
        this.back = back;
    }

    //back items first, then front items
    public final ObjectList merge()
    {
        // Each call builds a fresh list and leaves both inputs unchanged; an empty back list
        // yields only the front items.
        ObjectList result = new ObjectList();
        
        for (int i=0;i<back.size();i++)
        {
            Object part = back.get(i);
            result.add(part);
        }
        
        for (int i=0;i<front.size();i++)
        {
            Object part = front.get(i);
            result.add(part);
        }
        
        return result;
    }

}
