/*
 * Checks that the welcome panel shows the bundled HTML welcome page and, in its last text area,
 * the GNU GPL version 2 licence.
 */
package net.torrinex.jalbum.swingui.welcome;

import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextPane;

import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.SwingDriver;

import org.junit.Test;

public class WelcomePanelTest {

    @Test
    public void showsTheWelcomePageAndTheLicence() throws Exception {
        ChaosEventBus.create();
        WelcomePanel panel = new WelcomePanel();

        JTextPane page = (JTextPane) SwingDriver.find(panel, JTextPane.class).get(0);
        // An HTML page may load on a thread of its own.
        for (int i = 0; i < 100 && !page.getDocument().getText(0, page.getDocument().getLength()).contains("Export"); i++) {
            Thread.sleep(50);
        }
        String text = page.getDocument().getText(0, page.getDocument().getLength());
        assertTrue(text.contains("Edit Album"));
        assertTrue(page.getPage().toString().endsWith("/net/torrinex/jalbum/swingui/WelcomePanel.html"));
        assertTrue(text.contains("Export"));

        List areas = SwingDriver.find(panel, JTextArea.class);
        // The licence is read from the last JTextArea found depth-first.
        String licence = ((JTextArea) areas.get(areas.size() - 1)).getText();
        assertTrue(licence.contains("GNU GENERAL PUBLIC LICENSE"));
        assertTrue(licence.contains("Version 2, June 1991"));
    }
}
