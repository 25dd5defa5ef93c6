/*
 * Starts the application and routes its export and quit events. `main` creates the event bus,
 * builds an empty `Album` with its Swing window and adds a Mac listener when a Cocoa class can be
 * loaded. It then constructs `JAlbum`, which registers its own listener and fires the start event.
 * That listener runs each export on a new thread using the data, album and template carried by the
 * `JAlbumExportEvent`. A `JAlbumQuitEvent` ends the JVM.
 */
package net.torrinex.jalbum;

import net.torrinex.event.ChaosEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.event.ChaosEventListener;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.export.AlbumExporter;
import net.torrinex.jalbum.event.JAlbumExportEvent;
import net.torrinex.jalbum.event.JAlbumQuitEvent;
import net.torrinex.jalbum.event.JAlbumStartEvent;
import net.torrinex.jalbum.macui.MacEventListener;
import net.torrinex.jalbum.swingui.JAlbumSwing;

public class JAlbum {
    private MyChaosEventListener myChaosEventListener = new MyChaosEventListener();

    public static void main(String[] args) {
        // The bus is created first, because the Mac listener and the `JAlbum` constructor both
        // register on it through `getInstance`.
        ChaosEventBus.create();
        Album album = new Album();
        new JAlbumSwing(album);

        // Create in case we're running on a mac.
        try {
            // This only checks whether the class can be loaded. A `ClassNotFoundException` means
            // it is absent, and no Mac listener is added.
            Class.forName("com.apple.cocoa.application.NSApplication");
            ChaosEventBus.getInstance().addEventListener(new MacEventListener());
        } catch (ClassNotFoundException e) {
            // Do nothing. We aren't running on a mac.
        }

        // Register the listener and fire the start event.
        new JAlbum();
    }

    public JAlbum() {
        ChaosEventBus.getInstance().addEventListener(myChaosEventListener);
        // The listener is registered before the start event is fired, so the bus already holds it
        // when the event goes out.
        ChaosEventBus.getInstance().fireConcurrentEvent(new JAlbumStartEvent());
    }

    private class MyChaosEventListener implements ChaosEventListener {
        public void eventPerformed(ChaosEvent event) {
            if (event instanceof JAlbumExportEvent) {
                JAlbumExportEvent jaee = (JAlbumExportEvent)event;
                // Each export event gets its own exporter, so two exports never share exporter
                // state.
                AlbumExporter exporter = new AlbumExporter();
                exporter.setAlbumExportData(jaee.getAlbumExportData());
                exporter.setAlbum(jaee.getAlbum());
                exporter.setAlbumTemplate(jaee.getAlbumTemplate());
                // The export runs on a separate thread, so the handler returns at once instead of
                // waiting for every page and image to be written.
                Thread exportThread = new Thread(exporter);
                exportThread.start();
            } else if (event instanceof JAlbumQuitEvent) {
                // Exits with status 0 and ends the export threads still running.
                System.exit(0);
            }
        }
    }
}
