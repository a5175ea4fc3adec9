/*
 * Gives subclasses a clone that does not share the item list with the original. clone() delegates
 * to deepCopy(), which copies the object with Object.clone and then gives the copy a new list.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ArrayListCloneable implements Cloneable
{
    /**
     * Starts as null until a subclass fills it; deepCopy leaves a null list null in the clone.
     */
    ArrayList items;

    public ArrayListCloneable()
    {
        items = null;
    }

    public void reset()
    {
    }

    // Clones this object and gives the clone its own copy of the item list.
    public ArrayListCloneable deepCopy()
    {
        ArrayListCloneable arraylistcloneable;
        try
        {
            arraylistcloneable = (ArrayListCloneable)super.clone();
            if (items != null)
            {
                ArrayList arraylist = items;
                arraylistcloneable.items = new ArrayList();
                int i = 0;
                int j = arraylist.size();
                while (i < j)
                {
                    // Only the list is new; each element is added by reference, so the clone and
                    // the original share the item objects.
                    arraylistcloneable.items.add(arraylist.get(i));
                    i++;
                }
            }
        }
        catch (CloneNotSupportedException clonenotsupportedexception)
        {
            throw new AssertionError();
        }
        return arraylistcloneable;
    }

    public Object clone()
    {
        return deepCopy();
    }
}
