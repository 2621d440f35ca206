/*
 * Changes an entry's own password with a single modify request holding two changes to
 * userPassword: remove the old value, then replace with the new one. isReady demands a connection,
 * a nonempty DN and both passwords, and execute throws NotReadyException otherwise. Passwords are
 * kept as transient char arrays and become Strings only while the modification set is built.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;

/**
 * LdapCommandBean that changes a user's password in an LDAP directory.  Use SetAttributesLdapEntry for
 * adminstrative password changes.
 */
public final class ChangePasswordLdapEntry extends LdapEntryBean 
{

  private String name;
  /**
   * Transient, like newPassword, so neither password is written when the bean is serialized.
   */
  private transient char[] oldPassword = null;
  private transient char[] newPassword = null;

  public ChangePasswordLdapEntry()
  {
  }

  public ChangePasswordLdapEntry(LdapConnection conn)
  {
    super(conn);
  }

  public ChangePasswordLdapEntry(LdapConnection conn, String dn, String oldPassword, String newPassword) 
  {
    super(conn);
    setName(dn);
    setOldPassword(oldPassword);
    setNewPassword(newPassword);
  }

  public ChangePasswordLdapEntry(LdapConnection conn, String dn, char[] oldPassword, char[] newPassword) 
  {
    super(conn);
    setName(dn);
    setOldPassword(oldPassword);
    setNewPassword(newPassword);
  }


  public String getName()
  {
    return this.name;
  }

  public void setName(String dn)
  {
    this.name = dn;
  }


  public void setOldPassword(String text)
  {
    // A null String throws NullPointerException; the char[] overload stores null, which leaves
    // isReady false.
    this.oldPassword = text.toCharArray();
  }

  public void setOldPassword(char[] chars)
  {
    this.oldPassword = chars;
  }


  public void setNewPassword(String text)
  {
    this.newPassword = text.toCharArray();
  }

  public void setNewPassword(char[] chars)
  {
    this.newPassword = chars;
  }

  public boolean isReady()
  {
    if (connection == null)
      return false;
    if (name == null || name.length() == 0)
      return false;
    if (oldPassword == null || newPassword == null)
      return false;
    return true;
  }

  public void execute()
    throws CommandException
  {
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));


    changePassword();
  }

  /**
   * does nothing in this implementation
   */
  public void reset()
  {
  }


  private void changePassword()
    throws CommandException
  {
    LdapModificationSet mods = new LdapModificationSet();
    // Naming the old value in a remove change ties the modify to that exact value. Under LDAP,
    // removing a value that is not present fails the whole modify, so a wrong old password stops
    // the change.
    mods.add(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute("userPassword", new String(this.oldPassword)));
    // Added after the remove so the new value is applied once the old one is gone.
    mods.add(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("userPassword", new String(this.newPassword)));

    // Both changes travel in one modify request, which LDAP applies as a unit.
    connection.modify(name, mods);
  }

}
