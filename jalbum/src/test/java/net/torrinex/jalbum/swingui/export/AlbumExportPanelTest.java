/*
 * Tests the export panel against a real Album. It checks the error text that lists missing export
 * inputs. It checks how the size buttons, the name and author fields and the two Browse choosers
 * change the album and the saved preferences. It also checks the progress dialog, which is driven
 * by export events on the bus. loseFocus calls a field's focus listeners directly, so the field's
 * value is taken without the field ever having keyboard focus.
 */
package net.torrinex.jalbum.swingui.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static net.torrinex.jalbum.SwingDriver.button;
import static net.torrinex.jalbum.SwingDriver.choose;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.event.JAlbumExportCompleteEvent;
import net.torrinex.jalbum.event.JAlbumExportImageProcessFinishEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlbumExportPanelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Album album = new Album();
    private AlbumExportPanel panel;

    @Before
    public void createPanel() {
        ChaosEventBus.create();
        panel = new AlbumExportPanel(album);
    }

    private static void loseFocus(Component field) {
        FocusListener[] listeners = field.getFocusListeners();
        // Calls each registered FOCUS_LOST handler directly; focus never really moves, so no
        // visible window is needed.
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    @Test
    public void exportChecksListEachMissingItem() throws Exception {
        // One line for each missing item, joined by newlines, with none after the last.
        assertEquals("Please specify an album name.\nPlease specify an export location.\n"
                + "Must have at least one image in the album.", panel.getAlbumErrors());

        album.setName("Holiday");
        // Only the image's presence in the album matters here; an empty file is enough.
        album.addImage(folder.newFile("a.jpg"));
        assertEquals("Please specify an export location.", panel.getAlbumErrors());

        choose(button(panel, "Browse", 0), panel.fileChooser, new File[] {folder.getRoot()});
        // With all three set, the result is null, not an empty string.
        assertNull(panel.getAlbumErrors());
    }

    @Test
    public void settingsReachTheAlbumAndFoldersAreRemembered() throws Exception {
        // A new Album reads 800 here, matching the 800 x 600 button.
        assertEquals(800, album.getMaxPixels());
        button(panel, "640 x 480", 0).doClick();
        assertEquals(640, album.getMaxPixels());
        // Don't resize stores 0.
        button(panel, "Don't resize", 0).doClick();
        assertEquals(0, album.getMaxPixels());
        button(panel, "800 x 600", 0).doClick();
        assertEquals(800, album.getMaxPixels());

        panel.albumNameField.setText("Holiday");
        loseFocus(panel.albumNameField);
        panel.albumAuthorField.setText("Ann");
        loseFocus(panel.albumAuthorField);
        assertEquals("Holiday", album.getName());
        assertEquals("Ann", album.getAuthor());

        File exportDirectory = folder.newFolder("out");
        choose(button(panel, "Browse", 0), panel.fileChooser, new File[] {exportDirectory});
        // The location field shows the chosen folder's path.
        assertEquals(exportDirectory.getPath(), panel.albumLocationField.getText());

        File template = folder.newFile("mine.xml");
        // Index 1 picks the second Browse button, the template one, which has a chooser of its
        // own.
        choose(button(panel, "Browse", 1), panel.albumTemplateFileChooser, new File[] {template});
        // The template field holds the file as a URL string, not a path.
        assertEquals(template.toURL().toString(), panel.albumTemplateLocationField.getText());

        Preferences prefs = Preferences.userNodeForPackage(AlbumExportPanel.class);
        // Each chooser saves the parent of what was chosen; out and mine.xml both sit in the
        // temporary root.
        assertEquals(folder.getRoot().getAbsolutePath(), prefs.get("exportDirectory", null));
        assertEquals(folder.getRoot().getAbsolutePath(), prefs.get("albumTemplateDirectory", null));
        // A new panel opens its chooser in the remembered export folder.
        assertEquals(folder.getRoot(), new AlbumExportPanel(new Album()).fileChooser.getCurrentDirectory());
    }

    @Test
    public void progressDialogFollowsEachImageAndClosesAtTheEnd() throws Exception {
        album.addImage(folder.newFile("a.jpg"));
        album.addImage(folder.newFile("b.gif"));
        JFrame frame = new JFrame();
        ExportProgressDialog dialog = new ExportProgressDialog(frame, false, album);
        // run is called on the event thread so the dialog is shown there, and it must be showing
        // before any events arrive.
        SwingUtilities.invokeAndWait(() -> dialog.run());
        assertTrue(dialog.isShowing());

        // fireConcurrentEvent runs listeners on this thread, so the bar can be checked at once:
        // count 1 sets the value, and the first image's name becomes the text.
        ChaosEventBus.getInstance().fireConcurrentEvent(new JAlbumExportImageProcessFinishEvent(1, album.get(0)));
        assertEquals(1, dialog.progressBar.getValue());
        // The maximum is the number of images in the album.
        assertEquals(2, dialog.progressBar.getMaximum());
        assertTrue(dialog.progressBar.isStringPainted());
        assertEquals("a.jpg", dialog.progressBar.getString());

        ChaosEventBus.getInstance().fireConcurrentEvent(new JAlbumExportCompleteEvent());
        // The completion event disposes of the dialog, so it is no longer displayable.
        assertFalse(dialog.isDisplayable());
        frame.dispose();
    }
}
