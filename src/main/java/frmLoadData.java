import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

/**
 * Internal frame with a file chooser that loads a clip file as the current data. The current clip
 * is kept here for the analysis forms, whichever form loaded it.
 */
public class frmLoadData extends JInternalFrame {
    private static double[] dblResp = null;
    private static double[] dblECG = null;
    private static double dblRate = 0;
    private static String strClipID = "";
    private static boolean bolFromDB = false;

    public frmLoadData() {
        initComponents();
    }

    public static boolean loadedFromDB() {
        return bolFromDB;
    }

    public static boolean hasClip() {
        return dblResp != null;
    }

    public static double[] getRespData() {
        return dblResp;
    }

    public static double[] getECGData() {
        return dblECG;
    }

    public static double getSampleRate() {
        return dblRate;
    }

    public static String getClipID() {
        return strClipID;
    }

    /*********************************************************************
     * Name:			ReadClip
     * Type:			Void
     * Arguments:		fileClip : the clip file
     *					bolDB    : whether it was chosen for a database session
     * Return Value:	None
     *
     * Description:
     *		Reads a clip file: the sample rate in Hz on the first line, then
     *		a respiration and an ECG value a line, separated by white space
     *		or a comma. It becomes the current clip, and the results of the
     *		previous clip are dropped. The clip ID is the file name without
     *		its extension.
     * Throws:
     *		IOException when the file can't be read as a clip
     *********************************************************************/
    public static void ReadClip(File fileClip, boolean bolDB) throws IOException {
        List<String> jcLines = Files.readAllLines(fileClip.toPath());
        double[] dblNewResp = new double[jcLines.size()];
        double[] dblNewECG = new double[jcLines.size()];
        double dblNewRate = 0;
        int intSamples = 0;
        int intLine = 0;
        String strName = fileClip.getName();

        try {
            for (intLine = 0; intLine < jcLines.size(); intLine++) {
                String strLine = jcLines.get(intLine).trim();
                if (strLine.equals("")) {
                    continue;
                }
                String[] strValues = strLine.split("[\\s,]+");
                if (dblNewRate == 0) {
                    dblNewRate = Double.parseDouble(strLine);
                    if (!(dblNewRate > 0 && Double.isFinite(dblNewRate))) {
                        throw new NumberFormatException();
                    }
                }
                else if (strValues.length != 2) {
                    throw new NumberFormatException();
                }
                else {
                    dblNewResp[intSamples] = Double.parseDouble(strValues[0]);
                    dblNewECG[intSamples] = Double.parseDouble(strValues[1]);
                    if (!Double.isFinite(dblNewResp[intSamples]) || !Double.isFinite(dblNewECG[intSamples])) {
                        throw new NumberFormatException();
                    }
                    intSamples++;
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("Line " + (intLine + 1) + " of " + strName + " is neither a sample rate above 0 nor a respiration and an ECG value.");
        }
        if (intSamples == 0) {
            throw new IOException(strName + " holds no samples.");
        }
        dblResp = Arrays.copyOf(dblNewResp, intSamples);
        dblECG = Arrays.copyOf(dblNewECG, intSamples);
        dblRate = dblNewRate;
        strClipID = strName.contains(".") ? strName.substring(0, strName.lastIndexOf('.')) : strName;
        bolFromDB = bolDB;
        frmRespiration.rmData = null;
        frmRSA.rmHeartData = null;
    }

    /*********************************************************************
     * Name:			LoadClip
     * Type:			boolean
     * Arguments:		fileClip, bolDB : as ReadClip
     * Return Value:	true when the clip was loaded
     *
     * Description:
     *		ReadClip, with a file that can't be read shown to the user.
     *********************************************************************/
    public static boolean LoadClip(File fileClip, boolean bolDB) {
        try {
            ReadClip(fileClip, bolDB);
            return true;
        } catch (IOException e) {
            JOptionPane.showMessageDialog(null, "The clip could not be loaded:\n" + e.getMessage(), "File Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
    }

    private void initComponents() {
        jcChooser = new JFileChooser(frmPreferences.getInstallPath());

        getContentPane().setLayout(new GridBagLayout());

        setClosable(true);
        setIconifiable(true);
        setResizable(true);
        setTitle("Load a clip file");
        jcChooser.addActionListener((ActionEvent evt) -> {
            jcChooserActionPerformed(evt);
        });
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        getContentPane().add(jcChooser, gridBagConstraints);

        pack();
    }

    /*********************************************************************
     * Name:			jcChooserActionPerformed
     * Description:
     *		Open loads the chosen file and closes the window; a file that
     *		can't be read keeps it open. Cancel closes it.
     *********************************************************************/
    private void jcChooserActionPerformed(ActionEvent evt) {
        if (evt.getActionCommand().equals(JFileChooser.APPROVE_SELECTION) && !LoadClip(jcChooser.getSelectedFile(), false)) {
            return;
        }
        try {
            this.setClosed(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    private JFileChooser jcChooser;
}
