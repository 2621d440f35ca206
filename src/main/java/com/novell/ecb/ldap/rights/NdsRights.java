package com.novell.ecb.ldap.rights;

/**
 * Interface that provides constants for the different trust  objects used 
 * in setting and retrieving rights.
 * 
 */
public interface NdsRights {

  public String PUBLIC = "[Public]";
  public String ROOT = "[Root]";
  public String CREATOR = "[Creator]";
  public String SELF = "[Self]";
  /**
   * GetEffectiveRightsResponse compares the attribute name with this value to choose between entry
   * rights and attribute rights.
   */
  public String ENTRY_RIGHTS = "[Entry Rights]";
  public String ALL_ATTRIBUTES_RIGHTS = "[All Attributes Rights]";

  public int getRights();

}
