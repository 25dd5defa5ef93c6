package net.torrinex.jalbum.swingui.album;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.torrinex.event.ChaosErrorEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.AlbumImage;
import net.torrinex.jalbum.iphoto.IPhotoException;
import net.torrinex.jalbum.swingui.album.iphoto.IPhotoAlbumAddPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The <code>AlbumEditPanel</code> is the main panel that is used by the
 * user to edit their albums.
 *
 */
public class AlbumEditPanel extends JPanel {

    /** Commons Logging instance. */
    private static Log log = LogFactory.getLog(AlbumEditPanel.class);
    /** Action Command for the add image operation. */
    private static final String A_ADD_IMAGE = "A_ADD_IMAGE";
    /** Action Command for the add folder operation. */
    private static final String A_ADD_FOLDER = "A_ADD_FOLDER";
    /** Action Command for the add iPhoto Album operation. */
    private static final String A_ADD_IPHOTO = "A_ADD_IPHOTO";
    /** Action command for removing a single image. */
    private static final String A_REMOVE = "A_REMOVE";
    /** Action command for removing all images. */
    private static final String A_REMOVE_ALL = "A_REMOVE_ALL";

    /** Constants for preferences keys. */
    private static final String PREF_IMAGEADD_DIRECTORY = "imageAddDirectory";

    /** Default toolkit. */
    protected Toolkit toolkit = Toolkit.getDefaultToolkit();
    /** File Chooser to use to select the directory to load images from. */
    protected JFileChooser fileChooser = new JFileChooser();
    /** Filter used to only display certain files in the file chooser. */
    protected ImagesFileFilter imagesFileFilter = new ImagesFileFilter();
    
    /** Album to display and manipulate. */
    protected Album album;
    /** Table displaying the images in the album. */
    protected JTable albumTable;
    /** Canvas used to render the preview image. */
    protected Canvas previewCanvas;

    /** Single instance of the ActionListener for all buttons. */
    private MyActionListener myActionListener = new MyActionListener();
    /** Currently selected row in the image table.  */
    protected int currentSelectedRowImage = -1;
    

    /**
     * Create the EditPanel given an album to edit.
     *
     * @param album The album to edit
     */
    public AlbumEditPanel(Album album) {

        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

        // The chooser starts in the folder stored in user preferences. With nothing stored, it
        // keeps its default directory.
        File imageAddDirectory = getLastParentDirectoryPref();
        if (imageAddDirectory != null) {
            fileChooser.setCurrentDirectory(imageAddDirectory);
        }
        
        setLayout(new BorderLayout());

        add(createPreviewPanel(), BorderLayout.NORTH);
        
        // The table model listens to the album and refreshes the table when its image list
        // changes.
        albumTable = new JTable(new AlbumTableModel(album));

        albumTable.getSelectionModel().addListSelectionListener(new MyListSelectionListener());
        albumTable.setColumnSelectionAllowed(false);
        albumTable.setShowGrid(true);
        albumTable.setAutoCreateColumnsFromModel(true);
        // With auto-resize off, the widths below hold, and the horizontal scroll bar appears once
        // they exceed the view.
        albumTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        // Column indexes follow AlbumTableModel: 0 is order, 1 is location, 2 is caption.
        albumTable.getColumnModel().getColumn(0).setPreferredWidth(50);
        albumTable.getColumnModel().getColumn(1).setPreferredWidth(150);
        albumTable.getColumnModel().getColumn(2).setPreferredWidth(350);

        JScrollPane scrollPane = new JScrollPane(albumTable);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        add(scrollPane, BorderLayout.CENTER);

        add(createButtonPanel(), BorderLayout.SOUTH);

        // The listeners and the preview canvas read this field rather than the constructor
        // argument.
        this.album = album;
    }

    /**
     * Create the panel that contains all of the buttons for adding images
     * to the album and removing single or all images from the album.
     *
     * @return JPanel that contains buttons to add or remove images
     */
    protected JPanel createButtonPanel() {
        JPanel panel = new JPanel();

        // All buttons share one listener and are told apart by their action command.
        JButton button = new JButton("Add Image");
        button.setActionCommand(A_ADD_IMAGE);
        button.addActionListener(myActionListener);
        panel.add(button);

        button = new JButton("Add Folder");
        button.setActionCommand(A_ADD_FOLDER);
        button.addActionListener(myActionListener);
        panel.add(button);

        button = new JButton("Add iPhoto Album");
        button.setActionCommand(A_ADD_IPHOTO);
        button.addActionListener(myActionListener);

        // The iPhoto button stays visible but disabled when the Cocoa Java classes cannot be
        // loaded.
        try {
            Class.forName("com.apple.cocoa.foundation.NSData");
        } catch (ClassNotFoundException e) {
            button.setEnabled(false);
        }
        panel.add(button);

        button = new JButton("Remove");
        button.setActionCommand(A_REMOVE);
        button.addActionListener(myActionListener);
        panel.add(button);

        button = new JButton("Remove All");
        button.setActionCommand(A_REMOVE_ALL);
        button.addActionListener(myActionListener);
        panel.add(button);

        return panel;
    }

