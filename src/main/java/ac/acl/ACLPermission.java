package ac.acl;

import ac.types.exceptions.ACLElementException;

import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Simple bean class used to hold a permission and its associated users and
 * groups
 * 
 * 
 */
public class ACLPermission
{

    /**
     * Permitted users
     */
    Vector<String> users;
    /**
     * Permitted groups
     */
    Vector<String> groups;
    /**
     * The permission
     */
    String         permission;

    /**
     * Constructor allowing all elements to be set
     * 
     * @param permission
     *            The permission
     * @param users
     *            The permitted users vector
     * @param groups
     *            The permitted groups vector
     */
    protected ACLPermission(String permission, Vector<String> users, Vector<String> groups)
    {
        // The vectors are stored as given, not copied, so later changes the caller makes to them
        // show up in this permission.
        this.permission = permission;
        this.users = users;
        this.groups = groups;
    }
    /**
     * Constructor bean class used to hold a permission and its associated
     * user and group - one or more users and groups should be added using the
     * relevant methods
     * 
     * @param permission
     * @param user
     * @param group
     */
    protected ACLPermission(String permission, String user,
	    String group)
    {
	this.permission = permission;
	users = new Vector<String>();
	groups = new Vector<String>();
	// A null or empty user or group is skipped, so the lists never hold an empty entry from this
	// constructor.
	if ((user != null) && (user.length() != 0))
	    users.add(user);
	if ((group != null) && (group.length() != 0))
	    groups.add(group);
    }

    /**
     * Constructor bean class used to hold a permission and its associated
     * user and group - one or more users and groups should be added using the
     * relevant methods
     * 
     * @param permission
     */
    protected ACLPermission(String permission)
    {
	// Empty strings are skipped by the two-string constructor, so both lists start empty.
	this(permission, "", "");
    }
    
    protected ACLPermission(Element aclPermissionElement) throws ACLElementException
    {
	// Defaults are set first because fromXML only assigns the permission when a permissionname
	// element is present and only appends to the lists. Without that element the permission stays
	// "".
	permission = "";
	users = new Vector<String>();
	groups = new Vector<String>();
	    
	this.fromXML(aclPermissionElement);
    }

    /**
     * Add a user to the bean - duplicates are ignored
     * 
     * @param user
     */
    public void addUser(String user)
    {
        // Membership uses String equality, so matching is exact and case-sensitive.
        if (!users.contains(user))
        {
            users.add(user);
        }
    }

    /**
     * Remove user from ACL
     * 
     */
    public void removeUser(String user)
    {
	// Vector.remove(Object) drops only the first match, and the lists can hold duplicates (fromXML
	// and setUsers do not check), so this loops until none is left.
	while(users.contains(user))
	{
	    users.remove(user);
	}
    }

    /**
     * Add a group to the bean - duplicates are ignored
     * 
     * @param group
     */
    public void addGroup(String group)
    {
        if (!groups.contains(group))
        {
            groups.add(group);
        }
    }
    
    /**
     * Remove group from ACL
     * 
     */
    public void removeGroup(String group)
    {
	while(groups.contains(group))
	{
	    groups.remove(group);
	}
    }

    /**
     * Return a vector of users referenced
     * 
     * @return users
     */
    public Vector<String> getUsers()
    {

	// A copy is returned, so changes to the result do not alter this permission.
	return new Vector<String>(users);
    }
    
    /**
     * Return a vector of groups  
     * 
     * @return groups
     */
    public Vector<String> getGroups()
    {

	return new Vector<String>(groups);
    }

    /**
     * return the ACL permission
     * 
     * @return permission
     */
    public String getPermission()
    {
	return permission;
    }
    
    /**
     * Return permission in XML format, including all users and groups
     * 
     * @throws ParserConfigurationException
     */
    public Element toXML() throws ParserConfigurationException
    {
	// A new document is built on every call. The returned element belongs to that document but is
	// not appended to it, so another document must import or adopt it before appending.
	DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();

	DocumentBuilder builder = domFactory.newDocumentBuilder();
	Document doc = builder.newDocument();

	return toXML(doc);
    }

