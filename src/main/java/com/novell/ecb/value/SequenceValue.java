package com.novell.ecb.value;

import java.util.Iterator;

/**
 * This interface represents a sequential element value.
 * In general this must hold inorder elements during the
 * life of the object with random access to any existing
 * element.
 **/
public interface SequenceValue extends Value
{
    /**
     * Return the number of elements in the sequence.
     **/
    public int count();

    /**
     * Get the values in the order they are stored.
     **/
    public Iterator getValues();

    /**
     * Get the value at the specified index.
     **/
    public Value getValue(int index);
}
