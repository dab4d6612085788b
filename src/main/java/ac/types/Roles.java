package ac.types;

import ac.types.exceptions.NoSuchRoleException;
import ac.types.exceptions.RoleElementException;
import ac.types.exceptions.RoleExistsException;

import java.util.HashMap;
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
 * Contains the set of defined <code>Roles</code>, keyed by role name.
 * 
 */
public class Roles {
    
    /**
     * Keyed by role name. HashMap order is unspecified, so getRoleNames and toXML return roles in
     * no fixed order.
     */
    HashMap<String, Role> allRoles = new HashMap<>();
    
    public Roles() {
    } 
    
    public Roles(Element rolesElement) throws RoleElementException {
        this();
        fromXML(rolesElement);
    }
    
    /**
     * The duplicate check uses the name exactly as passed, while the stored Role trims its own
     * copy.
     */
    public void addRole(String roleName) throws RoleExistsException {
        if (allRoles.containsKey(roleName)) {
                throw new RoleExistsException("Role " + roleName + " already exists");
        }
        Role newRole = new Role(roleName);
        allRoles.put(roleName, newRole);
    }
    
    public void addRole(String roleName, String description) throws RoleExistsException {
        if (allRoles.containsKey(roleName)) {
            throw new RoleExistsException("Role " + roleName + " already exists");
        }
        
        Role newRole = new Role(roleName, description);
        allRoles.put(roleName, newRole);
    }
    
    /**
     * The passed object itself is stored under its current name; calling setRole on it later does
     * not change its map key.
     */
    public void addRole(Role role) throws RoleExistsException {
        
        if (allRoles.containsKey(role.getRole())) {
            throw new RoleExistsException("addRole (Role) - Role " + role.getRole()
                                          + " already exists");
        }
        
        allRoles.put(role.getRole(), role);
        
    }
    
    /**
     * The element is parsed before the duplicate check, so a malformed element throws
     * RoleElementException whether or not the name exists. On a duplicate the map is left
     * unchanged.
     */
    public void addRole(Element roleElement) throws RoleExistsException, RoleElementException {
        Role newRole = new Role(roleElement);
        //we now have a new Role Object to add to our list
        //does the Role already exist?
        if (allRoles.containsKey(newRole.getRole())) {
            throw new RoleExistsException("addRole(Element) - Role " + newRole.getRole() + " already exists");
        }
        //at this point, the Role does not already exist so add the Role
        allRoles.put(newRole.getRole(), newRole);
    }
    
    /**
     * Removing an unknown name does nothing.
     */
    public void removeRole(String roleName) {
        if(allRoles.containsKey(roleName)) {
            allRoles.remove(roleName);
        }
    }
    
    /**
     * Unknown names throw rather than return null.
     */
    public Role getRole(String roleName) throws NoSuchRoleException {
        
        if (allRoles.containsKey(roleName)) {
            return allRoles.get(roleName);
        } else {
            throw new NoSuchRoleException("No Role with the name  '" + roleName + "' was found");
        }
    }
    
    /**
     * Returns a new copy, so changing the vector does not affect the stored roles.
     */
    public Vector<String> getRoleNames() {
        Vector<String> roles = new Vector<>();
        
        Iterator<String> iterator = allRoles.keySet().iterator();
        while (iterator.hasNext()) {
            roles.add(iterator.next());
        }
        
        return roles;
    }
    
    /**
     * Returns the live key view of the map, so removing a key from it also removes that role.
     */
    public Set<String> getKeySet() {
        return allRoles.keySet();
    }
    
    public boolean contains(Role other) {
        if (allRoles.containsKey(other.getRole())) {
            // Role.equals compares names only, so a role with the same name but a different
            // description still counts as contained.
            return (allRoles.get(other.getRole()).equals(other));
        }
        return false;      
    }
    
     /**
     * Returns the list of Roles as an XML element of a new document.
     * 
     * @return a handle to the XML encoding of this role list as an 
     *         <code>Element</code>
     */
    public Element toXML() throws ParserConfigurationException {
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        
        //create new XML Document
        DocumentBuilder builder = domFactory.newDocumentBuilder();
        Document doc = builder.newDocument(); 
        
        return toXML(doc);
    }
    
    /**
     * Every Role child is created in doc. The Roles element itself is not appended to doc.
     */
    public Element toXML(Document doc) {
        Element rolesElement = doc.createElement("Roles");
        
        Iterator<Role> iterator = allRoles.values().iterator();
        while (iterator.hasNext()) {
            rolesElement.appendChild(iterator.next().toXML(doc));
        }
        
        return rolesElement;      
    }
    
    /**
    * Adds the roles found in the passed XML encoding to this <code>Roles</code>
    * list. The passed <code>Element</code> should be similar to one
    * generated through a previous call to <code>toXML</code>.
    * 
    * @param rolesElement
    *          A handle to the XML encoding of this <code>Roles</code> (as
    *          an <code>Element</code>)
    * @throws RoleElementException 
    */
    public void fromXML(Element rolesElement) throws RoleElementException {
                                
        // Parsed roles are added to any already present; existing entries are not cleared first.
        if (!rolesElement.getTagName().equals("Roles")) {
            throw new RoleElementException("Error constructing user list from XML: " +
                                             "found "+rolesElement.getTagName()+
                                             " as root of passed xml, expected 'Roles'.");
        }

        NodeList roleNodes = rolesElement.getChildNodes();

        int numberOfRoles = roleNodes.getLength();
        for (int roleCount = 0; roleCount < numberOfRoles; roleCount++) {
            Node currentRole = roleNodes.item(roleCount);
            if (currentRole.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) currentRole).getTagName().equals("Role")) {
                    try {
                        // A duplicate name is reported on stderr and skipped, keeping the first
                        // occurrence. A RoleElementException propagates and leaves the roles added
                        // before it in place.
                        addRole((Element) currentRole);
                    } catch (RoleExistsException e) {
                        System.err.println("RoleExistsException role already exists : "+e.getMessage());
                    }
                }
            }
        }
    }
}
