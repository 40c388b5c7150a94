/*
 * Loads cbx.properties from the class path once, when the class initializes. Each lookup tries the
 * domain-specific key first, then the plain key.
 */
package com.core.cbx.conf.service;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * System settings from the resource cbx.properties; a key may be set for one domain as
 * "&lt;domainId&gt;.&lt;key&gt;".
 */
public final class SystemConfigManager {

    private static final SystemConfigManager INSTANCE = new SystemConfigManager();

    private final Properties props = new Properties();

    private SystemConfigManager() {
        try (InputStream in = SystemConfigManager.class.getResourceAsStream("/cbx.properties")) {
            props.load(in);
        } catch (IOException e) {
            // A failed read aborts class initialization, so every later use of the class fails
            // too.
            throw new IllegalStateException("Cannot read cbx.properties", e);
        }
    }

    public static SystemConfigManager getInstance() {
        return INSTANCE;
    }

    public String getConfigValue(String key, String domainId) {
        // Example: key jdbc.url with domain d1 reads d1.jdbc.url, else jdbc.url. A null domain
        // tries null.jdbc.url first.
        return props.getProperty(domainId + "." + key, props.getProperty(key));
    }
}
