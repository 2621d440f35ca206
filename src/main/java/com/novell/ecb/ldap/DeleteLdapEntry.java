package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.operation.GetEffectiveRightsRequest;
import com.novell.ecb.ldap.operation.GetEffectiveRightsResponse;
import com.novell.ecb.ldap.rights.NdsEntryRights;

/**
 * Command that deletes a directory entry by DN, optionally checking a trustee's rights first.
 */
public class DeleteLdapEntry extends LdapEntryBean {

    private String name;
    private String trustee;

    public DeleteLdapEntry()
    {
    }

    public DeleteLdapEntry(LdapConnection conn)
    {
        super(conn);
    }

    public DeleteLdapEntry(LdapConnection conn, String dn)
    {
        super(conn);
        setName(dn);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTrustee()
    {
        return this.trustee;

    }

    public void setTrustee(String trustee)
    {
        this.trustee = trustee;
    }

    /**
     * Indicates whether the <code>Delete</code> command is ready. The command
     * is ready if is has a valid LDAP connection associated with it and
     * has a name to delete.
     *
     * @return Returns <code>true</code> if the command is ready; otherwise,
     *         <code>false</code>.
     */
    public boolean isReady()
    {
        if ((connection == null) || (name == null) || (name.length() == 0))
            return false;
        else
            return true;
    }

    /**
     * Executes the <code>Delete</code> command.  After the command is executed,
     * the server has deleted the entry with the given name, assuming
     * the connection has adequate rights.
     *
     * @see #isReady
     */
    public void execute() throws CommandException {

        if (!isReady())
        {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }

        deleteEntry(); // Delete an object
    }

    public void reset() {
    }

    /**
     * With a trustee set, the trustee's effective rights on the entry are read first and the
     * delete is refused without the delete right.
     */
    private void deleteEntry() throws CommandException
    {

        if (trustee != null)
        {
            // authorize operation
            GetEffectiveRightsRequest erReq = new GetEffectiveRightsRequest(name,
                    trustee);
            GetEffectiveRightsResponse erResp =
                    (GetEffectiveRightsResponse)connection.extendedOperation(erReq);
            NdsEntryRights rights = (NdsEntryRights)erResp.getRights();
            if (!rights.hasDelete())
                throw new CommandException(ResourceLoader.getMessage("NO_RIGHTS"));
        }

        // Without a trustee the delete is sent directly and the server decides.
        connection.delete(name);

    }


}
