/*
 * Drives the program through frmMain's menus as a user would: tests click menu items and buttons,
 * fill fields found by name through reflection, and check the forms, the static state that
 * frmMain, frmLoadData, frmRespiration and frmRSA keep, and the rows written to the test database.
 * setUp resets that database to two subjects and two sessions, drops any connection and loads a
 * generated clip, so each test starts with data to analyse and no database connected. Message
 * boxes are closed by a timer, since they would otherwise wait for a click.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

/**
 * The jobs as a user runs them from frmMain's menus, against the database that run-tests.sh makes
 * (physiodata_test, user lab, password lab).
 */
public class FormsTest {
    @Rule
    public TemporaryFolder tmpFolder = new TemporaryFolder();
    //Each test, with its set-up, runs on the event thread, as a user's clicks do
    @Rule
    public TestRule rulOnEDT = (stmTest, desc) -> new org.junit.runners.model.Statement() {
        public void evaluate() throws Throwable {
            // A one-slot array, because the lambda cannot assign a local; a failure caught on the
            // event thread is rethrown below on the runner's thread, where JUnit reports it.
            Throwable[] errFailure = {null};
            SwingUtilities.invokeAndWait(() -> {
                try {
                    stmTest.evaluate();
                } catch (Throwable e) {
                    errFailure[0] = e;
                }
            });
            if (errFailure[0] != null) throw errFailure[0];
        }
    };
    private frmMain frmTest;

    @Before
    public void setUp() throws Exception {
        // The preferences list only physiodata_test, so the connect form offers that name.
        WritePreferences("physiodata_test");
        try (Connection conSetup = DriverManager.getConnection("jdbc:mysql://localhost/physiodata_test", "lab", "lab");
             Statement stmSQL = conSetup.createStatement()) {
            // Emptied so that the single-row checks in the save tests see only rows written by the
            // current test.
            for (String strTable : new String[] {"respMeasures", "heartMeasures", "sessionData", "subject"}) {
                stmSQL.executeUpdate("DELETE FROM " + strTable);
            }
            stmSQL.executeUpdate("INSERT INTO subject VALUES (1, '', 'Ann', 'B', 'Smith'), (2, 'P-7', '', '', 'Jones')");
            stmSQL.executeUpdate("INSERT INTO sessionData VALUES (1, 1, '2026-01-05', 'Lee', 'baseline'), (1, 2, '2026-02-09', 'Lee', 'stress')");
        }
        // Setting the name marks the choice as changed, so the next call closes any connection
        // left by an earlier test and leaves none open.
        frmMain.setDBName("NONE");
        frmMain.getDatabaseConnection();
        // A clip is loaded before the window opens, so the analysis forms have data in every test.
        frmLoadData.ReadClip(AnalysisTest.WriteClip(tmpFolder.getRoot(), "start.txt"), false);
        frmTest = new frmMain();
        frmTest.setVisible(true);
    }

    @After
    public void tearDown() {
        // The static state of frmMain and the forms outlives the window; setUp resets the database
        // choice and the clip.
        frmTest.dispose();
    }

    private void WritePreferences(String strNames) throws Exception {
        // Writes to the same path and file name that frmPreferences reads, replacing any file
        // already there.
        try (FileWriter jcOut = new FileWriter(frmPreferences.getInstallPath() + "preferences.properties")) {
            jcOut.write("host=localhost\ndatabases=" + strNames + "\n");
        }
    }

    //Clicks the menu item and returns the form it opened
    private JInternalFrame Open(String strItem) {
        // getItem returns null for separators, hence the null check below.
        for (int i = 0; i < frmTest.getJMenuBar().getMenuCount(); i++) {
            JMenu mnuMenu = frmTest.getJMenuBar().getMenu(i);
            for (int j = 0; j < mnuMenu.getItemCount(); j++) {
                JMenuItem mnuItem = mnuMenu.getItem(j);
                if (mnuItem != null && mnuItem.getText().equals(strItem)) {
                    mnuItem.doClick();
                    // OpenForm selects each frame it adds, so the selected frame is the one just
                    // opened.
                    return ((JDesktopPane) frmTest.getContentPane()).getSelectedFrame();
                }
            }
        }
        throw new AssertionError("no menu item " + strItem);
    }

