package com.novell.ecb.ldap;

import java.util.ArrayList;

import javax.naming.directory.Attribute;
import javax.naming.directory.ModificationItem;

/**
 * An ordered set of modifications sent to an entry in one modify request.
 */
public class LdapModificationSet {

    /**
     * Items stay in the order they were added. Nothing merges them, so the same attribute added
     * twice is sent twice.
     */
    private final ArrayList items = new ArrayList();

    /**
     * @param modOp DirContext.ADD_ATTRIBUTE, REPLACE_ATTRIBUTE or REMOVE_ATTRIBUTE
     */
    public void add(int modOp, Attribute attr) {
        items.add(new ModificationItem(modOp, attr));
    }

    /**
     * The modifications in the order they were added.
     */
    public ModificationItem[] elements() {
        // Each call returns a new array, so changing it does not change the set.
        return (ModificationItem[]) items.toArray(new ModificationItem[items.size()]);
    }
}
