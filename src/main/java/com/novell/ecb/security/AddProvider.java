package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.security.Provider;
import java.security.Security;

/**
 * Adds a security provider at runtime and updates the persistent
 * provider listing.
 *
 */
public class AddProvider implements Command {

    /** sun security provider constant */
    public static final String SUN            = "sun.security.provider.Sun";

    /** sun jsse provider constant */
    public static final String SUN_JSSE      = "com.sun.net.ssl.internal.ssl.Provider";

    /** novell ssl provider constant */
    public static final String NOVELL_SSL    = "com.novell.service.security.net.ssl.SSLProvider";


    /**
     * Sentinel for "append after all installed providers"; any other value goes to
     * Security.insertProviderAt as a 1-based preference position.
     */
    private static final int DEFAULT_POSITION = -1;


    private String name;
    private int position;

    /**
     * Create a new instance of the AddProvider
     *
     */
    public AddProvider() {
        this(null);
    }

    /**
     * Create a new instance of the AddProvider using the specified provider
     *
     */
    public AddProvider(String name) {
        this(name, DEFAULT_POSITION);
    }

    /**
     * Create a new instance of the AddProvider using the specified provider.
     *
     */
    public AddProvider(String name, int position) {
        this.setName(name);
        this.setPosition(position);
    }

    /**
     * Add the security provider specified with the desired preference.
     *
     * @exception   CommandException    Thrown if the instance is not ready or
     *                                  an error occurs while adding a provider.
     * @see #isReady
     */
    public void execute() throws CommandException {
        if (!isReady()) {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }
        addProvider();
    }

    private void addProvider() throws CommandException {
        try {
            // create a provider and add it accordingly
            Provider provider = (Provider)Class.forName(name).newInstance();
            // Both calls leave the list unchanged when a provider of the same name is already
            // installed. insertProviderAt also appends when the position is out of range.
            if (position == DEFAULT_POSITION) {
                Security.addProvider(provider);
            }
            else {
                Security.insertProviderAt(provider, position);
            }

            // update the persistent listing
            JavaSecurityFile javaSecFile = new JavaSecurityFile();
            javaSecFile.update();

        }
        catch (Exception e){
            // If only the file rewrite fails, the provider stays installed in this JVM.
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
        // Only the class name is required; the position falls back to -1.
        return (name != null && name.length() != 0);
    }

    /**
     * Reset the command to its default state.
     */
    public void reset() {
    }

    /**
     * Get the name of the provider to be added.
     *
     * @return  The name of the provider.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the provider to be added.
     *
     * @param   name    The name of the provider.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Get the preference value for this provider.
     *
     * @return  The location of the provider.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Set the preference value for this provider.
     *
     * @param   position     The location of the provider.
     */
    public void setPosition(int position) {
        this.position = position;
    }

}