    /**
     * Return permission in XML format, including all users and groups
     * 
     * @param doc
     */
    public Element toXML(Document doc)
    {
        // Shape written: aclpermission holding permissionname, then users with one user per entry,
        // then groups with one group per entry. Empty lists still produce empty users and groups
        // elements, which fromXML reads back as empty.
        Element aclElement = doc.createElement("aclpermission");

        Element aclName = doc.createElement("permissionname");

        Element aclUser = doc.createElement("users");
        Element aclGroup = doc.createElement("groups");

        aclName.setTextContent(permission);
        aclElement.appendChild(aclName);

        Element userElement;
        for (String user : users)
        {
            userElement = doc.createElement("user");
            userElement.setTextContent(user);
            aclUser.appendChild(userElement);
        }
        aclElement.appendChild(aclUser);
        Element groupElement;
        for (String group : groups)
        {
            groupElement = doc.createElement("group");
            groupElement.setTextContent(group);
            aclGroup.appendChild(groupElement);
        }
        aclElement.appendChild(aclGroup);

        return aclElement;
    }

    /**
     * Create a aclpermission from a passed xml document
     * 
     * @param aclPermissionElement A XML DOM Element structure for an aclpermission object
     * @throws ACLElementException 
     */
    protected void fromXML(Element aclPermissionElement) throws ACLElementException
    {
        // The root tag must be exactly "aclpermission"; the match is case-sensitive.
        if(!aclPermissionElement.getTagName().equals("aclpermission"))
        {
            throw new ACLElementException("Error constructing ACL permission from XML: found " + aclPermissionElement.getTagName() + " as root of passed xml, expected 'aclpermission'.");
        }
        
        Node currentPart;
        String tag;
        NodeList aclPermissionDetailNodes = aclPermissionElement.getChildNodes();
        // All nodes of ACLPermission
        int numberOfParts = aclPermissionDetailNodes.getLength();

        for (int part = 0; part < numberOfParts; part++)
        {
            currentPart = aclPermissionDetailNodes.item(part);
            // Text and comment nodes, such as whitespace between tags, are skipped. Child elements
            // may come in any order.
            if (currentPart.getNodeType() == Node.ELEMENT_NODE)
            {
                tag = ((Element) currentPart).getTagName();

                if (tag.equals("permissionname"))
                {
                    // If several permissionname elements are present, the last one wins. Text
                    // content is taken untrimmed and includes all descendant text.
                    permission = currentPart.getTextContent();
	        }
                if (tag.equals("users"))
                {
                    // all users
                    NodeList userNodes = currentPart.getChildNodes();
                    int numberOfUsers = userNodes.getLength();
                    Node currentUser;
                    for (int usr = 0; usr < numberOfUsers; usr++)
                    {
                        currentUser = userNodes.item(usr);

                        if (currentUser.getNodeType() == Node.ELEMENT_NODE
                            && ((Element) currentUser).getTagName().equals("user"))
                        {
                            // Entries are appended without the duplicate check that addUser
                            // applies. Several users sections all add to the same list.
                            users.add(currentUser.getTextContent());
                        }
                    }
                }
                if (tag.equals("groups"))
                {
                    // all groups
                    NodeList groupNodes = currentPart.getChildNodes();
                    int numberOfGroups = groupNodes.getLength();
                    Node currentGroup;
                    for (int grp = 0; grp < numberOfGroups; grp++)
                    {
                        currentGroup = groupNodes.item(grp);

                        if (currentGroup.getNodeType() == Node.ELEMENT_NODE
                            && ((Element) currentGroup).getTagName().equals("group"))
                        {
                            groups.add(currentGroup.getTextContent());
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * The given vector is stored as is, so it is shared with the caller and any duplicates in it
     * are kept.
     */
    public void setUsers(Vector<String> users){
    	this.users = users;
    }
    
    public void setGroups(Vector<String> groups) {
    	this.groups = groups;
    }

}
