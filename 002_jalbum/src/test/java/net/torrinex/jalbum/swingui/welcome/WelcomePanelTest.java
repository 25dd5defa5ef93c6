package net.torrinex.jalbum.swingui.welcome;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextPane;

import net.torrinex.event.ChaosEventBus;

import org.junit.Test;

public class WelcomePanelTest {

    private static void collect(Container container, Class type, List found) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (type.isInstance(components[i])) {
                found.add(components[i]);
            } else if (components[i] instanceof Container) {
                collect((Container) components[i], type, found);
            }
        }
    }

    @Test
    public void showsTheWelcomePageAndTheLicence() throws Exception {
        ChaosEventBus.create();
        WelcomePanel panel = new WelcomePanel();

        List panes = new ArrayList();
        collect(panel, JTextPane.class, panes);
        JTextPane page = (JTextPane) panes.get(0);
        // An HTML page may load on a thread of its own.
        for (int i = 0; i < 100 && !page.getDocument().getText(0, page.getDocument().getLength()).contains("Export"); i++) {
            Thread.sleep(50);
        }
        String text = page.getDocument().getText(0, page.getDocument().getLength());
        assertTrue(text.contains("Edit Album"));
        assertTrue(page.getPage().toString().endsWith("/net/torrinex/jalbum/swingui/WelcomePanel.html"));
        assertTrue(text.contains("Export"));

        List areas = new ArrayList();
        collect(panel, JTextArea.class, areas);
        String licence = ((JTextArea) areas.get(areas.size() - 1)).getText();
        assertTrue(licence.contains("GNU GENERAL PUBLIC LICENSE"));
        assertTrue(licence.contains("Version 2, June 1991"));
    }
}
