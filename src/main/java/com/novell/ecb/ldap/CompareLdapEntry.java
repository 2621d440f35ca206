/*
 * Asks the directory whether the entry at a DN holds a given attribute value and keeps the answer.
 * execute checks for a connection, a nonempty name and an attribute, then calls compare on the
 * connection and boxes the outcome. getResult stays null until a successful execute and returns to
 * null after reset.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import javax.naming.directory.Attribute;
import javax.naming.directory.BasicAttribute;

/**
 * LdapCommandBean that compares an LdapEntry in an LDAP directory with a given Attribute.
 */
public class CompareLdapEntry extends LdapEntryBean 
{
  private String name;
  private Attribute attr;
  /**
   * A Boolean rather than boolean so null can mean no comparison has run.
   */
  private Boolean result;

  public CompareLdapEntry()
  {
  }

  public CompareLdapEntry(LdapConnection conn)
  {
    super(conn);
  }

  public CompareLdapEntry(LdapConnection conn, String name, Attribute attr)
  {
    super(conn);
    setName(name);
    setAttribute(attr);
  }


  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }


  public Attribute getAttribute()
  {
    return attr;
  }

  public void setAttribute(Attribute attr)
  {
    this.attr = attr;
  }

  public void setAttribute(String attrName, String attrValue)
  {
    // Builds a single-valued attribute and replaces whatever attribute was set before.
    attr = new BasicAttribute(attrName, attrValue);
  }


  public Boolean getResult()
  {
    return result;
  }

  public boolean isReady()
  {
    if (connection == null)
      return false;
    if (name == null || name.length() == 0)
      return false;
    if (attr == null)
      return false;
    return true;
  }

  public void execute()
    throws CommandException
  {
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));

    compareEntry();
  }

  /**
   * Clears the result of the last comparison.
   */
  public void reset()
  {
    this.result = null;
  }


  private void compareEntry() throws CommandException
  {
      // If compare throws, result keeps its earlier value.
      boolean cmpResult = connection.compare(name, attr);

      result = new Boolean(cmpResult);
  }
}
