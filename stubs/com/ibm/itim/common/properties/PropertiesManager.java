package com.ibm.itim.common.properties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

// Stand-in for the host server's settings reader: fileKey names a properties file on the classpath.
public class PropertiesManager {
    private static final PropertiesManager instance = new PropertiesManager();

    public static PropertiesManager gInstance() {
        return instance;
    }

    // The value of name in fileKey + ".properties", or null when it is not set.
    public String getProperty(String fileKey, String name) throws IOException {
        String fileName = fileKey + ".properties";
        try (InputStream in = PropertiesManager.class.getClassLoader().getResourceAsStream(fileName)) {
            if (in == null) {
                throw new FileNotFoundException(fileName + " is not on the classpath");
            }
            Properties props = new Properties();
            props.load(in);
            return props.getProperty(name);
        }
    }
}
