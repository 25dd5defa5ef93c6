/*
 * Holds the directory an export writes into; `AlbumExporter` places its pages, images and
 * resources under it.
 */
package net.torrinex.jalbum.album.export;

import java.io.File;

public class AlbumExportData {
    protected File exportDirectory;

    public void setExportDirectory(File exportDirectory) {
        this.exportDirectory = exportDirectory;
    }

    public File getExportDirectory() {
        return this.exportDirectory;
    }
}
