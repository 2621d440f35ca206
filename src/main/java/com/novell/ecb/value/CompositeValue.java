package com.novell.ecb.value;

import java.util.Iterator;

/**
 * This interface represents a composite element value.
 * In general this is an unordered container that must
 * only hold values. It is immutable like all the other value
 * objects.
 **/
public interface CompositeValue extends Value
{
    /**
     * Get an iterator of the names of all of the attached
     * members.
     **/
    public Iterator getCompositeNames();

    /**
     * Attempt to get the value with the given name. If the
     * value is not in this object return null.
     **/
    public Value getValue(String name);

    /**
     * Return an iterator of all of the value objects.
     **/
    public Iterator getValues();
}
