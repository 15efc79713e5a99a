/*
 * Lets the user pick a subject, then one of that subject's sessions, from the database, and then a
 * clip file for that session. The constructor takes frmMain's connection, builds the widgets and
 * fills the subject list. Picking a subject refills the session list. Open needs both IDs, loads
 * the file through frmLoadData.LoadClip marked as a database load, and only then stores the two
 * IDs in static fields that outlast this frame and are read through getSubjectID and getSessionID.
 * Cancel just closes the frame.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Internal frame that loads a clip file for a subject's session: the subject and the session are
 * chosen from the database of frmMain's connection, then the clip file. Save Data preselects the
 * subject and session chosen here.
 */
public class frmLoadFromDB extends JInternalFrame {
    /**
     * Both stay "" until a clip loads here and are then set together, so they always name the
     * subject and session of the last clip loaded through this frame. A later plain file load
     * leaves them as they are, but it sets frmLoadData.loadedFromDB to false.
     */
    private static String strSubjectID = "";
    private static String strSessionID = "";
    /**
     * May be null; FillSubjects checks for that before any query.
     */
    private Connection conData;

    /**
     * FillSubjects runs after initComponents because it writes into lblTop and cboSubject, which
     * exist only from then on.
     */
    public frmLoadFromDB() {
        conData = frmMain.getDatabaseConnection();
        initComponents();
        FillSubjects();
    }

    public static String getSubjectID() {
        return strSubjectID;
    }

    public static String getSessionID() {
        return strSessionID;
    }

