package ac.rbac;

import ac.types.exceptions.SmerElementException;

import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * Class to represent a Sod Mutually Exclusive Role. A series of roles linked 
 * together such that at most m - 1 of the m roles can be allocated to a 
 * user. In otherwords a user cannot have all roles in the set.
 */
public class SMER {
	
	private String				smerName;
	private Set<String> 		smerRoles;
	/**
	 * Defaults to 2. The constructors and setLimit never store a value below 2, but fromXML can.
	 */
	private int					smerLimit = 2;
	
	
	/**
	 * Constructor 
	 * @param smerName
	 */
	public SMER(String smerName){
		this.smerName = 	smerName;
		this.smerRoles = new HashSet<String>();
		this.smerLimit = 2;
	}
	
	/**
	 * Constructor 
	 * @param smerName - Name for the SMER
	 * @param roleNames - A set of the role names for the SMER
	 */
	public SMER(String smerName, Set<String> roleNames) { 
		this.smerName = 	smerName;
		// The given set is stored, not copied, so later addRole and removeRole calls change the
		// caller's set too.
		this.smerRoles =    roleNames;
		this.smerLimit = 2;
	}
	
	/**
	 * Constructor 
	 * @param smerName - Name for the SMER
	 * @param roleNames - A set of the role names for the SMER
	 * @param limit - The m value of an m-of-n SMER.
	 */
	public SMER(String smerName, Set<String> roleNames, int limit) { 
		this.smerName = 	smerName;
		this.smerRoles =    roleNames;
        // A limit below 2 falls back to 2 rather than failing.
        if ( limit >= 2 )
        	this.smerLimit = limit;
        else
        	this.smerLimit = 2;
    }
	
	/**
	 * Constructor for a SMER from a DOM element
	 * 
	 * @param smerElement - DOM Element of SMER details.
	 * @throws SmerElementException 
	 */
	public SMER( Element smerElement) throws SmerElementException{
		this.smerName = 	"";
		this.smerRoles = new HashSet<String>();
		this.smerLimit = 2;
		// Defaults are set first, so a SMER element lacking name, limit or roles still yields an
		// empty name, limit 2 and an empty set.
		this.fromXML(smerElement);
	}
	
	/** Check the validity of the SMER
	 * 
	 * @return true if the SMER role set has at least as many roles as the SMER limit
	 */
	public boolean validateSMER(){
		// For example, limit 3 with roles {a, b} is invalid, while limit 2 with {a, b} is valid.
		if ( smerLimit > smerRoles.size()){
			return false;
		}
		return true;
	}
	
	/**
	 * @return the smerName
	 */
	public String getName() {
		return smerName;
	}

	/**
	 * @return the smerRoles
	 */
	public Set<String> getRoles() {
		// Returns the live set, so changes made by the caller alter this SMER.
		return smerRoles;
	}
	
	/**
	 * @param smerRoles set to set as smerRoles
	 */
	public void setRoles( Set<String> smerRoles) {
		this.smerRoles = smerRoles;
	}


	/**
	 * Add a role to the SMER role set
	 * @param smerRole - role to add
	 */
	public void addRole( String smerRole) {
		this.smerRoles.add(smerRole); 
	}
	
	/**
	 * Remove a role from the SMER role set
	 * @param smerRole - role to be removed
	 */
	public void removeRole( String smerRole) {
		this.smerRoles.remove(smerRole); 
	}
	
	/**
	 * Method to get the SMER Limit
	 * @return the smerLimit
	 */
	public int getLimit() {
		return smerLimit;
	}
	/**
	 * Method to set the SMER Limit
	 * @param newLimit the new smerLimit
	 */
	public void setLimit( int newLimit ) {
		// smer limit must be at least 2
		if (newLimit >= 2) this.smerLimit = newLimit;
	}
	
	/**
	 * Method to generate this SMER as an XML Element in a new document
	 * @return DOM element
	 * @throws ParserConfigurationException
	 */
	public Element toXML() throws ParserConfigurationException{
		
	   	DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder builder = domFactory.newDocumentBuilder();
    	Document doc = builder.newDocument();
   
    	return toXML(doc);
	}
    		
	/**
	 * Method to generate this SMER as an XML Element
	 * @param doc - reference to enclosing document
	 * @return DOM element
	 */
	public Element toXML(Document doc) {
		
		Element smerElement = doc.createElement( "SMER" );
		
		// Create Elements
		Element	smerNameElement 	=	doc.createElement( "name" );
		Element	smerLimitElement 	=	doc.createElement( "limit" );
		Element	smerRolesElement 	=	doc.createElement( "roles" );
		Element roleElement;
		
		// insert SMER name and limit
		smerNameElement.setTextContent( smerName );			
		// The limit is written as plain decimal text, which fromXML parses back after trimming.
		smerLimitElement.setTextContent( "" + smerLimit );			
		smerElement.appendChild( smerNameElement );
		smerElement.appendChild( smerLimitElement );
		
		// insert roles
		if (smerRoles.size() > 0) {
			for ( String role : smerRoles){
				roleElement = doc.createElement( "role" );
				roleElement.setTextContent( role );
				smerRolesElement.appendChild( roleElement );
			}
			smerElement.appendChild( smerRolesElement );
		}
		return smerElement;
	}
	
	/**
	 * Method of constructing a SMER from a DOM element.
	 * 
	 * @param smerElement - A DOM element representing a SMER tag.
	 */
	public void fromXML(Element smerElement ) throws SmerElementException{

		if ( ! smerElement.getTagName().equals( "SMER" ) ){
			throw new SmerElementException( "Error constructing action list from XML: found " + smerElement.getTagName() + " as root of passed xml, expected 'SMER'.");
		}

		NodeList smerDetailNodes = smerElement.getChildNodes();
		int numberOfParts = smerDetailNodes.getLength();
		Node currentPart;
		
		for(int part = 0; part<numberOfParts; part++){
			currentPart = smerDetailNodes.item(part);
			
			if( currentPart.getNodeType() == Node.ELEMENT_NODE ){
				String tag = ((Element)currentPart).getTagName();
				if( tag.equals( "name" ) ) smerName = currentPart.getTextContent( );
				// The limit is taken as written, with no floor of 2. Text that is not an integer
				// throws NumberFormatException.
				if( tag.equals( "limit" ) ) smerLimit = new Integer( currentPart.getTextContent( ).trim());
				if( tag.equals( "roles" ) ) {
					
					NodeList roleDetailNodes = currentPart.getChildNodes();
					int numberOfRoles = roleDetailNodes.getLength();
					Node currentRole;
					for(int rolesPart = 0; rolesPart<numberOfRoles; rolesPart++){
						currentRole = roleDetailNodes.item(rolesPart);
						
						if( currentRole.getNodeType() == Node.ELEMENT_NODE ){
							String rTag = ((Element)currentRole).getTagName();
							// Roles are added to the current set, so several roles elements merge
							// and repeated role names collapse to one.
							if( rTag.equals( "role" ) ) this.addRole( currentRole.getTextContent( ) );
						}				
					}
				}
			}
		}
	}
}
