package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;

/**
 * A command bean for getting an attribute from the LDAP schema.
 *
 * Example:
 * &lt;bean id="cmd" class="com.novell.ecb.ldap.ReadLdapSchemaAttribute" init-method="execute" destroy-method="reset"&gt;
 * &lt;constructor-arg ref="connection" /&gt;
 * &lt;property name="name" value="cn" /&gt;
 * &lt;/bean&gt;
 *
 * Properties:
 * name: The name of the schema attribute definition to read.
 *
 * Returns:
 * description:
 * equality:
 * obsolete:
 * oid:
 * ordering:
 * singleValue:
 * substring:
 * superior:
 * syntax:
 * usage:
 * flags:
 */
public class ReadLdapSchemaAttribute extends LdapEntryBean {
	private String name = null;
	/**
	 * The schema's own NAME for the definition, filled by execute; getName prefers it over the
	 * requested name.
	 */
	private String returnName = null;
	private String oid = null;
	private String description = null;
	private String superior = null;
	private String equality = null;
	private String ordering = null;
	private String substring = null;
	private String syntax = null;
	private String usage = null;
	private boolean obsolete = false;
	private boolean singleValue = false;
	private boolean collective = false;
	private boolean userMod = false;
	private Attributes flags = null;
	

	//--------------------------------------------------------------------------
	// Constructors

	// Construct a read command
	public ReadLdapSchemaAttribute() {
		super();
	}


	// Construct a read command with the specified connection
	public ReadLdapSchemaAttribute(LdapConnection connection) {
		super(connection);
	}


	// Construct a read command with the specified connection and name
	public ReadLdapSchemaAttribute(LdapConnection connection, String name) {
		super(connection);
		setName(name);
	}
	

	//--------------------------------------------------------------------------
	// Property accessors

	/**
	 * Get the name of the attribute to return.
	 *
	 * @return The name of the attribute to return.
	 */
	public String getName() {
		// After a successful execute this returns the name the schema reports, which may differ in
		// case or alias from the one set.
		if (returnName == null) {
			return name;
		} else {
			return returnName;
		}
	}

	/**
	 * Set the name of the attribute to return.
	 *
	 * @param name The name of the attribute to return.
	 */
	public void setName(String name) {
		this.name = name;
	}
	

	//--------------------------------------------------------------------------
	// Output parameter accessors
	
	/**
	 * Return the oid of the attribute.
	 *
	 * @return The oid of the attribute.
	 */
	public String getOID() {
		return oid;
	}
	

	/**
	 * Return the description of the attribute.
	 *
	 * @return The description of the attribute.
	 */
	public String getDescription() {
		return description;
	}
	

	/**
	 * Return the superior of the attribute.
	 *
	 * @return The superior of the attribute.
	 */
	public String getSuperior() {
		return superior;
	}
	

	/**
	 * Return the equality of the attribute.
	 *
	 * @return The equality of the attribute.
	 */
	public String getEquality() {
		return equality;
	}
	

	/**
	 * Return the ordering of the attribute.
	 *
	 * @return The ordering of the attribute.
	 */
	public String getOrdering() {
		return ordering;
	}
	

	/**
	 * Return the substring of the attribute.
	 *
	 * @return The substring of the attribute.
	 */
	public String getSubstring() {
		return substring;
	}
	

	/**
	 * Return the syntax of the attribute.
	 *
	 * @return The syntax of the attribute.
	 */
	public String getSyntax() {
		return syntax;
	}
	

	/**
	 * Return the usage of the attribute.
	 *
	 * @return The usage of the attribute.
	 */
	public String getUsage() {
		return usage;
	}
	

	/**
	 * Return the obsolete state of the attribute.
	 *
	 * @return The obsolete state of the attribute.
	 */
	public boolean getObsolete() {
		return obsolete;
	}
	

	/**
	 * Return the single value state of the attribute.
	 *
	 * @return The single value state of the attribute.
	 */
	public boolean getSingleValue() {
		return singleValue;
	}
	

	/**
	 * Return the collective state of the attribute.
	 *
	 * @return The collective state of the attribute.
	 */
	public boolean getCollective() {
		return collective;
	}
	

	/**
	 * Return the user modification state of the attribute.
	 *
	 * @return The user modification state of the attribute.
	 */
	public boolean getUserModification() {
		return userMod;
	}
	

