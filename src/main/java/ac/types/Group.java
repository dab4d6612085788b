package ac.types;

import ac.types.exceptions.GroupElementException;

import java.util.Objects;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Representation of a group of users and/or groups.
 */
public class Group {

	private String groupName; 
	private String description; 
	private Vector<String> groupMembersUsers; 
	private Vector<String> groupMembersGroups; 
	
	/**
	 * Constructor
	 * 
	 * @param groupName - group name
	 * @param users - names of the users who are members of the group
	 * @param groups - names of the groups who are members of the group
	 */
	public Group(String groupName, Vector<String> users, Vector<String> groups) {
		
		// Members are copied into fresh vectors, so later changes to users or groups do not reach
		// this group. Duplicates in them are kept, unlike with the add methods, and the
		// description stays null.
		this.groupName=groupName;
		groupMembersUsers = new Vector<String>();
		groupMembersGroups = new Vector<String>();
		
		groupMembersUsers.addAll(users);
		groupMembersGroups.addAll(groups);
	}
	
	/**
	 * Constructor - takes a valid xml representation of a group (with child tags from the "Group" root tag)
	 * @param groupElement - group information  
	 * @throws GroupElementException - the element is not a correct group element instance
	 */
	public Group(Element groupElement) throws GroupElementException{
		// Starting from null lets a missing gname tag be detected after parsing. An empty gname
		// still passes.
		groupName=null;
		groupMembersUsers = new Vector<String>();
		groupMembersGroups = new Vector<String>();
		fromXML(groupElement);
		
		if (groupName == null) {
			throw new GroupElementException("Error constructing group from XML: no group name given ");
		}
	
	}
	
	
	/**
	 * Constructor - group name provided, empty users and groups vectors
	 * 
	 * @param Group name
	 */
	public Group(String groupName) {
		this(groupName, new Vector<String>(), new Vector<String>());
	}
	
	/**
	 * Returns the group name (identifier)
	 * 
	 * @return String - group name
	 */
	public String getGroupName() {	
		return groupName;
	}

	
	/**
	 * Sets the Group name (identifier)
	 * 
	 * @param String - group name
	 */
	public void setGroupName(String groupName) {
	
		this.groupName = groupName;
	}

	/**
	 * Get users who are members of the group
	 * 
	 * @return Vector<String> - users who are members of the group
	 */
	public Vector<String> getGroupMembersUsers() {

		// Returns the internal vector itself, so callers can change membership directly and bypass
		// the duplicate check.
		return groupMembersUsers; 
	}
	
	/**
	 * Add a member to the list of users within the group - protects against duplicate entries
	 * @param user to add
	 * @return nothing
	 */
	public void addGroupMemberUser(String user) {
		
		if (!groupMembersUsers.contains(user)) {
			groupMembersUsers.add(user);
		}
	}
	
	/**
	 * Remove a member from the list of users who are members of the group
	 * @param user to remove
	 * @return nothing
	 */
	public void removeGroupMemberUser(String user) {
		
		if (groupMembersUsers.contains(user)) {
			// Vector.remove drops only the first occurrence. Duplicates can exist only if they
			// came through the constructor or a setter.
			groupMembersUsers.remove(user);
		}
	}

	/**
	 * Sets the users who are members of the group - overwrites group members
	 * @param Vector<String> with new members to set
	 */
	public void setGroupMembersUsers(Vector<String> groupMembersUsers) {
	
		// Stores the caller's vector itself, without copying it or removing duplicates.
		this.groupMembersUsers = groupMembersUsers;
	}
	
	/**
	 * Get groups who are members of the group
	 * 
	 * @return Vector<String> - groups who are members of the group
	 */
	public Vector<String> getGroupMembersGroups() {

		return groupMembersGroups; 
	}
	
	/**
	 * Add a group to the list of groups who are members of the group - protects against duplicate entries
	 * @param group to add
	 * @return nothing
	 */
	public void addGroupMemberGroup(String group) {
		
		if (!groupMembersGroups.contains(group)) {
			groupMembersGroups.add(group);
		}
	}
	
	/**
	 * Remove a group from the list of groups who are members of the group
	 * @param group to remove
	 * @return nothing
	 */
	public void removeGroupMemberGroup(String group) {
		
		if (groupMembersGroups.contains(group)) {
			groupMembersGroups.remove(group);
		}
	}

	/**
	 * Sets the groups who are members of the group - overwrites group members
	 * @param Vector<String> with new members to set
	 */
	public void setGroupMembersGroups(Vector<String> groupMembersGroups) {
	
		this.groupMembersGroups = groupMembersGroups;
	}
	
	
	
	
	/**
	 * Equals method will return true if they have the same group name
	 *  
	 * @param Group to check against this group
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this)
            return true;
     if (other == null)
            return false;
     if (getClass() != other.getClass())
            return false;
     
     Group g = (Group) other; 
     
     // Only the name counts, so two groups with different members but the same name are equal.
     return groupName.equals(g.getGroupName());
     
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(groupName);
	}
	
	/**
	 * Get an xml representation of the Group
	 *  
	 * @return Element xml representation of the group
	 * @throws ParserConfigurationException
	 */
	public Element toXML() throws ParserConfigurationException {
		DocumentBuilderFactory domFactory =  DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		
        // The element belongs to the new Document created here and must be imported or adopted
        // before use in another document.
        return toXML(doc);
	}
	
