import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Internal frame that edits the database host and the list of database names. Both are kept in
 * preferences.properties in the install path, and the static methods read that file anew on
 * every call, so a change shows in the next form that asks.
 */
public class frmPreferences extends JInternalFrame {
    private static final String strFileName = "preferences.properties";

    public frmPreferences() {
        initComponents();
        txtHost.setText(getHost());
        txtDBNames.setText(String.join(", ", getDBNames()));
    }

    /*********************************************************************
     * Name:			getInstallPath
     * Type:			String
     * Arguments:		None
     * Return Value:	the folder the program was started from, ending with
     *					a separator
     *********************************************************************/
    public static String getInstallPath() {
        return System.getProperty("user.dir") + File.separator;
    }

    /*********************************************************************
     * Name:			ReadPreferences
     * Type:			Properties
     * Arguments:		None
     * Return Value:	the settings file's entries; none when it is missing
     *********************************************************************/
    private static Properties ReadPreferences() {
        Properties jcPrefs = new Properties();
        try (FileInputStream jcIn = new FileInputStream(getInstallPath() + strFileName)) {
            jcPrefs.load(jcIn);
        } catch (IOException e) {
            //No settings file yet: the defaults apply
        }
        return jcPrefs;
    }

    public static String getHost() {
        return ReadPreferences().getProperty("host", "localhost").trim();
    }

    /*********************************************************************
     * Name:			getDBNames
     * Type:			ArrayList
     * Arguments:		None
     * Return Value:	the database names of the settings file, in its order
     *********************************************************************/
    public static ArrayList<String> getDBNames() {
        ArrayList<String> jcNames = new ArrayList<>();
        for (String strName : ReadPreferences().getProperty("databases", "").split(",")) {
            if (!strName.trim().equals("")) {
                jcNames.add(strName.trim());
            }
        }
        return jcNames;
    }

    private void initComponents() {
        lblHost = new JLabel();
        txtHost = new JTextField();
        lblDBNames = new JLabel();
        txtDBNames = new JTextField();
        cmdSave = new JButton();
        cmdCancel = new JButton();

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        setTitle("Preferences");
        lblHost.setText("database host:");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(lblHost, gridBagConstraints);

        txtHost.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        getContentPane().add(txtHost, gridBagConstraints);

        lblDBNames.setText("database names, separated by commas:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(lblDBNames, gridBagConstraints);

        txtDBNames.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getContentPane().add(txtDBNames, gridBagConstraints);

        cmdCancel.setText("Cancel");
        cmdCancel.addActionListener((ActionEvent evt) -> {
            CloseForm();
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 5, 5);
        getContentPane().add(cmdCancel, gridBagConstraints);

        cmdSave.setText("Save");
        cmdSave.addActionListener((ActionEvent evt) -> {
            cmdSaveActionPerformed(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(10, 0, 5, 5);
        getContentPane().add(cmdSave, gridBagConstraints);

        pack();
    }

    /*********************************************************************
     * Name:			cmdSaveActionPerformed
     * Type:			Action performed
     * Arguments:		evt 			:	ActionEvent
     * Return Value:	None
     *
     * Description:
     *		Writes the host and the names into the settings file and closes
     *		the window; a file that can't be written is shown to the user.
     *********************************************************************/
    private void cmdSaveActionPerformed(ActionEvent evt) {
        Properties jcPrefs = new Properties();

        jcPrefs.setProperty("host", txtHost.getText().trim());
        jcPrefs.setProperty("databases", txtDBNames.getText().trim());
        try (FileOutputStream jcOut = new FileOutputStream(getInstallPath() + strFileName)) {
            jcPrefs.store(jcOut, "Database host and names");
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "The preferences could not be saved:\n" + e.getMessage(), "File Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        CloseForm();
    }

    private void CloseForm() {
        try {
            this.setClosed(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    private JButton cmdCancel;
    private JButton cmdSave;
    private JLabel lblDBNames;
    private JLabel lblHost;
    private JTextField txtDBNames;
    private JTextField txtHost;
}
