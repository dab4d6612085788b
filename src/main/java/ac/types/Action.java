package ac.types;

import ac.types.exceptions.ActionElementException;

import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Action - a request that may be performed on one or more resources
 * <p>
 * An Action is represented by a name which is, technically, a string, but is in
 * practice likely restricted by type (i.e. via a Java enum). This class is
 * used, particularly, in Permissions.
 * 
 * @see Permission
 */
public class Action {
	
	/* The action name */
	private String action;
	
	private String actionDescription;
	

	/**
	 * Constructor: create an Action with the given action and description
	 *
	 * @param action - name of the action
	 * @param actionDescription - description of the action
	 */
	public Action(String action, String actionDescription) {
		
		// Null becomes empty and surrounding whitespace is dropped, so " read " and "read" make
		// equal actions. These constructors never leave action null.
		if (action == null) 
			action = "";
		else
			action = action.trim();
		if (actionDescription == null) 
			actionDescription = "";
		else
			actionDescription=actionDescription.trim();
			
		
		setAction(action);
		setActionDescription(actionDescription);
	}
	
	/**
	 * Constructor: create an Action with the given action and the actionDescription
	 * set to the empty string ("")
	 *  
	 * @param action - name of the action
	 */
	public Action(String action) {
		this(action,"");

	}
	
	/**
	 * Constructs a new action based on the parts of actionElement
	 * @param actionElement
	 * @throws ActionElementException
	 */
	public Action(Element actionElement) throws ActionElementException {
		// Only tags present in the element are set, and their text is kept untrimmed, unlike with
		// the String constructors. A missing name tag leaves action null.
		fromXML(actionElement);
	}

	/**
	 * Get description of the action
	 * 
	 * @return description
	 */
	public String getActionDescription() {
		return actionDescription;
	}

	/**
	 * Set the action description
	 * 
	 * @param actionDescription - description of the action
	 */
	public void setActionDescription(String actionDescription) {
		this.actionDescription = actionDescription;
	}

	/**
	 * Get the action
	 * 
	 * @return action name
	 */
	public String getAction() {
	
		return action;
	}

	/**
	 * Set action name - useful for cloning actions
	 * 
	 * @param action
	 */
	public void setAction(String action) {
	
		this.action = action;
	}
	
	/**
	 * Provided to extend default java.lang.object equality check<br>
	 *  - Only action equality (by String) is checked - descriptions are specifically excluded so that actions are equal on their actual value
	 *  
	 * @param Object other object to check for equality
	 * @return boolean - true if action string is equal, false otherwise
	 * 
	 */
	@Override
	public boolean equals(Object other) {
		if (other == this)
	               return true;
	        if (other == null)
	               return false;
	        // The exact class check means an instance of a subclass never equals a plain Action.
	        if (getClass() != other.getClass())
	               return false;
	        
	        Action act = (Action) other; 
	        
	        return Objects.equals(action, act.getAction());
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(action);
	}
	
	
	/**
	 * Get an xml representation of the Action
	 *  
	 * @return Element - xml representation of the Action
	 * @throws ParserConfigurationException
	 */
	public Element toXML() throws ParserConfigurationException {
		DocumentBuilderFactory domFactory =  DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		
        // The element belongs to a new Document built here, so it must be imported or adopted
        // before it can be attached to another document.
        return toXML(doc);
	}
	
	
	/**
	 * Construct an xml representation of the action
	 *  
	 * @param Document to use to create the XML elements
	 * @return Element - xml representation of the Action
	 */
	public Element toXML(Document doc) {
		 // Element part definitions according to the type
		Element actionElement = doc.createElement("Action");
		Element actionName = doc.createElement("name");
		Element actionDescription = doc.createElement("description");
		
		// set the value of each element
		actionName.setTextContent(action);
		actionElement.appendChild(actionName);
		
		// The String constructors never leave the description null, so an empty description
		// element is still written for them.
		if (this.actionDescription!=null) {
			actionDescription.setTextContent(this.actionDescription);
			actionElement.appendChild(actionDescription);
		}
			
		return actionElement;
	}
	
	// XML handling
	/**
	 * Set the parts of this Action based on an XML representation
	 * 
	 * @param actionElement - the xml that has 'Action' as the root tag name
	 * @throws ActionElementException - the element is not a correct action element instance
	 */
	public void fromXML(Element actionElement) throws ActionElementException {
		
		if (!actionElement.getTagName().equals("Action")) {
			throw new ActionElementException("Error constructing action list from XML: found " + actionElement.getTagName() + " as root of passed xml, expected 'Action'.");
		}
		
		// we have the action element, now we need to get all action detail elements
		NodeList actionDetailNodes = actionElement.getChildNodes();
		
		// get the number of action detail nodes
		int numberOfParts = actionDetailNodes.getLength();
	
		//we need to examine each part of the action element and set our internals from them as appropriate
		for (int part = 0; part<numberOfParts;part++) {
			Node currentPart = actionDetailNodes.item(part);
			
			// Whitespace text and other non-element children are skipped. Unknown tags are
			// ignored, and a repeated tag keeps the last value.
			if (currentPart.getNodeType() == Node.ELEMENT_NODE){
				String tag = ((Element) currentPart).getTagName();
				
				if (tag.equals("name"))
					action = currentPart.getTextContent();
				
				if (tag.equals("description"))
					actionDescription = currentPart.getTextContent();
				
			}
		}
	}



}
