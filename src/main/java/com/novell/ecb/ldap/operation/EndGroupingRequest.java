package com.novell.ecb.ldap.operation;

import com.sun.jndi.ldap.Ber;
import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
 * This class is used to indicate the end of a grouping of operations that
 * must be done as an atomic unit.
 */
public final class EndGroupingRequest implements ExtendedRequest {

  final public static String OID = "2.16.840.1.113719.1.27.103.2";
  private int groupCookie;
  private byte[] groupValue = null;

  /**
   * The no-argument form leaves the cookie at 0 and the value null until the setters are called.
   */
  public EndGroupingRequest() {
  }

  /**
   * @param inCookie a grouping cookie returned in the create grouping
   *        response.
   */
  public EndGroupingRequest(int inCookie) {
     groupCookie = inCookie;
     groupValue = null;
  }

  /**
   * @param inCookie a grouping cookie returned in the create grouping
   *        response.
   * @param inValue a grouping value, encoded after the cookie
   */
  public EndGroupingRequest(int inCookie, byte [] inValue) {
     groupCookie = inCookie;
     groupValue = inValue;
  }

  public ExtendedResponse createExtendedResponse(String id, byte[] berValue,
      int offset, int length) throws NamingException {
    return new EndGroupingResponse(id, berValue, offset, length);
  }

  public byte[] getEncodedValue() throws IllegalStateException {
    BerEncoder ber = new BerEncoder();
    try {
      // The cookie should be the one returned by getGroupCookie on the create grouping response.
      ber.encodeInt(groupCookie);
      // A null value is omitted, so the encoding ends after the cookie.
      if (groupValue != null)
        ber.encodeOctetString(groupValue, Ber.ASN_OCTET_STR);
      return ber.getTrimmedBuf();
    } catch (IOException e) {
      // Encoder failure is turned into an unchecked IllegalStateException, matching the throws
      // clause.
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
    groupValue = value;
  }

  public int getGroupCookie() {
    return groupCookie;
  }

  public void setGroupCookie(int cookie) {
    groupCookie = cookie;
  }
}
