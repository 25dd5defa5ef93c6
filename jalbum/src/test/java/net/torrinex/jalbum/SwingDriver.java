package net.torrinex.jalbum;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Finds and drives the components of a Swing tree for the tests. */
public class SwingDriver {

    /** Returns every component of the given type inside the container, in depth-first order. */
    public static List find(Container container, Class type) {
        List found = new ArrayList();
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (type.isInstance(components[i])) {
                found.add(components[i]);
            } else if (components[i] instanceof Container) {
                found.addAll(find((Container) components[i], type));
            }
        }
        return found;
    }

    /** Returns the index-th button inside the container with the given text. */
    public static AbstractButton button(Container container, String text, int index) {
        List buttons = find(container, AbstractButton.class);
        for (int i = 0; i < buttons.size(); i++) {
            AbstractButton button = (AbstractButton) buttons.get(i);
            if (text.equals(button.getText()) && index-- == 0) {
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Presses a button whose chooser opens, then approves the given files in that chooser. */
    public static void choose(final AbstractButton button, final JFileChooser chooser, final File[] files)
            throws Exception {
        SwingUtilities.invokeLater(() -> button.doClick());
        for (int i = 0; i < 200 && !chooser.isShowing(); i++) {
            Thread.sleep(50);
        }
        if (!chooser.isShowing()) {
            throw new AssertionError("no chooser");
        }
        SwingUtilities.invokeAndWait(() -> {
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(files);
            } else {
                chooser.setSelectedFile(files[0]);
            }
            chooser.approveSelection();
        });
        SwingUtilities.invokeAndWait(() -> { });
    }
}