    /*********************************************************************
     * Name:			FillSubjects
     * Description:
     *		Lists the subjects, as "subID: PPG" or "subID: last, first m.",
     *		after a blank, so a subject has to be chosen.
     *********************************************************************/
    private void FillSubjects() {
        ResultSet rssSubjects;
        String strTemp = "";

        // Without a connection the lists stay empty, so GetID gives "" for both and Open is
        // refused with the selection message.
        if (conData == null) {
            lblTop.setText("There is no database connection: use Connect to database first.");
            return;
        }
        // The blank item comes first and becomes the selection, so no subject is preselected and
        // the user must pick one.
        cboSubject.addItem("");
        try {
            rssSubjects = conData.createStatement().executeQuery("SELECT subID, PPG, firstName, middleInitial, lastName FROM subject ORDER BY lastName, PPG");
            while (rssSubjects.next()) {
                strTemp = rssSubjects.getString("PPG");
                // A subject with an empty PPG is shown by name instead; for example, subID 7 with
                // PPG A3 appears as "7: A3".
                if (strTemp.equals("")) {
                    strTemp = rssSubjects.getString("lastName") + ", " + rssSubjects.getString("firstName") + " " + rssSubjects.getString("middleInitial") + ".";
                }
                // Each item starts with the ID and a colon, the form GetID reads back.
                cboSubject.addItem(rssSubjects.getInt("subID") + ": " + strTemp);
            }
        } catch (SQLException e) {
            // Items added before the failure stay in the list.
            JOptionPane.showMessageDialog(null, "The subjects could not be read:\n" + e.getMessage(), "Database Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /*********************************************************************
     * Name:			cboSubjectItemStateChanged
     * Description:
     *		Lists the chosen subject's sessions, in date order, as
     *		"sessionID: expDate, expType (experimenter)".
     *********************************************************************/
    private void cboSubjectItemStateChanged(ItemEvent evt) {
        ResultSet rssSessions;

        // A change of selection also fires DESELECTED for the old item; acting only on SELECTED
        // refills the sessions once per change.
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        // Clearing first means the previous subject's sessions never remain, even when the blank
        // is chosen or the query fails.
        cboSession.removeAllItems();
        if (GetID(cboSubject).equals("")) {
            return;
        }
        try {
            PreparedStatement pstSQL = conData.prepareStatement("SELECT sessionID, expDate, experimenter, expType FROM sessionData WHERE subID = ? ORDER BY expDate");
            // The subject ID comes from GetID as text and is bound as a parameter rather than
            // pasted into the SQL.
            pstSQL.setString(1, GetID(cboSubject));
            rssSessions = pstSQL.executeQuery();
            while (rssSessions.next()) {
                cboSession.addItem(rssSessions.getInt("sessionID") + ": " + rssSessions.getString("expDate") + ", " + rssSessions.getString("expType") + " (" + rssSessions.getString("experimenter") + ")");
            }
        } catch (SQLException e) {
            JOptionPane.showMessageDialog(null, "The sessions could not be read:\n" + e.getMessage(), "Database Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    //The ID is the text before the first colon of the selected item; "" when nothing is chosen
    private String GetID(JComboBox cboList) {
        // The combo boxes hold only Strings here; the selection is null when a list is empty.
        String strItem = (String) cboList.getSelectedItem();
        // Only the first colon counts, so colons later in the text do no harm: "5: expDate,
        // expType (experimenter)" gives "5", and the blank subject item gives "".
        return (strItem == null || !strItem.contains(":")) ? "" : strItem.substring(0, strItem.indexOf(":"));
    }

    /*********************************************************************
     * Name:			jcChooserActionPerformed
     * Description:
     *		Open loads the chosen clip for the chosen subject and session and
     *		closes the window; without a subject or a session, or with a file
     *		that can't be read, it stays open. Cancel closes it.
     *********************************************************************/
    private void jcChooserActionPerformed(ActionEvent evt) {
        // Any other command, such as Cancel, goes straight to closing.
        if (evt.getActionCommand().equals(JFileChooser.APPROVE_SELECTION)) {
            // Checked before loading so the current clip is not replaced when a subject or a
            // session is missing.
            if (GetID(cboSubject).equals("") || GetID(cboSession).equals("")) {
                JOptionPane.showMessageDialog(null, "You must select a subject and a session before loading the clip.", "Selection Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // LoadClip shows its own error dialog and returns false, so the frame stays open for
            // another file; true marks the clip as a database load.
            if (!frmLoadData.LoadClip(jcChooser.getSelectedFile(), true)) {
                return;
            }
            // Stored only after a load succeeds, so a failed file leaves the previous pair in
            // place.
            strSubjectID = GetID(cboSubject);
            strSessionID = GetID(cboSession);
        }
        try {
            // A listener can veto setClosed; the frame then stays open and only the stack trace is
            // printed.
            this.setClosed(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    private void initComponents() {
        lblTop = new JLabel();
        lblSubject = new JLabel();
        cboSubject = new JComboBox<>();
        lblSession = new JLabel();
        cboSession = new JComboBox<>();
        jcChooser = new JFileChooser(frmPreferences.getInstallPath());

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        setTitle("Load a clip for a session");
        lblTop.setText("Choose the subject and the session, then the session's clip file.");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 0, 10, 0);
        getContentPane().add(lblTop, gridBagConstraints);

        lblSubject.setText("Select subject:  ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(lblSubject, gridBagConstraints);

        // The lists are filled after pack, so a fixed preferred size keeps them from being laid
        // out at the width of an empty list.
        cboSubject.setPreferredSize(new Dimension(300, 20));
        // The listener is in place before FillSubjects runs, so adding the blank item can already
        // reach the handler, which returns on "".
        cboSubject.addItemListener((ItemEvent evt) -> {
            cboSubjectItemStateChanged(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(cboSubject, gridBagConstraints);

        lblSession.setText("Select session:  ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(lblSession, gridBagConstraints);

        cboSession.setPreferredSize(new Dimension(300, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        getContentPane().add(cboSession, gridBagConstraints);

        // The chooser reports both Open and Cancel as action events, told apart by their action
        // command.
        jcChooser.addActionListener((ActionEvent evt) -> {
            jcChooserActionPerformed(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        // The chooser spans both columns and alone takes the extra space when the frame grows.
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(10, 0, 0, 0);
        getContentPane().add(jcChooser, gridBagConstraints);

        pack();
    }

    /**
     * These are raw JComboBox types, which is why GetID casts the selected item to String.
     */
    private JComboBox cboSession;
    private JComboBox cboSubject;
    private JFileChooser jcChooser;
    private JLabel lblSession;
    private JLabel lblSubject;
    private JLabel lblTop;
}
