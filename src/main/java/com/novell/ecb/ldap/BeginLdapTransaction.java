package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.control.GroupingControl;
import com.novell.ecb.ldap.operation.CreateGroupingRequest;
import com.novell.ecb.ldap.operation.CreateGroupingResponse;

import java.io.IOException;

/**
 * LdapCommandBean that create an LDAP grouping transaction for submitting
 * several changes to an LDAP directory at once.
 * <p>This command bean will only work against Novell's eDirectory LDAP service.<br/>
 * </p>
 * @see CommitLdapTransaction
 * @see AbortLdapTransaction
 */
public final class BeginLdapTransaction extends LdapEntryBean 
{

  /**
   * Grouping type sent with CreateGroupingRequest.
   */
  private String TRANSACTION = "2.16.840.1.113719.1.27.103.7";

  private int groupCookie;
  private byte[] groupValue;
  private boolean executed = false;

  public BeginLdapTransaction()
  {
  }

  public BeginLdapTransaction(LdapConnection conn)
  {
    super(conn);
  }


  /**
   * @throws LdapException if this bean has been executed but no transaction
   * cookie was received by the LDAP service.
   */
  public int getTransactionCookie()
    throws LdapException
  {
    // Zero before execute means no transaction has been requested yet and is returned as is. Zero
    // after execute means the server gave no cookie, which is reported as an error.
    if(this.groupCookie == 0 && executed)
      throw new LdapException(ResourceLoader.getMessage("COOKIE_NOT_CREATED"));
    return this.groupCookie;
  }

  public GroupingControl getGroupingControl()
    throws LdapException
  {
    try {
      if(this.groupCookie == 0 && executed)
        throw new LdapException(ResourceLoader.getMessage("CONTROL_NOT_CREATED_DU2_COOKIE"));
      // return new grouping control
      if(this.groupCookie == 0)
        return null;
      // The control pairs the cookie and group value taken from the same create response.
      return new GroupingControl(this.groupCookie, this.groupValue, true);
    }
    catch(IOException ioe) {
      throw new LdapException(ResourceLoader.getMessage("CONTROL_NOT_CREATED"));
    }
  }

  public boolean isReady()
  {
    if (connection == null)
      return false;
    return true;
  }

  public void execute()
    throws CommandException
  {
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
    beginTransaction();
    // Set only after beginTransaction returns, so a failed request leaves the bean looking not yet
    // executed.
    this.executed = true;
  }

  /**
   * resets the transaction cookie and the executed flag.
   */
  public void reset()
  {
    // groupValue is left in place, but with a zero cookie getGroupingControl returns null, so the
    // stale value is never used.
    this.groupCookie = 0;
    this.executed = false;
  }


  private void beginTransaction()
    throws CommandException
  {
    CreateGroupingRequest exop = new CreateGroupingRequest(TRANSACTION);
    CreateGroupingResponse response = (CreateGroupingResponse)this.connection.extendedOperation(exop);      
    this.groupCookie = response.getGroupCookie();
    this.groupValue = response.getGroupValue();
  }

}
