/*
 * Rewrites a java.security properties file so that its provider entries match the providers
 * registered in the running JVM. update copies each line that does not start with the provider
 * prefix into a temporary file in the same directory. It writes the current provider list in place
 * of the first provider line and drops the later ones, or appends the list if none was found. It
 * then swaps the temporary file in by delete and rename. The no-argument constructor targets
 * conf/security/java.security under java.home.
 */
package com.novell.ecb.security;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.Provider;
import java.security.Security;

class JavaSecurityFile {

    private static final String PROVIDER_PREFIX = "security.provider.";
    private static final File DEFAULT_FILE;
    private File file;
    
    static {
        StringBuffer buf = new StringBuffer();
        buf.append(System.getProperty("java.home"));
        buf.append(File.separator);
        buf.append("conf");
        buf.append(File.separator);
        buf.append("security");
        buf.append(File.separator);
        buf.append("java.security");
        DEFAULT_FILE = new File(new String(buf));
    }    

    JavaSecurityFile() {
        this(DEFAULT_FILE);
    }
    
    JavaSecurityFile(File file) {
        setFile(file);
    }
    
    void update() throws IOException {

        BufferedReader reader = new BufferedReader(new FileReader(file));
        // beside the file, so that the rename below stays on one file system
        File tempFile = File.createTempFile("ecb", null, file.getAbsoluteFile().getParentFile());
        BufferedWriter writer = new BufferedWriter(new FileWriter(tempFile));
        
        String next = null;
        // The list is written at most once, at the first provider line; later provider lines are
        // skipped because the fresh list already replaces them.
        boolean processed = false;
        
        while ((next = reader.readLine()) != null) {
            if (next.startsWith(PROVIDER_PREFIX)) {
                if (!processed) {
                    // update the providers listing
                    writeProviders(writer);
                    processed = true;
                }
            }
            else {
                
                // just dump back out to our temp file
                writer.write(next);
                writer.newLine();
            }
            
        }
        
        // With no provider lines in the source, the list goes at the end under a header comment.
        if (!processed) {
            
            // no provider entries found, append them
            writer.newLine();
            writer.write("# List of providers and their preference orders:");
            writer.newLine();
            writer.newLine();            
            writeProviders(writer);
        }

        // close the streams
        reader.close();
        writer.close();

        // replace the source file with the temp file
        if (!file.delete()) {
            // A failed delete leaves the original intact and the temporary file behind; either
            // failure throws IOException with the path appended.
            throw new IOException(ResourceLoader.getMessage("DELETE_FAILED") + file.getPath());
        }
        
        if (!tempFile.renameTo(file)) {
            throw new IOException(ResourceLoader.getMessage("RENAME_FAILED") + file.getPath());
        }
        
    }
    
    private void writeProviders(BufferedWriter writer) throws IOException {
        Provider[] providers = Security.getProviders();
        for (int i=0;i<providers.length;i++) {
            // Entries are numbered from 1 in Security.getProviders order, so three providers give
            // security.provider.1 through security.provider.3, each set to the provider's class
            // name.
            writer.write(PROVIDER_PREFIX + String.valueOf(i+1) + "=" + providers[i].getClass().getName());
            writer.newLine();
        }    
    }    
    
    File getFile() {
        return file;
    }
    
    protected void setFile(File file) {
        this.file = file;
    }
    
}
