package ac.rbac;

import ac.rbac.utils.RBACUtils;
import ac.types.Actions;
import ac.types.Permissions;
import ac.types.Resources;
import ac.types.Role;
import ac.types.Roles;
import ac.types.Users;
import ac.types.exceptions.ActionElementException;
import ac.types.exceptions.GroupElementException;
import ac.types.exceptions.GroupExistsException;
import ac.types.exceptions.GroupStructureInvalidException;
import ac.types.exceptions.PAElementException;
import ac.types.exceptions.PRMSElementException;
import ac.types.exceptions.PermissionExistsException;
import ac.types.exceptions.RBACElementException;
import ac.types.exceptions.RHElementException;
import ac.types.exceptions.ResourceElementException;
import ac.types.exceptions.RoleElementException;
import ac.types.exceptions.UAElementException;
import ac.types.exceptions.UserElementException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * <p>
 * RBACH class.
 * </p>
 * <p>
 * This class describes a hierarchical RBAC implementation, allowing role
 * heirarchies and acyclic role inheritance by extending RBACcore.
 * </p>
 * 
 */
public class RBACH extends RBACcore
{

    /**
     * rh holds the direct primary/subordinate pairs. rhTrans maps a primary role name to the
     * subordinate names taken from the pairs returned for rh.
     */
    protected Vector<RH>                 rh = new Vector<RH>();
    protected HashMap<String, HashSet<String>> rhTrans = new HashMap<String, HashSet<String>>();

    /**
     * Initialisation block - ensures all elements are initialised before first
     * use
     */
    protected void rbachInit()
    {
	// The base structures are reset first, then the hierarchy structures, so a fresh load starts
	// with no pairs.
	rbacInit();
	this.rh = new Vector<RH>();
	this.rhTrans = new HashMap<String, HashSet<String>>();

    }

    /**
     * Default constructor for RBACH categories. Initialises all internal
     * structures ready for a useable RBACH object.
     */
    public RBACH()
    {

    }

    /**
     * Construct an RBACH object from XML in the DOM Element rbachElement
     * 
     * @param rbachElement
     *            A XML DOM Element structure for an RBAC object
     * 
     */
    public RBACH(Element rbachElement) throws UserElementException, ActionElementException, ResourceElementException, PRMSElementException, PermissionExistsException, GroupElementException, GroupExistsException, GroupStructureInvalidException, RBACElementException, UAElementException, PAElementException, RHElementException, RoleElementException 
    {
	super();
	// fromXML resets all structures itself before parsing.
	this.fromXML(rbachElement);
    }

    /**
     * Construct an RBACH object from the XML document in the XML file at
     * filename
     * 
     * @param fileName
     *            The file name containing XML
     * @throws IOException
     * @throws SAXException
     * @throws ParserConfigurationException
     */
    public RBACH(String fileName) throws ParserConfigurationException, SAXException, IOException, UserElementException, ActionElementException, ResourceElementException, PRMSElementException, PermissionExistsException, GroupElementException, GroupExistsException, GroupStructureInvalidException, RBACElementException, UAElementException, PAElementException, RHElementException, RoleElementException
    {
	this(new File(fileName));
    }

    /**
     * Construct an RBACH object from the XML document in the XML file in file.
     * 
     * @param file
     *            The File object containing XML
     * @throws SAXException
     * @throws IOException
     * @throws ParserConfigurationException
     */
    public RBACH(File file) throws ParserConfigurationException, SAXException, IOException, UserElementException, ActionElementException, ResourceElementException, PRMSElementException, PermissionExistsException, GroupElementException, GroupExistsException, GroupStructureInvalidException, RBACElementException, UAElementException, PAElementException, RHElementException, RoleElementException
    {
	this();
	this.fromXML(file);
    }

    @Override
    public void removeRole(String roleName)
    {
	// The base removal runs first, then every pair naming the role is dropped, so no hierarchy
	// pair refers to a removed role.
	super.removeRole(roleName);
	removeRHContainingRole(roleName);
    }

