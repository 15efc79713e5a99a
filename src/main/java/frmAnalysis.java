/*
 * Abstract internal frame that shows a block of measure text with a comment field, a valid tick,
 * OK and Cancel. The constructor builds the widgets, shows a no-clip note and turns OK off. A
 * subclass passes its text to ShowMeasures, the only place that turns OK on. OK hands the comment
 * and the tick to the subclass's KeepResults and then closes the frame, while Cancel closes it
 * without calling KeepResults, so KeepResults can only follow a ShowMeasures call.
 */
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The frame of the two analysis forms: the measures of the current clip, a comment, a "valid"
 * tick, OK, which keeps the results for Save Data, and Cancel. Without a clip, OK stays off.
 */
public abstract class frmAnalysis extends JInternalFrame {
    /**
     * The note and the disabled OK come after initComponents because the text area and the button
     * are created there; setting them earlier would hit null fields.
     */
    protected frmAnalysis(String strTitle) {
        setTitle(strTitle);
        initComponents();
        txtMeasures.setText("No clip is loaded: use Load data in the File menu first.");
        cmdOK.setEnabled(false);
    }

    //Hands the comment and the tick to the results and keeps them
    protected abstract void KeepResults(String strComment, boolean bolValid);

    /**
     * Moving the caret back to 0 after the text is replaced makes the scroll pane show the first
     * line; OK stays on from here on, even for an empty string.
     */
    protected void ShowMeasures(String strText) {
        txtMeasures.setText(strText);
        txtMeasures.setCaretPosition(0);
        cmdOK.setEnabled(true);
    }

    //One line of the measures: the name, the mean and the standard deviation
    protected static String FormatMeasure(String strName, double dblMean, double dblStdDev) {
        // The name is padded on the right to 26 characters and each number is right-aligned in 10
        // with three decimals, so the columns line up in the monospaced font; 812.5, for example,
        // prints as three spaces then 812.500. A name over 26 characters is not cut and shifts the
        // columns of its own line.
        return String.format("%-26s mean %10.3f   std dev %10.3f%n", strName, dblMean, dblStdDev);
    }

    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        txtMeasures = new JTextArea(14, 70);
        lblComment = new JLabel();
        txtComment = new JTextField(40);
        chkValid = new JCheckBox();
        cmdOK = new JButton();
        cmdCancel = new JButton();

        // Rows from the top: the measures across three columns, the comment label and field, the
        // valid tick, then Cancel in column 1 and OK in column 2. Only the measures have weights,
        // so they alone take the extra space when the frame grows.
        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);
        txtMeasures.setEditable(false);
        txtMeasures.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        jScrollPane1.setViewportView(txtMeasures);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(jScrollPane1, gridBagConstraints);

        lblComment.setText("Comment:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 5, 5);
        getContentPane().add(lblComment, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 5, 5);
        getContentPane().add(txtComment, gridBagConstraints);

        chkValid.setText("valid");
        // The tick starts on, so OK without touching it keeps the results as valid.
        chkValid.setSelected(true);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        getContentPane().add(chkValid, gridBagConstraints);

        cmdCancel.setText("Cancel");
        // Cancel never calls KeepResults, so a typed comment and the tick are dropped.
        cmdCancel.addActionListener((ActionEvent evt) -> {
            CloseForm();
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(10, 0, 5, 5);
        getContentPane().add(cmdCancel, gridBagConstraints);

        cmdOK.setText("OK");
        cmdOK.addActionListener((ActionEvent evt) -> {
            // KeepResults reads the comment and the tick before CloseForm, while the frame is
            // still open.
            KeepResults(txtComment.getText(), chkValid.isSelected());
            CloseForm();
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.insets = new Insets(10, 0, 5, 5);
        getContentPane().add(cmdOK, gridBagConstraints);

        pack();
    }

    /**
     * A listener can veto setClosed; the frame then stays open and only the stack trace is
     * printed.
     */
    private void CloseForm() {
        try {
            this.setClosed(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    private JCheckBox chkValid;
    private JButton cmdCancel;
    private JButton cmdOK;
    private JScrollPane jScrollPane1;
    private JLabel lblComment;
    private JTextField txtComment;
    private JTextArea txtMeasures;
}
