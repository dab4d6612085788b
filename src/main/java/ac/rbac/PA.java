/*
 * Pairs a role name with a permission name, with value equality over both strings. It converts to
 * and from a DOM element named PA that has role and permission children. The element constructor
 * fills both fields through fromXML.
 */
package ac.rbac;

import ac.types.exceptions.PAElementException;

import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PA
{

    private String role;
    private String prms;

    public PA(String role, String prms)
    {
	this.role = role;
	this.prms = prms;
    }

    public PA(Element paElement) throws PAElementException
    {
	fromXML(paElement);
    }

    public String getRole()
    {
	return role;
	}

    public String getPrms()
    {
	return prms;
	}

    /**
     * The exact class check means an instance of a subclass never equals a plain PA.
     * Objects.equals treats two null fields as equal.
     */
    @Override
    public boolean equals(Object other)
    {
	if (other == this)
	    return true;
	if (other == null)
	    return false;
	if (getClass() != other.getClass())
	    return false;

	PA pa = (PA) other;
        return Objects.equals(role, pa.getRole()) && Objects.equals(prms, pa.getPrms());
    }

    /**
     * Hashes the same two fields that equals compares, so equal pairs get equal hash codes.
     */
    @Override
    public int hashCode()
    {
	return Objects.hash(role, prms);
    }

    public Element toXML(Document doc)
    {

	Element paElement = doc.createElement("PA");
	Element paRole = doc.createElement("role");
	Element paPermission = doc.createElement("permission");
	
	paRole.setTextContent(role);
	paElement.appendChild(paRole);

	paPermission.setTextContent(prms);
	paElement.appendChild(paPermission);

	return paElement;
    }
    
    /**
     * Create a PA from a passed xml document
     * 
     * @param paElement A XML DOM Element structure for a PA object
     * @throws PAElementException 
     */
    public void fromXML(Element paElement) throws PAElementException
    {
	// Rejects any element not tagged PA before any field is touched.
	if(!paElement.getTagName().equals("PA"))
        {
            throw new PAElementException("Error constructing PA list from XML: found " + paElement.getTagName() + " as root of passed xml, expected 'PA'.");
        }
	
	Node currentPart;
	String tag;
	NodeList paDetailNodes = paElement.getChildNodes();
	// All nodes of permission
	int numberOfParts = paDetailNodes.getLength();

	for (int part = 0; part < numberOfParts; part++)
	{
	    currentPart = paDetailNodes.item(part);
	    // Only element children are read, so whitespace text nodes are skipped. If a tag appears
	    // twice, the last one wins. A missing tag leaves that field as it was, which is null when
	    // building from an element.
	    if (currentPart.getNodeType() == Node.ELEMENT_NODE)
	    {
		tag = ((Element) currentPart).getTagName();
		if (tag.equals("permission")) {
		    this.prms = currentPart.getTextContent();
		}
		if (tag.equals("role")) {
		    this.role = currentPart.getTextContent();
		}
	    }
	}

    }
}
