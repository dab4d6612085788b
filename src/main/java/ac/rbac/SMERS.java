package ac.rbac;

import ac.types.exceptions.NoSuchSmerException;
import ac.types.exceptions.SmerElementException;
import ac.types.exceptions.SmerExistsException;
import ac.types.exceptions.SmerLimitException;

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
 * Keeps SMERs keyed by name; every add path rejects a name that is already present.
 */
public class SMERS {
	//Record of all SMERs, keyed by name
	HashMap<String,SMER> allSMERS;
	/**
	 * Constructor
	 */
	public SMERS(){
		allSMERS = new HashMap<String,SMER>();
	}
	public SMERS(Element smersElement) throws SmerElementException {
		this();
		this.fromXML(smersElement);
		
	}
	/**
	 * Method to add a new sod mutually exclusive roles set.
	 * @param smerName - The name for the SMER
	 * @param smerRoles - The set of roles to be included in the SMER
	 */
	public void addSMER( String smerName, Set<String> smerRoles) throws SmerExistsException{
		// NB.  the limit for this SMER is set to 2, thus no two roles in this set can conflict with each other.

		try {
			
			// A limit of 2 always passes the check in the three-argument overload, so only
			// SmerExistsException can escape.
			this.addSMER(smerName, smerRoles, 2);
			
		} catch (SmerLimitException e) {
			System.err.println( "A serious error has occurred " + e.getMessage() );
			e.printStackTrace();
		}
		
		
	}
	public void addSMER( String smerName, Set<String> smerRoles, int smerLimit) throws SmerExistsException, SmerLimitException{
		if (allSMERS.containsKey(smerName)){
			throw new SmerExistsException( "A SMER called  " + smerName + " already exists" );
		}else{
			if ( smerLimit < 2 ) 
				throw new SmerLimitException( "SMER limit must be >= 2  :: " + smerLimit + " was supplied" );
			// The role set is passed through uncopied, so the stored SMER shares it with the
			// caller.
			SMER smer = new SMER(smerName, smerRoles, smerLimit);
			this.allSMERS.put(smerName, smer);
		}
	}
	/**
	 * Method to add a new sod mutually exclusive roles set, using the
	 * name, roles and limit of the given SMER.
	 *
	 * @param smer 
	 */
	public void addSMER( SMER smer) throws SmerExistsException, SmerLimitException{
		// A new SMER is stored rather than this one. It shares the role set, and a limit below 2
		// read from XML is rejected here.
		this.addSMER( smer.getName(),  smer.getRoles(), smer.getLimit());
	}
	
	/**
	 * Method to create an empty sod mutually exclusive roles set.
	 * @param smerName - The name for the SMER
	 */
	public void addSMER( String smerName) throws SmerExistsException{
		if (allSMERS.containsKey(smerName)){
			throw new SmerExistsException( "A SMER called  " + smerName + " already exists" );
		}else{
			SMER smer = new SMER(smerName);
			this.allSMERS.put(smerName, smer);
		}
	}
	
	/**
	 * Adds a SMER to the list of SMERs
	 * @param smerElement - a DOM element of class 'SMER'.
	 * @throws SmerExistsException - if a SMER with the same name exists it throws an exception.
	 * @throws SmerElementException - if the passed element is not of class 'SMER'.
	 */
	public void addSMER(Element smerElement) throws SmerElementException, SmerExistsException {
		// Parsing happens before the name check, and the limit read from XML is not checked
		// against 2 here.
		SMER smer = new SMER( smerElement );
		if (allSMERS.containsKey(smer.getName())){
			throw new SmerExistsException( "A SMER called  " + smer.getName() + " already exists" );
		}else{
			this.allSMERS.put(smer.getName(), smer);
		}
		
	}

	/** Method to remove a sod mutually exclusive roles list
	 * 
	 * @param smerName
	 */
	public void removeSMER( String smerName){
		// Removing an absent name does nothing.
		allSMERS.remove(smerName);
	}
	
	/**
	 * Get a reference to a specific SMER from the record keeper.
	 * @param smerName - The name of the required SMER
	 */
	public SMER getSMER( String smerName) throws NoSuchSmerException{
		
		if (allSMERS.containsKey(smerName)){
			// Returns the stored object, so changes to it alter the record.
			return allSMERS.get(smerName);
		}else{
			throw new NoSuchSmerException("No SMER called  " + smerName + "  exists");
		}
	}
	
	/** 
	 * Method to get the list of SMERS names
	 * 
	 * @return return all SMER names
	 */
	public Vector<String> getSMERNames(){
		// A fresh Vector, so editing it does not touch the record. Order follows the HashMap and
		// is not fixed.
		Vector<String> smers = new Vector<String>();
        Iterator<String> iterator = allSMERS.keySet().iterator();  
          
        while (iterator.hasNext()) {  
           smers.add(iterator.next());
        } 
        return smers;
	}
	
	/**
	 * Method to get the List of all SMER Names in the AC system.
	 * @return all SMER Names as a Set.
	 */
	public Set<String> getKeySet(){
		// This is the map's live key view, so removing a name from it removes that SMER.
		return this.allSMERS.keySet();
	}

	

	
	/**
	 * Method to get the List of all SMERS in the AC system.
	 * @return DOM element of SMERS
	 */
	public Element toXML() throws ParserConfigurationException{
		
	   	DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder builder = domFactory.newDocumentBuilder();
    	Document doc = builder.newDocument();
   
    	return toXML(doc);
	}
    		
	/**
	 * Method to get the List of all SMERS in the AC system.
	 * @return DOM element of SMERS
	 */
	public Element toXML(Document doc) {
		
		Element smersElement = doc.createElement( "SMERS" );
		
		Iterator<SMER> iterator = allSMERS.values().iterator();
	    while (iterator.hasNext()){
	    	// Each child is created in doc so it can be appended here. The order of SMERs is not
	    	// fixed.
	    	smersElement.appendChild( iterator.next().toXML(doc) );
	    }
		
		return smersElement;
	}
	
	/**
	 * Method of constructing a list of SMERS from a DOM element.
	 * 
	 * @param smersElement - A DOM element representing an SMERS tag.
	 */
	public void fromXML(Element smersElement ) throws SmerElementException{

		if ( ! smersElement.getTagName().equals( "SMERS" ) ){
			throw new SmerElementException( "Error constructing SMER list from XML: found " + smersElement.getTagName() + " as root of passed xml, expected 'SMERS'.");
		}

		NodeList smerNodes = smersElement.getChildNodes();
		int numberOfSmers = smerNodes.getLength();
		Node currentSmer;
		
		for(int smerCount = 0; smerCount<numberOfSmers; smerCount++){
			currentSmer = smerNodes.item(smerCount);
			
			if( currentSmer.getNodeType() == Node.ELEMENT_NODE ){
				if( ((Element)currentSmer).getTagName().equals( "SMER" ) ) {
					try {
						// Entries go into the current record, which is not cleared first. For a
						// name already present, the first SMER is kept and the later one is logged
						// and skipped.
						this.addSMER((Element)currentSmer);
					} catch (SmerExistsException e) {
						System.err.println( "ignore - SmerExistsException : " + e.getMessage());
					}
				}
			}
		}
		
	}
}
