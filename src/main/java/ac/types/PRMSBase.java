/*
 * Holds a named permission as an action string plus a resource string, convertible to and from a
 * PRMS XML element. Action and Resource arguments are reduced to their name strings on
 * construction or update. Equality and hashing use only action and resource, so two instances with
 * different permission names but the same pair are equal.
 */
package ac.types;

import ac.types.exceptions.PRMSElementException;

import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PRMSBase {
	
	private String permission;
	private String action;
	private String resource;
	
	public PRMSBase(String permission, String action, String resource){
		this.permission = permission;
		this.action     = action;
		this.resource   = resource;
	}

	public PRMSBase(String permission, Action action, Resource resource){
		this.permission = permission;
		this.action     = action.getAction();
		this.resource   = resource.getResource();
	}
	
	/**
	 * Leaves the permission name empty; such instances still compare equal to named ones with the
	 * same action and resource.
	 */
	public PRMSBase(String action, String resource){
		this("", action, resource);
	}

	public PRMSBase(Action action, Resource resource){
		this("", action, resource);
	}
	
	/**
	 * Fields whose tag is absent from the element stay null.
	 */
	public PRMSBase(Element prmsElement) throws PRMSElementException{
		fromXML(prmsElement);
	}
	
	public void setAction(String action) {
		this.action = action;
	}
	
	public void setAction(Action action){
		this.action = action.getAction();
	}
	
	public void setResource(String resource) {
		this.resource = resource;
	}
	
	public void setResource(Resource resource){
		this.resource = resource.getResource();
	}
	
	public String getAction() {
		return action;
	}

	public String getResource() {
		return resource;
	}
	
	/**
	 * The exact-class check means a subclass instance never equals a PRMSBase; Objects.equals lets
	 * a null action or resource compare equal to null.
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
		PRMSBase prms = (PRMSBase) other;
		return Objects.equals(action, prms.getAction()) && Objects.equals(resource, prms.getResource());
	}

	/**
	 * Hashes the same two fields that equals compares, so equal instances give equal hash codes.
	 */
	public int hashCode(){
		return Objects.hash(action, resource);
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	/**
	 * The new Document only owns the returned element; nothing is appended to it.
	 */
	public Element toXML() throws ParserConfigurationException {
		DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = domFactory.newDocumentBuilder();
		Document doc = builder.newDocument();
		return toXML(doc);
	}
	


	public Element toXML(Document doc) {
		Element prmsElement = doc.createElement("PRMS");
		Element prmsName = doc.createElement("permission");
		Element prmsAction = doc.createElement("action");
		Element prmsResource = doc.createElement("resource");
		prmsName.setTextContent(permission);
		prmsElement.appendChild(prmsName);
		prmsAction.setTextContent(action);
		prmsResource.setTextContent(resource);
		prmsElement.appendChild(prmsAction);
		prmsElement.appendChild(prmsResource);
		return prmsElement;
	}

	/**
	 * Reads child elements by tag; text is taken untrimmed, unknown tags are ignored, and if a tag
	 * repeats, the last one wins.
	 */
	public void fromXML(Element prmsElement) throws PRMSElementException {
		if (!prmsElement.getTagName().equals("PRMS")){
			throw new PRMSElementException("Error constructing permission list from XML: found " + prmsElement.getTagName() + " as root of passed xml, expected 'PRMS'.");
		}
		NodeList prmsDetailNodes = prmsElement.getChildNodes();
		int numberOfParts = prmsDetailNodes.getLength();
		for (int part=0; part < numberOfParts; part++){
			Node currentPart = prmsDetailNodes.item(part);
			if (currentPart.getNodeType() == Node.ELEMENT_NODE){
				String tag = ((Element) currentPart).getTagName(); 
					if (tag.equals("permission")){
						permission = currentPart.getTextContent();
					}
					if (tag.equals("action")){
						action = currentPart.getTextContent();
					}
					if (tag.equals("resource")){
						resource = currentPart.getTextContent();
					}
			}
		}
	}	
}
