/*
 * A sub-tool window that displays log messages in a LoggingPanel. When the commons-logging factory
 * is a LoggingPanelLogFactory, its panel is reused so that messages logged through that factory
 * appear here; otherwise a new, separate panel is created. The toolbar offers a remove action that
 * clears the panel, plus an about button.
 */
package de.vc.jfo.gui;

import de.vc.util.log.LoggingPanel;
import de.vc.util.log.LoggingPanelLogFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;

import org.apache.commons.logging.LogFactory;

/**
 * A window for displaying the built-in logging system messages.
 */
 class LoggingTool extends SubTool {

/*---------------------------------------------------------*/

    LoggingPanel loggingPanel;

/*---------------------------------------------------------*/

    public LoggingTool () {

        // reuse the panel of the logging factory if there is one
        LogFactory lf = LogFactory.getFactory();
        // A fresh panel created here is not attached to the logging factory.
        loggingPanel = lf instanceof LoggingPanelLogFactory?
            (((LoggingPanelLogFactory) lf).getLoggingPanel()) :
            new LoggingPanel() ;

        getToolbar().add (getToolbar().buttonRemove);
        getToolbar().addSeparator();
        getToolbar().add(getToolbar().buttonAbout);
        try { jbInit(); }
        catch(Exception ex) { ex.printStackTrace(); }
    }

/*---------------------------------------------------------*/

    void executeAction (String action) {
        // "remove" is the only action this tool handles; all others are ignored.
        if("remove".equals(action)) loggingPanel.clear();
    }

    void onMakeVisible() {
        // Scrolls to the end when shown, so the newest messages are visible.
        loggingPanel.scrollToEnd();
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout (new BorderLayout());
        getContentPane().add (loggingPanel, BorderLayout.CENTER);
        setSize (300, 300);
        setPreferredSize(new Dimension(300, 300));
    }
}