	/**
	 * Return the custom flags of the attribute.
	 *
	 * @return The custom flags of the attribute.
	 */
	public Attributes getFlags() {
		return flags;
	}
	

	//--------------------------------------------------------------------------
	// Command implementation

	public boolean isReady() {
		// An empty name is rejected as well as null, since it would look up the
		// AttributeDefinition container itself.
		if (connection != null && name != null && name.length() != 0) {
			return true;
		}
		return false;
	}


	public void execute() throws CommandException {
		if (!isReady()) {
			throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
		}
		readAttribute();
	}


	public void reset() {
		returnName = null;
		oid = null;
		description = null;
		superior = null;
		equality = null;
		ordering = null;
		substring = null;
		syntax = null;
		usage = null;
		obsolete = false;
		singleValue = false;
		collective = false;
		userMod = false;
		flags = null;
	}
	

	//--------------------------------------------------------------------------
	// Utility methods

	/**
	 * Read the attribute.
	 *
	 * @throws CommandException If an error occurs, if the name is
	 * not valid or is empty, or if the connection is not authenticated.
	 */
	private void readAttribute()
		throws CommandException {
		// Checked before reset, so an unauthenticated call keeps the previous results.
		if (!connection.isAuthenticated()) {
			String msg = ResourceLoader.getMessage("AUTHENTICATION_REQUIRED");
			throw new LdapAuthenticationException(msg);
		}

		// Clears earlier results so fields missing from this definition do not keep old values;
		// name is kept.
		reset();

		try {
			DirContext schema = connection.getLdapContext().getSchema("");
			StringBuffer path = new StringBuffer();
			path.append("AttributeDefinition/");
			path.append(name);
			// The path is the schema class container followed by the requested name, for example
			// "AttributeDefinition/cn".
			DirContext definition = (DirContext)schema.lookup(path.toString());
			Attributes atts = definition.getAttributes("");
			Attribute attr;
			
			// Each field is filled only when the definition carries it, otherwise it stays null
			// from reset.
			attr = atts.get("DESC");
			if (attr != null) description = (String)attr.get();
			attr = atts.get("NAME");
			if (attr != null) returnName = (String)attr.get();
			attr = atts.get("NUMERICOID");
			if (attr != null) oid = (String)attr.get();
			attr = atts.get("SYNTAX");
			if (attr != null) syntax = (String)attr.get();
			attr = atts.get("SUP");
			if (attr != null) superior = (String)attr.get();
			attr = atts.get("EQUALITY");
			if (attr != null) equality = (String)attr.get();
			attr = atts.get("ORDERING");
			if (attr != null) ordering = (String)attr.get();
			attr = atts.get("SUBSTR");
			if (attr != null) substring = (String)attr.get();
			attr = atts.get("USAGE");
			if (attr != null) usage = (String)attr.get();

			attr = atts.get("OBSOLETE");
			if (attr != null) {
				// A flag counts as set whenever present, unless its first value is "FALSE" in any
				// case.
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					obsolete = false;
				} else {
					obsolete = true;
				}
			}
			attr = atts.get("SINGLE-VALUE");
			if (attr != null) {
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					singleValue = false;
				} else {
					singleValue = true;
				}
			}
			attr = atts.get("COLLECTIVE");
			if (attr != null) {
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					collective = false;
				} else {
					collective = true;
				}
			}
			attr = atts.get("NO-USER-MODIFICATION");
			if (attr != null) {
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					userMod = false;
				} else {
					userMod = true;
				}
			}

			// collect the vendor specific "X-" extensions
			NamingEnumeration e = atts.getAll();
			// A new set is made on every read, so flags holds only this definition's extensions,
			// and is empty rather than null when there are none.
			flags = new BasicAttributes();
			while (e.hasMore()) {
				attr = (Attribute)e.next();
				// Any ID beginning with "X" is taken, and put replaces an earlier attribute of the
				// same ID.
				if (attr.getID().startsWith("X")) {
					flags.put(attr);
				}
			}			
		} catch (NamingException e) {
			// Lookup failures, such as an unknown name, surface as a CommandException; fields
			// already filled stay set.
			throw new CommandException(e.getMessage(), e);
		}		
	}

}
