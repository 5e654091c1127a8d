/*
 * Shows log output in a read-only, colored text pane inside a scroll pane, and creates SimpleLog
 * subclasses that write into that pane's document. Each logger builds a line from an optional
 * timestamp, a level tag, the log name, the message and any stack trace. It picks a color style by
 * level and queues the insertion onto the Swing event thread. The document is shared by all
 * loggers, clear() and getDocument(), and every insertion or removal locks on it. lastLoggedLevel
 * holds the level passed to the most recent log call by any logger of this panel.
 */
package de.vc.util.log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.apache.commons.logging.impl.SimpleLog;

/**
 * Panel that shows log statements. Use {@link #createLogger()} to create a logger that redirets all log statements
 * to this panel.
 * <p> Remember to add this component to a swing parent!</p>.
 */
public class LoggingPanel extends JPanel {
    /**
     * Shared sink for every logger created by this panel; code that changes its text locks on this
     * object.
     */
    DefaultStyledDocument document = new DefaultStyledDocument();
    JTextPane testPane = new JTextPane(document);
    JScrollPane scrollPane = new JScrollPane();
    BorderLayout mainLayout = new BorderLayout();
    /**
     * Starts at LOG_LEVEL_OFF, so getLastLoggedLevel returns that value until the first log call;
     * it is written by logging threads without a lock.
     */
    private int lastLoggedLevel = SimpleLog.LOG_LEVEL_OFF;

