package xmlpdf.logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Ibex formatter's global logger (Ibex is commercial and not served): hands
 * each message to the registered handlers.
 */
public class Logger {

    private static final Logger instance = new Logger();

    private final List<Handler> handlers = new ArrayList<Handler>();

    public static Logger getLogger() {
        return instance;
    }

    public synchronized void clearHandlers() {
        for (Handler h : handlers)
            h.close();
        handlers.clear();
    }

    public synchronized void addHandler(Handler handler) {
        handlers.add(handler);
    }

    public synchronized void log(int level, String message) {
        LogRecord record = new LogRecord(level, message);
        for (Handler h : handlers)
            h.publish(record);
    }
}
