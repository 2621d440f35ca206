/*
 * Tests effective rights, trustee checks on commands, grouped updates and persistent search using
 * connections from admin(). The person helper creates test entries and can make the create depend
 * on a trustee's rights. The grouping test shares one cookie through the connection's request
 * controls. The persistent-search test waits on the server's search count so events are not missed
 * before the listener is registered.
 */
package com.novell.ecb.ldap;

import static com.novell.ecb.ldap.DirectoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.event.PSearchHandler;
import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.event.NamespaceChangeListener;
import javax.naming.event.NamingEvent;
import javax.naming.event.NamingExceptionEvent;
import javax.naming.event.ObjectChangeListener;
import javax.naming.ldap.Control;
import org.junit.jupiter.api.Test;

/** The directory's own extensions: effective rights, grouping transactions, persistent search. */
class DirectoryExtensionsTest {
    /**
     * A second user, used below mostly as a trustee lacking rights.
     */
    private static final String SMITH = "cn=smith,ou=people,o=acme";

    /**
     * The trustee goes to setTrustee; tests pass null when no trustee applies.
     */
    private static String person(LdapConnection connection, String dn, String trustee)
        throws CommandException {
        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName(dn);
        create.addAttribute("objectClass", new String[] {"top", "person"});
        create.addAttribute("sn", "Person");
        create.setTrustee(trustee);
        create.execute();
        return dn;
    }

    @Test
    void effectiveRightsOnEntryAndAttribute() throws Exception {
        // Rights of USER on its own entry: browse and add but not delete.
        GetEffectiveRightsLdapEntry entry = new GetEffectiveRightsLdapEntry(admin(), USER, USER);
        entry.execute();
        NdsEntryRights rights = entry.getRights();
        assertTrue(rights.hasBrowse() && rights.hasAdd());
        assertFalse(rights.hasDelete());
        // Changing the trustee and executing again, without reset, yields no rights at all for
        // SMITH.
        entry.setTrustee(SMITH);
        entry.execute();
        assertEquals(0, entry.getRights().getRights());

        // USER may read SMITH's sn but not write it, and has no read right on sn of ou=people.
        GetEffectiveRightsLdapAttribute attribute = new GetEffectiveRightsLdapAttribute(admin(),
            USER, SMITH, "sn");
        attribute.execute();
        NdsAttributeRights read = attribute.getRights();
        assertTrue(read.hasRead());
        assertFalse(read.hasWrite());
        attribute.setEntry("ou=people,o=acme");
        attribute.execute();
        assertFalse(attribute.getRights().hasRead());
    }

    @Test
    void trusteeChecksBeforeCreateDeleteAndRead() throws Exception {
        LdapConnection admin = admin();
        // USER is accepted as trustee; with SMITH the create is refused with NO_RIGHTS, and the
        // read proves the entry was never made.
        String dn = person(admin, "cn=trusted,ou=people,o=acme", USER);
        CommandException refused = assertThrows(CommandException.class,
            () -> person(admin, "cn=untrusted,ou=people,o=acme", SMITH));
        assertEquals(ResourceLoader.getMessage("NO_RIGHTS"), refused.getMessage());
        assertThrows(LdapException.class, () -> admin.read("cn=untrusted,ou=people,o=acme"));

        // SMITH may read USER's sn, but the same command fails with NO_RIGHTS once pointed at ou
        // of ou=people.
        ReadLdapAttribute read = new ReadLdapAttribute(admin, USER, "sn");
        read.setTrustee(SMITH);
        read.execute();
        assertEquals("Doe", read.getStringValue());
        read.setName("ou=people,o=acme");
        read.setAttributeName("ou");
        assertEquals(ResourceLoader.getMessage("NO_RIGHTS"),
            assertThrows(CommandException.class, read::execute).getMessage());

        DeleteLdapEntry delete = new DeleteLdapEntry(admin, dn);
        // USER may not delete the entry; the same command succeeds after the trustee becomes
        // ADMIN.
        delete.setTrustee(USER);
        assertEquals(ResourceLoader.getMessage("NO_RIGHTS"),
            assertThrows(CommandException.class, delete::execute).getMessage());
        delete.setTrustee(ADMIN);
        delete.execute();
        assertThrows(LdapException.class, () -> admin.read(dn));
    }

