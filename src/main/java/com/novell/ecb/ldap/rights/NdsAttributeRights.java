package com.novell.ecb.ldap.rights;

import com.novell.ecb.ldap.ResourceLoader;

/**
 * NdsRights class implementation used to extract all the attribute specific
 * rights booleans from an integer representation of these rights
 *
 */
public final class NdsAttributeRights implements NdsRights {

  private int rights;
  private String attrName;

  /**
   * Bit flags tested by the has methods; 0x10 has no constant in this class. For example, rights
   * 0x23 means compare, read and supervisor.
   */
  public static final int COMPARE = 0x00000001;
  public static final int READ = 0x00000002;
  public static final int WRITE = 0x00000004;
  public static final int SELF = 0x00000008;
  /**
   * Supervisor here is 0x20, not the entry-rights value of 0x10, so the two bit sets must not be
   * mixed.
   */
  public static final int SUPERVISOR = 0x00000020;
  public static final int INHERIT_CTL = 0x00000040;


  /**
   * Constructor for the single Rights check at a time.
   *
   *
   * @param attrName name associated with the Attributes which are being checked.
   * @param inRights an int that represents all the attribute rights
   *
   */
  public NdsAttributeRights(String attrName, int inRights) {
    this.attrName = attrName;
    rights = inRights;
  }

  /**
   * Returns the raw bit mask as given, including any bits with no constant defined here.
   */
  public int getRights() {
    return rights;
  }

  /**
   * Method that returns the attribute name.
   * @return the attribute name
   */
  public String getAttrName() {
    return attrName;
  }

  /**
   * Method that returns whether there is Compare rights for the attributes
   * @return boolean
   */
  public boolean hasCompare() {
    // Each has method tests one bit, so any combination of flags can be true at once.
    return (0 != (this.rights & COMPARE));
  }

  /**
   * Method that returns whether there is Read rights for the attributes
   * @return boolean
   */
  public boolean hasRead() {
    return (0 != (this.rights & READ));
  }

  /**
   * Method that returns whether there is Write rights for the attributes
   * @return boolean
   */
  public boolean hasWrite() {
    return (0 != (this.rights & WRITE));
  }

  /**
   * Method that returns whether there is Self rights for the attributes
   * @return boolean
   */
  public boolean hasSelf() {
    return (0 != (this.rights & SELF));
  }

  /**
   * Method that returns whether there is Supervisor rights for the attributes
   * @return boolean
   */
  public boolean hasSupervisor() {
    return (0 != (this.rights & SUPERVISOR));
  }

  /**
   * Method that returns whether there is Inherit Control rights for the
   * attributes
   * @return boolean
   */
  public boolean hasInheritCtl() {
    return (0 != (this.rights & INHERIT_CTL));
  }

  /**
   * Method that returns a string representation of the attribute rights.
   * @return string representation of the attribute rights
   */
  public String toString() {
    // Each label comes from ResourceLoader and is followed directly by true or false, in the fixed
    // order of the constants.
    StringBuffer result = new StringBuffer();

    result.append(ResourceLoader.getMessage("COMPARE"));
    result.append(hasCompare());
    result.append(ResourceLoader.getMessage("READ"));
    result.append(hasRead());
    result.append(ResourceLoader.getMessage("WRITE"));
    result.append(hasWrite());
    result.append(ResourceLoader.getMessage("SELF"));
    result.append(hasSelf());
    result.append(ResourceLoader.getMessage("SUPERVISOR"));
    result.append(hasSupervisor());
    result.append(ResourceLoader.getMessage("INHERIT"));
    result.append(hasInheritCtl());
    return result.toString();
  }
}
