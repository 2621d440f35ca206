package com.novell.ecb.ldap.operation;

import com.sun.jndi.ldap.Ber;
import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class is used to create a grouping of operations that must be done as
 * an atomic unit.
 */
public final class CreateGroupingRequest implements ExtendedRequest {

    private String groupType;
    private byte[] groupValue;

    public static final String OID = "2.16.840.1.113719.1.27.103.1";

    /**
     * The no-argument form leaves both fields null until the setters are called.
     */
    public CreateGroupingRequest() {
    }

  /**
   * @param inType a grouping type
   */
  public CreateGroupingRequest(String inType) {
     groupType = inType;
     // Calling this constructor always sets an empty, non-null value, so getEncodedValue writes a
     // zero-length octet string after the type.
     groupValue = new byte[0];
  }

  /**
   * @param inType a grouping type
   * @param inValue a grouping value, encoded after the type
   */
  public CreateGroupingRequest(String inType, byte[] inValue) {
     groupType = inType;
     groupValue = inValue;
  }

  public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
                                                 int offset, int length)
                                                              throws
                                                           NamingException {
    return new CreateGroupingResponse(id, berValue, offset, length);
  }

  public byte[] getEncodedValue() {
      BerEncoder ber = new BerEncoder();
      try {
          // The type comes first, then the value when one is present.
          ber.encodeString(groupType, true /* unicode */);
          // A null value is left out entirely, so the encoding then holds only the type string.
          if (groupValue != null)
              ber.encodeOctetString(groupValue, Ber.ASN_OCTET_STR);
          return ber.getTrimmedBuf();
      }
      catch(IOException e) {
          // The BER encoder signals failure with IOException, which is rethrown unchecked because
          // this method declares no checked exception.
          throw new IllegalStateException(e.toString());
      }
  }

    public String getID() {
       return OID;
    }

    public byte[] getGroupValue() {
        return groupValue;
    }

    public void setGroupValue(byte[] value) {
        groupValue=value;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String type) {
        groupType=type;
    }
}
