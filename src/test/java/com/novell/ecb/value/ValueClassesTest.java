/*
 * Checks the value classes in isolation: how each LDAP value type parses its string form and
 * formats it back, splits it into named fields, and compares, orders and hashes. The Basic values
 * are checked for comparison by content with names ignored, and sequences for element-by-element
 * comparison with size as the last tiebreak.
 */
package com.novell.ecb.value;

import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.ecb.ldap.value.GeneralizedTime;
import com.novell.ecb.ldap.value.LdapValue;
import com.novell.ecb.ldap.value.NdsACL;
import com.novell.ecb.ldap.value.NetworkAddress;
import com.novell.ecb.ldap.value.OctetString;
import com.novell.ecb.ldap.value.PostalAddress;
import java.util.Calendar;
import java.util.stream.IntStream;
import org.junit.jupiter.api.Test;

class ValueClassesTest {

    @Test
    void generalizedTimeParsesAndFormatsInUtc() {
        GeneralizedTime t = new GeneralizedTime("loginTime", "20240102030405Z");
        assertEquals("20240102030405Z", t.getObjectInstance());
        // The trailing Z fixes UTC, so the hour field reads 3, straight from the 03 in the text.
        assertEquals(3, t.getCalendar().get(Calendar.HOUR_OF_DAY));
        assertTrue(t.compareTo(new GeneralizedTime("20250101000000Z")) < 0);
        // Generalized time supports the equality and ordering matching rules but not approximate
        // matching.
        assertTrue(t.supportsMatchingRules(LdapValue.equality | LdapValue.ordering));
        assertFalse(t.supportsMatchingRules(LdapValue.approximate));
        // Many values are parsed and formatted at once on parallel threads. Any result that
        // differs from its input fails. Months 1–12, days 1–28 and hours 0–23 are all valid; for
        // example, i=13 gives "20240214130405Z".
        IntStream.range(0, 20000).parallel().forEach(i -> {
            String text = String.format("2024%02d%02d%02d0405Z", i % 12 + 1, i % 28 + 1, i % 24);
            assertEquals(text, new GeneralizedTime(text).getObjectInstance());
        });
    }

    @Test
    void ndsAclParsesFieldsRightsAndApproximation() {
        // The four #-separated fields are privileges, scope, subject and the protected attribute.
        // With privileges 6, the entry rights report Delete.
        NdsACL acl = new NdsACL("ACL", "6#subtree#cn=admin,o=acme#[Entry Rights]");
        assertEquals(6, acl.getPrivileges());
        assertEquals("subtree", acl.getScope());
        assertEquals("cn=admin,o=acme", acl.getSubjectName());
        assertEquals("6#subtree#cn=admin,o=acme#[Entry Rights]", acl.getObjectInstance());
        assertTrue(((NdsEntryRights) acl.getRights()).hasDelete());
        assertEquals(6, ((NumberValue) acl.getValue("privileges")).intValue());
        // 2 shares a bit with 6 while 1 shares none, and only the first approximates the ACL. The
        // subject is null in both, which does not prevent a match.
        assertTrue(acl.approximate(new NdsACL(2, "entry", null, "[Entry Rights]")));
        assertFalse(acl.approximate(new NdsACL(1, "entry", null, "[Entry Rights]")));
        // ACLs have no ordering, so compareTo throws even against itself.
        assertThrows(IllegalArgumentException.class, () -> acl.compareTo(acl));
    }

    @Test
    void networkAddressSplitsTypeAndAddress() {
        NetworkAddress built = new NetworkAddress(NetworkAddress.TCP, new byte[] {10, 0, 0, 1});
        // The built value's string form is parsed back into the same type and bytes, and the
        // length field counts the address bytes, here 4.
        NetworkAddress parsed = new NetworkAddress("networkAddress", built.getObjectInstance());
        assertEquals(NetworkAddress.TCP, parsed.getType());
        assertEquals("TCP", parsed.getTypeName());
        assertEquals(4, parsed.getLength());
        assertArrayEquals(new byte[] {10, 0, 0, 1}, parsed.toByte());
        assertEquals(4, ((NumberValue) parsed.getValue("length")).intValue());
        // The digits before '#' give the type, and the bytes after it are the address. Bytes above
        // 0x7F come back unchanged rather than being read as text.
        NetworkAddress wide = new NetworkAddress(new byte[] {'9', '#', (byte) 0xC3, (byte) 0xA9});
        assertArrayEquals(new byte[] {(byte) 0xC3, (byte) 0xA9}, wide.toByte());
    }

