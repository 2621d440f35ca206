/*
 * Tests the security commands: adding, removing and listing JCA providers, keeping a java.security
 * listing in step with them, and moving host certificates into and out of a JKS key store. A
 * one-time setup points JavaSecurityFile at a temporary copy of the JDK's listing, so provider
 * changes are written to that copy, which the tests then read. Certificates come from the LDAPS
 * listener of the directory that DirectoryFixture starts, and two further tests check failure on a
 * closed port and that the TLS connection gets closed.
 */
package com.novell.ecb.security;

import static org.junit.jupiter.api.Assertions.*;

import com.novell.ecb.CommandException;
import com.novell.ecb.ldap.DirectoryFixture;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecurityCommandsTest {
    /**
     * The copied java.security file that AddProvider and RemoveProvider rewrite. It is shared by
     * all tests and set once in the setup.
     */
    private static Path listing;

    /** JavaSecurityFile reads java.home once: let it find a copy, then put java.home back. */
    @BeforeAll
    static void pointTheJavaSecurityFileAtACopy() throws Exception {
        // The real java.home is restored in finally whatever the assertion does, so other code
        // keeps seeing the JDK's own directory. The equality check proves that the copy's path,
        // not the JDK's, was captured.
        String home = System.getProperty("java.home");
        Path copy = Files.createTempDirectory("java-home");
        listing = copy.resolve("conf/security/java.security");
        Files.createDirectories(listing.getParent());
        Files.copy(Path.of(home, "conf", "security", "java.security"), listing);
        System.setProperty("java.home", copy.toString());
        try {
            assertEquals(listing.toFile(), new JavaSecurityFile().getFile());
        } finally {
            System.setProperty("java.home", home);
        }
    }

    @Test
    void addProviderAtTheEndAndAtAPositionThenRemoveIt() throws Exception {
        String bc = BouncyCastleProvider.class.getName();
        // Without a position the provider is appended, so its number is the new array length. For
        // example, with 12 providers BC becomes the 13th, and the listing must hold
        // security.provider.13=<class>.
        new AddProvider(bc).execute();
        int count = Security.getProviders().length;
        assertEquals("BC", Security.getProviders()[count - 1].getName());
        assertTrue(Files.readString(listing).contains("security.provider." + count + "=" + bc));
        // Removing by name takes BC out of the running JVM and its line out of the listing.
        new RemoveProvider("BC").execute();
        assertNull(Security.getProvider("BC"));
        assertFalse(Files.readString(listing).contains(bc));

        // Position 1 puts BC first, both in the JVM's order and in the listing.
        new AddProvider(bc, 1).execute();
        assertEquals("BC", Security.getProviders()[0].getName());
        assertTrue(Files.readString(listing).contains("security.provider.1=" + bc));
        new RemoveProvider("BC").execute();

        CommandException e = assertThrows(CommandException.class,
            () -> new AddProvider("no.such.Provider").execute());
        // An unknown class name is wrapped in CommandException, with ClassNotFoundException kept
        // as root cause.
        assertInstanceOf(ClassNotFoundException.class, e.getRootCause());

        // a listing on another file system than java.io.tmpdir
        Assumptions.assumeTrue(Files.isDirectory(Path.of("/dev/shm")));
        Path elsewhere = Files.createTempDirectory(Path.of("/dev/shm"), "ecb").resolve("java.security");
        new JavaSecurityFile(Files.writeString(elsewhere, "x=1\n").toFile()).update();
        assertTrue(Files.readString(elsewhere).contains("security.provider.1="));
        Files.delete(elsewhere);
        Files.delete(elsewhere.getParent());
    }

    @Test
    void listProviders() throws Exception {
        ListProviders list = new ListProviders();
        list.execute();
        // The command's array must equal the JVM's current providers, element by element and in
        // order.
        assertArrayEquals(Security.getProviders(), list.getProviders());
    }

    /**
     * Reads the store with password changeit and maps each alias to its certificate, so tests can
     * compare alias sets and contents.
     */
    private static Map<String, Certificate> listed(File file) throws Exception {
        ListCertificates list = new ListCertificates(file, "changeit", "JKS");
        list.execute();
        Map<String, Certificate> listed = new HashMap<>();
        for (Enumeration<?> e = list.getCertificates(); e.hasMoreElements();) {
            CertAliasPair pair = (CertAliasPair) e.nextElement();
            listed.put(pair.getAlias(), pair.getCertificate());
        }
        return listed;
    }

    @Test
    void hostCertificatesIntoAKeyStoreAndOut(@TempDir Path dir) throws Exception {
        // The first certificate from the LDAPS port is the server's own, which was made with
        // subject CN=localhost.
        RetrieveHostCertificates retrieve = new RetrieveHostCertificates("localhost",
            DirectoryFixture.SERVER.getLdapsPort());
        retrieve.execute();
        X509Certificate certificate = retrieve.getCertificates()[0];
        assertEquals("CN=localhost", certificate.getSubjectX500Principal().getName());

        File file = dir.resolve("store.jks").toFile();
        // The first import creates the store, and the second uses the char[] password overload.
        // The same certificate stored under two aliases yields two entries.
        new ImportCertificate("host", certificate, file, "changeit", "JKS").execute();
        new ImportCertificate("again", certificate, file, "changeit".toCharArray(), "JKS").execute();
        Map<String, Certificate> listed = listed(file);
        assertEquals(Set.of("host", "again"), listed.keySet());
        assertEquals(certificate, listed.get("host"));

        new DeleteCertificate("host", file, "changeit", "JKS").execute();
        assertEquals(Set.of("again"), listed(file).keySet());
        // A wrong password makes both listing and importing into the existing store fail with
        // CommandException.
        assertThrows(CommandException.class,
            () -> new ListCertificates(file, "wrong", "JKS").execute());
        assertThrows(CommandException.class,
            () -> new ImportCertificate("x", certificate, file, "wrong", "JKS").execute());
    }

    @Test
    void retrievingFromNoListenerIsACommandException() throws Exception {
        // A free loopback port is taken and released at once, so nothing listens there. The failed
        // retrieval leaves getCertificates null.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        RetrieveHostCertificates retrieve = new RetrieveHostCertificates("localhost", port);
        assertThrows(CommandException.class, retrieve::execute);
        assertNull(retrieve.getCertificates());
    }

    @Test
    void retrievingClosesItsConnection() throws Exception {
        // The server socket uses the directory's own key store, so the handshake succeeds. Its
        // read of one byte returns -1 only if the command closes the connection after fetching. If
        // the connection is left open, the 10-second timeout surfaces through read.get() as an
        // exception.
        try (ServerSocket server = new SSLUtil(new KeyStoreKeyManager(DirectoryFixture.SERVER
            .getKeyStore(), DirectoryFixture.SERVER.getKeyStorePin()), null)
            .createSSLServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Integer> read = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = server.accept()) {
                    socket.setSoTimeout(10000);
                    return socket.getInputStream().read();
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            new RetrieveHostCertificates("localhost", server.getLocalPort()).execute();
            assertEquals(-1, read.get());
        }
    }
}
