package com.novell.ecb.value;

/**
 * Value object that holds a character value.
 */
public interface CharacterValue extends Value
{
    /**
     * Return the primitive char.
     **/
    public char charValue();
}
