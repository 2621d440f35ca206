package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.value.LdapValueFactory;
import com.novell.ecb.value.Value;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;

/**
 * A command bean for getting the values of attributes of an LDAP entry.
 * Example:
 * &lt;bean id="cmd" class="com.novell.ecb.ldap.ReadLdapEntry" init-method="execute" destroy-method="reset"&gt;
 * &lt;constructor-arg ref="connection" /&gt;
 * &lt;property name="name" value="cn=user,ou=dev,o=widget" /&gt;
 * &lt;property name="attributeName" value="cn" /&gt;
 * &lt;/bean&gt;
 *
 * Properties:
 * name: The distinguished name of the entry to be read.
 * attributeName: A attribute to get the value of.
 * attributeNames: An array of attributes to get the values of.
 *
 * Results:
 * entry: The entry returned from the LDAP server.
 * entryAttributeNames: The names of the attributes of the entry.
 * attributeCount: The number of attributes the entry has.
 */
public class ReadLdapEntry extends LdapEntryBean {
	private final LdapValueFactory factory = new LdapValueFactory();
	private String entryName; // distinguished name
	/**
	 * Null means no attribute list was given, which is passed as null to the read.
	 */
	private ArrayList attrNames;  // attribute names
	private LdapEntry entry;  // entry to be read


	//--------------------------------------------------------------------------
	// Constructors
	
	/**
	 * Construct an read command.
	 */
	public ReadLdapEntry() {
		super();
	}


	/**
	 * Construct an read command using the specifed connection.
	 *
	 * @param connection The LDAP connection to be used.
	 */
	public ReadLdapEntry(LdapConnection connection) {
		super(connection);
	}


	/**
	 * Construct an read command using the specifed connection, distinguished
	 * name and attribute names.
	 *
	 * @param connection The LDAP connection to be used.
	 * @param name The distinguished name of the entry to be read.
	 * @param attrNames The names of the attributes to read.
	 */
	public ReadLdapEntry(LdapConnection connection, String name, String[] attrNames) {
		// Delegates so the connection is set the same way as in the one-argument constructor.
		this(connection);
		setName(name);
		setAttributeNames(attrNames);
	}


	//--------------------------------------------------------------------------
	// Property accessors
	
	/**
	 * Get the distinguished name of the entry to be read.
	 *
	 * @return The distinguished name of the entry to be read.
	 */
	public String getName() {
		return entryName;
	}

	/**
	 * Set the distinguished name of the entry to be read.
	 *
	 * @param name The distinguished name of the entry to be read.
	 */
	public void setName(String name) {
		this.entryName = name;
	}


	/**
	 * Return the names of the attributes to be read.
	 * @return The names of the attributes to be read.
	 */
	public String[] getAttributeNames() {
		if (this.attrNames != null) {
			// Returns a fresh copy, so changing the array does not alter the names to be read.
			String[] names = new String[this.attrNames.size()];
			this.attrNames.toArray(names);
			return names;
		}
		return null;
	}
	
	/**
	 * Set the name of the one of the attributes to be read.
	 *
	 * @param attrName The name of one of the attributes to be read.
	 */
	public void setAttributeName(String attrName) {
		// Replaces any names set or added earlier with just this one; null clears the list.
		if (attrName != null) {
			this.attrNames = new ArrayList();
			this.attrNames.add(attrName);
		} else {
			this.attrNames = null;
		}
	}

	/**
	 * Set the names of the attributes to be read.
	 *
	 * @param names The names of the attributes to be read.
	 */
	public void setAttributeNames(String[] names) {
		// Replaces the whole list; entries are copied one by one, so later changes to the caller's
		// array have no effect, and null elements are kept.
		if (names != null) {
			int len = names.length;
			this.attrNames = new ArrayList();
			for (int i = 0; i < len; i++) {
				attrNames.add(names[i]);
			}
		} else {
			this.attrNames = null;
		}
	}
	
	
	//--------------------------------------------------------------------------
	// Output parameter accessors
	
	/**
	 * Return the entry that was read.
	 *
	 * @return The entry that was read.
	 */
	public LdapEntry getEntry() {
		return entry;
	}
	

	/**
	 * Return the attributes of the entry.
	 * @return The attributes of the entry.
	 */
	public Attributes getAttributes() {
		if (this.entry == null) return null;
		return this.entry.getAttributes();
	}


	/**
	 * Return an attribute of the entry.
	 * @return The attribute.
	 */
	public Attribute getAttribute(String attrName) {
		if (this.entry == null) return null;
		return this.entry.getAttribute(attrName);
	}


	/**
	 * Return the names of the attributes of the entry.
	 * @return The names of the attributes of the entry.
	 */
	public String[] getEntryAttributeNames() {
		if (this.entry == null) return null;
		return this.entry.getAttributeNames();
	}


	/**
	 * Return the number of attributes.
	 * @return The number of attributes.
	 */
	public int getAttributeCount() {
		// Reports 0 both before execute and for an entry with no attributes.
		if (this.entry == null) return 0;
		return this.entry.getAttributes().size();
	}


