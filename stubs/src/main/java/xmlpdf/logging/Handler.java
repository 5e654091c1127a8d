package xmlpdf.logging;

/**
 * Stand-in for a receiver of the Ibex formatter's log messages (Ibex is commercial and not
 * served).
 */
public abstract class Handler {

    public abstract void publish(LogRecord record);

    public abstract void close();
}
