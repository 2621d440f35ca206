package com.novell.ecb;

/**
 * Marker interface for a connection used by commands.
 */
public interface Connection 
{
}
