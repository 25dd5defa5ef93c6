package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;

/**
 * Event to kick off a startup process.
 * 
 */
public class JAlbumStartEvent extends ChaosEvent {

}
