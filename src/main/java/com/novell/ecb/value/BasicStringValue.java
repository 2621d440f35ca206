package com.novell.ecb.value;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Value object that holds a named string value.
 * <p>
 * This implementation is portable Java Code.
 * <p>
 * It defines ordering based on the default ordering of the
 * java.lang.String.
 **/
public class BasicStringValue implements StringValue
{
    /**
     * Construct an value object that stores a string 
     * representation of some data and attaches a name to it. 
     *
     * @param name The name of the value
     *
     * @param value The string value
     */
    public BasicStringValue(String name, String value)
    {
        this.name = name;
        this.value = value;
    }
  
    public int compareTo(Object obj)
    {
        if (obj instanceof StringValue)
        {
            String obString = ((StringValue)obj).stringValue();
            // String ordering is by UTF-16 code units and case-sensitive, so "B" sorts before "a".
            // A null string on either side throws NullPointerException.
            return value.compareTo(obString);
        }
        // Null and non-string arguments are rejected here.
        throw new IllegalArgumentException();
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getSyntaxName()
    {
        return "BasicString";
    }
    
    public Object getObjectInstance()
    {
        return value;
    }
    
    public String stringValue()
    {
        return value;
    }
    
    public boolean equals(Object obj)
    {
        if (obj instanceof StringValue)
        {
            String obString = ((StringValue)obj).stringValue();
            // The name is ignored: only the string contents decide equality, matching compareTo.
            if (!(value == null ? obString == null : value.equals(obString)))
                return false;
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        return value == null ? 0 : value.hashCode();
    }
    
    public String toString()
    {
        StringWriter strWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(strWriter);
        // Without a name, only the value and a line separator are printed.
        if ( name != null ) writer.print(name + " = ");
        writer.println(value);
        return strWriter.toString();
    }
    
    protected String name;
    protected String value;
}
