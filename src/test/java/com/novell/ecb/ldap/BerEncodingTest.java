/*
 * Checks the BER values of the grouping and effective-rights extended operations and of the
 * grouping control. Requests and controls are built and their encoded values decoded with
 * BerDecoder. Response values are built by hand with BerEncoder or as raw bytes and passed to the
 * response classes.
 */
package com.novell.ecb.ldap;

import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.ldap.control.GroupingControl;
import com.novell.ecb.ldap.operation.CreateGroupingRequest;
import com.novell.ecb.ldap.operation.CreateGroupingResponse;
import com.novell.ecb.ldap.operation.EndGroupingRequest;
import com.novell.ecb.ldap.operation.EndGroupingResponse;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.sun.jndi.ldap.Ber;
import com.sun.jndi.ldap.BerDecoder;
import com.sun.jndi.ldap.BerEncoder;
import org.junit.jupiter.api.Test;

class BerEncodingTest {

    /**
     * Decodes the whole array from its first byte.
     */
    private static BerDecoder decoder(byte[] value) {
        return new BerDecoder(value, 0, value.length);
    }

    @Test
    void groupingRequestsEncodeTheirFields() throws Exception {
        // The elements are read directly, with no SEQUENCE parsed first: the type string, then an
        // empty octet string, and nothing left after them.
        BerDecoder create = decoder(new CreateGroupingRequest("1.2.3").getEncodedValue());
        assertEquals("1.2.3", create.parseString(true));
        assertEquals(0, create.parseOctetString(Ber.ASN_OCTET_STR, null).length);
        assertEquals(0, create.bytesLeft());

        // A commit carries only the cookie; the variant with a byte array also carries that array
        // as an octet string.
        BerDecoder commit = decoder(new EndGroupingRequest(7).getEncodedValue());
        assertEquals(7, commit.parseInt());
        assertEquals(0, commit.bytesLeft());

        BerDecoder abort = decoder(new EndGroupingRequest(7, new byte[] {9}).getEncodedValue());
        abort.parseInt();
        assertArrayEquals(new byte[] {9}, abort.parseOctetString(Ber.ASN_OCTET_STR, null));
    }

    @Test
    void groupingResponsesParseCookieAndOptionalValue() throws Exception {
        // Builds the response value SEQUENCE { 42, OCTET STRING {1, 2} } the way a server would
        // send it.
        BerEncoder ber = new BerEncoder();
        ber.beginSeq(Ber.ASN_SEQUENCE | Ber.ASN_CONSTRUCTOR);
        ber.encodeInt(42);
        ber.encodeOctetString(new byte[] {1, 2}, Ber.ASN_OCTET_STR);
        ber.endSeq();
        byte[] value = ber.getTrimmedBuf();
        CreateGroupingResponse created = new CreateGroupingResponse(CreateGroupingRequest.OID,
            value, 0, value.length);
        assertEquals(42, created.getGroupCookie());
        assertArrayEquals(new byte[] {1, 2}, created.getGroupValue());
        // An empty value yields a null group value rather than an exception.
        assertNull(new CreateGroupingResponse(null, new byte[0], 0, 0).getGroupValue());

        // Raw bytes: tag OCTET STRING, length 1, content 5, which is a bare octet string with no
        // enclosing sequence.
        byte[] ended = {Ber.ASN_OCTET_STR, 1, 5};
        assertArrayEquals(new byte[] {5}, new EndGroupingResponse(null, ended, 0, 3).getGroupValue());
    }

    @Test
    void effectiveRightsRequestAndResponse() throws Exception {
        // Given no attribute name, the request encodes the entry DN, the trustee DN and then
        // "[Entry Rights]".
        BerDecoder request = decoder(new GetEffectiveRightsRequest("o=acme", "cn=bob,o=acme")
            .getEncodedValue());
        assertEquals("o=acme", request.parseString(true));
        assertEquals("cn=bob,o=acme", request.parseString(true));
        assertEquals("[Entry Rights]", request.parseString(true));

        BerEncoder ber = new BerEncoder();
        // The response value is a single INTEGER that holds the rights bits; here it is the entry
        // DELETE bit.
        ber.encodeInt(NdsEntryRights.DELETE);
        byte[] value = ber.getTrimmedBuf();
        GetEffectiveRightsRequest attrRequest = new GetEffectiveRightsRequest("o=acme", "x", "cn");
        assertTrue(((NdsEntryRights) new GetEffectiveRightsResponse(null, value, 0, value.length,
            "[Entry Rights]").getRights()).hasDelete());
        // The same integer read through an attribute request comes back as attribute rights that
        // carry the request's attribute name, and the test expects that bit to mean write.
        NdsAttributeRights rights = (NdsAttributeRights) ((GetEffectiveRightsResponse) attrRequest
            .createExtendedResponse(null, value, 0, value.length)).getRights();
        assertEquals("cn", rights.getAttrName());
        assertTrue(rights.hasWrite());
    }

    @Test
    void groupingControlValueHoldsCookieAndOptionalValue() throws Exception {
        // The encoded value should be SEQUENCE { 5, OCTET STRING {3} }.
        GroupingControl control = new GroupingControl(5, new byte[] {3}, true);
        assertEquals("2.16.840.1.113719.1.27.103.7", control.getID());
        assertTrue(control.isCritical());
        BerDecoder ber = decoder(control.getEncodedValue());
        ber.parseSeq(null);
        assertEquals(5, ber.parseInt());
        assertArrayEquals(new byte[] {3}, ber.parseOctetString(Ber.ASN_OCTET_STR, null));

        // A null value leaves out the octet string, so only the cookie follows the sequence
        // header.
        BerDecoder noValue = decoder(new GroupingControl(6, null, false).getEncodedValue());
        noValue.parseSeq(null);
        assertEquals(6, noValue.parseInt());
        assertEquals(0, noValue.bytesLeft());
    }
}