    @Test
    void octetStringAndPostalAddressRoundTrip() throws Exception {
        OctetString octets = new OctetString("data", (Object) new byte[] {1, 2, 3});
        assertEquals(3, octets.getLength());
        // toString ends with the octets written as the digits 1, 2, 3.
        assertTrue(octets.toString().endsWith("123"));
        PostalAddress address = new PostalAddress("postalAddress", "1 Main St$Springfield$USA");
        assertEquals("Springfield", address.getStrings()[1]);
        assertEquals("1 Main St$Springfield$USA", address.getObjectInstance());
        // A one-argument constructor, and a String[] of the same three lines, both equal the named
        // value. Differing line counts make values unequal.
        assertEquals(address, new PostalAddress("1 Main St$Springfield$USA"));
        assertEquals(address, new PostalAddress(new String[] {"1 Main St", "Springfield", "USA"}));
        assertNotEquals(address, new PostalAddress(new String[] {"1 Main St"}));
        // Seven $-separated lines are more than the constructor accepts, and it throws
        // ArrayIndexOutOfBoundsException.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> new PostalAddress("a$b$c$d$e$f$g"));
    }

    @Test
    void equalValuesBuiltApartAreEqualAndHashAlike() {
        // In several pairs the names differ, or only one value has a name, yet the two must be
        // equal and hash alike, so neither check may use the name.
        Object[][] pairs = {
            {new NdsACL("3#entry#[Public]#[Entry Rights]"), new NdsACL("3#entry#[Public]#[Entry Rights]")},
            {new NetworkAddress(NetworkAddress.TCP, new byte[] {1}),
                new NetworkAddress(NetworkAddress.TCP, new byte[] {1})},
            {new OctetString(new byte[] {1}), new OctetString(new byte[] {1})},
            {new GeneralizedTime("20240102030405Z"), new GeneralizedTime("20240102030405Z")},
            {new BasicIntegerValue("a", 5), new BasicIntegerValue("b", 5)},
            {new BasicStringValue("a", "x"), new BasicStringValue("b", "x")},
            {new PostalAddress("a$b"), new PostalAddress("p", "a$b")},
            {new BasicSequenceValue(new Value[] {new BasicStringValue(null, "x")}),
                new BasicSequenceValue(new Value[] {new BasicStringValue(null, "x")})}};
        for (Object[] pair : pairs) {
            assertEquals(pair[0], pair[1]);
            assertEquals(pair[0].hashCode(), pair[1].hashCode());
        }
    }

    @Test
    void basicValuesCompareByContentNotName() {
        BasicIntegerValue five = new BasicIntegerValue("a", 5);
        assertEquals(five, new BasicIntegerValue("b", 5));
        // 5 against Integer.MAX_VALUE yields exactly -1, not a difference, which would be near the
        // negative limit.
        assertEquals(-1, five.compareTo(new BasicIntegerValue(null, Integer.MAX_VALUE)));
        // byteValue keeps the low 8 bits: 300 − 256 = 44.
        assertEquals(44, new BasicIntegerValue(null, 300).byteValue());
        assertThrows(IllegalArgumentException.class, () -> five.compareTo("5"));
        BasicStringValue b = new BasicStringValue("x", "B");
        // The comparison is case-sensitive: 'B' (66) sorts before 'a' (97).
        assertTrue(b.compareTo(new BasicStringValue("y", "a")) < 0);
        assertEquals(b, new BasicStringValue(null, "B"));
        // toString prints "name = value" and ends with the platform's line separator.
        assertEquals("x = B" + System.lineSeparator(), b.toString());
    }

    @Test
    void sequencesCompareElementwiseThenBySize() {
        Value[] three = {new BasicIntegerValue(null, 1), new BasicIntegerValue(null, 2), null};
        BasicSequenceValue seq = new BasicSequenceValue("s", three);
        BasicSequenceValue longer = new BasicSequenceValue(new Value[] {three[0], three[1], null,
            three[0], three[0]});
        // The first three elements match, null included, so sizes decide: 3 − 5 = -2.
        assertEquals(-2, seq.compareTo(longer));
        // At index 1, a null against 2 yields 1, so this sequence ranks after the other even
        // though both have two elements.
        assertEquals(1, new BasicSequenceValue(new Value[] {three[0], null}).compareTo(
            new BasicSequenceValue(new Value[] {three[0], three[1]})));
        // Equal elements make equal sequences, even though only seq has the name "s".
        assertEquals(seq, new BasicSequenceValue(three));
        assertNotEquals(seq, longer);
        assertEquals(3, seq.count());
        // Comparing a sequence with a single value throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> seq.compareTo(three[0]));
    }
}
