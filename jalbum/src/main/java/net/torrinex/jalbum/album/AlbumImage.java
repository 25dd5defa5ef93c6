/*
 * Represents one album picture by its URL and an optional description. It derives the filename,
 * extension and thumbnail name from the URL path and writes itself as an `albumImage` XML element.
 */
package net.torrinex.jalbum.album;

import java.net.URL;

public class AlbumImage {
    protected URL url;
    protected String description;

    public AlbumImage() {
    }

    public AlbumImage(URL url) {
        setUrl(url);
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return this.url;
    }

    public String getFilename() {
        String urlPath = getUrl().getPath();
        // Keeps the text after the last '/'. For example, "/photos/Cat.jpg" gives "Cat.jpg". A
        // path with no '/' is returned whole, since `lastIndexOf` gives -1.
        return urlPath.substring(urlPath.lastIndexOf("/")+1);
    }

    public String getExtension() {
        String urlPath = getUrl().getPath();
        // Taken from the whole path after its last '.': "/photos/Cat.JPG" gives "JPG". The
        // exporter passes this value to `ImageIO` as the format name.
        return urlPath.substring(urlPath.lastIndexOf('.')+1);
    }

    public String getThumbnailFilename() {
        String oldFilename = getFilename();
        // Inserts ".thumb" before the last dot: "Cat.jpg" becomes "Cat.thumb.jpg". A filename with
        // no dot makes `substring(0, -1)` throw `StringIndexOutOfBoundsException`.
        return oldFilename.substring(0, oldFilename.lastIndexOf('.')) +
                ".thumb" + oldFilename.substring(oldFilename.lastIndexOf('.'));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName());
        buffer.append(" [");
        buffer.append("url=");
        buffer.append(getUrl());
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Escapes the markup characters of a value written as XML text.
     */
    static String escapeXml(Object value) {
        String text = String.valueOf(value);
        // '&' is replaced first, so the '&' in the "&lt;" and "&gt;" added afterwards is not
        // escaped again. A null value becomes "null".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public String toXmlString(boolean producingLowercase) {
        StringBuffer xml = new StringBuffer();
        xml.append("<albumImage>");
        xml.append("<imageLocation>");
        xml.append(escapeXml(getUrl()));
        xml.append("</imageLocation>");
        xml.append("<filename>");
        // Only the filename and thumbnail name are lowercased; `imageLocation` keeps the URL as it
        // is.
        xml.append(escapeXml(producingLowercase ? getFilename().toLowerCase() : getFilename()));
        xml.append("</filename>");
        xml.append("<thumbnailFilename>");
        xml.append(escapeXml(producingLowercase ? getThumbnailFilename().toLowerCase() : getThumbnailFilename()));
        xml.append("</thumbnailFilename>");
        // The description is optional and is omitted from the XML when null.
        if (getDescription() != null) {
            xml.append("<description>");
            xml.append(escapeXml(getDescription()));
            xml.append("</description>");
        }
        xml.append("</albumImage>");
        return xml.toString();
    }
}
