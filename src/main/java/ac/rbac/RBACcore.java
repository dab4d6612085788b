/*
 * Keeps an in-memory role-based access policy and answers requests with Permit or Deny. The policy
 * holds catalogs of users, actions, resources, roles and permissions (named action/resource
 * pairs), plus user-to-role (UA) and role-to-permission (PA) assignments. Most mutators rebuild
 * one or both lookup caches afterwards: uaCompound maps a user to its role names, and paCompound
 * maps an "action:resource" key to role names, with wildcard permissions expanded over the current
 * catalogs. evalRBAC maps unknown names to the AnyUser/AnyAction/AnyResource entries, merges the
 * user's roles with AnyUser's, and intersects them with the roles stored under the request's key.
 * The policy round-trips through an RBAC XML element or file, and main builds two sample policies
 * and prints decisions, XML and timings.
 */
package ac.rbac;

import ac.types.ACBaseTypes;
import ac.types.Action;
import ac.types.Actions;
import ac.types.PRMSBase;
import ac.types.Permissions;
import ac.types.Request;
import ac.types.Resource;
import ac.types.Resources;
import ac.types.Role;
import ac.types.Roles;
import ac.types.User;
import ac.types.Users;
import ac.types.exceptions.ActionElementException;
import ac.types.exceptions.ActionExistsException;
import ac.types.exceptions.GroupElementException;
import ac.types.exceptions.GroupExistsException;
import ac.types.exceptions.GroupStructureInvalidException;
import ac.types.exceptions.NoSuchActionException;
import ac.types.exceptions.NoSuchPermissionException;
import ac.types.exceptions.NoSuchResourceException;
import ac.types.exceptions.NoSuchRoleException;
import ac.types.exceptions.NoSuchUserException;
import ac.types.exceptions.PAElementException;
import ac.types.exceptions.PRMSElementException;
import ac.types.exceptions.PermissionExistsException;
import ac.types.exceptions.RBACElementException;
import ac.types.exceptions.RHElementException;
import ac.types.exceptions.ResourceElementException;
import ac.types.exceptions.ResourceExistsException;
import ac.types.exceptions.RoleElementException;
import ac.types.exceptions.RoleExistsException;
import ac.types.exceptions.UAElementException;
import ac.types.exceptions.UserElementException;
import ac.types.exceptions.UserExistsException;
import ac.utils.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RBACcore {
	// sets of rbac objects
	Users allUsers;
	Actions allActions;
	Resources allResources;
	Permissions allPermissions;
	Roles allRoles;

	// sets of rbac relationships
	protected Vector<UA> ua;
	/**
	 * addUA and addPA skip an entry that is already present by equals, but fromXML appends every
	 * UA and PA element unchecked, so these vectors can hold duplicates; removeUA and removePA
	 * loop for that reason.
	 */
	protected Vector<PA> pa;

	// user -> roles, and "action:resource" -> roles
	protected HashMap<String, HashSet<String>> uaCompound;
	/**
	 * Both maps are derived caches: generateUaCompound and generatePaCompound clear them and
	 * rebuild them from ua, pa and the catalogs, and nothing else updates them.
	 */
	protected HashMap<String, HashSet<String>> paCompound;

	/**
	 * Replaces every collection with a new empty one. Unlike the no-argument constructor, it does
	 * not add AnyUser, AnyAction, AnyResource or AnyPermission, so after a reset by fromXML those
	 * entries exist only if the XML supplies them.
	 */
	protected void rbacInit() {
		allUsers = new Users();
		allRoles = new Roles();
		allActions = new Actions();
		allResources = new Resources();
		allPermissions = new Permissions();
		ua = new Vector<UA>();
		pa = new Vector<PA>();

		uaCompound = new HashMap<String, HashSet<String>>();
		paCompound = new HashMap<String, HashSet<String>>();
	}

	/**
	 * Seeds the wildcard entries; AnyPermission pairs AnyAction with AnyResource, so a role later
	 * given it is stored under every action:resource key. No AnyUser role assignment is made. If
	 * any seeding call throws, a message goes to standard error and the object is still built,
	 * possibly without some wildcard entries.
	 */
	public RBACcore() {
		rbacInit();
		try {
			allUsers.addUser("AnyUser");
			allActions.addAction("AnyAction",
					"Special action that will match any action");
			allResources.addResource("AnyResource",
					"Special resource that will match any resource");
			allPermissions.addPermission("AnyPermission", "AnyAction",
					"AnyResource");
		} catch (Exception e) {
			System.err.println("Error creating default RBAC components");
		}

	}

	public RBACcore(Element rbacElement) throws UserElementException,
			ActionElementException, ResourceElementException,
			PRMSElementException, PermissionExistsException,
			GroupElementException, GroupExistsException,
			GroupStructureInvalidException, RBACElementException,
			UAElementException, PAElementException, RHElementException,
			RoleElementException {
		// fromXML resets the state again itself and throws RBACElementException when the root tag
		// is not RBAC.
		rbacInit();
		this.fromXML(rbacElement);
	}

	public RBACcore(String fileName) throws ParserConfigurationException,
			SAXException, IOException, UserElementException,
			ActionElementException, ResourceElementException,
			PRMSElementException, PermissionExistsException,
			GroupElementException, GroupExistsException,
			GroupStructureInvalidException, RBACElementException,
			UAElementException, PAElementException, RHElementException,
			RoleElementException {
		this(new File(fileName));
	}

	public RBACcore(File file) throws ParserConfigurationException,
			SAXException, IOException, UserElementException,
			ActionElementException, ResourceElementException,
			PRMSElementException, PermissionExistsException,
			GroupElementException, GroupExistsException,
			GroupStructureInvalidException, RBACElementException,
			UAElementException, PAElementException, RHElementException,
			RoleElementException {
		rbacInit();
		// The file is parsed by XMLUtils.readPolicy and the resulting element is loaded by
		// fromXML(Element).
		this.fromXML(file);
	}

	public void addUser(String userName, String firstName, String lastName)
			throws UserExistsException {
		// Adding a user changes neither ua nor the caches; the user has no roles until addUA names
		// it.
		allUsers.addUser(userName, firstName, lastName);
	}

	public void addUser(String userName) throws UserExistsException {
		allUsers.addUser(userName);
	}

	public void addUser(User user) throws UserExistsException {
		allUsers.addUser(user);
	}

	public Vector<String> getAllUserNames() {
		return allUsers.getUserNames();
	}

	public User getUser(String userName) throws NoSuchUserException {
		return allUsers.getUser(userName);
	}

	public void removeUser(String userName) {
		// AnyUser is kept because evalRBAC substitutes it for any user name not in the catalog.
		// Other users are dropped along with every UA naming them, matched ignoring case.
		if (!userName.equals("AnyUser")) {
			allUsers.removeUser(userName);
			removeUaContainingUser(userName);
		}
	}

	//
	// actions
	//

	public void addAction(String actionName) throws ActionExistsException {
		allActions.addAction(actionName);
		// Rebuilt because a permission using AnyAction expands over the current action list;
		// without it a new action would be missing from keys such as newAction:res1.
		generatePaCompound();
	}

	public void addAction(String actionName, String description)
			throws ActionExistsException {
		allActions.addAction(actionName, description);
		generatePaCompound();
	}

	public void addAction(Action action) throws ActionExistsException {
		allActions.addAction(action);
		generatePaCompound();
	}

	public Vector<String> getAllActionNames() {
		return allActions.getActionNames();
	}

	public Action getAction(String actionName) throws NoSuchActionException {
		return allActions.getAction(actionName);
	}

	public void removeAction(String actionName) {
		if (!actionName.equals("AnyAction")) {
			// The empty resource argument limits removeAssociatedPermissions to permissions whose
			// action equals this name; each of those goes through removePermission, which also
			// drops PAs naming it.
			allActions.removeAction(actionName);
			this.removeAssociatedPermissions(actionName, "");
			generatePaCompound();
		}
	}

	//
	// resources
	//

	public void addResource(String resourceName) throws ResourceExistsException {
		allResources.addResource(resourceName);
		// Same reason as for actions: AnyResource permissions expand over the current resource
		// list.
		generatePaCompound();
	}

	public void addResource(String resourceName, String description)
			throws ResourceExistsException {
		allResources.addResource(resourceName, description);
		generatePaCompound();
	}

	public void addResource(Resource resource)
			throws ResourceExistsException {
		allResources.addResource(resource);
		generatePaCompound();
	}

	public Vector<String> getAllResourceNames() {
		return allResources.getResourceNames();
	}

	public Resource getResource(String resourceName)
			throws NoSuchResourceException {
		return allResources.getResource(resourceName);
	}

	public void removeResource(String resourceName) {
		if (!resourceName.equals("AnyResource")) {
			allResources.removeResource(resourceName);
			// No rebuild call is needed here because removeAssociatedPermissions ends with
			// generatePaCompound.
			this.removeAssociatedPermissions("", resourceName);
		}
	}

	//
	// permissions
	//

	public void addPermission(String permissionName, String actionName,
			String resourceName) throws PermissionExistsException {
		allPermissions.addPermission(permissionName, actionName, resourceName);
		// addPA does not check that the permission exists, so a PA may already name this
		// permission; the rebuild now maps that PA to the new permission's action:resource key.
		generatePaCompound();
	}

	public void addPermission(String permissionName, Action action,
			Resource resource) throws PermissionExistsException {
		// Only the names are taken from the Action and Resource objects; the objects themselves
		// are not stored.
		allPermissions.addPermission(permissionName, action.getAction(),
				resource.getResource());
		generatePaCompound();
	}

	public void addPermission(String permissionName, PRMSBase prms)
			throws PermissionExistsException {
		allPermissions.addPermission(permissionName, prms.getAction(),
				prms.getResource());
		generatePaCompound();
	}

	public Vector<String> getAllPermissionNames() {
		return allPermissions.getPermissionNames();
	}

	public PRMSBase getPermission(String permissionName)
			throws NoSuchPermissionException {
		return allPermissions.getPermission(permissionName);
	}

	public void removePermission(String permissionName) {
		// AnyPermission is kept so wildcard grants stay possible. PAs naming the removed
		// permission are matched ignoring case.
		if (!permissionName.equals("AnyPermission")) {
			allPermissions.removePermission(permissionName);
			removePaContainingPermission(permissionName);
		}
	}

	//
	// roles
	//

	public void addRole(String roleName) throws RoleExistsException {
		// A new role has no assignments yet, so neither cache changes.
		allRoles.addRole(roleName);
	}

	public void addRole(String roleName, String description)
			throws RoleExistsException {
		allRoles.addRole(roleName, description);
	}

	public void addRole(Role role) throws RoleExistsException {
		allRoles.addRole(role);
	}

	public Vector<String> getAllRoleNames() {
		return allRoles.getRoleNames();
	}

	public Role getRole(String roleName) throws NoSuchRoleException {
		return allRoles.getRole(roleName);
	}

	public void removeRole(String roleName) {
		// No role name is protected here. UAs and PAs for the role are matched ignoring case,
		// while the catalog removal is left to Roles.
		allRoles.removeRole(roleName);
		removeUaContainingRole(roleName);
		removePaContainingRole(roleName);
		generatePaCompound();
		generateUaCompound();
	}

	//
	// UA's
	//
	public void addUA(UA ua) {
		// The assignment is silently ignored when either name is not in its catalog; containment
		// uses the exact-case name lists. A pair equal to one already present is not added twice,
		// but the cache is rebuilt either way.
		if (allUsers.getUserNames().contains(ua.getUser())
				&& allRoles.getRoleNames().contains(ua.getRole())) {
			if (!this.ua.contains(ua))
				this.ua.add(ua);
			generateUaCompound();
		}
	}

	public void addUA(String user, String role) {
		if (allUsers.getUserNames().contains(user)
				&& allRoles.getRoleNames().contains(role)) {
			UA ua = new UA(user, role);
			if (!this.ua.contains(ua))
				this.ua.add(ua);
			generateUaCompound();
		}
	}

	public void addUA(User user, Role role) {
		// Delegates by name, so the objects passed must carry names already in the catalogs.
		addUA(user.getUser(), role.getRole());
	}

	public Vector<String> getAllUADescriptions() {
		Vector<String> allUADesc = new Vector<String>();
		for (UA ur : ua) {
			// Each entry renders as user::role.
			allUADesc.add(ur.getUser() + "::" + ur.getRole());
		}
		return allUADesc;
	}

	/**
	 * The index advances only when nothing was removed, because Vector.remove(int) shifts later
	 * entries left. Example: [u1:r1, u1:r2, u2:r1] with u1 removes index 0 twice, then keeps u2:r1
	 * at index 0, leaving one entry.
	 */
	private void removeUaContainingUser(String userName) {
		int uaIdx = 0;
		while (uaIdx < ua.size()) {
			if (ua.get(uaIdx).getUser().equalsIgnoreCase(userName))
				ua.remove(uaIdx);
			else
				uaIdx++;
		}
		generateUaCompound();
	}

	/**
	 * Same shift-aware loop as removeUaContainingUser, matching the role name ignoring case.
	 */
	private void removeUaContainingRole(String role) {
		int uaIdx = 0;
		while (uaIdx < ua.size()) {
			if (ua.get(uaIdx).getRole().equalsIgnoreCase(role))
				ua.remove(uaIdx);
			else
				uaIdx++;
		}
		generateUaCompound();
	}

	public void removeUA(String user, String role) {
		// Relies on UA.equals to find entries equal to a fresh object built from the two names.
		UA uaToRemove = new UA(user, role);
		this.removeUA(uaToRemove);
	}

	public void removeUA(UA uaToRemove) {
		// Vector.remove(Object) drops only the first equal element, so the loop repeats until none
		// is left; the cache is rebuilt even when nothing matched.
		while (ua.contains(uaToRemove)) {
			ua.remove(uaToRemove);
		}
		generateUaCompound();
	}

	//
	// PA's
	//

	public void addPA(PA pa) {
		// Unlike addUA, neither the role nor the permission is checked against the catalogs. A PA
		// whose permission lookup throws NoSuchPermissionException is skipped by
		// generatePaCompound after its stack trace is printed.
		if (!this.pa.contains(pa))
			this.pa.add(pa);
		generatePaCompound();
	}

	public void addPA(String role, String prms) {
		PA pa = new PA(role, prms);
		if (!this.pa.contains(pa))
			this.pa.add(pa);
		generatePaCompound();
	}

	public void addPA(Role role, String prms) {
		addPA(role.getRole(), prms);
	}

	public void addPA(Role role, PRMSBase prms) {
		// The PA stores the permission's name from prms, not its action and resource, so the name
		// must match one held in allPermissions.
		addPA(role.getRole(), prms.getPermission());
	}

	public void removePA(String role, String prms) {
		PA paToRemove = new PA(role, prms);
		this.removePA(paToRemove);
	}

	public void removePA(PA paToRemove) {
		while (pa.contains(paToRemove)) {
			pa.remove(paToRemove);
		}
		generatePaCompound();
	}

	public Vector<String> getAllPADescriptions() {
		Vector<String> allPADesc = new Vector<String>();
		for (PA pr : pa) {
			// Each entry renders as role::permission.
			allPADesc.add(pr.getRole() + "::" + pr.getPrms());
		}
		return allPADesc;
	}

	/**
	 * Same shift-aware removal loop as for UAs, matching the role ignoring case.
	 */
	private void removePaContainingRole(String role) {
		int paIdx = 0;
		while (paIdx < pa.size()) {
			if (pa.get(paIdx).getRole().equalsIgnoreCase(role))
				pa.remove(paIdx);
			else
				paIdx++;
		}
		generatePaCompound();
	}

	/**
	 * Same loop, matching the permission name ignoring case.
	 */
	private void removePaContainingPermission(String perm) {
		int paIdx = 0;
		while (paIdx < pa.size()) {
			if (pa.get(paIdx).getPrms().equalsIgnoreCase(perm))
				pa.remove(paIdx);
			else
				paIdx++;
		}
		generatePaCompound();
	}

	public ACBaseTypes.EvalRes evalRBAC(Request request) {
		return evalRBAC(request, false);
	}

	/**
	 * With DEBUG set, the names before and after wildcard substitution, the two caches and the
	 * intermediate role sets are printed to standard output.
	 */
	public ACBaseTypes.EvalRes evalRBAC(Request request, boolean DEBUG) {
		String user = request.getUser().getUser();
		String action = request.getPrmsbase().getAction();
		String resource = request.getPrmsbase().getResource();

		if (DEBUG)
			System.out.println("User     = " + user + "\n" + "Action   = "
					+ action + "\n" + "Resource = " + resource);

		// Names not in a catalog (exact-case match) fall back to the wildcard entries: an unknown
		// user is judged by AnyUser's roles, and an unknown action or resource is looked up under
		// its AnyAction or AnyResource key in paCompound.
		if (!allUsers.getUserNames().contains(user))
			user = "AnyUser";
		if (!allActions.getActionNames().contains(action))
			action = "AnyAction";
		if (DEBUG)
			System.out.println("All Resources" + allResources.getResourceNames());
		if (!allResources.getResourceNames().contains(resource))
			resource = "AnyResource";

		if (DEBUG)
			System.out.println("User     = " + user + "\n" + "Action   = "
					+ action + "\n" + "Resource = " + resource);

		if (DEBUG)
			System.out.println("ua = " + uaCompound + "\n" + "pa = "
					+ paCompound);

		// Copies are taken because retainAll below mutates the set; working on the map's own set
		// would strip roles from the cached entry.
		HashSet<String> userRoleSetNC = uaCompound.get(user);
		HashSet<String> userRoleSet = null;
		if (userRoleSetNC != null)
			userRoleSet = new HashSet<String>(userRoleSetNC);
		
		// Roles assigned to AnyUser are added to every request's roles, so they apply to every
		// user, known or not.
		HashSet<String> anyUserRoleSetNC = uaCompound.get("AnyUser");
		HashSet<String> anyUserRoleSet = null;
		if (anyUserRoleSetNC != null)
			anyUserRoleSet = new HashSet<String>(anyUserRoleSetNC);
		
		if (DEBUG) {
			System.out.println("userRoleSet = " + userRoleSet);
			System.out.println("anyUserRoleSet = " + anyUserRoleSet);
		}
		// When the user has no roles of its own, the AnyUser copy is used directly; it is still a
		// fresh copy, so the retainAll below leaves the cache intact.
		if (anyUserRoleSet != null) {
			if (userRoleSet != null)
				userRoleSet.addAll(anyUserRoleSet);
			else
				userRoleSet = anyUserRoleSet;
		}
		if (userRoleSet == null)
			return ACBaseTypes.EvalRes.Deny;

		// Built with the same action:resource form that generatePaCompound uses for its keys.
		HashSet<String> permRoleSet = paCompound.get(action + ":" + resource);
		if (DEBUG) {
			System.out.println("pa search = " + action + ":" + resource);
			System.out.println("permRoleSet = " + permRoleSet);
		}
		if (permRoleSet == null)
			return ACBaseTypes.EvalRes.Deny;

		// Example from main: u1 has {r1, r2}, and a1:res1 maps to {r1, r3}; the intersection is
		// {r1}, so the result is Permit. For a2:res1 no key exists, so the lookup above already
		// returned Deny.
		userRoleSet.retainAll(permRoleSet);
		if (DEBUG) {
			System.out.println("Intersect   --- " + userRoleSet);
		}

		if (userRoleSet.size() > 0)
			return ACBaseTypes.EvalRes.Permit;
		else
			return ACBaseTypes.EvalRes.Deny;
	}

	public Vector<UA> getUA() {
		// Returns the internal vector itself, not a copy; uaCompound is rebuilt only by this
		// class's own mutators.
		return this.ua;
	}

	public Vector<PA> getPA() {
		// Returns the internal vector itself; paCompound is rebuilt only by this class's own
		// mutators.
		return this.pa;
	}

	public void removeAssociatedPermissions(String actionName,
			String resourceName) {
		// The loops walk a snapshot taken before any removal, so permissions removed by earlier
		// iterations do not change the list being walked.
		Vector<PRMSBase> prms = new Vector<PRMSBase>(
				allPermissions.getPermissions());

		// An empty name or the wildcard name skips this pass. When both names are given, both
		// passes run, so a permission matching either one is removed. Matching here is exact-case,
		// while the PA cleanup inside removePermission ignores case.
		if (actionName.length() > 0 && !actionName.equals("AnyAction")) {
			for (PRMSBase p : prms) {
				if (p.getAction().equals(actionName))
					removePermission(p.getPermission());
			}
		} 
		if (resourceName.length() > 0 && !resourceName.equals("AnyResource")) {
			for (PRMSBase p : prms) {
				if (p.getResource().equals(resourceName))
					removePermission(p.getPermission());
			}
		}
		generatePaCompound();
	}

	//
	// XML functions
	//
	public Element toXML() throws ParserConfigurationException {
		// The returned element belongs to this new document but is not appended to it.
		DocumentBuilderFactory domFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		return this.toXML(doc);
	}

	/**
	 * Children are written in the order Users, Actions, Resources, Roles, Permissions, UAS, PAS.
	 * The RBAC element is created in doc but not attached, so the caller must append it, as
	 * writeToFile does.
	 */
	public Element toXML(Document doc) {
		Element rbacElement = doc.createElement("RBAC");

		rbacElement.appendChild(allUsers.toXML(doc));
		rbacElement.appendChild(allActions.toXML(doc));
		rbacElement.appendChild(allResources.toXML(doc));
		rbacElement.appendChild(allRoles.toXML(doc));
		rbacElement.appendChild(allPermissions.toXML(doc));

		Element uasElement = doc.createElement("UAS");
		for (UA uaToAdd : ua) {
			uasElement.appendChild(uaToAdd.toXML(doc));
		}
		rbacElement.appendChild(uasElement);

		Element pasElement = doc.createElement("PAS");
		for (PA paToAdd : pa) {
			pasElement.appendChild(paToAdd.toXML(doc));
		}
		rbacElement.appendChild(pasElement);

		return rbacElement;
	}

	public void fromXML(Element rbacElement) throws RBACElementException,
			UserElementException, ActionElementException,
			ResourceElementException, PRMSElementException,
			PermissionExistsException, UAElementException, PAElementException,
			RHElementException, RoleElementException {
		boolean DEBUG = false;

		// Checked before the reset, so a wrong root leaves the current state untouched.
		if (!rbacElement.getTagName().equals("RBAC"))
			throw new RBACElementException(
					"Error constructing RBAC object from XML: found "
							+ rbacElement.getTagName()
							+ " as root of passed xml, expected 'RBAC'.");

		// From here on the old state is gone; a section missing from the XML leaves that
		// collection empty.
		rbacInit();

		NodeList rbacNodes = rbacElement.getChildNodes();
		int numberOfRBACParts = rbacNodes.getLength();
		for (int rbacCount = 0; rbacCount < numberOfRBACParts; rbacCount++) {
			Node currentPart = rbacNodes.item(rbacCount);
			if (DEBUG)
				System.out.println("CurrentPart is a - "
						+ currentPart.getNodeType());

			// Non-element children such as whitespace text are skipped, and tag names are matched
			// exactly. A repeated catalog section replaces the earlier one, while repeated UAS or
			// PAS sections append.
			if (currentPart.getNodeType() == Node.ELEMENT_NODE) {
				String tag = ((Element) currentPart).getTagName();
				if (tag.equals("Users"))
					allUsers = new Users((Element) currentPart);
				if (tag.equals("Actions"))
					allActions = new Actions((Element) currentPart);
				if (tag.equals("Resources"))
					allResources = new Resources((Element) currentPart);
				if (tag.equals("Permissions"))
					allPermissions = new Permissions((Element) currentPart);
				if (tag.equals("Roles"))
					allRoles = new Roles((Element) currentPart);

				if (tag.equals("UAS")) {
					NodeList rbacUANodes = currentPart.getChildNodes();
					int numberOfUAs = rbacUANodes.getLength();
					for (int uaIdx = 0; uaIdx < numberOfUAs; uaIdx++) {
						Node currentUA = rbacUANodes.item(uaIdx);
						if (currentUA.getNodeType() == Node.ELEMENT_NODE) {
							if (((Element) currentUA).getTagName().equals("UA")) {
								UA uaToAdd = new UA((Element) currentUA);
								// Appended without the catalog and duplicate checks that addUA
								// applies.
								ua.add(uaToAdd);
							}
						}
					}
				}

				if (tag.equals("PAS")) {
					NodeList rbacPANodes = currentPart.getChildNodes();
					int numberOfPAs = rbacPANodes.getLength();
					for (int paIdx = 0; paIdx < numberOfPAs; paIdx++) {
						Node currentPA = rbacPANodes.item(paIdx);
						if (currentPA.getNodeType() == Node.ELEMENT_NODE) {
							if (((Element) currentPA).getTagName().equals("PA")) {
								PA paToAdd = new PA((Element) currentPA);
								pa.add(paToAdd);
							}
						}
					}
				}
			}
		}
		// When validation fails, ua, pa and the catalogs already hold the new data, but both
		// caches stay empty from the reset.
		if (!validateRBAC()) {
			throw new RBACElementException(
					"Unable to build a valid RBAC from the XML provided");
		}

		// The caches are built only after the whole element is read, because expansion needs the
		// permissions, actions and resources; the order of sections in the XML therefore does not
		// matter.
		generatePaCompound();
		generateUaCompound();
	}

	public void fromXML(String fileName) throws ParserConfigurationException,
			SAXException, IOException, UserElementException,
			ActionElementException, ResourceElementException,
			PRMSElementException, PermissionExistsException,
			GroupElementException, GroupExistsException,
			GroupStructureInvalidException, RBACElementException,
			UAElementException, PAElementException, RHElementException,
			RoleElementException {
		this.fromXML(new File(fileName));
	}

	public void fromXML(File file) throws ParserConfigurationException,
			SAXException, IOException, UserElementException,
			ActionElementException, ResourceElementException,
			PRMSElementException, PermissionExistsException,
			GroupElementException, GroupExistsException,
			GroupStructureInvalidException, RBACElementException,
			UAElementException, PAElementException, RHElementException,
			RoleElementException {
		this.fromXML(XMLUtils.readPolicy(file));
	}

	protected boolean validateRBAC() {
		// The base check accepts any loaded policy; a subclass can override this protected method
		// to reject one.
		return true;
	}

	public boolean writeToFile(String fileName)
			throws ParserConfigurationException {
		return writeToFile(new File(fileName));
	}

	/**
	 * Returns false after printing the stack trace when the transformer cannot be created or the
	 * transform fails. A ParserConfigurationException from building the document is thrown
	 * instead.
	 */
	public boolean writeToFile(File file) throws ParserConfigurationException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();

		Element rbacE = toXML(doc);
		doc.appendChild(rbacE);

		Source source = new DOMSource(doc);
		Result result = new StreamResult(file);

		Transformer xformer;
		try {
			xformer = TransformerFactory.newInstance().newTransformer();
			xformer.transform(source, result);
			return true;
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds two sample policies, prints each request's decision and the policy XML, and times
	 * each request once.
	 */
	public static void main(String[] args) {
		RBACcore rbac = new RBACcore();

		// Build simple RBAC with u1 u2, r1 r2 r3, a1 a2, res1 res2 res3, p1 p2
		try {
			rbac.addUser("u1");
		} catch (UserExistsException e) {

			e.printStackTrace();
		}
		try {
			rbac.addUser("u2");
		} catch (UserExistsException e) {

			e.printStackTrace();
		}

		try {
			rbac.addRole("r1");
		} catch (RoleExistsException e) {

			e.printStackTrace();
		}
		try {
			rbac.addRole("r2");
		} catch (RoleExistsException e) {

			e.printStackTrace();
		}
		try {
			rbac.addRole("r3");
		} catch (RoleExistsException e) {

			e.printStackTrace();
		}

		try {
			rbac.addAction("a1");
		} catch (ActionExistsException e) {

			e.printStackTrace();
		}
		try {
			rbac.addAction("a2");
		} catch (ActionExistsException e) {
			e.printStackTrace();
		}
		
		try {
			rbac.addResource("res1");
		} catch (ResourceExistsException e) {

			e.printStackTrace();
		}
		try {
			rbac.addResource("res2");
		} catch (ResourceExistsException e) {

			e.printStackTrace();
		}
		try {
			rbac.addResource("res3");
		} catch (ResourceExistsException e) {

			e.printStackTrace();
		}

		try {
			rbac.addPermission("p1", "a1", "res1");
		} catch (PermissionExistsException e) {
			e.printStackTrace();
		}

		try {
			rbac.addPermission("p2", "a2", "res2");
		} catch (PermissionExistsException e) {
			e.printStackTrace();
		}

		rbac.addUA("u1", "r1");
		// The repeated pair is not added again, so ua keeps three entries.
		rbac.addUA("u1", "r1");
		rbac.addUA("u1", "r2");
		rbac.addUA("u2", "r1");

		// r3 holds both permissions but has no user, so it never affects the decisions below.
		rbac.addPA("r1", "p1");
		rbac.addPA("r2", "p2");
		rbac.addPA("r3", "p1");
		rbac.addPA("r3", "p2");

		User u1 = new User("u1");
		User u2 = new User("u2");

		Action act1 = new Action("a1");
		Action act2 = new Action("a2");

		Resource res1 = new Resource("res1");
		
		
		PRMSBase prms1 = new PRMSBase(act1, res1);
		// No permission covers a2 on res1, so req2 and req4 get Deny; req1 and req3 get Permit
		// through r1.
		PRMSBase prms2 = new PRMSBase(act2, res1);

		Request req1 = new Request(u1, prms1);
		Request req2 = new Request(u1, prms2);
		Request req3 = new Request(u2, prms1);
		Request req4 = new Request(u2, prms2);

		System.out.println(rbac.evalRBAC(req1,false));
		System.out.println(rbac.evalRBAC(req2));
		System.out.println(rbac.evalRBAC(req3));
		System.out.println(rbac.evalRBAC(req4));

		try {
			System.out.println(XMLUtils.elementToString(rbac.toXML()));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		testRequestTimes(rbac, req1);
		testRequestTimes(rbac, req2);
		testRequestTimes(rbac, req3);
		testRequestTimes(rbac, req4);

		// Build another simple test that checks some prescribe functions
		RBACcore rbacPrescribe = new RBACcore();
		User morris = new User("Morris"); // doctor
		User austin = new User("Austin"); // nurse
		User rover = new User("Rover"); // doctor
		User triumph = new User("Triumph"); // nurse
		try
		{
			rbacPrescribe.addUser(morris);
			rbacPrescribe.addUser(austin);
			rbacPrescribe.addUser(rover);
			rbacPrescribe.addUser(triumph);
		} catch (UserExistsException e)
		{
			e.printStackTrace();
		}
		
		Role doctor = new Role("Doctor");
		Role nurse= new Role("Nurse");
		try
		{
			rbacPrescribe.addRole(doctor);
			rbacPrescribe.addRole(nurse);
		} catch (RoleExistsException e)
		{
			e.printStackTrace();
		}
		
		Action readDB = new Action("read");
		Action writeDB = new Action("write");
				
		try
		{
			rbacPrescribe.addAction(readDB);
			rbacPrescribe.addAction(writeDB);
		} catch (ActionExistsException e)
		{
			e.printStackTrace();
		}
		
		Resource prescribeDB = new Resource("PrescribeDB");
		
		try
		{
			rbacPrescribe.addResource(prescribeDB);
		} catch (ResourceExistsException e)
		{
			e.printStackTrace();
		}
			
		PRMSBase readPrescription = new PRMSBase(readDB, prescribeDB);
		PRMSBase writePrescription = new PRMSBase(writeDB, prescribeDB);
		
		try
		{
			rbacPrescribe.addPermission("readPrescription", readPrescription);
			// Uses the overload taking Action and Resource objects; the call above passes the
			// PRMSBase directly.
			rbacPrescribe.addPermission("writePrescription", writeDB, prescribeDB);
		} catch (PermissionExistsException e)
		{
			e.printStackTrace();
		}
		
		rbacPrescribe.addUA(morris, doctor);
		rbacPrescribe.addUA(rover, doctor);
		rbacPrescribe.addUA(austin,nurse);
		rbacPrescribe.addUA(triumph,nurse);
		
		// Doctors get both permissions and nurses only readPrescription.
		rbacPrescribe.addPA(doctor, "writePrescription");
		rbacPrescribe.addPA(doctor, "readPrescription");
		rbacPrescribe.addPA(nurse, "readPrescription");
		
		Request reqMorrisWrite = new Request(morris,writePrescription);
		Request reqAustinWrite = new Request(austin,writePrescription);
		Request reqRoverWrite = new Request(rover,writePrescription);
		Request reqTriumphWrite = new Request(triumph,writePrescription);
		
		Request reqMorrisRead = new Request(morris,readPrescription);
		Request reqAustinRead = new Request(austin,readPrescription);
		Request reqRoverRead = new Request(rover,readPrescription);
		Request reqTriumphRead = new Request(triumph,readPrescription);
		
		// The letter in parentheses is the expected result: P for Permit, D for Deny.
		System.out.println(" reqMorrisWrite  (P) " + rbacPrescribe.evalRBAC(reqMorrisWrite));
		System.out.println(" reqAustinWrite  (D) " + rbacPrescribe.evalRBAC(reqAustinWrite));
		System.out.println(" reqRoverWrite   (P) " + rbacPrescribe.evalRBAC(reqRoverWrite));
		System.out.println(" reqTriumphWrite (D) " + rbacPrescribe.evalRBAC(reqTriumphWrite));
		System.out.println(" reqMorrisRead   (P) " + rbacPrescribe.evalRBAC(reqMorrisRead));
		System.out.println(" reqAustinRead   (P) " + rbacPrescribe.evalRBAC(reqAustinRead));
		System.out.println(" reqRoverRead    (P) " + rbacPrescribe.evalRBAC(reqRoverRead));
		System.out.println(" reqTriumphRead  (P) " + rbacPrescribe.evalRBAC(reqTriumphRead));
		
		testRequestTimes(rbacPrescribe, reqMorrisWrite);
		testRequestTimes(rbacPrescribe, reqAustinWrite);
		testRequestTimes(rbacPrescribe, reqRoverWrite);
		testRequestTimes(rbacPrescribe, reqTriumphWrite);
		testRequestTimes(rbacPrescribe, reqMorrisRead);
		testRequestTimes(rbacPrescribe, reqAustinRead);
		testRequestTimes(rbacPrescribe, reqRoverRead);
		testRequestTimes(rbacPrescribe, reqTriumphRead);
		
		try {
			System.out.println(XMLUtils.elementToString(rbacPrescribe.toXML()));
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Groups ua entries by exact user name into role sets, so duplicate UA entries collapse.
	 * Example: [u1:r1, u1:r1, u1:r2, u2:r1] gives u1 mapped to {r1, r2} and u2 mapped to {r1}.
	 * Grouping is case-sensitive, while the removal helpers ignore case.
	 */
	protected void generateUaCompound() {
		uaCompound.clear();
		for (UA uaEle : ua) {
			String user = uaEle.getUser();
			if (uaCompound.containsKey(user)) {
				HashSet<String> roleSet = uaCompound.get(user);
				if (roleSet.add(uaEle.getRole()))
					uaCompound.put(user, roleSet);
			} else {
				HashSet<String> roleSet = new HashSet<String>();
				roleSet.add(uaEle.getRole());
				uaCompound.put(user, roleSet);
			}
				
		}
	}

	/**
	 * For each PA, looks up its permission and records the role under every key the permission
	 * covers. The expansion uses the action and resource lists as they are now, which is why it is
	 * rerun whenever actions, resources, permissions or PAs change.
	 */
	protected void generatePaCompound() {
		paCompound.clear();
		for (PA paEle : pa) {
			try {
				String action = allPermissions.getPermission(
						paEle.getPrms()).getAction();
				String resource = allPermissions.getPermission(
						paEle.getPrms()).getResource();
				// Example: a role granted a permission on (AnyAction, res1), with actions
				// [AnyAction, a1, a2], is added under AnyAction:res1, a1:res1 and a2:res1. When
				// AnyAction is in the action list, the explicit wildcard key below is already
				// covered and the set keeps only one copy.
				if (action.equals("AnyAction") || resource.equals("AnyResource")) {
					if (action.equals("AnyAction") && resource.equals("AnyResource")) {
						Vector<String> allActions = this.allActions.getActionNames();
						Vector<String> allResources = this.allResources.getResourceNames();
						for (String act :allActions)
							for (String res : allResources)
								this.addRoleToActionResourceInPaCompound(act + ":" + res, paEle.getRole());
						// The wildcard key itself is stored so evalRBAC finds the role after
						// mapping an unknown action and resource to AnyAction:AnyResource.
						this.addRoleToActionResourceInPaCompound("AnyAction:AnyResource", paEle.getRole());
					} else {
						if (action.equals("AnyAction")) {
							Vector<String> allActions = this.allActions.getActionNames();
							for (String act :allActions)
								this.addRoleToActionResourceInPaCompound(act + ":" + resource, paEle.getRole());
							this.addRoleToActionResourceInPaCompound("AnyAction" + ":" + resource, paEle.getRole());
						} else {
							// resource is "AnyResource"
							Vector<String> allResources = this.allResources.getResourceNames();
							for (String res : allResources)
								this.addRoleToActionResourceInPaCompound(action + ":" + res, paEle.getRole());
							this.addRoleToActionResourceInPaCompound(action + ":AnyResource", paEle.getRole());
						}
					}
				} else {
					// this is the case where the role does not include any any permissions 
					String effectivePermission = action + ":" + resource;
					this.addRoleToActionResourceInPaCompound(effectivePermission, paEle.getRole());

				}
			} catch (NoSuchPermissionException e) {
				// A failed lookup skips only this PA; the rest of the loop still runs.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the role set on first use of a key. A role already in the set is not added twice.
	 */
	private void addRoleToActionResourceInPaCompound(String effectivePermission, String role) {
		if (paCompound.containsKey(effectivePermission)) {
			HashSet<String> roleSet = paCompound.get(effectivePermission);
			if (roleSet.add(role))
				paCompound.put(effectivePermission, roleSet);
		} else {
			HashSet<String> roleSet = new HashSet<String>();
			roleSet.add(role);
			paCompound.put(effectivePermission, roleSet);
		}
	}
	
	/**
	 * Times a single evaluation with both clocks and prints the nanosecond and millisecond elapsed
	 * times with the result; the millisecond clock is coarse for one call.
	 */
	private static void testRequestTimes(RBACcore rbac, Request req) {
		long startMili = System.currentTimeMillis();
		long startNano = System.nanoTime();

		ACBaseTypes.EvalRes result = rbac.evalRBAC(req, false);

		long nanoTime = System.nanoTime() - startNano;
		long miliTime = System.currentTimeMillis() - startMili;

		System.out.println("O- " + nanoTime + " ns : " + miliTime
				+ " ms  - " + result);

		
	}
}
