package net.torrinex.jalbum.swingui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import net.torrinex.event.ChaosEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.event.ChaosEventListener;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.event.JAlbumQuitEvent;
import net.torrinex.jalbum.event.JAlbumStartEvent;

/**
 * The <code>JAlbumSwing</code> is the AWT/Swing based user
 * interface for jAlbum.
 *
 */
public class JAlbumSwing implements ChaosEventListener {

    protected JFrame applicationFrame;
    protected Album album;

    /**
     * Create an instance of the Swing UI. Adds itself to the
     * event bus so that it can handle user interface events.
     *
     * @param album the album to store data in
     */
    public JAlbumSwing(Album album) {
        this.album = album;

        // The frame is built only when a JAlbumStartEvent reaches this listener, so registering
        // here must happen before that event is fired.
        ChaosEventBus.getInstance().addEventListener(this);
    }

    /**
     * Handle UI events.
     * 
     * @param event event to handle
     */
    public void eventPerformed(ChaosEvent event) {
        // applicationFrame stays null until the start event arrives. Each start event builds a new
        // frame.
        if (event instanceof JAlbumStartEvent) {
            applicationFrame = new JFrame();

            applicationFrame.addWindowListener(new MyWindowAdapter());
            applicationFrame.setTitle("jAlbum");

            applicationFrame.getContentPane().add(new WizardPanel(album));
            applicationFrame.pack();
            applicationFrame.show();
        }
    }

    /**
     * Listens for the user asking to Exit.
     *
     */
    protected class MyWindowAdapter extends WindowAdapter {
        /**
         * Closing the window triggers a quit event.
         *
         * @param e default passed from caller
         */
        public void windowClosing(WindowEvent e) {
            // Closing the window does not exit by itself. It only fires a quit event on the bus
            // for other listeners to act on.
            ChaosEventBus.getInstance().fireEvent(new JAlbumQuitEvent());
        }
    }
}
