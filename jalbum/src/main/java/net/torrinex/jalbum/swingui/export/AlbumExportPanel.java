/*
 * Builds a form that gathers export settings for one album and, on Export, checks them and
 * publishes a JAlbumExportEvent on the ChaosEventBus. Name and author text reach the album through
 * a focus listener, size radio buttons set the album's max pixels at once, and a property listener
 * copies name changes from the album back into the name field. Browse buttons pick the export
 * directory and a template file, and their parent directories are saved in user Preferences so the
 * choosers reopen there next time. The album itself holds most settings; the panel keeps only the
 * export directory, template location and lowercase choice until Export copies them over.
 */
package net.torrinex.jalbum.swingui.export;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.torrinex.event.ChaosErrorEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.album.export.AlbumExportData;
import net.torrinex.jalbum.album.template.AlbumTemplate;
import net.torrinex.jalbum.album.template.AlbumTemplateFactory;
import net.torrinex.jalbum.event.JAlbumExportEvent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * The Album Export Panel 
 */
public class AlbumExportPanel extends JPanel {

  private static Log log = LogFactory.getLog(AlbumExportPanel.class);

  /**
   * Initial text of the template field and the template used when the user never browses;
   * loadAlbumTemplate receives whatever text the field holds, so this classpath-style location and
   * the file URLs set by browsing go through the same call.
   */
  private static final String DEFAULT_TEMPLATE = "classpath://net/torrinex/jalbum/album/export/standard/template.xml";
  /**
   * Action commands are matched only by string equality in MyActionListener, so each value just
   * has to differ from the others.
   */
  private static final String A_EXPORT = "A_EXPORT";
  private static final String A_BROWSE = "A_BROWSER";
  private static final String A_TEMPLATE_BROWSE = "A_TEMPLATE_BROWSE";
  private static final String A_640 = "A_640";
  private static final String A_800 = "A_800";
  private static final String A_0 = "A_0";

  private static final String PREF_EXPORT_DIRECTORY = "exportDirectory";
  private static final String PREF_ALBUM_TEMPLATE_DIRECTORY = "albumTemplateDirectory";

  protected Album album;
  /**
   * Stays null until the user approves a directory in the export chooser; getAlbumErrors reports
   * the null case.
   */
  protected File exportDirectory;
  protected MyActionListener myActionListener = new MyActionListener();
  protected MyFocusListener myFocusListener = new MyFocusListener();
  protected MyPropertyChangeListener myPropertyChangeListener = new MyPropertyChangeListener();

  protected JTextField albumNameField;
  protected JTextField albumAuthorField;
  protected JTextField albumLocationField;
  protected JTextField albumTemplateLocationField;
  protected JFileChooser fileChooser;
  JCheckBox lowerCaseFileCheckBox;
  protected JFileChooser albumTemplateFileChooser;
  /**
   * One instance is kept for the panel's life and reused for every export; only its export
   * directory is set here.
   */
  protected AlbumExportData albumExportData = new AlbumExportData();


  /**
   * Construct a new AlbumExportPanel instance.
   *
   * @param album The album data model for this panel.
   */
  public AlbumExportPanel(Album album) {

    // Create the file chooser.
    fileChooser = new JFileChooser();
    fileChooser.setApproveButtonText("Export");
    fileChooser.setDialogTitle("Export Album");
    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    fileChooser.setMultiSelectionEnabled(false);

    // Load the last export directory.
    File lastExportDirectory = getLastExportDirectoryPref();
    // The preference is absent until a directory has been chosen once, and then the chooser keeps
    // its own default start folder.
    if (lastExportDirectory != null) {
      fileChooser.setCurrentDirectory(lastExportDirectory);
    }

    // The template file chooser.
    albumTemplateFileChooser = new JFileChooser();
    albumTemplateFileChooser.setApproveButtonText("Choose");
    albumTemplateFileChooser.setDialogTitle("Select Template");
    albumTemplateFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    albumTemplateFileChooser.setMultiSelectionEnabled(false);

    // Load the last album template directory.
    File lastAlbumTemplateDirectory = getLastAlbumTemplateDirectoryPref();
    if (lastAlbumTemplateDirectory != null) {
      albumTemplateFileChooser.setCurrentDirectory(lastAlbumTemplateDirectory);
    }

    this.setLayout(new BorderLayout());
    // Main top panel with all the content.
    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
    topPanel.add(new JLabel("Album name:"));
    albumNameField = new JTextField();
    albumNameField.addFocusListener(myFocusListener);
    topPanel.add(albumNameField);
    topPanel.add(new JLabel("Author name (option):"));
    albumAuthorField = new JTextField();
    albumAuthorField.addFocusListener(myFocusListener);
    topPanel.add(albumAuthorField);
    topPanel.add(createImageSizePanel());
    topPanel.add(createOtherOptionsPanel());
    topPanel.add(createExportLocationPanel());
    topPanel.add(createAlbumTemplateLocationPanel());
    this.add(topPanel, BorderLayout.NORTH);

    JPanel bottomPanel = new JPanel();
    bottomPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
    JButton exportButton = new JButton("Export");
    exportButton.setActionCommand(A_EXPORT);
    exportButton.addActionListener(myActionListener);
    bottomPanel.add(exportButton);
    this.add(bottomPanel, BorderLayout.SOUTH);

    this.album = album;
    // The listener is registered before setMaxPixels so the panel is already attached; it reacts
    // only to name changes, so the size change is ignored here.
    album.addPropertyChangeListener(myPropertyChangeListener);
    // Set the maximum pixels to 800 by default.
    album.setMaxPixels(800);
  }