    public LoggingPanel() {
        try {
            // Any exception from building the layout is only printed, so construction still
            // succeeds.
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removing under the document lock keeps a clear from running in the middle of a logger's
     * insertion; the isEmpty check skips the call on a zero-length document.
     */
    public void clear() {
        synchronized (this.document) {
            if (!isEmpty()) {
                try {
                    this.document.remove(0, this.document.getLength());
                } catch (BadLocationException ex) {

                }
            }
        }
    }

    /**
     * The name stays null, and log appends it as a String, so each line shows the text null as the
     * log name.
     */
    public SimpleLog createLogger() {
        return new MyLogger(null);
    }

    public SimpleLog createLogger(String logName) {
        return new MyLogger(logName);
    }

    /**
     * Demo entry point: opens an empty 400x300 panel in a frame that exits the JVM when closed.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        LoggingPanel l = new LoggingPanel();
        l.setPreferredSize(new Dimension(400, 300));
        f.getContentPane().add(l);
        f.pack();
        f.show();
    }

    /**
     * Puts the viewport's top at content height minus visible height and keeps x; for example, a
     * view height of 1000 with 300 visible gives y = 700, which shows the last lines.
     */
    public void scrollToEnd() {
        //Recalculate the destination from the current view size.
        Point oldPosition = this.scrollPane.getViewport().getViewPosition();
        int yNew = this.scrollPane.getViewport().getViewSize().height -
                   this.scrollPane.getViewport().getViewRect().height;
        this.scrollPane.getViewport().setViewPosition(new Point(oldPosition.x, yNew));
    }

    private static SimpleAttributeSet createStyle(Color foreground, boolean bold) {
        SimpleAttributeSet rc = new SimpleAttributeSet();
        rc.addAttribute(StyleConstants.Foreground, foreground);
        if (bold)
            rc.addAttribute(StyleConstants.FontConstants.Bold, new Boolean(true));
        return rc;
    }

    /**
     * One style per level, chosen by getStyle; warn and error share the same red and differ only
     * in bold, and fatal uses a brighter bold red.
     */
    private SimpleAttributeSet traceStyle = createStyle(new Color(64, 128, 128), false);
    private SimpleAttributeSet infoStyle = createStyle(new Color(0, 0, 0), false);
    private SimpleAttributeSet debugStyle = createStyle(new Color(64, 64, 128), false);
    private SimpleAttributeSet warnStyle = createStyle(new Color(192, 0, 0), false);
    private SimpleAttributeSet fatalErrorStyle = createStyle(new Color(255, 0, 0), true);
    private SimpleAttributeSet errorStyle = createStyle(new Color(192, 0, 0), true);

    /**
     * The text pane sits inside the scroll pane's viewport and is not editable, so only loggers
     * and clear change its text.
     */
    private void jbInit() throws Exception {
        this.setLayout(mainLayout);
        this.add(scrollPane, BorderLayout.CENTER);
        scrollPane.getViewport().add(testPane);
        testPane.setEditable(false);
    }

    /**
     * This is a simpe logger implementation that logs into the gui.
     */
    private class MyLogger extends SimpleLog {
        MyLogger(String name) {
            super(name);
            showLogName = true;
        }

        /**
         * Replaces SimpleLog's line format. showDateTime and dateFormatter are inherited fields,
         * and a level with no case adds no tag. The INFO and WARN tags get an extra space so
         * messages line up after five-letter tags.
         */
        protected void log(int type, Object message, Throwable t) {
            StringBuffer buf = new StringBuffer();

            if (showDateTime) {
                buf.append(dateFormatter.format(new Date()));
                buf.append(" ");
            }

            switch (type) {
            case LOG_LEVEL_TRACE:
                buf.append("[TRACE] ");
                break;
            case LOG_LEVEL_DEBUG:
                buf.append("[DEBUG] ");
                break;
            case LOG_LEVEL_INFO:
                buf.append("[INFO]  ");
                break;
            case LOG_LEVEL_WARN:
                buf.append("[WARN]  ");
                break;
            case LOG_LEVEL_ERROR:
                buf.append("[ERROR] ");
                break;
            case LOG_LEVEL_FATAL:
                buf.append("[FATAL] ");
                break;
            }

            // Append the name of the log instance.
            buf.append(logName).append(" - ");

            // String.valueOf turns a null message into the text null instead of throwing.
            buf.append(String.valueOf(message));

            if (t != null) {
                buf.append(" <");
                buf.append(t.toString());
                buf.append(">");

                // Writes the full stack trace into a string so it can be appended directly after
                // the toString in angle brackets.
                java.io.StringWriter sw = new java.io.StringWriter(1024);
                final java.io.PrintWriter pw = new java.io.PrintWriter(sw);

                t.printStackTrace(pw);

                pw.close();
                buf.append(sw.toString());
            }

            // The text and style are built on the calling thread and made final so the runnable
            // can capture them; only the document change runs on the event thread.
            final String text = buf.toString() + "\n"; //Insertions must be done in swing thread.
            final AttributeSet style = getStyle(type);
            // Set before the queued insertion runs, so the level can be read before its text
            // appears.
            lastLoggedLevel = type; //indicate what was just written.
            // Queued runnables run in order, and each one appends at the current end under the
            // lock, so lines appear in call order; this path does not scroll the view.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    try {
                        synchronized (LoggingPanel.this.document) {
                            LoggingPanel.this.document.insertString(LoggingPanel.this.document.getLength(), text, style);
                        }
                    } catch (BadLocationException ex) {

                    }
                }
            });
        }

        /**
         * Inserts unstyled text right away on the calling thread under the document lock, then
         * queues scrollToEnd on the event thread.
         */
        protected void write(StringBuffer buffer) {
            try {
                final String text = buffer.toString() + "\n";

                synchronized (LoggingPanel.this.document) {
                    LoggingPanel.this.document.insertString(LoggingPanel.this.document.getLength(), text, null);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            scrollToEnd();
                        }
                    });
                }

            } catch (BadLocationException b) {
                b.printStackTrace();
            }
        }

        /**
         * Uses threshold tests that rely on SimpleLog levels rising from trace to fatal; for
         * example, LOG_LEVEL_WARN fails the fatal and error tests and gets warnStyle, and anything
         * below debug gets traceStyle.
         */
        private AttributeSet getStyle(int priority) {
            if (priority >= SimpleLog.LOG_LEVEL_FATAL)
                return fatalErrorStyle;
            else if (priority >= SimpleLog.LOG_LEVEL_ERROR)
                return errorStyle;
            else if (priority >= SimpleLog.LOG_LEVEL_WARN)
                return warnStyle;
            else if (priority >= SimpleLog.LOG_LEVEL_INFO)
                return infoStyle;
            else if (priority >= SimpleLog.LOG_LEVEL_DEBUG)
                return debugStyle;
            else
                return traceStyle;

        }
    }

    public DefaultStyledDocument getDocument() {
        return document;
    }

    public int getLastLoggedLevel() {
        return lastLoggedLevel;
    }

    /**
     * Reads the length without the document lock.
     */
    public boolean isEmpty() {
        return this.document.getLength() == 0;
    }
}
