package com.renderx.xep.lib;

/**
 * Stand-in for RenderX XEP's logger interface (XEP is commercial and not served): the nine
 * callbacks through which the stand-in formatter reports its work.
 */
public interface Logger {

    void openDocument();

    void closeDocument();

    void event(String name, String value);

    void openState(String state);

    void closeState(String state);

    void info(String message);

    void warning(String message);

    void error(String message);

    void exception(String message, Exception exception);
}
