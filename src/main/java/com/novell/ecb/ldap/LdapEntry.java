package com.novell.ecb.ldap;

import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;

/**
 * The <code>LdapEntry</code> JavaBean wraps information about a single
 * directory entry.
 */
public class LdapEntry {

    /**
     * The given Attributes object is held as passed, so changes through getAttributes() show up in
     * this entry.
     */
    String dn;
    Attributes attrs;
    
    /**
     * Constructs a new entry with the given DN and an empty set of  
     * attributes.  This constructor would be used to construct a bean
     * that is passed as an argument to the
     * {@link LdapConnection#add <code>add</code>}
     * method, into which attributes and values could be added.
     */
    public LdapEntry(String dn) {
        this.dn = dn;
        attrs = new BasicAttributes();
    }

    /**
     * Constructs a new entry with the given DN and set of attributes.
     */
    public LdapEntry(String dn, Attributes attrs) {
        this.dn = dn;
        this.attrs = attrs;
    }

    /**
     * Constructs a new entry from a NameClassPair, which is an entry
     * name and its class name.
     */
    public LdapEntry(NameClassPair ncp) {
        // A name from a list enumeration is usually relative to the listed context, so this dn may
        // be only an RDN. No attributes are loaded.
        this.dn = ncp.getName();
	attrs = new BasicAttributes();
    }

    /**
     * Returns the attribute with the given ID.
     */
    public Attribute getAttribute(String id) {
        return attrs.get(id);
    }

    /**
     * Returns the Attributes object for this entry.
     */
    public Attributes getAttributes() {
        return attrs;
    }

    /**
     * Returns a String array consisting of the IDs for each attribute
     * in this entry.
     */
    public String[] getAttributeNames() {
        // The array is sized from size() and filled in getIDs() order. The method returns null,
        // not a partial array, if enumeration fails.
        try {
	    String[] attrNames = new String[attrs.size()];
	    int i = 0;
	    for (NamingEnumeration e = attrs.getIDs(); e.hasMore(); i++) {
		attrNames[i] = (String) e.next();
	    }
            return attrNames;
        } catch (NamingException e) {
            return null;
        }
    }

    /**
     * Returns the name of this entry.
     */
    public String getDN() {
        return dn;
    }
}
