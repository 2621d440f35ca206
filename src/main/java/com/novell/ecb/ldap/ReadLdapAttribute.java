package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.value.LdapValueFactory;
import com.novell.ecb.value.Value;

import java.util.ArrayList;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * A command bean for getting an attribute of an LDAP entry.
 * Example:
 * &lt;bean id="cmd" class="com.novell.ecb.ldap.ReadLdapAttribute" init-method="execute" destroy-method="reset"&gt;
 * &lt;constructor-arg ref="connection" /&gt;
 * &lt;property name="name" value="cn=user,ou=dev,o=widget" /&gt;
 * &lt;property name="attributeName" value="cn" /&gt;
 * &lt;/bean&gt;
 *
 * Properties:
 * name: The distinguished name of the entry to read the attribute from.
 * attributeName: The name of the attribute to read.
 * trustee: The distinguished name of the LDAP entry to be used to
 * determine the right to read the attribute.
 *
 * Returns:
 * attribute: The attribute that was read.
 * value: The value of the attribute that was read.
 */
public class ReadLdapAttribute extends LdapEntryBean {
	/**
	 * Created once per instance in every constructor and used by getValue to turn the read
	 * attribute into a Value.
	 */
	private final LdapValueFactory factory;
	private String name;  // distinguished name
	private String attrName;  // attribute name
	private String trustee;  // trustee DN
	/**
	 * Output of the last execute; null before execute, after reset, or when the entry lacks the
	 * attribute.
	 */
	private Attribute attr;  // attribute that was read
	

	//--------------------------------------------------------------------------
	// Constructors

	// Construct a read attribute command
	public ReadLdapAttribute() {
		super();
		this.factory = new LdapValueFactory();
	}


	// Construct a read attribute command with the specified connection
	public ReadLdapAttribute(LdapConnection connection) {
		super(connection);
		this.factory = new LdapValueFactory();
	}


	// Construct a read attribute command with the specified connection,
	// distinguished name and attribute name
	public ReadLdapAttribute(LdapConnection connection, String name, String attrName) {
		super(connection);
		setName(name);
		setAttributeName(attrName);
		this.factory = new LdapValueFactory();
	}
	

	//--------------------------------------------------------------------------
	// Property accessors

	/**
	 * Get the distinguished name of the entry to be read.
	 *
	 * @return The distinguished name of the entry to be read.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the distinguished name of the entry to be read.
	 *
	 * @param name The distinguished name of the entry to be read.
	 */
	public void setName(String name) {
		this.name = name;
	}


	/**
	 * Get the name of the attribute to read.
	 *
	 * @return The name of the attribute to read.
	 */
	public String getAttributeName() {
		return attrName;
	}

	/**
	 * Set the name of the attribute to read.
	 *
	 * @param attrName The name of the attribute to read.
	 */
	public void setAttributeName(String attrName) {
		this.attrName = attrName;
	}


	/**
	 * Get the distinguished name the trustee to let read the attribute.
	 *
	 * @return The distinguished name the trustee
	 */
	public String getTrustee() {
		return trustee;
	}

	/**
	 * Set the distinguished name the trustee to let read the attribute.
	 *
	 * @param trustee The distinguished name the trustee.
	 */
	public void setTrustee(String trustee) {
		this.trustee = trustee;
	}


	//--------------------------------------------------------------------------
	// Output parameter accessors

	/**
	 * Return the attribute that was read.
	 *
	 * @return The attribute that was read.
	 */
	public Attribute getAttribute() {
		return attr;
	}
	

	/**
	 * Return the value of the attribute that was read.
	 *
	 * @return The value of the attribute that was read.
	 */
	public Value getValue()
		throws CommandException {
		// Returns null rather than throwing when nothing has been read yet.
		if (this.attr == null) return null;
		return factory.getValue(this.attr);
	}


	/**
	 * Get the value of the attribute as a byte array.
	 *
	 * @return The value of the attribute that was read as a byte array.
	 */
	public byte[] getByteValue()
		throws CommandException {
		try {
			if (this.attr == null) return null;
			// Only the first value is returned, and it must be held as a byte array or the cast
			// fails.
			return (byte[])this.attr.get();
			
		} catch (NamingException e) {
			throw new CommandException(e.toString(), e);
		}		
	}


	/**
	 * Get all the values of the attribute as a byte[][].
	 *
	 * @return The values of the attribute.
	 */
	public byte[][] getByteValues()
		throws CommandException {
		try {
			if (this.attr == null) return null;
			ArrayList list = new ArrayList();
			// Every value must be a byte array; the list keeps the order of the enumeration.
			for (NamingEnumeration e = this.attr.getAll(); e.hasMore();) {
				list.add((byte[])e.next());
			}

			// A present attribute with no values yields an empty array, not null.
			byte[][] result = new byte[list.size()][];
			list.toArray(result);
			return result;

		} catch (NamingException e) {
			throw new CommandException(e.toString(), e);
		}
	}

	
	/**
	 * Get the value of the attribute as a string.
	 *
	 * @return The value of the attribute as a string.
	 */
	public String getStringValue()
		throws CommandException {
		try {
			if (this.attr == null) return null;
			// Only the first value is returned, and it must be held as a String.
			return (String)this.attr.get();
			
		} catch (NamingException e) {
			throw new CommandException(e.toString(), e);
		}		
	}


	/**
	 * Get all the values of the attribute as a string array.
	 *
	 * @return The values of the attribute.
	 */
	public String[] getStringValues()
		throws CommandException {
		try {
			if (this.attr == null) return null;
			ArrayList list = new ArrayList();
			for (NamingEnumeration e = this.attr.getAll(); e.hasMore();) {
				// Every value must be a String for the cast to succeed.
				list.add((String)e.next());
			}

			String[] result = new String[list.size()];
			list.toArray(result);
			return result;
			
		} catch (NamingException e) {
			throw new CommandException(e.toString(), e);
		}
	}


	//--------------------------------------------------------------------------
	// Command implementation

	public boolean isReady() {
		// The trustee is optional and not checked here; only the connection, the entry DN and the
		// attribute name are required.
		if (connection != null && name != null && attrName != null) {
			return true;
		}
		return false;
	}


	public void execute() throws CommandException {
		if (!isReady()) {
			throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
		}
		// A failed check leaves the previous result in place, because attr is only assigned after
		// a successful read.
		readAttribute();
	}


	public void reset() {
		this.attr = null;
	}
	

	//--------------------------------------------------------------------------
	// Utility methods

	/**
	 * Read the attribute from the LDAP server.
	 *
	 * @throws CommandException If an error occurs of if the trustee
	 * does not have the right to read the attribute.
	 */
	private void readAttribute()
		throws CommandException {
		// The rights check runs before the read, so a trustee without read rights gets NO_RIGHTS
		// and nothing is fetched.
		if (trustee != null) {
			//check that trustee has read access for the attribute
			GetEffectiveRightsRequest req = new GetEffectiveRightsRequest(name, trustee, attrName);
			// The response type and rights type are assumed here; another response class would
			// fail the casts.
			GetEffectiveRightsResponse res = (GetEffectiveRightsResponse)connection.extendedOperation(req);
			NdsAttributeRights rights = (NdsAttributeRights)res.getRights();
			if (!rights.hasRead()) {
				throw new CommandException(ResourceLoader.getMessage("NO_RIGHTS"));
			}
		}

		// Only the one requested attribute is asked for, so the entry carries at most that
		// attribute.
		LdapEntry entry = connection.read(name, new String[] { attrName } );
		attr = entry.getAttribute(attrName);
	}

}
