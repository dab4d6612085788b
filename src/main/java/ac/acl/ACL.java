/*
 * Holds one access control policy and answers requests from it. Both fromXML methods end in the
 * element version. That version clears all state through aclInit, reads each section, then calls
 * generateUars. generateUars turns every aclpermission into ACLuar triples, built from its
 * permission's action and resource and from its users plus the users of its groups. evalACL reads
 * only those triples, so changes to the section fields show in decisions only after the next
 * fromXML.
 */
package ac.acl;

import ac.types.ACBaseTypes;
import ac.types.Actions;
import ac.types.Groups;
import ac.types.PRMSBase;
import ac.types.Permissions;
import ac.types.Request;
import ac.types.Resources;
import ac.types.Users;
import ac.types.exceptions.ACLElementException;
import ac.types.exceptions.ActionElementException;
import ac.types.exceptions.GroupElementException;
import ac.types.exceptions.GroupExistsException;
import ac.types.exceptions.GroupStructureInvalidException;
import ac.types.exceptions.NoSuchPermissionException;
import ac.types.exceptions.PRMSElementException;
import ac.types.exceptions.PermissionExistsException;
import ac.types.exceptions.ResourceElementException;
import ac.types.exceptions.UserElementException;
import ac.utils.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * An access control list: the users, groups, actions, resources and permissions of one XML policy,
 * and the aclpermissions that grant permissions to users and groups. Each grant is expanded into
 * user/action/resource triples when the policy is read, groups into all their users, sub-groups
 * included.
 */
public class ACL
{

    private static Logger logger = Logger.getLogger("ac.acl.ACL");

    /**
     * The sections of the policy. They are package-private and replaced wholesale, by aclInit and
     * by fromXML when the matching section is read.
     */
    Users allUsers;
    Groups allGroups;
    Actions allActions;
    Resources allResources;
    Permissions allPermissions;
    Vector<ACLPermission> aclPermissions;

    /**
     * The triples evalACL matches requests against.
     */
    private Vector<ACLuar> uars;

    public ACL()
    {
	// Starts with every section and the triple list empty, so evalACL answers Deny to every
	// request until a policy is loaded.
	aclInit();
    }

    private void aclInit()
    {
	allUsers = new Users();
	allGroups = new Groups();
	allActions = new Actions();
	allResources = new Resources();
	allPermissions = new Permissions();
	aclPermissions = new Vector<ACLPermission>();
	uars = new Vector<ACLuar>();
    }

    /**
     * Permit when a triple of the policy matches the request, Deny otherwise.
     */
    public ACBaseTypes.EvalRes evalACL(Request request)
    {
	// The first matching triple decides, so triple order never changes the result; an empty list
	// falls through to Deny.
	for (ACLuar uar : uars)
	{
	    if (uar.permit(request))
	    {
		return ACBaseTypes.EvalRes.Permit;
	    }
	}
	return ACBaseTypes.EvalRes.Deny;
    }

    /**
     * Replaces what was loaded before with the ACL policy in file.
     */
    public void fromXML(File file) throws ParserConfigurationException, SAXException, IOException, ACLElementException, UserElementException, ActionElementException, ResourceElementException, PRMSElementException, PermissionExistsException, GroupElementException, GroupExistsException, GroupStructureInvalidException
    {
	logger.log(Level.INFO, "Loading ACL policy " + file);
	this.fromXML(XMLUtils.readPolicy(file));
    }

    /**
     * Reads an ACL element holding Users, Groups, Actions, Resources, Permissions and
     * aclpermissions sections, in any order.
     */
    public void fromXML(Element aclElement) throws ACLElementException, UserElementException, ActionElementException, ResourceElementException, PRMSElementException, PermissionExistsException, GroupElementException, GroupExistsException, GroupStructureInvalidException
    {
	// Checked before aclInit, so a wrong root leaves the policy loaded earlier untouched.
	if (!aclElement.getTagName().equals("ACL"))
	{
	    throw new ACLElementException("Error constructing ACL object from XML: found " + aclElement.getTagName() + " as root of passed xml, expected 'ACL'.");
	}

	// From here on the old policy is gone. A section the element lacks stays empty, and an
	// exception from a later section or from generateUars leaves only what was read up to that
	// point.
	aclInit();

	NodeList aclNodes = aclElement.getChildNodes();
	for (int aclCount = 0; aclCount < aclNodes.getLength(); aclCount++)
	{
	    Node currentPart = aclNodes.item(aclCount);
	    // Skips the whitespace text and comment nodes between sections.
	    if (currentPart.getNodeType() == Node.ELEMENT_NODE)
	    {
		String tag = ((Element) currentPart).getTagName();
		// A repeated Users, Groups, Actions, Resources or Permissions section replaces the earlier
		// one, while repeated aclpermissions sections add to the same list; unknown tags are
		// ignored.
		if (tag.equals("Users"))
		    allUsers = new Users((Element) currentPart);
		if (tag.equals("Groups"))
		    allGroups = new Groups((Element) currentPart);
		if (tag.equals("Actions"))
		    allActions = new Actions((Element) currentPart);
		if (tag.equals("Resources"))
		    allResources = new Resources((Element) currentPart);
		if (tag.equals("Permissions"))
		    allPermissions = new Permissions((Element) currentPart);
		if (tag.equals("aclpermissions"))
		{
		    NodeList aclPermissionNodes = currentPart.getChildNodes();
		    for (int permIdx = 0; permIdx < aclPermissionNodes.getLength(); permIdx++)
		    {
			Node currentPermission = aclPermissionNodes.item(permIdx);
			// Other child elements of an aclpermissions section are skipped without error.
			if (currentPermission.getNodeType() == Node.ELEMENT_NODE && ((Element) currentPermission).getTagName().equals("aclpermission"))
			{
			    aclPermissions.add(new ACLPermission((Element) currentPermission));
			}
		    }
		}
	    }
	}
	// Runs only after the loop, since an aclpermission may come before the Permissions or Groups
	// section it names.
	generateUars();
    }

    /**
     * Expands every aclpermission into triples, after all sections are read.
     */
    private void generateUars() throws ACLElementException
    {
	for (ACLPermission aclPermission : aclPermissions)
	{
	    PRMSBase prms;
	    try
	    {
		prms = allPermissions.getPermission(aclPermission.getPermission());
	    }
	    catch (NoSuchPermissionException e)
	    {
		throw new ACLElementException("aclpermission names undefined permission " + aclPermission.getPermission(), e);
	    }
	    Vector<String> users = aclPermission.getUsers();
	    for (String group : aclPermission.getGroups())
	    {
		// An unknown group fails the whole load instead of being skipped.
		if (!allGroups.getKeySet().contains(group))
		{
		    throw new ACLElementException("aclpermission " + aclPermission.getPermission() + " names undefined group " + group);
		}
		// Direct users and group members are simply appended. A user named directly and also in a
		// group therefore gets the same triple twice; evalACL is unaffected, but the logged count
		// includes the repeats.
		users.addAll(allGroups.getAllAssociatedUsers(group));
	    }
	    for (String user : users)
	    {
		// For example, permission p for read on db, granted to user u and to group g with members
		// v and w, gives (u, read, db), (v, read, db) and (w, read, db).
		uars.add(new ACLuar(user, prms.getAction(), prms.getResource()));
	    }
	}
	logger.log(Level.INFO, "ACL policy loaded with " + uars.size() + " user/action/resource entries");
    }
}
