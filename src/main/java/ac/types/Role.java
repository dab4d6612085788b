/*
 * Role holds a role name and an optional description, and converts itself to and from an XML Role
 * element. The string constructors turn null into an empty string and trim whitespace, while the
 * setters and fromXML store values exactly as given. Only the name counts for equals and hashCode.
 * toXML writes a name child and, when the description is not null, a description child, which
 * fromXML reads back by tag.
 */
package ac.types;

import ac.types.exceptions.RoleElementException;

import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A named <code>Role</code> with an optional description.
 */
public class Role {
    
    /**
     * role is the only field used for identity; roleDescription is just carried along.
     */
    private String role,roleDescription;
    
    public Role(String role, String roleDescription) {
        // For example, null becomes "" and "  admin " becomes "admin" before it is stored.
        if (role == null) {
            role = "";
        } else {
            role = role.trim();
        }
        if (roleDescription == null) {
            roleDescription = "";
        } else {
            roleDescription = roleDescription.trim();
        }
        setRole(role);
        setRoleDescription(roleDescription);
    }
    
    public Role(String role) {
        this(role, "");
    }
    
    /**
     * Only the fields found as children are set, so a missing name or description stays null.
     */
    public Role(Element roleElement) throws RoleElementException {
        fromXML(roleElement);
    }
                   
    public String getRoleDescription() {
        return roleDescription;
    }
    
    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }
    
    public String getRole() {
        return role;
    }
    
    public void setRole(String role) {
        this.role = role;
    }
    
    @Override
    public boolean equals(Object other) {
        if ( other == this ) return true;

        if ( other == null ) return false;

        // Because of this exact class check, a subclass instance never equals a Role.
        if ( getClass() != other.getClass() ) return false;

        Role r = (Role) other;

        // The description is ignored, so Role("a","x") equals Role("a","y").
        return Objects.equals(role, r.getRole());

    }
    
    @Override
    public int hashCode() {
        int hash = 11;

        // With role "a" the result is 31*11 + "a".hashCode() = 341 + 97 = 438, and a null role
        // gives 341.
        hash = 31 * hash + (null == role ? 0 : role.hashCode());
        
        return hash;
    }  
    
    /**
    * Returns the Role as an XML element of a new document.
    * 
    * @return a handle to the XML encoding of this role as an 
    *         <code>Element</code>
    */
    public Element toXML() throws ParserConfigurationException {
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
      
        //create new XML Document
        DocumentBuilder builder = domFactory.newDocumentBuilder();
        // Each call makes a new, empty document, and the returned element is not appended to it.
        Document doc = builder.newDocument(); 
        
        return toXML(doc);
    }
    
    public Element toXML(Document doc) {
        // The elements belong to doc but stay unattached until the caller appends roleElement.
        Element roleElement = doc.createElement("Role");
        Element roleName = doc.createElement("name");
        Element roleDescription = doc.createElement("description");
        
        roleName.setTextContent(role);
        roleElement.appendChild(roleName);
        
        // Roles from the string constructors always have a non-null description, so the child is
        // written for them even when it is empty.
        if (this.roleDescription != null) {
            roleDescription.setTextContent(this.roleDescription);
            roleElement.appendChild(roleDescription);
        }
        
        return roleElement; 
    }
    
    /**
    * Replaces this <code>Role</code> based on the contents of the passed
    * XML encoding. The passed <code>Element</code> should be similar to one
    * generated through a previous call to <code>toXML</code>.
    * 
    * @param roleElement
    *          A handle to the XML encoding of this <code>Role</code> (as
    *          an <code>Element</code>)
    * @throws RoleElementException 
    */
    public void fromXML(Element roleElement) throws RoleElementException {
         
        if (!roleElement.getTagName().equals("Role")) {
            throw new RoleElementException("Error constructing resource list from XML: " +
                                             "found "+roleElement.getTagName()+
                                             " as root of passed xml, expected 'Role'.");
        }        
        
        NodeList roleDetailNodes = roleElement.getChildNodes();
        
        int numberOfParts = roleDetailNodes.getLength();
        
        // Whitespace text and other non-element nodes are skipped. When a tag repeats, the last
        // one wins.
        for (int part = 0; part < numberOfParts; part++ ) {
            Node currentPart = roleDetailNodes.item(part);
            if (currentPart.getNodeType() == Node.ELEMENT_NODE) {
                String tag = ((Element)currentPart).getTagName();
                if (tag.equals("name")) {
                    // The text is stored untrimmed, including any text from nested elements.
                    role = currentPart.getTextContent();
                }
                if (tag.equals("description")) {
                    roleDescription = currentPart.getTextContent();
                }
            }
        }
    }
}
