package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.security.Provider;
import java.security.Security;

/**
 * Gets the listing of providers available given the current
 * environment.
 *
 */
public class ListProviders implements Command {

    /**
     * Null until execute runs, and again after reset.
     */
    private Provider[] providers;

    /**
     * Get the list of available security providers.
     *
     * @exception   CommandException    Thrown if the instance is not ready or
     *                                  an error occurs while getting the providers.
     * @see #isReady
     * @see #reset
     */
    public void execute() throws CommandException {
        if (!isReady()) {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }
        listProviders();
    }

    private void listProviders() throws CommandException {
        try {
            // Array in preference order: index 0 holds the provider listed as security.provider.1.
            providers = Security.getProviders();
        }
        catch (Exception e) {
            throw new CommandException(e.getMessage(), e);
        }
    }

    /**
     * Set whether or not the command is ready to be executed.<p>
     * <br />
     * Since this command has no required parameters, <b>isReady</b>
     * will always return <b>true</b>.
     *
     * @return  <b>true</b>         always
     */
    public boolean isReady() {
        // No parameters to check.
        return true;
    }

    /**
     * Reset the command to its default state. The returned providers
     * will be reset to <b>null</b>.
     */
    public void reset() {
        // Afterwards getProviders returns null until the next execute.
        providers = null;
    }

    /**
     * Get the list of providers available.
     *
     * @return  The providers available.
     */
    public Provider[] getProviders() {
        return providers;
    }

}
