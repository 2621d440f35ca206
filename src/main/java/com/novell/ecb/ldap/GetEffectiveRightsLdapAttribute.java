/*
 * Reads the effective rights that a trustee holds on one attribute of a directory entry. Callers
 * set the entry, trustee and attribute name, then call execute. If isReady passes,
 * getEffectiveRights sends a GetEffectiveRightsRequest as an extended operation on the connection
 * and keeps the returned rights, as NdsAttributeRights, for getRights. The result stays until
 * reset clears it or a later execute replaces it.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsAttributeRights;

public class GetEffectiveRightsLdapAttribute extends LdapEntryBean {

    private String entry;
    private String trustee;
    private String attrName;
    /**
     * Null until execute succeeds, and null again after reset.
     */
    private NdsAttributeRights rights;

    public GetEffectiveRightsLdapAttribute()
    {
    }

    public GetEffectiveRightsLdapAttribute(LdapConnection conn)
    {
        super(conn);
    }

    public GetEffectiveRightsLdapAttribute(LdapConnection conn, String entry, String trustee,
                                           String attrName)
    {
        super(conn);
        setEntry(entry);
        setTrustee(trustee);
        setAttributeName(attrName);
    }

    public String getEntry()
    {
        return entry;
    }

    public void setEntry(String entry)
    {
        this.entry = entry;
    }

    public String getTrustee()
    {
        return this.trustee;

    }

    public void setTrustee(String trustee)
    {
        this.trustee = trustee;
    }

    public String getAttributeName()
    {
        return attrName;
    }

    public void setAttributeName(String attrName)
    {
        this.attrName = attrName;
    }


    public NdsAttributeRights getRights()
    {
        return rights;
    }

    /**
     * Indicates whether this command is ready.
     *
     * @return true if the command is ready (it has a connection, an entry name,
     *         a trustee DN and an attribute name); otherwise, false
     */
    public boolean isReady()
    {
        // The four fields are checked in turn, and the first one that is missing or empty makes
        // the command not ready.
        if (connection == null)
            return false;

        if ((entry == null) || (entry.length() == 0))
            return false;

        if ((trustee == null) || (trustee.length() == 0))
            return false;

        if ((attrName == null) || (attrName.length() == 0))
            return false;
        else
            return true;
    }

    /**
     * Get the effective rights of the trustee on an attribute of the entry.
     *
     * @see #isReady
     */
    public void execute() throws CommandException {

        if (!isReady())
        {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }

        getEffectiveRights();
    }

    public void reset()
    {
        // Only the result is cleared; entry, trustee and attribute name keep their values for
        // another execute.
        this.rights = null;
    }

    private void getEffectiveRights() throws CommandException
    {
        // The request carries the three names in the order entry, trustee, attribute name.
        GetEffectiveRightsRequest erReq =
                new GetEffectiveRightsRequest(entry, trustee, attrName);
        GetEffectiveRightsResponse erResp =
                (GetEffectiveRightsResponse)connection.extendedOperation(erReq);
        // The cast expects attribute rights in the response; any other rights type would throw
        // ClassCastException here.
        rights = (NdsAttributeRights)erResp.getRights();
    }


}
