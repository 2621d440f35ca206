/*
 * STAND-IN, not the real thing: request handler of the stand-in directory
 * (see DirectoryStandIn). It hands requests on to the SDK's in-memory request
 * handler and adds what only eDirectory answers, decoding exactly what the
 * library's classes send:
 * - effective rights (extended request 2.16.840.1.113719.1.27.100.33),
 *   computed from the entry's and its ancestors' ACL values;
 * - grouping transactions (create 2.16.840.1.113719.1.27.103.1, end
 *   2.16.840.1.113719.1.27.103.2, control 2.16.840.1.113719.1.27.103.7),
 *   held and applied by the in-memory server's own transactions;
 * - persistent search (control 2.16.840.1.113730.3.4.3), answered with
 *   entry change notifications while the search stays open.
 */
package standin;

import com.unboundid.asn1.ASN1Element;
import com.unboundid.asn1.ASN1Integer;
import com.unboundid.asn1.ASN1OctetString;
import com.unboundid.asn1.ASN1Sequence;
import com.unboundid.asn1.ASN1StreamReader;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.LDAPListenerClientConnection;
import com.unboundid.ldap.listener.LDAPListenerRequestHandler;
import com.unboundid.ldap.protocol.AbandonRequestProtocolOp;
import com.unboundid.ldap.protocol.AddRequestProtocolOp;
import com.unboundid.ldap.protocol.BindRequestProtocolOp;
import com.unboundid.ldap.protocol.CompareRequestProtocolOp;
import com.unboundid.ldap.protocol.DeleteRequestProtocolOp;
import com.unboundid.ldap.protocol.ExtendedRequestProtocolOp;
import com.unboundid.ldap.protocol.ExtendedResponseProtocolOp;
import com.unboundid.ldap.protocol.GenericResponseProtocolOp;
import com.unboundid.ldap.protocol.LDAPMessage;
import com.unboundid.ldap.protocol.ModifyDNRequestProtocolOp;
import com.unboundid.ldap.protocol.ModifyRequestProtocolOp;
import com.unboundid.ldap.protocol.SearchRequestProtocolOp;
import com.unboundid.ldap.protocol.SearchResultDoneProtocolOp;
import com.unboundid.ldap.sdk.Control;
import com.unboundid.ldap.sdk.DN;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.SearchRequest;
import com.unboundid.ldap.sdk.controls.EntryChangeNotificationControl;
import com.unboundid.ldap.sdk.controls.PersistentSearchChangeType;
import com.unboundid.ldap.sdk.controls.PersistentSearchRequestControl;
import com.unboundid.ldap.sdk.controls.TransactionSpecificationRequestControl;
import com.unboundid.ldap.sdk.extensions.EndTransactionExtendedRequest;
import com.unboundid.ldap.sdk.extensions.StartTransactionExtendedRequest;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Effective rights, groupings and persistent searches are all answered from the in-memory server's
 * entries and transactions. Grouping cookies are counted per connection from 1, while open
 * persistent searches sit in one list shared by every connection's handler. Updates sent inside a
 * grouping notify no persistent search, even after the grouping commits, so watchers see fewer
 * changes than they would on eDirectory.
 */
final class StandInRequestHandler extends LDAPListenerRequestHandler {
    static final String EFFECTIVE_RIGHTS = "2.16.840.1.113719.1.27.100.33";
    static final String EFFECTIVE_RIGHTS_RESPONSE = "2.16.840.1.113719.1.27.100.34";
    static final String CREATE_GROUPING = "2.16.840.1.113719.1.27.103.1";
    static final String END_GROUPING = "2.16.840.1.113719.1.27.103.2";
    static final String GROUPING_CONTROL = "2.16.840.1.113719.1.27.103.7";

    private final InMemoryRequestHandler inner;
    /** Open persistent searches of all connections. */
    private final List<Watch> watches;
    /** This connection's groupings: cookie to the in-memory server's transaction ID. */
    private final Map<Integer, ASN1OctetString> groupings = new ConcurrentHashMap<>();
    private final AtomicInteger nextCookie = new AtomicInteger(1);
    private final LDAPListenerClientConnection connection;