    private void removeRHContainingRole(String roleName)
    {
	// Matches are collected and removed after the loop, because removing from rh inside the
	// for-each would throw ConcurrentModificationException.
	Vector<RH> rhToRemove = new Vector<RH>();
	for (RH aRH : rh)
	{
	    if (aRH.getPrimary().equals(roleName) || aRH.getSubordinate().equals(roleName))
	    {
		rhToRemove.add(aRH);
	    }
	}
	if (rhToRemove.size() > 0)
	{
	    rh.removeAll(rhToRemove);
	}
	// This runs even when no pair was removed.
	generateRhTrans();
	generateUaCompound();
    }

    /**
     * Add a role heirarchy relation
     * 
     * @param rh
     *            The role heirarchy relation to add
     */
    public void addRH(RH rh)
    {
	// Duplicate detection relies on RH equality.
	if (!this.rh.contains(rh))
	{
	    RBACUtils rbu = new RBACUtils();
	    // The cycle test runs on a copy with the new pair added, so rh changes only when the
	    // result is acyclic. A rejected pair is only reported on standard output; no exception
	    // reaches the caller.
	    Vector<RH> rht = new Vector<RH>();
	    rht.addAll(this.rh);
	    rht.add(rh);
	    if (rbu.isAcyclic(rht))
	    {
		this.rh.add(rh);
	    }
	    else
	    {
		System.out.println("INVALID role pair - Role pair would create a cycle -  Role pair not added ");
	    }
	}
	// This runs whether or not the pair was added.
	generateRhTrans();
	generateUaCompound();
    }

    /**
     * Add a role heirarchy relation
     * 
     * @param pRole
     *            The primary Role to be added
     * @param sRole
     *            The subordinate Role to be added
     */
    public void addRH(Role pRole, Role sRole)
    {
	RH rh = new RH(pRole, sRole);
	this.addRH(rh);
    }

    public void removeRH(String roleP, String roleS)
    {
	// Removal depends on a newly built RH equalling the stored one for the same role names.
	Role rp = new Role(roleP);
	Role rs = new Role(roleS);
	removeRH(rp,rs);
    }
    
    /**
     * Remove a role heirarchy relation between the primary (roleP) and
     * subordinate (roleS) roles
     * 
     * @param roleP
     *            The primary Role
     * @param roleS
     *            The subordinate Role
     */
    public void removeRH(Role roleP, Role roleS)
    {
	RH rhToRemove = new RH(roleP, roleS);
	removeRH(rhToRemove);
    }
    
    /**
     * Remove a role heirarchy relation between the primary (roleP) and
     * subordinate (roleS) roles
     * 
     * @param rhToRemove
     *            The RH object containing the role inheritance relation to remove
     */
    public void removeRH(RH rhToRemove)
    {
	// Vector.remove drops only the first equal pair. addRH never stores duplicates, but pairs
	// loaded by fromXML are not checked.
	rh.remove(rhToRemove);
	generateRhTrans();
	generateUaCompound();
    }
    
    /**
     * Return a list of strings describing relevant Role Heirarchy relations
     * 
     * @return rhDesc The string array of role inheritance relations
     */
    public Vector<String> getAllRHDescriptions()
    {
	Vector<String> rhDesc = new Vector<String>();
	for (RH rho : rh)
	{
	    // Format is "primary::subordinate", for example "Manager::Clerk".
	    rhDesc.add(rho.getPrimary() + "::" + rho.getSubordinate());
	}
	return rhDesc;
    }

    /**
     * Returns vector containing all RHs.
     * 
     * @return All RHs
     */
    public Vector<RH> getRH()
    {
	// The internal vector itself is returned. Changes made through it skip the cycle test and the
	// map regeneration done by addRH and removeRH.
	return rh;
    }

    /**
     * Returns RBACH configuration as XML in xml format.
     */
    @Override
    public Element toXML()
    {
	// Start building the xml doc;
	DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
	DocumentBuilder builder = null;
	try
	{
	    builder = domFactory.newDocumentBuilder();
	}
	catch (ParserConfigurationException e)
	{
	    e.printStackTrace();
	}
	Document doc = builder.newDocument();

	return toXML(doc);
    }

