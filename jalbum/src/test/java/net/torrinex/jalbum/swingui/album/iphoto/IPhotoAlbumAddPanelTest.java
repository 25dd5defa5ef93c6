/*
 * Tests the dialog that brings in an album from an iPhoto library. Before each test, user.home
 * points to a temporary folder holding Pictures/iPhoto Library/AlbumData.xml, a property list with
 * two albums and three images; afterwards the real value is put back. The dialog lists Garden
 * before Summer, although the file gives Summer first. OK copies the selected album's name and its
 * images, with their paths and captions, into the target Album, while Cancel adds nothing.
 */
package net.torrinex.jalbum.swingui.album.iphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static net.torrinex.jalbum.SwingDriver.button;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.AlbumImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IPhotoAlbumAddPanelTest {

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private String userHome;

    @Before
    public void writeIPhotoLibrary() throws Exception {
        ChaosEventBus.create();
        userHome = System.getProperty("user.home");
        // Pointing user.home at the temporary folder makes the dialog read the library written
        // here.
        System.setProperty("user.home", home.getRoot().getPath());
        File library = home.newFolder("Pictures", "iPhoto Library");
        // Each album's KeyList entries are keys into Master Image List: Summer holds 11 and 12,
        // and Garden holds 13.
        Files.writeString(new File(library, "AlbumData.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<plist version=\"1.0\"><dict>\n"
                + "<key>List of Albums</key><array>\n"
                + " <dict><key>AlbumId</key><integer>2</integer><key>AlbumName</key><string>Summer</string>"
                + "<key>KeyList</key><array><string>11</string><string>12</string></array></dict>\n"
                + " <dict><key>AlbumId</key><integer>7</integer><key>AlbumName</key><string>Garden</string>"
                + "<key>KeyList</key><array><string>13</string></array></dict>\n"
                + "</array>\n"
                + "<key>Master Image List</key><dict>\n"
                + " <key>11</key><dict><key>Caption</key><string>At the beach</string>"
                + "<key>ImagePath</key><string>/photos/Beach.JPG</string><key>Aspect Ratio</key><real>1.5</real></dict>\n"
                + " <key>12</key><dict><key>Caption</key><string>Evening</string>"
                + "<key>ImagePath</key><string>/photos/Sunset.jpg</string></dict>\n"
                + " <key>13</key><dict><key>Caption</key><string>Old tree</string>"
                + "<key>ImagePath</key><string>/photos/tree.gif</string></dict>\n"
                + "</dict></dict></plist>\n");
    }

    @After
    public void restoreHome() {
        // Put back so later tests in the same JVM see the real home directory.
        System.setProperty("user.home", userHome);
    }

    @Test
    public void okAddsTheChosenAlbumAndCancelAddsNothing() throws Exception {
        Album album = new Album();
        // Built with a null owner, and given the album that OK fills.
        IPhotoAlbumAddPanel dialog = new IPhotoAlbumAddPanel(null, album);
        assertEquals(2, dialog.albumList.getModel().getSize());
        assertEquals("Garden", dialog.albumList.getModel().getElementAt(0));
        assertEquals("Summer", dialog.albumList.getModel().getElementAt(1));

        // Index 1 is Summer.
        dialog.albumList.setSelectedIndex(1);
        button(dialog.getContentPane(), "Cancel", 0).doClick();
        // Cancel leaves the album empty even when an album is selected.
        assertTrue(album.isEmpty());

        // The same dialog still works after Cancel; OK with Summer selected fills the album.
        button(dialog.getContentPane(), "OK", 0).doClick();
        assertEquals("Summer", album.getName());
        List images = (List) album.getImages();
        assertEquals(2, images.size());
        // ImagePath becomes a file URL and Caption becomes the description, kept in KeyList order.
        assertEquals(new File("/photos/Beach.JPG").toURI().toURL(), ((AlbumImage) images.get(0)).getUrl());
        assertEquals("At the beach", ((AlbumImage) images.get(0)).getDescription());
        // The file name is the last part of ImagePath.
        assertEquals("Sunset.jpg", ((AlbumImage) images.get(1)).getFilename());
        assertEquals("Evening", ((AlbumImage) images.get(1)).getDescription());
        dialog.dispose();
    }
}
