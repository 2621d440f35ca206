/*
 * Builds Value objects from a JNDI Attribute. It reads the SYNTAX attribute from the attribute's
 * schema definition, maps that syntax OID to an LdapValue class name, and creates instances
 * through reflection. getValue calls getValueClass first; through getValueClassName, that call
 * stores the OID in the instance field strOid, and getValue then reads strOid to choose byte[] or
 * String constructors. One value gives a named LdapValue; any other count gives unnamed values
 * wrapped in a BasicSequenceValue named after the attribute ID. NamingExceptions are converted by
 * LdapExceptionFactory, and reflection failures are wrapped in LdapException with the cause kept.
 */
package com.novell.ecb.ldap.value;

import com.novell.ecb.ldap.LdapException;
import com.novell.ecb.ldap.LdapExceptionFactory;
import com.novell.ecb.ldap.ResourceLoader;
import com.novell.ecb.value.BasicSequenceValue;
import com.novell.ecb.value.Value;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;

/**
 * This factory class creates LDAP <code>Value</code> instances from
 * JNDI <code>Attribute</code>s.
 * @see com.novell.ecb.ldap.LdapException
 */

public final class LdapValueFactory {
    private static final String NUMERICOID = ResourceLoader.getMessage("NUMERICOID");
    /**
     * Name of the attribute requested from an attribute's schema definition to read its syntax
     * OID.
     */
    private static final String SYNTAX = ResourceLoader.getMessage("SYNTAX");
    
    // Syntax OIDs
    private static final String NDS_ACL_OID = "2.16.840.1.113719.1.1.5.1.17";
    private static final String GENERALIZED_TIME_OID = "1.3.6.1.4.1.1466.115.121.1.24";
    private static final String NET_ADDRESS_OID = "2.16.840.1.113719.1.1.5.1.12";
    /**
     * The braced suffix is part of the key: the map lookup compares whole strings, so a syntax
     * value without exactly this suffix finds no class.
     */
    private static final String OCTET_STRING_OID = "1.3.6.1.4.1.1466.115.121.1.5{42}";
    private static final String POSTAL_ADDRESS_OID = "1.3.6.1.4.1.1466.115.121.1.41{64512}";

	/**
	 * Converts the NamingExceptions raised while reading attributes or schema into LdapExceptions.
	 */
	private static LdapExceptionFactory factory = new LdapExceptionFactory();
	
	// Maps syntax OIDs to fully qualified names of the LdapValue classes.
	private static HashMap map = new HashMap();
	static {
		map.put(NDS_ACL_OID, "com.novell.ecb.ldap.value.NdsACL");
		map.put(GENERALIZED_TIME_OID, "com.novell.ecb.ldap.value.GeneralizedTime");
		map.put(NET_ADDRESS_OID, "com.novell.ecb.ldap.value.NetworkAddress");
		map.put(OCTET_STRING_OID, "com.novell.ecb.ldap.value.OctetString");
		map.put(POSTAL_ADDRESS_OID, "com.novell.ecb.ldap.value.PostalAddress");
	}
	
	// Syntax OID of the attribute last resolved by getValueClassName
	private String strOid = null;
	
	/**
	 * Create a value (Object) from the given <code>Attribute</code>. If the
	 * <code>Attribute</code> contains more than one value, the
     * <code>getValue</code> method returns a 
	 * <code>com.novell.ecb.value.BasicSequenceValue</code>.
     * @param attr Attribute containing value(s) from which to create the value(s).
	 * @see com.novell.ecb.value.BasicSequenceValue
     *
     * @exception LdapException if an error occurs while creating the value, this
     * Exception will be thrown.
	 */
	public Value getValue(Attribute attr) throws LdapException {
		try {
			ArrayList list;		
			// Must come before the strOid checks below, since this call is what sets strOid for
			// the current attribute.
			Class valClass = getValueClass(attr);
			
			// NetworkAddress and OctetString values are initialized from a byte[].
			if (strOid.equals(NET_ADDRESS_OID) || strOid.equals(OCTET_STRING_OID)) {
				// Exactly one value gives a single named value from the two-argument constructor.
				// Any other size, including zero, takes the loop: three values give a
				// BasicSequenceValue of three unnamed values, and zero values give an empty one.
				if (attr.size() == 1) {
					return getLdapValue(valClass, attr.getID(), (byte[])attr.get());
				} else {
					list = new ArrayList(attr.size());
					NamingEnumeration values = attr.getAll();
					while (values.hasMore()) {
						// The one-argument constructor is used, so elements carry no name; only
						// the sequence carries the attribute ID.
						list.add(getLdapValue(valClass, (byte[])values.next()));
					}
					
					Value[] vals = new Value[list.size()];
					list.toArray(vals);
					return new BasicSequenceValue(attr.getID(), vals);
				}
			} else {
				if (attr.size() == 1) {
					// String syntaxes such as GeneralizedTime and NdsACL are parsed by their
					// (String, String) constructors.
					return getLdapValue(valClass, attr.getID(), (String)attr.get());
				} else {
					list = new ArrayList(attr.size());
					NamingEnumeration values = attr.getAll();
					while (values.hasMore()) {
						list.add(getLdapValue(valClass, (String)values.next()));
					}
					
					Value[] vals = new Value[list.size()];
					list.toArray(vals);
					return new BasicSequenceValue(attr.getID(), vals);
				}
			}
		} catch (NamingException ne) {
			// Raised by attr.get, getAll, hasMore or next while reading values.
			throw factory.getExceptionInstance(ne);
		}
	}
	
