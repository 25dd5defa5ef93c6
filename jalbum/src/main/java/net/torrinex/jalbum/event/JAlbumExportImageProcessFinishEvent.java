package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;
import net.torrinex.jalbum.album.AlbumImage;

/**
 * Event when an image process operation finishes.
 * 
 */
public class JAlbumExportImageProcessFinishEvent extends ChaosEvent {

	protected int imageKounter;
	protected AlbumImage albumImage;

	/**
	 * Construct with the counter and album image metadata.
	 * @param imageKounter the image counter
	 * @param albumImage the album image metadata.
	 */
	public JAlbumExportImageProcessFinishEvent(int imageKounter,
			AlbumImage albumImage) {
		this.imageKounter = imageKounter;
		this.albumImage = albumImage;
	}

	/**
	 * Get the image counter in the album.
	 * @return the image counter.
	 */
	public int getImageKounter() {
		return imageKounter;
	}

	/**
	 * Current image.
	 * @return the image.
	 */
	public AlbumImage getAlbumImage() {
		return albumImage;
	}

}
