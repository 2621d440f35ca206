/*
 * Drives LdapConnection directly against the fixture's directory. It checks that calls fail
 * without a context, that add, modify, rename, move, list, search, compare and delete work on one
 * entry, and the connect, bind, disconnect and reconnect sequence. It also checks that clones
 * share a context until one changes its controls or environment, and that disconnected and
 * deserialized connections can connect again.
 */
package com.novell.ecb.ldap;

import static com.novell.ecb.ldap.DirectoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.ldap.BasicControl;
import javax.naming.ldap.Control;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class ConnectionTest {
    /**
     * The OID is arbitrary; the control is only used to see which connection carries it.
     */
    private static final Control[] CONTROLS = {new BasicControl("1.3.6.1.4.1.32473.9")};

    /**
     * Search results are NameClassPair subclasses too, so list and search results can both be
     * turned into names.
     */
    private static List<String> names(NamingEnumeration<?> e) throws Exception {
        List<String> names = new ArrayList<>();
        while (e.hasMore()) {
            names.add(((NameClassPair) e.next()).getName());
        }
        return names;
    }

    private static List<String> ids(Control[] controls) {
        List<String> ids = new ArrayList<>();
        // A null array gives an empty list, so connections without request controls can be checked
        // with contains.
        for (int i = 0; controls != null && i < controls.length; i++) {
            ids.add(controls[i].getID());
        }
        return ids;
    }

    @Test
    void callsThatNeedAContextRefuseWithoutOne() {
        // A new connection has no context, so every call below, including getRequestControls, must
        // fail with AUTHENTICATION_REQUIRED.
        LdapConnection c = new LdapConnection();
        Executable[] calls = {() -> c.add(new LdapEntry("cn=x")), () -> c.read("cn=x"),
            () -> c.modify("cn=x", new LdapModificationSet()), () -> c.move("cn=x", "cn=y"),
            () -> c.rename("cn=x", "cn=y"), () -> c.list("cn=x"), () -> c.delete("cn=x"),
            () -> c.search("cn=x", "(cn=*)", new SearchControls()),
            () -> c.compare("cn=x", new BasicAttribute("cn", "x")),
            () -> c.extendedOperation(new GetEffectiveRightsRequest("cn=x", "cn=y")),
            () -> c.persistentSearch("cn=x"), () -> c.getRequestControls()};
        for (Executable call : calls) {
            LdapAuthenticationException e = assertThrows(LdapAuthenticationException.class, call);
            assertEquals(ResourceLoader.getMessage("AUTHENTICATION_REQUIRED"), e.getMessage());
        }
    }

    @Test
    void entryOperations() throws Exception {
        LdapConnection c = admin();
        LdapEntry entry = new LdapEntry("cn=conn,o=acme");
        BasicAttribute objectClass = new BasicAttribute("objectClass", "top");
        objectClass.add("person");
        entry.getAttributes().put(objectClass);
        entry.getAttributes().put("sn", "Old");
        c.add(entry);
        // Both changes go in one modify request, in the order added; the single ModificationItem
        // overload then removes description.
        LdapModificationSet mods = new LdapModificationSet();
        mods.add(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("sn", "New"));
        mods.add(DirContext.ADD_ATTRIBUTE, new BasicAttribute("description", "d"));
        c.modify("cn=conn,o=acme", mods);
        c.modify("cn=conn,o=acme", new ModificationItem(DirContext.REMOVE_ATTRIBUTE,
            new BasicAttribute("description")));
        LdapEntry read = c.read("cn=conn,o=acme", new String[] {"sn", "description"});
        assertEquals("New", read.getAttribute("sn").get());
        // Although description was requested, only sn comes back, because description has just
        // been removed.
        assertArrayEquals(new String[] {"sn"}, read.getAttributeNames());

        // rename takes only the new RDN and keeps the parent; move takes the full new DN.
        c.rename("cn=conn,o=acme", "cn=conn2");
        c.move("cn=conn2,o=acme", "cn=conn2,ou=people,o=acme");
        String dn = "cn=conn2,ou=people,o=acme";
        assertTrue(names(c.list("ou=people,o=acme")).contains("cn=conn2"));
        SearchControls subtree = new SearchControls();
        subtree.setSearchScope(SearchControls.SUBTREE_SCOPE);
        // Search names are relative to the base: with base o=acme the entry is cn=conn2,ou=people.
        assertEquals(List.of("cn=conn2,ou=people"), names(c.search("o=acme", "(sn=New)", subtree)));
        assertEquals(List.of("cn=conn2"), names(c.search("ou=people,o=acme",
            new BasicAttributes("sn", "New"), new String[0])));
        assertTrue(c.compare(dn, new BasicAttribute("sn", "New")));
        c.delete(dn);
        assertThrows(LdapException.class, () -> c.read(dn));
    }

    @Test
    void connectBindDisconnectReconnect() throws Exception {
        LdapConnection c = new LdapConnection();
        // Connecting does not bind; the connect controls are kept and can be read back.
        c.connect(url(), CONTROLS);
        assertEquals(url(), c.getURL());
        assertEquals("1.3.6.1.4.1.32473.9", c.getConnectControls()[0].getID());
        c.bind(USER, "secret");
        assertEquals(USER, c.getPrincipal());
        c.disconnect();
        // Disconnect clears authentication, but reconnect binds again as the earlier principal.
        assertFalse(c.isAuthenticated());
        c.reconnect();
        assertEquals(USER, c.getPrincipal());
        assertNotNull(c.read(USER));
        // Binding again with null controls replaces the connect controls, so none are left.
        c.bind(ADMIN, ADMIN_PASSWORD, null);
        assertNull(c.getConnectControls());
        assertThrows(LdapAuthenticationException.class, () -> c.bind(USER, "wrong"));
    }

    @Test
    void clonesShareTheContextUntilOneChanges() throws Exception {
        LdapConnection a = admin();
        LdapConnection b = (LdapConnection) a.clone();
        // A fresh clone uses the same context object as the original.
        assertSame(a.getLdapContext(), b.getLdapContext());
        b.setRequestControls(CONTROLS);
        // Setting request controls gives the clone its own context, so the original's controls are
        // unchanged and disconnecting the clone leaves the original usable.
        assertNotSame(a.getLdapContext(), b.getLdapContext());
        assertTrue(ids(b.getRequestControls()).contains(CONTROLS[0].getID()));
        assertFalse(ids(a.getRequestControls()).contains(CONTROLS[0].getID()));
        b.disconnect();
        assertNotNull(a.read(USER));

        LdapConnection c = (LdapConnection) a.clone();
        // Changing the environment also separates the clone, and the original's environment keeps
        // no binary-attributes entry.
        c.addToEnvironment("java.naming.ldap.attributes.binary", "octetData");
        assertNotSame(a.getLdapContext(), c.getLdapContext());
        assertNull(a.getEnvironment().get("java.naming.ldap.attributes.binary"));

        // newInstance gives a working connection with its own request controls and, before any
        // reply, no response controls.
        LdapConnection n = a.newInstance(CONTROLS);
        assertTrue(ids(n.getRequestControls()).contains(CONTROLS[0].getID()));
        assertNotNull(n.read(USER));
        assertNull(n.getResponseControls());
    }

    @Test
    void aDisconnectedCloneAndADeserializedConnectionConnectAgain() throws Exception {
        LdapConnection clone = (LdapConnection) admin().clone();
        // Even with its context closed, a clone can be given a URL and credentials and connect
        // again.
        clone.disconnect();
        clone.setURL(url());
        clone.connect(url(), USER, "secret");
        assertNotNull(clone.read(USER));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Only an unconnected connection is written; once read back it connects like a new
            // one.
            out.writeObject(new LdapConnection());
        }
        LdapConnection restored = (LdapConnection) new ObjectInputStream(
            new ByteArrayInputStream(bytes.toByteArray())).readObject();
        restored.connect(url(), USER, "secret");
        assertNotNull(restored.read(USER));
    }
}
