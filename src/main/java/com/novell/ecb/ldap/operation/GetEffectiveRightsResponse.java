package com.novell.ecb.ldap.operation;

import com.novell.ecb.ldap.rights.NdsAttributeRights;
import com.novell.ecb.ldap.rights.NdsEntryRights;
import com.novell.ecb.ldap.rights.NdsRights;
import com.sun.jndi.ldap.BerDecoder;

import java.io.IOException;

import javax.naming.ldap.ExtendedResponse;

  /**
     Response to a GetEffectiveRights request. Holds the
     effective rights that a trustee has to the object,
     either entry rights when the attribute name is
     "[Entry Rights]" or the rights to the named attribute.
  */


public final class GetEffectiveRightsResponse implements ExtendedResponse {

    private byte[] responseBer;
    /**
     * This OID differs from the request OID and is what getID reports, whatever id the server
     * sent.
     */
    private String OID = "2.16.840.1.113719.1.27.100.34";
    private int rights;
    private String attrName;

    public GetEffectiveRightsResponse(String id, byte[] berValue,int offset, int length, String inAttrName) {
        // ignores id
        responseBer = berValue;
        attrName = inAttrName;
        BerDecoder ber = new BerDecoder(responseBer,offset,length);
        try {
            // If parsing fails, the exception is swallowed and rights stays 0, which reads as no
            // rights at all.
            rights = ber.parseInt();
        }
        catch (IOException e)  {}
    }

    public byte[] getEncodedValue() {
        return responseBer;
    }

    public String getID() {
        return OID;
    }

    public NdsRights getRights() {
        // The comparison is exact and case-sensitive, so any other spelling is treated as an
        // attribute name.
        if (attrName.equals(NdsRights.ENTRY_RIGHTS))
            return new NdsEntryRights(rights);
        else
            return new NdsAttributeRights(attrName,rights);
    }

}
