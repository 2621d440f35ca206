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
 * A command bean for getting an object class from the LDAP schema.
 *
 * Example:
 * &lt;bean id="cmd" class="com.novell.ecb.ldap.ReadLdapSchemaObjectClass" init-method="execute" destroy-method="reset"&gt;
 * &lt;constructor-arg ref="connection" /&gt;
 * &lt;property name="name" value="person" /&gt;
 * &lt;/bean&gt;
 *
 * Properties:
 * name: The name of the schema object class definition to read.
 *
 * Returns:
 * description:
 * oid:
 * superior:
 * must:
 * may:
 * obsolete:
 * abstract:
 * structural:
 * auxiliary:
 * flags:
 */
public class ReadLdapSchemaObjectClass extends LdapEntryBean {
	private String name = null;
	private String oid = null;
	private String description = null;
	private String[] superior = null;
	private String[] must = null;
	private String[] may = null;
	private boolean obsolete = false;
	private boolean isAbstract = false;
	private boolean structural = false;
	private boolean auxiliary = false;
	private Attributes flags = null;
	

	//--------------------------------------------------------------------------
	// Constructors

	// Construct a read command
	public ReadLdapSchemaObjectClass() {
		super();
	}


	// Construct a read command with the specified connection
	public ReadLdapSchemaObjectClass(LdapConnection connection) {
		super(connection);
	}


	// Construct a read command with the specified connection and name
	public ReadLdapSchemaObjectClass(LdapConnection connection, String name) {
		super(connection);
		setName(name);
	}
	

	//--------------------------------------------------------------------------
	// Property accessors

	/**
	 * Get the name of the object class.
	 *
	 * @return The name of the object class.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the object class.
	 *
	 * @param name The name of the object class.
	 */
	public void setName(String name) {
		this.name = name;
	}
	

	//--------------------------------------------------------------------------
	// Output parameter accessors
	
	/**
	 * Return the oid of the object class.
	 *
	 * @return The oid of the object class.
	 */
	public String getOID() {
		return oid;
	}
	

	/**
	 * Return the description of the object class.
	 *
	 * @return The description of the object class.
	 */
	public String getDescription() {
		return description;
	}
	

	/**
	 * Return the superior classes of the object class.
	 *
	 * @return The superior classes of the object class.
	 */
	public String[] getSuperior() {
		return superior;
	}
	

	/**
	 * Return the must-have attributes of the object class.
	 *
	 * @return The must-have attributes of the object class.
	 */
	public String[] getMust() {
		return must;
	}
	

	/**
	 * Return the may-have attributes of the object class.
	 *
	 * @return The may-have attributes of the object class.
	 */
	public String[] getMay() {
		return may;
	}


	/**
	 * Return the obsolete state of the object class.
	 *
	 * @return The obsolete state of the object class.
	 */
	public boolean getObsolete() {
		return obsolete;
	}
	
	
	/**
	 * Return the abstract state of the object class.
	 *
	 * @return The abstract state of the object class.
	 */
	public boolean getAbstract() {
		return isAbstract;
	}
	
	
	/**
	 * Return the structural state of the object class.
	 *
	 * @return The structural state of the object class.
	 */
	public boolean getStructural() {
		return structural;
	}
	
	
	/**
	 * Return the auxiliary state of the object class.
	 *
	 * @return The auxiliary state of the object class.
	 */
	public boolean getAuxiliary() {
		return auxiliary;
	}
	
	
	/**
	 * Return the custom flags of the object class.
	 *
	 * @return The custom flags of the object class.
	 */
	public Attributes getFlags() {
		return flags;
	}
	

	//--------------------------------------------------------------------------
	// Command implementation

	public boolean isReady() {
		// An empty name is rejected as well as null, since it would look up the ClassDefinition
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
		readObjectClass();
	}


	public void reset() {
		oid = null;
		description = null;
		superior = null;
		must = null;
		may = null;
		obsolete = false;
		isAbstract = false;
		structural = false;
		auxiliary = false;
		flags = null;
	}
	

	//--------------------------------------------------------------------------
	// Utility methods

	/**
	 * Read the object class.
	 *
	 * @throws CommandException If an error occurs, if the name is
	 * not valid or is empty, or if the connection is not authenticated.
	 */
	private void readObjectClass()
		throws CommandException {
		// Checked before reset, so an unauthenticated call keeps the previous results.
		if (!connection.isAuthenticated()) {
			String msg = ResourceLoader.getMessage("AUTHENTICATION_REQUIRED");
			throw new LdapAuthenticationException(msg);
		}

		// Clears earlier results so missing lists stay null and flags false; name is kept.
		reset();

		try {
			DirContext schema = connection.getLdapContext().getSchema("");
			StringBuffer path = new StringBuffer();
			path.append("ClassDefinition/");
			path.append(name);
			// The path is the container followed by the requested name, for example
			// "ClassDefinition/person".
			DirContext objectClass = (DirContext)schema.lookup(path.toString());
			Attributes atts = objectClass.getAttributes("");
			Attribute attr;
			
			attr = atts.get("DESC");
			if (attr != null) description = (String)attr.get();
			attr = atts.get("NUMERICOID");
			if (attr != null) oid = (String)attr.get();
			attr = atts.get("SUP");
			if (attr != null) {
				// All values are copied in order, for example MUST with cn and sn gives a
				// two-element array; an absent attribute leaves the array null.
				int len = attr.size();
				superior = new String[len];
				for (int i = 0; i < len; i++) {
					superior[i] = (String)attr.get(i);
				}
			}
			attr = atts.get("MUST");
			if (attr != null) {
				int len = attr.size();
				must = new String[len];
				for (int i = 0; i < len; i++) {
					must[i] = (String)attr.get(i);
				}
			}
			attr = atts.get("MAY");
			if (attr != null) {
				int len = attr.size();
				may = new String[len];
				for (int i = 0; i < len; i++) {
					may[i] = (String)attr.get(i);
				}
			}

			attr = atts.get("OBSOLETE");
			if (attr != null) {
				// Present means true unless the first value is "FALSE" in any case; the kind flags
				// are read independently, so several may be true.
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					obsolete = false;
				} else {
					obsolete = true;
				}
			}
			attr = atts.get("ABSTRACT");
			if (attr != null) {
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					isAbstract = false;
				} else {
					isAbstract = true;
				}
			}
			attr = atts.get("STRUCTURAL");
			if (attr != null) {
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					structural = false;
				} else {
					structural = true;
				}
			}
			attr = atts.get("AUXILIARY");
			if (attr != null) {
				if (((String)attr.get()).equalsIgnoreCase("FALSE")) {
					auxiliary = false;
				} else {
					auxiliary = true;
				}
			}
			
			// collect the vendor specific "X-" extensions
			NamingEnumeration e = atts.getAll();
			// A new set on every read; empty rather than null when the class has no extensions.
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
