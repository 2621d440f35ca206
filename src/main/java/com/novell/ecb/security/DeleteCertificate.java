package com.novell.ecb.security;

import com.novell.ecb.Command;
import com.novell.ecb.CommandException;
import com.novell.ecb.NotReadyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;

/**
 * Removes a certificate from the specified key store.
 *
 */
public class DeleteCertificate extends KeyStoreBasic implements Command {

    private String alias;

    /**
     * Create a new instance of the DeleteCertificate class with
     * default options.
     *
     */
    public DeleteCertificate() {
        this(null);
    }

    /**
     * Create a new instance of the DeleteCertificate class with
     * a default alias.
     *
     */
    public DeleteCertificate(String alias) {
        setAlias(alias);
    }

    /**
     * Create a new instance of the DeleteCertificate using the supplied options.
     *
     */
    public DeleteCertificate(String alias, File file, char[] password, String type) {
        super(file, password, type);
        this.setAlias(alias);
    }

    /**
     * Create a new instance of the DeleteCertificate using the supplied options.
     *
     */
    public DeleteCertificate(String alias, File file, String password, String type) {
        super(file, password, type);
        this.setAlias(alias);
    }

    /**
     * Deletes the certificate with the parameter values specified.
     *
     * @exception   CommandException    Thrown if the instance is not ready or
     *                                  an error occurs while deleting the certificate.
     * @see #isReady
     */
    public void execute() throws CommandException {
        if (!isReady()) {
            throw new NotReadyException(ResourceLoader.getMessage("NOT_READY"));
        }
        deleteCertificate();
    }

    /**
     * Loads the whole store from the file, drops the entry and writes the store back to the same
     * file with the same type and password. The file must already hold a readable store.
     */
    private void deleteCertificate() throws CommandException {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(file);
            KeyStore ks = KeyStore.getInstance(type);
            ks.load(fis, password);
            ks.deleteEntry(alias);
            // Opening the output stream truncates the file, so this must stay after the load.
            fos = new FileOutputStream(file);
            ks.store(fos, password);
        }
        catch (Exception e) {
            throw new CommandException(e.getMessage(), e);
        }
        finally {
            // Either stream is still null when an earlier step threw. Closing it then throws, and
            // the empty catch takes that too.
            try{fis.close();}catch(Exception ignore){}
            try{fos.close();}catch(Exception ignore){}
        }
    }

    /**
     * Set whether or not the command is ready to be executed.<p>
     * <br />
     * The command is ready to execute when the alias
     * value has been set.
     *
     * @return  <b>true</b>         If required parameters have been set
     *          <b>false</b>        otherwise
     */
    public boolean isReady() {
        // Only the alias is checked here. File, password and type come from KeyStoreBasic and are
        // not validated, so gaps there surface from execute as a CommandException.
        return (alias != null && alias.length() != 0);
    }

    /**
     * Reset the command to its default state.
     */
    public void reset() {
    }

    /**
     * Get the alias to delete.
     *
     * @return  The alias that will be deleted.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Set the alias to remove.
     *
     * @param   alias    The alias that will be deleted.
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

}
