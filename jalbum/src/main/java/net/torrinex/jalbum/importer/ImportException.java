package net.torrinex.jalbum.importer;

/**
 * A bubble-up exception when errors are encountered during the import process. 
 * 
 */
public class ImportException extends Exception {

	/**
	 * Construct with just a message.
	 * 
	 * @param message the error message.
	 */
	public ImportException(String message) {
		super(message);
	}

	/**
	 * Construct with message and root cause exception.
	 * 
	 * @param message the message.
	 * @param e the root cause.
	 */
	public ImportException(String message, Throwable e) {
		super(message, e);
	}
}