	/**
	 * Construct an xml representation of the group
	 *  
	 * @param Document doc to use to create the XML elements
	 * @return Element xml representation of the group
	 */
	public Element toXML(Document doc) {
		 // Element part definitions according to the type
		Element groupElement = doc.createElement("Group");
		Element gnameElement = doc.createElement("gname");
		Element descriptionElement = doc.createElement("description");
		Element userListElement = doc.createElement("users");
		Element subGroupListElement = doc.createElement("subGroups");
	
		// set the value of each element
		gnameElement.setTextContent(groupName);
		groupElement.appendChild(gnameElement);
		
		// A null description and empty member lists produce no element at all. A new group parsed
		// from this output ends up with the same null description and empty lists.
		if (description!=null) {
			descriptionElement.setTextContent(description);
			groupElement.appendChild(descriptionElement);
		}
		
		// add the users and the groups of this group
		if (!groupMembersUsers.isEmpty()) {
			Element userElement;
			
			for (String u : groupMembersUsers) {
				userElement = doc.createElement("user");
				userElement.setTextContent(u);	
				userListElement.appendChild(userElement);
			}
			groupElement.appendChild(userListElement);
		}
		
		if (!groupMembersGroups.isEmpty()) {
			Element subGroupElement;
			
			for (String g : groupMembersGroups) {
				subGroupElement = doc.createElement("subGroup");
				subGroupElement.setTextContent(g);
				subGroupListElement.appendChild(subGroupElement);
			}
			groupElement.appendChild(subGroupListElement);
		}
		
		return groupElement;
	}
	
	/**
	 * Reconstruct the group from xml representation
	 * 
	 * @param groupElement - the group xml representation with the root tag = "Group"
	 * @throws GroupElementException - the element is not a correct group element instance
	 */
	public void fromXML(Element groupElement) throws GroupElementException{
		
		// Fields are not reset first. On an existing group this overwrites name and description
		// only when their tags are present, and it adds members to those already held.
		if (!groupElement.getTagName().equals("Group")) {
					throw new GroupElementException("Error constructing group from XML: found " + groupElement.getTagName() + " as root of passed xml, expected 'Group'.");
		}
			
				// we have the group element, check and get child nodes  
		NodeList groupDetailNodes = groupElement.getChildNodes();
				
				// get the number of group detail nodes
				int numberOfParts = groupDetailNodes.getLength();
			
				//we need to examine each part of the group element and set our internals from them as appropriate
				for (int part = 0; part<numberOfParts;part++) {
					Node currentPart = groupDetailNodes.item(part);
					
					// Non-element children such as whitespace text are skipped, and unknown tags
					// are ignored.
					if (currentPart.getNodeType() == Node.ELEMENT_NODE){
						String tag = ((Element) currentPart).getTagName();
						
						if (tag.equals("gname")) 
							groupName = currentPart.getTextContent();
						
						if (tag.equals("description"))
							description = currentPart.getTextContent();
						
						if (tag.equals("users")) {
							// we're at users list, check and get child nodes  
							NodeList userDetailNodes = currentPart.getChildNodes();
									
							// get the number of user nodes
							int numberOfUsers = userDetailNodes.getLength();
							
							// we need to examine each part of the users list and set our internals from them as appropriate
							for (int userPart = 0; userPart<numberOfUsers;userPart++) {
								Node currentUser = userDetailNodes.item(userPart);
									
								if (currentUser.getNodeType() == Node.ELEMENT_NODE) {
									String uTag = ((Element) currentUser).getTagName();
													
									// Members go through the add methods, so repeated entries in
									// the XML collapse to one while their order is kept.
									if (uTag.equals("user")) 
										addGroupMemberUser(currentUser.getTextContent());
								}
							}
						}
						
						if (tag.equals("subGroups")) {
							// we're at subgroups list, check and get child nodes  
							NodeList subGroupDetailNodes = currentPart.getChildNodes();
										
							// get the number of subgroup nodes
							int numberOfSubGroups = subGroupDetailNodes.getLength();
									
							// we need to examine each part of the subgroups list and set our internals from them as appropriate
							for (int subGroupPart = 0; subGroupPart<numberOfSubGroups;subGroupPart++) {
								Node currentSubGroup = subGroupDetailNodes.item(subGroupPart);
											
								if (currentSubGroup.getNodeType() == Node.ELEMENT_NODE) {
									String sgTag = ((Element) currentSubGroup).getTagName();
														
									if (sgTag.equals("subGroup")) 
										addGroupMemberGroup(currentSubGroup.getTextContent());
								}
							}
						}
					}
				}
	}
}
