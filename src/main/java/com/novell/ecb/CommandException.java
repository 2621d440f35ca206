package com.novell.ecb;

import com.novell.ecb.java.lang.RootCause;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception thrown from commands when something happens to cause
 * an operation to fail. 
 */
public class CommandException extends Exception implements RootCause
{
    /**
     * Create a command exception without a message.
     */
    public CommandException(){}

    /**
     * Create a command exception with a message. 
     *
     * @param message Details on the exception event
     */
    public CommandException(String message)
    {
        super(message);
    }

    /**
     * Create a command exception with a message and root cause.
     *
     * @param message The message describing the exception event
     * @param causeIn The throwable that caused the exception
     */
    public CommandException(String message, Throwable causeIn)
    {
        // The cause is kept only in rootCause, not passed to the superclass, so plain
        // printStackTrace shows no cause. Use printCauseStackTrace to print both.
        super(message);
        rootCause = causeIn;
    }

    /**
     * Returns the root cause of this throwable.
     *
     * @return  the root cause associated with this exception
     * @see	RootCause#getRootCause
     */
    public Throwable getRootCause()
    {
        return rootCause;
    }

    /**
     * Set the root cause of this throwable.
     *
     * @param	causeIn The new root cause of this exception
     */
    public void setRootCause(Throwable causeIn)
    {
        // This replaces any earlier cause. Passing null clears it, after which only this
        // exception's trace is printed.
        rootCause = causeIn;
    }

    /**
     * Print the stack trace of this exception and the stack
     * trace of the root cause to <code>System.err</code>.
     *
     * @see	CommandException#printCauseStackTrace(PrintWriter)
     * @see	CommandException#printCauseStackTrace(PrintStream)
     */
    public void printCauseStackTrace()
    {
        // Holding the System.err lock keeps the cause trace and this trace together when other
        // threads print while holding the same lock.
        synchronized (System.err)
        {
            if (rootCause != null)
            {
                // A cause that is itself a RootCause prints its own chain, so nested causes come
                // out innermost first.
                if (rootCause instanceof RootCause)
                    ((RootCause)rootCause).printCauseStackTrace(System.err);
                else
                    rootCause.printStackTrace(System.err);
            }
            // This exception's trace always follows its cause's trace.
            printStackTrace(System.err);
        }
    }
    
    /**
     * Print the stack trace of this exception and the stack
     * trace of the root cause to the specified print stream.
     *
     * @param stream the <code>PrintStream</code> to which to print the stack trace
     * @see	CommandException#printCauseStackTrace()
     * @see	CommandException#printCauseStackTrace(PrintWriter)
     */
    public void printCauseStackTrace(PrintStream stream)
    {
        // Same order as the System.err version: cause first, then this trace, all under the
        // stream's lock.
        synchronized (stream)
        {
            if (rootCause != null)
            {
                if (rootCause instanceof RootCause)
                    ((RootCause)rootCause).printCauseStackTrace(stream);
                else
                    rootCause.printStackTrace(stream);
            }
            printStackTrace(stream);
        }
    }
    
    /**
     * Print the stack trace of this exception and the stack
     * trace of the root cause to the specified print writer.
     *
     * @param writer the PrintWriter to which to print the stack trace
     * @see	CommandException#printCauseStackTrace()
     * @see	CommandException#printCauseStackTrace(PrintStream)
     */
    public void printCauseStackTrace(PrintWriter writer)
    {
        // Same order as the stream version, with the writer's lock held for the whole output.
        synchronized (writer)
        {
            if (rootCause != null)
            {
                if (rootCause instanceof RootCause)
                    ((RootCause)rootCause).printCauseStackTrace(writer);
                else
                    rootCause.printStackTrace(writer);
            }
            printStackTrace(writer);
        }
    }
    
    /**
     * Variable for root cause.
     */
    protected Throwable rootCause;
}
