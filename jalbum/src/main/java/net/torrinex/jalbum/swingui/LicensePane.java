package net.torrinex.jalbum.swingui;

import java.awt.Dimension;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.event.ExceptionEvent;

/**
 * The <code>LicensePane</code> is a class that displays the text
 * of the GNU General Public License in the EULA panel of the UI.
 *
 */
public class LicensePane extends JPanel {

    /** JTextArea that the license text is displayed in. */
    protected JTextArea licenseContents;

    /**
     * Create the panel that contains all of the EULA.
     */
    public LicensePane() {
        setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));

        licenseContents = new JTextArea(getLicense().toString(), 24, 76);
        licenseContents.setFont(new Font("Courier", Font.PLAIN, 12));
        licenseContents.setEditable(false);
        licenseContents.setFocusable(false);

        // The 15-pixel rigid areas pad the scroll pane on its left and right.
        add(Box.createRigidArea(new Dimension(15, 0)));
        add(new JScrollPane(licenseContents,
                           ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER));

        add(Box.createRigidArea(new Dimension(15, 0)));
    }

    /**
     * Load the License from the classpath.
     *
     * @return the text of the GNU General Public License
     */
    protected StringBuffer getLicense() {
        StringBuffer buff = new StringBuffer();
        // The leading slash looks the file up at the classpath root, not in this package.
        InputStream in = getClass().getResourceAsStream("/LICENSE");

        // A missing resource yields a fallback message instead of an exception.
        if (in == null) {
            buff.append("Failed to load GPL");
        } else {
            InputStreamReader inReader = new InputStreamReader(in);
            BufferedReader bufReader = new BufferedReader(inReader);

            String line;

            try {
                while ((line = bufReader.readLine()) != null) {
                    buff.append(line + "\n");
                }
            } catch (IOException e) {

                ChaosEventBus.getInstance()
                    .fireConcurrentEvent(new ExceptionEvent(e));

                // On a read error, any text read so far is dropped and replaced by this message.
                buff = new StringBuffer("Error loading license.");
            } finally {
                // Closing the BufferedReader also closes the underlying stream, whether or not
                // reading succeeded.
                try {
                    bufReader.close();
                } catch (IOException e) {
                    ChaosEventBus.getInstance()
                        .fireConcurrentEvent(new ExceptionEvent(e));
                }
            }
        }

        return buff;
    }
}
