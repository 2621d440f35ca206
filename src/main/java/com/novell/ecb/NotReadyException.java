package com.novell.ecb;

/**
* This exception should be thrown from Command objects that get
* the execute method called when the command is not ready to execute. 
*/
public final class NotReadyException extends CommandException
{
    /**
     * Create an exception without a message.
     */
    public NotReadyException(){}

    /**
     * Create a command exception with a message. 
     *
     * @param message Details on the exception event
     */
    public NotReadyException(String message)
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
    public NotReadyException(String message, Throwable causeIn)
    {
        // CommandException keeps causeIn as the root cause, which printCauseStackTrace prints
        // before this trace.
        super(message, causeIn);
    }
}
