/*
 * Runs each library command against one LDAP directory in a fixed order: authenticate, create an
 * entry, read it back, compare one attribute, delete it, disconnect, then list the JVM's security
 * providers. The LdapConnection obtained from the authenticate command is handed to every later
 * LDAP command, so it must exist before them and is closed only after the delete. The create must
 * come before the read and compare, which need the entry, and the delete returns the directory to
 * how it was found. The provider listing does not use the connection, so it can follow the
 * disconnect.
 */
package example;

import com.novell.ecb.ldap.AuthenticateLdap;
import com.novell.ecb.ldap.CompareLdapEntry;
import com.novell.ecb.ldap.CreateLdapEntry;
import com.novell.ecb.ldap.DeleteLdapEntry;
import com.novell.ecb.ldap.LdapConnection;
import com.novell.ecb.ldap.ReadLdapEntry;
import com.novell.ecb.security.ListProviders;
import java.io.File;
import java.security.Provider;
import java.util.Arrays;
import javax.naming.directory.BasicAttribute;
import standin.DirectoryStandIn;

/**
 * The library as a caller uses it: each command is constructed, given its properties, executed
 * and its results read. Without arguments it starts the stand-in directory from stubs/ in this
 * JVM; with a directory URL, an administrator DN and password (and optionally the parent DN of
 * the example entry) it uses that directory.
 */
public final class LibraryExample {

    public static void main(String[] args) throws Exception {
        // Stays null when an outside directory is used, so the final shutdown only stops a server
        // this method started.
        DirectoryStandIn server = null;
        // With one or two arguments those values are ignored and replaced, because a URL, DN and
        // password are all needed to bind.
        if (args.length < 3) {
            // Loads stubs/sample.ldif with the same admin DN and password that are put into args
            // below, so the bind that follows succeeds.
            server = new DirectoryStandIn(new File("stubs/sample.ldif"), "cn=admin,o=acme", "secret",
                0, 0, null);
            // Rewriting args lets the rest of the method take the same path whichever directory is
            // used; the port is the one the started server reports.
            args = new String[] {"ldap://localhost:" + server.getLdapPort(), "cn=admin,o=acme",
                "secret"};
        }
        // Without a fourth argument the entry is cn=example,o=acme; with ou=people,o=acme it
        // becomes cn=example,ou=people,o=acme.
        String name = "cn=example," + (args.length > 3 ? args[3] : "o=acme");

        AuthenticateLdap login = new AuthenticateLdap(args[0], args[1], args[2]);
        login.execute();
        // Read only after execute, since the bind is what produces the connection.
        LdapConnection connection = login.getLdapConnection();
        System.out.println("authenticated to " + connection.getURL() + " as "
            + connection.getPrincipal());

        CreateLdapEntry create = new CreateLdapEntry(connection);
        create.setName(name);
        // An array gives the attribute several values, here two object classes.
        create.addAttribute("objectClass", new String[] {"top", "person"});
        create.addAttribute("sn", "Example");
        create.addAttribute("description", new String[] {"made by the example", "second value"});
        create.execute();
        System.out.println("created " + create.getEntry().getDN());

        ReadLdapEntry read = new ReadLdapEntry(connection, name, null);
        read.execute();
        System.out.println("read " + name + ", " + read.getAttributeCount() + " attributes:");
        for (String attribute : read.getEntryAttributeNames()) {
            System.out.println("  " + attribute + ": "
                + Arrays.toString(read.getStringValues(attribute)));
        }

        // Compares against the sn value given to the create command, so the entry should match.
        CompareLdapEntry compare = new CompareLdapEntry(connection, name,
            new BasicAttribute("sn", "Example"));
        compare.execute();
        System.out.println("sn=Example compares " + compare.getResult());

        // Runs before disconnect because it needs the open connection.
        new DeleteLdapEntry(connection, name).execute();
        System.out.println("deleted " + name);
        connection.disconnect();

        ListProviders providers = new ListProviders();
        providers.execute();
        System.out.println("security providers:");
        for (Provider provider : providers.getProviders()) {
            System.out.println("  " + provider.getName() + " " + provider.getVersionStr());
        }
        if (server != null) {
            server.shutDown();
        }
    }
}
