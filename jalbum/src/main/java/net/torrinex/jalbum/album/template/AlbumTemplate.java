package net.torrinex.jalbum.album.template;

import java.net.URL;
import java.util.Collection;

/**
 * A hierarchy of template files that will be used to base an album off of.
 * 
 */
public interface AlbumTemplate {

	/**
	 * Get all the resources that are copied into the exported album's
	 * <tt>/file</tt> directory, except for the album.js file (it gets special
	 * treatment).
	 * 
	 * @return all resource urls to copy into the exported album,
	 */
	public Collection getFileResourceUrls();

	/**
	 * Set the resources that are copied into the exported album's
	 * <tt>/file</tt> directory, except for the album.js file (it gets special
	 * treatment).
	 * 
	 * @param resourceUrls
	 */
	public void setFileResourceUrls(Collection resourceUrls);

	/**
	 * Add a resource to be copied over into the exported album's
	 * <tt>/file</tt> directory.
	 * 
	 * @param urlSpec
	 *            the url, relative to an initially handed in template base
	 *            location.
	 */
	public void addFileResourceUrl(String urlSpec);

	/**
	 * The urls for the main album pages. Returns the urls for album pages
	 * outside of the <tt>pics</tt> directory.
	 * <p>
	 * The urls can reference normal resources (e.g. http://foo.com/bar.html) as
	 * well as resources in the file system or classpath (e.g.
	 * classpath://net/torrinex/foo/bar.xsl).
	 * </p>
	 * 
	 * @return the main album urls.
	 */
	public Collection getMainAlbumUrls();

	/**
	 * Set the urls for the main album pages. Returns the urls for album pages
	 * outside of the <tt>pics</tt> directory.
	 * <p>
	 * The urls can reference normal resources (e.g. http://foo.com/bar.html) as
	 * well as resources in the file system or classpath (e.g.
	 * classpath://net/torrinex/foo/bar.xsl).
	 * </p>
	 * 
	 * @param mainAlbumUrls
	 *            the main album urls.
	 */
	public void setMainAlbumUrls(Collection mainAlbumUrls);

	/**
	 * Add a main album page url.
	 * 
	 * @param templateLocation
	 */
	public void addMainAlbumUrl(String templateLocation);

	/**
	 * Returns the album pages that each image will be rendered into.
	 * 
	 * @return the album pages that each image will be rendered into.
	 */
	public Collection getPictureAlbumUrls();

	/**
	 * Sets the album pages that each image will be rendered into.
	 * 
	 * @param pictureAlbumUrls
	 *            the urls that will be rendered per image.
	 */
	public void setPictureAlbumUrls(Collection pictureAlbumUrls);

	/**
	 * Add an album page url that will be rendered once per image.
	 * 
	 * @param templateLocation
	 *            the url of the album page that will be rendered once per
	 *            image.
	 */
	public void addPictureAlbumUrl(String templateLocation);

	/**
	 * Set the base location of the album template.
	 * 
	 * @param url
	 *            the location of the album template.
	 */
	public void setBaseLocation(URL url);

	/**
	 * Get the base location used to start up this album template.
	 * 
	 * @return the base location used to start up this album template.
	 */
	public URL getBaseLocation();
}
