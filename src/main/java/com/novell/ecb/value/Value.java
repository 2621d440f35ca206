package com.novell.ecb.value;

/**
 * Common interface for all value objects.
 * 
 * Objects that implement this interface should be comparable
 * and immutable after construction.
 */

public interface Value 
{
    /**
     * Compare this value with another object.
     * <p>
     * If this method returns 0 then the argument is deemed equivalent
     * to this object.
     * <p>
     * This method must not modify the object given but may use it
     * read only.
     */
    public int compareTo(Object obj);
    
    /**
     * Get the name associated with this value object.
     */
    public String getName();
    
    /**
     * Get the syntax name associated with this value.
     */
    public String getSyntaxName();

    /**
     * Get the object instance holding this value object's data.
     */
    public Object getObjectInstance();
}
