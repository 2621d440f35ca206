/*
 * Exercises the entry commands against the directory that DirectoryFixture starts. The create
 * helper writes an entry under o=acme with every kind of attribute value, and each test then
 * reads, compares, deletes or re-authenticates against that entry over an admin or a self-bound
 * connection. Each test passes its own cn, so the entries they create have different names.
 */
package com.novell.ecb.ldap;

import static com.novell.ecb.ldap.DirectoryFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.ldap.value.GeneralizedTime;
import com.novell.ecb.ldap.value.NdsACL;
import com.novell.ecb.ldap.value.NetworkAddress;
import com.novell.ecb.ldap.value.OctetString;
import com.novell.ecb.ldap.value.PostalAddress;
import com.novell.ecb.value.BasicSequenceValue;
import com.novell.ecb.value.BasicStringValue;
import com.novell.ecb.value.Value;
import javax.naming.directory.BasicAttribute;
import org.junit.jupiter.api.Test;

class EntryCommandsTest {
    /**
     * Shared by create and the assertions, so each read is checked against the exact bytes that
     * were written.
     */
    private static final byte[] OCTETS = {1, 2, 3};

    /** Creates an entry under o=acme with string, string[], byte[] and Value attributes. */
    static String create(LdapConnection connection, String cn) throws Exception {
        // The addAttribute calls cover each overload: a String[] gives several values, and plain
        // strings, byte[] and Value objects give one each.
        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName("cn=" + cn + ",o=acme");
        create.addAttribute("objectClass", new String[] {"top", "person", "directoryAux"});
        create.addAttribute("cn", cn);
        create.addAttribute("sn", new BasicStringValue("sn", "Values"));
        create.addAttribute("userPassword", "old1");
        create.addAttribute("octetData", OCTETS);
        create.addAttribute("networkAddress", new NetworkAddress(NetworkAddress.TCP, new byte[] {1, 2}));
        create.addAttribute("loginTime", new GeneralizedTime("20240102030405Z"));
        create.addAttribute("postalAddress", new PostalAddress("1 Main St$Springfield"));
        create.addAttribute("ACL", new NdsACL(4, "entry", ADMIN, "[Entry Rights]"));
        create.execute();
        // After execute, getEntry holds the new entry, and its DN must equal the name that was
        // set; that name is returned so later commands can address the entry.
        assertEquals(create.getName(), create.getEntry().getDN());
        return create.getName();
    }

    @Test
    void createThenReadValuesAsValueObjects() throws Exception {
        LdapConnection admin = admin();
        // JNDI returns the attributes named in this environment property as byte[]; without it,
        // networkAddress and octetData would arrive as strings, and the byte checks below would
        // not see the written octets.
        admin.addToEnvironment("java.naming.ldap.attributes.binary", "networkAddress octetData");
        String dn = create(admin, "values");
        ReadLdapEntry read = new ReadLdapEntry(admin, dn, null);
        read.execute();
        assertEquals("values", read.getStringValue("cn"));
        assertArrayEquals(OCTETS, read.getByteValue("octetData"));
        assertArrayEquals(OCTETS, ((OctetString) read.getValue("octetData")).toByte());
        assertEquals("TCP", ((NetworkAddress) read.getValue("networkAddress")).getTypeName());
        assertEquals("Springfield", ((PostalAddress) read.getValue("postalAddress")).getStrings()[1]);
        assertEquals(new GeneralizedTime("20240102030405Z"), read.getValue("loginTime"));
        assertEquals(ADMIN, ((NdsACL) read.getValue("ACL")).getSubjectName());
        // sn has no matching value class, so getValue fails with an LdapException whose root cause
        // is ClassNotFoundException, while cn above still reads as a string.
        assertInstanceOf(ClassNotFoundException.class,
            assertThrows(LdapException.class, () -> read.getValue("sn")).getRootCause());

        // The same command is pointed at another entry and limited to two attribute names, and
        // execute replaces the earlier result, so the count becomes exactly 2.
        read.setName(USER);
        read.setAttributeNames(new String[] {"ACL", "cn"});
        read.execute();
        assertEquals(2, read.getAttributeCount());
        // USER's ACL holds two values, so getValue returns a BasicSequenceValue of NdsACL objects
        // rather than a single NdsACL.
        BasicSequenceValue acls = (BasicSequenceValue) read.getValue("ACL");
        assertEquals(2, acls.count());
        assertInstanceOf(NdsACL.class, acls.getValue(0));
    }

    @Test
    void readAttributeCompareAndDelete() throws Exception {
        LdapConnection admin = admin();
        admin.addToEnvironment("java.naming.ldap.attributes.binary", "octetData");
        String dn = create(admin, "doomed");
        ReadLdapAttribute attribute = new ReadLdapAttribute(admin, dn, "sn");
        attribute.execute();
        assertEquals("Values", attribute.getStringValue());
        attribute.setAttributeName("octetData");
        attribute.execute();
        // getByteValues gives one array per stored value; octetData holds a single value here.
        assertArrayEquals(new byte[][] {OCTETS}, attribute.getByteValues());

        CompareLdapEntry compare = new CompareLdapEntry(admin, dn, new BasicAttribute("sn", "Values"));
        compare.execute();
        assertTrue(compare.getResult());
        // setAttribute swaps the asserted value on the same command, so the second execute
        // compares "Other" against the stored "Values" and yields false.
        compare.setAttribute("sn", "Other");
        compare.execute();
        assertFalse(compare.getResult());

        new DeleteLdapEntry(admin, dn).execute();
        // Once the entry is deleted, reading its DN raises LdapException.
        assertThrows(LdapException.class, () -> admin.read(dn));
    }

    @Test
    void changePasswordNeedsTheOldOne() throws Exception {
        // The password is changed over a connection bound as the entry itself. A wrong old
        // password makes the change fail, the char[] overload succeeds, and afterwards only the
        // new password authenticates.
        String dn = create(admin(), "changer");
        AuthenticateLdap login = new AuthenticateLdap(url(), dn, "old1");
        login.execute();
        LdapConnection self = login.getLdapConnection();
        assertThrows(LdapException.class,
            () -> new ChangePasswordLdapEntry(self, dn, "wrong", "new1").execute());
        new ChangePasswordLdapEntry(self, dn, "old1".toCharArray(), "new1".toCharArray()).execute();
        new AuthenticateLdap(url(), dn, "new1").execute();
        assertThrows(LdapAuthenticationException.class,
            () -> new AuthenticateLdap(url(), dn, "old1").execute());
    }
}
