/*
 * Adds a new entry to an LDAP directory from a DN and an attribute set built up through
 * setAttributes or the addAttribute overloads. execute needs a connection, a nonempty name and at
 * least one attribute. When a trustee is set, it first asks the directory for that trustee's
 * effective rights on the parent DN and stops with CommandException unless the add right is held.
 * It then wraps name and attributes in an LdapEntry, adds it, and exposes it through getEntry
 * until reset.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.ecb.ldap.value.LdapValue;
import com.novell.ecb.value.BasicStringValue;
import com.novell.ecb.value.SequenceValue;
import com.novell.ecb.value.Value;

import java.util.Iterator;

import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;

/**
 * LdapCommandBean that adds an LdapEntry to an LDAP directory.
 */
public class CreateLdapEntry extends LdapEntryBean 
{
  private String name;
  /**
   * Starts empty rather than null so addAttribute works at once; an empty set still leaves isReady
   * false.
   */
  private Attributes attrs = new BasicAttributes();
  private String trustee;
  private LdapEntry entry;

  public CreateLdapEntry()
  {
  }

  public CreateLdapEntry(LdapConnection conn)
  {
    super(conn);
  }


  public CreateLdapEntry(LdapConnection conn, String name, Attributes attrs)
  {
    super(conn);
    setName(name);
    setAttributes(attrs);
  }


  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }


  public Attributes getAttributes()
  {
    return attrs;
  }

  public void setAttributes(Attributes attrs)
  {
    this.attrs = attrs;
  }

  

  //This removes the need for the user to have additional logic to instantiate the new attribute
  public void addAttribute(String id, Value value)
  {
    // A null Value is stored as an attribute with one null value.
    if (value==null)
    {
      this.attrs.put(new BasicAttribute(id, value));
    }    
    else
    {
      if (value instanceof LdapValue)
      {
        // LdapValue and BasicStringValue each contribute their wrapped object as the single value.
        this.attrs.put(new BasicAttribute(id, value.getObjectInstance()));
      }
      else if (value instanceof SequenceValue)
      {
        // Each element is cast to LdapValue, so a sequence holding any other type throws
        // ClassCastException.
        Iterator iter = ((SequenceValue)value).getValues();
        Attribute attribute = new BasicAttribute(id);
        while(iter.hasNext())
          attribute.add(((LdapValue)iter.next()).getObjectInstance());
        // Attributes.put replaces an attribute already stored under the same id, so repeated calls
        // with one id overwrite rather than append.
        this.attrs.put(attribute);    
      }
      else if (value instanceof BasicStringValue)
      {
        this.attrs.put(new BasicAttribute(id, value.getObjectInstance()));
      }
      else
      throw new IllegalArgumentException(value.getClass().getName());
    }
  }

  public void addAttribute(String id, byte[] value)
  {
    this.attrs.put(new BasicAttribute(id, value));
  }

  public void addAttribute(String id, byte[][] value)
  {
    Attribute attribute = new BasicAttribute(id);
    // A null array is stored as one null value rather than as no values; the String[] overload
    // behaves the same way.
    if (value != null)
    {
      for (int i=0; i < value.length; i++)
      {
        attribute.add(value[i]);
      }
    }
    else
      attribute.add(value);
    this.attrs.put(attribute);    
  }

  public void addAttribute(String id, String value)
  {
    this.attrs.put(new BasicAttribute(id, value));
  }

  public void addAttribute(String id, String[] value)
  {
    Attribute attribute = new BasicAttribute(id);
    if (value != null)
    {
      for (int i=0; i < value.length; i++)
      {
        attribute.add(value[i]);
      }
    }
    else
      attribute.add(value);
    this.attrs.put(attribute);    
  }        


  public String getTrustee()
  {
    return trustee;
  }

  public void setTrustee(String trustee)
  {
    this.trustee = trustee;
  }


  public LdapEntry getEntry()
  {
    return entry;
  }


  public boolean isReady()
  {
    // Any missing piece leaves bResult false; true needs a connection, a nonempty name and a
    // nonempty attribute set.
    boolean bResult = false;

    if (connection == null)
      bResult = false;
    else if (name == null || name.length() == 0)
      bResult = false;
    else if (attrs == null || attrs.size() == 0)
      bResult = false;
    else
      bResult = true;
    
    return bResult;
  }

  public void execute()
    throws CommandException
  {
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));

    addEntry();
  }

  /**
   * clears the created entry.
   */
  public void reset()
  {
    this.entry = null;
  }

  private void addEntry() throws CommandException
  {
    // With no trustee, the rights check is skipped and the add is sent directly.
    if (trustee != null)
    {
      // Rights are requested on the parent DN, derived by getParentDN, not on the entry being
      // created.
      GetEffectiveRightsRequest exop = new GetEffectiveRightsRequest(getParentDN(name), trustee);
      GetEffectiveRightsResponse response = (GetEffectiveRightsResponse)connection.extendedOperation(exop); 
      NdsEntryRights rights = (NdsEntryRights)response.getRights();
      if (!rights.hasAdd())
        throw new CommandException(ResourceLoader.getMessage("NO_RIGHTS"));
    }

    // entry is assigned before add is sent, so getEntry returns it even if add then throws.
    entry = new LdapEntry(name, attrs);
    connection.add(entry);
  }

  // Returns the part after the first unescaped comma
  private static String getParentDN(String dn) throws CommandException
  {
    // Finds the first comma not preceded by a backslash and returns the text after it. Example:
    // for cn=a\,b,o=x the comma at 4 follows a backslash and is skipped, the one at 6 follows b,
    // pos becomes 7, and the result is o=x.
    try
    {
      int pos = 0;

      // pos++ - 1 reads the character just before the comma found and leaves pos one past that
      // comma for the next search or the substring.
      do
      {
        // With no further comma, the DN has no parent and the empty string is returned.
        if ((pos = dn.indexOf(',', pos)) == -1)
          return "";
      } while (dn.charAt(pos++ - 1) == '\\');

      return dn.substring(pos);
    }
    catch(StringIndexOutOfBoundsException sioobe)
    {
      // A comma at index 0 makes the look-behind read index -1; that exception is reported as
      // NO_PARENT.
      throw new CommandException(ResourceLoader.getMessage("NO_PARENT"), sioobe);
    }
  }

}
