package net.torrinex.event;

/**
 * Represents an abstract event that occurred within the system. Any event within the
 * system needs some way to identify itself, so it is assumed that any event generator
 * can assign an action code to the event if necessary.
 *
 */
public abstract class ChaosEvent {

     // Class constants
     public static final String PALANTIR_EVENT = "PALANTIR_EVENT"; // A Generic event

     // Instance members
     protected String actionCode = PALANTIR_EVENT;

    /**
     * Returns the actionCode of the event.
     *
     * @return String The actionCode of the event, PALANTIR_EVENT unless a subclass assigns another.
     */
    public String getActionCode() {
        // Every subclass starts with PALANTIR_EVENT. Only a subclass can change it, by assigning
        // the protected field, which could also be null.
        return actionCode;
    }
}
