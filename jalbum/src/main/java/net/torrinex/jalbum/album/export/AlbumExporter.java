/*
 * Writes an album to disk as HTML pages, resources and resized images. Album, template and export
 * data must be set through the setters before `run`, since `export` uses each of them. `export`
 * builds the album XML once, then copies template resources into "resources". It applies each main
 * stylesheet once into the export directory and each picture stylesheet once per image into
 * "html". Last, it writes scaled images and thumbnails into "images". A failure in one resource,
 * stylesheet or image is logged and the export moves on; a completion event and a beep always end
 * it.
 */
package net.torrinex.jalbum.album.export;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.AlbumImage;
import net.torrinex.jalbum.album.template.AlbumTemplate;
import net.torrinex.jalbum.album.template.AlbumTemplateFactory;
import net.torrinex.jalbum.event.ExceptionEvent;
import net.torrinex.jalbum.event.JAlbumExportCompleteEvent;
import net.torrinex.jalbum.event.JAlbumExportImageProcessFinishEvent;
import net.torrinex.jalbum.event.JAlbumExportImageProcessStartEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AlbumExporter implements Runnable {
    private static Log log = LogFactory.getLog(AlbumExporter.class);
    protected Album album;
    protected AlbumTemplate albumTemplate;
    protected AlbumExportData albumExportData;
    /**
     * This shared toolkit loads the source images and sounds the beep when the export finishes.
     */
    protected Toolkit toolkit = Toolkit.getDefaultToolkit();

    public AlbumExporter() {
    }

    public void setAlbumExportData(AlbumExportData albumExportData) {
        this.albumExportData = albumExportData;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public void setAlbumTemplate(AlbumTemplate albumTemplate) {
        if (log.isTraceEnabled()) {
            log.trace("Using albumTemplate [" + albumTemplate + "]");
        }
        this.albumTemplate = albumTemplate;
    }
    
    public void export() {
        try {
            if (log.isTraceEnabled()) {
                log.trace("Starting export to directory [" + this.albumExportData.getExportDirectory() + "]");
            }
            
            // The XML is built once, before any step runs, so later changes to the album do not
            // reach the pages of this export.
            String xml = this.album.toXmlString();
            
            if (log.isTraceEnabled()) {
                log.trace("Album XML [" + xml + "]");
            }
            TransformerFactory factory = TransformerFactory.newInstance();

            // Resources and pages are written before the images. This order decides which files
            // already exist if `copyImages` fails partway.
            processResourceUrls();
            processMainAlbumUrls(factory, xml);
            processPictureAlbumUrls(factory, xml);
            copyImages();
        } finally {
            // This sits in `finally`, so listeners hear of completion even when a step throws an
            // unchecked exception.
            ChaosEventBus.getInstance().fireConcurrentEvent(new JAlbumExportCompleteEvent());
            this.toolkit.beep();
        }
    }

    protected void processResourceUrls() {
        if (log.isInfoEnabled()) {
            log.info("Processing resourceUrls");
        }
        
        // Copy resourceUrls to "resources" directory
        File resourceDir = new File(this.albumExportData.getExportDirectory(), "resources");
        // An existing directory is simply reused. `mkdir` creates only this last path element.
        resourceDir.mkdir();

        for (Iterator iterator = this.albumTemplate.getFileResourceUrls().iterator(); iterator.hasNext();) {
            String resourceUrlName = (String)iterator.next();

            try {
                // A resource that cannot be resolved or read is logged and skipped, and the
                // remaining resources are still copied.
                URL resourceUrl = AlbumTemplateFactory.getUrl(resourceUrlName, this.albumTemplate);
                copyResource(resourceUrl, resourceDir);
            } catch (MalformedURLException e) {

                if (log.isWarnEnabled()) {
                    log.warn("Failed to copy resource [" + resourceUrlName + "]", e);
                }
            } catch (IOException e) {
                if (log.isWarnEnabled()) {
                    log.warn("Failed to copy resource [" + resourceUrlName + "]", e);
                }
            }
        }
    }

    protected void copyResource(URL resourceUrl, File directory) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(resourceUrl.openStream());
        String urlString = resourceUrl.toString();
        // The substring keeps the leading '/', so ".../css/style.css" gives "/style.css".
        // `File(File, String)` still treats that child as relative, so the file lands inside
        // `directory`.
        String filename = urlString.substring(urlString.lastIndexOf("/"));
        File output = new File(directory, filename);

        if (log.isDebugEnabled()) {
            log.debug("Copying from [" + urlString + "] to [" + output + "]");
        }

        // Both streams are closed even when the copy fails.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(output);
            BufferedOutputStream bos = new BufferedOutputStream(fos);

            byte[] buffer = new byte[4096];
            // `read` returns -1 at the end of the stream, which ends the loop. Each pass copies at
            // most 4096 bytes.
            int count = bis.read(buffer, 0, buffer.length);
            while (count >= 0) {
                bos.write(buffer, 0, count);
                count = bis.read(buffer, 0, buffer.length);
            }
            // Only `fos` is closed in `finally`, not `bos`. Without this flush, bytes still held
            // in `bos`'s buffer would never reach the file.
            bos.flush();
        } finally {
            // The input is closed first, so a failure while closing it skips closing `fos`.
            bis.close();
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Generates the output templates for each of the XML templates that operate
     * on an individual picture.
     *
     * @param factory
     * @param albumXml
     */
    private void processPictureAlbumUrls(TransformerFactory factory, String albumXml) {
        if (log.isInfoEnabled()) {
            log.info("Processing pictureAlbumUrls");
        }

        for (Iterator iterator = this.albumTemplate.getPictureAlbumUrls().iterator(); iterator.hasNext();) {
            // The name is declared outside the `try` so the warning can name the stylesheet. It is
            // still null if `next()` itself throws.
            String sourceXslName = null;
            try {
                sourceXslName = (String)iterator.next();
                if (log.isTraceEnabled()) {
                    log.trace("Processing [" + sourceXslName + "]");
                }
                // Any exception from one stylesheet is caught here. The other stylesheets still
                // run, but the images that stylesheet had not yet reached get no page.
                generateXslOutputLoopImages(factory, albumXml, sourceXslName);
            } catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Failed to process xsl [" + sourceXslName + "]", e);
                }
            }
        }
    }

    /**
     * Generates the output templates for each of the XML templates that operate
     * on the file as a whole.
     *
     * @param factory
     * @param albumXml
     */
    protected void processMainAlbumUrls(TransformerFactory factory, String albumXml) {
        if (log.isInfoEnabled()) {
            log.info("Processing mainAlbumUrls");
        }

        for (Iterator iterator = this.albumTemplate.getMainAlbumUrls().iterator(); iterator.hasNext();) {
            String sourceXslName = null;
            try {
                sourceXslName = (String)iterator.next();
                if (log.isTraceEnabled()) {
                    log.trace("Processing [" + sourceXslName + "]");
                }

                // Each stylesheet gets a new source, because a reader is used up by one transform.
                StreamSource source = new StreamSource(new StringReader(albumXml));
                generateXslOutputOnce(factory, source, sourceXslName);
            } catch (Exception e) {
                if (log.isWarnEnabled()) {
                    log.warn("Failed to process xsl [" + sourceXslName + "]", e);
                }
            }
        }
    }

    protected void copyImages() {
        File imageDir = new File(this.albumExportData.getExportDirectory(), "images");
        imageDir.mkdir();

        // Counts from 1 and follows the album's list order. This matches the numbering of the
        // per-picture pages.
        int ctr = 0;
        for (Iterator iterator = this.album.getImages().iterator(); iterator.hasNext();) {
            ctr++;
            AlbumImage albumImage = (AlbumImage)iterator.next();

            // The start event fires before loading begins. The finish event below fires even when
            // both writes fail.
            ChaosEventBus.getInstance().fireConcurrentEvent(
                    new JAlbumExportImageProcessStartEvent(ctr, albumImage));
            String filename = albumImage.getFilename();

            if (this.album.isLowercaseFiles()) {
                filename = filename.toLowerCase();
            }

            File image = new File(imageDir, filename);

            // `Toolkit.getImage` loads the image asynchronously, so its width and height read -1
            // until loading completes.
            Image img = this.toolkit.getImage(albumImage.getUrl());

            // Prepare image for reading width and height.
            JDialog container = new JDialog();
            // `MediaTracker` needs a component, and the dialog serves only that role. `waitForAll`
            // blocks until the image has loaded or failed.
            MediaTracker tracker = new MediaTracker(container);
            tracker.addImage(img, 1);
            try {
                tracker.waitForAll();
            } catch (InterruptedException e) {
                // An interrupt is reported as an `ExceptionEvent`, and processing goes on with
                // whatever size is known by then.
                ChaosEventBus.getInstance().fireConcurrentEvent(new ExceptionEvent(e));
            }

            // A failed load leaves both values at -1. `resizeAndOutput` then throws, and that is
            // logged for both the image and its thumbnail.
            int width = img.getWidth(null);
            int height = img.getHeight(null);

            double largestSide;
            // When width and height are equal, the height is taken; the value is the same either
            // way.
            if (width > height) {
                largestSide = width;
            } else {
                largestSide = height;
            }

            if (log.isTraceEnabled()) {
                log.trace("Processing width [" + width + "] and height ["
                        + height + "] means largest side is ["
                        + largestSide + "]");
            }


            double scaleRatio = 1;

            // Only shrinks images. For example, 3000x2000 with maxPixels 1000 gives 1000 / 3000 ≈
            // 0.333, so the output is 1000x667. An image within the limit, or any image when
            // maxPixels is 0 (don't resize), keeps scale 1.
            if (this.album.getMaxPixels() > 0 && largestSide > this.album.getMaxPixels()) {
                // Scale all pictures that are larger than maxPixels.
                scaleRatio = this.album.getMaxPixels() / largestSide;
            }

            try {
                resizeAndOutput(scaleRatio, img, albumImage.getExtension(), image);
            } catch (IOException e) {
                if (log.isErrorEnabled()) {
                    log.error("Failed to copy image [" + albumImage.getFilename() + "]", e);
                }
            }

            // Generate the thumbnails
            scaleRatio = 100 / largestSide;
            filename = albumImage.getThumbnailFilename();

            if (this.album.isLowercaseFiles()) {
                filename = filename.toLowerCase();
            }

            if (log.isTraceEnabled()) {
                log.trace("Processing thumbnail [" + filename + "]");
            }

            try {
                resizeAndOutput(scaleRatio, img, albumImage.getExtension(), new File(imageDir, filename));
            } catch (IOException e) {
                if (log.isErrorEnabled()) {
                    log.error("Failed to copy image [" + albumImage.getFilename() + "]", e);
                }
            }

            ChaosEventBus.getInstance().fireConcurrentEvent(
                    new JAlbumExportImageProcessFinishEvent(ctr, albumImage));
        }
    }

    /**
     * Copies the image into an RGB buffer without alpha, scales it by `scale` on both axes, and
     * writes it in the format named by `extension`.
     */
    protected void resizeAndOutput(double scale, Image image, String extension, File output) throws IOException {
        if (log.isTraceEnabled()) {
            log.trace("Scaling images to size of [" + scale + "]");
        }


        // An image that failed to load has a width and height of -1, and is reported like a failed
        // write.
        if (image.getWidth(null) < 0) {
            throw new IOException("Image failed to load");
        }

        // Copy image to BufferedImage
        BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D bGr = bufferedImage.createGraphics();
        // A null transform draws the image at its own size from the top-left corner, filling the
        // whole buffer.
        bGr.drawImage(image, null, null);

        // Scale the BufferedImage
        AffineTransform tx = AffineTransform.getScaleInstance(scale, scale);
        // With null rendering hints, `AffineTransformOp` uses nearest-neighbor interpolation.
        AffineTransformOp op = new AffineTransformOp(tx, null);
        // A null destination makes `filter` create a new image sized to the scaled bounds. For
        // example, 3000x2000 at 0.333 gives about 1000x667.
        bufferedImage = op.filter(bufferedImage, null);

        // `ImageIO` picks a writer by format name such as "jpg" or "png". It returns false without
        // writing when none matches.
        ImageIO.write(bufferedImage, extension, output);
    }

    /**
     * Generates the HTML output by applying the XSLT to the XML data.
     *
     * @param factory
     * @param albumXml
     */
    protected void generateXslOutputLoopImages(TransformerFactory factory,
                                               String albumXml,
                                               String xslName) throws IOException, TransformerConfigurationException, TransformerException {
        URL url = AlbumTemplateFactory.getUrl(xslName, this.albumTemplate);
        // An empty album writes no pages. Each image number from 1 to `size()` produces one page
        // from this stylesheet.
        for (int ctr=1; ctr<=this.album.size(); ctr++) {
            String originalFilename = url.getPath();
            // The page name is the stylesheet's filename without its last extension, plus ".html".
            // For example, "imageNN.xsl" becomes "imageNN.html".
            String htmlFilename = originalFilename.substring(originalFilename.lastIndexOf("/")+1,
                    originalFilename.lastIndexOf("."));
            htmlFilename = htmlFilename + ".html";

            // Replace NN with ctr value.
            htmlFilename = htmlFilename.replaceAll("NN", String.valueOf(ctr));

            if (log.isTraceEnabled()) {
                log.trace("Processing xsl [" + originalFilename + "]");
            }

            // Insert the image number we are dealing with.
            String xml = albumXml.replaceAll("<albumFlow></albumFlow>",
                    "<albumFlow>" +
                            "<imageNumber>" +
                            String.valueOf(ctr) +
                            "</imageNumber>" +
                            "<prevImageNumber>" +
                            (ctr == 1 ? this.album.size() : (ctr-1)) +
                            "</prevImageNumber>" +
                            "<nextImageNumber>" +
                            ((ctr == this.album.size()) ? 1 : (ctr+1)) +
                            "</nextImageNumber>" +
                            "</albumFlow>");

            Reader reader = new StringReader(xml);
            Source source = new StreamSource(reader);

            Templates albumTemplates = factory.newTemplates(new StreamSource(url.openStream()));

            File outputDir = new File(this.albumExportData.getExportDirectory(), "html");
            // The "html" directory is created on the first pass and reused after that.
            if (!outputDir.exists()) {
                outputDir.mkdir();
            }

            File htmlFile = new File(outputDir, htmlFilename);
            FileOutputStream htmlStream = new FileOutputStream(htmlFile);
            try {
                StreamResult result = new StreamResult(htmlStream);
                albumTemplates.newTransformer().transform(source, result);
            } finally {
                // The page file is closed even when the transform fails. The exception then ends
                // this loop, so later images get no page from this stylesheet.
                htmlStream.close();
            }

            if (log.isTraceEnabled()) {
                log.trace("Processed xsl [" + originalFilename + "] to [" + htmlFile.getName() + "]");
            }
        }        
    }

    /**
     * Generates the HTML output by applying the XSLT to the XML data.
     *
     * @param factory
     * @param xslName
     * @param source
     * @throws IOException
     * @throws TransformerConfigurationException
     * @throws TransformerException
     */
    protected void generateXslOutputOnce(TransformerFactory factory,
                                         StreamSource source,
                                         String xslName) throws IOException, TransformerConfigurationException, TransformerException {
        // Main pages go straight into the export directory, not into "html". For example,
        // "index.xsl" becomes "index.html".
        URL url = AlbumTemplateFactory.getUrl(xslName, this.albumTemplate);
        String originalFilename = url.getPath();
        String htmlFilename = originalFilename.substring(originalFilename.lastIndexOf("/")+1,
                originalFilename.lastIndexOf("."));
        htmlFilename = htmlFilename + ".html";

        if (log.isTraceEnabled()) {
            log.trace("Processing xsl [" + originalFilename + "]");
        }

        Templates albumTemplates = factory.newTemplates(new StreamSource(url.openStream()));

        File htmlFile = new File(this.albumExportData.getExportDirectory(), htmlFilename);
        FileOutputStream htmlStream = new FileOutputStream(htmlFile);
        try {
            StreamResult result = new StreamResult(htmlStream);
            albumTemplates.newTransformer().transform(source, result);
        } finally {
            htmlStream.close();
        }

        if (log.isTraceEnabled()) {
            log.trace("Processed xsl [" + originalFilename + "] to [" + htmlFile.getName() + "]");
        }
    }

    /**
     * Lets the exporter be handed to a `Thread`, as the `JAlbum` export handler does.
     */
    public void run() {
        export();
    }
}
