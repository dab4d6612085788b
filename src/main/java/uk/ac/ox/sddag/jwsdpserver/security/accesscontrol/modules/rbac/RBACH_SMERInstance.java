package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.rbac;

import ac.rbac.RBACH_SMER;
import ac.types.ACBaseTypes;
import ac.types.Action;
import ac.types.Request;
import ac.types.Resource;
import ac.types.User;
import ac.types.exceptions.ActionElementException;
import ac.types.exceptions.GroupElementException;
import ac.types.exceptions.GroupExistsException;
import ac.types.exceptions.GroupStructureInvalidException;
import ac.types.exceptions.PAElementException;
import ac.types.exceptions.PRMSElementException;
import ac.types.exceptions.PermissionExistsException;
import ac.types.exceptions.RBACElementException;
import ac.types.exceptions.RHElementException;
import ac.types.exceptions.ResourceElementException;
import ac.types.exceptions.RoleElementException;
import ac.types.exceptions.UAElementException;
import ac.types.exceptions.UserElementException;

import java.io.File;
import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.ACDecision;
import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF;
import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

/**
 * Implements a wrapper for ac.rbac.RBACH_SMER
 */
public class RBACH_SMERInstance implements AccessControlIF {

    /**
     * ac.rbac.RBACH_SMER Instance
     */
    private RBACH_SMER rbach; 
    
    /** Policy Directory */
    private String policyDir = "";
    
    /** Policy File */
    private String policyFile = "";
    
    private Logger logger = null;
    
	/** Logger for the RBACH_SMER engine */
    private Logger loggerRBACH = null;
    
    /**
     * @see uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF#create(java.util.Properties)
     */
	public void create(Properties prop)
			throws AccessControlIFException {

		logger = Logger
				.getLogger("uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.rbac.RBAC_SMERInstance");
		loggerRBACH=Logger.getLogger("ac.rbac.RBACH_SMER");
		// Engine records are kept from parent and root handlers, so they reach output only through
		// handlers attached here, which setLogger supplies.
		loggerRBACH.setUseParentHandlers(false);

		logger.log(Level.INFO, "Initialising RBACH_SMER instance");
		loggerRBACH.log(Level.INFO, "Initialising RBACH_SMER instance");
		
		rbach = new RBACH_SMER();
		startRBACH(prop);
    }
 
    
    
    /**
     * @see uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF#destroy()
     */
	public void destroy() {
		logger.log(Level.INFO, "Refreshing RBACH_SMER instance");
		loggerRBACH.log(Level.INFO, "Refreshing RBACH_SMER instance");
		// After this, both decision methods and refresh throw until create is called again.
		rbach = null;
	}
    
	 /** 
     * Get Access Control Decision. This method invokes the RBACH_SMER access control engine.
     * The common name of the certificate subject is used as the RBAC user, additional information is not used. 
     * @param cert  X509 certificate 
     * @param action  RBAC action
     * @param resource  RBAC resource
     * @param prop Additional properties are not used in the RBACH_SMER implementation 
     * @see uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF#getAccessControlDecision(java.security.cert.X509Certificate, java.lang.String, java.lang.String, java.util.Properties)
     * @return the reference to the AccessControlDecision
     */
    public ACDecision getAccessControlDecision(X509Certificate cert, String action, String resource, Properties prop)
    throws AccessControlIFException {
    	
    	// Guards against use after destroy.
    	if (rbach == null)
    		throw new AccessControlIFException( "RBACH is set to NULL you may have destroyed the instance or it failed to initialise ");
    	
    	//user id is the common name of the certificate subject
    	String dName = cert.getSubjectX500Principal().getName();
    	String cName = null;
    	// Takes the first CN value up to the next comma. getName() returns the RFC 2253 form, so
    	// "CN=bob,OU=Unit,O=Org" yields "bob".
    	Pattern p = Pattern.compile("CN=([^,]*)");
    	Matcher m = p.matcher(dName);
    	// If the subject has no CN, cName stays null and is still passed on as the user.
    	if (m.find()) {
    	    cName = m.group(1);
    	}    	
    	
    	return getAccessControlDecision(cName, action, resource);
    }
    
