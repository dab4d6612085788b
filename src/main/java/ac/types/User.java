package ac.types;

import ac.types.exceptions.UserElementException;

import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A <code>User</code> with a user name and optional first and last name.
 */
public class User {

    /**
     * The user name is the identity compared by equals. First and last names are not compared.
     */
    private String user, firstName, lastName;
    
    /**
     * Values are stored exactly as given, with no trimming and no replacement of null, unlike
     * Role.
     */
    public User(String userName, String firstName, String lastName) {
        setUser(userName);
        setFirstName(firstName);
        setLastName(lastName);
    }
    
    public User(String userName) {
        this(userName,"","");
    }
    
    /**
     * Fields are set only from the child elements found, so a missing uname, first or last element
     * leaves that field null.
     */
    public User(Element user) throws UserElementException {
        fromXML(user);
    }
                   
    public String getFirstName() {
        return firstName;
    }
    
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
    
    public String getLastName() {
        return lastName;
    }
    
    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
    
    public String getUser() {
        return user;
    }
    
    public void setUser(String user) {
        this.user = user;
    }
    
    @Override
    public boolean equals(Object other) {
        if ( other == this ) return true;

        if ( other == null ) return false;

        if ( getClass() != other.getClass() ) return false;

        User u = (User) other;

        // Only user names are compared, so users with the same name but different first or last
        // names are equal.
        return Objects.equals(user, u.getUser());

    }

    @Override
    public int hashCode() {
        return Objects.hashCode(user);
    }
    
    /**
    * Returns the User as an XML element of a new document.
    * 
    * @return a handle to the XML encoding of this user as an 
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
     * The returned element is created by doc but not attached to it. The uname element is always
     * written, while a null first or last name is omitted.
     */
    public Element toXML(Document doc) {
        Element userElement = doc.createElement("User");
        Element uname = doc.createElement("uname");
        Element first = doc.createElement("first");
        Element last = doc.createElement("last");
        
        uname.setTextContent(user);
        userElement.appendChild(uname);
        
        if (firstName != null) {
            first.setTextContent(firstName);
            userElement.appendChild(first);
        }
        
        if (lastName != null) {
            last.setTextContent(lastName);
            userElement.appendChild(last);
        }
        
        return userElement;
    }
    
    /**
    * Replaces this <code>User</code> based on the contents of the passed
    * XML encoding. The passed <code>Element</code> should be similar to one
    * generated through a previous call to <code>toXML</code>.
    * 
    * @param userElement
    *          A handle to the XML encoding of this <code>User</code> (as
    *          an <code>Element</code>)
    * @throws UserElementException 
    */
    public void fromXML(Element userElement) throws UserElementException {
         
        // The tag name must match "User" exactly, including case.
        if (!userElement.getTagName().equals("User")) {
            throw new UserElementException("Error constructing user list from XML: " +
                                             "found "+userElement.getTagName()+
                                             " as root of passed xml, expected 'User'.");
        }        
        
        NodeList userDetailNodes = userElement.getChildNodes();
        
        int numberOfParts = userDetailNodes.getLength();
        
        for (int part = 0; part < numberOfParts; part++ ) {
            Node currentPart = userDetailNodes.item(part);
            // Only element children are read, so whitespace text and comments between them are
            // ignored.
            if (currentPart.getNodeType() == Node.ELEMENT_NODE) {
                String tag = ((Element)currentPart).getTagName();
                // Text is stored untrimmed. If a tag repeats, the last one wins, and unknown tags
                // are ignored.
                if (tag.equals("uname")) {
                    user = currentPart.getTextContent();
                }
                if (tag.equals("first")) {
                    firstName = currentPart.getTextContent();
                }
                if (tag.equals("last")) {
                    lastName = currentPart.getTextContent();
                }
            }
        }
    }
}