    StandInRequestHandler(InMemoryRequestHandler inner, List<Watch> watches,
        LDAPListenerClientConnection connection) {
        this.inner = inner;
        this.watches = watches;
        this.connection = connection;
    }

    @Override
    public LDAPListenerRequestHandler newInstance(LDAPListenerClientConnection connection)
        throws LDAPException {
        return new StandInRequestHandler(inner.newInstance(connection), watches, connection);
    }

    @Override
    public void closeInstance() {
        watches.removeIf(w -> w.connection == connection);
        inner.closeInstance();
    }

    @Override
    public void processAbandonRequest(int id, AbandonRequestProtocolOp op, List<Control> controls) {
        watches.removeIf(w -> w.connection == connection && w.messageID == op.getIDToAbandon());
    }

    @Override
    public LDAPMessage processAddRequest(int id, AddRequestProtocolOp op, List<Control> controls) {
        List<Control> sent = grouped(controls);
        LDAPMessage result = inner.processAddRequest(id, op, sent);
        if (sent == controls && succeeded(result)) {
            notify(PersistentSearchChangeType.ADD, entry(op.getDN()), null);
        }
        return result;
    }

    @Override
    public LDAPMessage processBindRequest(int id, BindRequestProtocolOp op, List<Control> controls) {
        return inner.processBindRequest(id, op, ungrouped(controls));
    }

    @Override
    public LDAPMessage processCompareRequest(int id, CompareRequestProtocolOp op,
        List<Control> controls) {
        return inner.processCompareRequest(id, op, ungrouped(controls));
    }

    @Override
    public LDAPMessage processDeleteRequest(int id, DeleteRequestProtocolOp op,
        List<Control> controls) {
        List<Control> sent = grouped(controls);
        Entry before = entry(op.getDN());
        LDAPMessage result = inner.processDeleteRequest(id, op, sent);
        if (sent == controls && succeeded(result)) {
            notify(PersistentSearchChangeType.DELETE, before, null);
        }
        return result;
    }

    @Override
    public LDAPMessage processModifyRequest(int id, ModifyRequestProtocolOp op,
        List<Control> controls) {
        List<Control> sent = grouped(controls);
        LDAPMessage result = inner.processModifyRequest(id, op, sent);
        if (sent == controls && succeeded(result)) {
            notify(PersistentSearchChangeType.MODIFY, entry(op.getDN()), null);
        }
        return result;
    }

    @Override
    public LDAPMessage processModifyDNRequest(int id, ModifyDNRequestProtocolOp op,
        List<Control> controls) {
        List<Control> sent = grouped(controls);
        LDAPMessage result = inner.processModifyDNRequest(id, op, sent);
        if (sent == controls && succeeded(result)) {
            String parent = op.getNewSuperiorDN();
            try {
                if (parent == null) {
                    parent = new DN(op.getDN()).getParentString();
                }
            } catch (LDAPException e) {
                return result;
            }
            String newDN = (parent == null || parent.isEmpty()) ? op.getNewRDN()
                : op.getNewRDN() + "," + parent;
            notify(PersistentSearchChangeType.MODIFY_DN, entry(newDN), op.getDN());
        }
        return result;
    }

    @Override
    public LDAPMessage processSearchRequest(int id, SearchRequestProtocolOp op,
        List<Control> controls) {
        List<Control> others = new ArrayList<>();
        Control psearch = null;
        for (Control control : ungrouped(controls)) {
            if (control.getOID().equals(PersistentSearchRequestControl.PERSISTENT_SEARCH_REQUEST_OID)) {
                psearch = control;
            } else {
                others.add(control);
            }
        }
        if (psearch == null) {
            return inner.processSearchRequest(id, op, others);
        }
        try {
            PersistentSearchRequestControl request = new PersistentSearchRequestControl(psearch);
            if (!request.changesOnly()) {
                // sends the entries there now; the search itself stays open
                inner.processSearchRequest(id, op, others);
            }
            watches.add(new Watch(connection, id, op.toSearchRequest(), request.getChangeTypes()));
            return null;
        } catch (LDAPException e) {
            return new LDAPMessage(id, new SearchResultDoneProtocolOp(e.getResultCode().intValue(),
                null, e.getMessage(), null));
        }
    }

