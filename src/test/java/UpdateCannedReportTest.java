/*
 * Tests run UpdateCannedReport.main with ITIM_HOME set as a system property and System.out
 * captured, then check both the printed text and the REPORT row with ID 2. Before each test,
 * stubs/report.sql is run through H2's RunScript to load the database, and a separate connection
 * is kept for the test's own queries. One test checks that the template under stubs/home rewrites
 * that row. The other checks that a blank home, a reports.txt without entry 2, or a missing row
 * leave no report 2 written.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.h2.tools.RunScript;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateCannedReportTest {
    // The plain form of the encrypted database.db.password in stubs/enrole.database.properties.
    private static final String PASSWORD = "ReportPass1";

    /**
     * JUnit gives each test a new empty folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private Connection db;

    @Before
    public void createDatabase() throws Exception {
        Properties settings = new Properties();
        settings.load(getClass().getResourceAsStream("/enrole.database.properties"));
        String url = settings.getProperty("database.jdbc.driverUrl");
        String user = settings.getProperty("database.db.user");
        // The false makes the script stop by throwing at its first failing statement.
        RunScript.execute(url, user, PASSWORD, "stubs/report.sql", StandardCharsets.UTF_8, false);
        db = DriverManager.getConnection(url, user, PASSWORD);
    }

    @After
    public void closeDatabase() throws SQLException {
        db.close();
    }

    @Test
    public void rewritesReportTwoFromItsTemplate() throws Exception {
        assertTrue(run("stubs/home").contains("Updated Report ID : 2"));
        // Comparing the file byte for byte and by length means the row must store the template's
        // raw bytes and their exact count.
        byte[] xml = Files.readAllBytes(Paths.get("stubs/home/config/reports/custom/individual_accounts_by_role.xml"));
        ResultSet row = reportTwo();
        assertEquals("Individual Accounts By Role", row.getString("TITLE"));
        assertEquals("Role", row.getString("REPORTCATEGORY"));
        assertEquals("Designer", row.getString("TYPE"));
        assertEquals("System Administrator", row.getString("AUTHOR"));
        assertEquals("outofbox", row.getString("REPORTSUBTYPE"));
        assertArrayEquals(xml, row.getBytes("REPORT_DATA"));
        assertEquals(xml.length, row.getInt("REPORT_SIZE"));
    }

    @Test
    public void writesNothingWithoutHomeTemplateOrRow() throws Exception {
        // A home of only a space is expected to be refused before any database write.
        assertTrue(run(" ").contains("Please set ITIM_HOME"));
        assertEquals("Old title", reportTwo().getString("TITLE"));

        File custom = temp.newFolder("config", "reports", "custom");
        // Each line has the form number=title,category,file; listing only report 1 leaves report 2
        // without a template.
        Files.writeString(custom.toPath().resolve("reports.txt"), "1=Accounts By Owner,Accounts,accounts_by_owner.xml\n");
        assertTrue(run(temp.getRoot().getPath()).contains("Report template with report number 2 not present."));
        assertEquals("Old title", reportTwo().getString("TITLE"));

        // With the row gone, a good home must not create it.
        db.createStatement().executeUpdate("DELETE FROM REPORT WHERE ID=2");
        run("stubs/home");
        assertNull(reportTwo());
    }

    // Runs the utility as the README's start does, and returns what it printed.
    private String run(String home) throws Exception {
        // The property stays set for later calls in the same JVM, so each call sets its own.
        System.setProperty("ITIM_HOME", home);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            UpdateCannedReport.main(new String[0]);
        } finally {
            // Restoring in finally keeps a throwing main from leaving System.out redirected.
            System.setOut(out);
        }
        return printed.toString("UTF-8");
    }

    private ResultSet reportTwo() throws SQLException {
        ResultSet row = db.createStatement().executeQuery("SELECT * FROM REPORT WHERE ID=2");
        // The result set is returned already positioned on the row, or null when there is no row.
        return row.next() ? row : null;
    }
}
