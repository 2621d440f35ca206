/*
 * Decodes the server's reply to a create-grouping request. The constructor reads a BER sequence
 * holding an optional integer cookie and an optional octet-string group value, and the getters
 * return them. The cookie is what EndGroupingRequest takes to close the grouping.
 */
package com.novell.ecb.ldap.operation;

import com.sun.jndi.ldap.Ber;
import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

final public class CreateGroupingResponse implements ExtendedResponse {
    private byte[] responseBer;
    private String OID = "2.16.840.1.113719.1.27.103.1";
    /**
     * Stays 0 when the reply is empty or holds no leading integer.
     */
    private int cookie;
    private byte [] groupValue=null;

    public CreateGroupingResponse(String id, byte[] berValue,
                                  int offset, int length)
                                            throws NamingException {

        responseBer = berValue;
        BerDecoder ber = new BerDecoder(responseBer, offset, length);

        try {
            // If the response is not empty, get the group cookie from
            // the response, followed by the group value if one is present
            if (ber.bytesLeft() > 0) {
                // The cookie and value sit inside a sequence, so its header must be consumed
                // before peeking at the first element.
                ber.parseSeq(null);
                if(ber.peekByte()==Ber.ASN_INTEGER)
                    cookie=ber.parseInt();
                // Checked first so that peekByte does not read past the end when only a cookie was
                // sent.
                if(ber.bytesLeft()>0)
                    if(ber.peekByte()==Ber.ASN_OCTET_STR)
                        groupValue=ber.parseOctetString(Ber.ASN_OCTET_STR,null);
            }
        }
        catch(IOException e) {
            throw new NamingException(e.toString());
        }
    }

    public byte[] getEncodedValue() {
        return responseBer;
    }

    public String getID() {
        return OID;
    }

    public int getGroupCookie() {
        return cookie;
    }

    public byte[] getGroupValue() {
        return groupValue;
    }
}