    /**
     * Create the panel that contains the preview image of the selected
     * row's corresponding image.
     *
     * @return JPanel that will show the selected image thumbnail
     */
    protected JPanel createPreviewPanel() {

        JPanel previewPanel = new JPanel();
        previewPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        previewPanel.setBorder(BorderFactory.createEtchedBorder());
        previewCanvas = new PreviewCanvas();
        previewPanel.add(previewCanvas);

        return previewPanel;
    }

    /**
     * The <code>PreviewCanvas</code> renders the thumbnail of the
     * selected image.
     *
     */
    private class PreviewCanvas extends Canvas {

        /** Preferred size of the Canvas. */
        protected Dimension preferredSize = new Dimension(100,100);
        
        /**
         * Return the preferred size of the canvas.
         *
         * @return fixed size of 100 x 100.
         */
        public Dimension getPreferredSize() {
            // The same Dimension instance is returned on every call.
            return preferredSize;
        }

        /**
         * Paint the image.
         * @param g graphics context
         */
        public void paint(Graphics g) {

            Image image = null;
            MediaTracker imageTracker = null;
            int selectedRow = -1;

            selectedRow = albumTable.getSelectedRow();

            if (log.isTraceEnabled()) {
                log.trace("Testing selectedRow [" + selectedRow
                               + "] equal to currentSelectedRowImage ["
                               + currentSelectedRowImage + "]");
            }
                
            // The selected row is drawn on every paint, so a system repaint of an uncovered or
            // resized canvas shows it again. Nothing is drawn when there is no selection (-1).
            if (selectedRow >= 0) {
                
                // The row is recorded before drawing, so update() skips further repaints for the
                // same row.
                currentSelectedRowImage = selectedRow;

                AlbumImage albumImage = album.get(selectedRow);

                if (log.isTraceEnabled()) {
                    log.trace("Drawing image ["
                                   + albumImage.getUrl() + "]");
                }

                // This draws the outline of the 100 x 100 preview area.
                g.drawRect(0,0,99,99);

                image = toolkit.getImage(albumImage.getUrl());
                imageTracker = new MediaTracker(this);
                try {
                    imageTracker.addImage(image, 1);
                    // This blocks until the image has loaded, so its width and height are known.
                    // Before that, getWidth and getHeight can return -1.
                    imageTracker.waitForAll();

                    double imageHeight = image.getHeight(null);
                    double imageWidth = image.getWidth(null);
                    double largestSide = (imageHeight > imageWidth ? imageHeight : imageWidth);
                    double scale = 1.0;

                    // Only images larger than 100 pixels are shrunk, and smaller ones keep their
                    // size. For example, 400 x 300 gives scale 0.25 and a 100 x 75 thumbnail.
                    if (largestSide > 100.0) {
                        scale = 100.0/largestSide;
                    }

                    image = image.getScaledInstance((int) (imageWidth*scale), (int) (imageHeight*scale), Image.SCALE_FAST);

                    // The scaled instance also loads asynchronously, so it is tracked and waited
                    // for again before drawing.
                    imageTracker.addImage(image, 1);
                    imageTracker.waitForAll();
                    // This centres the thumbnail in the 100 x 100 area. A 100 x 75 image is drawn
                    // at (0, 12).
                    g.drawImage(image,
                                (100-image.getWidth(null))/2,
                                (100-image.getHeight(null))/2,
                                null);
                } catch (InterruptedException e) {
                    // paint cannot throw checked exceptions, so an interrupt while waiting is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                } finally {
                    imageTracker = null;
                    image = null;
                }
            }
        }

        /**
         * Updates the canvas if there has been something changed, such as
         * the selected row or a scaling thereof.
         * 
         * @param g graphics context to paint to
         */
        public void update(Graphics g) {
            
            int selectedRow = -1;

            if (log.isTraceEnabled()) {
                log.trace("Update");
            }
            
            selectedRow = albumTable.getSelectedRow();

            // update() normally clears the canvas before painting. Skipping it when the row is
            // unchanged leaves the previous thumbnail on screen.
            if ((selectedRow != currentSelectedRowImage) && selectedRow >= 0) {
                super.update(g);
            }
        }
    }

    /**
     * Keep track of when the user changes their selected row in the
     * table of images.
     *
     */
    private class MyListSelectionListener implements ListSelectionListener {

