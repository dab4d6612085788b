/*
 * Runs the two demonstration main methods with System.out redirected into a buffer. It then checks
 * the printed decisions, the policy XML and the user permissions they list.
 */
package ac.rbac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ac.rbac.utils.RBACUtils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainsTest {

    /**
     * Restores the real System.out in finally, so a failing main does not leave later tests
     * writing into the buffer.
     */
    private static String output(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }

    @Test
    public void rbacCoreMainPrintsExpectedDecisionsAndPolicies() {
        String printed = output(() -> RBACcore.main(new String[0]));
        assertTrue(printed.startsWith("Permit\nDeny\nPermit\nDeny\n<RBAC>"));
        int cases = 0;
        for (String line : printed.split("\n")) {
            if (line.startsWith(" req")) {
                cases++;
                // A case line expected to be permitted contains "(P)", and the decision printed at
                // its end must agree.
                assertTrue(line, line.endsWith(line.contains("(P)") ? "Permit" : "Deny"));
            }
        }
        assertEquals(8, cases);
        // Splitting on the tag gives one more piece than there are occurrences, so this asserts
        // two printed policies.
        assertEquals(2, printed.split("<RBAC>").length - 1);
        assertTrue(printed.contains("<uname>Morris</uname>"));
    }

    @Test
    public void rbacUtilsMainPrintsAcyclicCheckAndUserPermissions() {
        String printed = output(() -> RBACUtils.main(new String[0]));
        assertTrue(printed.startsWith("Acyclic = true"));
        for (String grant : new String[] { "morris -- writePrescribe", "morris -- readPrescribe",
                "Client One -- writePrescribe", "austin -- readPrescribe", "Client Two -- readPrescribe" })
            assertTrue(grant, printed.contains(grant + "\n"));
        assertTrue(!printed.contains("austin -- writePrescribe"));
    }
}
