package com.novell.ecb.ldap.control;

import com.sun.jndi.ldap.Ber;
import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.ldap.Control;

/**
 * Request control that marks an operation as part of the grouping named
 * by the cookie of a create grouping response.
 */
public final class GroupingControl implements Control {
    public static final String OID = "2.16.840.1.113719.1.27.103.7";

    private final boolean critical;
    private final byte[] encodedValue;

    /**
     * The value is SEQUENCE { cookie INTEGER, value OCTET STRING }, the
     * octet string only when value is not null.
     */
    public GroupingControl(int cookie, byte[] value, boolean critical)
        throws IOException {
        // The value is encoded once, here, so an encoder IOException reaches the caller of the
        // constructor and not getEncodedValue.
        this.critical = critical;
        BerEncoder ber = new BerEncoder();
        ber.beginSeq(Ber.ASN_SEQUENCE | Ber.ASN_CONSTRUCTOR);
        ber.encodeInt(cookie);
        // With a null value the sequence ends after the cookie, with no empty octet string.
        if (value != null)
            ber.encodeOctetString(value, Ber.ASN_OCTET_STR);
        ber.endSeq();
        encodedValue = ber.getTrimmedBuf();
    }

    public String getID() {
        return OID;
    }

    public boolean isCritical() {
        return critical;
    }

    /**
     * This returns the internal array, not a copy.
     */
    public byte[] getEncodedValue() {
        return encodedValue;
    }
}
