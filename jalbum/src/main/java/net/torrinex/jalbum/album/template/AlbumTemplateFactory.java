package net.torrinex.jalbum.album.template;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A concrete factory for <code>AlbumTemplate</code>'s. Provides mechanisms
 * for creating an empty <code>AlbumTemplate</code> implementation, or
 * an implementation resulting from an <tt>albumTemplate.xml</tt> file.
 * 
 * 
 */
public class AlbumTemplateFactory {

	private static Log log = LogFactory.getLog(AlbumTemplateFactory.class);

	/**
	 * URL prefix for a location on the classpath. The client should specify
	 * this prefix as the root on the class path when trying to locate a
	 * resource.
	 */
	public static final String CLASSPATH_PREFIX = "classpath://";

	/**
	 * URL prefix for a relative URL. The client should specify this prefix as
	 * the root relative to the base URL (specified by {@link AlbumTemplate#getBaseLocation()}).
	 */
	public static final String RELATIVE_PREFIX = "rel://";

	/**
	 * Create an empty {@link net.torrinex.jalbum.album.template.AlbumTemplate}.
	 * 
	 * @return an empty AlbumTemplate.
	 */
	public AlbumTemplate createEmptyAlbumTemplate() {
		AlbumTemplate albumTemplate = new AlbumTemplateImpl();
		albumTemplate.setFileResourceUrls(new ArrayList());
		albumTemplate.setMainAlbumUrls(new ArrayList());
		albumTemplate.setPictureAlbumUrls(new ArrayList());
		return albumTemplate;
	}

	/**
	 * Load an <code>AlbumTemplate</code> from an XML file. The location can
	 * be specified, either in prefixed or plain URL form. The loaded
	 * template's base location is set to the location of the
	 * albumTemplate.xml, so that references starting with RELATIVE_PREFIX
	 * (e.g. abc.html =&gt; rel://abc.html) can be resolved against it.
	 * 
	 * @param urlSpec
	 *            the location of the albumTemplate.xml
	 * 
	 * @return an AlbumTemplate implementation
	 * @throws java.net.MalformedURLException
	 *             if the location is not a valid URL.
	 */
	public AlbumTemplate loadAlbumTemplate(final String urlSpec)
			throws MalformedURLException {
		URL albumTemplateUrl = getUrl(urlSpec, null);

		XMLDecoder decoder;
		try {
			decoder = new XMLDecoder(new BufferedInputStream(albumTemplateUrl
					.openStream()));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		AlbumTemplate template;
		template = (AlbumTemplate) decoder.readObject();
		template.setBaseLocation(albumTemplateUrl);
		return template;
	}

	/**
	 * A helper method to produce the url from a straight or prefixed version.
	 * 
	 * @param urlSpec
	 *            the url specification.
	 * @param template
	 *            the albumTemplate (if processing a relative URL)
	 * @return the URL.
	 * @throws java.net.MalformedURLException
	 *             on processing errors.
	 */
	public static URL getUrl(String urlSpec, AlbumTemplate template)
			throws MalformedURLException {
		URL theUrl;
		if (log.isTraceEnabled()) {
			log.trace("Processing URL for [" + urlSpec + "]");
		}
		if (urlSpec.startsWith(CLASSPATH_PREFIX)) {
			String classpathResource;
			classpathResource = "/"
					+ urlSpec.substring(CLASSPATH_PREFIX.length());
			if (log.isTraceEnabled()) {
				log.trace("Processing classpath resource at ["
						+ classpathResource + "]");
			}
			theUrl = AlbumTemplateFactory.class
					.getResource(classpathResource);
		} else if (urlSpec.startsWith(RELATIVE_PREFIX)) {
			String baseLocation = template.getBaseLocation().toString();
			if (log.isTraceEnabled()) {
				log.trace("Processing relative resource [" + urlSpec
						+ "] against base URL [" + baseLocation + "]");
			}
			String relativeLoc = baseLocation.substring(0, baseLocation
					.lastIndexOf("/"))
					+ "/" + urlSpec.substring(RELATIVE_PREFIX.length());
			if (log.isTraceEnabled()) {
				log.trace("Processing relative resource [" + relativeLoc
						+ "] against base URL [" + baseLocation + "]");
			}
			theUrl = new URL(relativeLoc);
		} else {
			if (log.isTraceEnabled()) {
				log.trace("Processing URL resource at [" + urlSpec + "]");
			}
			theUrl = new URL(urlSpec);
		}
		return theUrl;
	}
}
