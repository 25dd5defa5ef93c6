package net.torrinex.jalbum.event;

import net.torrinex.event.ChaosEvent;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.export.AlbumExportData;
import net.torrinex.jalbum.album.template.AlbumTemplate;

/**
 * Event representing an export event. Carries the {@link Album} and {@link AlbumTemplate}
 * info.
 * 
 */
public class JAlbumExportEvent extends ChaosEvent {

	protected Album album;
	protected AlbumExportData albumExportData;
	protected AlbumTemplate albumTemplate;

	/**
	 * Construct with the key bits of data for this album export.
	 * 
	 * @param album the {@link Album} instance.
	 * @param albumTemplate the {@link AlbumTemplate} info.
	 * @param albumExportData the export info.
	 */
	public JAlbumExportEvent(Album album, AlbumTemplate albumTemplate, AlbumExportData albumExportData) {
		this.album = album;
		this.albumTemplate = albumTemplate;
		this.albumExportData = albumExportData;
	}

	/**
	 * Get the {@link Album} instance.
	 * @return the album instance.
	 */
	public Album getAlbum() {
		return album;
	}

	/**
	 * Get the info for this album export.
	 * @return the export info.
	 */
	public AlbumExportData getAlbumExportData() {
		return albumExportData;
	}

	/**
	 * Get the album template.
	 * @return the album template.
	 */
	public AlbumTemplate getAlbumTemplate() {
		return albumTemplate;
	}
}
