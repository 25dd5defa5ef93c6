package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;

/**
 * Event when the export has completed.
 * 
 */
public class JAlbumExportCompleteEvent extends ChaosEvent {

}
