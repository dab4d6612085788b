package ac.rbac;

import ac.types.exceptions.UAElementException;

import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class to store a single User->Role assignment
 * 
 */

public class UA {
	private String user;
	private String role;

	/**
	 * Constructor for a single UA 
	 * @param user
	 * @param role
	 */
	public UA( String user, String role){
		this.user = user;
		this.role = role;
	}
	
	/**
	 * Constructor for a UA from a DOM element
	 * 
	 * @param uaElement
	 */
	public UA(Element uaElement) throws UAElementException {
		// Fields start null and only user and role child elements fill them. A repeated tag
		// overwrites the earlier value.
		this.fromXML( uaElement );
	}	

    public String getUser() {
		return user;
	}
	
    public String getRole() {
		return role;
	}
	
    @Override
    public boolean equals(Object other) {
        if ( other == this )
            return true;
        if ( other == null )
            return false;
        if ( getClass() != other.getClass() )
            return false;
        // object must be UA at this point
        UA ua = (UA)other;
        return Objects.equals(this.user, ua.getUser()) && Objects.equals(this.role, ua.getRole());
    }

    @Override
    public int hashCode() {
        return Objects.hash(user, role);
    }
    
	/**
	 * Method to generate this UA as an XML Element in a new document
	 * @return DOM element
	 * @throws ParserConfigurationException
	 */
	public Element toXML() throws ParserConfigurationException{
		
	   	// A fresh document is built on each call, so the returned element belongs to it and must
	   	// be imported before use in another document.
	   	DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder builder = domFactory.newDocumentBuilder();
    	Document doc = builder.newDocument();
   
    	return toXML(doc);
	}
    		
	/**
	 * Method to generate this UA as an XML Element
	 * @param doc - reference to enclosing document
	 * @return DOM element
	 */
	public Element toXML(Document doc) {
		
		// Elements are written user first, then role. fromXML matches by tag, so it accepts either
		// order.
		Element uaElement = doc.createElement( "UA" );
		Element uaUser =	doc.createElement( "user" );
		Element uaRole =	doc.createElement( "role" );
		
		// The Role Assignment
		uaUser.setTextContent( user );	uaElement.appendChild( uaUser );
		uaRole.setTextContent( role );	uaElement.appendChild( uaRole );		
		
		return uaElement;
	}
	
	/**
	 * Method of constructing a UA from a DOM element.
	 * 
	 * @param uaElement - A DOM element representing a UA tag.
	 */
	public void fromXML(Element uaElement ) throws UAElementException{

		if ( ! uaElement.getTagName().equals( "UA" ) ){
			throw new UAElementException( "Error constructing UA list from XML: found " + uaElement.getTagName() + " as root of passed xml, expected 'UA'.");
		}

		NodeList uaDetailNodes = uaElement.getChildNodes();
		int numberOfParts = uaDetailNodes.getLength();
		Node currentPart;
		
		for(int part = 0; part<numberOfParts; part++){
			currentPart = uaDetailNodes.item(part);
			
			// Whitespace text between children is skipped, and only element nodes are read.
			if( currentPart.getNodeType() == Node.ELEMENT_NODE ){
				String tag = ((Element)currentPart).getTagName();
				if( tag.equals( "user" ) ) user = currentPart.getTextContent( );	
				if( tag.equals( "role" ) ) role = currentPart.getTextContent( ); 
			}
		}
		
	}
		
}
