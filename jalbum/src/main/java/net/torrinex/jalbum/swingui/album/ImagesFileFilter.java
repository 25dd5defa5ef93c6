package net.torrinex.jalbum.swingui.album;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * The <code>ImagesFileFilter</code> iterates through all of the files
 * in a directory and accepts only those that are images (JPG or GIFs).
 *
 */
public class ImagesFileFilter extends FileFilter
    implements java.io.FileFilter {

    /**
     * This is off by default. Callers set it before each use, so a shared instance keeps the last
     * setting.
     */
    protected boolean acceptDirectory = false;
    
    public void setAcceptDirectory(boolean value) {

        acceptDirectory = value;
    }

    public boolean isAcceptDirectory() {
        return acceptDirectory;
    }
    
    /**
     * Determine whether the file is one that should be made available
     * to the user for the selection of an image within the specified
     * folder.
     *
     * @param file File to test
     * @return true if the file is accepted, false otherwise.
     */
    public boolean accept(File file) {

        String path = file.getPath().toLowerCase();
        boolean result = false;

        // The check is a case-insensitive suffix with no dot, so .JPG passes while .jpeg and .png
        // do not.
        if (path.endsWith("jpg") || path.endsWith("gif")) {
            result = true;
        }

        if (isAcceptDirectory() && file.isDirectory()) {
            result = true;
        }

        return result;
    }

    /**
     * Returns a short human oriented description of what
     * the filter is looking for.
     *
     * @return simple description of image types to apply
     */
    public String getDescription() {
        return "Image types";
    }
}
