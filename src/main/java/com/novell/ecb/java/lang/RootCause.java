package com.novell.ecb.java.lang;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The interface exceptions that may have a "root" cause
 * implement, so the root cause can be retrieved and its
 * stack trace printed along with their own.
 */
public interface RootCause
{
    /**
     * Returns the root cause of this throwable.
     *
     * @return  the root cause associated with this exception
     */
    public Throwable getRootCause();

    /**
     * Print the stack trace of this exception and the stack
     * trace of the root cause to <code>System.err</code>.
     *
     * @see	com.novell.ecb.java.lang.RootCause#printCauseStackTrace(PrintWriter)
     * @see	com.novell.ecb.java.lang.RootCause#printCauseStackTrace(PrintStream)
     */
    public void printCauseStackTrace();
    
    /**
     * Print the stack trace of this exception and the stack
     * trace of the root cause to the specified print stream.
     *
     * @param stream the <code>PrintStream</code> to which to print the stack trace
     * @see	com.novell.ecb.java.lang.RootCause#printCauseStackTrace()
     * @see	com.novell.ecb.java.lang.RootCause#printCauseStackTrace(PrintWriter)
     */
    public void printCauseStackTrace(PrintStream stream);
    
    /**
     * Print the stack trace of this exception and the stack
     * trace of the root cause to the specified print writer.
     *
     * @param writer the PrintWriter to which to print the stack trace
     * @see	com.novell.ecb.java.lang.RootCause#printCauseStackTrace()
     * @see	com.novell.ecb.java.lang.RootCause#printCauseStackTrace(PrintStream)
     */
    public void printCauseStackTrace(PrintWriter writer);
}
