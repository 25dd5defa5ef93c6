package net.torrinex.jalbum.iphoto;

/**
 * An encapsulation of errors encountered when importing an iPhoto album. 
 * 
 */
public class IPhotoException extends Exception {

	/**
	 * Construct with just a message.
	 * 
	 * @param message the error message.
	 */
	public IPhotoException(String message) {
		super(message);
	}

	/**
	 * Construct with message and root cause exception.
	 * 
	 * @param message the message.
	 * @param e the root cause.
	 */
	public IPhotoException(String message, Throwable e) {
		super(message, e);
	}
}