    @SuppressWarnings("unchecked")
    private static <T> T Get(Object objForm, String strField) throws Exception {
        // Walks from the form's class up to Object, since a field may be declared in a superclass;
        // NoSuchFieldException is rethrown only when Object lacks the field too.
        for (Class<?> jcClass = objForm.getClass(); ; jcClass = jcClass.getSuperclass()) {
            try {
                Field fldField = jcClass.getDeclaredField(strField);
                // setAccessible lets the test read private fields.
                fldField.setAccessible(true);
                return (T) fldField.get(objForm);
            } catch (NoSuchFieldException e) {
                if (jcClass == Object.class) throw e;
            }
        }
    }

    private void Click(JInternalFrame frmForm, String strButton) throws Exception {
        ((AbstractButton) Get(frmForm, strButton)).doClick();
    }

    //Clicks the button and closes the message box that it shows; returns the message, or null
    private String ClickForMessage(JInternalFrame frmForm, String strButton) throws Exception {
        String[] strMessage = {null};
        // The message box is modal, so doClick does not return while it shows; this repeating
        // timer still fires on the event thread inside the box's own event loop, reads the option
        // pane's message and disposes the box, which lets the click finish.
        javax.swing.Timer tmrClose = new javax.swing.Timer(100, e -> {
            for (Window winOpen : Window.getWindows()) {
                if (winOpen instanceof JDialog && winOpen.isShowing()) {
                    strMessage[0] = String.valueOf(((JOptionPane) ((JDialog) winOpen).getContentPane().getComponent(0)).getMessage());
                    winOpen.dispose();
                }
            }
        });
        tmrClose.start();
        Click(frmForm, strButton);
        // If no box showed, the message stays null.
        tmrClose.stop();
        return strMessage[0];
    }

    private void Connect() throws Exception {
        JInternalFrame frmConnect = Open("Connect to database");
        ((JTextComponent) Get(frmConnect, "txtUserName")).setText("lab");
        ((JTextComponent) Get(frmConnect, "txtPassword")).setText("lab");
        // OK closes the form, and frmMain's close listener then opens the connection, so it exists
        // when Connect returns.
        Click(frmConnect, "cmdOK");
    }

    private void Choose(JInternalFrame frmLoad, File fileClip) throws Exception {
        // approveSelection acts as the chooser's open button, so the form reads the file as it
        // would after a user's choice.
        JFileChooser jcChooser = Get(frmLoad, "jcChooser");
        jcChooser.setSelectedFile(fileClip);
        jcChooser.approveSelection();
    }

    //Respiration, then HRV and RSA, each kept with OK
    private void Analyse(String strComment) throws Exception {
        // Respiration is kept first, because frmRSA takes the kept respiration analysis for its
        // RSA when it is constructed.
        JInternalFrame frmResp = Open("Respiration");
        ((JTextComponent) Get(frmResp, "txtComment")).setText(strComment);
        Click(frmResp, "cmdOK");
        Click(Open("HRV and RSA"), "cmdOK");
    }

    @Test
    public void testMenusOpenEveryForm() {
        // Each pair gives a menu text and the form class that item must open.
        Object[][] objForms = {{"Load data", frmLoadData.class}, {"Load data from database", frmLoadFromDB.class},
            {"Save data", frmSaveData.class}, {"Respiration", frmRespiration.class}, {"HRV and RSA", frmRSA.class},
            {"Connect to database", frmConnectToDatabase.class}, {"Preferences", frmPreferences.class}};
        for (Object[] objForm : objForms) {
            JInternalFrame frmForm = Open((String) objForm[0]);
            assertEquals(objForm[1], frmForm.getClass());
            assertTrue(frmForm.isVisible());
        }
    }

    @Test
    public void testPreferencesNamesShowInConnect() throws Exception {
        JInternalFrame frmPrefs = Open("Preferences");
        assertEquals("physiodata_test", ((JTextComponent) Get(frmPrefs, "txtDBNames")).getText());
        ((JTextComponent) Get(frmPrefs, "txtDBNames")).setText("physiodata_test, second");
        Click(frmPrefs, "cmdSave");
        assertTrue(frmPrefs.isClosed());
        // Save writes the host text box too, so the host read back stays localhost.
        assertEquals("localhost", frmPreferences.getHost());

        // A new connect form reads the names from the file just saved.
        JComboBox cboNames = Get(Open("Connect to database"), "cboDBName");
        assertEquals(2, cboNames.getItemCount());
        assertEquals("second", cboNames.getItemAt(1));
    }