    @Test
    void groupedUpdatesApplyOnCommitOnly() throws Exception {
        LdapConnection grouping = admin();
        LdapConnection other = admin();
        BeginLdapTransaction begin = new BeginLdapTransaction(grouping);
        begin.execute();
        int cookie = begin.getTransactionCookie();
        // Setting the grouping control as a request control makes both creates on this connection
        // part of the group, and another connection cannot see them until the commit.
        grouping.setRequestControls(new Control[] {begin.getGroupingControl()});
        person(grouping, "cn=grouped1,o=acme", null);
        person(grouping, "cn=grouped2,o=acme", null);
        assertThrows(LdapException.class, () -> other.read("cn=grouped1,o=acme"));
        new CommitLdapTransaction(grouping, cookie).execute();
        assertNotNull(other.read("cn=grouped1,o=acme"));
        assertNotNull(other.read("cn=grouped2,o=acme"));

        // After reset, begin starts a new group with a different cookie.
        begin.reset();
        begin.execute();
        assertNotEquals(cookie, begin.getTransactionCookie());
        grouping.setRequestControls(new Control[] {begin.getGroupingControl()});
        person(grouping, "cn=aborted,o=acme", null);
        // An abort discards the grouped create, and a commit on the ended group then fails.
        new AbortLdapTransaction(grouping, begin.getTransactionCookie()).execute();
        assertThrows(LdapException.class, () -> other.read("cn=aborted,o=acme"));
        assertThrows(LdapException.class,
            () -> new CommitLdapTransaction(grouping, begin.getTransactionCookie()).execute());
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, then asserts once more so a timeout fails
     * the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    void persistentSearchTellsOfChangesUntilRemoved() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Listener listener = new Listener(events);
        LdapConnection watcher = admin();
        // Waiting for the count to rise above this value, not for a fixed number, allows for
        // searches the server already has open.
        int open = SERVER.getPersistentSearchCount();
        PSearchHandler handler = watcher.persistentSearch("ou=people,o=acme", "(objectClass=person)");
        handler.addNamingListener(listener);
        // Changes are made only after the server counts the new search, so none are missed.
        await(() -> SERVER.getPersistentSearchCount() > open);

        LdapConnection changer = admin();
        String dn = person(changer, "cn=watched,ou=people,o=acme", null);
        // The expected events come in order added, changed, renamed, removed, and the rename is
        // reported under the new name.
        changer.modify(dn, new javax.naming.directory.ModificationItem(DirContext.REPLACE_ATTRIBUTE,
            new BasicAttribute("sn", "Changed")));
        changer.rename(dn, "cn=watched2");
        changer.delete("cn=watched2,ou=people,o=acme");
        assertEquals("added cn=watched,ou=people,o=acme", events.poll(5, TimeUnit.SECONDS));
        assertEquals("changed cn=watched,ou=people,o=acme", events.poll(5, TimeUnit.SECONDS));
        assertEquals("renamed cn=watched2,ou=people,o=acme", events.poll(5, TimeUnit.SECONDS));
        assertEquals("removed cn=watched2,ou=people,o=acme", events.poll(5, TimeUnit.SECONDS));

        // After removal the server's count drops back, and a later create produces no event within
        // 300 ms.
        handler.removeNamingListener(listener);
        await(() -> SERVER.getPersistentSearchCount() == open);
        person(changer, "cn=unwatched,ou=people,o=acme", null);
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
    }

    /**
     * Implements both listener interfaces so namespace and object changes both reach it. Each
     * event is queued as its kind and DN, and errors are queued too so they show up as mismatches
     * in the assertions.
     */
    private static final class Listener implements NamespaceChangeListener, ObjectChangeListener {
        private final BlockingQueue<String> events;

        Listener(BlockingQueue<String> events) {
            this.events = events;
        }

        public void objectAdded(NamingEvent e) {
            events.add("added " + e.getNewBinding().getName());
        }

        public void objectRemoved(NamingEvent e) {
            events.add("removed " + e.getOldBinding().getName());
        }

        public void objectRenamed(NamingEvent e) {
            events.add("renamed " + e.getNewBinding().getName());
        }

        public void objectChanged(NamingEvent e) {
            events.add("changed " + e.getNewBinding().getName());
        }

        public void namingExceptionThrown(NamingExceptionEvent e) {
            events.add("error " + e.getException());
        }
    }
}