	/**
	 * Get the value of the attribute.
	 * @param attrName The name of the attribute.
	 * @return The value of the attribute.
	 * @throws CommandException If an error occurs.
	 */
	public Value getValue(String attrName)
		throws CommandException {
		if (this.entry == null) return null;
		Attribute attribute = this.entry.getAttribute(attrName);
		// A name the entry does not carry gives null, as when nothing has been read.
		if (attribute == null) return null;
		return this.factory.getValue(attribute);
	}


	/**
	 * Get the value of the attribute as a byte array.
	 * @param attrName The name of the attribute.
	 * @return The value of the attribute.
	 * @throws CommandException If an error occurs.
	 */
	public byte[] getByteValue(String attrName)
		throws CommandException {
		if (this.entry == null) return null;
		try {
			Attribute attribute = this.entry.getAttribute(attrName);
			if (attribute == null) return null;
			// Only the first value is returned, and it must be held as a byte array.
			return (byte[])attribute.get();			
		} catch (NamingException e) {
			throw new CommandException(e.getMessage(), e);
		}
	}


	/**
	 * Get all the values of the attribute as an array of byte arrays.
	 * @param attrName The name of the attribute.
	 * @return The values of the attribute.
	 * @throws CommandException If an error occurs.
	 */
	public byte[][] getByteValues(String attrName)
		throws CommandException {
		if (this.entry == null) return null;
		try {
			Attribute attribute = this.entry.getAttribute(attrName);
			if (attribute == null) return null;
			
			ArrayList list = new ArrayList();
			// Every value must be a byte array; an attribute with no values gives an empty array.
			for (NamingEnumeration e = attribute.getAll(); e.hasMore();) {
				list.add((byte[])e.next());
			}

			byte[][] result = new byte[list.size()][];
			list.toArray(result);
			return result;

		} catch (NamingException e) {
			throw new CommandException(e.getMessage(), e);
		}
	}

	
	/**
	 * Get the value of the attribute as a string.
	 * @param attrName The name of the attribute.
	 * @return The value of the attribute as a string.
	 * @throws CommandException If an error occurs.
	 */
	public String getStringValue(String attrName)
		throws CommandException {
		if (this.entry == null) return null;
		try {
			Attribute attribute = this.entry.getAttribute(attrName);
			if (attribute == null) return null;
			// Only the first value is returned, and it must be held as a String.
			return (String)attribute.get();			
		} catch (NamingException e) {
			throw new CommandException(e.getMessage(), e);
		}
	}


	/**
	 * Get all the values of the attribute as an array of strings.
	 * @param attrName The name of the attribute.
	 * @return The values of the attribute.
	 * @throws CommandException If an error occurs.
	 */
	public String[] getStringValues(String attrName)
		throws CommandException {
		if (this.entry == null) return null;
		try {
			Attribute attribute = this.entry.getAttribute(attrName);
			if (attribute == null) return null;
			
			ArrayList list = new ArrayList();
			// Every value must be a String for the cast to succeed.
			for (NamingEnumeration e = attribute.getAll(); e.hasMore();) {
				list.add((String)e.next());
			}

			String[] result = new String[list.size()];
			list.toArray(result);
			return result;
			
		} catch (NamingException e) {
			throw new CommandException(e.getMessage(), e);
		}
	}


	//--------------------------------------------------------------------------
	// Command implementation

	public boolean isReady() {
		// No attribute names are required; the read is then done with a null name list.
		if (connection != null && entryName != null) {
			return true;
		}
		return false;
	}


	public void execute() throws CommandException {
		if (!isReady()) {
			throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
		}
		readEntry();
	}


	public void reset() {
		this.entry = null;
	}

	
	//--------------------------------------------------------------------------
	// Utility methods

	/**
	 * Add the name of an attribute to be read.
	 * This may be called any number of times.
	 *
	 * @param attrName The name of the attribute to be read.
	 */
	public void addAttributeName(String attrName) {
		// Unlike the setters, this appends, so repeated names are kept as duplicates.
		if (this.attrNames == null) this.attrNames = new ArrayList();
		this.attrNames.add(attrName);
	}


	/**
	 * Add the names of the attributes to be read.
	 * This may be called any number of times.
	 *
	 * @param names The names of the attributes to be read.
	 */
	public void addAttributeNames(String[] names) {
		// A null array is ignored and leaves the current list untouched.
		if (names != null) {
			int len = names.length;
			if (this.attrNames == null) this.attrNames = new ArrayList();
			for (int i = 0; i < len; i++) {
				attrNames.add(names[i]);
			}
		}
	}

	/**
	 * Read the entry from the LDAP server.
	 * @throws CommandException If an error occurs.
	 */
	private void readEntry()
		throws CommandException {
		// The result replaces any earlier entry only when the read returns.
		this.entry = connection.read(entryName, getAttributeNames());
	}

}
