package com.novell.ecb.ldap.rights;

import com.novell.ecb.ldap.ResourceLoader;

/**
 * NdsRights class implementation used to extract all the entry specific
 * rights booleans from an integer representation of these rights
 *
 */
public final class NdsEntryRights implements NdsRights {

  private int rights;

  /**
   * Bit flags tested by the has methods; 0x20 has no constant here. For example, rights 0x13 means
   * browse, add and supervisor.
   */
  public static final int BROWSE = 0x00000001;
  public static final int ADD = 0x00000002;
  public static final int DELETE = 0x00000004;
  public static final int RENAME = 0x00000008;
  /**
   * Supervisor is 0x10 for entry rights, unlike 0x20 for attribute rights.
   */
  public static final int SUPERVISOR = 0x00000010;
  public static final int INHERIT_CTL = 0x00000040;


  /**
   * Constructor that allows for a single Rights check at a time.
   *
   * @param inRights an int that represents all the entry rights
   */
  public NdsEntryRights(int inRights) {
    rights = inRights;
  }

  /**
   * Returns the raw bit mask as given, including any undefined bits.
   */
  public int getRights() {
    return rights;
  }

  /**
   * Method that returns whether there is Browse rights for the object
   * @return boolean
   */
  public boolean hasBrowse() {
    return (0 != (this.rights & BROWSE));
  }

  /**
   * Method that returns if there is Add rights for the object
   * @return boolean
   */
  public boolean hasAdd() {
    return (0 != (this.rights & ADD));
  }

  /**
   * Method that returns whether there is Delete rights for the object
   * @return boolean
   */
  public boolean hasDelete() {
    return (0 != (this.rights & DELETE));
  }

  /**
   * Method that returns whether there is Rename rights for the object
   * @return boolean
   */
  public boolean hasRename() {
    return (0 != (this.rights & RENAME));
  }

  /**
   * Method that returns whether there is Supervisor rights for the object
   * @return boolean
   */
  public boolean hasSupervisor() {
    return (0 != (this.rights & SUPERVISOR));
  }

  /**
   * Method that returns whether there is Inherit rights for the object
   * @return boolean
   */
  public boolean hasInheritCtl() {
    return (0 != (this.rights & INHERIT_CTL));
  }

  /**
   * Method that returns the string representation of the object rights.
   * @return string representation of the object rights
   */
  public String toString() {
    // Labels are loaded through ResourceLoader, each followed by its boolean, in the order of the
    // constants.
    StringBuffer result = new StringBuffer();

    result.append(ResourceLoader.getMessage("BROWSE"));
    result.append(hasBrowse());
    result.append(ResourceLoader.getMessage("ADD"));
    result.append(hasAdd());
    result.append(ResourceLoader.getMessage("DELETE"));
    result.append(hasDelete());
    result.append(ResourceLoader.getMessage("RENAME"));
    result.append(hasRename());
    result.append(ResourceLoader.getMessage("SUPERVISOR"));
    result.append(hasSupervisor());
    result.append(ResourceLoader.getMessage("INHERIT"));
    result.append(hasInheritCtl());
    return result.toString();
  }
}
