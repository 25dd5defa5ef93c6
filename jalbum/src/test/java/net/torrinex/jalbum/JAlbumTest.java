/*
 * Tests the program's entry point JAlbum.main. One test checks the frame and its three tabs.
 * Another checks that an export-complete event on the bus leads to a Dock attention request, seen
 * as a log message. A third runs a separate JVM to check that closing the window ends the process
 * with exit status zero. findAlbumFrame finds the frame by its title.
 */
package net.torrinex.jalbum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.event.JAlbumExportCompleteEvent;

import org.junit.Test;

public class JAlbumTest {

    /** Returns the newest frame titled jAlbum. */
    static JFrame findAlbumFrame() {
        Frame[] frames = Frame.getFrames();
        // Frames from earlier tests in this JVM can still be listed, so the search starts from the
        // last entry.
        for (int i = frames.length - 1; i >= 0; i--) {
            if ("jAlbum".equals(frames[i].getTitle())) {
                return (JFrame) frames[i];
            }
        }
        throw new AssertionError("no jAlbum frame");
    }

    @Test
    public void mainOpensTheFrameWithEditAlbumSelected() {
        JAlbum.main(new String[0]);

        JFrame frame = findAlbumFrame();
        assertTrue(frame.isShowing());
        // The first JTabbedPane found depth-first in the content pane is taken to be the main tab
        // set.
        JTabbedPane tabs = (JTabbedPane) SwingDriver.find(frame.getContentPane(), JTabbedPane.class).get(0);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Welcome", tabs.getTitleAt(0));
        assertEquals("Edit Album", tabs.getTitleAt(1));
        assertEquals("Export", tabs.getTitleAt(2));
        // Index 1 is Edit Album, the tab main should leave selected.
        assertEquals(1, tabs.getSelectedIndex());
        frame.dispose();
    }

    @Test
    public void exportCompleteAsksTheDockForAttention() {
        final List messages = new ArrayList();
        // NSApplication logs through commons-logging under its class name, and the test relies on
        // that log reaching this java.util.logging logger.
        Logger dockLog = Logger.getLogger("com.apple.cocoa.application.NSApplication");
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        dockLog.addHandler(handler);
        try {
            JAlbum.main(new String[0]);
            findAlbumFrame().dispose();
            // Nothing is logged at startup, so any later message must come from the event.
            assertTrue(messages.isEmpty());

            // fireConcurrentEvent delivers on this thread, so the message count can be checked as
            // soon as it returns.
            ChaosEventBus.getInstance().fireConcurrentEvent(new JAlbumExportCompleteEvent());

            assertEquals(1, messages.size());
        } finally {
            // Removed in finally so the handler does not stay on the shared logger for later
            // tests.
            dockLog.removeHandler(handler);
        }
    }

    @Test
    public void closingTheWindowExitsWithZero() throws Exception {
        // Starts this class's own main in a child JVM with the same classpath and preferences
        // root, so the close and its exit status can be observed from outside.
        Process process = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
                getClass().getName())
                .inheritIO().start();
        try {
            // waitFor returns false if the child is still alive after 30 seconds, meaning the
            // close did not end it.
            assertTrue("still running", process.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, process.exitValue());
        } finally {
            // Kills the child if it is still running so a failed test leaves no stray process;
            // this does nothing once the child has exited.
            process.destroyForcibly();
        }
    }

    /** Run by closingTheWindowExitsWithZero in a JVM of its own: starts the program, then closes its window. */
    public static void main(String[] args) {
        JAlbum.main(args);
        JFrame frame = findAlbumFrame();
        // Sends WINDOW_CLOSING straight to the frame, as a click on the close box would, so the
        // frame's own close handling runs.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }
}
