package com.novell.ecb.value;

/**
 * Value object that holds a number value.
 */
public interface NumberValue extends Value
{
    /**
     * The accessors mirror those of java.lang.Number, one for each primitive numeric type.
     */
    public int intValue();

    public long longValue();

    public float floatValue();

    public double doubleValue();

    public byte byteValue();

    public short shortValue();
}
