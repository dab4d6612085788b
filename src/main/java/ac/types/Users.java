package ac.types;

import ac.types.exceptions.NoSuchUserException;
import ac.types.exceptions.UserElementException;
import ac.types.exceptions.UserExistsException;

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
 * Contains the set of known <code>Users</code>, keyed by user name.
 * 
 */
public class Users {
    
    /**
     * Keyed by user name. HashMap order is unspecified, so getUserNames and toXML list users in no
     * fixed order.
     */
    HashMap<String, User> allUsers = new HashMap<>();
    
    public Users() {
    }
    
    public Users(Element usersElement) throws UserElementException {
        this();
        fromXML(usersElement);
    }
    
    /**
     * The duplicate check and the map key both use the name exactly as passed.
     */
    public void addUser(String userName) throws UserExistsException {
        if (allUsers.containsKey(userName)) {
                throw new UserExistsException("User " + userName + " already exists");
        }
        User newUser = new User(userName);
        allUsers.put(userName, newUser);
    }
    
    public void addUser(String userName, String firstName, String lastName) throws UserExistsException {
        if (allUsers.containsKey(userName)) {
            throw new UserExistsException("User " + userName + " already exists");
        }
        
        User newUser = new User(userName, firstName, lastName);
        allUsers.put(userName, newUser);
    }
    
    /**
     * The passed object itself is stored under its current name; calling setUser on it later does
     * not change its map key.
     */
    public void addUser(User userToAdd) throws UserExistsException {
        
        if (allUsers.containsKey(userToAdd.getUser())) {
            throw new UserExistsException("Using addUser(User) to add User " + userToAdd.getUser()
                                          + " - user already exists");
        }
        
        allUsers.put(userToAdd.getUser(), userToAdd);
        
    }
    
    /**
     * The element is parsed before the duplicate check, so a malformed element throws
     * UserElementException whether or not the name exists. On a duplicate the map is left
     * unchanged.
     */
    public void addUser(Element userElement) throws UserExistsException, UserElementException {
        User newUser = new User(userElement);
        //we now have a new User Object to add to our list
        //does the user already exist?
        if (allUsers.containsKey(newUser.getUser())) {
            throw new UserExistsException("Using addUser(Element) to add User " + newUser.getUser()
                                          + " - user already exists ");
        }
        //at this point, the user does not already exist so add the user
        allUsers.put(newUser.getUser(), newUser);
    }
    
    /**
     * Unknown names throw rather than return null.
     */
    public User getUser(String userName) throws NoSuchUserException {
        
        if (allUsers.containsKey(userName)) {
            return allUsers.get(userName);
        } else {
            throw new NoSuchUserException("No User with the name  '" + userName + "' was found");
        }
    }
    
    /**
     * Returns the live key view of the map, so removing a key from it also removes that user.
     */
    public Set<String> getKeySet() {
        return allUsers.keySet();
    }
    
    /**
     * Removing an unknown name does nothing.
     */
    public void removeUser(String userName) {
        if(allUsers.containsKey(userName)) {
            allUsers.remove(userName);
        }
    }
    
    /**
     * Returns a new copy, so changing the vector does not affect the stored users.
     */
    public Vector<String> getUserNames() {
        Vector<String> users = new Vector<>();
        
        Iterator<String> iterator = allUsers.keySet().iterator();
        while (iterator.hasNext()) {
            users.add(iterator.next());
        }
        
        return users;
    }
    
    /**
     * Returns the list of Users as an XML element of a new document.
     * 
     * @return a handle to the XML encoding of this user list as an 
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
     * Every User child is created in doc. The Users element itself is not appended to doc.
     */
    public Element toXML(Document doc) {
        Element usersElement = doc.createElement("Users");
        
        Iterator<User> iterator = allUsers.values().iterator();
        while (iterator.hasNext()) {
            usersElement.appendChild(iterator.next().toXML(doc));
        }
        
        return usersElement;      
    }
    
     /**
     * Adds the users found in the passed XML encoding to this <code>Users</code>
     * list. The passed <code>Element</code> should be similar to one
     * generated through a previous call to <code>toXML</code>.
     * 
     * @param usersElement
     *          A handle to the XML encoding of this <code>Users</code> (as
     *          an <code>Element</code>)
     * @throws UserElementException 
     */
    public void fromXML(Element usersElement) throws UserElementException {
                                
        // Parsed users are added to any already present; existing entries are not cleared first.
        if (!usersElement.getTagName().equals("Users")) {
            throw new UserElementException("Error constructing user list from XML: " +
                                             "found "+usersElement.getTagName()+
                                             " as root of passed xml, expected 'Users'.");
        }

        NodeList userNodes = usersElement.getChildNodes();

        int numberOfUsers = userNodes.getLength();
        for (int userCount = 0; userCount < numberOfUsers; userCount++) {
            Node currentUser = userNodes.item(userCount);
            if (currentUser.getNodeType() == Node.ELEMENT_NODE) {
                if (((Element) currentUser).getTagName().equals("User")) {
                    try {
                        // A duplicate name is reported on stderr and skipped, keeping the first
                        // occurrence. A UserElementException propagates and leaves the users added
                        // before it in place.
                        addUser((Element) currentUser);
                    } catch (UserExistsException e) {
                        System.err.println("UserExistsException - user already exists : "+e.getMessage());
                    }
                }
            }
        }
    }
}
