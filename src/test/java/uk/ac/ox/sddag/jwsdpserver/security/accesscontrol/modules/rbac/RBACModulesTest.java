/*
 * Tests two role-based modules, each loaded from a sample copied into a temporary folder as
 * policy.xml. Shared helpers build the properties and reduce a decision to its string. The first
 * test covers the role-hierarchy module. It checks decisions that rest on the hierarchy, refresh
 * after the hierarchy is removed, and failure after destroy. The second covers the module with
 * SMERs. It checks decisions, including one by certificate, and that policies breaking a SMER are
 * refused by both create and refresh.
 */
package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.rbac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF;
import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

public class RBACModulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Path copy(String sample) throws Exception {
        // The fixed target name means copy may be called only once per test.
        Path policy = tmp.getRoot().toPath().resolve("policy.xml");
        Files.copy(Paths.get(sample), policy);
        return policy;
    }

    /** plugin.ac.dir, when set, is the directory of the policy */
    private Properties properties(Path policy) {
        Properties prop = new Properties();
        // policyfile.directory points at "elsewhere/", which does not hold the copy, so the tests
        // pass only if plugin.ac.dir takes precedence.
        prop.setProperty("plugin.ac.dir", policy.getParent() + "/");
        prop.setProperty("policyfile.directory", "elsewhere/");
        prop.setProperty("rbac.policyfile", policy.getFileName().toString());
        return prop;
    }

    private String decide(AccessControlIF module, String user, String action, String resource) throws Exception {
        return module.getAccessControlDecision(user, action, resource).getDecision();
    }

    @Test
    public void rbachDecidesThroughHierarchyThenRefreshesAndDestroys() throws Exception {
        Path policy = copy("samples/rbach/rbach.xml");
        Properties prop = properties(policy);
        AccessControlIF module = new RBACHInstance();
        module.create(prop);
        module.setLogger(Logger.getLogger("test"));

        // Morris's read permit comes through the hierarchy, as the Deny after the hierarchy is
        // removed shows. Austin reads but does not write.
        assertEquals("Permit", decide(module, "morris", "write", "PrescribeDB"));
        assertEquals("Permit", decide(module, "morris", "read", "PrescribeDB"));
        assertEquals("Permit", decide(module, "austin", "read", "PrescribeDB"));
        assertEquals("Deny", decide(module, "austin", "write", "PrescribeDB"));

        // The pattern has no DOTALL flag, so "." stops at line ends. It removes RH elements only
        // when they are written on one line, and it is greedy from the first <RH> to the last
        // </RH> on that line.
        Files.writeString(policy, Files.readString(policy).replaceAll("<RH>.*</RH>", ""));
        module.refresh(prop);
        assertEquals("Deny", decide(module, "morris", "read", "PrescribeDB"));

        module.destroy();
        assertThrows(AccessControlIFException.class, () -> decide(module, "morris", "write", "PrescribeDB"));
        // Refresh after destroy throws as well, not only decisions.
        assertThrows(AccessControlIFException.class, () -> module.refresh(prop));
    }

    @Test
    public void rbachSmerDecidesAndRefusesPoliciesBreakingASmer() throws Exception {
        Path policy = copy("samples/rbach_smer/rbach_smer.xml");
        String sample = Files.readString(policy);
        Properties prop = properties(policy);
        AccessControlIF module = new RBACH_SMERInstance();
        module.create(prop);
        module.setLogger(Logger.getLogger("test"));

        assertEquals("Permit", decide(module, "alice", "count", "till"));
        assertEquals("Permit", decide(module, "bob", "read", "ledger"));
        // Alice counts the till but may not read the ledger, which only bob holds.
        assertEquals("Deny", decide(module, "alice", "read", "ledger"));
        X509Certificate bob;
        try (InputStream in = new FileInputStream("samples/certs/bob.pem")) {
            bob = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        assertEquals("Permit", module.getAccessControlDecision(bob, "read", "ledger", prop).getDecision());

        // The first case shows that the SMER check must count roles reached through the hierarchy,
        // not only direct assignments.
        String[] broken = {
            // alice would hold cashier and, through manager, auditor
            sample.replace("<UAS>", "<UAS><UA><user>alice</user><role>manager</role></UA>"),
            // a limit larger than the SMER's role count
            sample.replace("<limit>2</limit>", "<limit>3</limit>") };
        for (String xml : broken) {
            Files.writeString(policy, xml);
            // A fresh instance's create and the live module's refresh must both reject each broken
            // policy. The module from earlier is reused across both cases.
            assertThrows(AccessControlIFException.class, () -> new RBACH_SMERInstance().create(prop));
            assertThrows(AccessControlIFException.class, () -> module.refresh(prop));
        }
    }
}
