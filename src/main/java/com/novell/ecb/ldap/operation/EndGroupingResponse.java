/*
 * Decodes the reply to an end-grouping request. It keeps the raw bytes and reads an optional
 * octet-string group value at the very start, with no enclosing sequence, unlike
 * CreateGroupingResponse.
 */
package com.novell.ecb.ldap.operation;

import com.sun.jndi.ldap.Ber;
import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedResponse;

final public class EndGroupingResponse implements ExtendedResponse {
    private byte[] responseBer;
    private String OID = "2.16.840.1.113719.1.27.103.2";
    private byte[] groupValue=null;

    public EndGroupingResponse( String id,byte[] berValue,int offset, int length) throws NamingException {

     responseBer = berValue;
     BerDecoder ber = new BerDecoder(responseBer,offset,length);

     try {
           if(ber.bytesLeft()>0) {
               // An empty reply or any other leading tag leaves groupValue null.
               if(ber.peekByte()==Ber.ASN_OCTET_STR)
                   groupValue=ber.parseOctetString(Ber.ASN_OCTET_STR,null);
           }
     }
     catch(IOException e) {
                // BER decoding failures are rethrown as the NamingException the constructor
                // declares.
                throw new NamingException(e.toString());
     }
    }

    public byte[] getEncodedValue() {
        return responseBer;
    }

    public String getID() {
        return OID;
    }

    public byte[] getGroupValue() {
        return groupValue;
    }
}
