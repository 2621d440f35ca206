package com.novell.ecb.value;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Value object that holds a named java int value.
 */

public class BasicIntegerValue implements NumberValue
{
    /**
     * Construct a numeric value object.
     *
     * @param name The name of the value
     * @param value The 32 bit value
     */
    public BasicIntegerValue(String name, int value)
    {
        this.name = name;
        this.value = value;
    }
    
    public int compareTo(Object obj)
    {
        // Only other number values can be compared
        if ( obj instanceof NumberValue )
        {
            // Only the int form of the other value takes part in the comparison.
            int otherval = ((NumberValue)obj).intValue();
            // Explicit comparison rather than subtraction avoids overflow: Integer.MIN_VALUE - 1
            // would wrap to a positive result.
            return (value > otherval ? 1 : (value < otherval ? -1 : 0 ));
        }
        // Any other type, including null, is rejected here.
        throw new IllegalArgumentException();
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getSyntaxName()
    {
        return "Integer";
    }
    
    public Object getObjectInstance()
    {
        return new Integer(value);
    }
    
    public int intValue()
    {
        return value;
    }

    public long longValue()
    {
        return value;
    }

    public float floatValue()
    {
        return value;
    }

    public double doubleValue()
    {
        return value;
    }

    public byte byteValue()
    {
        // Only the low bits are kept, so 300 becomes 44.
        return (byte)value;
    }

    public short shortValue()
    {
        return (short)value;
    }

    public boolean equals(Object obj)
    {
        if ( obj instanceof NumberValue )
        {
            // The name is ignored. Equality matches compareTo returning 0.
            return value == ((NumberValue) obj).intValue();
        }
        return false;
    }

    public int hashCode()
    {
        // Equal values hold the same int, whatever their names.
        return value;
    }
    
    public String toString()
    {
        StringWriter strWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(strWriter);
        if ( name != null ) writer.print(name + " = ");
        // println ends the text with a line separator.
        writer.println(Integer.toString(value));
        return strWriter.toString();
    }
    
    protected String name;
    protected int value;
}
