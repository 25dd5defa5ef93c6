package net.torrinex.event;

/**
 * Represents an error that has occurred in the TorriNex application.
 *
 */
public class ChaosErrorEvent extends ChaosEvent {

    // Instance members
    protected Throwable cause;

    /**
     * Constructor of ChaosErrorEvent.
     *
     * @param cause
     *        The cause of the error event
     */
    public ChaosErrorEvent(Throwable cause) {
        // Null is accepted and stored as given; the action code stays PALANTIR_EVENT because this
        // constructor never sets it.
        this.cause = cause;
    }

    /**
     * Returns the cause of the error
     *
     * @return Throwable The cause of the error or <code>null</code> if not specified
     */
    public java.lang.Throwable getCause() {
        return cause;
    }
}
