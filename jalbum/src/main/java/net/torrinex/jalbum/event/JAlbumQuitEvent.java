package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;

/**
 * Event to kick off a shutdown process.
 * 
 */
public class JAlbumQuitEvent extends ChaosEvent {

}
