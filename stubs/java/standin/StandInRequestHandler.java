/*
 * STAND-IN, not the real thing: request handler of the stand-in directory
 * (see DirectoryStandIn). It hands every request on to the SDK's in-memory
 * request handler.
 */
package standin;

import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.LDAPListenerClientConnection;
import com.unboundid.ldap.listener.LDAPListenerRequestHandler;
import com.unboundid.ldap.protocol.AddRequestProtocolOp;
import com.unboundid.ldap.protocol.BindRequestProtocolOp;
import com.unboundid.ldap.protocol.CompareRequestProtocolOp;
import com.unboundid.ldap.protocol.DeleteRequestProtocolOp;
import com.unboundid.ldap.protocol.ExtendedRequestProtocolOp;
import com.unboundid.ldap.protocol.LDAPMessage;
import com.unboundid.ldap.protocol.ModifyDNRequestProtocolOp;
import com.unboundid.ldap.protocol.ModifyRequestProtocolOp;
import com.unboundid.ldap.protocol.SearchRequestProtocolOp;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.LDAPException;
import java.util.List;

final class StandInRequestHandler extends LDAPListenerRequestHandler {
    private final InMemoryRequestHandler inner;

    StandInRequestHandler(InMemoryRequestHandler inner) {
        this.inner = inner;
    }

    @Override
    public LDAPListenerRequestHandler newInstance(LDAPListenerClientConnection connection)
        throws LDAPException {
        return new StandInRequestHandler(inner.newInstance(connection));
    }

    @Override
    public LDAPMessage processAddRequest(int id, AddRequestProtocolOp op, List<Control> controls) {
        return inner.processAddRequest(id, op, controls);
    }

    @Override
    public LDAPMessage processBindRequest(int id, BindRequestProtocolOp op, List<Control> controls) {
        return inner.processBindRequest(id, op, controls);
    }

    @Override
    public LDAPMessage processCompareRequest(int id, CompareRequestProtocolOp op,
        List<Control> controls) {
        return inner.processCompareRequest(id, op, controls);
    }

    @Override
    public LDAPMessage processDeleteRequest(int id, DeleteRequestProtocolOp op,
        List<Control> controls) {
        return inner.processDeleteRequest(id, op, controls);
    }

    @Override
    public LDAPMessage processExtendedRequest(int id, ExtendedRequestProtocolOp op,
        List<Control> controls) {
        return inner.processExtendedRequest(id, op, controls);
    }

    @Override
    public LDAPMessage processModifyRequest(int id, ModifyRequestProtocolOp op,
        List<Control> controls) {
        return inner.processModifyRequest(id, op, controls);
    }

    @Override
    public LDAPMessage processModifyDNRequest(int id, ModifyDNRequestProtocolOp op,
        List<Control> controls) {
        return inner.processModifyDNRequest(id, op, controls);
    }

    @Override
    public LDAPMessage processSearchRequest(int id, SearchRequestProtocolOp op,
        List<Control> controls) {
        return inner.processSearchRequest(id, op, controls);
    }
}
