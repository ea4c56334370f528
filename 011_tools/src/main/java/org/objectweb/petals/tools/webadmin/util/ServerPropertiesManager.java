package org.objectweb.petals.tools.webadmin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

/**
 * Contains all the method to load and save properties to the properties file.
 */
public class ServerPropertiesManager {

    /** The file name where are stored user's properties. */
    private static final String PROPERTIES_FILE_NAME = "entryServer.properties";

    /** The new properties. */
    private Properties properties;

    /**
     * The root path where is the properties file.
     */
    private String rootPath;

    public ServerPropertiesManager() {
        super();
        this.properties = new Properties();
    }

    /**
     * A simple constructor setting the application context path as the
     * location of the properties file.
     * 
     * @param contextRealPath
     *            The application real context path.
     */
    public ServerPropertiesManager(final String contextRealPath) {
        this();
        this.rootPath = contextRealPath;
    }

    public String getPropertiesFileName() {
        return PROPERTIES_FILE_NAME;
    }

    /**
     * Replaces rather than empties the object, so a reference got earlier from getProperties stops
     * following this manager.
     */
    public void clear() {
        this.properties = new Properties();
    }

    /**
     * @param key
     *            the property name
     * @return the associated value.
     */
    public String getAttributeValue(final String key) {
        return this.properties.getProperty(key);
    }

    /**
     * @return the list of all the properties, as they are in the properties
     *         file.
     */
    public Properties getProperties() {
        // Returns the live object, so changes made through it are what save writes.
        return this.properties;
    }

    /**
     * @return the root path, that's to say the path where is located the
     *         property file.
     */
    public String getRootPath() {
        return this.rootPath;
    }

    /**
     * Loads the user configuration stored in entryServer.properties.
     * 
     * @return <code>true</code> if the properties file can be loaded.
     * @throws IOException
     *             when the file is not readable.
     */
    public boolean load() throws IOException {
        File f = null;
        // Never becomes false; failure is reported only by exceptions.
        boolean result = true;
        FileInputStream fis;

        if (this.rootPath != null) {
            f = new File(this.rootPath, PROPERTIES_FILE_NAME);
            // Checked first so a missing file gives a not-found error rather than the unreadable
            // message below.
            if (!f.exists()) {
                throw new FileNotFoundException("Properties file not found on "
                        + f.getAbsolutePath());
            }
            // Loading merges into the current properties: keys missing from the file keep their
            // earlier values, so call clear first for a fresh read.
            try {
                fis = new FileInputStream(f);
                // Loads the new user properties.
                this.properties.load(fis);
                fis.close();
            } catch (IOException e) {
                // Every IOException while opening or reading is reported with this message, and
                // the original exception is not kept as the cause.
                throw new IOException("Permission Denied : Properties file is not readable at "
                        + f.getAbsolutePath());
            }
        } else {
            throw new FileNotFoundException("No root path setted for properties file");
        }
        return result;
    }

    /**
     * Saves user's updates to the properties file without any comments.
     * 
     * @throws IOException
     *             if the property file is not writable.
     * 
     */
    public void save() throws IOException {
        this.save("");
    }

    /**
     * Saves user's updates to the properties file.
     * 
     * @param comment
     *            the comment to be placed into properties file.
     * @throws IOException
     *             if the property file is not writable.
     */
    public void save(final String comment) throws IOException {
        FileOutputStream os = null;

        // Unlike load, there is no root path check here: with a null root path the file name
        // resolves against the working directory.
        File f = new File(this.rootPath, PROPERTIES_FILE_NAME);
        try {
            // Creates the file, or truncates an existing one before writing.
            os = new FileOutputStream(f);
            // Besides the given comment, store always writes a timestamp comment line.
            properties.store(os, comment);
            os.close();
        } catch (IOException e) {
            throw new IOException("Permission Denied : Properties file is not writable at "
                    + f.getAbsolutePath());
        }
    }

    /**
     * Sets the attribute with given value.
     * 
     * @param key
     *            the key for which the value is getting modified.
     * @param value
     *            the new value.
     */
    public void setAttribute(final String key, final String value) {
        // Properties rejects null values, so a null value means removing the key.
        if (value == null) {
            this.properties.remove(key);
        } else {
            this.properties.setProperty(key, value);
        }
    }

    /**
     * Sets the attributes that are presented as key-value pairs in the given
     * map.
     * 
     * @param attributes
     *            The new attributes to set.
     */
    public void setAttributes(final Map<String, String> attributes) {
        if (attributes != null) {
            // Entries go in directly, so a null key or value in the map throws instead of removing
            // the key.
            this.properties.putAll(attributes);
        }
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * Sets the root path, that's to say the path where is located the property
     * file.
     * 
     * @param rootPath
     *            the path.
     */
    public final void setRootPath(final String rootPath) {
        this.rootPath = rootPath;
    }
}
