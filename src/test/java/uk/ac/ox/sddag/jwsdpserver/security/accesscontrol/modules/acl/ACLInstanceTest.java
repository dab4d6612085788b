/*
 * Tests the ACL module against a copy of a sample policy in a temporary folder. The module is
 * created from properties naming the copy's directory and file, then asked for decisions by user
 * name and by certificate. The test then edits the copy and refreshes, and finally destroys the
 * module. A second test checks that creation fails for a missing file and for three edited
 * policies. Each test copies the sample anew, so edits never reach samples/acl/acl.xml.
 */
package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.acl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ac.types.exceptions.ACLElementException;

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

public class ACLInstanceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The directory is the parent path with "/" appended, and the file name is set apart; for
     * example, <tmp>/acl.xml gives "<tmp>/" and "acl.xml".
     */
    private Properties properties(Path policy) {
        Properties prop = new Properties();
        prop.setProperty("policyfile.directory", policy.getParent() + "/");
        prop.setProperty("acl.policyfile", policy.getFileName().toString());
        return prop;
    }

    private Path samplePolicy() throws Exception {
        // Files.copy without REPLACE_EXISTING throws if acl.xml already exists, so each test calls
        // samplePolicy only once.
        Path policy = tmp.getRoot().toPath().resolve("acl.xml");
        Files.copy(Paths.get("samples/acl/acl.xml"), policy);
        return policy;
    }

    private String decide(AccessControlIF module, String user, String action, String resource) throws Exception {
        // Only the decision string is kept, which the tests compare against "Permit" or "Deny".
        return module.getAccessControlDecision(user, action, resource).getDecision();
    }

    @Test
    public void decidesThroughUsersGroupsAndAnyUserThenRefreshesAndDestroys() throws Exception {
        Path policy = samplePolicy();
        Properties prop = properties(policy);
        AccessControlIF module = new ACLInstance();
        module.create(prop);
        module.setLogger(Logger.getLogger("test"));

        // The expected values depend on samples/acl/acl.xml, so an edit to that sample changes
        // them.
        assertEquals("Permit", decide(module, "alice", "write", "doc1"));
        assertEquals("Permit", decide(module, "bob", "read", "doc1"));
        assertEquals("Permit", decide(module, "carol", "read", "doc1"));
        assertEquals("Permit", decide(module, "dave", "read", "news"));
        // Dave may read news but not doc1, and alice may write but not read doc1, so grants are
        // matched per action and resource pair.
        assertEquals("Deny", decide(module, "dave", "read", "doc1"));
        assertEquals("Deny", decide(module, "alice", "read", "doc1"));

        X509Certificate bob;
        try (InputStream in = new FileInputStream("samples/certs/bob.pem")) {
            bob = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
        // The certificate overload finds the user from the certificate, and its decisions match
        // the name-based ones for bob.
        assertEquals("bob", module.getAccessControlDecision(bob, "read", "doc1", prop).getUser());
        assertEquals("Permit", module.getAccessControlDecision(bob, "read", "doc1", prop).getDecision());
        assertEquals("Deny", module.getAccessControlDecision(bob, "write", "doc1", prop).getDecision());

        // Every "<user>alice</user>" becomes carol, so alice's write flips to Deny and carol's to
        // Permit once refresh rereads the file.
        Files.writeString(policy, Files.readString(policy).replace("<user>alice</user>", "<user>carol</user>"));
        module.refresh(prop);
        assertEquals("Deny", decide(module, "alice", "write", "doc1"));
        assertEquals("Permit", decide(module, "carol", "write", "doc1"));

        module.destroy();
        // After destroy, a decision throws AccessControlIFException instead of answering.
        assertThrows(AccessControlIFException.class, () -> decide(module, "carol", "write", "doc1"));
    }

    @Test
    public void refusesMissingFileWrongRootAndUndefinedNames() throws Exception {
        Path policy = samplePolicy();
        String sample = Files.readString(policy);
        // none.xml is never written, and the error message must contain its full path.
        Properties missing = properties(policy.resolveSibling("none.xml"));
        AccessControlIFException e = assertThrows(AccessControlIFException.class, () -> new ACLInstance().create(missing));
        assertTrue(e.getMessage().contains(policy.resolveSibling("none.xml").toString()));

        // Each case is built from the untouched sample, so a case never carries over an edit from
        // the one before. The first swaps the root element; per the test name, the other two leave
        // a name undefined.
        String[] broken = {
            sample.replace("<ACL>", "<RBAC>").replace("</ACL>", "</RBAC>"),
            sample.replace("<permissionname>readNews", "<permissionname>readMail"),
            sample.replace("<group>staff</group>", "<group>visitors</group>") };
        for (String xml : broken) {
            Files.writeString(policy, xml);
            e = assertThrows(AccessControlIFException.class, () -> new ACLInstance().create(properties(policy)));
            // The parse error must arrive as the cause, wrapped in AccessControlIFException.
            assertTrue(e.getCause() instanceof ACLElementException);
        }
    }
}
