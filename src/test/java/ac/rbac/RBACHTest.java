/*
 * Tests RBACH through its public editing methods. A small policy is built in code, evaluated,
 * written to a temporary XML file, read back and edited again, with evalRBAC checked after each
 * step. Further tests check the reflexive transitive closure from RBACUtils and the equals and
 * hashCode of the role, group, permission, action and user types.
 */
package ac.rbac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ac.rbac.utils.RBACUtils;
import ac.types.ACBaseTypes.EvalRes;
import ac.types.Action;
import ac.types.Group;
import ac.types.PRMSBase;
import ac.types.Request;
import ac.types.Resource;
import ac.types.Role;
import ac.types.User;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class RBACHTest {

    /**
     * JUnit creates a fresh folder for each test and deletes it afterwards, so the written policy
     * file never outlives its test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Wraps plain names in a Request; the names need not exist in the policy, as the write case
     * shows.
     */
    private static EvalRes eval(RBACcore rbac, String user, String action, String resource) {
        return rbac.evalRBAC(new Request(new User(user), new Action(action), new Resource(resource)));
    }

    /** users u and v, roles A, B, C, action read, resource db, permission p (read on db) */
    private static RBACH policy() throws Exception {
        RBACH rbach = new RBACH();
        rbach.addUser("u");
        rbach.addUser("v");
        rbach.addRole("A");
        rbach.addRole("B");
        rbach.addRole("C");
        rbach.addAction("read");
        rbach.addResource("db");
        rbach.addPermission("p", "read", "db");
        return rbach;
    }

    @Test
    public void buildsEditsEvaluatesAndRoundTripsThroughXml() throws Exception {
        RBACH rbach = policy();
        rbach.addUA("u", "A");
        rbach.addRH(new Role("A"), new Role("B"));
        // u holds only A and p is given only to B, so the Permit below depends on the A, B pair
        // passing B's permission to A.
        rbach.addPA("B", "p");
        assertEquals(EvalRes.Permit, eval(rbach, "u", "read", "db"));
        assertEquals(EvalRes.Deny, eval(rbach, "v", "read", "db"));
        // write was never added as an action, so nothing can match it.
        assertEquals(EvalRes.Deny, eval(rbach, "u", "write", "db"));

        // a pair that closes a cycle is not added
        rbach.addRH(new Role("B"), new Role("A"));
        // Only the first pair is left, described as its two role names joined by "::".
        assertEquals(new Vector<String>(java.util.List.of("A::B")), rbach.getAllRHDescriptions());

        File file = tmp.newFile("rbach.xml");
        assertTrue(rbach.writeToFile(file));
        RBACH read = new RBACH(file);
        // Vector equality is order-sensitive, so the reread policy has to list assignments and
        // pairs in the order they were added.
        assertEquals(rbach.getAllUADescriptions(), read.getAllUADescriptions());
        assertEquals(rbach.getAllRHDescriptions(), read.getAllRHDescriptions());
        assertEquals(EvalRes.Permit, eval(read, "u", "read", "db"));

        // Edits on the reread copy and on the original are independent, and each removal alone
        // turns the Permit into Deny.
        read.removeUser("u");
        assertEquals(EvalRes.Deny, eval(read, "u", "read", "db"));
        rbach.removePermission("p");
        assertEquals(EvalRes.Deny, eval(rbach, "u", "read", "db"));
    }

    @Test
    public void removingAnAssignmentPairOrRoleRevokesAccess() throws Exception {
        RBACH rbach = policy();
        rbach.addUA("u", "A");
        rbach.addPA("A", "p");
        rbach.removeUA("u", "A");
        assertTrue(rbach.getAllUADescriptions().isEmpty());
        assertEquals(EvalRes.Deny, eval(rbach, "u", "read", "db"));

        rbach = policy();
        rbach.addUA("u", "A");
        rbach.addRH(new Role("A"), new Role("B"));
        rbach.addPA("B", "p");
        rbach.removeRH("A", "B");
        assertTrue(rbach.getAllRHDescriptions().isEmpty());
        assertEquals(EvalRes.Deny, eval(rbach, "u", "read", "db"));

        rbach = policy();
        rbach.addUA("u", "A");
        rbach.addRH(new Role("A"), new Role("B"));
        rbach.addRH(new Role("B"), new Role("C"));
        rbach.addPA("C", "p");
        assertEquals(EvalRes.Permit, eval(rbach, "u", "read", "db"));
        // Removing the middle role B leaves no path from A to C, so p is no longer reached.
        rbach.removeRole("B");
        assertEquals(EvalRes.Deny, eval(rbach, "u", "read", "db"));
    }

    @Test
    public void reflexiveClosureHoldsEverySubordinate() {
        Vector<RH> rhs = new Vector<RH>();
        rhs.add(new RH("a", "b"));
        Vector<String> roles = new Vector<String>();
        roles.add("a");
        // The closure pairs each listed role, and each role it reaches, with itself. Here a is
        // listed and b is reached through (a, b), giving (a, b), (a, a) and (b, b).
        Vector<RH> rtc = new RBACUtils().reflexiveTransitiveClosure(rhs, roles);
        assertEquals(3, rtc.size());
        assertTrue(rtc.contains(new RH("a", "b")));
        assertTrue(rtc.contains(new RH("a", "a")));
        assertTrue(rtc.contains(new RH("b", "b")));
    }

    @Test
    public void equalEntriesAreFoundInHashSetsAndAnActionReadWithoutANameCompares() throws Exception {
        Object[][] equalPairs = {
            { new RH("a", "b"), new RH("a", "b") },
            { new Group("g"), new Group("g") },
            { new PRMSBase("p", "read", "db"), new PRMSBase("q", "read", "db") },
            { new Action("read"), new Action("read", "reads") },
            { new User("u", "Ann", "Lee"), new User("u") } };
        for (Object[] pair : equalPairs) {
            // HashSet lookup needs equal hash codes as well as equals. The permission pair differs
            // in name and the action and user pairs in description or full name, which these types
            // leave out of equality.
            assertTrue(new HashSet<Object>(List.of(pair[0])).contains(pair[1]));
        }

        Element noName = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Action");
        // An Action read from an element with no attributes must compare without throwing and
        // differ from a named one.
        assertFalse(new Action(noName).equals(new Action("read")));
    }
}
