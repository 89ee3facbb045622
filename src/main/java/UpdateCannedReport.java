/*
 * Command-line utility that overwrites one row of the REPORT table with a report template read
 * from disk. main opens a JDBC connection using properties and takes the install directory from
 * the ITIM_HOME JVM system property, then asks updateCustomReport to refresh report 2.
 * updateCustomReport confirms the row exists, has getReportTemplates parse reports.txt under
 * config/reports/custom and load the matching XML file, and hands the resulting template to
 * updateReport, which binds its fields to a parameterized UPDATE. The static strITIMHome must be
 * set by main before updateCustomReport runs, and main's finally block closes the connection.
 */
import com.ibm.itim.adhocreport.AdhocReportException;
import com.ibm.itim.adhocreport.AdhocReportTemplate;
import com.ibm.itim.adhocreport.InvalidReportColumnException;
import com.ibm.itim.common.properties.PropertiesManager;
import com.ibm.itim.systemConfig.TextFileManipulator;
import com.ibm.itim.util.DBConnectionManager;
import com.ibm.itim.util.EncryptionManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class UpdateCannedReport {
    /**
     * Filled by main from the ITIM_HOME system property; updateCustomReport builds the custom
     * report directory from it, so it must be set before that call.
     */
    public static String strITIMHome = "";

    public static void main(String[] args) {
        System.out.println("\nExecuting UpdateCannedReport utility to update 'Individual Accounts By Role' report template in ITIM DB.");
        Connection conn = null;
        try {
            // The connection is opened before ITIM_HOME is checked, so the database must be
            // reachable even when the home is missing; the finally block closes it on every path.
            conn = getDBConnection();
            strITIMHome = System.getProperty("ITIM_HOME");
            if (strITIMHome == null || strITIMHome.trim().equals("")) {
                System.out.println("Please set ITIM_HOME with corresponding value in the environment variable..");
            } else {
                System.out.println("\nITIM-HOME used : " + strITIMHome);
                // Report number 2 is the only row this run touches.
                updateCustomReport(2, conn);
                System.out.println("\nCompleted executing UpdateCannedReport utility to update 'Individual Accounts By Role' report template in ITIM DB\n");
            }
        } catch (ClassNotFoundException cne) {
            System.out.println("An Exception occured- Class not Found");
            cne.printStackTrace();
        } catch (SQLException sqle) {
            System.out.println("An Exception occured- SQL Exception");
            sqle.printStackTrace();
        } catch (Exception e) {
            System.out.println("An Exception occured Exception");
            e.printStackTrace();
        } finally {
            DBConnectionManager.safeClose(conn);
        }
    }

    private static void updateCustomReport(int reportNo, Connection con) throws SQLException, AdhocReportException, IOException, Exception {
        // reportNo is an int, so the concatenation can only add digits. The query only tests
        // existence: if no row matches, nothing is updated and no message is printed.
        String checkReport = "SELECT ID FROM REPORT WHERE ID=" + reportNo;
        Statement st = null;
        ResultSet rs = null;
        String update = "UPDATE REPORT SET TITLE=?, TYPE=?, AUTHOR=?, REPORT_SIZE=?, STYLESHEET_NAME=?, EDITABLE=?, REPORTCATEGORY=?, REPORTSUBTYPE=?, REPORT_DATA=? WHERE ID=?";
        // Created before the try, so a failure here leaves nothing to close; once created, the
        // finally block releases it.
        PreparedStatement updateReportPreStatement = con.prepareStatement(update);
        try {
            st = con.createStatement();
            rs = st.executeQuery(checkReport);
            if (rs != null && rs.next()) {
                String strCustomDir = strITIMHome + File.separator + "config" + File.separator + "reports" + File.separator + "custom";
                Vector vtCustom = getReportTemplates(strCustomDir, "Designer", reportNo);
                AdhocReportTemplate modifiedTemplate = null;
                Iterator itCustom = vtCustom.iterator();
                // Only the first template is used; for a specific reportNo getReportTemplates
                // returns at most one.
                if (itCustom.hasNext()) {
                    modifiedTemplate = (AdhocReportTemplate) itCustom.next();
                }
                if (modifiedTemplate != null) {
                    // Encoding to UTF-8 bytes first lets updateReport store the byte count, not
                    // the character count, as REPORT_SIZE.
                    byte[] reportXML = modifiedTemplate.getXML().getBytes("UTF-8");
                    updateReport(modifiedTemplate, reportXML, updateReportPreStatement);
                } else {
                    System.out.println("\nReport template with report number " + reportNo + " not present.");
                    DBConnectionManager.safeClose(null, st, rs);
                    DBConnectionManager.safeClose(updateReportPreStatement);
                }
            }
        } finally {
            DBConnectionManager.safeClose(null, st, rs);
            DBConnectionManager.safeClose(updateReportPreStatement);
        }
    }

    /**
     * reportNo -1 collects every listed report, any other value stops at the first matching id; an
     * unmatched id yields an empty vector. Author and stylesheet are the same for every template
     * built here.
     */
    private static Vector getReportTemplates(String filesDir, String reportType, int reportNo) throws IOException, InvalidReportColumnException, Exception {
        int reportId = 0;
        String author = "System Administrator";
        String stylesheet = "standard";
        String reportTitle = "";
        String fileName = "";
        String category = "";
        Vector vtreports = new Vector();
        File fReports = new File(filesDir + File.separator + "reports.txt");
        BufferedReader br = new BufferedReader(new FileReader(fReports));
        String line = null;
        StringTokenizer st = null;
        // Each line reads: id=title,category,fileName
        try {
            while ((line = br.readLine()) != null) {
                if (line.trim().length() != 0) {
                    // For a line such as "2=Accounts,Role,acct.xml" this yields id 2, title
                    // "Accounts", category "Role" and file "acct.xml". A non-numeric id throws
                    // NumberFormatException and ends the whole run.
                    st = new StringTokenizer(line, "=");
                    reportId = Integer.parseInt(st.nextToken());
                    if (reportNo == -1 || reportNo == reportId) {
                        // This token runs only up to the next '=', so a second '=' on the line
                        // cuts the value short.
                        line = st.nextToken();
                        // Consecutive commas count as one separator, and fewer than three fields
                        // makes nextToken throw NoSuchElementException.
                        st = new StringTokenizer(line, ",");
                        reportTitle = st.nextToken();
                        category = st.nextToken();
                        fileName = st.nextToken();
                        String strXML = TextFileManipulator.readDataFileIntoString(filesDir + File.separator + fileName);
                        // The type comes from the caller ("Designer" here), the subtype is fixed
                        // as "custom" and the template is marked editable.
                        AdhocReportTemplate report = new AdhocReportTemplate(reportId, reportTitle, reportType, strXML, author, stylesheet, category, "custom", true);
                        vtreports.add(report);
                        if (reportNo != -1) {
                            break;
                        }
                    }
                }
            }
        } finally {
            // Runs even when parsing throws, so the file handle is released on every path.
            br.close();
        }
        return vtreports;
    }

    /**
     * Parameter indexes follow the placeholder order in the UPDATE string, with index 10 being the
     * WHERE ID key.
     */
    private static void updateReport(final AdhocReportTemplate reportTemplate, final byte[] reportData, PreparedStatement updateReportPreStatement) throws SQLException {
        ByteArrayInputStream baisReport = new ByteArrayInputStream(reportData);
        updateReportPreStatement.setString(1, reportTemplate.getTitle());
        updateReportPreStatement.setString(2, reportTemplate.getType());
        updateReportPreStatement.setString(3, reportTemplate.getAuthor());
        // The same byte length serves as REPORT_SIZE and as the length of the stream bound at
        // index 9, keeping them consistent.
        updateReportPreStatement.setInt(4, reportData.length);
        updateReportPreStatement.setString(5, reportTemplate.getStylesheetName());
        updateReportPreStatement.setString(6, reportTemplate.getEditable());
        updateReportPreStatement.setString(7, reportTemplate.getCategory());
        // REPORTSUBTYPE is written as "outofbox", not the "custom" subtype the template was built
        // with.
        updateReportPreStatement.setString(8, "outofbox");
        updateReportPreStatement.setBinaryStream(9, baisReport, reportData.length);
        updateReportPreStatement.setInt(10, reportTemplate.getId());
        // The returned row count is not checked, but updateCustomReport only calls this after
        // finding the row.
        updateReportPreStatement.executeUpdate();
        System.out.println("\nUpdated Report ID : " + reportTemplate.getId() + "\nReport Title : " + reportTemplate.getTitle() + "\nAuthor : " + reportTemplate.getAuthor());
    }

    /**
     * Loads the JDBC driver class named in the enrole.database properties, then connects with the
     * URL, user and password from there. The password is decrypted only when the enrole flag is
     * exactly the case-sensitive string "true".
     */
    private static Connection getDBConnection() throws ClassNotFoundException, SQLException, IOException {
        Class.forName(PropertiesManager.gInstance().getProperty("enrole.database", "database.jdbc.driver"));
        String dbPswdEnc = PropertiesManager.gInstance().getProperty("enrole", "enrole.password.database.encrypted");
        String dbpassword = PropertiesManager.gInstance().getProperty("enrole.database", "database.db.password");
        if (dbPswdEnc.equals("true")) {
            EncryptionManager encryptMgr = EncryptionManager.getInstance();
            dbpassword = encryptMgr.decrypt(dbpassword);
        }
        return DriverManager.getConnection(PropertiesManager.gInstance().getProperty("enrole.database", "database.jdbc.driverUrl"), PropertiesManager.gInstance().getProperty("enrole.database", "database.db.user"), dbpassword);
    }
}
