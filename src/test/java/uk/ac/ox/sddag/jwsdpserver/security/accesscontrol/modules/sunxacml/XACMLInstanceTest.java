/*
 * Tests the XACML module in two set-ups, a policy directory and a PDP configuration file, running
 * the same decision checks for both. Sample policies are copied into a temporary folder. news.xml
 * is rewritten so its time range sits relative to the current time, which lets a test make bob's
 * read of news permitted or denied. The first test also captures the module's log records during
 * create, then narrows the range, refreshes and destroys. Other tests check that a failed refresh
 * keeps the earlier PDP and that a missing directory fails create.
 */
package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.sunxacml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.ACDecision;
import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

public class XACMLInstanceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Uses 24-hour fields, in the same form as the "00:00:00" and "23:59:59" placeholders in
     * news.xml.
     */
    private static final DateTimeFormatter HMS = DateTimeFormatter.ofPattern("HH:mm:ss");

    /**
     * Copies the sample policies into a temporary directory, news.xml with a range from start to
     * end hours after now. Depending on the time of day, one of the two ranges used wraps past
     * midnight.
     */
    private Path policies(int start, int end) throws Exception {
        Path dir = tmp.getRoot().toPath().resolve("policies");
        Files.createDirectories(dir);
        for (String name : new String[] {"doc1.xml", "doc2.xml"}) {
            Files.copy(Paths.get("samples/xacml/policies", name), dir.resolve(name));
        }
        writeNews(dir, start, end);
        return dir;
    }

    private void writeNews(Path dir, int start, int end) throws Exception {
        // At 14:30:00, (-1, 1) gives the range 13:30:00 to 15:30:00, which covers now. (1, -1)
        // gives 15:30:00 to 13:30:00, which wraps past midnight and leaves out 14:30. plusHours
        // wraps too, so at 23:30 plusHours(1) gives 00:30.
        LocalTime now = LocalTime.now();
        String news = Files.readString(Paths.get("samples/xacml/policies/news.xml"))
                .replace("00:00:00", now.plusHours(start).format(HMS))
                .replace("23:59:59", now.plusHours(end).format(HMS));
        Files.writeString(dir.resolve("news.xml"), news);
    }

    private static ACDecision decide(XACMLInstance xacml, String user, String action, String resource) throws Exception {
        return xacml.getAccessControlDecision(user, action, resource);
    }

    /** The decisions the issue lists, news inside its range. */
    private static void assertDecisions(XACMLInstance xacml, Properties prop) throws Exception {
        // Alice's permit must also carry an OK status, not just the decision.
        ACDecision alice = decide(xacml, "alice", "read", "doc1");
        assertEquals("Permit", alice.getDecision());
        assertEquals(ACDecision.STATUS.OK, alice.getStatusCode());
        assertEquals("Deny", decide(xacml, "bob", "read", "doc1").getDecision());
        assertEquals("Deny", decide(xacml, "alice", "write", "doc1").getDecision());

        X509Certificate carol;
        try (InputStream in = new FileInputStream("samples/certs/carol.pem")) {
            carol = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // Pins the certificate's subject name, so a changed sample certificate fails here rather
        // than in the decisions below.
        assertEquals("CN=carol,O=Example Org,C=GB", carol.getSubjectX500Principal().getName());
        assertEquals("Permit", xacml.getAccessControlDecision(carol, "read", "doc2", prop).getDecision());
        assertEquals("Deny", xacml.getAccessControlDecision(carol, "read", "doc1", prop).getDecision());
        // The same name without the certificate is denied, so doc2's permit rests on the
        // certificate subject, not on the string carol.
        assertEquals("Deny", decide(xacml, "carol", "read", "doc2").getDecision());

        assertEquals("Permit", decide(xacml, "bob", "read", "news").getDecision());
    }

    @Test
    public void decidesFromPolicyDirectoryThenRefreshesAndDestroys() throws Exception {
        Path dir = policies(-1, 1);
        Properties prop = new Properties();
        prop.setProperty("policyfile.directory", dir.toString());
        // No such class exists; create must still succeed and log a record naming it.
        prop.setProperty("xacml.loader", "no.such.Loader");

        List<LogRecord> records = new ArrayList<LogRecord>();
        Handler handler = new Handler() {
            public void publish(LogRecord record) { records.add(record); }
            public void flush() { }
            public void close() { }
        };
        // Loggers are shared across the JVM, so the handler is removed in finally, and a failing
        // create cannot leave it attached.
        Logger moduleLogger = Logger.getLogger("uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.xacml.XACMLInstance");
        moduleLogger.addHandler(handler);
        XACMLInstance xacml = new XACMLInstance();
        try {
            xacml.create(prop);
        } finally {
            moduleLogger.removeHandler(handler);
        }
        assertTrue(records.stream().anyMatch(r -> r.getMessage().contains("no.such.Loader")));
        // The test logger is set only after create, so the captured records cover create alone.
        xacml.setLogger(Logger.getLogger("test"));

        assertDecisions(xacml, prop);

        // The range now leaves out the current time, and refresh reads the edited policy.
        writeNews(dir, 1, -1);
        // Until refresh, the module keeps the range it loaded earlier, even though the file has
        // changed.
        assertEquals("Permit", decide(xacml, "bob", "read", "news").getDecision());
        xacml.refresh(prop);
        assertEquals("Deny", decide(xacml, "bob", "read", "news").getDecision());

        xacml.destroy();
        assertThrows(AccessControlIFException.class, () -> decide(xacml, "alice", "read", "doc1"));
    }

    @Test
    public void decidesThroughPdpConfigurationFile() throws Exception {
        Path dir = policies(-1, 1);
        // Points the configuration's policy location at the temporary copies that carry the
        // rewritten news.xml.
        String config = Files.readString(Paths.get("samples/xacml/pdp-config.xml"))
                .replace("samples/xacml/policies", dir.toString());
        Files.writeString(tmp.getRoot().toPath().resolve("pdp-config.xml"), config);
        Properties prop = new Properties();
        // The configuration file is named relative to plugin.ac.dir, which ends in "/", and
        // pdp.name picks the PDP within it.
        prop.setProperty("plugin.ac.dir", tmp.getRoot() + "/");
        prop.setProperty("xacml.config", "pdp-config.xml");
        prop.setProperty("pdp.name", "samplePDP");

        XACMLInstance xacml = new XACMLInstance();
        xacml.create(prop);
        xacml.setLogger(Logger.getLogger("test"));
        assertDecisions(xacml, prop);

        prop.setProperty("pdp.name", "noSuchPDP");
        // A refresh naming an unknown PDP throws, and the next line shows the earlier PDP still
        // answers.
        assertThrows(AccessControlIFException.class, () -> xacml.refresh(prop));
        assertEquals("Permit", decide(xacml, "alice", "read", "doc1").getDecision());
    }

    @Test
    public void missingPolicyDirectoryFailsCreate() {
        Properties prop = new Properties();
        // This directory is never created.
        prop.setProperty("policyfile.directory", tmp.getRoot() + "/missing");
        assertThrows(AccessControlIFException.class, () -> new XACMLInstance().create(prop));
    }
}
