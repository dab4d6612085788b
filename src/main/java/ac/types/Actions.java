package ac.types;

import ac.types.exceptions.ActionElementException;
import ac.types.exceptions.ActionExistsException;
import ac.types.exceptions.NoSuchActionException;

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
 * Actions class, a collection of actions with meta info on each action
 */ 
public class Actions { 

	/**
	 * Keyed by action name. The key is taken at insertion and is not updated if the stored Action
	 * is renamed later.
	 */
	HashMap<String, Action> allActions = new HashMap<String, Action>(); 
	

	/**
	 * Constructor
	 */
	public Actions() {  
		super();
	}
	
	/**
	 * Constructor - may be used to assemble the action list from XML
	 * 
	 * @param actionsElement - Element of "Actions" as returned by toXML 
	 * @throws ActionElementException - the element is not a correct action list element instance
	 * 
	 */
	public Actions(Element actionsElement) throws ActionElementException{
		this();
		fromXML(actionsElement);
	}

	/**
	 * Add an action to the collection
	 * 
	 * @param actionName
	 * @throws ActionExistsException - action already exists (by actionName)
	 */
	public void addAction(String actionName) throws ActionExistsException {
		
		// The key is actionName as passed, while the Action trims it, so a padded name is stored
		// under a key that differs from the Action's own name.
		if (allActions.containsKey(actionName)) {
			throw new ActionExistsException("Action " + actionName + " already exists");
		} else {
			Action a = new Action(actionName);
			allActions.put(actionName,a);
		}
		
	}
	
	/**
	 * Add an action to the collection
	 * 
	 * @param actionName
	 * @param description
	 * @throws ActionExistsException - action already exists (by actionName)
	 */
	public void addAction(String actionName, String description) throws ActionExistsException{
		
		if (allActions.containsKey(actionName)) {
			throw new ActionExistsException("Action " + actionName + " already exists");
		} else {
			Action a = new Action(actionName,description);
			allActions.put(actionName,a);
		}
	}
	
	
	/**
	 * Add an action to the collection
	 * 
	 * @param action
	 * @throws ActionExistsException - action already exists (by actionName)
	 */
	public void addAction(Action action) throws ActionExistsException{
		
		if (allActions.containsKey(action.getAction())) {
			throw new ActionExistsException("addAction (Action) - Action " + action.getAction() + " already exists");
		} else {

			// The instance itself is stored, so a later setAction on it leaves it under its old
			// key.
			allActions.put(action.getAction(),action);
		}
	}
	
	/**
	 * Add an action to the collection
	 * 
	 * @param actionElement - Element instance representing an action
	 * @throws ActionExistsException - action already exists (by actionName)
	 * @throws ActionElementException 
	 */
	public void addAction(Element actionElement) throws ActionExistsException, ActionElementException{
		
		// The element is parsed first, so a malformed element throws ActionElementException before
		// any duplicate check.
		Action a = new Action(actionElement);
			
		if (allActions.containsKey(a.getAction())) {
			throw new ActionExistsException("addAction(Element) - Action " + a.getAction() + " already exists");
		} else {
			allActions.put(a.getAction(),a);
		}
	}
	
	
	/**
	 * Removes an action from the collection
	 * 
	 * @param actionName
	 */
	public void removeAction(String actionName) {
		// Removing an absent name does nothing.
		if (allActions.containsKey(actionName)) {
			allActions.remove(actionName);	
		}
	}
	
	/**
	 * Get an action stored in the collection
	 * 
	 * @param actionName - name of the action to retrieve
	 * @return Action
	 * @throws NoSuchActionException - no action with the name specified was found in the collection
	 */
	public Action getAction(String actionName) throws NoSuchActionException {
		
		if (allActions.containsKey(actionName)) {
			return allActions.get(actionName);
		} else {
			// A lookup of an absent name throws rather than returning null.
			throw new NoSuchActionException ("No Action with the name  '" + actionName + "' was found");
		}
		
	}
	
	/**
	 * Get a list of names of all the Actions stored in the collection
	 * 
	 * @return Vector<String> containing all the keys stored in the collection
	 */
	public Vector<String> getActionNames() {
		
		// A new Vector in HashMap iteration order, which is unspecified and may differ from
		// insertion order.
		Vector<String> actions = new Vector<String>();
		
		for (Iterator<String> iterator = allActions.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			actions.add(key);
		}
		
		return actions;
	}
	
	/**
	 * Get a Set of actions
	 * 
	 * @return Set<String>  for the entries stored in the collection
	 */
	public Set<String> getKeySet() {
		
		// Returns the map's live key view: removing a name from it removes that action from the
		// collection.
		return allActions.keySet();
		
	}

	/**
	 * Check for an equal Action being contained in the collection
	 * 
	 * @param action
	 * @return true if an equal action is found in the collection
	 */
	public boolean contains(Action action) {
		
		// Action equality ignores the description, so this compares only class and name. A stored
		// action with a different description still counts as contained.
		if (allActions.containsKey(action.getAction())) {
			return (allActions.get(action.getAction()).equals(action));
		} else {
			return false;
		}
	}
	
	
	/**
	 * Get an xml representation of the action list
	 *  
	 * @return Element xml representation of the action list
	 * @throws ParserConfigurationException
	 */
	public Element toXML() throws ParserConfigurationException {
		DocumentBuilderFactory domFactory =  DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		
        return toXML(doc);
	}
	
	/**
	 * Construct an xml representation of the action list
	 *  
	 * @param Document doc to use to create the XML elements
	 * @return Element xml representation of the action list
	 */
	public Element toXML(Document doc) {
		 // Element part definitions according to the type
		Element actionsElement = doc.createElement("Actions");
		Element actionElement;
		
		// Output order follows HashMap iteration, so it is not stable across insertions.
		for (Iterator<Action> iterator = allActions.values().iterator(); iterator.hasNext();) {
			Action action = iterator.next();
			
			actionElement = action.toXML(doc);
			
			actionsElement.appendChild(actionElement);
		}
		
		return actionsElement;
	}
	
	
	/**
	 * Rebuild the action list from xml
	 * 
	 * @param actionsElement - the xml with "Actions" as the tag name of the root
	 * @throws ActionElementException - the element is not a correct action list element instance
	 */
	public void fromXML(Element actionsElement) throws ActionElementException{
		
		if (!actionsElement.getTagName().equals("Actions")) {
			throw new ActionElementException("Error constructing user list from XML: found " + actionsElement.getTagName() + " as root of passed xml, expected 'Actions'.");
		}
		
		// we have the action list element, check and get child nodes  
		NodeList actionNodes = actionsElement.getChildNodes();
		
		// get the number of action nodes
		int numberOfActions = actionNodes.getLength();
		
		// we need to examine each part of the action list element and set our internals from them as appropriate
		for (int actionCount = 0; actionCount<numberOfActions;actionCount++) {
			// Existing entries are kept, so this merges into the collection. A duplicate name is
			// logged and skipped, keeping the first one. A malformed Action element aborts the
			// loop, with the earlier ones already added.
			Node currentAction = actionNodes.item(actionCount);
				
			if (currentAction.getNodeType() == Node.ELEMENT_NODE) {
				if (((Element) currentAction).getTagName().equals("Action")) {
					try {
						addAction((Element) currentAction);
					} catch (ActionExistsException e) {
						System.err.println("Attempt to add duplicate action has been ignored : " + e.getMessage());
					} 
				}
			}
		}	
				
	}

}
