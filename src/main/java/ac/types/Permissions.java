/*
 * Keeps permissions in a map keyed by permission name, plus sets of action and resource names
 * collected as permissions are added from strings. Adding rejects a name already present with
 * PermissionExistsException, and removal drops only the map entry. toXML writes one PRMS child per
 * entry, and fromXML rebuilds entries from a Permissions element through PRMSBase's own parser.
 */
package ac.types;

import ac.types.exceptions.NoSuchPermissionException;
import ac.types.exceptions.PRMSElementException;
import ac.types.exceptions.PermissionExistsException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the permissions in a map keyed by permission name, along with the
 * sets of action and resource names used by them.
 */

public class Permissions {
	
	HashMap<String, PRMSBase> allPRMS = new HashMap<String, PRMSBase>();
	/**
	 * Names only accumulate: removePermission does not take them out, so a name can remain after
	 * the last permission using it is gone.
	 */
	HashSet<String> allActions = new HashSet<String>();
	HashSet<String> allResources = new HashSet<String>();
	
	
	public Permissions(){
		
	}
	
	public Permissions(Element permissionsElement) throws PRMSElementException, PermissionExistsException{
		this();
		fromXML(permissionsElement);
	}
	
	/**
	 * Returns the live set, so caller changes alter this object's state.
	 */
	public Set<String> getActions(){
		return allActions;
	}
	
	public Set<String> getResources(){
		return allResources;
	}
	
	public Set<String> getKeySet(){
		return allPRMS.keySet();
	}

	public PRMSBase getPermission(String permissionName) throws NoSuchPermissionException{
		if (allPRMS.containsKey(permissionName)) return allPRMS.get(permissionName);
		else throw new NoSuchPermissionException("Permission '" + permissionName + "' does not exists");
	}
	
	/**
	 * Both branches give a new Vector, independent of the map, in the map's iteration order.
	 */
	public Vector<PRMSBase> getPermissions(){
		if (allPRMS.size() < 1) return new Vector<PRMSBase>();
		else return new Vector<PRMSBase>(allPRMS.values());
	}
	
	public Vector<String> getPermissionNames() {
		Vector<String> permissions = new Vector<String>();
		for (Iterator<String> iterator = allPRMS.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			permissions.add(key);
		}
		return permissions;
	}
	
	public void addPermission(String permissionName, Action act, Resource res) throws PermissionExistsException{
		addPermission(permissionName, act.getAction(), res.getResource());
	}
	
	/**
	 * The duplicate check comes before any set update, so a rejected name leaves the action and
	 * resource sets unchanged.
	 */
	public void addPermission(String permissionName, String act, String res) throws PermissionExistsException{
		if (allPRMS.containsKey(permissionName)){
			throw new PermissionExistsException("Permission " + permissionName + " already exists");
		} else {
			if (!allActions.contains(act)) allActions.add(act);
			if (!allResources.contains(res)) allResources.add(res);
			PRMSBase prms = new PRMSBase(permissionName, act, res);  
			allPRMS.put(permissionName, prms);
		}
	}
	
	/**
	 * Keys by the permission name parsed from the element; a PRMS element without a permission
	 * child gives a null key, which HashMap accepts once. The action and resource sets are not
	 * touched here.
	 */
	public void addPermission(Element permissionElement) throws PRMSElementException, PermissionExistsException{
		PRMSBase prms = new PRMSBase(permissionElement);
		if (allPRMS.containsKey(prms.getPermission())){
			throw new PermissionExistsException("Permission " + prms.getPermission() + " already exists");
		} else {
			allPRMS.put(prms.getPermission(), prms);
		}
	}
	
	/**
	 * Absent names are ignored.
	 */
	public void removePermission(String permission){
		if (allPRMS.containsKey(permission)){
			allPRMS.remove(permission);
		}
	}
	
	
	public Element toXML() throws ParserConfigurationException{
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		return toXML(doc);
	}
	
	public Element toXML(Document doc) {
		Element permissionsElement = doc.createElement("Permissions");
		for (Iterator<PRMSBase> iterator = allPRMS.values().iterator(); iterator.hasNext();) {
			PRMSBase prms = iterator.next();
			permissionsElement.appendChild(prms.toXML(doc));
		}
		return permissionsElement;
	}

	/**
	 * Non-element children and elements other than PRMS are skipped; a duplicate name throws and
	 * stops the load, keeping the entries added before it.
	 */
	public void fromXML(Element permissionsElement) throws PRMSElementException, PermissionExistsException{
		if (!permissionsElement.getTagName().equals("Permissions")){
			throw new PRMSElementException("Error constructing user list from XML: found " + permissionsElement.getTagName() + " as root of passed xml, expected 'Resources'.");
		}
		NodeList permissionNodes = permissionsElement.getChildNodes();
		int numberOfPermissions = permissionNodes.getLength();
		for (int permissionCount=0; permissionCount < numberOfPermissions; permissionCount++){
			Node currentPermission = permissionNodes.item(permissionCount);
			if (currentPermission.getNodeType() == Node.ELEMENT_NODE){
				if (((Element) currentPermission).getTagName().equals("PRMS")){
					addPermission((Element) currentPermission);
				} 
			}
		}
	}

	
}
