/*
 * STAND-IN, not the real thing: a small directory server standing in for
 * eDirectory, which can't be had here. It is the UnboundID LDAP SDK's
 * in-memory directory server on this machine's loopback address, with an
 * LDAPS listener on a self-signed certificate for localhost made at start, the SDK's
 * standard schema plus the directory's own attribute types that the
 * library's value classes read, and (in StandInRequestHandler) the
 * directory's extended operations and controls the library sends.
 */
package standin;

import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryRequestHandler;
import com.unboundid.ldap.listener.LDAPListener;
import com.unboundid.ldap.listener.LDAPListenerConfig;
import com.unboundid.ldap.sdk.Entry;
import com.unboundid.ldap.sdk.ResultCode;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.cert.ManageCertificates;
import java.io.File;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DirectoryStandIn {
    /** The directory's own attribute types, with the SYNTAX strings LdapValueFactory keys on. */
    private static final String[] SCHEMA = {
        "dn: cn=schema",
        "objectClass: top",
        "objectClass: subschema",
        "attributeTypes: ( 1.3.6.1.4.1.32473.1.1.1 NAME 'ACL' SYNTAX 2.16.840.1.113719.1.1.5.1.17 )",
        "attributeTypes: ( 1.3.6.1.4.1.32473.1.1.2 NAME 'networkAddress'"
            + " SYNTAX 2.16.840.1.113719.1.1.5.1.12 )",
        "attributeTypes: ( 1.3.6.1.4.1.32473.1.1.3 NAME 'octetData'"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.5{42} )",
        "attributeTypes: ( 2.5.4.16 NAME 'postalAddress' EQUALITY caseIgnoreListMatch"
            + " SUBSTR caseIgnoreListSubstringsMatch SYNTAX 1.3.6.1.4.1.1466.115.121.1.41{64512} )",
        "attributeTypes: ( 1.3.6.1.4.1.32473.1.1.4 NAME 'loginTime'"
            + " EQUALITY generalizedTimeMatch ORDERING generalizedTimeOrderingMatch"
            + " SYNTAX 1.3.6.1.4.1.1466.115.121.1.24 SINGLE-VALUE )",
        "objectClasses: ( 1.3.6.1.4.1.32473.1.2.1 NAME 'directoryAux' AUXILIARY"
            + " MAY ( ACL $ networkAddress $ octetData $ postalAddress $ loginTime ) )"};

    private final InMemoryRequestHandler handler;
    private final List<StandInRequestHandler.Watch> watches = new CopyOnWriteArrayList<>();
    private final File keyStore;
    private final char[] keyStorePin;
    private final LDAPListener ldap;
    private final LDAPListener ldaps;

    /**
     * Loads the entries of the LDIF file, the first of which names the base DN, and listens on
     * the loopback address; a port of 0 takes a free one. The LDAPS certificate is written to
     * keyStore (replaced if it exists), or to a temporary file when it is null.
     */
    public DirectoryStandIn(File ldif, String adminDN, String adminPassword, int ldapPort,
        int ldapsPort, File keyStore) throws Exception {
        Entry base;
        try (LDIFReader reader = new LDIFReader(ldif)) {
            base = reader.readEntry();
        }
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base.getDN());
        config.addAdditionalBindCredentials(adminDN, adminPassword);
        // a later schema's definitions replace an earlier one's (postalAddress here); the merged
        // entry needs its RDN value back for the schema to be modifiable
        Entry schema = Schema.mergeSchemas(Schema.getDefaultStandardSchema(),
            new Schema(new Entry(SCHEMA))).getSchemaEntry().duplicate();
        schema.addAttribute("cn", "schema");
        config.setSchema(new Schema(schema));
        handler = new InMemoryRequestHandler(config);
        try (LDIFReader reader = new LDIFReader(ldif)) {
            handler.importFromLDIF(true, reader);
        }
        if (keyStore == null) {
            keyStore = File.createTempFile("standin", ".jks");
            keyStore.deleteOnExit();
        }
        keyStore.delete();
        this.keyStore = keyStore;
        keyStorePin = Long.toHexString(new SecureRandom().nextLong()).toCharArray();
        ResultCode made = ManageCertificates.main(null, null, System.err,
            "generate-self-signed-certificate", "--keystore", keyStore.getPath(),
            "--keystore-password", new String(keyStorePin), "--keystore-type", "JKS",
            "--alias", "server-cert", "--subject-dn", "CN=localhost",
            "--subject-alternative-name-dns", "localhost",
            "--subject-alternative-name-ip-address", "127.0.0.1");
        if (made != ResultCode.SUCCESS) {
            throw new IllegalStateException("no certificate: " + made);
        }
        ldap = listen(ldapPort, null);
        ldaps = listen(ldapsPort, new SSLUtil(new KeyStoreKeyManager(keyStore, keyStorePin),
            null).createSSLServerSocketFactory());
    }

    private LDAPListener listen(int port, javax.net.ServerSocketFactory factory) throws Exception {
        LDAPListenerConfig config = new LDAPListenerConfig(port,
            new StandInRequestHandler(handler, watches, null));
        config.setListenAddress(InetAddress.getLoopbackAddress());
        if (factory != null) {
            config.setServerSocketFactory(factory);
        }
        LDAPListener listener = new LDAPListener(config);
        listener.startListening();
        return listener;
    }

    public int getLdapPort() {
        return ldap.getListenPort();
    }

    public int getLdapsPort() {
        return ldaps.getListenPort();
    }

    /** JKS key store holding the LDAPS certificate; it also serves as a trust store. */
    public File getKeyStore() {
        return keyStore;
    }

    public char[] getKeyStorePin() {
        return keyStorePin;
    }

    /** Persistent searches open now, on all connections. */
    public int getPersistentSearchCount() {
        return watches.size();
    }

    public void shutDown() {
        ldap.shutDown(true);
        ldaps.shutDown(true);
    }

    /**
     * Arguments: port, LDIF file, admin DN, admin password, and optionally the LDAPS port and the
     * key store file to write.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 4) {
            System.err.println("usage: DirectoryStandIn port ldif-file admin-dn admin-password"
                + " [ldaps-port [key-store-file]]");
            System.exit(2);
        }
        DirectoryStandIn server = new DirectoryStandIn(new File(args[1]), args[2], args[3],
            Integer.parseInt(args[0]), args.length > 4 ? Integer.parseInt(args[4]) : 0,
            args.length > 5 ? new File(args[5]) : null);
        System.out.println("ldap://localhost:" + server.getLdapPort() + " ldaps://localhost:"
            + server.getLdapsPort() + " key store " + server.getKeyStore()
            + " (JKS, pin " + new String(server.getKeyStorePin()) + ")");
    }
}
