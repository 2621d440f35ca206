package com.novell.ecb.ldap.operation;

import com.novell.ecb.ldap.rights.NdsRights;
import com.sun.jndi.ldap.BerEncoder;

import java.io.IOException;

import javax.naming.NamingException;
import javax.naming.ldap.ExtendedRequest;
import javax.naming.ldap.ExtendedResponse;

/**
  Provides a method to obtain the effective rights that the trustee
  has to the object. The operation uses the object name, the trustee
  object name, and an attribute name as parameters to the operation.

  If the attribute name is "[Entry Rights]", the response holds the
  trustee's entry rights to the object. Otherwise it holds the
  trustee's rights to the named attribute.
*/

public final class GetEffectiveRightsRequest implements ExtendedRequest {

  final public static String OID = "2.16.840.1.113719.1.27.100.33";
  private String object, trustee,attrName;

  /** Constructor. Sets up a GetEffectiveRights operation to return a
    trustee's entry rights to the object.
    @param inObject the name of the object on which to get effective
    rights information.
    @param inTrustee the object name of the trustee whose effective
    rights is being requested.
  */
  public GetEffectiveRightsRequest(String inObject, String inTrustee){
       object = inObject;
       trustee = inTrustee;
       attrName = NdsRights.ENTRY_RIGHTS;
  }

   /**
         * Constructor. Sets up a GetEffectiveRights operation to return a
         trustee's rights to the object for the specified attribute.
         * @param inObject the name of the object on which to get
         effective rights information.
         * @param inTrustee the object name of the trustee whose
         effective rights is being requested.
         * @param attributeName the name of the attribute on which to
         get the effective rights information.
         */

   public GetEffectiveRightsRequest(String inObject, String inTrustee, String attributeName){
       object = inObject;
       trustee = inTrustee;
       attrName = attributeName;
   }

  public ExtendedResponse createExtendedResponse(String id, byte[] berValue,int offset, int length)
                                       throws NamingException {
    // The attribute name is passed on because the returned rights integer alone does not say
    // whether it holds entry or attribute rights.
    return new GetEffectiveRightsResponse(id, berValue, offset, length,attrName);
  }

  /**
   * Method inherited from ExtendedRequest.
   */
  public byte[] getEncodedValue() {
      BerEncoder ber = new BerEncoder();
      try {
          // The three strings are encoded in the order object, trustee, attribute name, with no
          // enclosing sequence.
          ber.encodeString(object,true /* unicode */);
          ber.encodeString(trustee, true /* unicode */);
          // A null attribute name from the three-argument constructor leads to a
          // NullPointerException later in GetEffectiveRightsResponse.getRights.
          ber.encodeString(attrName, true /* unicode */);
      } catch (IOException e) {
      }
      // An IOException is swallowed here, so the returned buffer may hold only the strings written
      // before the failure.
      return ber.getTrimmedBuf();

  }

  /**
   * Method inherited from ExtendedRequest.
   */
  public String getID() {
    return OID;
  }

   /**
         * Returns the name of the object on which to get
         effective rights information.
         * @return the object name that was passed to the
         constructor for this instance.
         */
   public String getObject(){
       return object;
   }
   /**
    * Returns the dn of the trustee whose effective rights are to be requested.
    * @return the trustee name that was passed to the constructor
    * for this instance.
    */
   public String getTrustee(){
       return trustee ;
   }
   /**
    * Returns the attribute name of this instance. Attribute name may
    * equal "[Entry Rights]" to request object entry rights.
    * @return the attribute name of this instance.
    */
   public String getAttributeName(){
       return attrName;
   }
}
