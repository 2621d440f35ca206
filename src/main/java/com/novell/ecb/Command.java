package com.novell.ecb;

import java.io.Serializable;

/**
 * A serializable unit of work that can be checked for readiness,
 * executed and reset.
 */
public interface Command extends Serializable {
    
    /**
     * Tell the command to reset itself to its default state
     */
    public void reset();
    
    /**
     * @return true if the command is ready to be executed.
     */
    public boolean isReady();
    /**
     * Call execute to have the command execute itself.
     *
     * @throws CommandException if the command failed.
     */
    public void execute() throws CommandException;
}
