/*
 * Lays out a welcome screen: an etched-border JEditPanel, given an HTML resource path, fills the
 * centre, and a padded LicensePane sits below it.
 */
package net.torrinex.jalbum.swingui.welcome;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import net.torrinex.jalbum.swingui.JEditPanel;
import net.torrinex.jalbum.swingui.LicensePane;

public class WelcomePanel extends JPanel {

    public WelcomePanel() {
        // With BorderLayout, the centre panel takes all leftover space, while the south panel
        // keeps its preferred height.
        this.setLayout(new BorderLayout());

        JEditPanel editPanel = new JEditPanel(
                "/net/torrinex/jalbum/swingui/WelcomePanel.html");
        editPanel.setBorder(BorderFactory.createEtchedBorder());

        this.add(editPanel, BorderLayout.CENTER);

        // Add license panel
        JPanel licensePanel = new LicensePane();
        // Ten pixels of empty padding on each side keep the license text off the edges.
        licensePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        this.add(licensePanel, BorderLayout.SOUTH);
    }
}
