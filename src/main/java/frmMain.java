import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The main window: its desktop shows every form as an internal frame, opened from the menus. It
 * also holds the database choice of frmConnectToDatabase and the connection that the other forms
 * use.
 */
public class frmMain extends JFrame {
    private static String strDBName = "NONE";
    private static String strDBUserID = "";
    private static String strDBPassword = "";
    private static Connection conDatabase = null;
    // Set by the three setters, so the next getDatabaseConnection connects anew.
    private static boolean bolDBChanged = false;

    public frmMain() {
        initComponents();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> new frmMain().setVisible(true));
    }

    public static void setDBName(String strName) {
        strDBName = strName;
        bolDBChanged = true;
    }

    public static void setDBUserID(String strUserID) {
        strDBUserID = strUserID;
        bolDBChanged = true;
    }

    public static void setDBPassword(String strPassword) {
        strDBPassword = strPassword;
        bolDBChanged = true;
    }

    /*********************************************************************
     * Name:			getDatabaseConnection
     * Type:			Connection
     * Arguments:		None
     * Return Value:	the open connection, or null with no database
     *
     * Description:
     *		When the database choice has changed since the last call, the
     *		old connection is closed and, unless the name is NONE, one to
     *		jdbc:mysql://HOST/NAME is opened, HOST from the preferences.
     *		A connection that fails is shown to the user.
     *********************************************************************/
    public static Connection getDatabaseConnection() {
        if (bolDBChanged) {
            bolDBChanged = false;
            try {
                if (conDatabase != null) {
                    conDatabase.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            conDatabase = null;
            if (!"NONE".equals(strDBName)) {
                try {
                    Class.forName("org.gjt.mm.mysql.Driver");
                    conDatabase = DriverManager.getConnection("jdbc:mysql://" + frmPreferences.getHost() + "/" + strDBName, strDBUserID, strDBPassword);
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, "Could not connect to the database " + strDBName + ":\n" + e.getMessage(), "Connection Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
        return conDatabase;
    }

    private void initComponents() {
        jcDesktop = new JDesktopPane();
        JMenuBar mnuBar = new JMenuBar();
        JMenu mnuFile = new JMenu("File");
        JMenu mnuAnalysis = new JMenu("Analysis");
        JMenu mnuDatabase = new JMenu("Database");
        JMenu mnuPreferences = new JMenu("Preferences");

        setTitle("Respiration and Heart Analysis");
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setSize(900, 650);
        setContentPane(jcDesktop);
        setJMenuBar(mnuBar);
        mnuBar.add(mnuFile);
        mnuBar.add(mnuAnalysis);
        mnuBar.add(mnuDatabase);
        mnuBar.add(mnuPreferences);

        AddMenuItem(mnuFile, "Load data", evt -> OpenForm(new frmLoadData()));
        AddMenuItem(mnuFile, "Load data from database", evt -> OpenForm(new frmLoadFromDB()));
        AddMenuItem(mnuFile, "Save data", evt -> OpenForm(new frmSaveData()));
        mnuFile.addSeparator();
        AddMenuItem(mnuFile, "Exit", evt -> System.exit(0));
        AddMenuItem(mnuAnalysis, "Respiration", evt -> OpenForm(new frmRespiration()));
        AddMenuItem(mnuAnalysis, "HRV and RSA", evt -> OpenForm(new frmRSA()));
        AddMenuItem(mnuDatabase, "Connect to database", evt -> mnuConnectActionPerformed());
        AddMenuItem(mnuPreferences, "Preferences", evt -> OpenForm(new frmPreferences()));
    }

    private void AddMenuItem(JMenu mnuParent, String strText, ActionListener jcAction) {
        JMenuItem mnuItem = new JMenuItem(strText);
        mnuItem.addActionListener(jcAction);
        mnuParent.add(mnuItem);
    }

    /*********************************************************************
     * Name:			mnuConnectActionPerformed
     * Description:
     *		Opens the connect form; when it closes, the connection is opened
     *		at once, so a failure shows right after OK.
     *********************************************************************/
    private void mnuConnectActionPerformed() {
        frmConnectToDatabase frmConnect = new frmConnectToDatabase();
        frmConnect.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameClosed(InternalFrameEvent evt) {
                getDatabaseConnection();
            }
        });
        OpenForm(frmConnect);
    }

    private void OpenForm(JInternalFrame frmChild) {
        jcDesktop.add(frmChild);
        frmChild.setVisible(true);
        try {
            frmChild.setSelected(true);
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
    }

    private JDesktopPane jcDesktop;
}
