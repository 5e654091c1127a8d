package xmlpdf.logging;

/**
 * Stand-in for a log message of the Ibex formatter (Ibex is commercial and not served): a text
 * and a level (7 error, 6 warning, 5 information, 1 to 3 debug).
 */
public class LogRecord {

    private final int level;
    private final String message;

    public LogRecord(int level, String message) {
        this.level = level;
        this.message = message;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
