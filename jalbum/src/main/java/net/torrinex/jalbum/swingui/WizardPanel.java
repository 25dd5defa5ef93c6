package net.torrinex.jalbum.swingui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import net.torrinex.event.ChaosEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.event.ChaosEventListener;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.event.JAlbumExportEvent;
import net.torrinex.jalbum.swingui.album.AlbumEditPanel;
import net.torrinex.jalbum.swingui.export.AlbumExportPanel;
import net.torrinex.jalbum.swingui.export.ExportProgressDialog;
import net.torrinex.jalbum.swingui.welcome.WelcomePanel;

/**
 * The <code>WizardPanel</code> is the main user interface contains many
 * of the shortcuts for the user.
 *
 */
public class WizardPanel extends JPanel {

    /** Tabbed pane to control what is visible. */
    protected JTabbedPane tabbedPane = new JTabbedPane();

    /** Album subject to edit. */
    protected Album album;

    /**
     * Create a Swing user interface to control the creation of an album.
     *
     * @param album The album to edit
     *
     */
    public WizardPanel(Album album) {

        // The listener is a private inner object, so this panel offers no way to remove it from
        // the bus.
        ChaosEventBus.getInstance().addEventListener(new MyChaosEventListener());

        this.album = album;
        
        setLayout(new BorderLayout());
        add(tabbedPane, BorderLayout.CENTER);

        tabbedPane.add("Welcome", new WelcomePanel());
        tabbedPane.add("Edit Album", new AlbumEditPanel(album));
        tabbedPane.add("Export", new AlbumExportPanel(album));

        // Index 1 is the Edit Album tab, so this depends on the order the tabs are added above.
        tabbedPane.setSelectedIndex(1);
    }

    /**
     * Show the dialog that shows the progress of the exporting.
     */
    protected void showProgressDialog() {

        // The frame is null if this panel is not yet inside a Frame.
        Frame frame = (Frame)
                SwingUtilities.getAncestorOfClass(Frame.class, this);

        ExportProgressDialog progressDialog =
            new ExportProgressDialog(frame, true, album);

        // The dialog is a Runnable started on a new thread, so the event handler returns without
        // waiting for it.
        Thread progressThread = new Thread(progressDialog);

        progressThread.start();
    }

    /**
     * The <code>MyChaosEventListener</code> listens for any events for which
     * the UI should take some action.
     *
     */
    private class MyChaosEventListener implements ChaosEventListener {

        /**
         * Take action when an event is fired.
         *
         * @param event event to handle
         */
        public void eventPerformed(ChaosEvent event) {

            // Every export event opens a new progress dialog. All other events are ignored.
            if (event instanceof JAlbumExportEvent) {
                showProgressDialog();
            }
        }
    }
}
