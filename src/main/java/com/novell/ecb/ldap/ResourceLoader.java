package com.novell.ecb.ldap;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;

/**
 * The LDAP message resources required to be loaded for the framework.
 * <P>
 * The message resource bundle is loaded on first use.
 *
 */
public final class ResourceLoader {

    /**
     * Message bundle resources used for default locale, etc
     */
    static PropertyResourceBundle messageHandle;

    /**
     * Location of message resources
     */
    static String messageStore = "com.novell.ecb.ldap.util.LDAP";

    /**
     * getMessage loads the bundle itself, so no instance is needed to read messages.
     */
    ResourceLoader() {
        loadResourceBundle();
    }

    /**
     * Loads the resource bundle for the default locale.
     *
     */
    private static void loadResourceBundle()
            throws MissingResourceException {
        Locale locale = Locale.getDefault();
        if (locale == null) {
            locale = Locale.ENGLISH;
        }
        try {
            messageHandle = (PropertyResourceBundle)PropertyResourceBundle.getBundle(messageStore, locale);
        } catch (MissingResourceException ex) {
            // The library's exception replaces the one from getBundle and names the .properties
            // file that could not be found.
            throw new MissingResourceException(
                "Unable to find Resource '" + messageStore + ".properties' on your system",
                messageStore, null);
        }
    }

    /**
     * Returns the message associated with the given key.
     *
     * @return  The associated message.
     */
    public static String getMessage(String key) {
        // The bundle is loaded on the first call. A key missing from the bundle makes getString
        // throw MissingResourceException.
        if (messageHandle == null) {
            loadResourceBundle();
        }
        return messageHandle.getString(key);
    }

}
