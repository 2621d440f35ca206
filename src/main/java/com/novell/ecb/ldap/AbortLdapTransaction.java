/*
 * Ends an LDAP grouping transaction by sending an end-grouping extended operation over the
 * inherited connection, carrying the stored cookie and an empty byte array. Passing that byte
 * array is the only difference from the request CommitLdapTransaction sends. A cookie of zero
 * counts as unset, so execute refuses to run until both a connection and a nonzero cookie are
 * present.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.operation.EndGroupingRequest;
import com.novell.ecb.ldap.operation.EndGroupingResponse;

/**
 * LdapCommandBean that aborts an LDAP grouping transaction.
 * <p>This command bean will only work against Novell's eDirectory LDAP service.<br/>
 * </p>
 * @see BeginLdapTransaction
 * @see CommitLdapTransaction
 */
public final class AbortLdapTransaction extends LdapEntryBean 
{
  /**
   * Identifies the grouping to end; zero means unset and keeps isReady false.
   */
  private int groupCookie;

  public AbortLdapTransaction()
  {
  }

  public AbortLdapTransaction(LdapConnection conn)
  {
    super(conn);
  }

  public AbortLdapTransaction(LdapConnection conn, int groupCookie)
  {
    super(conn);
    setTransactionCookie(groupCookie);
  }


  public int getTransactionCookie()
  {
    return groupCookie;
  }

  public void setTransactionCookie(int groupCookie)
  {
    this.groupCookie = groupCookie;
  }


  public boolean isReady()
  {
    if (connection == null || groupCookie == 0)
      return false;
    return true;
  }

  public void execute()
    throws CommandException
  {
    // Checking first means a request is never sent with a zero cookie or without a connection.
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
    abortTransaction();
  }

  /**
   * does nothing in this implementation
   */
  public void reset()
  {
  }


  private void abortTransaction()
    throws CommandException
  {
    // The second argument, an empty byte array, is what separates this request from the
    // single-argument one the commit bean builds.
    EndGroupingRequest exop = new EndGroupingRequest(groupCookie, new byte[0]);
    EndGroupingResponse response = (EndGroupingResponse)connection.extendedOperation(exop);
  }

}
