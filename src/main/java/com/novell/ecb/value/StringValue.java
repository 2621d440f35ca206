package com.novell.ecb.value;

/**
 * Interface for an immutable object that holds a string value.
 **/

public interface StringValue extends Value
{
    /**
     * BasicStringValue compares and tests equality using only this string.
     */
    public String stringValue();
}
