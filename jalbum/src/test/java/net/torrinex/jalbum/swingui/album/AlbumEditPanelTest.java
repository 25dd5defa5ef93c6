/*
 * Tests the album editing panel and its parts against a real Album: adding images and folders
 * through the panel's file chooser, previewing the selected row, removing rows, the image file
 * filter and the table model. Each test gets a fresh bus and a panel bound to the test's album.
 * Changes made to the album show up in the table, and the panel's buttons change the album.
 * Generated images are filled solid red so the preview tests can find where an image was drawn by
 * reading pixels.
 */
package net.torrinex.jalbum.swingui.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static net.torrinex.jalbum.SwingDriver.button;
import static net.torrinex.jalbum.SwingDriver.choose;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.prefs.Preferences;

import javax.imageio.ImageIO;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlbumEditPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared with the panel: tests either add to it directly and read the panel's table, or press
     * buttons and then inspect it.
     */
    private Album album = new Album();
    private AlbumEditPanel panel;

    @Before
    public void createPanel() {
        // The bus is recreated before the panel is built, so the panel starts on a fresh bus.
        ChaosEventBus.create();
        panel = new AlbumEditPanel(album);
    }

    private File image(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.RED);
        // Red, so image pixels stand out from the canvas background, which a new TYPE_INT_RGB
        // image starts as black.
        g.fillRect(0, 0, width, height);
        File file = new File(folder.getRoot(), name);
        ImageIO.write(image, name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    private String remembered() {
        // The folder the panel saved under imageAddDirectory in its package's user preferences, or
        // null if nothing was saved.
        return Preferences.userNodeForPackage(AlbumEditPanel.class).get("imageAddDirectory", null);
    }

    @Test
    public void addImageAddsTheChosenFilesAndRemembersTheirFolder() throws Exception {
        File beach = image("Beach.JPG", 20, 10);
        File tree = image("tree.gif", 10, 20);

        // Both files are passed because the chooser takes a list when multi-selection is on; index
        // 0 picks the first button labelled Add Image.
        choose(button(panel, "Add Image", 0), panel.fileChooser, new File[] {beach, tree});

        // After Add Image, the chooser's filter is the panel's image filter, and it is left
        // accepting folders.
        assertSame(panel.imagesFileFilter, panel.fileChooser.getFileFilter());
        assertTrue(panel.imagesFileFilter.isAcceptDirectory());
        assertEquals(2, panel.albumTable.getRowCount());
        assertEquals("Beach.JPG", panel.albumTable.getValueAt(0, 1));
        assertEquals("tree.gif", panel.albumTable.getValueAt(1, 1));
        // The remembered folder is the one that holds the chosen files.
        assertEquals(folder.getRoot().getAbsolutePath(), remembered());
    }

    @Test
    public void addFolderAddsItsImagesButNotItsSubfolders() throws Exception {
        image("Beach.JPG", 20, 10);
        image("tree.gif", 10, 20);
        new File(folder.getRoot(), "notes.txt").createNewFile();
        folder.newFolder("sub");
        // Written inside sub, which newFolder created first; it must not be added.
        image("sub/inner.jpg", 10, 10);
        // As left by an earlier Add Image.
        panel.imagesFileFilter.setAcceptDirectory(true);

        // The folder itself is chosen: notes.txt is dropped by its type and sub/inner.jpg because
        // subfolders are not entered, which leaves two images.
        choose(button(panel, "Add Folder", 0), panel.fileChooser, new File[] {folder.getRoot()});

        assertEquals(2, album.size());
        // For Add Folder, the remembered location is the parent of the chosen folder.
        assertEquals(folder.getRoot().getParentFile().getAbsolutePath(), remembered());
    }

    private static boolean isRed(int rgb) {
        // The thresholds allow for JPEG compression shifting pure red a little.
        return new Color(rgb).getRed() > 200 && new Color(rgb).getGreen() < 60;
    }

    @Test
    public void selectingARowPreviewsItsImageScaledToFit() throws Exception {
        album.addImage(image("wide.jpg", 400, 200));
        album.addImage(image("small.gif", 40, 60));
        BufferedImage canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);

        // Selecting a row points the preview at that image; paint then draws it onto the 100x100
        // canvas.
        panel.albumTable.setRowSelectionInterval(0, 0);
        panel.previewCanvas.paint(canvas.getGraphics());

        // 400 x 200 becomes 100 x 50, centred from y = 25.
        assertTrue(isRed(canvas.getRGB(50, 26)));
        // The scale is 100/400 = 0.25, so the height of 200 becomes 50, and (100 - 50) / 2 leaves
        // rows 0 to 24 empty; y = 23 falls in that gap.
        assertFalse(isRed(canvas.getRGB(50, 23)));

        // Uncovering the window repaints the same row, and the preview is drawn again.
        canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        // Painting again without changing the selection still draws the image.
        panel.previewCanvas.paint(canvas.getGraphics());
        assertTrue(isRed(canvas.getRGB(50, 26)));

        panel.albumTable.setRowSelectionInterval(1, 1);
        canvas = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        panel.previewCanvas.paint(canvas.getGraphics());

        // A smaller image keeps its size: 40 x 60 from (30, 20).
        assertTrue(isRed(canvas.getRGB(31, 21)));
        // x = 28 lies left of the image, which spans x 30 to 69 because (100 - 40) / 2 = 30.
        assertFalse(isRed(canvas.getRGB(28, 50)));
    }

    @Test
    public void removeTakesTheSelectedRowAndRemoveAllTakesEveryRow() throws Exception {
        album.addImage(image("a.jpg", 10, 10));
        album.addImage(image("b.jpg", 10, 10));
        album.addImage(image("c.jpg", 10, 10));

        panel.albumTable.setRowSelectionInterval(1, 1);
        // Removing row 1 (b.jpg) moves c.jpg up to row 1.
        button(panel, "Remove", 0).doClick();
        assertEquals(2, panel.albumTable.getRowCount());
        assertEquals("c.jpg", panel.albumTable.getValueAt(1, 1));

        // button matches the whole text, so Remove All is not confused with Remove.
        button(panel, "Remove All", 0).doClick();
        assertEquals(0, panel.albumTable.getRowCount());
    }

    @Test
    public void imagesFileFilterTakesJpgAndGifInAnyCaseAndFoldersOnlyWhenAsked() throws Exception {
        ImagesFileFilter filter = new ImagesFileFilter();
        assertTrue(filter.accept(new File("a.jpg")));
        assertTrue(filter.accept(new File("a.JPG")));
        assertTrue(filter.accept(new File("a.Gif")));
        assertFalse(filter.accept(new File("a.png")));
        // Only the extensions jpg and gif match, in any letter case; jpeg and png are turned down.
        assertFalse(filter.accept(new File("a.jpeg")));
        assertFalse(filter.accept(folder.getRoot()));
        filter.setAcceptDirectory(true);
        assertTrue(filter.accept(folder.getRoot()));
        // Even with folders accepted, a file that is not an image is still turned down.
        assertFalse(filter.accept(new File(folder.getRoot(), "missing.txt")));
    }

    @Test
    public void tableModelShowsRowsEditsCaptionsAndFollowsTheAlbum() throws Exception {
        AlbumTableModel model = new AlbumTableModel(album);
        // A one-element array so the anonymous listener can bump a counter held by the method.
        final int[] changes = new int[1];
        model.addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                changes[0]++;
            }
        });
        assertEquals("Order", model.getColumnName(0));
        assertEquals("Location", model.getColumnName(1));
        assertEquals("Caption", model.getColumnName(2));

        album.addImage(image("a.jpg", 10, 10));
        album.addImage(image("b.gif", 10, 10));
        // Each addImage fires exactly one table change.
        assertEquals(2, changes[0]);
        assertEquals(2, model.getRowCount());
        // Column 0 shows the 1-based position, so row 1 reads 2; column 1 holds the file name, and
        // column 2 the caption, which is null until set.
        assertEquals(Integer.valueOf(2), model.getValueAt(1, 0));
        assertEquals("b.gif", model.getValueAt(1, 1));
        assertNull(model.getValueAt(1, 2));

        assertFalse(model.isCellEditable(1, 1));
        assertTrue(model.isCellEditable(1, 2));
        // Location cannot be edited, so this write is ignored, as the next assert shows.
        model.setValueAt("new.gif", 1, 1);
        model.setValueAt("A <b> & c", 1, 2);
        assertEquals("b.gif", model.getValueAt(1, 1));
        assertEquals("A <b> & c", album.get(1).getDescription());
        // The caption is stored exactly as given and escaped only when the album is written as
        // XML.
        assertTrue(album.toXmlString().contains("<description>A &lt;b&gt; &amp; c</description>"));

        album.remove(0);
        // remove and clear each fire one more change, taking the count from 2 to 3 to 4.
        assertEquals(3, changes[0]);
        assertEquals("b.gif", model.getValueAt(0, 1));
        album.clear();
        assertEquals(4, changes[0]);
        assertEquals(0, model.getRowCount());
    }
}
