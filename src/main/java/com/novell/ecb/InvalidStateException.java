package com.novell.ecb;

/**
* This simple Exception should be thrown from commands that get executed out of sequence/order
*/
public final class InvalidStateException extends CommandException
{
    /**
     * Create an exception without a message.
     */
    public InvalidStateException(){}

    /**
     * Create a command exception with a message. 
     *
     * @param message Details on the exception event
     */
    public InvalidStateException(String message)
    {
        // The message goes through CommandException, so the cause-aware printing applies
        // unchanged.
        super(message);
    }
    
    /**
     * Create a command exception with a message and root cause.
     *
     * @param message The message describing the exception event
     * @param causeIn The throwable that caused the exception
     */
    public InvalidStateException(String message, Throwable causeIn)
    {
        // CommandException keeps causeIn as the root cause, which printCauseStackTrace prints
        // before this trace.
        super(message, causeIn);
    }
}