  /**
   * The ButtonGroup lets only one size be chosen; each button's command maps in actionPerformed to
   * 640, 800 or 0 max pixels, and 800 is preselected to match the constructor's default.
   */
  protected JPanel createImageSizePanel() {
    JPanel panel = new JPanel();
    ButtonGroup group = new ButtonGroup();
    JRadioButton button640 = new JRadioButton("640 x 480");
    button640.setActionCommand(A_640);
    button640.addActionListener(myActionListener);
    panel.add(button640);
    group.add(button640);
    JRadioButton button800 = new JRadioButton("800 x 600", true);
    button800.setActionCommand(A_800);
    button800.addActionListener(myActionListener);
    panel.add(button800);
    group.add(button800);
    JRadioButton button0 = new JRadioButton("Don't resize");
    button0.setActionCommand(A_0);
    button0.addActionListener(myActionListener);
    panel.add(button0);
    group.add(button0);
    return panel;
  }


  protected JPanel createExportLocationPanel() {

    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(new JLabel("Save in the following folder:"), BorderLayout.NORTH);

    albumLocationField = new JTextField();
    // Read-only so the directory can only come from the chooser, which keeps the text and
    // exportDirectory in step.
    albumLocationField.setEditable(false);
    panel.add(albumLocationField, BorderLayout.CENTER);
    JButton button = new JButton("Browse");
    button.setActionCommand(A_BROWSE);
    button.addActionListener(myActionListener);
    panel.add(button, BorderLayout.EAST);

    return panel;
  }


  protected JPanel createAlbumTemplateLocationPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(new JLabel("Use the following Album Template:"), BorderLayout.NORTH);

    albumTemplateLocationField = new JTextField();
    albumTemplateLocationField.setEditable(false);
    albumTemplateLocationField.setText(DEFAULT_TEMPLATE);
    // Added without a constraint, so BorderLayout places the field in the center.
    panel.add(albumTemplateLocationField);
    JButton button = new JButton("Browse");
    button.setActionCommand(A_TEMPLATE_BROWSE);
    button.addActionListener(myActionListener);
    panel.add(button, BorderLayout.EAST);

