/*
 * Exercises AuthenticateLdap and ContextlessLoginLdap against the directory from DirectoryFixture.
 * The tests cover anonymous, simple and SSL binds, and a failed bind surfacing as a typed
 * exception. They also check contextless login with one, two or no matching entries, and one
 * command being reused after a failure and after reset.
 */
package com.novell.ecb.ldap;

import static com.novell.ecb.ldap.DirectoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.CommandException;
import org.junit.jupiter.api.Test;

class AuthenticationTest {

    @Test
    void anonymousAndSimpleBind() throws Exception {
        // Given only a URL, the command binds anonymously, which the test expects to leave an
        // empty principal.
        AuthenticateLdap anonymous = new AuthenticateLdap(url());
        anonymous.execute();
        assertTrue(anonymous.isAuthenticated());
        assertEquals("", anonymous.getLdapConnection().getPrincipal());

        AuthenticateLdap simple = new AuthenticateLdap(url(), USER, "secret");
        simple.execute();
        assertEquals(USER, simple.getLdapConnection().getPrincipal());
        // Reading the user's own entry shows that the bound connection can be used for later
        // operations.
        assertNotNull(simple.getLdapConnection().read(USER).getAttribute("cn"));
    }

    @Test
    void wrongPasswordIsAnAuthenticationException() {
        AuthenticateLdap bind = new AuthenticateLdap(url(), USER, "wrong");
        LdapAuthenticationException e = assertThrows(LdapAuthenticationException.class,
            bind::execute);
        // The JNDI exception is kept as the root cause, and a failed bind leaves the command
        // unauthenticated.
        assertInstanceOf(javax.naming.AuthenticationException.class, e.getRootCause());
        assertFalse(bind.isAuthenticated());
    }

    @Test
    void bindOverSsl() throws Exception {
        AuthenticateLdap ssl = new AuthenticateLdap("ldap://localhost:" + SERVER.getLdapsPort(),
            USER, "secret".toCharArray());
        ssl.setProtocol("ssl");
        ssl.setSocketFactory(LdapConnection.SUN_SSL_SOCKET_FACTORY);
        ssl.execute();
        assertEquals("ssl", ssl.getLdapConnection().getProtocol());
        assertNotNull(ssl.getLdapConnection().read(USER));
    }

    @Test
    void contextlessLoginFindsTheOneUserInTheTree() throws Exception {
        // The command searches the tree for the cn and binds as the one entry found.
        ContextlessLoginLdap login = new ContextlessLoginLdap(url());
        login.setCN("jdoe");
        login.setPassword("secret");
        login.execute();
        assertArrayEquals(new String[] {USER}, login.getDNs());
        assertEquals(USER, login.getDN());
        assertEquals(USER, login.getLdapConnection().getPrincipal());
    }

    @Test
    void contextlessLoginWithTwoMatchesOrNoneBindsNobody() throws Exception {
        ContextlessLoginLdap two = new ContextlessLoginLdap(url());
        two.setCN("smith");
        two.setPassword("smith1");
        two.execute();
        // Two entries share cn smith, so both DNs are reported, getDN stays null and no bind
        // happens, all without an exception.
        assertEquals(2, two.getDNs().length);
        assertNull(two.getDN());
        assertFalse(two.isAuthenticated());

        ContextlessLoginLdap none = new ContextlessLoginLdap(url());
        none.setCN("nobody");
        none.setPassword("x");
        // No match at all is an error, reported with the INVALID_ARRAY message.
        CommandException e = assertThrows(CommandException.class, none::execute);
        assertEquals(ResourceLoader.getMessage("INVALID_ARRAY"), e.getMessage());
    }

    @Test
    void contextlessLoginSearchesAgainAfterAFailedSearchAndAfterReset() throws Exception {
        // Port 1 is expected to refuse the connection; the same command then succeeds once given
        // the right URL, so a failed search leaves nothing that blocks a retry.
        ContextlessLoginLdap login = new ContextlessLoginLdap("ldap://localhost:1", "(cn=jdoe)",
            "secret");
        assertThrows(LdapException.class, login::execute);
        login.setURL(url());
        login.execute();
        assertEquals(USER, login.getDN());

        login.reset();
        // Unlike cn smith, the filter (sn=Smith) matches a single entry, so after reset the login
        // binds as that entry.
        login.setFilter("(sn=Smith)");
        login.setPassword("smith1");
        login.execute();
        assertEquals("cn=smith,ou=people,o=acme", login.getDN());
        assertTrue(login.isAuthenticated());
    }
}