	/* Instantiates an LdapValue through reflection, since the value
	 * classes are looked up by name from the attribute syntax.
	 */
	private LdapValue getLdapValue(Class valClass, String name, String value)
									throws LdapException {
		try {
			Class[] paramTypes = new Class[2];
			Object[] params = new Object[2];
			paramTypes[0] = String.class;
			paramTypes[1] = String.class;
			// The lookup needs the exact parameter types (String, String); a class without that
			// signature fails with NoSuchMethodException, which is wrapped below.
			Constructor ctor = valClass.getDeclaredConstructor(paramTypes);
			params[0] = name;
			params[1] = value;
			// An exception thrown by the constructor itself, such as GeneralizedTime's
			// IllegalArgumentException on text it cannot parse, arrives here as
			// InvocationTargetException.
			return (LdapValue)ctor.newInstance(params);
		} catch (SecurityException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (NoSuchMethodException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (InstantiationException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (IllegalAccessException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (IllegalArgumentException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (InvocationTargetException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		}
	}
	
	private LdapValue getLdapValue(Class valClass, String name, byte[] value) 
									throws LdapException {
		try {
			Class[] paramTypes = new Class[2];
			Object[] params = new Object[2];
			paramTypes[0] = String.class;
			// Byte-valued classes are looked up by a constructor whose second parameter is
			// declared as Object, and the byte array is passed as that Object.
			paramTypes[1] = Object.class;
			Constructor ctor = valClass.getDeclaredConstructor(paramTypes);
			params[0] = name;
			params[1] = value;
			return (LdapValue)ctor.newInstance(params);
		} catch (Exception e) {
			// Unlike the other overloads, this one catches every Exception and passes the cause to
			// the LdapException constructor.
			throw new LdapException(e.getMessage(), e);
		} 
	}
	
	private LdapValue getLdapValue(Class valClass, String value) 
									throws LdapException {
		try {
			Class[] paramTypes = new Class[1];
			Object[] params = new Object[1];
			paramTypes[0] = String.class;
			Constructor ctor = valClass.getDeclaredConstructor(paramTypes);
			params[0] = value;
			return (LdapValue)ctor.newInstance(params);
		} catch (SecurityException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (NoSuchMethodException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (InstantiationException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (IllegalAccessException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (IllegalArgumentException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (InvocationTargetException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		}
	}
	
	private LdapValue getLdapValue(Class valClass, byte[] value) 
									throws LdapException {
		try {
			Class[] paramTypes = new Class[1];
			Object[] params = new Object[1];
			// As in the named byte[] overload, the single parameter is declared as Object.
			paramTypes[0] = Object.class;
			Constructor ctor = valClass.getDeclaredConstructor(paramTypes);
			params[0] = value;
			return (LdapValue)ctor.newInstance(params);
		} catch (SecurityException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (NoSuchMethodException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (InstantiationException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (IllegalAccessException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (IllegalArgumentException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		} catch (InvocationTargetException e) {
			LdapException le = new LdapException(e.getMessage());
			le.setRootCause(e);
			throw le;
		}
	}
	
	private Class getValueClass(Attribute attr) throws LdapException {
		try {
			// Asks the attribute's schema definition for only its SYNTAX attribute, which may be
			// absent, and resolves that to a class name.
			String className = getValueClassName(
										attr.getAttributeDefinition()
										.getAttributes("", new String[]{ SYNTAX }).
										get(SYNTAX));
			// Null means either no syntax attribute or an OID with no entry in the map. In the
			// first case strOid is not updated, so the message holds its earlier value (null on a
			// new factory).
			if (className == null)
				throw new ClassNotFoundException(strOid);
			// Loads and initializes the mapped class by its fully qualified name.
			return Class.forName(className);
		} catch (NamingException ne) {
			throw factory.getExceptionInstance(ne);
		} catch (ClassNotFoundException cnfe) {
			// Also the result of an OID with no entry in the map, which has no class name.
			LdapException le = new LdapException(cnfe.getMessage());
			le.setRootCause(cnfe);
			throw le;
		}
	}
	
	private String getValueClassName(Attribute attr) throws NamingException {
		if (attr == null) {
			// No syntax attribute: strOid keeps its earlier value and the caller treats the null
			// as an unknown class.
			return null;
		}
		// Only the first syntax value is read. For example, "1.3.6.1.4.1.1466.115.121.1.24" is
		// stored in strOid and maps to the GeneralizedTime class.
		strOid = (String)attr.get();
		return (String)map.get(strOid);
	}
}
