package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.security.Security;

/**
 * Removes an installed provider by name and rewrites the java.security listing to match.
 */
public class RemoveProvider implements Command {

    private String name;

    /**
     * Create a new instance of the RemoveProvider
     *
     */
    public RemoveProvider() {
    }

    /**
     * Create a new instance of the RemoveProvider using the specified provider
     *
     */
    public RemoveProvider(String name) {
        this.setName(name);
    }

    /**
     * Remove the provider specified.
     *
     * @exception   CommandException    Thrown if the instance is not ready or
     *                                  an error occurs while removing a provider.
     * @see #isReady
     */
    public void execute() throws CommandException {
        if (!isReady()) {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }
        removeProvider();
    }

    private void removeProvider() throws CommandException {
        try {
            // Takes the provider's name as reported by Provider.getName, not a class name as
            // AddProvider does. An uninstalled name changes nothing, yet the file is still
            // rewritten. Later providers move up one place and are renumbered from 1.
            Security.removeProvider(name);
            // update the persistent listing
            JavaSecurityFile javaSecFile = new JavaSecurityFile();
            javaSecFile.update();
        }
        catch (Exception e){
            throw new CommandException(e.getMessage(), e);
        }
    }

    /**
     * Set whether or not the command is ready to be executed.
     *
     * @return  <b>true</b>         If required parameters have been set
     *          <b>false</b>        otherwise
     */
    public boolean isReady() {
        // Only null is rejected. An empty name passes and matches no provider.
        return (this.getName() != null);
    }

    /**
     * Reset the command to its default state.
     */
    public void reset() {
    }

    /**
     * Get the name of the provider to be removed.
     *
     * @return  The name of the provider.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the provider to be removed.
     *
     * @param   name    The name of the provider.
     */
    public void setName(String name) {
        this.name = name;
    }

}