    /** 
     * Get Access Control Decision. This method invokes the RBACH_SMER access control engine.
     * The user string is passed to said engine, additional information is not used. 
     * @param user  RBAC user
     * @param action  RBAC action
     * @param resource  RBAC resource
     * @see uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF#getAccessControlDecision(java.lang.String, java.lang.String, java.lang.String)
     * @return the reference to the AccessControlDecision
     */
    public ACDecision getAccessControlDecision(String user, String action, String resource) 
    throws AccessControlIFException {
    	
    	if (rbach == null)
    		throw new AccessControlIFException( "RBACH is set to NULL you may have destroyed the instance or it failed to initialise ");
    	
    	// The decision records the request values exactly as given, including a null user.
    	ACDecision acDecision = new ACDecision();
    	acDecision.setUser(user);
    	acDecision.setAction(action);
    	acDecision.setResource(resource);
    	
    	Request request = new Request(new User(user), new Action(action),
    			new Resource(resource));
    	
    	ACBaseTypes.EvalRes result = rbach.evalRBAC(request);
    	// The decision stores the string form of the engine result.
    	acDecision.setDecision (result.toString());
    	return acDecision;
    }
    
    /**
     * Retrieves the default logger for this instance.
     * 
     * @return The default logger for the Access Control module
     */
    public Logger getLogger() {
		return logger;
    }
    
	/**
	 * Reloads the RBACH_SMER policy from the configured policy file.
	 * 
	 * @param prop
	 * @see uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF#refresh(java.util.Properties)
	 */
    public void refresh(Properties prop)
    throws AccessControlIFException {
		logger.log(Level.INFO, "Refreshing RBACH_SMER instance");
		loggerRBACH.log(Level.INFO, "Refreshing RBACH_SMER instance");
		// Loads into the existing engine instead of constructing a new one. Properties are read
		// again, so the policy path may differ between calls.
		if (rbach == null)
			throw new AccessControlIFException( "RBACH is set to NULL you may have destroyed the instance or it failed to initialise ");
		startRBACH(prop);
    }
    
    /**
     * Sets the default logger for this instance.
     * 
     * Retrieves the handlers associated with the given default logger and
     * adds them to the logger for the RBACH_SMER implementation, unless it already has handlers.
     * 
     * @param logger  the default logger for this instance
     * @see uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF#setLogger(java.util.logging.Logger)
     */
    public void setLogger(Logger logger) {
			
        // loggerRBACH is assigned in create, so this must be called after create.
        this.logger = logger;
			
        Handler[] handlersRBACH = loggerRBACH.getHandlers();
			
        // Logger.getLogger returns one shared logger per name, so handlers are copied only while
        // it has none. Otherwise a later setLogger call, or another instance, would add the same
        // handlers again and every engine record would be written twice.
        if (handlersRBACH.length == 0) {
             
            // Only handlers attached directly to the given logger are copied, not those inherited
            // from its parents.
            Handler[] handlersForLogger = logger.getHandlers();
					
            int handlerCount = handlersForLogger.length;
            for(int handlerIndex = 0; handlerIndex < handlerCount; handlerIndex++) {
    			loggerRBACH.addHandler(handlersForLogger[handlerIndex]);
            }
        }
    }
    
	private void startRBACH(Properties prop) 
	throws AccessControlIFException {
		
		String pluginDir = prop.getProperty("plugin.ac.dir","");
		// A non-empty plugin.ac.dir takes precedence over policyfile.directory.
		if (pluginDir.length() == 0) {
			policyDir = prop.getProperty("policyfile.directory");
		    // Directory and file name are concatenated with no separator added, so the directory
		    // must end in one: "/opt/ac/" plus "smer.xml" gives "/opt/ac/smer.xml".
		    policyFile = policyDir + prop.getProperty("rbac.policyfile");			
		} else {
			policyFile = pluginDir + prop.getProperty("rbac.policyfile");
		}

		File pf = new File(policyFile);
		// Checked before parsing so that a missing file is reported with its full path instead of
		// as a parser error.
		if (!pf.exists()) {			
			throw new AccessControlIFException( "Error loading RBAC policy file - file does not exist" + policyFile);	
		}					
		// Each failure from loading is wrapped, with its cause, in the single exception type the
		// interface declares.
		try {
	        rbach.fromXML(pf);
		} catch (ParserConfigurationException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (SAXException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (IOException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (UserElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (ActionElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (ResourceElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (PRMSElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (PermissionExistsException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (GroupElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (GroupExistsException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (GroupStructureInvalidException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (RBACElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (UAElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (PAElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (RHElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		} catch (RoleElementException e) {
			throw new AccessControlIFException( "Error Loading RBACH_SMER policy ",e);
		}
	}
}
