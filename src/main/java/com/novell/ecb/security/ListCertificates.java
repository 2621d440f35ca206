package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * List all the certificates in a key store and all of their
 * parameter values.
 *
 */
public class ListCertificates extends KeyStoreBasic implements Command {

    /**
     * One CertAliasPair per trusted-certificate entry found by the last execute.
     */
    private Vector certAliasPairs;

    /**
     * Create a new instance of the ListCertificates class.
     *
     */
    public ListCertificates() {
        certAliasPairs = new Vector();
    }

    /**
     * Create a new instance of the ListCertificates class.
     *
     */
    public ListCertificates(File file, char[] password, String type) {
        super(file, password, type);
        certAliasPairs = new Vector();
    }

    /**
     * Create a new instance of the ListCertificates class.
     *
     */
    public ListCertificates(File file, String password, String type) {
        super(file, password, type);
        certAliasPairs = new Vector();
    }

    /**
     * Get the list of certificates.
     *
     * @exception   CommandException    Thrown if the instance is not ready or
     *                                  an error occurs while getting the certificates.
     * @see #isReady
     * @see #reset
     */
    public void execute() throws CommandException {
        if (!isReady()) {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }
        listCertificates();
    }

    /**
     * Set whether or not the command is ready to be executed.
     *
     * @return  <b>true</b>         If required parameters have been set
     *          <b>false</b>        otherwise
     */
    public boolean isReady() {
        // Always ready: file, password and type are not checked, so missing values surface from
        // execute as a CommandException.
        return true;
    }

    private void listCertificates() throws CommandException {
        FileInputStream fis = null;
        // Cleared first so results of an earlier run do not accumulate.
        reset();
        try {
            fis = new FileInputStream(file);
            KeyStore ks = KeyStore.getInstance(type);
            ks.load(fis, password);
            Enumeration aliases = ks.aliases();
            while (aliases.hasMoreElements()) {
                String alias = (String)aliases.nextElement();
                // Only trusted-certificate entries are listed. Key entries are skipped, even when
                // they carry a certificate chain.
                if (ks.isCertificateEntry(alias)) {
                    Certificate cert = ks.getCertificate(alias);
                    certAliasPairs.addElement(new CertAliasPair(alias, cert));
                }
            }
        }
        catch (Exception e) {
            // Pairs added before the failure remain visible through getCertificates.
            throw new CommandException(e.getMessage(), e);
        }
        finally {
            // fis is null if the file could not be opened; the resulting close failure is
            // swallowed.
            try{fis.close();}catch(Exception ignore){}
        }
    }

    /**
     * Get the enumeration of retrieved certificates.
     *
     * @return  An enumeration of the certificates in the key store and their parameters
     */
    public Enumeration getCertificates() {
        // Enumerates the current Vector. A later reset or execute installs a new Vector, so an
        // enumeration taken earlier keeps the old results.
        return certAliasPairs.elements();
    }

    /**
     * Reset the command to its default state.
     */
    public void reset() {
        certAliasPairs = new Vector();
    }

}
