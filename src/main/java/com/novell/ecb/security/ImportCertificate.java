package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * Inserts a certificate to the specified key store under the given alias.
 *
 */
public class ImportCertificate extends KeyStoreBasic implements Command {

    private String alias;
    private Certificate certificate;

    /**
     * Create a new instance of the ImportCertificate class with default
     * options.
     *
     */
    public ImportCertificate() {
        this(null, null);
    }

    /**
     * Create a new instance of the ImportCertificate class with the given
     * alias and certificate.
     *
     */
    public ImportCertificate(String alias, Certificate certificate) {
        this.setAlias(alias);
        this.setCertificate(certificate);
    }

    /**
     * Create a new instance of the ImportCertificate class.
     *
     */
    public ImportCertificate(String alias, Certificate certificate, File file, char[] password, String type) {
        super(file, password, type);
        this.setAlias(alias);
        this.setCertificate(certificate);
    }

    /**
     * Create a new instance of the ImportCertificate class.
     *
     */
    public ImportCertificate(String alias, Certificate certificate, File file, String password, String type) {
        super(file, password, type);
        this.setAlias(alias);
        this.setCertificate(certificate);
    }

    /**
     * Imports the certificate with the parameter values specified.
     *
     * @exception   CommandException    Thrown if the instance is not ready or
     *                                  an error occurs while importing the certificate.
     * @see #isReady
     */
    public void execute() throws CommandException {
        if (!isReady()) {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }
        importCertificate();
    }

    private void importCertificate() throws CommandException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Read before createNewFile, because after that call the file always exists.
            boolean existed = file.exists();
            // Creates an empty file when none exists. The store written below fills it.
            file.createNewFile();

            // a new key store file has nothing to load yet
            if (existed) {
                fis = new FileInputStream(file);
            }
            KeyStore ks = KeyStore.getInstance(type);
            // A null stream makes load start an empty store. An existing file must hold a store of
            // this type that opens with this password, or the import fails.
            ks.load(fis, password);
            // A certificate entry already under this alias is replaced. If the alias names a key
            // entry, this throws KeyStoreException and the file is not opened for writing.
            ks.setCertificateEntry(alias, certificate);
            // Opened only after the load, because this truncates the file.
            fos = new FileOutputStream(file);
            ks.store(fos, password);
        }
        catch (Exception e) {
            throw new CommandException(e.getMessage(), e);
        }
        finally {
            // fis stays null for a new file. The close failure that follows is swallowed, as are
            // errors from closing fos.
            try{fis.close();}catch(Exception ignore){}
            try{fos.close();}catch(Exception ignore){}
        }
    }

    /**
     * Set whether or not the command is ready to be executed.<p>
     * <br />
     * The command is ready to execute when the alias and certificate
     * values have been set.
     *
     * @return  <b>true</b>         If required parameters have been set
     *          <b>false</b>        otherwise
     */
    public boolean isReady() {
        // Both an alias and a certificate are required. The store settings are not checked.
        return ((alias != null && alias.length() != 0) && certificate != null);
    }

    /**
     * Reset the command to its default state.
     */
    public void reset() {
    }

    /**
     * Get the alias under which the certificate will be imported.
     *
     * @return  The alias of the certificate.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Set the alias under which the certificate will be imported.
     *
     * @param   alias    The alias of the certificate.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Get the certificate that will be imported into the key store.
     *
     * @return  The certificate.
     */
    public Certificate getCertificate() {
        return certificate;
    }

    /**
     * Set the certificate that will be imported into the key store.
     *
     * @param   certificate    The certificate.
     */
    public void setCertificate(Certificate certificate) {
        this.certificate = certificate;
    }

}
