package com.novell.ecb.ldap.value;

import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.ecb.ldap.rights.NdsRights;
import com.novell.ecb.value.BasicIntegerValue;
import com.novell.ecb.value.BasicStringValue;
import com.novell.ecb.value.CompositeValue;
import com.novell.ecb.value.Value;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class NdsACL implements CompositeValue, LdapValue, Cloneable {
	/**
	 * Access Control Scope Type == entry
	 */
	public static final String ENTRY = "entry";
	
	/**
	 * Access Control Scope Type == subtree
	 */
	public static final String SUBTREE = "subtree";
	
	/**
	 * Attribute denoting all attributes rights.
	 */
	public static final String ALL_ATTRIBUTES_RIGHTS = "[All Attributes Rights]";
	
	/**
	 * Attribute denoting entry rights.
	 */
	public static final String ENTRY_RIGHTS = "[Entry Rights]";
	
	/**
	 * Name of entry root object.
	 */
	public static final String ROOT = "[Root]";
	
	/**
	 * Trustee name or subject name denoting all (user and non-user) objects
	 * within the searchable portion of the tree.
	 */
	public static final String PUBLIC = "[Public]";
	
	/**
	 * Protected attribute value that specifies the inheritance mask
	 */
	public static final String INHERITANCE_MASK = "[Inheritance Mask]";

	/**
	 * Identifier used to represent the creator or owner of an object.
	 */
	public static final String CREATOR = "[Creator]";
	
	/**
	 * Trustee that represents the entry object associated with an 
	 * an NDS Access Control List of type 'entry'.
	 */
	public static final String SELF = "[Self]";

	/**
	 * Order matters: getValues and toString use these indexes, and the documented contract says
	 * names and values are returned in the same order.
	 */
	private static String[] compositeNames = { "privileges", "scope", "subjectname", "protectedattrname" };
	private int privileges;
	private String scope;
	private String protectedAttrName;
	private String subjectName;
	private String name;
	/**
	 * Ordering is left out because compareTo always throws.
	 */
	private static final int matchingRules = equality | approximate;
	
	/**
	 * Create an unnamed NDS Access Control List.
	 *
	 * @param val the NDS Access Control List encoded as a String
	 */
	public NdsACL(String val) {
		// The encoding is privileges#scope#subject#attribute, for example "3#entry#[Public]#[Entry
		// Rights]". StringTokenizer skips empty fields, so "##" shifts the later fields. Fewer
		// than four tokens throws NoSuchElementException, and a non-decimal privileges value
		// throws NumberFormatException. Extra tokens are ignored.
		StringTokenizer tokens = new StringTokenizer(val, "#");
		privileges = Integer.parseInt(tokens.nextToken(), 10);
		scope = tokens.nextToken();
		subjectName = tokens.nextToken();
		protectedAttrName = tokens.nextToken();
	}

	/**
	 * Create a named NDS Access Control List.
	 *
	 * @param name the name or OID of the NDS Access Control List.
	 * @param val the NDS Access Control List encoded as a String
	 */
	public NdsACL(String name, String val) {
		this.name = name;
		// Same parsing as the unnamed constructor; the name does not appear in the encoded string.
		StringTokenizer tokens = new StringTokenizer(val, "#");
		privileges = Integer.parseInt(tokens.nextToken(), 10);
		scope = tokens.nextToken();
		subjectName = tokens.nextToken();
		protectedAttrName = tokens.nextToken();
	}

	/**
	 * Create an unnamed NDS Access Control List.
	 *
	 * @param privileges Privileges that are to be set
	 * @param scope Scope the Access to which the privileges apply (entry or subtree)
	 * @param subjectName Trustee
	 * @param protectedAttrName Protected Attribute
	 *
	 */
	public NdsACL(
		int privileges,
		String scope,
		String subjectName,
		String protectedAttrName) {
		this.privileges = privileges;
		this.scope = scope;
		this.subjectName = subjectName;
		this.protectedAttrName = protectedAttrName;
	}

	/**
	 * Create a named NDS Access Control List.
	 *
	 * @param name the name or oid of the NDS Access Control List.
	 * @param privileges Privileges that are to be set
	 * @param scope Scope the Access to which the privileges apply (entry or subtree)
	 * @param subjectName Trustee
	 * @param protectedAttrName Protected Attribute
	 *
	 */
	NdsACL(String name, int privileges, String scope, String subjectName, String protectedAttrName) {
		this.name = name;
		this.privileges = privileges;
		this.scope = scope;
		this.subjectName = subjectName;
		this.protectedAttrName = protectedAttrName;
	}

	/**
	 * Ordering is not supported for NDS ACLs.
	 * @see java.lang.Comparable#compareTo
	 */
	public int compareTo(Object o) {
		// This matches matchingRules, which does not include ordering.
		throw new IllegalArgumentException();
	}
	
	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#getName
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#getSyntaxName
	 */
	public String getSyntaxName() {
		return "NDS ACL";
	}

	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#getObjectInstance
	 */
	public Object getObjectInstance() {
		StringBuffer sb = new StringBuffer();
		// Produces the same #-separated form the String constructors parse. A field containing '#'
		// or an empty field would not parse back the same way.
		sb.append(Integer.toString(privileges));
		sb.append('#');
		sb.append(scope);
		sb.append('#');
		sb.append(subjectName);
		sb.append('#');
		sb.append(protectedAttrName);
		return new String(sb);
	}

	/**
	 * Return an <code>Iterator</code> of the component names that contain the data
	 * member values in this <code>NdsACL</code>. The order of the names returned
	 * will match the order of the values returned by 
	 * <code>getValues</code>. 
	 * @return java.util.Iterator Iterator of names.
	 */
	public Iterator getCompositeNames() {
		int size = compositeNames.length;
		ArrayList list = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			list.add(compositeNames[i]);
		}
		return list.iterator();
	}

	/**
	 * Return an <code>Value</code> for the data element denoted by $name$.
     * @param name The name of the value to return.
	 * @return com.novell.ecb.value.Value Value whose name matches $name$,
	 * or null if there is none.
	 */
	public Value getValue(String name) {
		// A null name throws NullPointerException; an unknown name returns null.
		if (name.equals(compositeNames[0])) {
			return new BasicIntegerValue(compositeNames[0], privileges);
		} else if (name.equals(compositeNames[1])) {
			return new BasicStringValue(compositeNames[1], scope);
		} else if (name.equals(compositeNames[2])) {
			return new BasicStringValue(compositeNames[2], subjectName);
		} else if (name.equals(compositeNames[3])) {
			return new BasicStringValue(compositeNames[3], protectedAttrName);
		}
		return null;
	}

	/**
	 * Return an <code>Iterator</code> of all of the data member values in this
     * <code>NdsACL</code>.
	 * @return java.util.Iterator Iterator of data member values.
	 */
	public Iterator getValues() {
		ArrayList list = new ArrayList(compositeNames.length);
		list.add(new BasicIntegerValue(compositeNames[0], privileges));	
		list.add(new BasicStringValue(compositeNames[1], scope));	
		list.add(new BasicStringValue(compositeNames[2], subjectName));	
		list.add(new BasicStringValue(compositeNames[3], protectedAttrName));	
		return list.iterator();
	}
	
	/**
	 * Approximate equality test: the protected attribute must match, the
	 * subject name must match if the given one is set, and this NdsACL must
	 * grant all privileges of the given one.
     * @param obj Object to test.
     * @return boolean if the object approximates this NdsACL.
	 * @see com.novell.ecb.ldap.value.LdapValue#approximate
	 */
	public boolean approximate(Object obj) {
		// This also returns false for null.
		if (!(obj instanceof NdsACL)) {
			return false;
		}
		
		NdsACL val = (NdsACL)obj;
		// protectedAttrName on this instance must not be null.
		if (!protectedAttrName.equals(val.protectedAttrName)) {
			return false;
		}
		
		// A null subject in the argument matches any subject, and this instance's subject must
		// then not be null.
		if (val.subjectName != null) {
			if (!subjectName.equals(val.subjectName)) {
				return false;
			}
		}
		// The argument's privileges must be a bit subset of this instance's. For example, 7 & 3 ==
		// 3 matches, while 5 & 3 == 1 does not.
		if ((privileges & val.privileges) != val.privileges) {
			return false;
		}
		return true;
	}

	/**
	 * @see com.novell.ecb.ldap.value.LdapValue#supportsMatchingRules
	 */
	public boolean supportsMatchingRules(int rules) {
		if ((rules & matchingRules) == rules) {
			return true;
		}
		return false;
	}

	/**
	 * @see java.lang.Object#clone
	 */
	public Object clone() {
		try {
			NdsACL o = (NdsACL)super.clone();
			o.privileges = privileges;
			o.scope = scope;
			o.subjectName = subjectName;
			o.protectedAttrName = protectedAttrName;
			o.name = name;
			return o;
		}
		catch (CloneNotSupportedException e) {
			throw new InternalError();
		}
	}

	/**
	 * Determine if the given object is equal to this NdsACL. The scope
	 * is not compared, and the subject name only if the given one is set.
	 *
	 * @param o an Object to test for equality
	 * @return true if o is equal to this NdsACL
	 * @see java.lang.Object#equals
	 */
	public boolean equals(Object o) {
		// Scope is never compared, and a null subject in the argument matches any subject. Because
		// of that, a.equals(b) can differ from b.equals(a).
		if (o instanceof NdsACL) {
			NdsACL val = (NdsACL)o;
			if (!protectedAttrName.equals(val.protectedAttrName)) {
				return false;
			}
			
			if (val.subjectName != null) {
				if (!subjectName.equals(val.subjectName)) {
					return false;
				}
			}
			// Unlike approximate, this requires the exact same privilege bits.
			if (privileges != val.privileges) {
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Built from what equals always compares: the protected attribute and the privileges.
	 *
	 * @see java.lang.Object#hashCode
	 */
	public int hashCode() {
		return protectedAttrName.hashCode() * 31 + privileges;
	}

	/**
	 * @see java.lang.Object#toString
	 */
	public String toString() {
		StringWriter sw = new StringWriter();
		PrintWriter out = new PrintWriter(sw);
		if (name != null) {
			// Fields are printed one per line, tab-indented under the name.
			out.println(name + " =");
		}
		out.print("\t" + compositeNames[0] + ": ");
		out.println(Integer.toString(privileges));
		out.print("\t" + compositeNames[1] + ": ");
		out.println(scope);
		out.print("\t" + compositeNames[2] + ": ");
		out.println(subjectName);
		out.print("\t" + compositeNames[3] + ": ");
		out.println(protectedAttrName);
		return sw.toString();
	}

	/**
	 * Return the rights granted by this NdsACL value.
	 * @return com.novell.ecb.ldap.rights.NdsRights Rights
	 */
	public NdsRights getRights() {
		// Need to return either entryRights or attributeRights
		if (protectedAttrName.equals(ENTRY_RIGHTS)) {
			// Only an exact "[Entry Rights]" yields entry rights; any other name, including "[All
			// Attributes Rights]", is treated as attribute rights.
			return new NdsEntryRights(privileges);
		} else {
			return new NdsAttributeRights(protectedAttrName, privileges);
		}
	}

	/**
	 * Get the NdsACL access grants (privileges).
	 *
	 * @return The privileges as an integer.
	 * @see com.novell.ecb.ldap.rights.NdsAttributeRights#getRights
	 * @see com.novell.ecb.ldap.rights.NdsEntryRights#getRights
	 */
	public int getPrivileges() {
		return privileges;
	}

	/**
	 * Get the NdsACL access scope.
	 *
	 * @return The scope as a String, either "entry" or "subtree".
	 */
	public String getScope() {
		return scope;
	}

	/**
	 * Get the NdsACL subject name (trustee).
	 *
	 * @return The subject name as a String.
	 */
	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * Get the NdsACL protected attribute name.
	 *
	 * @return The protected attribute name as a String.
	 */
	public String getProtectedAttributeName() {
		return protectedAttrName;
	}
}
