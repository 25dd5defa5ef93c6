package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;
import net.torrinex.jalbum.album.AlbumImage;

/**
 * Event when an image process operation starts.
 * 
 */
public class JAlbumExportImageProcessStartEvent extends ChaosEvent {

	protected int imageKounter;
	protected AlbumImage albumImage;

	/**
	 * Construct with the counter and album image metadata. 
	 * @param imageKounter the image counter.
	 * @param albumImage the image metadata.
	 */
	public JAlbumExportImageProcessStartEvent(int imageKounter,
			AlbumImage albumImage) {
		this.imageKounter = imageKounter;
		this.albumImage = albumImage;
	}

	/**
	 * Get the image counter.
	 * @return the image counter.
	 */
	public int getImageKounter() {
		return imageKounter;
	}
	
	/**
	 * Get the image metadata.
	 * @return the image metadata.
	 */
	public AlbumImage getAlbumImage() {
		return albumImage;
	}

}
