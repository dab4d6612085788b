/*
 * Keeps resources in a map keyed by name, with add, remove, lookup and conversion to and from a
 * Resources XML element. Every add rejects a name already present with ResourceExistsException,
 * but fromXML catches that per element, so a document with repeated names loads with the first
 * occurrence kept. Lookup by a missing name throws NoSuchResourceException rather than returning
 * null.
 */
package ac.types;

import ac.types.exceptions.NoSuchResourceException;
import ac.types.exceptions.ResourceElementException;
import ac.types.exceptions.ResourceExistsException;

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

public class Resources {

	HashMap<String, Resource> allResources = new HashMap<String, Resource>();
	
	
	public Resources(){
		
	}
	
	public Resources(Element resourcesElement) throws ResourceElementException{
		this();
		fromXML(resourcesElement);
	}

	/**
	 * The key is the argument as given, while Resource trims its own copy: addResource(" disk ")
	 * is keyed by " disk ", but its getResource() is "disk".
	 */
	public void addResource(String resourceName) throws ResourceExistsException{
		if (allResources.containsKey(resourceName)) {
			throw new ResourceExistsException("Resource " + resourceName + " already exists");
		} else {
			Resource resource = new Resource(resourceName);
			allResources.put(resourceName, resource);
		}
	}
	
	public void addResource(String resourceName, String description) throws ResourceExistsException{
		if (allResources.containsKey(resourceName)) {
			throw new ResourceExistsException("Resource " + resourceName + " already exists");
		} else {
			Resource resource = new Resource(resourceName, description);
			allResources.put(resourceName, resource);
		}		
	}
	
	/**
	 * Stores the given object itself under its current name; renaming it later with setResource
	 * does not move its key.
	 */
	public void addResource(Resource resource) throws ResourceExistsException{
		if (allResources.containsKey(resource.getResource())) {
			throw new ResourceExistsException("addResource(Resource) -  Resource " + resource.getResource() + " already exists");
		} else {
			allResources.put(resource.getResource(),resource);
		}				
	}
	
	/**
	 * Parse errors surface as ResourceElementException before the duplicate check.
	 */
	public void addResource(Element resourceElement) throws ResourceExistsException, ResourceElementException{
		Resource resource = new Resource(resourceElement);
		if (allResources.containsKey(resource.getResource())) {
			throw new ResourceExistsException("addResource(Element) - Resource " + resource.getResource() + " already exists");
		} else {
			allResources.put(resource.getResource(), resource);
		}	

	}

	/**
	 * Absent names are ignored.
	 */
	public void removeResource(String resourceName){
		if (allResources.containsKey(resourceName)){
			allResources.remove(resourceName);
		}
	}
	
	public Resource getResource(String resourceName) throws NoSuchResourceException {
		if (allResources.containsKey(resourceName)){
			return allResources.get(resourceName);
		} else {
			throw new NoSuchResourceException("No Resource with the name  '" + resourceName + "' was found");
		}
	}
	
	public Vector<String>getResourceNames() {
		Vector<String> resources = new Vector<String>();
		for (Iterator<String> iterator = allResources.keySet().iterator(); iterator.hasNext();) {
			String key = iterator.next();
			resources.add(key);
		}
		return resources;
	}
	
	/**
	 * Live key view; removing a name through it removes that resource.
	 */
	public Set<String> getKeySet(){
		return allResources.keySet();
	}
	
	/**
	 * True only when an entry is stored under the argument's name and equals it, which compares
	 * names alone, so descriptions do not matter. After addResource(" disk "), contains(new
	 * Resource("disk")) looks up "disk" and returns false.
	 */
	public boolean contains(Resource resource){
		if (allResources.containsKey(resource.getResource())){
			return allResources.get(resource.getResource()).equals(resource);
		}
		return false;
	}
	

	public Element toXML() throws ParserConfigurationException{
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		return toXML(doc);
	}
	
	public Element toXML(Document doc) {
		Element resourcesElement = doc.createElement("Resources");
		for (Iterator<Resource> iterator = allResources.values().iterator(); iterator.hasNext();) {
			Resource resource = iterator.next();
			resourcesElement.appendChild(resource.toXML(doc));
		}
		return resourcesElement;
	}

	/**
	 * Non-element children and elements other than Resource are skipped. A duplicate is reported
	 * on standard error and skipped, keeping the first; a malformed Resource still aborts the load
	 * with ResourceElementException.
	 */
	public void fromXML(Element resourcesElement) throws ResourceElementException{
		if (!resourcesElement.getTagName().equals("Resources")){
			throw new ResourceElementException("Error constructing user list from XML: found " + resourcesElement.getTagName() + " as root of passed xml, expected 'Resources'.");
		}
		NodeList resourceNodes = resourcesElement.getChildNodes();
		int numberOfResources = resourceNodes.getLength();
		for (int resourceCount=0; resourceCount < numberOfResources; resourceCount++){
			Node currentResource = resourceNodes.item(resourceCount);
			if (currentResource.getNodeType() == Node.ELEMENT_NODE){
				if (((Element) currentResource).getTagName().equals("Resource")){
					try {
						addResource((Element) currentResource);
					} catch (ResourceExistsException e) {
						System.err.println("ResourceExistsException attempt to add an existing resource : " + e.getMessage());
					} 
				} 
			}
		}
	}

}
