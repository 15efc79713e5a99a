import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class frmSaveData extends JInternalFrame {
    /**
     * This field is static, so all instances share one connection. It is reassigned from frmMain
     * each time the form is built.
     */
    public static Connection conData;
    public static Statement stmSQL;
    RespMeasures rmData;
    public static boolean bolSaveInDB = true;
    HeartMeasures rmHeartData;
    private boolean bolConnectedToDB = false;
    private String strSubjectID = "";
    private String strSessionID = "";
    private String strClipName = "";
	
    public frmSaveData() {
        try {
            // If the driver class cannot be loaded, the exception is printed, conData is not
            // refreshed from the main window, and the form still opens.
            Class.forName("org.gjt.mm.mysql.Driver");
            //Use the database connection of the main window
            conData = frmMain.getDatabaseConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The components must exist before GetData writes to them.
        initComponents();
        GetData();
    }

    private void GetData()  {
        String strSubjectID = "";
        String strSessionID = "";
        String strTemp = "";
        String strName = "";
        
        
		//Get respiration object
        rmData = frmRespiration.getRespDataObject();
        
		//If it exists - enable selections, select checkbox
        if (rmData != null) {
            strClipName = rmData.getClipID();
            txtClipID.setText(strClipName);
            chkRespiration.setSelected(true);
            chkRespiration.setEnabled(true);
        }
		
		//Get HRV/RSA object
		rmHeartData = frmRSA.getHeartDataObject();
		
		//If it exists - enable selections, select checkbox
        if (rmHeartData != null) {
            strClipName = rmHeartData.getClipID();
            txtClipID.setText(strClipName);
            chkHRV.setSelected(true);
            chkHRV.setEnabled(true);
        }
		
		//Without a clip ID, show that there is no data
        if (strClipName.equals("")) {
            txtClipID.setText("no data");
        }
        
		//Get database info if applicable - if the data was loaded from the database
        if (frmLoadData.loadedFromDB()) {
            // The combo boxes must be filled before anything can be selected in them. Selecting
            // the subject below fires cboSubjectItemStateChanged, which sets the strSubjectID
            // field and fills cboSession through GetSessions. Only after that can the session
            // selection below find its item.
            FillCombos();
            chkDatabase.setSelected(true);
            // This local shadows the field of the same name. The field gets its value only through
            // the combo box listeners that the selections below trigger.
            strSubjectID = frmLoadFromDB.getSubjectID();
            ResultSet rssSubjects;
			
            try {
						//Get subject name using subjectID from resultset
                rssSubjects = prepare("SELECT PPG, firstName, middleInitial, lastName FROM subject WHERE subID = ?", strSubjectID).executeQuery();
                rssSubjects.next();
                strTemp = rssSubjects.getString("PPG");
                if (!strTemp.equals("")) {
                    strName = strSubjectID + ": " + strTemp;
                }
                else {
                    strName = strSubjectID + ": " + rssSubjects.getString("lastName") + ", " + rssSubjects.getString("firstName") + " " + rssSubjects.getString("middleInitial") + ".";
                }
                // On a non-editable JComboBox, setSelectedItem changes the selection only when an
                // equal item is in the list. This label must therefore be built exactly as
                // FillCombos builds it, either "subID: PPG" or "subID: last, first m.".
                cboSubject.setSelectedItem(strName);
						//Get session information
                strSessionID = frmLoadFromDB.getSessionID();
                rssSubjects = prepare("SELECT expDate, experimenter, expType FROM sessionData WHERE subID = ? AND sessionID = ?", strSubjectID, strSessionID).executeQuery();
                rssSubjects.next();
                strTemp = strSessionID + ": " + rssSubjects.getString("expDate") + ", " + rssSubjects.getString("expType") + " (" + rssSubjects.getString("experimenter") + ")";
                // The same rule applies here. This text must match the format GetSessions uses,
                // "sessionID: expDate, expType (experimenter)". Selecting it fires
                // cboSessionItemStateChanged, which sets the strSessionID field.
                cboSession.setSelectedItem(strTemp);
                
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each argument is bound in order to placeholders 1..n as text via String.valueOf. Numbers and
     * booleans are sent in their Java string form (3.5 as "3.5"), and a null argument becomes the
     * text "null". The caller must pass exactly as many arguments as the statement has
     * placeholders.
     */
    private PreparedStatement prepare(String strSQL, Object... params) throws SQLException {
        PreparedStatement pstSQL = conData.prepareStatement(strSQL);
        for (int i = 0; i < params.length; i++) {
            pstSQL.setString(i + 1, String.valueOf(params[i]));
        }
        return pstSQL;
    }

    /** This method is called from within the constructor to
	 * initialize the form.
     */
    private void initComponents() {
        lblLong = new JLabel();
        lblSubject = new JLabel();
        cboSubject = new JComboBox<>();
        chkDatabase = new JCheckBox();
        chkXML = new JCheckBox();
        cboSession = new JComboBox<>();
        lblSession = new JLabel();
        cmdSave = new JButton();
        lblClipInfo = new JLabel();
        lblClipID = new JLabel();
        txtClipID = new JTextField();
        lblDataComment = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtDataComment = new JTextArea();
        chkRespiration = new JCheckBox();
        chkHRV = new JCheckBox();
        lblWhatToSave = new JLabel();
        txtPath = new JTextField();
        cmdSelectFile = new JButton();
        lblSavePath = new JLabel();
        cmdCancel = new JButton();

        // Grid rows from top to bottom: 0 instruction label, 1 data type checkboxes, 2 to 5 clip
        // ID and comment, 6 save location label, 7 database option and subject, 8 session, 9 XML
        // option, 10 file path, 11 Cancel and Save.
        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        setTitle("Select save location");
        lblLong.setText("Indicate where the analysis results should be saved");
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(lblLong, gridBagConstraints);

        lblSubject.setText("Select subject:  ");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(lblSubject, gridBagConstraints);

        cboSubject.setMinimumSize(new Dimension(200, 20));
        cboSubject.setPreferredSize(new Dimension(200, 20));
        cboSubject.addItemListener((ItemEvent evt) -> {
            cboSubjectItemStateChanged(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(cboSubject, gridBagConstraints);

        chkDatabase.setText("database");
        chkDatabase.addActionListener((ActionEvent evt) -> {
            chkDatabaseActionPerformed(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        getContentPane().add(chkDatabase, gridBagConstraints);

        chkXML.setText("XML document");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(chkXML, gridBagConstraints);

        cboSession.setMaximumSize(new Dimension(400, 20));
        cboSession.setMinimumSize(new Dimension(200, 20));
        cboSession.setPreferredSize(new Dimension(300, 20));
        cboSession.addItemListener((ItemEvent evt) -> {
            cboSessionItemStateChanged(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(cboSession, gridBagConstraints);

        lblSession.setText("Select session:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 10, 5);
        getContentPane().add(lblSession, gridBagConstraints);

        cmdSave.setMnemonic('S');
        cmdSave.setText("Save");
        cmdSave.setMaximumSize(new Dimension(81, 20));
        cmdSave.setMinimumSize(new Dimension(81, 20));
        cmdSave.setPreferredSize(new Dimension(81, 20));
        cmdSave.addActionListener((ActionEvent evt) -> {
            cmdSaveActionPerformed(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        getContentPane().add(cmdSave, gridBagConstraints);

        lblClipInfo.setText("Clip information for current data");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(lblClipInfo, gridBagConstraints);

        lblClipID.setText("Clip ID:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getContentPane().add(lblClipID, gridBagConstraints);

        txtClipID.setMinimumSize(new Dimension(100, 20));
        txtClipID.setPreferredSize(new Dimension(350, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 0);
        getContentPane().add(txtClipID, gridBagConstraints);

        lblDataComment.setText("Comment:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        getContentPane().add(lblDataComment, gridBagConstraints);

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setMaximumSize(new Dimension(350, 50));
        jScrollPane1.setMinimumSize(new Dimension(350, 50));
        jScrollPane1.setPreferredSize(new Dimension(350, 50));
        txtDataComment.setLineWrap(true);
        txtDataComment.setMaximumSize(new Dimension(350, 350));
        txtDataComment.setMinimumSize(new Dimension(350, 50));
        // The area's 350x350 preferred size inside a 350x50 viewport leaves about 300 pixels to
        // scroll. Line wrap keeps the text within the 350-pixel width.
        txtDataComment.setPreferredSize(new Dimension(350, 350));
        jScrollPane1.setViewportView(txtDataComment);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(jScrollPane1, gridBagConstraints);

        chkRespiration.setText("respiration");
        chkRespiration.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(chkRespiration, gridBagConstraints);

        chkHRV.setText("HRV and RSA");
        chkHRV.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(chkHRV, gridBagConstraints);

        lblWhatToSave.setText("Check to save data type");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(lblWhatToSave, gridBagConstraints);

        txtPath.setMaximumSize(new Dimension(250, 20));
        txtPath.setMinimumSize(new Dimension(200, 20));
        txtPath.setPreferredSize(new Dimension(250, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(txtPath, gridBagConstraints);

        cmdSelectFile.setMnemonic('f');
        cmdSelectFile.setText("Select file");
        cmdSelectFile.setMaximumSize(new Dimension(136, 20));
        cmdSelectFile.setMinimumSize(new Dimension(110, 20));
        cmdSelectFile.setPreferredSize(new Dimension(110, 20));
        cmdSelectFile.addActionListener((ActionEvent evt) -> {
            cmdSelectFileActionPerformed(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(cmdSelectFile, gridBagConstraints);

        lblSavePath.setText("Document location:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.insets = new Insets(0, 0, 10, 0);
        getContentPane().add(lblSavePath, gridBagConstraints);

        cmdCancel.setMnemonic('C');
        cmdCancel.setText("Cancel");
        cmdCancel.setMaximumSize(new Dimension(81, 20));
        cmdCancel.setMinimumSize(new Dimension(81, 20));
        cmdCancel.setPreferredSize(new Dimension(81, 20));
        cmdCancel.addActionListener((ActionEvent evt) -> {
            cmdCancelActionPerformed(evt);
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(cmdCancel, gridBagConstraints);

        pack();
    }

    /*********************************************************************
     * Name:			cmdCancelActionPerformed
     * Type:			Action performed
     * Arguments:		evt 			:	ActionEvent
     * Return Value:	None
     *
     * Description:
     *		User decided not to save the file, just close the window.
     *
     * Calls:
     *   setClosed
     *********************************************************************/
    private void cmdCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdCancelActionPerformed
        try {
            // A VetoableChangeListener can refuse the close. The veto is only printed, and the
            // frame stays open.
            this.setClosed(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_cmdCancelActionPerformed

    /*********************************************************************
     * Name:			cmdSelectFileActionPerformed
     * Type:			Action performed
     * Arguments:		evt 			:	ActionEvent
     * Return Value:	None
     *
     * Description:
     *		User clicked button to get directory and file name for saving
	 *		an xml document.
     *
     *********************************************************************/
    private void cmdSelectFileActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdSelectFileActionPerformed
        int intResult = 0;
        File fileChosen;	//File selected by user.
	
        //Let the user choose the file to save to
        JFileChooser frmFileSave = new JFileChooser(frmPreferences.getInstallPath());
        intResult = frmFileSave.showSaveDialog(null);
        // Closing the dialog without choosing a file also returns CANCEL_OPTION.
        if (intResult == JFileChooser.CANCEL_OPTION) {
            //Do nothing
            return;
        }
        
        //Get the new file chosen.
        fileChosen = frmFileSave.getSelectedFile();
        
        //If wish to use existing file name, make sure user knows that it will replaced.
        if (fileChosen.exists()) {
            // This is only a warning; nothing is written until Save.
            JOptionPane.showMessageDialog(null, "The file already exists.  If you do not change the file name before saving\n the existing file will be overwritten.", "File Warning", JOptionPane.WARNING_MESSAGE);
        }
		
		//Put path in text field so that user can change it if desired
        txtPath.setText(fileChosen.getPath());
    }//GEN-LAST:event_cmdSelectFileActionPerformed

    /*********************************************************************
     * Name:			ReadyToSave
     * Type:			Boolean
     * Arguments:		string 	strTable:	Name of table to test
     * Return Value:	boolean
     *
     * Description:
     *		This determines whether or not the record about to be added
     *		already exists in the database.  If so, user is prompted to
     * 		confirm deletion.
     *
     * Called By:
     *		cmdSaveActionPerformed in frmSaveData
     * Calls:
     *		prepareStatement from Connection
     *      executeQuery
     *      showConfirmDialog
     *      executeUpdate
     *********************************************************************/    
    private boolean ReadyToSave(String strTable) {
        int intAnswer = 0;
        boolean bolReady = true;
        String strTemp = "";
        ResultSet rssSubjects;
        
        // All three key parts must be set before the database is touched. Each missing part stops
        // the save with a message and a false result.
        if (strSubjectID.equals("")) {
            JOptionPane.showMessageDialog(null, "You must select a subject before saving the data.", "Selection Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (strSessionID.equals("")) {
            JOptionPane.showMessageDialog(null, "You must select a session before saving the data.", "Selection Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        if (strClipName.equals("")) {
            JOptionPane.showMessageDialog(null, "You must indicate the clip name before saving the data.", "Selection Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // The table name is concatenated because placeholders can only bind values; callers pass
        // only "respMeasures" or "heartMeasures". A row is identified by subject, session and clip
        // together.
        strTemp = "SELECT * FROM " + strTable + " WHERE subID = ? AND sessionID = ? AND clipID = ?";
        try {
            rssSubjects = prepare(strTemp, strSubjectID, strSessionID, strClipName).executeQuery();
            
            //There is no data in the recordset, it is ready to be saved
            if (!rssSubjects.next()) {
                bolReady = true;
            }
            else {
                //Data already exists, do you want to replace it?
                intAnswer = JOptionPane.showConfirmDialog(null, "There is already data in the database for this subject \nand session.  Are you sure that\tyou want to replace it?", "Delete Confirm", JOptionPane.YES_NO_OPTION);
                if (intAnswer == JOptionPane.YES_OPTION) {
                    // The existing row for the same key is removed first. The following INSERT
                    // then replaces it instead of adding a second row for the same subject,
                    // session and clip.
                    prepare("DELETE FROM " + strTable + " WHERE subID = ? AND sessionID = ? AND clipID = ?", strSubjectID, strSessionID, strClipName).executeUpdate();
                    bolReady = true;
                }
                else {
                    bolReady = false;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // If the query or the delete throws, the exception is printed and bolReady keeps its
        // initial true, so the caller goes on to insert.
        return bolReady;
    }
    
   /*********************************************************************
     * Name:			cboSessionItemStateChanged
     * Type:			Void
     * Arguments:		evt : ItemEvent
     * Return Value:	None
     *
     * Description:
     *		User selected a session.
     *********************************************************************/
    private void cboSessionItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboSessionItemStateChanged
        String strTemp = "";
        
        //If a session has been selected, remember its ID
        if (cboSession.getSelectedItem() != "" && evt.getStateChange() == ItemEvent.SELECTED) {
            strTemp = (String) cboSession.getSelectedItem();
            if (strTemp.equals("")) {
                JOptionPane.showMessageDialog(null, "You must select a session before saving the data to the database.", "Selection Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The ID is the text before the first colon of the item, so "7: <date>, <type>
            // (<experimenter>)" gives "7". Items always contain the colon because GetSessions
            // builds them that way.
            strSessionID = strTemp.substring(0, strTemp.indexOf(":"));
        }
    }

    /*********************************************************************
     * Name:			cmdSaveActionPerformed
     * Type:			Void
     * Arguments:		evt :	ActionEvent
     * Return Value:	None
     *
     * Description:
     *		Analysis results are compiled into a single string and then
     *		this string is either inserted into the database or written to
     *		an xml file.
     * Calls:
     *		ReadyToSave
     *		executeUpdate from Statement
     *      createStatement
     *      getTotalBreathMean from respDataObject
     *      getTotalBreathStdDev from respDataObject
     *      getInspTimeMean from respDataObject
     *      getInspTimeStdDev from respDataObject
     *      getExpTimeMean from respDataObject
     *      getExpTimeStdDev from respDataObject
     *      getPostInspPauseMean from respDataObject
     *      getPostInspPauseStdDev from respDataObject
     *      getPostExpPauseMean from respDataObject
     *      getPostExpPauseStdDev from respDataObject
     *      getInspDutyTimeMean from respDataObject
     *      getInspDutyTimeStdDev from	respDataObject
     *      getRespRateMean from respDataObject
     *      getRespRateStdDev from respDataObject
     *      getComment from respDataObject
	 *		getNumBreaths from respDataObject 
     *      getShortestBreath from respDataObject
     *      getLongestBreath from respDataObject
     *
	 *		getHeartRateMean 
	 *		getHeartRateStdDev 
	 *		getRSAMean 
	 *		getRSAStdDev 
	 *		getRRMean 
	 *		getRRStdDev 
	 *		getComment 
	 *		getNumRPeaks 
	 *		getShortestBeat 
	 *		getLongestBeat 
	 *		getRSAMin 
	 *		getRSAMax 
     *		getRSACount 
	 *********************************************************************/ 
    private void cmdSaveActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cmdSaveActionPerformed
        String strComment = "";
        String strReturn = "";
        int intTemp = 0;
        ArrayList jcTempList = new ArrayList();
        String strTemp = "";
        String strPeakList = "";
        String strTroughList = "";
        String strPeakPauseList = "";
        String strTroughPauseList = "";
       	String strIsValid = "";
        
		//Read all text fields that users can modify
        strComment = txtDataComment.getText();
        // Reading the field back means any edit the user made to the clip ID becomes the key for
        // the duplicate check, the delete and both inserts.
        strClipName = txtClipID.getText();
        
		//Store in respMeasures table if respiration measures exist, and user checked box
        if (chkRespiration.isSelected() && chkDatabase.isSelected()) {
            // Respiration is handled first. If the user declines to replace existing respiration
            // data, the method returns before heart data or the XML file are touched, and the
            // window stays open. If the heart check declines later, the respiration row has
            // already been written.
            if (!ReadyToSave("respMeasures")) {
                return;
            }
            
			//Create string with all of the peak locations delimited by |
            jcTempList = rmData.getPeakList();
            Iterator jcIterator = jcTempList.iterator();
            while (jcIterator.hasNext()) {
                intTemp = ((Integer) jcIterator.next()).intValue();
                strTemp = Integer.toString(intTemp);
                // Every value is followed by a bar, so [12, 40, 75] becomes "12|40|75|" and an
                // empty list gives "". List elements must be Integer, or the cast throws
                // ClassCastException.
                strPeakList = strPeakList + strTemp + "|";
            }
			
			//Create string with all of the trough locations delimited by |
            jcTempList = rmData.getTroughList();
            jcIterator = jcTempList.iterator();
            while (jcIterator.hasNext()) {
                intTemp = ((Integer) jcIterator.next()).intValue();
                strTemp = Integer.toString(intTemp);
                strTroughList = strTroughList + strTemp + "|";
            }
			
			//Create string with all of the peak pause locations delimited by |
            jcTempList = rmData.getPeakPauseList();
            jcIterator = jcTempList.iterator();
            while (jcIterator.hasNext()) {
                intTemp = ((Integer) jcIterator.next()).intValue();
                strTemp = Integer.toString(intTemp);
                strPeakPauseList = strPeakPauseList + strTemp + "|";
            }
			
			//Create string with all of the trough pause locations delimited by |
            jcTempList = rmData.getTroughPauseList();
            jcIterator = jcTempList.iterator();
            while (jcIterator.hasNext()) {
                intTemp = ((Integer) jcIterator.next()).intValue();
                strTemp = Integer.toString(intTemp);
                strTroughPauseList = strTroughPauseList + strTemp + "|";
            }
			
			//Convert boolean to number so that it can be saved in database
            if (rmData.getIsValid()){
                // The database gets "1" or "0". The XML output writes the same flag as true or
                // false.
                strIsValid = "1";
            }
            else {strIsValid = "0";}
            
            System.out.println("strIsValid: " + strIsValid);
			
			//Store data to database
            try {
                // The INSERT has no column list, so the 27 values must follow the column order of
                // respMeasures. That order is: the three key fields, the data comment, 14 mean and
                // std-dev values, the respiration comment and the validity flag. Then come the
                // peak-pause, trough-pause, peak and trough lists, and finally breath count,
                // shortest breath and longest breath.
                prepare("INSERT INTO respMeasures VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        strSubjectID, strSessionID, strClipName, strComment, rmData.getTotalBreathMean(), rmData.getTotalBreathStdDev(), rmData.getInspTimeMean(), rmData.getInspTimeStdDev(), rmData.getExpTimeMean(), rmData.getExpTimeStdDev(), rmData.getPostInspPauseMean(), rmData.getPostInspPauseStdDev(), rmData.getPostExpPauseMean(), rmData.getPostExpPauseStdDev(), rmData.getInspDutyTimeMean(), rmData.getInspDutyTimeStdDev(), rmData.getRespRateMean(), rmData.getRespRateStdDev(), rmData.getComment(), strIsValid, strPeakPauseList, strTroughPauseList, strPeakList, strTroughList, rmData.getNumBreaths(), rmData.getShortestBreath(), rmData.getLongestBreath()).executeUpdate();
            } catch (SQLException e) {
                JOptionPane.showMessageDialog(null, "The respiration measures were not saved:\n" + e.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
       }
        
		//Store in heartMeasures table if HRV and RSA measures exist, and user checked box
        if (chkHRV.isSelected() && chkDatabase.isSelected()) {
            if (!ReadyToSave("heartMeasures")) {
                return;
            }
            
			//Get the array list of heart peaks and turn into delimited string
            jcTempList = rmHeartData.getPeakList();
            Iterator jcIterator = jcTempList.iterator();
            // Cleared because the respiration block may already have filled this string; it is
            // reused here for the heart R peaks.
            strPeakList = "";
            while (jcIterator.hasNext()) {
                intTemp = ((Integer) jcIterator.next()).intValue();
                strTemp = Integer.toString(intTemp);
                strPeakList = strPeakList + strTemp + "|";
            }
			
			//Get the array list of heart points in RSA calculations and turn into delimited string
            jcTempList = rmHeartData.getRSAList();
            jcIterator = jcTempList.iterator();
            // strTroughList is reused to carry the RSA point list. It is cleared first for the
            // same reason.
            strTroughList = "";
            while (jcIterator.hasNext()) {
                intTemp = ((Integer) jcIterator.next()).intValue();
                strTemp = Integer.toString(intTemp);
                strTroughList = strTroughList + strTemp + "|";
            }
            
			//Convert boolean to number so that it can be saved in database
            if (rmHeartData.getIsValid()){
                strIsValid = "1";
            }
            else {strIsValid = "0";}
            
            System.out.println("strIsValid: " + strIsValid);
			
			//Store measures into the database
            try {
                // As with respiration, the 20 values follow the column order of heartMeasures. The
                // peak list sits after the validity flag, and the RSA list, carried in
                // strTroughList, is the last column.
                prepare("INSERT INTO heartMeasures VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                        strSubjectID, strSessionID, strClipName, strComment, rmHeartData.getHeartRateMean(), rmHeartData.getHeartRateStdDev(), rmHeartData.getRSAMean(), rmHeartData.getRSAStdDev(), rmHeartData.getRRMean(), rmHeartData.getRRStdDev(), rmHeartData.getComment(), strIsValid, strPeakList, rmHeartData.getNumRPeaks(), rmHeartData.getShortestBeat(), rmHeartData.getLongestBeat(), rmHeartData.getRSAMin(), rmHeartData.getRSAMax(), rmHeartData.getRSACount(), strTroughList).executeUpdate();
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(null, "The HRV and RSA measures were not saved:\n" + e.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
        }
            
        //Save data as XML document - using the path provided earlier.
        if (chkXML.isSelected()) {
			//Ensure that a file name is provided
            if (txtPath.getText().equals("")) {
                JOptionPane.showMessageDialog(null, "You must indicate where to save the new xml file.", "Selection Error", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            strReturn = System.getProperty("line.separator");
            try {
                FileWriter jcOut;
                // FileWriter truncates an existing file. The overwrite happens here, which is why
                // cmdSelectFileActionPerformed only warns.
                jcOut = new FileWriter(txtPath.getText());
                
                // The file holds a single record element. Subject and session IDs are written as
                // they stand, and are empty if none was selected, since XML saving does not
                // require the database option. The clip ID and the comments go through
                // GeneralCode.AddEscapeChars.
                jcOut.write("<record subID=\"" + strSubjectID + "\" sessionID=\"" + strSessionID + "\" clipID=\"" + GeneralCode.AddEscapeChars(strClipName) + "\">" + strReturn);
                jcOut.write("<dataComment>" + GeneralCode.AddEscapeChars(strComment) + "</dataComment>" + strReturn);
                
				//If respiration measure exist, and user select them, save values into XML doc
                if (chkRespiration.isSelected()) {
                    jcOut.write("<respMeasures>" + strReturn);
                    jcOut.write("<totalBreathMean>" + rmData.getTotalBreathMean() + "</totalBreathMean>" + strReturn);
                    jcOut.write("<totalBreathStdDev>" + rmData.getTotalBreathStdDev() + "</totalBreathStdDev>" + strReturn);
                    jcOut.write("<inspTimeMean>" + rmData.getInspTimeMean() + "</inspTimeMean>" + strReturn);
                    jcOut.write("<inspTimeStdDev>" + rmData.getInspTimeStdDev() + "</inspTimeStdDev>" + strReturn);
                    jcOut.write("<expTimeMean>" + rmData.getExpTimeMean() + "</expTimeMean>" + strReturn);
                    jcOut.write("<expTimeStdDev>" + rmData.getExpTimeStdDev() + "</expTimeStdDev>" + strReturn);
                    jcOut.write("<postInspPauseMean>" + rmData.getPostInspPauseMean() + "</postInspPauseMean>" + strReturn);
                    jcOut.write("<postInspPauseStdDev>" + rmData.getPostInspPauseStdDev() + "</postInspPauseStdDev>" + strReturn);
                    jcOut.write("<postExpPauseMean>" + rmData.getPostExpPauseMean() + "</postExpPauseMean>" + strReturn);
                    jcOut.write("<postExpPauseStdDev>" + rmData.getPostExpPauseStdDev() + "</postExpPauseStdDev>" + strReturn);
                    jcOut.write("<inspDutyTimeMean>" + rmData.getInspDutyTimeMean() + "</inspDutyTimeMean>" + strReturn);
                    jcOut.write("<inspDutyTimeStdDev>" + rmData.getInspDutyTimeStdDev() + "</inspDutyTimeStdDev>" + strReturn);
                    jcOut.write("<respRateMean>" + rmData.getRespRateMean() + "</respRateMean>" + strReturn);
                    jcOut.write("<respRateStdDev>" + rmData.getRespRateStdDev() + "</respRateStdDev>" + strReturn);
                    jcOut.write("<respComment>" + GeneralCode.AddEscapeChars(rmData.getComment()) + "</respComment>" + strReturn);
                    jcOut.write("<respIsValid>" + rmData.getIsValid() + "</respIsValid>" + strReturn);
                    jcOut.write("<numBreaths>" + rmData.getNumBreaths() + "</numBreaths>" + strReturn);
                    jcOut.write("<shortestBreath>" + rmData.getShortestBreath() + "</shortestBreath>" + strReturn);
                    jcOut.write("<longestBreath>" + rmData.getLongestBreath() + "</longestBreath>" + strReturn);
                    jcTempList = rmData.getPeakList();
                    Iterator jcIterator = jcTempList.iterator();
                    while (jcIterator.hasNext()) {
                        intTemp = ((Integer) jcIterator.next()).intValue();
                        strTemp = Integer.toString(intTemp);
                        jcOut.write("<peak>" + strTemp + "</peak>" + strReturn);
                    }
					
					//Write each trough location as its own element
                    jcTempList = rmData.getTroughList();
                    jcIterator = jcTempList.iterator();
                    while (jcIterator.hasNext()) {
                        intTemp = ((Integer) jcIterator.next()).intValue();
                        strTemp = Integer.toString(intTemp);
                        jcOut.write("<trough>" + strTemp + "</trough>" + strReturn);
                    }
					
					//Write each peak pause location as its own element
                    jcTempList = rmData.getPeakPauseList();
                    jcIterator = jcTempList.iterator();
                    while (jcIterator.hasNext()) {
                        intTemp = ((Integer) jcIterator.next()).intValue();
                        strTemp = Integer.toString(intTemp);
                        jcOut.write("<peakPause>" + strTemp + "</peakPause>" + strReturn);
                    }
					
					//Write each trough pause location as its own element
                    jcTempList = rmData.getTroughPauseList();
                    jcIterator = jcTempList.iterator();
                    while (jcIterator.hasNext()) {
                        intTemp = ((Integer) jcIterator.next()).intValue();
                        strTemp = Integer.toString(intTemp);
                        jcOut.write("<troughPause>" + strTemp + "</troughPause>" + strReturn);
                    }
				
                    jcOut.write("</respMeasures>" + strReturn);
                }
                // A blank line always separates the two sections, even when one of them is absent.
                jcOut.write(strReturn);
                
				//If HRV and RSA measures existed and user requested these measures, save them as well.
                if (chkHRV.isSelected()) {
                    jcOut.write("<heartMeasures>" + strReturn);
                    jcOut.write("<NumRPeaks>" + rmHeartData.getNumRPeaks() + "</NumRPeaks>" + strReturn);
                    jcOut.write("<ShortestBeat>" + rmHeartData.getShortestBeat() + "</ShortestBeat>" + strReturn);
                    jcOut.write("<LongestBeat>" + rmHeartData.getLongestBeat() + "</LongestBeat>" + strReturn);
                    jcOut.write("<heartRateMean>" + rmHeartData.getHeartRateMean() + "</heartRateMean>" + strReturn);
                    jcOut.write("<heartRateStdDev>" + rmHeartData.getHeartRateStdDev() + "</heartRateStdDev>" + strReturn);
                    jcOut.write("<rrMean>" + rmHeartData.getRRMean() + "</rrMean>" + strReturn);
                    jcOut.write("<rrStdDev>" + rmHeartData.getRRStdDev() + "</rrStdDev>" + strReturn);
                    jcOut.write("<hmComment>" + GeneralCode.AddEscapeChars(rmHeartData.getComment()) + "</hmComment>" + strReturn);
                    jcOut.write("<hmIsValid>" + rmHeartData.getIsValid() + "</hmIsValid>" + strReturn);
                    jcOut.write("<rsaMean>" + rmHeartData.getRSAMean() + "</rsaMean>" + strReturn);
                    jcOut.write("<rsaStdDev>" + rmHeartData.getRSAStdDev() + "</rsaStdDev>" + strReturn);
                    jcOut.write("<RSAMin>" + rmHeartData.getRSAMin() + "</RSAMin>" + strReturn);
                    jcOut.write("<RSAMax>" + rmHeartData.getRSAMax() + "</RSAMax>" + strReturn);
                    jcOut.write("<RSACount>" + rmHeartData.getRSACount() + "</RSACount>" + strReturn);
					
                    jcTempList = rmHeartData.getPeakList();
                    Iterator jcIterator = jcTempList.iterator();
                    
					//Loop through all ArrayList values and save them to XML doc. 
                    while (jcIterator.hasNext()) {
                        intTemp = ((Integer) jcIterator.next()).intValue();
                        strTemp = Integer.toString(intTemp);
                        jcOut.write("<RPeak>" + strTemp + "</RPeak>" + strReturn);
                    }
					
					//Get ArrayList of the points used in the RSA calculations
                    jcTempList = rmHeartData.getRSAList();
                    jcIterator = jcTempList.iterator();
                    
					//Loop through all ArrayList values and save them to XML doc. 
                    while (jcIterator.hasNext()) {
                        intTemp = ((Integer) jcIterator.next()).intValue();
                        strTemp = Integer.toString(intTemp);
                        jcOut.write("<RSA>" + strTemp + "</RSA>" + strReturn);
                    }
                   jcOut.write("</heartMeasures>" + strReturn);
                }
                jcOut.write("</record>");
                
				//Close the output file
                jcOut.close();				
            } catch (IOException e) {
				JOptionPane.showMessageDialog(null, "The xml file was not saved:\n" + e.getMessage(), "Save Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
        } 
        
		//Close window after saving
        try {
			// This is reached only after all selected outputs were saved. A failed insert or file
			// write shows its message and returns above, like the other early returns, so the
			// window stays open.
			this.setClosed(true);
		} catch (PropertyVetoException e) {
			e.printStackTrace();
		}
    }//GEN-LAST:event_cmdSaveActionPerformed

    /*********************************************************************
     * Name:			cboSubjectItemStateChanged
     * Type:			Void
     * Arguments:		evt : ItemEvent
     * Return Value:	None
     *
     * Description:
     *		User selected a subject.
     * Calls:
     *		GetSessions
     *********************************************************************/
    private void cboSubjectItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_cboSubjectItemStateChanged
        //If a subject has been selected, load its sessions
        if (cboSubject.getSelectedItem() != "" && evt.getStateChange() == ItemEvent.SELECTED) {
            GetSessions();
        }
    }//GEN-LAST:event_cboSubjectItemStateChanged

    /*********************************************************************
     * Name:			GetSessions
     * Type:			Void
     * Arguments:		None
     * Return Value:	None
     *
     * Description:
     *		Get all of the session information from database.
     * 
     * Calls:
     *		executeQuery
     *		getString from ResultSet
     *		getInt from ResultSet
     *		addItem from JComboBox class
     ********************************************************************/
    private void GetSessions() {
        String strTemp = "";
        String strDate = "";
        String strType = "";
        int intID = 0;
        ResultSet rssSubjects;
        String strExperimenter = "";
        
        strTemp = (String) cboSubject.getSelectedItem();
        if (strTemp.equals("")) {
            JOptionPane.showMessageDialog(null, "You must select a subject before selecting a session.", "Selection Error", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // FillCombos builds subject items as "subID: ...", so the text before the first colon is
        // the subject ID; "42: <PPG or name>" gives "42". The blank item never reaches this point
        // because the check above rejects it.
        strSubjectID = strTemp.substring(0, strTemp.indexOf(":"));
        strTemp = "SELECT sessionID, expDate, experimenter, expType FROM sessionData WHERE subID = ? ORDER BY expDate";
        try {
            //Fill combo box with the sessions of this subject, in chronological order
            rssSubjects = prepare(strTemp, strSubjectID).executeQuery();
            // Clearing and refilling the list fires item events. The first session added becomes
            // the selection, so strSessionID is set to the first session in expDate order unless
            // the user or GetData picks another.
            cboSession.removeAllItems();
            while (rssSubjects.next()) {
                intID = rssSubjects.getInt("sessionID");
                strType = rssSubjects.getString("expType");
                strDate = rssSubjects.getString("expDate");
                strExperimenter = rssSubjects.getString("experimenter");
                cboSession.addItem(intID + ": " + strDate + ", " + strType + " (" + strExperimenter + ")");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void chkDatabaseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_chkDatabaseActionPerformed
        //If user selects to save information in database, fill combo boxes with information
        if (chkDatabase.isSelected()) {
            FillCombos();
        }
    }//GEN-LAST:event_chkDatabaseActionPerformed

    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
    }//GEN-LAST:event_jButton1ActionPerformed

    private void FillCombos() {
        String strNames = "";
        ResultSet rssSubjects;
        String strTemp = "";
        
        cboSubject.removeAllItems();
        try {
            // A new Statement is created on every call and stored in the shared static field. The
            // previous one is closed first, and its result set with it.
            if (stmSQL != null) {
                stmSQL.close();
            }
            stmSQL = conData.createStatement();
            
            //Fill the combo box with subjects - prepend with a blank, so subject actually needs to be selected
            rssSubjects = stmSQL.executeQuery("SELECT subID, PPG, firstName, middleInitial, lastName FROM subject ORDER BY lastName, PPG");
            // The blank entry goes in first, so it becomes the initial selection of the emptied
            // combo box. cboSubjectItemStateChanged ignores its item event, so no subject and no
            // sessions are loaded until one is picked.
            cboSubject.addItem("");
            
            //Combo box values will either be PPG, or full name (e.g.'Last, First M.')
            while (rssSubjects.next()) {
                // A non-empty PPG value replaces the name in the label. GetData uses the same
                // rule, so both build identical labels.
                strTemp = rssSubjects.getString("PPG");
                if (!strTemp.equals("")) {
                    strNames = rssSubjects.getInt("subID") + ": " + strTemp;
                }
                else {
                    strNames = rssSubjects.getInt("subID") + ": " + rssSubjects.getString("lastName") + ", " + rssSubjects.getString("firstName") + " " + rssSubjects.getString("middleInitial") + ".";
                }
                cboSubject.addItem(strNames);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    private JComboBox cboSession;
    private JComboBox cboSubject;
    private JCheckBox chkDatabase;
    private JCheckBox chkHRV;
    private JCheckBox chkRespiration;
    private JCheckBox chkXML;
    private JButton cmdCancel;
    private JButton cmdSave;
    private JButton cmdSelectFile;
    private JScrollPane jScrollPane1;
    private JLabel lblClipID;
    private JLabel lblClipInfo;
    private JLabel lblDataComment;
    private JLabel lblLong;
    private JLabel lblSavePath;
    private JLabel lblSession;
    private JLabel lblSubject;
    private JLabel lblWhatToSave;
    private JTextField txtClipID;
    private JTextArea txtDataComment;
    private JTextField txtPath;
}
