package net.torrinex.jalbum.swingui.export;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import net.torrinex.event.ChaosEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.event.ChaosEventListener;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.event.JAlbumExportCompleteEvent;
import net.torrinex.jalbum.event.JAlbumExportImageProcessFinishEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dialog that is displayed during the Export process.
 */
public class ExportProgressDialog extends JDialog implements Runnable {

  private static Log log = LogFactory.getLog(ExportProgressDialog.class);

  protected JProgressBar progressBar;


  /**
   * Construct a new ExportProgressDialog
   *
   * @param parent The parent frame
   * @param modal Whether the dialog is modal
   * @param album The album being exported
   */
  public ExportProgressDialog(Frame parent, boolean modal, Album album) {

    // The dialog title is not set here. The label below serves as the heading.
    super(parent, modal);

    // Listen for image process events...
    ChaosEventBus.getInstance().addEventListener(new MyChaosEventListener());

    this.getContentPane().setLayout(new BorderLayout());
    this.getContentPane().add(new JLabel("Export Progress"), BorderLayout.NORTH);

    progressBar = new JProgressBar();
    // The bar stays indeterminate until the first image-finished event switches it to determinate.
    progressBar.setIndeterminate(true);
    // The bar paints the string that each finished image sets.
    progressBar.setStringPainted(true);
    progressBar.setMinimum(0);
    // The scale runs from 0 to the album size. For example, with 20 images, a counter of 5 shows
    // 25%.
    progressBar.setMaximum(album.size());
    this.getContentPane().add(progressBar, BorderLayout.SOUTH);

    this.pack();
    // The width matches the parent and the height comes from pack(). The dialog is offset 10
    // pixels down and right of the parent.
    this.setSize(parent.getWidth(), this.getHeight());
    this.setLocation(parent.getX() + 10, parent.getY() + 10);

  }


  /**
   * As a Runnable the dialog can be shown from another thread. When modal, show() blocks that
   * thread until the export completes.
   */
  public void run() {
    show();
  }


  private class MyChaosEventListener implements ChaosEventListener {

    public void eventPerformed(ChaosEvent evt) {
      if (evt instanceof JAlbumExportImageProcessFinishEvent) {
        JAlbumExportImageProcessFinishEvent exportEvent = (JAlbumExportImageProcessFinishEvent) evt;
        if (log.isTraceEnabled()) {
          log.trace("Updating progress bar to counter [" + exportEvent.getImageCounter() + "]");
        }
        // Each finished image moves the bar to that image's counter and shows its filename.
        progressBar.setIndeterminate(false);
        progressBar.setValue(exportEvent.getImageCounter());
        progressBar.setString(exportEvent.getAlbumImage().getFilename());
      } else if (evt instanceof JAlbumExportCompleteEvent) {
        // On completion the dialog is hidden and then disposed, which unblocks a modal show() and
        // releases its window, and the listener leaves the bus.
        hide();
        dispose();
        ChaosEventBus.getInstance().removeEventListener(this);
      }
    }
  }
}
