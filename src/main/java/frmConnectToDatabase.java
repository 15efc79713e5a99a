/*
 * Asks the user which configured database to connect to, and with what username and password, or
 * lets them choose to run with no database. The constructor builds the widgets through
 * initComponents and then fills the combo box from frmPreferences.getDBNames. If that list is
 * empty, it locks the connect controls and preselects the no-database option. OK copies the choice
 * into static setters on frmMain, or sets the name to "NONE", then closes the frame. Cancel closes
 * the frame without touching frmMain.
 */
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class frmConnectToDatabase extends JInternalFrame
{
  public frmConnectToDatabase()
  {
    ArrayList           jcNameList;

    // The icon path is built by plain concatenation, so getInstallPath must return a path ending
    // in a separator for the image to be found.
    this.setFrameIcon(new ImageIcon(frmPreferences.getInstallPath()+"iconSmall.gif"));

    // initComponents ends with pack(), which resizes the frame to its preferred size, so only the
    // 50,40 location from this call lasts.
    this.setBounds(50, 40, 400, 300);

    // Must run before the name check below, because cboDBName and the other fields stay null until
    // initComponents creates them.
    this.initComponents();

    // check how many names there are .. if less than one, we have a problem
    jcNameList = frmPreferences.getDBNames();
    
    // With no names there is nothing to connect to, so the connect controls are disabled and
    // rdoNoDatabase is selected. Both radios share buttonGroup1, so this deselects rdoUseDatabase,
    // which initComponents had selected, and OK will then store "NONE".
    if (jcNameList.size() == 0)
      {
        cboDBName.setEnabled(false);
        txtUserName.setEnabled(false);
        txtPassword.setEnabled(false);
        rdoUseDatabase.setEnabled(false);
        rdoNoDatabase.setSelected(true);
      }
    else
      {
        // Each entry is cast to String as it is added, so a list holding any other type throws
        // ClassCastException here. The first item added becomes the combo's initial selection.
        Iterator jcIterator = jcNameList.iterator();

        while(jcIterator.hasNext())
          {
            cboDBName.addItem( (String)jcIterator.next());
          }
      }
  }

  private void initComponents()
  {
    buttonGroup1 = new ButtonGroup();
    lblDBName = new JLabel();
    cmdOK = new JButton();
    cboDBName = new JComboBox();
    lblUserName = new JLabel();
    txtUserName = new JTextField();
    lblPassword = new JLabel();
    txtPassword = new JPasswordField();
    lblTop1 = new JLabel();
    lblTop2 = new JLabel();
    rdoUseDatabase = new JRadioButton();
    rdoNoDatabase = new JRadioButton();
    cmdCancel = new JButton();

    // The grid has three columns. Rows 1 and 2 hold the two notes spanning all columns. Rows 3 to
    // 5 pair a label in column 0 with its field spanning columns 1 and 2. Row 6 holds Cancel in
    // column 1 and OK in column 2.
    getContentPane().setLayout(new GridBagLayout());

    this.setIconifiable(true);
    this.setMaximizable(true);
    this.setResizable(true);
    this.setTitle("Connect to the Database");
    lblDBName.setText("connect to this database");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 3;
    getContentPane().add(lblDBName, gridBagConstraints1);

    cmdOK.setText("OK");
    cmdOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdOKActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 2;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.anchor = GridBagConstraints.SOUTHEAST;
    gridBagConstraints1.insets = new Insets(20, 0, 0, 0);
    getContentPane().add(cmdOK, gridBagConstraints1);

    cboDBName.setPreferredSize(new Dimension(100, 19));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 3, 0, 0);
    getContentPane().add(cboDBName, gridBagConstraints1);

    lblUserName.setText("username");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
    getContentPane().add(lblUserName, gridBagConstraints1);

    // The username field starts prefilled with "root", so OK sends that unless the user edits it.
    txtUserName.setText("root");
    txtUserName.setPreferredSize(new Dimension(100, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 4;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(5, 3, 0, 0);
    getContentPane().add(txtUserName, gridBagConstraints1);

    lblPassword.setText("password");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(5, 0, 0, 0);
    getContentPane().add(lblPassword, gridBagConstraints1);

    txtPassword.setPreferredSize(new Dimension(100, 20));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 5;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(5, 3, 0, 0);
    getContentPane().add(txtPassword, gridBagConstraints1);

    lblTop1.setText("To change the database names on this screen use the Preferences menu.");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 1;
    gridBagConstraints1.gridwidth = 3;
    getContentPane().add(lblTop1, gridBagConstraints1);

    lblTop2.setText("Enter the username and password for the database, not this program.");
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 2;
    gridBagConstraints1.gridwidth = 3;
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
    getContentPane().add(lblTop2, gridBagConstraints1);

    rdoUseDatabase.setSelected(true);
    rdoUseDatabase.setText("connect to a database");
    buttonGroup1.add(rdoUseDatabase);
    rdoUseDatabase.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        rdoUseDatabaseActionPerformed(evt);
      }
    });

    // Neither radio button is given gridx or gridy, so GridBagLayout positions them relative to
    // the previously added component rather than in a fixed cell.
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
    getContentPane().add(rdoUseDatabase, gridBagConstraints1);

    rdoNoDatabase.setText("no database");
    buttonGroup1.add(rdoNoDatabase);
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.insets = new Insets(0, 0, 10, 0);
    getContentPane().add(rdoNoDatabase, gridBagConstraints1);

    cmdCancel.setText("Cancel");
    cmdCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
        cmdCancelActionPerformed(evt);
      }
    });

    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 6;
    gridBagConstraints1.insets = new Insets(20, 0, 0, 0);
    getContentPane().add(cmdCancel, gridBagConstraints1);

    pack();
  }

  /**
   * Cancel leaves every frmMain value as it was. If a listener vetoes the close, the stack trace
   * is printed and the frame stays open.
   */
  private void cmdCancelActionPerformed(ActionEvent evt)
  {
    try
    {
      this.setClosed(true);
    }
    catch(PropertyVetoException e)
    {
      e.printStackTrace();
    }
  }

  private void rdoUseDatabaseActionPerformed(ActionEvent evt)
  {
  }

  private void cmdOKActionPerformed(ActionEvent evt)
  {
    // getSelectedItem would return null on an empty combo. That case cannot reach this branch,
    // because the constructor disables rdoUseDatabase whenever there are no names.
    if (rdoUseDatabase.isSelected())
    {
    // set the static variable
    frmMain.setDBName((String)cboDBName.getSelectedItem());
    frmMain.setDBUserID(txtUserName.getText());
    // getPassword returns a char array, which is turned into a String for the frmMain setter.
    frmMain.setDBPassword(new String(txtPassword.getPassword()));
    }
    else
    frmMain.setDBName("NONE");
    
    // then close this form
    try
    {
      // The values are stored before closing, so frmMain already holds them by the time the
      // frame's close listeners run. A vetoed close only prints the trace, and the values stay
      // set.
      this.setClosed(true);
    }
    catch(PropertyVetoException e)
    {
      e.printStackTrace();
    }
  }

  // Variables declaration - do not modify
  private ButtonGroup buttonGroup1;
  /**
   * The combo holds the names copied from frmPreferences.getDBNames in list order. Its selected
   * item is what OK passes to frmMain.setDBName.
   */
  private JComboBox cboDBName;
  private JButton cmdCancel;
  private JButton cmdOK;
  private JLabel lblDBName;
  private JLabel lblPassword;
  private JLabel lblTop1;
  private JLabel lblTop2;
  private JLabel lblUserName;
  private JRadioButton rdoNoDatabase;
  private JRadioButton rdoUseDatabase;
  /**
   * txtPassword is the only field read through getPassword. The other text value comes from
   * getText on txtUserName.
   */
  private JPasswordField txtPassword;
  private JTextField txtUserName;
  // End of variables declaration

}