    @Test
    public void testConnect() throws Exception {
        assertTrue(Get(Open("Connect to database"), "txtPassword") instanceof JPasswordField);
        Connect();
        Connection conData = frmMain.getDatabaseConnection();
        assertNotNull(conData);
        assertTrue(conData.isValid(5));

        JInternalFrame frmConnect = Open("Connect to database");
        // With no database chosen, the old connection is expected to be closed and no new one
        // returned.
        Click(frmConnect, "rdoNoDatabase");
        Click(frmConnect, "cmdOK");
        assertNull(frmMain.getDatabaseConnection());
        assertTrue(conData.isClosed());

        // With no names in the preferences, the connect form is expected to disable the name, user
        // and password fields.
        WritePreferences("");
        frmConnect = Open("Connect to database");
        assertFalse(((JComboBox) Get(frmConnect, "cboDBName")).isEnabled());
        assertFalse(((JTextComponent) Get(frmConnect, "txtUserName")).isEnabled());
        assertFalse(((JTextComponent) Get(frmConnect, "txtPassword")).isEnabled());
    }

    @Test
    public void testLoadClipFile() throws Exception {
        // Results kept for the start clip must be dropped once another clip is loaded.
        Analyse("of start");
        JInternalFrame frmLoad = Open("Load data");
        Choose(frmLoad, AnalysisTest.WriteClip(tmpFolder.getRoot(), "clip7.txt"));
        assertTrue(frmLoad.isClosed());
        assertNull(frmRespiration.getRespDataObject());
        assertNull(frmRSA.getHeartDataObject());
        // The clip ID is the file name without its extension.
        assertEquals("clip7", frmLoadData.getClipID());
        assertFalse(frmLoadData.loadedFromDB());
        assertEquals(193, frmLoadData.getRespData().length);
        assertEquals(1, frmLoadData.getECGData()[4], 0);

        //A file that is no clip leaves the current one loaded
        String[] strBadFiles = {"", "10\n", "rate\n1 2\n", "10\n1 2\n3\n", "0\n1 2\n", "10\n1 NaN\n"};
        for (String strBad : strBadFiles) {
            File fileBad = tmpFolder.newFile();
            Files.writeString(fileBad.toPath(), strBad);
            try {
                frmLoadData.ReadClip(fileBad, true);
                // This is not an IOException, so the catch below lets it through and it fails the
                // test.
                throw new AssertionError("read as a clip: " + strBad);
            } catch (java.io.IOException e) {
                assertEquals("clip7", frmLoadData.getClipID());
            }
        }
        assertFalse(frmLoadData.loadedFromDB());
    }

    @Test
    public void testLoadFromDatabaseAndSave() throws Exception {
        Connect();
        JInternalFrame frmLoad = Open("Load data from database");
        JComboBox cboSubject = Get(frmLoad, "cboSubject");
        JComboBox cboSession = Get(frmLoad, "cboSession");
        // A subject with a code shows as ID and code; one without shows as ID, last name, first
        // name and initial.
        assertEquals("2: P-7", cboSubject.getItemAt(1));
        cboSubject.setSelectedItem("1: Smith, Ann B.");
        // Choosing a subject fills the session list with that subject's two sessions, each shown
        // as ID, date, type and a name in parentheses.
        assertEquals(2, cboSession.getItemCount());
        assertEquals("2: 2026-02-09, stress (Lee)", cboSession.getItemAt(1));
        cboSession.setSelectedIndex(1);
        Choose(frmLoad, AnalysisTest.WriteClip(tmpFolder.getRoot(), "clip9.txt"));
        assertTrue(frmLoadData.loadedFromDB());
        // The chosen session's ID is kept for Save Data.
        assertEquals("2", frmLoadFromDB.getSessionID());

        Analyse("calm");
        JInternalFrame frmSave = Open("Save data");
        // The save form starts on the subject and session that the clip was loaded from.
        assertEquals("1: Smith, Ann B.", ((JComboBox) Get(frmSave, "cboSubject")).getSelectedItem());
        assertEquals("2: 2026-02-09, stress (Lee)", ((JComboBox) Get(frmSave, "cboSession")).getSelectedItem());
        Click(frmSave, "cmdSave");
        assertTrue(frmSave.isClosed());

        RespMeasures rm = frmRespiration.getRespDataObject();
        ResultSet rssRow = frmMain.getDatabaseConnection().createStatement().executeQuery("SELECT * FROM respMeasures");
        assertTrue(rssRow.next());
        assertEquals(1, rssRow.getInt("subID"));
        assertEquals(2, rssRow.getInt("sessionID"));
        assertEquals("clip9", rssRow.getString("clipID"));
        assertEquals("calm", rssRow.getString("respComment"));
        assertEquals(rm.getRespRateMean(), rssRow.getDouble("respRateMean"), 1e-9);
        assertEquals(rm.getPostExpPauseStdDev(), rssRow.getDouble("postExpPauseStdDev"), 1e-9);
        // Each list is stored as its values, each followed by a bar, matching the positions that
        // AnalysisTest checks.
        assertEquals("24|74|114|164|", rssRow.getString("peakPauseList"));
        assertEquals("0|40|90|130|180|", rssRow.getString("troughList"));
        assertEquals(4, rssRow.getInt("numBreaths"));
        assertEquals(5, rssRow.getDouble("longestBreath"), 0);
        assertFalse(rssRow.next());

        rssRow = frmMain.getDatabaseConnection().createStatement().executeQuery("SELECT * FROM heartMeasures");
        assertTrue(rssRow.next());
        assertEquals(frmRSA.getHeartDataObject().getHeartRateMean(), rssRow.getDouble("heartRateMean"), 1e-9);
        // Analyse leaves the valid tick as the form sets it, and the row holds 1.
        assertEquals(1, rssRow.getInt("hmIsValid"));
        assertEquals(24, rssRow.getInt("numRPeaks"));
        assertEquals(400, rssRow.getDouble("rsaMax"), 0);
        assertEquals("12|12|50|60|92|92|132|132|", rssRow.getString("rsaList"));
    }

