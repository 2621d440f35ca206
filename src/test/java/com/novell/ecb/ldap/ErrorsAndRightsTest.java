/*
 * Covers error handling and rights decoding without touching the directory. It checks that
 * LdapExceptionFactory turns each JNDI NamingException into its matching LdapException subclass,
 * and that every command refuses to run until its required settings are given. It also checks the
 * order in which CommandException prints a chain of causes, and how the entry- and
 * attribute-rights classes report their bits.
 */
package com.novell.ecb.ldap;

import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import java.io.PrintWriter;
import java.io.StringWriter;
import javax.naming.AuthenticationException;
import javax.naming.AuthenticationNotSupportedException;
import javax.naming.CommunicationException;
import javax.naming.ContextNotEmptyException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoPermissionException;
import javax.naming.directory.AttributeInUseException;
import javax.naming.directory.AttributeModificationException;
import org.junit.jupiter.api.Test;

class ErrorsAndRightsTest {

    @Test
    void namingExceptionsBecomeTheMatchingLdapExceptions() {
        // Each row pairs a JNDI exception with the LdapException class the factory must produce.
        // NameNotFoundException has no subclass of its own, so it maps to the base LdapException.
        Object[][] cases = {
            {new AuthenticationException("a"), LdapAuthenticationException.class},
            {new AuthenticationNotSupportedException("a"), LdapAuthenticationNotSupportedException.class},
            {new NoPermissionException("a"), LdapSecurityException.class},
            {new CommunicationException("a"), LdapCommunicationException.class},
            {new ContextNotEmptyException("a"), LdapContextNotEmptyException.class},
            {new AttributeInUseException("a"), LdapAttributeInUseException.class},
            {new AttributeModificationException("a"), LdapAttributeModificationException.class},
            {new NameNotFoundException("a"), LdapException.class}};
        LdapExceptionFactory factory = new LdapExceptionFactory();
        for (Object[] c : cases) {
            NamingException cause = (NamingException) c[0];
            LdapException e = factory.getExceptionInstance(cause);
            // getClass is compared, not instanceof, so a subclass returned where the base
            // LdapException is expected also fails.
            assertEquals(c[1], e.getClass());
            assertEquals(cause.getMessage(), e.getMessage());
            // The factory keeps the message and holds the very same NamingException as root cause,
            // not a copy.
            assertSame(cause, e.getRootCause());
        }
    }

    @Test
    void commandsRefuseToRunBeforeTheyAreReady() {
        // Each command is built with its no-argument constructor, except Commit, which gets only
        // an unbound connection. None has its required settings, so each must report not ready.
        Command[] commands = {new AuthenticateLdap(), new ContextlessLoginLdap(),
            new CreateLdapEntry(), new ReadLdapEntry(), new ReadLdapAttribute(),
            new CompareLdapEntry(), new DeleteLdapEntry(), new ChangePasswordLdapEntry(),
            new CreateLdapSchemaAttribute(), new ReadLdapSchemaAttribute(),
            new DeleteLdapSchemaAttribute(), new CreateLdapSchemaObjectClass(),
            new ReadLdapSchemaObjectClass(), new DeleteLdapSchemaObjectClass(),
            new ReadLdapSchemaMatchingRule(), new GetEffectiveRightsLdapEntry(),
            new GetEffectiveRightsLdapAttribute(), new BeginLdapTransaction(),
            new CommitLdapTransaction(new LdapConnection()), new AbortLdapTransaction()};
        for (Command command : commands) {
            assertFalse(command.isReady());
            NotReadyException e = assertThrows(NotReadyException.class, command::execute);
            // The message comes from ResourceLoader under NOT_READY, so every command uses the
            // same localized text.
            assertEquals(ResourceLoader.getMessage("NOT_READY"), e.getMessage());
        }
    }

    @Test
    void causeTracesPrintInnermostFirst() {
        // The chain is outer → middle → inner. printCauseStackTrace must print the innermost cause
        // first, which the indexOf comparisons on the text check.
        CommandException outer = new CommandException("outer",
            new LdapException("middle", new IllegalStateException("inner")));
        StringWriter out = new StringWriter();
        outer.printCauseStackTrace(new PrintWriter(out, true));
        String text = out.toString();
        assertTrue(text.indexOf("inner") < text.indexOf("middle"));
        assertTrue(text.indexOf("middle") < text.indexOf("outer"));
        // Clearing the root cause cuts off the chain, so a second print shows only outer. The
        // buffer is emptied first so that the earlier text cannot satisfy the check.
        outer.setRootCause(null);
        out.getBuffer().setLength(0);
        outer.printCauseStackTrace(new PrintWriter(out, true));
        assertFalse(out.toString().contains("middle"));
    }

    @Test
    void rightsBitsAndLabels() {
        // Three flags are OR-ed together, and toString lists all six rights in a fixed order, so
        // exactly Browse, Add and Supervisor read true.
        NdsEntryRights entry = new NdsEntryRights(NdsEntryRights.BROWSE | NdsEntryRights.ADD
            | NdsEntryRights.SUPERVISOR);
        assertTrue(entry.hasAdd() && entry.hasSupervisor());
        assertFalse(entry.hasDelete() || entry.hasRename() || entry.hasInheritCtl());
        assertEquals("Browse: true, Add: true, Delete: false, Rename: false, Supervisor: true,"
            + " Inherit: false", entry.toString());
        // 0x23 has three bits set (0x20, 0x02 and 0x01), and the assertions show exactly three
        // rights true: Compare, Read and Supervisor.
        NdsAttributeRights attr = new NdsAttributeRights("cn", 0x23);
        assertTrue(attr.hasCompare() && attr.hasRead() && attr.hasSupervisor());
        assertFalse(attr.hasWrite() || attr.hasSelf());
        assertEquals("Compare: true, Read: true, Write: false, Self: false, Supervisor: true,"
            + " Inherit: false", attr.toString());
    }
}