    /**
     * Returns RBACH configuration as XML in xml format.
     * 
     * @param doc
     *            The document to place the XML Elements into
     */
    @Override
    public Element toXML(Document doc)
    {
	// Build XML
	Element rbachElement = doc.createElement("RBACH");

	rbachElement.appendChild(allUsers.toXML(doc));

	rbachElement.appendChild(allActions.toXML(doc));

	rbachElement.appendChild(allResources.toXML(doc));

	rbachElement.appendChild(allRoles.toXML(doc));

	rbachElement.appendChild(allPermissions.toXML(doc));

	Element uasElement = doc.createElement("UAS");
	for (UA uaToAdd : ua)
	{
	    uasElement.appendChild(uaToAdd.toXML(doc));
	}
	rbachElement.appendChild(uasElement);

	Element pasElement = doc.createElement("PAS");
	for (PA paToAdd : pa)
	{
	    pasElement.appendChild(paToAdd.toXML(doc));
	}
	rbachElement.appendChild(pasElement);

	Element rhElement = doc.createElement("RHS");
	for (RH rhToAdd : rh)
	{
	    rhElement.appendChild(rhToAdd.toXML(doc));
	}
	rbachElement.appendChild(rhElement);

	return rbachElement;
    }

    /**
     * Create a RBACH from a passed xml document
     * 
     * @param rbachElement
     *            A XML DOM Element structure for an RBAC object
     * @throws RBACElementException
     * @throws RHElementException 
     * @throws PAElementException 
     * @throws UAElementException 
     * @throws PermissionExistsException 
     * @throws PRMSElementException 
     * @throws ResourceElementException 
     * @throws ActionElementException 
     * @throws UserElementException 
     * @throws RoleElementException 
     */
    @Override
    public void fromXML(Element rbachElement) throws RBACElementException, UserElementException, ActionElementException, ResourceElementException, PRMSElementException, PermissionExistsException, UAElementException, PAElementException, RHElementException, RoleElementException
    {
	boolean DEBUG = false;

	Node currentPart;
	// An "RBAC" root is also accepted, so a file without hierarchy loads with an empty rh. The tag
	// is checked before rbachInit, so a rejected element leaves the current state untouched.
	if (!rbachElement.getTagName().equals("RBAC") && !rbachElement.getTagName().equals("RBACH"))
	{
	    throw new RBACElementException("Error constructing RBACH object from XML: found " + rbachElement.getTagName() + " as root of passed xml, expected 'RBAC' or 'RBACH'.");
	}

	// Clear all of this object's structures
	rbachInit();

	NodeList rbachNodes = rbachElement.getChildNodes();
	// All nodes of RBAC
	int numberOfRBACHParts = rbachNodes.getLength();

	for (int rbachCount = 0; rbachCount < numberOfRBACHParts; rbachCount++)
	{
	    currentPart = rbachNodes.item(rbachCount);
	    if (DEBUG)
	    {
		System.out.println("CurrentPart is a - " + currentPart.getNodeType());
	    }
	    if (currentPart.getNodeType() == Node.ELEMENT_NODE)
	    {
		String tag = ((Element) currentPart).getTagName();
		if (tag.equals("Users"))
		{
		    // A repeated Users, Actions, Resources, Permissions or Roles section replaces the
		    // earlier one, whereas UA, PA and RH entries from repeated sections accumulate.
		    allUsers = new Users((Element) currentPart);
		}
		if (tag.equals("Actions"))
		{
		    allActions = new Actions((Element) currentPart);
		}
		if (tag.equals("Resources"))
		{
		    allResources = new Resources((Element) currentPart);
		}
		if (tag.equals("Permissions"))
		{
		    allPermissions = new Permissions((Element) currentPart);
		}
		if (tag.equals("Roles"))
		{
		    allRoles = new Roles((Element) currentPart);
		}
		if (tag.equals("UAS"))
		{
		    // UAS
		    NodeList rbacUANodes = currentPart.getChildNodes();
		    int numberOfUAs = rbacUANodes.getLength();
		    Node currentUA;
		    for (int uaIdx = 0; uaIdx < numberOfUAs; uaIdx++)
		    {
			currentUA = rbacUANodes.item(uaIdx);

			if (currentUA.getNodeType() == Node.ELEMENT_NODE && ((Element) currentUA).getTagName().equals("UA"))
			{
			    UA uaToAdd = new UA((Element) currentUA);
			    ua.add(uaToAdd);
			}
		    }
		}
		if (tag.equals("PAS"))
		{
		    // All PA
		    NodeList rbacPANodes = currentPart.getChildNodes();
		    int numberOfPAs = rbacPANodes.getLength();
		    Node currentPA;
		    for (int paIdx = 0; paIdx < numberOfPAs; paIdx++)
		    {
			currentPA = rbacPANodes.item(paIdx);

			if (currentPA.getNodeType() == Node.ELEMENT_NODE && ((Element) currentPA).getTagName().equals("PA"))
			{
			    PA paToAdd = new PA((Element) currentPA);
			    pa.add(paToAdd);
			}
		    }
		}
		if (tag.equals("RHS"))
		{
		    // All RH
		    NodeList rbacRHNodes = currentPart.getChildNodes();
		    int numberOfRHs = rbacRHNodes.getLength();
		    Node currentRH;
		    for (int rhIdx = 0; rhIdx < numberOfRHs; rhIdx++)
		    {
			currentRH = rbacRHNodes.item(rhIdx);

			if (currentRH.getNodeType() == Node.ELEMENT_NODE && ((Element) currentRH).getTagName().equals("RH"))
			{
			    // Pairs are added directly, without the duplicate and cycle tests that addRH
			    // applies.
			    RH rhToAdd = new RH((Element) currentRH);
			    rh.add(rhToAdd);
			}
		    }
		}
	    }
	}
	// Now check to see if we have a valid RBAC in memory
	if (!validateRBAC())
	{
	    // The fields have already been replaced by this point, so after this exception the object
	    // holds the parsed data.
	    throw new RBACElementException("Unable to build a valid RBAC from the XML provided");
	}
	// Generate UA transient structures
	generateRhTrans();
	// This order is required: generateUaCompound reads rhTrans, so rhTrans must be generated
	// first.
	generateUaCompound();
	generatePaCompound();
    }

