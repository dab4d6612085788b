package ac.rbac;

import ac.types.Role;
import ac.types.exceptions.RHElementException;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Pairs a primary role name with a subordinate role name; two instances are equal when both names
 * match.
 */
public class RH {
	
	private String primary;
	private String subordinate;
        
        public RH(String primary, String subordinate){
            this.primary = primary;
            this.subordinate = subordinate;
        }
        
	/**
	 * Constructor for an RH from a DOM element
	 * 
	 * @param rhElement
	 */
	public RH(Element rhElement) throws RHElementException {
		// Fields start null and only a primary or subordinate child element fills them, so a
		// missing child leaves that field null.
		this.fromXML( rhElement );
	}
	
	/**
	 * Constructor for an RH directly from Role Objects
	 */
	public RH(Role primary, Role subordinate){
		this.primary =		primary.getRole();
		this.subordinate =	subordinate.getRole();
	}
	
        @Override   
        public boolean equals(Object other) {
            if ( other == this )
                return true;
            if ( other == null )
                return false;
            if ( getClass() != other.getClass() )
                return false;
            // object must be RH at this point
            RH rh = (RH)other;
            return Objects.equals(this.primary, rh.getPrimary()) && Objects.equals(this.subordinate, rh.getSubordinate());
        }

        @Override
        public int hashCode() {
            return Objects.hash(primary, subordinate);
        }
        
	/**
	 * @return the primary role
	 */
	public String getPrimary() {
		return primary;
	}
	/**
	 * @return the subordinate role
	 */
	public String getSubordinate() {
		return subordinate;
	}
	
	/**
	 * Method to generate this RH as an XML Element
	 * @param doc - reference to enclosing document
	 * @return DOM element
	 */
	public Element toXML(Document doc) {
		
		// All elements are created from doc, so the result can only be appended inside that same
		// document.
		Element rhElement = doc.createElement( "RH" );
		Element pRole =	doc.createElement( "primary" );
		Element sRole =	doc.createElement( "subordinate" );
		
		// The Role Assignment
		pRole.setTextContent( this.primary );			rhElement.appendChild( pRole );
		sRole.setTextContent( this.subordinate );		rhElement.appendChild( sRole );		
		
		return rhElement;
		
	}
	
	/**
	 * Method of constructing an RH from a DOM element.
	 * 
	 * @param rhElement - A DOM element representing an RH tag.
	 */
	public void fromXML(Element rhElement ) throws RHElementException {
	
		if ( ! rhElement.getTagName().equals( "RH" ) ){
			throw new RHElementException( "Error constructing RH list from XML: found " + rhElement.getTagName() + " as root of passed xml, expected 'RH'.");
		}

		NodeList rhDetailNodes = rhElement.getChildNodes();
		int numberOfParts = rhDetailNodes.getLength();
		Node currentPart;
		
		for(int part = 0; part<numberOfParts; part++){
			currentPart = rhDetailNodes.item(part);
			
			// Text and comment nodes between children are skipped, and if a tag repeats the last
			// one wins.
			if( currentPart.getNodeType() == Node.ELEMENT_NODE ){
				String tag = ((Element)currentPart).getTagName();
				
				if( tag.equals( "primary" ) ) primary = currentPart.getTextContent( );	
				if( tag.equals( "subordinate" ) ) subordinate = currentPart.getTextContent( ); 
			}
		}
		
	}
	
}
