package net.torrinex.jalbum.macui;

import com.apple.cocoa.application.NSApplication;

import net.torrinex.event.ChaosEvent;
import net.torrinex.event.ChaosEventListener;
import net.torrinex.jalbum.event.JAlbumExportCompleteEvent;

/**
 * The <code>MacEventListener</code> listens for any jAlbum events and
 * adjusts the dock accordingly.
 *
 */
public class MacEventListener implements ChaosEventListener {

    public void eventPerformed(ChaosEvent event) {

        // Only a finished export asks for the user's attention through the dock. Every other event
        // is ignored here.
        if (event instanceof JAlbumExportCompleteEvent) {
            NSApplication.sharedApplication()
                .requestUserAttention(0);
        }
    }
}