    @Override
    public LDAPMessage processExtendedRequest(int id, ExtendedRequestProtocolOp op,
        List<Control> controls) {
        try {
            switch (op.getOID()) {
                case EFFECTIVE_RIGHTS: {
                    List<ASN1Element> value = elements(op.getValue());
                    int rights = effectiveRights(string(value.get(0)), string(value.get(1)),
                        string(value.get(2)));
                    return extended(id, ResultCode.SUCCESS, EFFECTIVE_RIGHTS_RESPONSE,
                        new ASN1Integer(rights));
                }
                case CREATE_GROUPING: {
                    // the grouping type, then a value when one is given; transactions only
                    if (!GROUPING_CONTROL.equals(string(elements(op.getValue()).get(0)))) {
                        return extended(id, ResultCode.PROTOCOL_ERROR, CREATE_GROUPING, null);
                    }
                    LDAPMessage started = inner.processExtendedRequest(id,
                        new ExtendedRequestProtocolOp(new StartTransactionExtendedRequest()),
                        new ArrayList<>());
                    ExtendedResponseProtocolOp response = started.getExtendedResponseProtocolOp();
                    if (response.getResultCode() != ResultCode.SUCCESS_INT_VALUE) {
                        return started;
                    }
                    int cookie = nextCookie.getAndIncrement();
                    groupings.put(cookie, response.getResponseValue());
                    return extended(id, ResultCode.SUCCESS, CREATE_GROUPING,
                        new ASN1Sequence(new ASN1Integer(cookie)));
                }
                case END_GROUPING: {
                    // the cookie, then a value only when the grouping is aborted
                    List<ASN1Element> value = elements(op.getValue());
                    ASN1OctetString transaction = groupings.remove(
                        ASN1Integer.decodeAsInteger(value.get(0)).intValue());
                    if (transaction == null) {
                        return extended(id, ResultCode.NO_SUCH_OPERATION, END_GROUPING, null);
                    }
                    LDAPMessage ended = inner.processExtendedRequest(id,
                        new ExtendedRequestProtocolOp(new EndTransactionExtendedRequest(
                            transaction, value.size() < 2)), new ArrayList<>());
                    if (ended.getExtendedResponseProtocolOp().getResultCode()
                        != ResultCode.SUCCESS_INT_VALUE) {
                        return ended;
                    }
                    return extended(id, ResultCode.SUCCESS, END_GROUPING, null);
                }
                default:
                    return inner.processExtendedRequest(id, op, ungrouped(controls));
            }
        } catch (Exception e) {
            return extended(id, ResultCode.PROTOCOL_ERROR, null, null);
        }
    }

    /**
     * The OR of the privileges of the ACL values on the entry and, with scope subtree, on its
     * ancestors, whose subject is the trustee or [Public] and whose protected attribute is the
     * one asked for ([All Attributes Rights] counting for any attribute).
     */
    private int effectiveRights(String entryDN, String trustee, String attribute)
        throws LDAPException {
        // Only ACL values whose subject is the trustee itself or [Public] count here, and
        // inheritance is decided by the scope field alone; eDirectory also grants rights through
        // group membership and security equivalence, and it masks inherited rights with inherited
        // rights filters, none of which this loop applies.
        DN target = new DN(entryDN);
        boolean entryRights = attribute.equalsIgnoreCase("[Entry Rights]");
        int rights = 0;
        for (DN dn = target; dn != null && !dn.isNullDN(); dn = dn.getParent()) {
            Entry entry = inner.getEntry(dn);
            String[] acls = (entry == null) ? null : entry.getAttributeValues("ACL");
            for (int i = 0; acls != null && i < acls.length; i++) {
                StringTokenizer fields = new StringTokenizer(acls[i], "#");
                if (fields.countTokens() < 4) {
                    continue;
                }
                int privileges = Integer.parseInt(fields.nextToken());
                String scope = fields.nextToken();
                String subject = fields.nextToken();
                String protectedAttribute = fields.nextToken();
                boolean inScope = dn.equals(target) || scope.equalsIgnoreCase("subtree");
                boolean forTrustee = subject.equalsIgnoreCase("[Public]")
                    || (DN.isValidDN(subject) && DN.equals(subject, trustee));
                boolean forAttribute = protectedAttribute.equalsIgnoreCase(attribute)
                    || (!entryRights && protectedAttribute.equalsIgnoreCase("[All Attributes Rights]"));
                if (inScope && forTrustee && forAttribute) {
                    rights |= privileges;
                }
            }
        }
        return rights;
    }

