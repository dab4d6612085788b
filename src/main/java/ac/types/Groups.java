/*
 * Keeps a registry of named groups in one map; each group lists member users and member sub-groups
 * by name, and sub-group names are resolved through this map. Removal strips the removed name from
 * every group's sub-group lists before dropping the entry. The recursive walks in removeGroup and
 * getAllAssociatedUsers expect every referenced sub-group to exist and no cycles, which fromXML
 * checks after loading all Group elements.
 */
package ac.types;

import ac.types.exceptions.GroupElementException;
import ac.types.exceptions.GroupExistsException;
import ac.types.exceptions.GroupStructureInvalidException;
import ac.types.exceptions.NoSuchGroupException;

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
 * A hashmap of groups, and methods for adding/removing and querying
 * the groups. And the standard toXML and fromXML methods.
 */
public class Groups {
	
	HashMap<String, Group> allGroups = new HashMap<String, Group>();
	
	
	public Groups(){
		
	}
	
	public Groups(Element groupsElement) throws GroupElementException, GroupExistsException, GroupStructureInvalidException {
		this();
		fromXML(groupsElement);
	}
	
	/**
	 * Stores the new group, then creates an empty group for each sub-group name. If one already
	 * exists, the thrown GroupExistsException escapes, leaving the new group stored and later
	 * sub-groups uncreated.
	 */
	public void addGroup(String groupName, Vector<String> userMembers, Vector<String> groupMembers) throws GroupExistsException {
		if (allGroups.containsKey(groupName)){
			throw new GroupExistsException("Group " + groupName + " already exists");
		}else {
			Group group = new Group(groupName, userMembers, groupMembers);
			allGroups.put(groupName, group);
			for (String groupMember : groupMembers){
				addGroup(groupMember);	
			}
		}		
	}
	
	/**
	 * An existing group of the same name is kept and the argument dropped, yet its sub-group names
	 * are still processed: missing ones get an empty group, and existing ones just print a message
	 * on standard error.
	 */
	public void addGroup(Group group){
		if (!allGroups.containsKey(group.getGroupName())){
			allGroups.put(group.getGroupName(), group);
		}
		for (String memberGroup : group.getGroupMembersGroups()){
			try{
				addGroup(memberGroup);
			} catch (GroupExistsException gee){
				// this is okay as we are just ensuring that all these exist
				System.err.println("GroupExistsException - Ignore as we are just making sure all groups exist : " + memberGroup);
			}
		}
	}
	
	
	public void addGroup(String groupName) throws GroupExistsException {
		if (allGroups.containsKey(groupName)){
			throw new GroupExistsException("Group " + groupName + " already exists");
		}else {
			Group group = new Group(groupName);
			allGroups.put(groupName, group);
		}	
	}
	
	/**
	 * Sub-group names are neither created nor checked here; fromXML validates them after all
	 * groups are loaded.
	 */
	public void addGroup(Element groupElement) throws GroupElementException, GroupExistsException{
		Group group = new Group(groupElement);
		if (allGroups.containsKey(group.getGroupName())){
			throw new GroupExistsException("Group " + group.getGroupName() + " already exists");
		} else {
			allGroups.put(group.getGroupName(), group);
		}
	}

	public void removeGroup(String groupName){
		removeGroup(allGroups.get(groupName));
	}
	
	/**
	 * Every group, the deleted one included, loses its direct reference to the name, and then its
	 * remaining sub-groups are searched recursively. The map entry goes last, so values() is not
	 * changed while it is being iterated.
	 */
	public void removeGroup(Group toDelete){
		for (Group group : allGroups.values()){
			group.removeGroupMemberGroup(toDelete.getGroupName());
			for (String subGroup : group.getGroupMembersGroups()){
				removeGroupRecursive(toDelete, allGroups.get(subGroup));
			}
		}
		allGroups.remove(toDelete.getGroupName());
	}
	
