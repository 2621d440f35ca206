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
 * A command bean for getting a matching rule from the LDAP schema.
 *
 * Example:
 * &lt;bean id="cmd" class="com.novell.ecb.ldap.ReadLdapSchemaMatchingRule" init-method="execute" destroy-method="reset"&gt;
 * &lt;constructor-arg ref="connection" /&gt;
 * &lt;property name="name" value="caseIgnoreMatch" /&gt;
 * &lt;/bean&gt;
 *
 * Properties:
 * name: The name of the schema matching rule definition to read.
 *
 * Returns:
 * description:
 * obsolete:
 * oid:
 * syntax:
 * flags:
 */
public class ReadLdapSchemaMatchingRule extends LdapEntryBean {
	private String name = null;
	private String oid = null;
	private String description = null;
	private String syntax = null;
	private boolean obsolete = false;
	private Attributes flags = null;
	

	//--------------------------------------------------------------------------
	// Constructors

	// Construct a read command
	public ReadLdapSchemaMatchingRule() {
		super();
	}


	// Construct a read command with the specified connection
	public ReadLdapSchemaMatchingRule(LdapConnection connection) {
		super(connection);
	}


	// Construct a read command with the specified connection and name
	public ReadLdapSchemaMatchingRule(LdapConnection connection, String name) {
		super(connection);
		setName(name);
	}
	

	//--------------------------------------------------------------------------
	// Property accessors

	/**
	 * Get the name of the matching rule.
	 *
	 * @return The name of the matching rule.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the matching rule.
	 *
	 * @param name The name of the matching rule.
	 */
	public void setName(String name) {
		this.name = name;
	}
	

	//--------------------------------------------------------------------------
	// Output parameter accessors
	
	/**
	 * Return the oid of the matching rule.
	 *
	 * @return The oid of the matching rule.
	 */
	public String getOID() {
		return oid;
	}
	

	/**
	 * Return the description of the matching rule.
	 *
	 * @return The description of the matching rule.
	 */
	public String getDescription() {
		return description;
	}


	/**
	 * Return the syntax of the matching rule.
	 *
	 * @return The syntax of the matching rule.
	 */
	public String getSyntax() {
		return syntax;
	}


	/**
	 * Return the obsolete state of the matching rule.
	 *
	 * @return The obsolete state of the matching rule.
	 */
	public boolean getObsolete() {
		return obsolete;
	}
	

	/**
	 * Return the custom flags of the matching rule.
	 *
	 * @return The custom flags of the matching rule
	 */
	public Attributes getFlags() {
		return flags;
	}
	

	//--------------------------------------------------------------------------
	// Command implementation

	public boolean isReady() {
		// An empty name is rejected as well as null, since it would look up the MatchingRule
		// container itself.
		if (connection != null && name != null && name.length() != 0) {
			return true;
		}
		return false;
	}


	public void execute() throws CommandException {
		if (!isReady()) {
			throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
		}
		readMatchingRule();
	}


	public void reset() {
		oid = null;
		description = null;
		syntax = null;
		obsolete = false;
		flags = null;
	}
	

	//--------------------------------------------------------------------------
	// Utility methods

	/**
	 * Read the matching rule.
	 *
	 * @throws CommandException If an error occurs, if the name is
	 * not valid or is empty, or if the connection is not authenticated.
	 */
	private void readMatchingRule()
		throws CommandException {
		// Checked before reset, so an unauthenticated call keeps the previous results.
		if (!connection.isAuthenticated()) {
			String msg = ResourceLoader.getMessage("AUTHENTICATION_REQUIRED");
			throw new LdapAuthenticationException(msg);
		}

		// Clears earlier results so missing fields read as null or false; name is kept.
		reset();

		try {
			DirContext schema = connection.getLdapContext().getSchema("");
			StringBuffer path = new StringBuffer();
			path.append("MatchingRule/");
			path.append(name);
			// The path is the container followed by the requested name, for example
			// "MatchingRule/caseIgnoreMatch".
			DirContext rule = (DirContext)schema.lookup(path.toString());
			Attributes atts = rule.getAttributes("");
			Attribute attr;
			
			attr = atts.get("DESC");
			if (attr != null) description = (String)attr.get();
			attr = atts.get("NUMERICOID");
			if (attr != null) oid = (String)attr.get();
			attr = atts.get("SYNTAX");
			if (attr != null) syntax = (String)attr.get();

			attr = atts.get("OBSOLETE");
			if (attr != null) {
				// Present means true unless the first value is "FALSE" in any case.
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					obsolete = false;
				} else {
					obsolete = true;
				}
			}

			// collect the vendor specific "X-" extensions
			NamingEnumeration e = atts.getAll();
			// A new set on every read; empty rather than null when the rule has no extensions.
			flags = new BasicAttributes();
			while (e.hasMore()) {
				attr = (Attribute)e.next();
				if (attr.getID().startsWith("X")) {
					flags.put(attr);
				}
			}			
		} catch (NamingException e) {
			// Fields filled before the failure stay set.
			throw new CommandException(e.getMessage(), e);
		}		
	}

}
