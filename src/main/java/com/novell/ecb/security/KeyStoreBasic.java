package com.novell.ecb.security;

import java.io.File;

/**
 * Key store file, password and type shared by the certificate commands.
 * Without arguments it is the running JRE's cacerts key store.
 */
public abstract class KeyStoreBasic {
    protected File file;
    protected char[] password;
    protected String type;

    public KeyStoreBasic() {
        // This is <java.home>/lib/security/cacerts, opened with the JDK's default password
        // "changeit" and type JKS.
        this(new File(System.getProperty("java.home") + File.separator + "lib"
            + File.separator + "security" + File.separator + "cacerts"), "changeit", "JKS");
    }

    public KeyStoreBasic(File file, char[] password, String type) {
        this.file = file;
        // The array is kept, not copied, so a caller clearing its array also clears this password.
        this.password = password;
        this.type = type;
    }

    public KeyStoreBasic(File file, String password, String type) {
        // A null password throws NullPointerException here.
        this(file, password.toCharArray(), type);
    }
}