        /**
         * Force the preview image to be redrawn on the next repaint.
         * 
         * @param e selection event
         */
        public void valueChanged(ListSelectionEvent e) {
            // repaint() leads to update(), which redraws only when the selected row differs from
            // the one last drawn.
            previewCanvas.repaint();
        }
    }

    /**
     * The <code>MyActionListener</code> listens for the buttons to
     * be pressed and takes the necessary action.
     *
     */
    private class MyActionListener implements ActionListener {

        /**
         * Handler method that is called to help handle the button
         * pushes.
         *
         * @param e parameter passed to the listener
         */
        public void actionPerformed(ActionEvent e) {

            File[] images = null;

            if (log.isTraceEnabled()) {
                log.trace("Received action request for ["
                               + e.getActionCommand()
                               + "]");
            }
            
            if (A_ADD_IMAGE.equals(e.getActionCommand())) {

                fileChooser.setDialogTitle("Choose Image");
                fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fileChooser.setMultiSelectionEnabled(true);
                // Directories are accepted here so the user can navigate into folders while
                // picking files.
                imagesFileFilter.setAcceptDirectory(true);
                fileChooser.setFileFilter(imagesFileFilter);

                if (fileChooser.showOpenDialog(AlbumEditPanel.this) == JFileChooser.APPROVE_OPTION) {
                    images = fileChooser.getSelectedFiles();

                    // The folder of the first selected file becomes the next starting directory.
                    storeLastParentDirectoryPref(images[0].getParentFile());

                    album.addImages(images);
                }
            } else if (A_ADD_FOLDER.equals(e.getActionCommand())) {

                File directory = null;
                
                fileChooser.setDialogTitle("Choose Folder");
                // Clearing the filter shows every directory while the user picks a folder.
                fileChooser.setFileFilter(null);
                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);

                if (fileChooser.showOpenDialog(AlbumEditPanel.this) == JFileChooser.APPROVE_OPTION) {
                    directory = fileChooser.getSelectedFile();

                    // Directories are rejected for the listing, so subfolders are not added as
                    // images. Only files directly inside the chosen folder are taken.
                    imagesFileFilter.setAcceptDirectory(false);

                    // The parent of the chosen folder is stored, so the chooser next opens one
                    // level above it.
                    storeLastParentDirectoryPref(directory.getParentFile());

                    album.addImages(directory.listFiles(imagesFileFilter));
                }
            } else if (A_ADD_IPHOTO.equals(e.getActionCommand())) {
                try {
                    Frame frame = (Frame)
                            SwingUtilities.getAncestorOfClass(Frame.class, AlbumEditPanel.this);

                    JDialog addDialog = new IPhotoAlbumAddPanel(frame, album);
                    // This places the dialog 10 pixels right of and below the frame's top-left
                    // corner.
                    addDialog.setLocation(frame.getX() + 10, frame.getY() + 10);
                    addDialog.pack();
                    addDialog.show();

                    addDialog.dispose();
                } catch (IPhotoException ex) {
                    ChaosEventBus.getInstance().fireConcurrentEvent(new ChaosErrorEvent(ex));
                }
            } else if (A_REMOVE.equals(e.getActionCommand())) {
                // Table rows map one to one onto album indexes, as in AlbumTableModel.getValueAt.
                album.remove(albumTable.getSelectedRow());
                // The rows now hold other images, so the next selection is drawn afresh.
                currentSelectedRowImage = -1;
            } else if (A_REMOVE_ALL.equals(e.getActionCommand())) {
                album.clear();
                currentSelectedRowImage = -1;
            }
        }
    }

    /**
     * Remember the directory images were last added from.
     *
     * @param directory directory to store in the user preferences
     */
    protected void storeLastParentDirectoryPref(File directory) {
        // The node is keyed by this class's package, so the value is per user and persists across
        // runs.
        Preferences nodePrefs =
                Preferences.userNodeForPackage(this.getClass());
        
        // A file system root has no parent, and then the stored directory is kept.
        if (directory != null) {
            nodePrefs.put(PREF_IMAGEADD_DIRECTORY,
                          directory.getAbsolutePath());
        }
    }

    /**
     * Read the directory images were last added from.
     *
     * @return the stored directory, or null if none was stored
     */
    protected File getLastParentDirectoryPref() {

        File directory = null;
        Preferences nodePrefs =
                Preferences.userNodeForPackage(this.getClass());

        // A null default means no directory has been stored yet.
        String directoryString = nodePrefs.get(PREF_IMAGEADD_DIRECTORY, null);

        if (directoryString != null) {
            directory = new File(directoryString);
        }

        return directory;
    }
}