    /**
     * For an update: the grouping control swapped for the in-memory server's transaction
     * control, in a new list; the same list when there is no grouping control, or its cookie is
     * unknown (the critical control is then refused).
     */
    private List<Control> grouped(List<Control> controls) {
        List<Control> sent = new ArrayList<>();
        boolean swapped = false;
        for (Control control : controls) {
            ASN1OctetString transaction = null;
            if (control.getOID().equals(GROUPING_CONTROL) && control.hasValue()) {
                try {
                    ASN1Element[] value = ASN1Sequence.decodeAsSequence(
                        control.getValue().getValue()).elements();
                    transaction = groupings.get(ASN1Integer.decodeAsInteger(value[0]).intValue());
                } catch (Exception e) {
                    transaction = null;
                }
            }
            if (transaction != null) {
                sent.add(new TransactionSpecificationRequestControl(transaction));
                swapped = true;
            } else {
                sent.add(control);
            }
        }
        return swapped ? sent : controls;
    }

    /** For any other request the grouping control is ignored. */
    private static List<Control> ungrouped(List<Control> controls) {
        List<Control> sent = new ArrayList<>(controls);
        sent.removeIf(c -> c.getOID().equals(GROUPING_CONTROL));
        return sent;
    }

    private void notify(PersistentSearchChangeType type, Entry entry, String previousDN) {
        if (entry != null) {
            for (Watch watch : watches) {
                watch.offer(type, entry, previousDN, inner);
            }
        }
    }

    private Entry entry(String dn) {
        try {
            return inner.getEntry(dn);
        } catch (LDAPException e) {
            return null;
        }
    }

    private static boolean succeeded(LDAPMessage message) {
        return ((GenericResponseProtocolOp) message.getProtocolOp()).getResultCode()
            == ResultCode.SUCCESS_INT_VALUE;
    }

    private static LDAPMessage extended(int id, ResultCode code, String oid, ASN1Element value) {
        return new LDAPMessage(id, new ExtendedResponseProtocolOp(code.intValue(), null, null,
            null, oid, value == null ? null : new ASN1OctetString(value.encode())));
    }

    /** The BER elements that follow each other in a request value. */
    private static List<ASN1Element> elements(ASN1OctetString value) throws Exception {
        List<ASN1Element> elements = new ArrayList<>();
        try (ASN1StreamReader reader = new ASN1StreamReader(
            new ByteArrayInputStream(value.getValue()))) {
            for (ASN1Element e = reader.readElement(); e != null; e = reader.readElement()) {
                elements.add(e);
            }
        }
        return elements;
    }

    private static String string(ASN1Element element) {
        return ASN1OctetString.decodeAsOctetString(element).stringValue();
    }

    /** An open persistent search. */
    static final class Watch {
        final LDAPListenerClientConnection connection;
        final int messageID;
        private final SearchRequest request;
        private final Set<PersistentSearchChangeType> changeTypes;

        Watch(LDAPListenerClientConnection connection, int messageID, SearchRequest request,
            Set<PersistentSearchChangeType> changeTypes) {
            this.connection = connection;
            this.messageID = messageID;
            this.request = request;
            this.changeTypes = changeTypes;
        }

        /** Sends the changed entry, with an entry change notification as its only control. */
        void offer(PersistentSearchChangeType type, Entry entry, String previousDN,
            InMemoryRequestHandler directory) {
            try {
                if (changeTypes.contains(type)
                    && entry.matchesBaseAndScope(request.getBaseDN(), request.getScope())
                    && request.getFilter().matchesEntry(entry, directory.getSchema())) {
                    // The whole entry is sent, so the search's list of requested attributes is
                    // ignored. The entry change notification control is also attached when the
                    // request's returnECs flag is false, whereas the persistent search
                    // specification adds that control only when returnECs is set.
                    connection.sendSearchResultEntry(messageID, entry,
                        new EntryChangeNotificationControl(type, previousDN, -1L));
                }
            } catch (LDAPException e) {
                // a connection that can no longer be written to gets nothing more
            }
        }
    }
}
