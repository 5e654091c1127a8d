package com.renderx.xep.lib;

/**
 * Stand-in for RenderX XEP's configuration error (XEP is commercial and not served).
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