    return panel;
  }


  protected JPanel createOtherOptionsPanel() {
    JPanel panel = new JPanel();
    // Selected by default; its state is read only when Export is pressed, so toggling it has no
    // effect on the album until then.
    lowerCaseFileCheckBox = new JCheckBox("Lowercase Filenames");
    lowerCaseFileCheckBox.setSelected(true);
    panel.add(lowerCaseFileCheckBox);
    return panel;
  }


  /**
   * Given the current parameters for the Album a String is returned if there
   * are any errors.
   *
   * @return String The error or errors.
   */
  protected String getAlbumErrors() {

    String error = null;
    Collection errors = new ArrayList();

    if (album.getName() == null) {
      errors.add("Please specify an album name.");
    }

    if (exportDirectory == null) {
      errors.add("Please specify an export location.");
    }

    if (album.isEmpty()) {
      errors.add("Must have at least one image in the album.");
    }

    if (!errors.isEmpty()) {
      StringBuffer errorBuffer = new StringBuffer();
      Iterator i = errors.iterator();
      while (i.hasNext()) {
        // Adds the separator only before the second and later messages, so there is no leading or
        // trailing newline.
        if (errorBuffer.length() > 0) {
          errorBuffer.append("\n");
        }
        errorBuffer.append(i.next());
      }
      error = errorBuffer.toString();
    }

    return error;

  }


  protected void storeLastExportDirectoryPref(File dir) {
    // The node comes from the runtime class, so a subclass in another package reads and writes its
    // own node.
    Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    // A file system root has no parent, and then the stored directory is kept.
    if (dir != null) {
      prefs.put(PREF_EXPORT_DIRECTORY, dir.getAbsolutePath());
    }
  }


  protected File getLastExportDirectoryPref() {
    File lastExportDirectory = null;
    Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    String path = prefs.get(PREF_EXPORT_DIRECTORY, null);
    if (path != null) {
      lastExportDirectory = new File(path);
    }
    return lastExportDirectory;
  }


  protected void storeLastAlbumTemplateDirectoryPref(File dir) {
    Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    // Stores the directory containing the chosen template, so the template chooser reopens beside
    // that file.
    prefs.put(PREF_ALBUM_TEMPLATE_DIRECTORY, dir.getAbsolutePath());
  }


  protected File getLastAlbumTemplateDirectoryPref() {
    File lastAlbumTemplateDirectory = null;
    Preferences prefs = Preferences.userNodeForPackage(this.getClass());
    String path = prefs.get(PREF_ALBUM_TEMPLATE_DIRECTORY, null);
    if (path != null) {
      lastAlbumTemplateDirectory = new File(path);
    }
    return lastAlbumTemplateDirectory;
  }


  private class MyPropertyChangeListener implements PropertyChangeListener {

    public void propertyChange(PropertyChangeEvent evt) {
      // Keeps the field in step when the album name is changed by other code.
      if (Album.P_NAME.equals(evt.getPropertyName())) {
        albumNameField.setText(album.getName());
      }
    }
  }

  private class MyFocusListener implements FocusListener {

    public void focusGained(FocusEvent e) {
      // Don't care.
    }


    /**
     * Field text is written to the album only when the field loses focus, so typing alone does not
     * change the album.
     */
    public void focusLost(FocusEvent e) {
      if (e.getSource().equals(albumNameField)) {
        album.setName(albumNameField.getText());
      } else if (e.getSource().equals(albumAuthorField)) {
        album.setAuthor(albumAuthorField.getText());
      }
    }
  }


  private class MyActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {

      if (A_EXPORT.equals(e.getActionCommand())) {

        // Validation runs first; on any error a dialog lists them all and nothing is loaded or
        // fired.
        String albumErrors = getAlbumErrors();
        if (albumErrors != null) {
          JOptionPane.showMessageDialog(AlbumExportPanel.this, albumErrors, "Error", JOptionPane.ERROR_MESSAGE);
        } else {

          try {

            // First, load the AlbumTemplate from the location in the
            // albumTemplateLocationField
            AlbumTemplateFactory templateFactory = new AlbumTemplateFactory();
            // The template is loaded before the directory and lowercase option are applied, so a
            // failing load leaves albumExportData and the album unchanged.
            AlbumTemplate template = templateFactory.loadAlbumTemplate(albumTemplateLocationField.getText());

            albumExportData.setExportDirectory(exportDirectory);
            album.setLowercaseFiles(lowerCaseFileCheckBox.isSelected());

            // Fire the export event.
            ChaosEventBus.getInstance().fireEvent(new JAlbumExportEvent(album, template, albumExportData));

          } catch (MalformedURLException exception) {
            // A bad template location is logged and shown to the user, and no export event fires.
            if (log.isErrorEnabled()) {
              log.error("Failed to load the export template.", exception);
            }
            JOptionPane.showMessageDialog(AlbumExportPanel.this, "Failed to load the export template.", "Error", JOptionPane.ERROR_MESSAGE);
          }

        }

      } else if (A_BROWSE.equals(e.getActionCommand())) {
        int retVal = fileChooser.showDialog(AlbumExportPanel.this, "Select Directory");
        if (retVal == JFileChooser.APPROVE_OPTION) {
          // Only an approved choice replaces the directory; cancelling keeps the earlier one.
          exportDirectory = fileChooser.getSelectedFile();
          // The parent is saved rather than the chosen folder, so the next browse opens at the
          // level that contains it.
          storeLastExportDirectoryPref(exportDirectory.getParentFile());
          albumLocationField.setText(exportDirectory.getPath());
        }
      } else if (A_TEMPLATE_BROWSE.equals(e.getActionCommand())) {
        int retVal = albumTemplateFileChooser.showDialog(AlbumExportPanel.this, "Select Template");
        if (retVal == JFileChooser.APPROVE_OPTION) {
          File selectedFile = albumTemplateFileChooser.getSelectedFile();
          storeLastAlbumTemplateDirectoryPref(selectedFile.getParentFile());
          try {
            // File.toURL gives a file URL, so the field holds a location of the same kind
            // loadAlbumTemplate takes for the default.
            albumTemplateLocationField.setText(selectedFile.toURL().toString());
          } catch (MalformedURLException exception) {
            // On failure an error event is published and the field keeps its previous template
            // location.
            ChaosEventBus.getInstance().fireEvent(new ChaosErrorEvent(exception));
          }
        }
      } else if (A_800.equals(e.getActionCommand())) {
        album.setMaxPixels(800);
      } else if (A_640.equals(e.getActionCommand())) {
        album.setMaxPixels(640);
      } else if (A_0.equals(e.getActionCommand())) {
        // The "Don't resize" button stores 0 as the max pixels.
        album.setMaxPixels(0);
      }
    }
  }
}
