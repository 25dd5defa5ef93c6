package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;
import net.torrinex.jalbum.album.AlbumImage;

/**
 * Event when an image process operation finishes.
 * 
 */
public class JAlbumExportImageProcessFinishEvent extends ChaosEvent {

	protected int imageCounter;
	protected AlbumImage albumImage;

	/**
	 * Construct with the counter and album image metadata.
	 * @param imageCounter the image counter
	 * @param albumImage the album image metadata.
	 */
	public JAlbumExportImageProcessFinishEvent(int imageCounter,
			AlbumImage albumImage) {
		this.imageCounter = imageCounter;
		this.albumImage = albumImage;
	}

	/**
	 * Get the image counter in the album.
	 * @return the image counter.
	 */
	public int getImageCounter() {
		return imageCounter;
	}

	/**
	 * Current image.
	 * @return the image.
	 */
	public AlbumImage getAlbumImage() {
		return albumImage;
	}

}
