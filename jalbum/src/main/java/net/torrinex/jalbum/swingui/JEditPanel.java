package net.torrinex.jalbum.swingui;

import java.awt.BorderLayout;
import java.io.IOException;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.JTextPane;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.event.ExceptionEvent;

/**
 * The <code>JEditPanel</code> is a panel that displays an HTML file
 * to the user.
 *
 */
public class JEditPanel extends JPanel {

    /**
     * Create a panel that contains an HTML file that came from the
     * classpath.
     *
     * @param resourceName the full name of the html file
     */
    public JEditPanel(String resourceName) {
        setLayout(new BorderLayout());
        
        JTextPane editPane = new JTextPane();

        editPane.setEditable(false);
        editPane.setContentType("text/html");
        // Without a leading slash, the name is resolved relative to this class's package.
        URL url = this.getClass().getResource(resourceName);

        // A failed load is reported on the bus rather than thrown, so the panel is still built
        // with an empty pane.
        try {
            editPane.setPage(url);
        } catch (IOException e) {
            ChaosEventBus.getInstance()
                .fireConcurrentEvent(new ExceptionEvent(e));
        }

        add(editPane);
    }
}
