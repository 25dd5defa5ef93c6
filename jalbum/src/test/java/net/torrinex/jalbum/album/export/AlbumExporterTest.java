/*
 * Runs whole exports of albums built from generated images and checks what gets written:
 * index.html, one page per image under html, the stylesheet under resources, and resized images
 * with thumbnails under images. export() starts each job through the bus. It recreates the bus,
 * registers a listener for the completion event, constructs a JAlbum, fires a JAlbumExportEvent
 * and then blocks until completion. The last test checks that every URL in the default template is
 * relative and can be read.
 */
package net.torrinex.jalbum.album.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import net.torrinex.event.ChaosEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.event.ChaosEventListener;
import net.torrinex.jalbum.JAlbum;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.template.AlbumTemplate;
import net.torrinex.jalbum.album.template.AlbumTemplateFactory;
import net.torrinex.jalbum.event.JAlbumExportCompleteEvent;
import net.torrinex.jalbum.event.JAlbumExportEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AlbumExporterTest {

    private static final String DEFAULT_TEMPLATE =
            "classpath://net/torrinex/jalbum/album/export/standard/template.xml";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File image(String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), name);
        // The text after the last dot names the ImageIO format, so Beach.JPG gets the JPEG writer
        // and Tree.GIF the GIF writer; the image is plain black.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB),
                name.substring(name.lastIndexOf('.') + 1), file);
        return file;
    }

    /** Exports the album the way the Export button does, through the bus, and waits for the end. */
    private File export(Album album) throws Exception {
        // A new bus for each export, so listeners left by earlier exports don't count down this
        // latch.
        ChaosEventBus.create();
        final CountDownLatch complete = new CountDownLatch(1);
        ChaosEventBus.getInstance().addEventListener(new ChaosEventListener() {
            public void eventPerformed(ChaosEvent event) {
                if (event instanceof JAlbumExportCompleteEvent) {
                    complete.countDown();
                }
            }
        });
        // Created on the new bus before the export event is fired, as in the running program; the
        // test relies on it to carry out the export.
        new JAlbum();

        AlbumExportData data = new AlbumExportData();
        data.setExportDirectory(folder.newFolder("out"));
        AlbumTemplate template = new AlbumTemplateFactory().loadAlbumTemplate(DEFAULT_TEMPLATE);
        ChaosEventBus.getInstance().fireEvent(new JAlbumExportEvent(album, template, data));
        // fireEvent delivers asynchronously, so the test blocks until the completion event arrives
        // and fails after a minute without it.
        assertTrue(complete.await(60, TimeUnit.SECONDS));
        return data.getExportDirectory();
    }

    private static String read(File dir, String name) throws Exception {
        return Files.readString(new File(dir, name).toPath());
    }

    private static void assertSize(File file, int width, int height) throws Exception {
        BufferedImage image = ImageIO.read(file);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    public void exportWritesPagesResourcesAndResizedImages() throws Exception {
        Album album = new Album();
        album.setName("Holiday");
        album.setAuthor("Ann");
        // Caps the longer side at 800; with lowercase names on, Beach.JPG is written as beach.jpg.
        album.setMaxPixels(800);
        album.setLowercaseFiles(true);
        album.addImage(image("Beach.JPG", 1600, 1200));
        album.addImage(image("Sunset.jpg", 640, 480));
        album.addImage(image("Tree.GIF", 300, 500));
        // Index 2 is the third image, so its description should appear on page3 only.
        album.get(2).setDescription("Old tree");

        File out = export(album);

        String index = read(out, "index.html");
        assertTrue(index.contains("Holiday"));
        assertTrue(index.contains("Ann"));
        // Pages are numbered from 1 in album order, so the third image links to page3.html.
        assertTrue(index.contains("href=\"html/page3.html\""));
        assertTrue(index.contains("src=\"images/tree.thumb.gif\""));
        assertTrue(read(out, "resources/album.css").length() > 0);
        assertEquals(3, new File(out, "html").list().length);
        String first = read(out, "html/page1.html");
        assertTrue(first.contains("src=\"../images/beach.jpg\""));
        // Navigation wraps around: page1's Previous goes to the last page, and page3's Next goes
        // back to page1.
        assertTrue(first.contains("href=\"page3.html\">Previous"));
        assertTrue(first.contains("href=\"page2.html\">Next"));
        assertTrue(first.contains("../resources/album.css"));
        assertFalse(first.contains("Old tree"));
        String last = read(out, "html/page3.html");
        assertTrue(last.contains("src=\"../images/tree.gif\""));
        assertTrue(last.contains("Old tree"));
        assertTrue(last.contains("href=\"page2.html\">Previous"));
        assertTrue(last.contains("href=\"page1.html\">Next"));

        // 1600x1200 is scaled by 800/1600 = 0.5 to 800x600, while 640x480 and 300x500 already fit
        // inside 800 and keep their size.
        assertSize(new File(out, "images/beach.jpg"), 800, 600);
        assertSize(new File(out, "images/beach.thumb.jpg"), 100, 75);
        assertSize(new File(out, "images/sunset.jpg"), 640, 480);
        assertSize(new File(out, "images/tree.gif"), 300, 500);
        // Thumbnails fit within 100 pixels on the longer side: 1600x1200 gives 100x75, and 300x500
        // gives 60x100.
        assertSize(new File(out, "images/tree.thumb.gif"), 60, 100);

        // No page is left open once the export has ended.
        File[] open = new File("/proc/self/fd").listFiles();
        // Reads this process's open file descriptors through Linux /proc; any link into the output
        // folder would mean a written file was left open.
        for (int i = 0; i < open.length; i++) {
            assertFalse(open[i].getCanonicalPath().startsWith(out.getCanonicalPath()));
        }
    }

    @Test
    public void anImageThatFailsToLoadDoesNotStopTheOthers() throws Exception {
        Album album = new Album();
        album.setName("Mixed");
        File broken = new File(folder.getRoot(), "broken.jpg");
        // Plain text with a .jpg name, so reading it as an image fails.
        Files.writeString(broken.toPath(), "not an image");
        album.addImage(broken);
        album.addImage(image("Beach.JPG", 160, 120));

        File out = export(album);

        // The broken file gives no output image, yet the valid image after it is still exported;
        // without lowercasing, the name keeps its case.
        assertFalse(new File(out, "images/broken.jpg").exists());
        assertSize(new File(out, "images/Beach.JPG"), 160, 120);
        assertSize(new File(out, "images/Beach.thumb.JPG"), 100, 75);
    }

    @Test
    public void dontResizeKeepsTheImageSize() throws Exception {
        Album album = new Album();
        album.setName("Big");
        // 0 turns resizing off: the full 1600x1200 image is kept, while the thumbnail is still
        // reduced to 100x75.
        album.setMaxPixels(0);
        album.addImage(image("Beach.JPG", 1600, 1200));

        File out = export(album);

        assertSize(new File(out, "images/Beach.JPG"), 1600, 1200);
        assertSize(new File(out, "images/Beach.thumb.JPG"), 100, 75);
    }

    @Test
    public void defaultTemplateResolvesEveryUrl() throws Exception {
        AlbumTemplate template = new AlbumTemplateFactory().loadAlbumTemplate(DEFAULT_TEMPLATE);
        List urls = new ArrayList(template.getFileResourceUrls());
        urls.addAll(template.getMainAlbumUrls());
        urls.addAll(template.getPictureAlbumUrls());
        // The resource, main-page and picture-page lists of the default template hold three URLs
        // in all.
        assertEquals(3, urls.size());
        for (Iterator i = urls.iterator(); i.hasNext();) {
            String url = (String) i.next();
            assertTrue(url.startsWith(AlbumTemplateFactory.RELATIVE_PREFIX));
            // getUrl turns each relative URL, given the template, into one that opens and must
            // give at least one byte.
            InputStream in = AlbumTemplateFactory.getUrl(url, template).openStream();
            assertTrue(in.readAllBytes().length > 0);
            in.close();
        }
    }
}
