package com.novell.ecb.value;

/**
 * Value object that holds a boolean value.
 */
public interface BooleanValue extends Value
{
    /**
     * Return the primitive boolean value.
     **/
    public boolean booleanValue();
}
