package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;

/**
 * Event when an exception occurs but processing should continue.
 * 
 */
public class ExceptionEvent extends ChaosEvent {

	protected Throwable throwable;

	/**
	 * Construct with the exception.
	 * 
	 * @param throwable
	 *            the exception that occurred.
	 */
	public ExceptionEvent(Throwable throwable) {
		this.throwable = throwable;
	}

	/**
	 * Get the occurred exception.
	 * 
	 * @return the exception.
	 */
	public Throwable getException() {
		return throwable;
	}
}