    @Test
    public void testSaveFailureKeepsForm() throws Exception {
        Connect();
        Analyse("calm");
        JInternalFrame frmSave = Open("Save data");
        Click(frmSave, "chkDatabase");
        ((JComboBox) Get(frmSave, "cboSubject")).setSelectedItem("1: Smith, Ann B.");
        //A clip ID longer than the column, with respiration and heart, then heart alone
        ((JTextComponent) Get(frmSave, "txtClipID")).setText("c".repeat(101));
        // The first pass saves with respiration ticked and checks respMeasures; the second unticks
        // respiration and checks heartMeasures, so neither table gets a row when the save fails.
        for (String strTable : new String[] {"respMeasures", "heartMeasures"}) {
            assertTrue(ClickForMessage(frmSave, "cmdSave").contains("clipID"));
            assertFalse(frmSave.isClosed());
            assertFalse(frmMain.getDatabaseConnection().createStatement().executeQuery("SELECT * FROM " + strTable).next());
            ((AbstractButton) Get(frmSave, "chkRespiration")).setSelected(false);
        }
        //An XML file in a folder that does not exist
        ((AbstractButton) Get(frmSave, "chkDatabase")).setSelected(false);
        ((AbstractButton) Get(frmSave, "chkXML")).setSelected(true);
        ((JTextComponent) Get(frmSave, "txtPath")).setText(new File(tmpFolder.getRoot(), "none/out.xml").getPath());
        // The message names the file that could not be written, and the form stays open for
        // another try.
        assertTrue(ClickForMessage(frmSave, "cmdSave").contains("out.xml"));
        assertFalse(frmSave.isClosed());
    }

    @Test
    public void testSaveXML() throws Exception {
        // The & in the file name and the < in both comments must be escaped in the XML for the
        // parse below to read them back unchanged.
        Choose(Open("Load data"), AnalysisTest.WriteClip(tmpFolder.getRoot(), "a&b.txt"));
        Analyse("r < 1");
        JInternalFrame frmSave = Open("Save data");
        File fileXML = new File(tmpFolder.getRoot(), "out.xml");
        ((AbstractButton) Get(frmSave, "chkXML")).setSelected(true);
        ((JTextComponent) Get(frmSave, "txtPath")).setText(fileXML.getPath());
        ((JTextComponent) Get(frmSave, "txtDataComment")).setText("x < y");
        Click(frmSave, "cmdSave");

        org.w3c.dom.Element xmlRecord = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fileXML).getDocumentElement();
        assertEquals("a&b", xmlRecord.getAttribute("clipID"));
        assertEquals("x < y", xmlRecord.getElementsByTagName("dataComment").item(0).getTextContent());
        assertEquals("r < 1", xmlRecord.getElementsByTagName("respComment").item(0).getTextContent());
        assertEquals("4", xmlRecord.getElementsByTagName("numBreaths").item(0).getTextContent());
        assertEquals(5, xmlRecord.getElementsByTagName("trough").getLength());
        // The fourth RSA element, 60, is the fourth entry of the RSA list that AnalysisTest
        // checks.
        assertEquals("60", xmlRecord.getElementsByTagName("RSA").item(3).getTextContent());
        assertEquals("800.0", xmlRecord.getElementsByTagName("rrMean").item(0).getTextContent());
    }
}
