package net.torrinex.jalbum.swingui.album.iphoto;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.torrinex.event.ChaosErrorEvent;
import net.torrinex.event.ChaosEventBus;
import net.torrinex.jalbum.album.Album;
import net.torrinex.jalbum.importer.ImportException;
import net.torrinex.jalbum.iphoto.IPhotoAdapter;
import net.torrinex.jalbum.iphoto.IPhotoException;

/**
 * Panel for adding an iPhoto Album to the current album. This panel will present
 * the user with a list of iPhoto albums. The user may select one item in the
 * list and the images from that iPhoto album are added to the current album.
 */
public class IPhotoAlbumAddPanel extends JDialog {

  private static final String A_OK = "A_OK";
  private static final String A_CANCEL = "A_CANCEL";

  protected MyActionListener myActionListener = new MyActionListener();
  protected Album album;
  protected JList albumList;
  protected IPhotoAdapter iPhotoAdapter = new IPhotoAdapter();

  /**
   * Construct a new IPhotoAlbumAddPanel.
   *
   * @param frame The parent frame.
   * @param album The album to add iPhoto images to.
   * @throws IPhotoException if any problems occur.
   */
  public IPhotoAlbumAddPanel(Frame frame, Album album) throws IPhotoException {

    // The dialog is modal, so showing it blocks the caller until OK or Cancel calls hide().
    super(frame, "Add iPhoto Album", true);

    // Capture album.
    this.album = album;

    this.getContentPane().setLayout(new BorderLayout());

    // Album names are read once, when the dialog is built, and the list never refreshes. An
    // IPhotoException here means the dialog is never built.
    albumList = new JList(iPhotoAdapter.getIPhotoAlbumNames().toArray());
    albumList.setVisibleRowCount(5);

    JScrollPane sp = new JScrollPane(albumList);
    sp.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createEmptyBorder(10, 10, 10, 10),
        BorderFactory.createEtchedBorder()));

    this.getContentPane().add(sp);

    this.getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);

  }


  public JPanel createButtonPanel() {

    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.CENTER));
    JButton okButton = new JButton("OK");
    okButton.setActionCommand(A_OK);
    okButton.addActionListener(myActionListener);
    panel.add(okButton);

    JButton cancelButton = new JButton("Cancel");
    cancelButton.setActionCommand(A_CANCEL);
    cancelButton.addActionListener(myActionListener);
    panel.add(cancelButton);

    return panel;

  }


  /**
   * Both buttons share this one listener, which tells them apart by their action command.
   */
  private class MyActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {

      if (A_OK.equals(e.getActionCommand())) {
        // If no row is selected, this value is null.
        String selectedAlbum = (String) albumList.getSelectedValue();
        try {
          iPhotoAdapter.addToAlbum(album, selectedAlbum);
        } catch (ImportException e1) {
          // An import failure goes to the event bus as an error event and is not shown in this
          // dialog.
          ChaosEventBus.getInstance().fireConcurrentEvent(new ChaosErrorEvent(e1));
        }
        // The dialog closes whether or not the import succeeded.
        hide();

      } else if (A_CANCEL.equals(e.getActionCommand())) {
        hide();
      }

    }

  }
}
