package net.torrinex.jalbum.swingui.album;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import net.torrinex.jalbum.album.Album;

/**
 * The <code>AlbumTableModel</code> is used by the table to render
 * data from the album.
 *
 */
public class AlbumTableModel extends AbstractTableModel
    implements TableModel, PropertyChangeListener {

    /** album being rendered in the table. */
    protected Album album;

    /**
     * Create a model that is attached to an album.
     *
     * @param album Album to attach to the model
     */
    public AlbumTableModel(Album album) {

        setAlbum(album);
    }

    /**
     * Set a new album to be displayed in the panel.
     *
     * @param album Album to attach to the model
     */
    protected void setAlbum(Album album) {
        // Detaching from the old album first stops it from sending updates into this model.
        if (this.album != null) {
            this.album.removePropertyChangeListener(this);
        }

        this.album = album;

        // Only a non-null album gets this model as a listener.
        if (album != null) {
            this.album.addPropertyChangeListener(this);
        }
    }

    /**
     * Return the number of rows in the model.
     *
     * @return number of rows in the table (size of images list)
     */
    public int getRowCount() {
        // The row count follows the album size, and each row index is an album index.
        return album.size();
    }

    /**
     * Return the number of columns in the model.
     *
     * @return number of columns (always 3)
     */
    public int getColumnCount() {
        return 3;
    }

    /**
     * Return a text description (name) of the column.
     *
     * @param col column index
     * @return name of the column
     */
    public String getColumnName(int col) {
        String name = "[ERROR]";

        switch (col) {

            case 0:
                name = "Order";
                break;
                                
            case 1:
                name = "Location";
                break;

            case 2:
                name = "Caption";
                break;

            default:
                // NOOP
                break;
        }

        return name;
    }

    /**
     * Return the data element for the specified row and column.
     * 
     * @param row row within the table
     * @param col column within the table
     * @return object that is displayed in that cell
     */
    public Object getValueAt(int row, int col) {

        // Columns outside 0..2 show the marker text [ERROR].
        Object result = "[ERROR]";

        switch (col) {

            case 0:
                // The order column is 1-based, so row 0 shows 1.
                result = new Integer(row+1);
                break;
                
            case 1:
                result = album.get(row).getFilename();
                break;

            case 2:
                result = album.get(row).getDescription();
                break;

            default:
                // NOOP
                break;
        }

        return result;

    }

    /**
     * Allow editing of the captions for the images. If the column is not
     * 2 then nothing is changed.
     * 
     * @param value value to set the caption to
     * @param row row within the table
     * @param col column within the table
     */
    public void setValueAt(Object value, int row, int col) {

        if (col == 2) {
            // The cast relies on the default text editor for an Object column, which returns a
            // String.
            album.get(row).setDescription((String) value);
        }
    }

    /**
     * Only column 2 is editable.
     *
     * @param row row to focus on (ignored)
     * @param col column to test
     *
     * @return true if col is 2, false otherwise
     */
    public boolean isCellEditable(int row, int col) {

        boolean result = false;

        switch(col) {

            case 2:
                result = true;
                break;

            default:
                // Noop
                break;
        }

        return result;
    }

    /**
     * Listens for when the album changes in terms of the lists of images.
     * Listen for a images event and cause the and data changed event
     * to be generated.
     *
     * @param event PropertyChangeEvent that was fired
     */
    public void propertyChange(PropertyChangeEvent event) {
        // Any change to the images property is treated as a full reload. The table redraws every
        // row and clears its selection.
        if (Album.P_IMAGES.equals(event.getPropertyName())) {
            fireTableDataChanged();
        }
    }
}
