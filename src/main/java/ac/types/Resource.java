/*
 * Describes a resource by name and optional description, with conversion to and from a Resource
 * XML element. The string constructors replace null with an empty string and trim both values,
 * while the Element path stores text exactly as found. Equality and hashing use only the name.
 */
package ac.types;

import ac.types.exceptions.ResourceElementException;

import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Resource {
	
	private String resource;
	private String resourceDescription;
	
	/**
	 * Example: (" disk ", null) stores the name "disk" and the description "". The setters used
	 * here do no such cleaning when called directly.
	 */
	public Resource(String resource, String resourceDescription){
		if (resource == null) resource = "";
		else resource = resource.trim();
		if (resourceDescription == null) resourceDescription = "";
		else resourceDescription = resourceDescription.trim();
		setResource(resource);
		setResourceDescription(resourceDescription);
	}
	
	public Resource(String resource){
		this(resource, "");
	}
	
	/**
	 * No trimming or null replacement; a missing name or description tag leaves that field null.
	 */
	public Resource(Element resourceElement) throws ResourceElementException{
		this.fromXML(resourceElement);
	}

	 

	public String getResourceDescription() {
		return resourceDescription;
	}

	public void setResourceDescription(String resourceDescription) {
		this.resourceDescription = resourceDescription;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	
	/**
	 * Descriptions are ignored, so Resource("disk", "a") equals Resource("disk", "b"); the
	 * exact-class check excludes subclasses.
	 */
	public boolean equals(Object other){
		if (other == this){
			return true;
		}
		if (other == null){
			return false;
		}
		if (getClass() != other.getClass()){
			return false;
		}
		Resource res = (Resource) other;
		return Objects.equals(resource, res.getResource());
	}

	/**
	 * Objects.hashCode gives 0 for a null name, consistent with equals treating two null names as
	 * equal.
	 */
	public int hashCode(){
		return Objects.hashCode(resource);
	}
	
	
	public Element toXML() throws ParserConfigurationException{
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		return toXML(doc);
	}
	
	public Element toXML(Document doc) {
		Element resourceElement = doc.createElement("Resource");
		Element resourceName = doc.createElement("name");
		Element resourceDescription = doc.createElement("description");
		resourceName.setTextContent(resource);
		resourceElement.appendChild(resourceName);
		// The description element is written only when the field is non-null, which the string
		// constructors always ensure; an empty description still produces an empty element.
		if (this.resourceDescription != null){
			resourceDescription.setTextContent(this.resourceDescription);
			resourceElement.appendChild(resourceDescription);
		}
		return resourceElement;
	}

	/**
	 * Later duplicate tags override earlier ones, and unknown tags are ignored.
	 */
	public void fromXML(Element resourceElement) throws ResourceElementException{
		if (!resourceElement.getTagName().equals("Resource")){
			throw new ResourceElementException("Error constructing resource list from XML: found " + resourceElement.getTagName() + " as root of passed xml, expected 'Resource'.");
		}
		NodeList resourceDetailNodes = resourceElement.getChildNodes();
		int numberOfParts = resourceDetailNodes.getLength();
		for (int part=0; part < numberOfParts; part++){
			Node currentPart = resourceDetailNodes.item(part);
			if (currentPart.getNodeType() == Node.ELEMENT_NODE){
				String tag = ((Element) currentPart).getTagName(); 
					if (tag.equals("name")){
						resource = currentPart.getTextContent();
					}
					if (tag.equals("description")){
						resourceDescription = currentPart.getTextContent();
					}
			}
		}
	}
	
	
}
