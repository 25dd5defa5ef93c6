package net.torrinex.event;

/**
 * An interface for a class that wishes to receive defined events.
 *
 */

public interface ChaosEventListener {

    /**
     * The basic method that an event listener uses to pick up events.
     *
     * @param event
     *        The event that was generated.
     */
    public void eventPerformed(ChaosEvent event);
}
