/*
 * Wraps a JNDI LdapContext so that callers can connect, bind and run directory operations, turning
 * each NamingException into an LdapException through one static factory. Before a context exists,
 * settings live in a local environment map, and connect, bind and reconnect build a new
 * InitialLdapContext from it. Once a context exists, isAuthenticated is true and reads come from
 * the context's own environment. The shared flag marks a context that another object may also
 * hold; such a context is never closed here, and copyWhenShared swaps in a private instance before
 * the environment is changed. Most operations first check for a context and then hand the call to
 * it.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.Connection;
import com.novell.ecb.ldap.event.PSearchHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.event.EventDirContext;
import javax.naming.ldap.Control;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

/**
 *
 * <code>LdapConnection</code> is a Command JavaBean which wraps
 * an <code>LdapContext</code>.  
 */
public final class LdapConnection implements Cloneable, 
	Serializable, Connection {

    // configuration constants
    
    /**
     * JNDI environment property specifying the socket factory used
     * by the service provider.
     */
    public static final String SOCKET_FACTORY = "java.naming.ldap.factory.socket";
    
    /**
     * SocketFactory class for SSL that is shipped along with Sun's JSSE.
     */
    public static final String SUN_SSL_SOCKET_FACTORY
        = "javax.net.ssl.SSLSocketFactory";
    
    /**
     * Socket Factory class that uses Novell classes for SSL.
     */
    public static final String NOVELL_SSL_SOCKET_FACTORY
        = "com.novell.service.security.net.ssl.SSLSocketFactory";
    
    /**
     * JNDI environment property specifying controls to be sent to
     * the directory service to alter how the connection to the directory
     * is established.  This is the same as passing connection request
     * controls as additional arguments in the InitialLdapContext constructor.
     */
    private static final String BIND_CONTROLS = "java.naming.ldap.control.connect";
    /**
     * Context factory class name; the default constructor and each connect overload put it into
     * the environment.
     */
    private static final String LDAP_CONTEXT_FACTORY = 
	"com.sun.jndi.ldap.LdapCtxFactory";
    /**
     * One static translator for all instances, mapping a NamingException to the matching
     * LdapException subclass.
     */
    private static LdapExceptionFactory factory = new LdapExceptionFactory();
    
    /**
     * Filled on the first call to getNameParser and reused by every later call, including rename.
     */
    private NameParser parser;
    /**
     * True while the context may also be held elsewhere: set by the wrapping constructor and by
     * clone. While it is true, connect, bind and disconnect skip close, and environment changes
     * first call copyWhenShared.
     */
    private boolean shared = false;
    /**
     * Context and environment are transient, so neither is serialized; readObject gives a
     * deserialized connection an empty environment.
     */
    private transient LdapContext context;
    private transient EventDirContext eventContext;
    private transient HashMap environment = new HashMap();
    
    /**
     * Seeds the defaults: the LDAP context factory, a localhost URL on port 389, an empty
     * principal and credentials, and the schemaBugs flag. No context is opened until connect, bind
     * or reconnect runs.
     */
    public LdapConnection() {
	super();
	environment.put(Context.INITIAL_CONTEXT_FACTORY, LDAP_CONTEXT_FACTORY);
	environment.put(Context.PROVIDER_URL, "ldap://localhost:389");
	environment.put(Context.SECURITY_PRINCIPAL, "");
	environment.put(Context.SECURITY_CREDENTIALS, "");
	environment.put("com.sun.naming.netscape.schemaBugs", "true");
    }
    
    /**
     * Same defaults plus a socket factory class name, for example SUN_SSL_SOCKET_FACTORY for SSL.
     */
    public LdapConnection(String socketFactory) {
	this();
	environment.put(SOCKET_FACTORY, socketFactory);
    }
    
    /**
     * The local environment map stays empty here, so every getter reads from the given context
     * instead. Marking it shared keeps disconnect from closing a context the caller still owns.
     */
    public LdapConnection(LdapContext context) {
	super();
	shared = true;
	this.context = context;
    }
    
    /**
     * The copy points at the same context, so both objects are marked shared and neither will
     * close it or change its environment in place. The environment map is cloned so that later
     * puts on one map do not affect the other, although the values inside are still the same
     * objects.
     */
    public synchronized Object clone() {
	try {
	    LdapConnection copy = (LdapConnection) super.clone();
	    copy.context = context;
	    if (null != context) {
		shared = true;
		copy.shared = true;
	    } else {
		copy.shared = false;
	    }
	    copy.environment = (HashMap) environment.clone();
	    return copy;
	} catch (CloneNotSupportedException e) {
	}
	// Reached only if super.clone throws, and that cannot happen because this class implements
	// Cloneable.
	throw new InternalError();
    }

    /**
     * Requires a context. createSubcontext returns a context for the new entry; only its creation
     * matters, so it is closed at once.
     */
    public void add(LdapEntry entry) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    String newEntryName = entry.getDN();
	    Attributes entryAttributes = entry.getAttributes();
	    DirContext newEntry = context.createSubcontext(newEntryName,
		entryAttributes);
	    newEntry.close();
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }

    /**
     * The credentials go through addToEnvironment, so on a live context they also reach that
     * context (after a private copy if shared). The environment is read before close because
     * getEnvironment reads from the current context while one exists.
     */
    public void bind(String dn, String password) throws LdapException {
	try {
	    addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
	    addToEnvironment(Context.SECURITY_CREDENTIALS, password);
	    Hashtable env = getEnvironment();
	    if ((null != context) && !shared) {
		context.close();
	    }
	    context = new InitialLdapContext(env, null);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Same as bind(dn, password), but also stores the bind controls under BIND_CONTROLS. A null
     * array removes that property, because addToEnvironment treats a null value as a removal.
     */
    public void bind(String dn, String password, Control [] bindControls)
	throws LdapException {
	try {
	    addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
	    addToEnvironment(Context.SECURITY_CREDENTIALS, password);
	    addToEnvironment(BIND_CONTROLS, bindControls);
	    Hashtable env = getEnvironment();
	    if ((null != context) && !shared) {
		context.close();
	    }
	    context = new InitialLdapContext(env, null);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    public LdapContext getLdapContext() {
	return context;
    }
    
    /**
     * Runs a base-object search on dn with a one-term filter built from the attribute. For
     * example, ID "cn" with value "Bob" gives the filter "(cn={0})" with argument "Bob". The
     * result is true when the search returns the entry. Only the first value from attr.get() is
     * compared.
     */
    public boolean compare(String dn, Attribute attr) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    SearchControls controls = new SearchControls();
	    StringBuffer filter = new StringBuffer();
	    filter.append("(");
	    filter.append(attr.getID());
	    filter.append("=");
	    // the value is passed as a filter argument so it gets escaped
	    filter.append("{0}");
	    filter.append(")");
	    controls.setSearchScope(SearchControls.OBJECT_SCOPE);
	    // An empty list asks the server to return no attributes, since only the existence of a
	    // match is needed.
	    controls.setReturningAttributes(new String[]{});
	    NamingEnumeration results = context.search(dn, filter.toString(),
		new Object[] {attr.get()}, controls);
	    boolean matched = results.hasMoreElements();
	    results.close();
	    return matched;
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Anonymous connect: the principal is set to "", but any credentials stored earlier are left
     * in the environment. The new context is created after the old unshared one is closed.
     */
    public void connect(String hostURL) throws LdapException {
	try {
	    addToEnvironment(Context.INITIAL_CONTEXT_FACTORY, 
		LDAP_CONTEXT_FACTORY);
	    addToEnvironment(Context.PROVIDER_URL, hostURL);
	    addToEnvironment(Context.SECURITY_PRINCIPAL, "");
	    Hashtable env = getEnvironment();
	    if ((null != context) && !shared) {
		context.close();
	    }
	    context = new InitialLdapContext(env, null);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Anonymous connect that also stores the bind controls; a null array clears them.
     */
    public void connect(String hostURL, Control [] bindControls)
	throws LdapException {
	try {
	    addToEnvironment(Context.INITIAL_CONTEXT_FACTORY, 
		LDAP_CONTEXT_FACTORY);
	    addToEnvironment(Context.PROVIDER_URL, hostURL);
	    addToEnvironment(Context.SECURITY_PRINCIPAL, "");
	    addToEnvironment(BIND_CONTROLS, bindControls);
	    Hashtable env = getEnvironment();
	    if ((null != context) && !shared) {
		context.close();
	    }
	    context = new InitialLdapContext(env, null);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Sets the URL, DN and password together and then opens a fresh context, replacing any current
     * one.
     */
    public void connect(String hostURL, String dn, String password)
	throws LdapException {
	try {
	    addToEnvironment(Context.INITIAL_CONTEXT_FACTORY, 
		LDAP_CONTEXT_FACTORY);
	    addToEnvironment(Context.PROVIDER_URL, hostURL);
	    addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
	    addToEnvironment(Context.SECURITY_CREDENTIALS, password);
	    Hashtable env = getEnvironment();
	    if ((null != context) && !shared) {
		context.close();
	    }
	    context = new InitialLdapContext(env, null);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    public void connect(String hostURL, String dn, String password, 
	Control [] bindControls) throws LdapException {
	try {
	    addToEnvironment(Context.INITIAL_CONTEXT_FACTORY, 
		LDAP_CONTEXT_FACTORY);
	    addToEnvironment(Context.PROVIDER_URL, hostURL);
	    addToEnvironment(Context.SECURITY_PRINCIPAL, dn);
	    addToEnvironment(Context.SECURITY_CREDENTIALS, password);
	    addToEnvironment(BIND_CONTROLS, bindControls);
	    Hashtable env = getEnvironment();
	    if ((null != context) && !shared) {
		context.close();
	    }
	    context = new InitialLdapContext(env, null);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Deletes a single entry by DN. Any NamingException from the server goes through the factory
     * like the other operations.
     */
    public void delete(String dn) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    context.destroySubcontext(dn);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Does nothing when there is no context. A shared context is only dropped, not closed.
     * Afterwards the getters fall back to the local map, which addToEnvironment has kept in step.
     */
    public void disconnect() throws LdapException {
	try {
	    if (isAuthenticated()) {
		if (!shared) 
		    context.close();
		context = null;
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    public ExtendedResponse extendedOperation(ExtendedRequest request) 
	throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.extendedOperation(request);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }

    /**
     * Package-private and synchronized so that the lazy fill of parser runs once. The parser is
     * taken for the root name "".
     */
    synchronized NameParser getNameParser() throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    if (null == parser) {
		parser = context.getNameParser("");
	    }
	    return parser;
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Returns the live enumeration of child names under dn; the caller consumes and closes it.
     */
    public NamingEnumeration list(String dn) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.list(dn);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Wraps the single item in a one-element array and passes it to the context, which applies it
     * to dn.
     */
    public void modify(String dn, ModificationItem item)
	throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    context.modifyAttributes(dn, new ModificationItem[] {item});
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * All modifications from the set are sent in one modifyAttributes call.
     */
    public void modify(String dn, LdapModificationSet items)
	throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    context.modifyAttributes(dn, items.elements());
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }

    /**
     * Reads every attribute the server returns for dn; the other overload limits them to
     * attrNames.
     */
    public LdapEntry read(String dn) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    Attributes attributes = context.getAttributes(dn);
	    return new LdapEntry(dn, attributes);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    public LdapEntry read(String dn, String[] attrNames) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    Attributes attributes = context.getAttributes(dn, attrNames);
	    return new LdapEntry(dn, attributes);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Passes both full DNs to rename, so this can also change the entry's parent.
     */
    public void move(String dn, String newDN) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    context.rename(dn, newDN);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Keeps the parent and replaces only the leftmost RDN. For example, "cn=Bob,o=org" parses to a
     * two-part name; getPrefix(1) gives "o=org", and adding "cn=Robert" makes "cn=Robert,o=org".
     */
    public void rename(String dn, String newRDN) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    Name entryDN = getNameParser().parse(dn);
	    Name entryParent = entryDN.getPrefix(entryDN.size() - 1);
	    entryParent.add(newRDN);
	    context.rename(dn, entryParent.toString());
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }

    /**
     * Matches entries directly under dn that have the given attributes, and returns the context's
     * enumeration unchanged.
     */
    public NamingEnumeration search(String dn, Attributes attributes)
	throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.search(dn, attributes);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    public NamingEnumeration search(String dn, Attributes attributes,
	String attributesToReturn[]) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.search(dn, attributes, attributesToReturn);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * The filter may contain {0}-style placeholders, which the context fills from filterArgs.
     */
    public NamingEnumeration search(String dn, String filter, 
	Object[] filterArgs, SearchControls cons) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.search(dn, filter, filterArgs, cons);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    public NamingEnumeration search(String dn, String filter,
	SearchControls cons) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.search(dn, filter, cons);
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * The handler receives a clone, so it shares this context. The clone call also marks this
     * connection as shared, so from then on it will not close that context.
     */
    public PSearchHandler persistentSearch(String dn) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	return new PSearchHandler((LdapConnection) clone(), dn);
    }

    public PSearchHandler persistentSearch(String dn, String filter)
	throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	return new PSearchHandler((LdapConnection) clone(), dn, filter);
    }
    
    /**
     * Like the other persistentSearch overloads, with caller-supplied search controls passed on
     * with the clone.
     */
    public PSearchHandler persistentSearch(String dn, String filter, 
	SearchControls cons) throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	return new PSearchHandler((LdapConnection) clone(), dn, filter, cons);
    }

    /**
     * Requires a current context and makes no authentication check. The result owns a new context
     * instance carrying the given request controls, so it is unshared and closes it on disconnect.
     * Its environment map is a copy of this one and replaces the defaults set by the default
     * constructor.
     */
    public LdapConnection newInstance(Control [] requestControls) 
	throws LdapException {
	try {
	    LdapConnection connection = new LdapConnection();
	    connection.context = context.newInstance(requestControls);
	    connection.shared = false;
	    connection.environment = (HashMap) this.environment.clone();
	    return connection;
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Opens a context from the stored environment only when there is none and the connection is
     * not shared. Otherwise it returns without doing anything.
     */
    public void reconnect() throws LdapException {
	try {
	    if ((null == context) && !shared) {
		context = new InitialLdapContext(getEnvironment(), null);
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * The controls are stored before the check, so they are kept even when no new context is
     * opened.
     */
    public void reconnect(Control [] bindControls) throws LdapException {
	try {
	    addToEnvironment(BIND_CONTROLS, bindControls);
	    if ((null == context) && !shared) {
		context = new InitialLdapContext(getEnvironment(), null);
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * A null value means removal. With a context, the property goes both into the local map, so it
     * survives disconnect, and into the context after copyWhenShared. The return value is the
     * previous value from the context or from the map.
     */
    public Object addToEnvironment(String propertyName, Object propertyValue)
	throws LdapException {
	if (null == propertyValue) {
	    return removeFromEnvironment(propertyName);
	}
	try {
	    if (isAuthenticated()) {
		environment.put(propertyName, propertyValue);
		copyWhenShared();
		return context.addToEnvironment(propertyName, propertyValue);
	    } else {
		return environment.put(propertyName, propertyValue);
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Mirrors addToEnvironment: the map always loses the key, and a live context loses it too
     * after being made private.
     */
    public Object removeFromEnvironment(String propertyName)
	throws LdapException {
	try {
	    if (isAuthenticated()) {
		environment.remove(propertyName);
		copyWhenShared();
		return context.removeFromEnvironment(propertyName);
	    } else {
		return environment.remove(propertyName);
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * With a context this returns the context's environment; without one it returns a fresh
     * Hashtable copy of the local map.
     */
    public Hashtable getEnvironment() throws LdapException {
	try {
	    if (isAuthenticated()) {
		return context.getEnvironment();
	    } else {
		return new Hashtable(environment);
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * Returns null when the environment lookup throws.
     */
    public String getURL() {
	try {
	    return(String) getFromEnvironment(Context.PROVIDER_URL);
	} catch (LdapException e) {
	    return null;
	}
    }
    
    /**
     * With a context, the URL is written into that context's environment; no new connection is
     * opened here.
     */
    public void setURL(String url) throws LdapException {
	copyWhenShared();
	addToEnvironment(Context.PROVIDER_URL, url);
    }
    
    public String getProtocol() {
	try {
	    return(String) getFromEnvironment(Context.SECURITY_PROTOCOL);
	} catch (LdapException e) {
	    return null;
	}
    }
    
    public void setProtocol(String protocol) throws LdapException {
	copyWhenShared();
	addToEnvironment(Context.SECURITY_PROTOCOL, protocol);
    }
    
    public String getSocketFactory() {
	try {
	    return(String) getFromEnvironment(SOCKET_FACTORY);
	} catch (LdapException e) {
	    return null;
	}
    }
    
    public void setSocketFactory(String socketFactory)
	throws LdapException {
	copyWhenShared();
	addToEnvironment(SOCKET_FACTORY, socketFactory);
    }
    
    /**
     * Returns the controls the context sends with each request. Like getConnectControls and
     * getResponseControls, it needs a context.
     */
    public Control [] getRequestControls() throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.getRequestControls();
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    /**
     * The controls apply to later operations on this connection.
     */
    public void setRequestControls(Control [] requestControls)
	throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    // a shared context is replaced instead of modified
	    if (shared) {
		context = context.newInstance(requestControls);
		shared = false;
	    } else {
		context.setRequestControls(requestControls);
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
    
    public String getPrincipal() {
	try {
	    return(String) getFromEnvironment(Context.SECURITY_PRINCIPAL);
	} catch (LdapException e) {
	    return null;
	}
    }

    public Control [] getConnectControls() throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.getConnectControls();
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }

    public Control [] getResponseControls() throws LdapException {
	if (!isAuthenticated()) {
	    throw new LdapAuthenticationException(ResourceLoader.getMessage(
		"AUTHENTICATION_REQUIRED"));
	}
	try {
	    return context.getResponseControls();
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }

    /**
     * True whenever a context exists, even after an anonymous connect.
     */
    public boolean isAuthenticated() {
	return (null != context);
    }

    /**
     * Reads from the live context's environment when there is one, else from the local map, so it
     * follows the same rule as getEnvironment.
     */
    private Object getFromEnvironment(String propertyName)
	throws LdapException {
	try {
	    if (isAuthenticated()) {
		return context.getEnvironment().get(propertyName);
	    } else {
		return environment.get(propertyName);
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }

    /**
     * Field initializers do not run during deserialization, so environment would be null without
     * this assignment. defaultReadObject restores parser and shared.
     */
    private void readObject(java.io.ObjectInputStream in)
	throws java.io.IOException, ClassNotFoundException {
	in.defaultReadObject();
	environment = new HashMap();
    }

    /**
     * Gives this connection its own context before it is changed, so holders of the old one are
     * unaffected. The old context is not closed, and the new instance carries no request controls.
     * Without a context (a shared connection after disconnect) there is nothing to copy.
     */
    private synchronized void copyWhenShared() throws LdapException {
	try {
	    if (shared && (null != context)) {
		context = context.newInstance(null);
		shared = false;
	    }
	} catch (NamingException e) {
	    throw factory.getExceptionInstance(e);
	}
    }
}
