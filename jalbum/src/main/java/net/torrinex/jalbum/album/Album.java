/*
 * Keeps the album name, author, image size limit, lowercase flag and the ordered list of
 * `AlbumImage` entries. Changes to the name, the author and the image list are announced to
 * `PropertyChangeListener`s by a shared `PropertyChangeSupport`. For the image list, the event
 * carries the live list as its new value and null as its old value. `toXmlString` turns the album
 * into the XML that the exporter feeds to its XSL stylesheets. `get`, `remove` and `size` address
 * images by their position in the list.
 */
package net.torrinex.jalbum.album;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Value Object containing the name, author and collection of images for an
 * album.
 *
 */
public class Album {
    /** Log instance */
    private static Log log = LogFactory.getLog(Album.class);

    /** Are all the files lowercase. */
    protected boolean lowercaseFiles;

    /** Change events. */
    private PropertyChangeSupport support = new PropertyChangeSupport(this);

    /** List of AlbumImage objects. */
    protected List images;

    /** Name of the album. */
    protected String name;

    /** The author. */
    protected String author;

    /** Maximum pixels allowed on the side of any picture. */
    protected int maxPixels;

    public static final String P_IMAGES = "images";
    public static final String P_NAME = "name";
    public static final String P_AUTHOR = "author";


    /**
     * A new album has an empty list, `maxPixels` of 0 (no size limit) and lowercase filenames off.
     */
    public Album() {
        if (log.isDebugEnabled()) {
            log.debug("Created new album.");
        }

        this.images = new ArrayList();
    }

    /**
     * Sets the maximum pixels for any given side.
     * 
     * @param maxPixels
     */
    public void setMaxPixels(int maxPixels) {
        // The exporter treats this as the limit for an image's longer side. An image over it is
        // scaled by maxPixels / longer side, e.g. 800 / 1600 = 0.5. 0, the default until set,
        // means no limit: images keep their size.
        this.maxPixels = maxPixels;
    }

    /**
     * Returns the max pixels allowed on any side.
     * 
     * @return
     */
    public int getMaxPixels() {
        return this.maxPixels;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        String oldName = this.name;
        this.name = name;

        if (log.isTraceEnabled()) {
            log.trace("Set album name [" + name + "]");
        }

        // `PropertyChangeSupport` sends nothing when the old and new names are equal and non-null,
        // so setting the same name twice notifies only once.
        support.firePropertyChange(P_NAME, oldName, this.name);
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        String oldAuthor = this.author;
        this.author = author;
        support.firePropertyChange(P_AUTHOR, oldAuthor, this.author);
    }

    /**
     * The given list is kept, not copied, and replacing it fires no event. Later add, remove and
     * clear calls change this list, so it must be modifiable and hold only `AlbumImage` objects.
     */
    public void setImages(List images) {
        this.images = images;
    }

    public Collection getImages() {
        return this.images;
    }

    public void addImage(AlbumImage image) {
        this.images.add(image);

        if (log.isTraceEnabled()) {
            log.trace("Added image [" + image + "]");
        }

        // The old value is passed as null so the event is always sent. The new value is the same
        // list object every time, and with a non-null old value `PropertyChangeSupport` would
        // suppress the event.
        support.firePropertyChange(P_IMAGES, null, this.images);
    }

    /**
     * Each file fires its own images event. A file whose URL conversion fails is logged and
     * skipped, and the rest are still added.
     */
    public void addImages(File[] files) {
        for (int i=0; i<files.length; i++) {
            addImage(files[i]);
        }
    }

    public void addImage(File file) {
        try {
            // Only a `MalformedURLException` is handled here. In that case the image is not added
            // and the album is left unchanged.
            addImage(new AlbumImage(file.toURL()));
        } catch (MalformedURLException e) {
            if (log.isErrorEnabled()) {
                log.error("Failed to add convert file to url [" + file + "]", e);
            }
        }
    }

    public AlbumImage get(int index) {
        // An index outside 0 to `size()`-1 throws from the list. A list set through `setImages`
        // holding other types fails this cast.
        return (AlbumImage)this.images.get(index);
    }

    public void remove(int index) {
        // Images after the index move down one place, which shifts the numbers the exporter gives
        // their pages.
        this.images.remove(index);
        support.firePropertyChange(P_IMAGES, null, this.images);
    }
    
    public void clear() {
        this.images.clear();
        support.firePropertyChange(P_IMAGES, null, this.images);
    }

    public int size() {
        return this.images.size();
    }

    public boolean isEmpty() {
        return this.images.isEmpty();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        support.removePropertyChangeListener(propertyName, listener);
    }

    public void setLowercaseFiles(boolean lowercaseFiles) {
        this.lowercaseFiles = lowercaseFiles;
    }

    public boolean isLowercaseFiles() {
        return this.lowercaseFiles;
    }

    /**
     * The album name is always written: a null name becomes the text "null" through `escapeXml`.
     * The author appears only when non-null, and `albumImages` only when there is at least one
     * image. For example, the name "A & B" becomes `<albumName>A &amp; B</albumName>`.
     */
    public String toXmlString() {
        StringBuffer xml = new StringBuffer();
        xml.append("<jAlbum>");
        xml.append("<albumName>");
        xml.append(AlbumImage.escapeXml(getName()));
        xml.append("</albumName>");
        // This empty element must stay exactly in this form. `AlbumExporter` searches for this
        // text to insert the current, previous and next image numbers for each per-picture page.
        xml.append("<albumFlow></albumFlow>");

        if (getAuthor() != null) {
            xml.append("<albumAuthor>");
            xml.append(AlbumImage.escapeXml(getAuthor()));
            xml.append("</albumAuthor>");
        }

        if (getImages().size() > 0) {
            xml.append("<albumImages>");
            for (Iterator iterator = getImages().iterator(); iterator.hasNext();) {
                AlbumImage image = (AlbumImage)iterator.next();
                // The lowercase flag is passed on so that the filenames in the XML match the names
                // `copyImages` gives the written files.
                xml.append(image.toXmlString(isLowercaseFiles()));
            }
            xml.append("</albumImages>");
        }

        xml.append("</jAlbum>");
        return xml.toString();
    }
}
