/*
 * Holds a template's three lists of URL specs and its base URL by reference, with no checks; the
 * public no-argument constructor and setters let XMLDecoder build one, and setters share the
 * caller's collection instead of copying it.
 */
package net.torrinex.jalbum.album.template;

import java.net.URL;
import java.util.Collection;

public class AlbumTemplateImpl implements AlbumTemplate {

	protected Collection fileResourceUrls;
	protected Collection mainAlbumUrls;
	protected Collection pictureAlbumUrls;
	protected URL albumTemplateUrl;

	public AlbumTemplateImpl() {
		super();
	}

	public Collection getFileResourceUrls() {
		return fileResourceUrls;
	}

	public void setFileResourceUrls(Collection fileResourceUrls) {
		this.fileResourceUrls = fileResourceUrls;
	}

	public Collection getMainAlbumUrls() {
		return mainAlbumUrls;
	}

	public void setMainAlbumUrls(Collection mainAlbumUrls) {
		this.mainAlbumUrls = mainAlbumUrls;
	}

	public Collection getPictureAlbumUrls() {
		return pictureAlbumUrls;
	}

	public void setPictureAlbumUrls(Collection pictureAlbumUrls) {
		this.pictureAlbumUrls = pictureAlbumUrls;
	}

	/**
	 * Each add method appends to the collection last set, so it throws NullPointerException until
	 * the matching setter has run.
	 */
	public void addFileResourceUrl(String templateLocation) {
		fileResourceUrls.add(templateLocation);
	}

	public void addMainAlbumUrl(String templateLocation) {
		mainAlbumUrls.add(templateLocation);
	}

	public void addPictureAlbumUrl(String templateLocation) {
		pictureAlbumUrls.add(templateLocation);
	}

	public void setBaseLocation(URL url) {
		albumTemplateUrl = url;
	}

	public URL getBaseLocation() {
		return albumTemplateUrl;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.getClass().getName()).append(" [");
		sb.append("fileResourceUrls=").append(getFileResourceUrls());
		sb.append(", mainAlbumUrls=").append(getMainAlbumUrls());
		sb.append(", pictureAlbumUrls=").append(getPictureAlbumUrls());
		sb.append("]");
		return sb.toString();
	}
}
