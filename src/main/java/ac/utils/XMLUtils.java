package ac.utils;

import java.io.StringWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * XML helpers shared by the policy classes.
 */
public class XMLUtils {

	/**
	 * Returns the element and its children as indented XML text, without an XML declaration.
	 */
	public static String elementToString(Element element) throws TransformerException {
		Transformer xformer = TransformerFactory.newInstance().newTransformer();
		xformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		xformer.setOutputProperty(OutputKeys.INDENT, "yes");
		StringWriter writer = new StringWriter();
		xformer.transform(new DOMSource(element), new StreamResult(writer));
		return writer.toString();
	}

}
