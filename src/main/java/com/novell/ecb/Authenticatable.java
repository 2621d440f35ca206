package com.novell.ecb;

/**
 * Interface commands implement (directly/indirectly) to indicate
 * they may need to establish authentication in order to be executed
 * successfully.
 */
public interface Authenticatable {
    
    /**
     * Return true if the command needs to establish authentication
     * in the server to which it is connected.
     */
    public boolean isAuthenticated();

    /**
     * Set the connection object this command has to use when
     * authenticating if needed and isAuthenticated returns
     * true.
     */
    public void setConnection(Connection conn)
        throws CommandException;
        
    /**
     * return the connection the authenticatable instance will
     * use. If the authenticatable instance doesn't have one
     * and needs one then the setConnection method must be 
     * called before this is called.
     */
    public Connection getConnection()
        throws CommandException;
}
