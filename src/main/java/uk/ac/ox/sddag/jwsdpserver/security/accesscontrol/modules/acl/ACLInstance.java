/*
 * Plugs an ACL policy engine into the AccessControlIF contract: create builds the ACL and loads an
 * XML policy file located through properties, refresh reloads that file into the same object, and
 * destroy drops it. Decision calls wrap a certificate's common name or a plain subject string,
 * plus action and resource, in a Request, evaluate it and return the outcome as text in an
 * ACDecision. The acl field is the shared state, and a null acl makes decisions and refresh throw.
 */
package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.acl;

import ac.acl.ACL;
import ac.types.ACBaseTypes;
import ac.types.Action;
import ac.types.Request;
import ac.types.Resource;
import ac.types.User;
import ac.types.exceptions.ACLElementException;
import ac.types.exceptions.ActionElementException;
import ac.types.exceptions.GroupElementException;
import ac.types.exceptions.GroupExistsException;
import ac.types.exceptions.GroupStructureInvalidException;
import ac.types.exceptions.PRMSElementException;
import ac.types.exceptions.PermissionExistsException;
import ac.types.exceptions.ResourceElementException;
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

public class ACLInstance 
	implements AccessControlIF
{

	/**
	 * Null before create and after destroy; every decision method and refresh checks it first.
	 */
	private ACL acl;
	
	/**
	 * Only set when plugin.ac.dir is empty; policyFile holds the full path last loaded, which the
	 * missing-file error quotes.
	 */
	private String policyDir = "";
	private String policyFile = "";

	private Logger logger = null;
	private Logger loggerACL = null;
	
	/**
	 * Never assigned here, so every error message built from it starts with just a colon.
	 */
	private static String service = "";
	
	public void create(Properties prop)
		throws AccessControlIFException 
	{
	    // Both loggers are obtained here, so create must run before refresh, destroy or setLogger,
	    // which dereference them.
	    logger = Logger.getLogger("uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.acl.ACLInstance");
	    loggerACL = Logger.getLogger("ac.acl.ACL");
	    // ACL engine records no longer reach parent handlers; they only appear once setLogger
	    // copies handlers onto this logger.
	    loggerACL.setUseParentHandlers(false);
	    
	    logger.log(Level.INFO, "Initialising ACL instance");
	    loggerACL.log(Level.INFO, "Initialising ACL instance");
	    acl = new ACL();

		startACL(prop);

	}	
	
	public void refresh(Properties prop) 
		throws AccessControlIFException
	{
	    logger.log(Level.INFO, "Refreshing ACL instance");
	    loggerACL.log(Level.INFO, "Refreshing ACL instance");
		// Refresh loads into the existing ACL object, so it needs a successful create and no
		// destroy since.
		if(acl == null)
			throw new AccessControlIFException(service + ": ACL is set to NULL you may have destroyed the instance or it failed to initialise ");
		startACL(prop);
	}
	
	/**
	 * After this, every getAccessControlDecision and refresh call throws instead of evaluating.
	 */
	public void destroy() 
	{
	    logger.log(Level.INFO, "Removing ACL instance");
	    loggerACL.log(Level.INFO, "Removing ACL instance");

		//-----------------------------
		// clear policy
		//-----------------------------
		acl = null;
		
	}
		
	public Logger getLogger() {
		return logger;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
		 // Handlers are copied only while the ACL logger has none, so repeated calls add no
		 // duplicates and a later logger's handlers are ignored.
		 Handler[] handlersACL = loggerACL.getHandlers();
		    if(handlersACL.length  == 0)
		    {
		    	// Need to set up logging - there are none at the moment           
		    	// configure handlers for logging
	            Handler[] handlersForLogger = logger.getHandlers();
	            int handlerCount = handlersForLogger.length;
	            for(int handlerIndex = 0; handlerIndex < handlerCount; handlerIndex++)
	            {
	            	loggerACL.addHandler(handlersForLogger[handlerIndex]);
	            }
		    		
		    }
		
	}

	public ACDecision getAccessControlDecision(X509Certificate cert, String action, String resource, Properties prop) 
	throws AccessControlIFException
	{
		if(acl == null)
			throw new AccessControlIFException(service + ": ACL is set to NULL you may have destroyed the instance or it failed to initialise ");

		 // extract the common name from the subject's distinguished name
	        String dName = cert.getSubjectX500Principal().getName();
	        
	        String cName = null;

	        // getName returns the comma-separated form, and this pattern needs a comma after the
	        // value: 'CN=host1,O=Example' yields 'host1', while a name ending with its CN leaves
	        // cName null.
	        Pattern p = Pattern.compile("CN=([^,]*),");
	          Matcher m = p.matcher(dName); 
	          if (m.find()) { 
	        	  cName = m.group( 1 );
	          }

	    	ACDecision acDecision = new ACDecision();
	    	
	        acDecision.setUser(cName);
	        acDecision.setAction(action);
	        acDecision.setResource(resource);
	      
	        Request request = new Request(new User(cName), 
					   new Action(action),
					   new Resource(resource));

	        ACBaseTypes.EvalRes result = acl.evalACL(request);

	        acDecision.setDecision(result.toString());

	    	return acDecision;
	}
	
	/**
	 * Same flow as the certificate form, with the subject used directly as the user name; prop is
	 * not read.
	 */
	public ACDecision getAccessControlDecision(String subject, String action, String resource, Properties prop) 
	throws AccessControlIFException
	{
    	if(acl == null)
    		throw new AccessControlIFException(service + ": ACL is set to NULL you may have destroyed the instance or it failed to initialise ");

	    	ACDecision acDecision = new ACDecision();
	    	
	        acDecision.setUser(subject);
	        acDecision.setAction(action);
	        acDecision.setResource(resource);
	      
	        Request request = new Request(new User(subject), new Action(action),
					   new Resource(resource));
	
	        ACBaseTypes.EvalRes result = acl.evalACL(request);

	        acDecision.setDecision(result.toString());

	    	return acDecision;
	}
	
	
	// read the ACL policy file and construct the ACL
	private void startACL(Properties prop) 
			throws AccessControlIFException
	{
		// A non-empty plugin.ac.dir wins over policyfile.directory, and parts are joined by plain
		// concatenation, so 'conf/' + 'acl.xml' gives 'conf/acl.xml' but 'conf' gives
		// 'confacl.xml'.
		String pluginDir = prop.getProperty("plugin.ac.dir", "");
		
		if(pluginDir.length() == 0)
		{
			this.policyDir = prop.getProperty("policyfile.directory");
			
			this.policyFile = policyDir + prop.getProperty("acl.policyfile");	
		}
		else
			this.policyFile = pluginDir + prop.getProperty("acl.policyfile");
		// Checking first gives a message naming the path instead of a parser IO error.
		File pf = new File(this.policyFile);
		if (!pf.exists())
			throw new AccessControlIFException(
				service + ": Error loading RBAC policy file - file does not exist"
					+ this.policyFile);

		
		// Every load failure gets the same message; only the wrapped cause tells which one
		// occurred.
		try {
			acl.fromXML(pf);
		} catch (ParserConfigurationException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (SAXException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (IOException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (ACLElementException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (UserElementException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (ActionElementException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (ResourceElementException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (PRMSElementException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (PermissionExistsException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (GroupElementException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (GroupExistsException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		} catch (GroupStructureInvalidException e) {
			throw new AccessControlIFException("Error parsing XML file", e);
		}
		
	}

	/**
	 * @see uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF#getAccessControlDecision(java.lang.String, java.lang.String, java.lang.String)
	 */
	public ACDecision getAccessControlDecision(String user, String action,
			String resource) throws AccessControlIFException {
		// The four-argument form never reads prop, so passing null changes nothing.
		return getAccessControlDecision(user, action, resource, null);
	}
	
}
