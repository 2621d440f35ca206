/*
 * Opens an LDAP connection for a user. execute requires only a URL, then configures the inherited
 * connection with the socket factory and protocol and connects. It binds with the DN and password
 * when a password is set, and anonymously otherwise, passing the inherited connectControls either
 * way. reset swaps in a fresh unconnected LdapConnection so the bean can be run again.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

/**
 * LdapCommandBean that authenticates a user to an LDAP directory by creating
 * an LdapConnection using a given DN and password.
 */
public class AuthenticateLdap extends LdapAuthenticationBean
{
  /**
   * Defaults to the empty string, so a password given without setDN binds with an empty DN.
   */
  private String dn = "";
  private String url;
  private String protocol;
  private String socketFactory;
  /**
   * Null selects the anonymous connect in authenticate; transient keeps it out of serialized
   * state.
   */
  private transient char[] password = null;

  public AuthenticateLdap()
  {
  }

  /**
   * 
   * Anonymous bind case
   */
  public AuthenticateLdap(String url)
  {
    this();
    setURL(url);
  }

  /**
   * 
   * Simple bind case
   */
  public AuthenticateLdap(String url, String dn, String password)
  {
    this(url);
    setDN(dn);
    setPassword(password);
  }

  /**
   * 
   * Simple bind case
   */
  public AuthenticateLdap(String url, String dn, char[] password)
  {
    this(url);
    setDN(dn);
    setPassword(password);
  }

  public void setURL(String url)
  {
    this.url = url;
  }

  public String getURL()
  {
    return this.url;
  }

  public void setDN(String dn)
  {
    this.dn = dn;
  }

  public String getDN()
  {
    return this.dn;
  }

  public void setProtocol(String p)
  {
    this.protocol = p;
  }

  public String getProtocol()
  {
    return this.protocol;
  }

  public void setSocketFactory(String s)
  {
    this.socketFactory = s;
  }

  public String getSocketFactory()
  {
    return this.socketFactory;
  }

  /**
   * A null String throws NullPointerException here, while the char[] overload accepts null and so
   * switches back to an anonymous bind.
   */
  public void setPassword(String password)
  {
    this.password = password.toCharArray();
  }

  public void setPassword(char[] password)
  {
    this.password = password;
  }

  public boolean isReady()
  {
    // DN and password are optional because the anonymous path needs neither.
    if (this.url == null)
      return false;
    return true;
  }

  public void execute()
    throws CommandException
  {
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));

    authenticate();
  }

  /**
   * Replaces the connection with a new, unconnected one
   */
  public void reset()
  {
    this.connection = new LdapConnection();
  }

  private void authenticate() throws CommandException
  {
    // Creates a connection when none was passed in, so the no-argument constructor still works.
    if (this.connection == null)
      this.connection = new LdapConnection();

    this.connection.setSocketFactory(socketFactory);
    this.connection.setProtocol(protocol);

    if (password != null) 
    {
      // The char array becomes a String only at the moment of connecting.
      this.connection.connect(this.url, dn, new String(this.password), connectControls);
    } 
    else 
    {
      this.connection.connect(this.url, connectControls);
    }
  }

}
