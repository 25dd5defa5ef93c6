package net.torrinex.jalbum.iphoto;

import com.apple.cocoa.foundation.NSArray;
import com.apple.cocoa.foundation.NSData;
import com.apple.cocoa.foundation.NSDictionary;
import com.apple.cocoa.foundation.NSPropertyListSerialization;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import net.torrinex.event.ChaosErrorEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.AlbumImage;
import net.torrinex.jalbum.importer.ImportException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An adapter to go from Apple's IPhoto library to the Torrinex JAlbum
 * library.
 * <p>
 * <code>com.apple.cocoa.foundation.*</code> is needed.
 * </p>
 * 
 */
public class IPhotoAdapter {

	private static Log log = LogFactory.getLog(IPhotoAdapter.class);
	protected NSDictionary iPhotoDictionary;
	protected Map albumNameToIndexMap = new HashMap();
	protected Map orderedAlbumNameMap = new TreeMap(new ReverseComparator());

	/**
	 * Gets the names of the albums in the iPhoto library, ordered by
	 * descending album id.
	 * 
	 * @return the album names.
	 * 
	 * @throws IPhotoException
	 *             on any processing errors.
	 * 
	 */
	public Collection getIPhotoAlbumNames() throws IPhotoException {
		try {
			NSDictionary dictionary = getIPhotoDictionary();
			NSArray array = (NSArray) dictionary.objectForKey("List of Albums");

			Enumeration enumeration = array.objectEnumerator();
			NSDictionary iPhotoAlbumDictionary;
			String albumName;
			int index = 0;
			while (enumeration.hasMoreElements()) {
				iPhotoAlbumDictionary = (NSDictionary) enumeration
						.nextElement();
				albumName = (String) iPhotoAlbumDictionary
						.objectForKey("AlbumName");
				Long order = (Long) iPhotoAlbumDictionary.objectForKey("AlbumId");
				albumNameToIndexMap.put(albumName, new Integer(index));
				orderedAlbumNameMap.put(order, albumName);
				index++;
			}
			return orderedAlbumNameMap.values();
		} catch (ImportException e) {
			throw new IPhotoException("Error getting album list.", e);
		}
	}

	/**
	 * Add an iPhoto-based album to the general Album object.
	 * 
	 * @param album
	 *            the general Album object to add image information to.
	 * @param albumName
	 *            the name of the album in iPhoto to extract
	 * @throws net.torrinex.jalbum.importer.ImportException
	 *             on an import error
	 */
	public void addToAlbum(Album album, String albumName)
			throws ImportException {
		NSDictionary iPhotoAlbumDictionary = getIPhotoAlbumDictionaryByName(albumName);
		album.setName((String) iPhotoAlbumDictionary.objectForKey("AlbumName"));

		NSDictionary master = (NSDictionary) iPhotoDictionary
				.objectForKey("Master Image List");
		NSArray iPhotoAlbumKeys = (NSArray) iPhotoAlbumDictionary
				.objectForKey("KeyList");

		Enumeration keyEnumeration = iPhotoAlbumKeys.objectEnumerator();
		String key;
		NSDictionary photoDictionary;
		String path;
		String description;
		while (keyEnumeration.hasMoreElements()) {
			key = (String) keyEnumeration.nextElement();
			photoDictionary = (NSDictionary) master.objectForKey(key);
			path = (String) photoDictionary.objectForKey("ImagePath");
			description = (String) photoDictionary.objectForKey("Caption");
			try {
				File file = new File(path);

				AlbumImage image = new AlbumImage(file.toURL());
				image.setDescription(description);
				album.addImage(image);
			} catch (MalformedURLException e) {
				if (log.isErrorEnabled()) {
					log.error("Failed to import file [" + path + "]", e);
				}
				ChaosEventBus.getInstance().fireConcurrentEvent(
						new ChaosErrorEvent(e));
			}
		}
	}

	/**
	 * Get an iPhoto album dictionary by its name.
	 * 
	 * @param albumName
	 *            the name of the album in iPhoto.
	 * @return the iPhoto album dictionary.
	 * @throws net.torrinex.jalbum.importer.ImportException
	 *             if loading problems occur.
	 */
	protected NSDictionary getIPhotoAlbumDictionaryByName(String albumName)
			throws ImportException {
		int index = ((Integer)albumNameToIndexMap.get(albumName)).intValue();
		NSDictionary iPhotoDictionary = getIPhotoDictionary();
		NSArray array = (NSArray) iPhotoDictionary.objectForKey("List of Albums");
		return (NSDictionary) array.objectAtIndex(index);
	}

	/**
	 * Get the iPhoto dictionary that is the root of the data structure for all
	 * the albums and so.
	 * 
	 * @return the iPhoto dictionary.
	 * @throws net.torrinex.jalbum.importer.ImportException
	 *             on import error.
	 */
	protected NSDictionary getIPhotoDictionary() throws ImportException {
		try {
			if (iPhotoDictionary == null) {
				URL url = new File(System.getProperty("user.home")
						+ "/Pictures/iPhoto Library/AlbumData.xml").toURL();
				iPhotoDictionary = (NSDictionary) NSPropertyListSerialization
						.propertyListFromXMLData(new NSData(url));
			}
		} catch (MalformedURLException e) {
			throw new ImportException("Failed to import iPhoto album", e);
		}
		return iPhotoDictionary;
	}

	/**
	 * Inner class that reverses the {@link Comparator} logic.
	 */
	protected class ReverseComparator implements Comparator {

		public int compare(Object o1, Object o2) {
			return ((Comparable)o2).compareTo(o1);
			
		}
		
	}
}
