/*
 * Commits an LDAP grouping transaction by sending an end-grouping extended operation that carries
 * only the stored cookie over the inherited connection. execute requires a connection and a
 * nonzero cookie, else NotReadyException. reset leaves the cookie in place, so the bean keeps its
 * settings between runs.
 */
package com.novell.ecb.ldap;

import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;
import com.novell.ecb.ldap.operation.EndGroupingRequest;
import com.novell.ecb.ldap.operation.EndGroupingResponse;

/**
 * LdapCommandBean that commits an LDAP grouping transaction.
 * <p>This command bean will only work against Novell's eDirectory LDAP service.<br/>
 * </p>
 * @see BeginLdapTransaction
 * @see AbortLdapTransaction
 */
public final class CommitLdapTransaction extends LdapEntryBean 
{
  /**
   * Zero means no cookie has been supplied.
   */
  private int groupCookie;

  public CommitLdapTransaction()
  {
  }

  public CommitLdapTransaction(LdapConnection conn)
  {
    super(conn);
  }

  public CommitLdapTransaction(LdapConnection conn, int groupCookie)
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
    // A bean built without a cookie therefore never sends a request.
    if (connection == null || groupCookie == 0)
      return false;
    return true;
  }

  public void execute()
    throws CommandException
  {
    if (!isReady())
      throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
    commitTransaction();
  }

  /**
   * does nothing in this implementation
   */
  public void reset()
  {
  }


  private void commitTransaction()
    throws LdapException
  {
    // The one-argument form, without the empty byte array the abort bean adds, is the only
    // difference between the two requests.
    EndGroupingRequest exop = new EndGroupingRequest(groupCookie);
    EndGroupingResponse response = (EndGroupingResponse)connection.extendedOperation(exop);
  }
}
