/*
 * Stand-in for Apple's Cocoa-Java class com.apple.cocoa.application.NSApplication, which no
 * registry serves. There is no Dock here: a request for the user's attention is only reported.
 */
package com.apple.cocoa.application;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The running application, as far as the Dock is concerned.
 */
public class NSApplication {

    private static Log log = LogFactory.getLog(NSApplication.class);
    private static NSApplication sharedApplication = new NSApplication();

    /**
     * Returns the running application.
     *
     * @return the one application instance
     */
    public static NSApplication sharedApplication() {
        return sharedApplication;
    }

    /**
     * Reports a request for the user's attention.
     *
     * @param requestType the kind of request
     */
    public void requestUserAttention(int requestType) {
        if (log.isInfoEnabled()) {
            log.info("Requesting the user's attention [" + requestType + "]");
        }
    }
}
