package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * LdapCommandBean that authenticates a user to an LDAP directory by creating
 *  an LdapConnection with no context
 */
public class ContextlessLoginLdap extends LdapAuthenticationBean
{
  private String dn;
  private String url;
  private String protocol;
  private String socketFactory;
  private LdapConnection ldapSearchConnection;
  private String cn;
  private String filter;
  private transient char[] password = null;

  private ArrayList dnList;

  public ContextlessLoginLdap()
  {
  }

  public ContextlessLoginLdap(String url)
  {
    this();
    setURL(url);
  }

  public ContextlessLoginLdap(String url, String filter, String password)
  {
    this(url);
    setFilter(filter);
    setPassword(password);
  }

  public ContextlessLoginLdap(String url, String filter, char[] password)
  {
    this(url);
    setFilter(filter);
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


  public void setDN(String dn)
  {
    this.dn = dn;
  }

  public String getDN()
  {
    return this.dn;
  }

  public void setCN(String cn)
  {
    this.cn = cn;
    String escaped = escapeFilterValue(cn);
    this.filter = "(|(uid=" + escaped + ")(cn=" + escaped + "))";
  }

  public String getCN()
  {
    return this.cn;
  }

  // Escapes the characters that are special in an LDAP search filter value
  private static String escapeFilterValue(String value)
  {
    if (value == null)
      return null;
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      switch (c)
      {
        case '\\': sb.append("\\5c"); break;
        case '*': sb.append("\\2a"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\u0000': sb.append("\\00"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }


  public LdapConnection getLdapSearchConnection()
  {
    return this.ldapSearchConnection;
  }
  
  /** If no search connection is provided, one will attempt to be made. 
      Use the LdapConnection:disconnect command to destroy the connection.
   */
  public void setLdapSearchConnection(LdapConnection conn)
  {
    this.ldapSearchConnection = conn;
  }

  public void setFilter(String filter)
  {
    this.filter = filter;
  }

  public String getFilter()
  {
    return this.filter;
  }

  public void setPassword(String password)
  {
    this.password = password.toCharArray();
  }

  public void setPassword(char[] password)
  {
    this.password = password;
  }


  public String[] getDNs()
  {
    if (dnList != null) 
    {
      String[] sa = new String[dnList.size()];
      dnList.toArray(sa);
      return sa;
    } 
    else
      return null;
  }

  public boolean isReady()
  {
    if (this.url == null || (this.dn == null && this.filter == null)
      || this.password == null)
      return false;
    return true;
  }

  public void execute()
    throws CommandException
  {
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));

    if (dn == null) 
    {
      findDNs();
      if (dnList.size() == 1)
        this.dn = (String)dnList.get(0);
    }
    if (dn != null)
      authenticate();
  }

  /**
   * Replaces the connection with a new one and clears the found DNs, and the DN taken from them
   */
  public void reset()
  {
    this.connection = new LdapConnection();
    if (this.dnList != null)
      this.dn = null;
    this.dnList = null;
  }

  private void setDNList(ArrayList al) throws CommandException
  {
    if (al.size() == 0)
      throw new CommandException(ResourceLoader.getMessage("INVALID_ARRAY"));
    else
      dnList = al;
  }

  private void findDNs()
    throws CommandException
  {
    boolean madeSearchConnection = false;

    try 
    {
      SearchControls constraints = new SearchControls();

      if (ldapSearchConnection == null) 
      {
        ldapSearchConnection = new LdapConnection();
        madeSearchConnection = true;
        ldapSearchConnection.setSocketFactory(socketFactory);
        ldapSearchConnection.setProtocol(protocol);
        ldapSearchConnection.connect(this.url);
      }

      constraints.setSearchScope(SearchControls.SUBTREE_SCOPE);
      String[] attrIDs = {};
      constraints.setReturningAttributes(attrIDs);
      constraints.setDerefLinkFlag(true);

      NamingEnumeration searchResults = ldapSearchConnection.search("", getFilter(), constraints);
      ArrayList al = new ArrayList();

      while(searchResults.hasMore()) 
      {
        SearchResult sr = (SearchResult) searchResults.nextElement();
        al.add(sr.getName());
      }
      setDNList(al);
    } 
    catch (NamingException e) 
    {
      throw new LdapExceptionFactory().getExceptionInstance(e);
    } 
    finally 
    {
      if (madeSearchConnection) 
      {
        ldapSearchConnection.disconnect();
        ldapSearchConnection = null;
      }
    }
  }

  private void authenticate() throws CommandException
  {
    this.connection.setSocketFactory(socketFactory);
    this.connection.setProtocol(protocol);
    this.connection.connect(this.url, this.dn, new String(this.password), connectControls);
  }
}