	private void removeGroupRecursive(Group toDelete, Group target){
		target.removeGroupMemberGroup(toDelete.getGroupName());
		for (String subGroup : target.getGroupMembersGroups()){
			removeGroupRecursive(toDelete, allGroups.get(subGroup));
		}
	}
	
	
	/**
	 * Starts from a copy of the direct users and appends unseen users from each sub-group's
	 * recursive result. Example: A with users [u1] and sub-group B with users [u1, u2] gives [u1,
	 * u2].
	 */
	public Vector<String> getAllAssociatedUsers(String group){
		Vector<String> allGroupUsers = new Vector<String>(allGroups.get(group).getGroupMembersUsers());		
		for (String subGroup : allGroups.get(group).getGroupMembersGroups()) {
			Vector<String> subUsers = getAllAssociatedUsers(subGroup);
			for (String user : subUsers){
				if (!allGroupUsers.contains(user)) allGroupUsers.add(user);
			}
		}
		
		return allGroupUsers;		
	}
	

	
	public Group getGroup(String groupName) throws NoSuchGroupException{
		if (allGroups.containsKey(groupName)) return allGroups.get(groupName);
		else throw new NoSuchGroupException("No definition for " + groupName + " found");
	}
	
	public Vector<String> getGroupNames() {
		Vector<String> groups = new Vector<String>();
		for (Iterator<String> iterator = allGroups.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			groups.add(key);
		}
		return groups;
	}
	
	/**
	 * Live key view: removing a name through it skips the reference clean-up that removeGroup
	 * does.
	 */
	public Set<String> getKeySet(){
		return allGroups.keySet();
	}
	
	
	public Element toXML() throws ParserConfigurationException{
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		return toXML(doc);
	}
	
	public Element toXML(Document doc) {
		Element groupsElement = doc.createElement("Groups");
		for (Iterator<Group> iterator = allGroups.values().iterator(); iterator.hasNext();) {
			Group group = iterator.next();
			groupsElement.appendChild(group.toXML(doc));
		}
		return groupsElement;
	}
	
	/**
	 * Non-element children and non-Group elements are skipped; a duplicate name throws, keeping
	 * the groups added before it. Validation waits until all groups are loaded, so a sub-group may
	 * be referenced before its own element appears.
	 */
	public void fromXML(Element groupsElement) throws GroupElementException, GroupExistsException, GroupStructureInvalidException{
		if (!groupsElement.getTagName().equals("Groups")){
			throw new GroupElementException("Error construstion groups from XML : found " + groupsElement.getTagName() + " as root of passed xml, expected Groups");
		}
		NodeList groupNodes = groupsElement.getChildNodes();
		int numberOfGroups = groupNodes.getLength();
		for (int groupCount = 0; groupCount < numberOfGroups; groupCount++) {
			Node currentGroup = groupNodes.item(groupCount);
			if (currentGroup.getNodeType() == Node.ELEMENT_NODE){
				if (((Element) currentGroup).getTagName().equals("Group")){					
					addGroup((Element) currentGroup);
				}
			}
		}
		for (Group group : allGroups.values()){
			if (!validGroup(group, new HashSet<String>())) throw new GroupStructureInvalidException("The Group " + group.getGroupName() + " is invalid. Some of the sub groups referenced may not exist or may form a cycle");
		}
	}
	
	/**
	 * False if any sub-group at any depth is not in the map, or if a group is its own sub-group at
	 * some depth.
	 */
	private boolean validGroup(Group group, Set<String> path) {
		// path holds the names on the current chain, so a failed add means a cycle: A listing B
		// and B listing A gives path {A, B}, then adding A fails.
		if (!path.add(group.getGroupName())) return false;
		for (String subGroup : group.getGroupMembersGroups()){
			if (allGroups.containsKey(subGroup)){
				if (!validGroup(allGroups.get(subGroup), path)){
					return false;	
				}
			}
			else return false;
		}
		// Removing the name on return lets a group be reached by two routes, as A to B to D and A
		// to C to D, without counting as a cycle.
		path.remove(group.getGroupName());
		return true;
	}
	
	
	
}
