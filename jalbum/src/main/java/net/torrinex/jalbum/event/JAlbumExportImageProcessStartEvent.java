package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;
import net.torrinex.jalbum.album.AlbumImage;

/**
 * Event when an image process operation starts.
 * 
 */
public class JAlbumExportImageProcessStartEvent extends ChaosEvent {

	protected int imageCounter;
	protected AlbumImage albumImage;

	/**
	 * Construct with the counter and album image metadata. 
	 * @param imageCounter the image counter.
	 * @param albumImage the image metadata.
	 */
	public JAlbumExportImageProcessStartEvent(int imageCounter,
			AlbumImage albumImage) {
		this.imageCounter = imageCounter;
		this.albumImage = albumImage;
	}

	/**
	 * Get the image counter.
	 * @return the image counter.
	 */
	public int getImageCounter() {
		return imageCounter;
	}
	
	/**
	 * Get the image metadata.
	 * @return the image metadata.
	 */
	public AlbumImage getAlbumImage() {
		return albumImage;
	}

}
