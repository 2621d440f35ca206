package com.novell.ecb.value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Simple value javabean used to pass sequence values
 *
 * This implementation of the Sequence value object
 * stores all values in one container built at construction.
 **/
public final class BasicSequenceValue implements SequenceValue
{
    public BasicSequenceValue(String name){
        this.name = name;
        this.values = new ArrayList();
    }

    /**
     * Elements are copied into a new list, so later changes to the array do not show here. Null
     * elements are kept.
     */
    public BasicSequenceValue(String name, Value[] initValues){
        this.name = name;
        if(initValues != null){
            int count = initValues.length;
            this.values = new ArrayList(count);
            for(int ii=0; ii<count; ii++){
                values.add(initValues[ii]);
            }
        }
        else {
            // A null array gives an empty sequence, not a failure.
            this.values = new ArrayList(0);
        }
    }

    public BasicSequenceValue(Value[] initValues){
        // The sequence is left unnamed. toString then prints only the count header.
        this(null, initValues);
    }

    /**
     * Compare this sequence with another sequence. If the
     * other object is not a sequence this throws an
     * IllegalArgumentException.
     *
     * If the count of values in the sequence is not
     * equal but the other values are then the difference in
     * the counts is returned.
     **/
    public int compareTo(Object obj)
    {
        // Comparing a sequence with itself short-circuits to 0.
        if ( obj == this )
            return 0;
            
        // Null and non-sequence arguments throw here rather than returning a value.
        if (!(obj instanceof SequenceValue))
            throw new IllegalArgumentException();

        Iterator myIt = values.iterator();
        Iterator itsIt = ((SequenceValue)obj).getValues();

        Value myVal;
        Value itsVal;
        int cmpRet;
        while (myIt.hasNext() && itsIt.hasNext())
        {
            // SIDE-EFFECT: this will throw exception if one
            // of the value objects isn't the correct one
            myVal = (Value)myIt.next();
            itsVal = (Value)itsIt.next();

            // A null element ranks above a non-null one, and two nulls count as equal.
            if (myVal == null)
            {
                if ( itsVal != null )
                    return 1;
                else
                    continue;
            }
            if (itsVal == null)
                return -1;

            // Now its up to this value's code to decide what
            // if anything can be compared to it.
            cmpRet = myVal.compareTo(itsVal);
            if (cmpRet != 0)
                return cmpRet;
        }
        // Here one sequence is a prefix of the other, so the size difference is returned. For
        // example, 3 elements against 5 gives -2.
        if (myIt.hasNext() || itsIt.hasNext())
            return (values.size() - 
                ((SequenceValue)obj).count());
        return 0;
    }

    public String getSyntaxName()
    {
        return "BasicSequence";
    }

    public String getName()
    {
        return name;
    }

    public Object getObjectInstance()
    {
        // The internal list itself is returned as is.
        return values;
    }

    public int count()
    {
        return values.size();
    }

    public Iterator getValues()
    {
        return values.iterator();
    }

    /**
     * Get the ith value in the sequence throws an
     * IndexOutOfBoundsException if the index is out of bounds
     **/
    public Value getValue(int idx)
    {
        return (Value) values.get(idx);
    }

    /**
     * Return true if the objects are identical or there is
     * a one to one match with the components: the sequences
     * must be the same size and each element must be equal.
     *
     * If the other object isn't an SequenceValue then return false...
     **/
    public boolean equals(Object obj)
    {
        if ( obj == this )
            return true;
        
        if (!(obj instanceof SequenceValue))
            return false;
            
        Iterator myIt = values.iterator();
        Iterator itsIt = ((SequenceValue) obj).getValues();

        Object myVal;
        Object itsVal;
        while(myIt.hasNext() && itsIt.hasNext()){
            myVal = myIt.next(); 
            itsVal = itsIt.next(); 
            // A null element equals only another null.
            if (myVal == null
                    ? itsVal != null
                    : !myVal.equals(itsVal))
                return false;
        }
        // A matching prefix is not enough: lengths must match too.
        if (myIt.hasNext() || itsIt.hasNext())
            return false;
        return true;
    }

    public int hashCode()
    {
        // Built from the elements' own hash codes, as equals compares them in order.
        return values.hashCode();
    }

    public String toString()
    {
        StringWriter strWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(strWriter);
        if ( name != null ) writer.print(name);
        // The header reads like "name[2] = ". Each element then follows on its own line, with null
        // printed as "null".
        writer.println("[" + values.size() + "] = ");
        for(Iterator tt = values.iterator(); tt.hasNext(); )
            writer.println(tt.next());
        return strWriter.toString();
    }

    private final String name;
    private final ArrayList values;
}
