package net.torrinex.event;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An object reference for sending events within the system in a nonlinear fashion.
 * System objects may act as both listeners and event sources.  Of course, there
 * should only be one instance of a ChaosEventBus in the system.
 *
 */
public class ChaosEventBus {

    // Class members
    private static Log log = LogFactory.getLog(ChaosEventBus.class);
    /**
     * Null until create() runs, so getInstance() returns null before then.
     */
    private static ChaosEventBus instance;

    // Instance members
    protected Set eventListeners = new HashSet();

    /**
     * Tells the ChaosEventBus class to instantiate an instance of
     * itself.   A client class will need to call this method prior
     * to making use of the ChaosEventBus.
     *
     */
    public static void create() {
        // Each call replaces the instance, so listeners on an earlier instance stop getting events
        // fired through getInstance().
        instance = new ChaosEventBus();
    }

    /**
     * Returns the one-and-only ChaosEventBus instance.
     *
     * @return ChaosEventBus the instance of the ChaosEventBus.
     */
    public static ChaosEventBus getInstance() {
        return instance;
    }

    /**
     * This method is used to fire an event on an event bus.  The event is
     * delivered to every listener on the calling thread, one after another;
     * listeners that need to do long work are responsible for assigning
     * threads themselves.
     *
     * @param event
     *        The event to fire.
     */
    public void fireConcurrentEvent(ChaosEvent event) {
        // The guard avoids building log strings when info is off. With it on, a null event throws
        // NullPointerException here.
        if( log.isInfoEnabled() ) {
            log.info("Firing concurrent event of type [" + event.getClass().getName() + "] with value [" + event + "]");
        }
        // Copy the event listener list to avoid synchronization problems and also facilitate
        // firing of a nonconcurrent event. The copy holds the lock that adding and removing take.
        Set currentEventListeners;
        synchronized (this) {
            currentEventListeners = new HashSet(eventListeners);
        }
        // HashSet order is unspecified, so delivery order is too. Listeners added during this loop
        // miss this event.
        for (Iterator iterator = currentEventListeners.iterator(); iterator.hasNext();) {
            ChaosEventListener nextListener = (ChaosEventListener) iterator.next();
            if( log.isInfoEnabled() ) {
                log.info("Firing new event of type [" + event.getClass().getName() + "] to listener of type [" + nextListener.getClass().getName() + "] with value [" + nextListener + "]");
            }
            // An exception from a listener ends the loop, and the remaining listeners miss the
            // event.
            nextListener.eventPerformed(event);
        }
    }

    /**
     * This method is used to fire an event on an event bus.  This method is
     * asynchronous in the sense that the process that fire the event will spawn
     * a new thread to all listeners to receive the event.  This method is
     * useful in cases of errors where the listener must handle the event and allow
     * the event originator to continue processing.
     *
     * @param event
     *        The event to fire.
     */
    public void fireEvent(ChaosEvent event) {
        if( log.isInfoEnabled() ) {
            log.info("Firing nonconcurrent event of type [" + event.getClass().getName() + "] with value [" + event + "]");
        }
        // The runner reaches the bus through getInstance() when it runs, so it delivers to
        // whichever instance is current then.
        Thread eventDispatchThread = new Thread(new ConcurrentEventRunner(event));
        eventDispatchThread.start();
    }

    /**
     * Adds an additional ChaosEventListener to the ChaosEventBus.
     *
     * @param listener
     *        The new listener to add to the event bus.
     */
    public synchronized void addEventListener(ChaosEventListener listener) {
        // A set keeps an equal listener only once, so each listener gets each event once.
        eventListeners.add(listener);
    }

    /**
     * Removes a ChaosEventListener from the ChaosEventBus.
     *
     * @param listener
     *        The listener to remove from the event bus.
     */
    public synchronized void removeEventListener(ChaosEventListener listener) {
        eventListeners.remove(listener);
    }

    /**
     * A class to handle asynchronous event throwing.
     *
     */
    protected class ConcurrentEventRunner implements Runnable {

        // Instance members
        protected ChaosEvent event;

        /**
         * Constructor of ConcurrentEventRunner.
         *
         * @param event
         *        The event to fire.
         */
        public ConcurrentEventRunner(ChaosEvent event) {
            this.event = event;
        }

        /**
         * Direct implementation of the run method.
         *
         */
        public void run() {
            // Just asks the ChaosEventBus to take care of the event.
            ChaosEventBus.getInstance().fireConcurrentEvent(event);
        }
    }
}
