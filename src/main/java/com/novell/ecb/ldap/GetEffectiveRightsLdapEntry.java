/*
 * Reads the effective rights that a trustee holds on a directory entry itself. execute checks
 * isReady (a connection, a non-empty entry and a non-empty trustee). getEffectiveRights then sends
 * a GetEffectiveRightsRequest as an extended operation and keeps the response's rights, as
 * NdsEntryRights, for getRights until reset or the next execute.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsEntryRights;

public class GetEffectiveRightsLdapEntry extends LdapEntryBean {

    /**
     * Passed in the attribute-name slot of GetEffectiveRightsRequest, the same slot that
     * GetEffectiveRightsLdapAttribute fills with a real attribute name.
     */
    private static final String ENTRY_RIGHTS = "[Entry Rights]";
    private String entry;
    private String trustee;
    private NdsEntryRights rights;

    public GetEffectiveRightsLdapEntry()
    {
    }

    public GetEffectiveRightsLdapEntry(LdapConnection conn)
    {
        super(conn);
    }

    public GetEffectiveRightsLdapEntry(LdapConnection conn, String entry, String trustee)
    {
        super(conn);
        setEntry(entry);
        setTrustee(trustee);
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

    public NdsEntryRights getRights()
    {
        return rights;
    }

    /**
     * Indicates whether this command is ready.
     *
     * @return true if the command is ready (it has a connection, a non-empty
     *         entry name and a trustee DN); otherwise, false
     */
    public boolean isReady()
    {
        // A null connection, an empty entry or an empty trustee each make the command not ready.
        if (connection == null)
            return false;

        if ((entry == null) || (entry.length() == 0))
            return false;

        if ((trustee == null) || (trustee.length() == 0))
            return false;
        else
            return true;
    }

    /**
     * Get the rights for an entry.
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
        // Only the result is cleared; entry and trustee stay set for another execute.
        this.rights = null;
    }

    private void getEffectiveRights() throws CommandException
    {
        GetEffectiveRightsRequest erReq =
                new GetEffectiveRightsRequest(entry, trustee, ENTRY_RIGHTS);
        GetEffectiveRightsResponse erResp =
                (GetEffectiveRightsResponse)connection.extendedOperation(erReq);
        // The cast expects entry rights in the response; any other rights type would throw
        // ClassCastException here.
        rights = (NdsEntryRights)erResp.getRights();
    }


}