    /**
     * Check that we are creating a valid RBAC hierarchy
     */
    @Override
    protected boolean validateRBAC()
    {
	// No hierarchy-specific rule is added; only the base checks apply.
	return super.validateRBAC();
    }
    
    /**
     * Generate the role heirarchy transitive closure based upon stored RHs in
     * rh structure
     */
    protected void generateRhTrans()
    {
	RBACUtils rbu = new RBACUtils();
	Vector<RH> rhTc = rbu.transititiveClosure(rh);
	rhTrans.clear();

	for (RH rhEle : rhTc)
	{
	    String baseRole = rhEle.getPrimary();
	    String roleToAdd = rhEle.getSubordinate();
	    // rhTrans is rebuilt from scratch. For example, pairs (A,B) and (A,C) give A -> {B, C}.
	    if (rhTrans.containsKey(baseRole))
	    {

		HashSet<String> roleSet = rhTrans.get(baseRole);
		if (roleSet.add(roleToAdd))
		{
		    rhTrans.put(baseRole, roleSet);
		}
	    }
	    else
	    {
		HashSet<String> roleSet = new HashSet<String>();
		roleSet.add(roleToAdd);
		rhTrans.put(baseRole, roleSet);
	    }
	}
    }
    
    /**
     * Generate UA compound - this builds a HashMap of users to HashSet&lt;String&gt;
     * containing a list of roles the user has implicitly or explicitly allocated to them.
     * 
     */
    @Override
    protected void generateUaCompound()
    {
	// Each user gets the directly assigned role plus that role's entry in rhTrans. For example, if
	// u is assigned A and A maps to {B, C}, u ends up with {A, B, C}. Only one lookup is done per
	// role, so deeper levels come only through rhTrans.
	uaCompound.clear();
	for (UA uaEle : ua)
	{
	    String user = uaEle.getUser();
	    HashSet<String> roleSet;
	    if (uaCompound.containsKey(user))
	    {
		roleSet = uaCompound.get(user);
		if (roleSet.add(uaEle.getRole()))
		{
		    uaCompound.put(user, roleSet);
		}
	    }
	    else
	    {
		roleSet = new HashSet<String>();
		roleSet.add(uaEle.getRole());
		uaCompound.put(user, roleSet);
	    }
	    // Add any roles inherited by this role
	    HashSet<String> rhRoles = rhTrans.get(uaEle.getRole());
            // A role that appears as no primary has no rhTrans entry, hence the null check.
            if (rhRoles != null && roleSet.addAll(rhRoles))
	    {
		uaCompound.put(user, roleSet);
	    }

	}
    }
}
