package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.sunxacml;

import com.sun.xacml.attr.DateTimeAttribute;
import com.sun.xacml.attr.StringAttribute;
import com.sun.xacml.attr.X500NameAttribute;
import com.sun.xacml.cond.FunctionFactory;
import com.sun.xacml.cond.FunctionFactoryProxy;
import com.sun.xacml.cond.StandardFunctionFactory;
import com.sun.xacml.ctx.Attribute;
import com.sun.xacml.ctx.RequestCtx;
import com.sun.xacml.ctx.ResponseCtx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.x500.X500Principal;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.ACDecision;
import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.AccessControlIF;
import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

/**
 * The XACMLInstance implements the SDDAG Service Access Control Module.
 */
public class XACMLInstance implements AccessControlIF {
    
    // This is the XACML PolicyEngine used to provide Authorisation Decisions
    private SddagPDP sddagpdp;
    
    // This is the path to the Directory containing all the XACML Policy Files
    private String policyDir="";

    // This is the path to the PDP XML file
    private  String configFile=null;

    // This is the name associated with the PDP
    private String pdpName=null;
    
    // This is the Java Processing Logger
    private Logger logger=null;
    /**
     * Logger for the sunxacml library. It gets handlers only through setLogger.
     */
    private Logger loggerXACML=null;

    /**
     *
     * @param prop This is a java.util.Properties object which contains the Properties associated with the AC Module
     * @throws AccessControlIFException when the policy engine cannot be created
     */
    public void create(Properties prop) throws AccessControlIFException {

        logger = Logger.getLogger("uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.xacml.XACMLInstance");
        
        loggerXACML = Logger.getLogger("com.sun.xacml");
        // Parent handlers are turned off so library records do not also reach the root handlers.
        // Until setLogger adds handlers, these records are not written anywhere.
        loggerXACML.setUseParentHandlers(false);

        // Create and Registers the SDDAG Time Based XACML Condition
        FunctionFactoryProxy proxy = StandardFunctionFactory.getNewFactoryProxy();
        // The time condition is registered, and the proxy made the default, before startPDP below
        // so that the policies it loads can refer to it. setDefaultFactory is static, so this
        // applies to every PDP in the process.
        FunctionFactory factory = proxy.getConditionFactory();
        factory.addFunction(new TimeInRangeFunction());
        FunctionFactory.setDefaultFactory(proxy);
        

        // Preloads the specified class
        String loaderClass = prop.getProperty("xacml.loader");

        if (loaderClass != null) {
            try {
                // Loading the class runs its static initialiser. A missing class is only logged,
                // and creation carries on.
                Class.forName(loaderClass);
            } catch (ClassNotFoundException e) {
                logger.log(Level.SEVERE,"Failed to load class: " + loaderClass,e);
            }
        }

        // Gets the path to the location of the XACML Policy Files
        policyDir = prop.getProperty("policyfile.directory");
        // Gets the path to the PDP configuration file
        configFile = prop.getProperty("plugin.ac.dir","")+prop.getProperty("xacml.config");

        // Gets the Name of the PDP
        pdpName = prop.getProperty("pdp.name");

        // Creates and Initialises the policy engine
        startPDP();
    }

    /**
     * Releases the policy engine and the loggers held by this instance.
     */
    public void destroy() {
        // After destroy, decision calls throw until create runs again. refresh and setLogger use
        // the loggers nulled here, so only create may follow destroy.
        logger.log(Level.INFO, "Destroy called - Removing instance for pdpName " + pdpName);
        loggerXACML.log(Level.INFO, "Destroy called - Removing instance, disassociating sddagpdp");
        sddagpdp=null;
        loggerXACML=null;
        logger = null;
    }

    /**
     * This method returns a Decision based on its PDP engine or throws an
     * AccessControlIFException in certain circumstances.
     * If the policy engine has been created then it will give a decision
     * of Permit, Deny, Error or Not Applicable but this is could also be due
     * to processing resulting in an Error (missing-attribute) or possibly at
     * runtime the destroy was called an the policy engine deleted.
     */
    public ACDecision getAccessControlDecision(X509Certificate cert, String action, String resource, Properties prop) throws AccessControlIFException {
        // This is not expected to occur during normal running.
        if (sddagpdp==null){
            // Also reached when create failed in startPDP, since sddagpdp is assigned only when a
            // PDP is built.
            throw new AccessControlIFException("PDP is set to NULL you may have destroyed the instance or it failed to initialise ");
        }

        // An Access Control Decision object is created to store the returned result from the policy engine.
        ACDecision acDecision = new ACDecision();
        // Set the user, action and resource
        acDecision.setUser(cert.getSubjectX500Principal().getName());
        acDecision.setAction(action);
        acDecision.setResource(resource);

        // A RequestContext object is built representing the users request
        RequestCtx request=null;
        try {
            request = buildRequestContext(cert, action, resource);
        } catch (AccessControlIFException e) {
            logger.log(Level.SEVERE, "Error building xacml request ");
            // The processing involved in the request resulted in an error meaning
            // a decision cannot be made.
            throw new AccessControlIFException("Error building xacml request ", e);
        }
        // Runtime exceptions from evaluation are not caught here and reach the caller unwrapped.
        ResponseCtx response = sddagpdp.evaluate(request);

        // The response is encoded to XML and parsed back so Decision and StatusCode can be read as
        // DOM elements.
        ByteArrayOutputStream resO = new ByteArrayOutputStream();
        response.encode(resO);
        String strResponse = resO.toString();
        DocumentBuilder builder;
        Document doc;
        NodeList nl;
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            builder = domFactory.newDocumentBuilder();
            doc = builder.parse(new InputSource(new StringReader(strResponse)));
            // Each Decision element overwrites the one before, so with several results the last in
            // document order is kept. With none, setDecision is never called.
            nl = doc.getElementsByTagName("Decision");
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); ++i) {
                    acDecision.setDecision(nl.item(i).getTextContent());
                }
            }
            //StatusCode.
            nl = doc.getElementsByTagName("StatusCode");
            // StatusCode elements can be nested. Each overwrites the previous one, so the last in
            // document order sets both the code and the description.
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); ++i) {
                    // getAttribute gives "" when Value is absent, which maps to UNDEFINED.
                    String sc = ((Element) nl.item(i)).getAttribute("Value");
                    // Matching ignores case. Only the three error URIs below map to ERROR, and any
                    // other code maps to UNDEFINED. The raw URI is always kept as the description.
                    if (sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:ok")) {
                        acDecision.setStatusCode(ACDecision.STATUS.OK);
                    } else if (sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:missing-attribute")
                            || sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:syntax-error")
                            || sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:processing-error")) {
                        acDecision.setStatusCode(ACDecision.STATUS.ERROR);
                    } else {
                        acDecision.setStatusCode(ACDecision.STATUS.UNDEFINED);
                    }
                    acDecision.setStatusDescription(sc);
                }
            }

            // Operation completed successfully so the resulting XACML Response is
            // returned
            acDecision.setResource(resource);

            return acDecision;
        } catch (ParserConfigurationException e) {
            logger.log(Level.SEVERE, "ParserConfigurationException");
            throw new AccessControlIFException(e);
        } catch (SAXException e) {
            logger.log(Level.SEVERE, "SAXException");
            throw new AccessControlIFException(e);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "IOException");
            throw new AccessControlIFException(e);
        }
    }



    /**
     * This method returns a Decision based on its PDP engine or throws an
     * AccessControlIFException in certain circumstances.
     * If the policy engine has been created then it will give a decision
     * of Permit, Deny, Error or Not Applicable but this is could also be due
     * to processing resulting in an Error (missing-attribute) or possibly at
     * runtime the destroy was called an the policy engine deleted.
     */
    public ACDecision getAccessControlDecision(String user, String action, String resource) throws AccessControlIFException {
        // This is not expected to occur during normal running.
        if (sddagpdp==null){
            throw new AccessControlIFException("PDP is set to NULL you may have destroyed the instance or it failed to initialise ");
        }

        // An Access Control Decision object is created to store the returned result from the policy engine.
        ACDecision acDecision = new ACDecision();
        // Set the user, action and resource
        acDecision.setUser(user);
        acDecision.setAction(action);
        acDecision.setResource(resource);

        // A RequestContext object is built representing the users request
        RequestCtx request=null;
        try {
            request = buildRequestContext(user, action, resource);
        } catch (AccessControlIFException e) {
            logger.log(Level.SEVERE, "Error building xacml request ");
            // The processing involved in the request resulted in an error meaning
            // a decision cannot be made.
            throw new AccessControlIFException("Error building xacml request ", e);
        }
        // As in the certificate overload, runtime exceptions from evaluation propagate unwrapped.
        ResponseCtx response = sddagpdp.evaluate(request);

        ByteArrayOutputStream resO = new ByteArrayOutputStream();
        response.encode(resO);
        String strResponse = resO.toString();
        DocumentBuilder builder;
        Document doc;
        NodeList nl;
        try {
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            builder = domFactory.newDocumentBuilder();
            doc = builder.parse(new InputSource(new StringReader(strResponse)));
            // The last Decision element wins, and none leaves the decision unset.
            nl = doc.getElementsByTagName("Decision");
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); ++i) {
                    acDecision.setDecision(nl.item(i).getTextContent());
                }
            }
            //StatusCode.
            nl = doc.getElementsByTagName("StatusCode");
            // Same status mapping as the certificate overload. The last StatusCode in document
            // order wins.
            if (nl.getLength() > 0) {
                for (int i = 0; i < nl.getLength(); ++i) {
                    String sc = ((Element) nl.item(i)).getAttribute("Value");
                    if (sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:ok")) {
                        acDecision.setStatusCode(ACDecision.STATUS.OK);
                    } else if (sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:missing-attribute")
                            || sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:syntax-error")
                            || sc.equalsIgnoreCase("urn:oasis:names:tc:xacml:1.0:status:processing-error")) {
                        acDecision.setStatusCode(ACDecision.STATUS.ERROR);
                    } else {
                        acDecision.setStatusCode(ACDecision.STATUS.UNDEFINED);
                    }
                    acDecision.setStatusDescription(sc);
                }
            }

            // Operation completed successfully so the resulting XACML Response is
            // returned
            acDecision.setResource(resource);

            return acDecision;
        } catch (ParserConfigurationException e) {
            logger.log(Level.SEVERE, "ParserConfigurationException");
            throw new AccessControlIFException(e);
        } catch (SAXException e) {
            logger.log(Level.SEVERE, "SAXException");
            throw new AccessControlIFException(e);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "IOException");
            throw new AccessControlIFException(e);
        }

    }


    /**
     * Re-reads the configuration from the passed in properties and creates
     * a new policy engine from it.
     * @param prop This is a java.util.Properties objects containing configuration parameters
     * @throws AccessControlIFException Thrown when the instance is unable to be refreshed
     */
    public void refresh(Properties prop) throws AccessControlIFException {
        // Needs create to have run, since both loggers are used. The fields below are overwritten
        // before startPDP, so if it fails they hold the new settings while the old PDP keeps
        // answering. The function registration and class preload from create are not repeated.
        logger.log(Level.INFO, "Refreshing XACML instance");
        loggerXACML.log(Level.INFO, "Refreshing XACML instance");
        // Gets the path to the location of the XACML Policy Files
        policyDir = prop.getProperty("policyfile.directory");
        // Gets the path to the PDP configuration file
        configFile = prop.getProperty("plugin.ac.dir","")+prop.getProperty("xacml.config");
        // Gets the Name of the PDP
        pdpName = prop.getProperty("pdp.name");
        loggerXACML.log(Level.INFO, "Refreshing XACML instance with PolicyDir - " + policyDir+
                "  configFile - "+configFile+ " pdpName - "+pdpName);

        // Creates and Initialises the policy engine - will not change the sddagpdp
        // unless the creation of one is successful.
        startPDP();
    }

    // Helper methods 

    /**
     * Implementation of the public interface so that the superclass is able to
     * get the loggers associated at the AC Module level.
     * @return This is the Java Logger object associated with the class
     */
    public Logger getLogger(){
        return logger;
    }

    /**
     * Implementation of the public interface so that the superclass is able to
     * set the logger on the AC Module level
     * @param logger This is the Java Logger object associated with the class
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
        // Handlers are copied only while the library logger has none. Repeated calls therefore add
        // no duplicates, and later handler changes are not passed on. Needs create to have run, as
        // loggerXACML is null until then.
        Handler[] handlersXACML = loggerXACML.getHandlers();
        if (handlersXACML.length==0){
            Handler[] handlersForLogger = logger.getHandlers();
            int handlerCount = handlersForLogger.length;
            for (int handlerIndex=0;handlerIndex<handlerCount;handlerIndex++){
                loggerXACML.addHandler(handlersForLogger[handlerIndex]);
            }
        }
    }

    /**
     * Creates the PDP, either from the configuration file and PDP name or,
     * when those are not set, from the XML policy files in the policy directory.
     * Called by create and refresh.
     * @throws AccessControlIFException when the PDP cannot be created
     */
    private void startPDP() throws AccessControlIFException {
        // configFile is built by concatenation, so it is never null here. An unset xacml.config
        // gives a path ending in "null", and only pdpName decides the branch. No separator is
        // added after plugin.ac.dir, e.g. "conf/" + "pdp.xml" gives "conf/pdp.xml".
        if ((configFile != null) && (pdpName != null)) {
            try {
                // The field is assigned only if the constructor returns, so on failure the
                // previous PDP is kept. refresh relies on this.
                sddagpdp = new SddagPDP(configFile, pdpName);
            } catch (AccessControlIFException e) {
                logger.log(Level.SEVERE, "Error creating sddagpdp using config file: " + configFile + " -- PDP Name: " + pdpName, e);
                throw new AccessControlIFException("Error creating sddagpdp using config file: " + configFile + " -- PDP Name: " + pdpName, e);
            }
        } else {
            // Reached when pdp.name is unset. The policy directory is then required.
            if (policyDir == null) {
                logger.log(Level.SEVERE,"null is not permitted as the PolicyDir in the constructor ");
                throw new AccessControlIFException("null is not permitted as the PolicyDir in the constructor ");
            }

            File directory = new File(policyDir);
            if (!directory.isDirectory()) {
                if (!directory.exists()){
                logger.log(Level.SEVERE,"No Directory Found - " + policyDir);
                throw new AccessControlIFException("No Directory Found - " + policyDir);
                }else {
                logger.log(Level.SEVERE,"Not a Directory - " + policyDir);
                throw new AccessControlIFException("Not a Directory " + policyDir);
                }
            }

            FilenameFilter filter = new FilenameFilter() {

                public boolean accept(File dir, String name) {
                    // A case-sensitive suffix test on "xml" without the dot: "a.xml" and "axml"
                    // pass, "a.XML" does not.
                    return name.endsWith("xml");
                }
            };
            String[] policyFiles = directory.list(filter);

            // Prepends the policy directory to each of the file names since the
            // the list only contains the filenames
            for (int i = 0; i < policyFiles.length; i++) {
                // list returns bare names, e.g. "a.xml" in "policies" becomes "policies/a.xml". A
                // directory with no matching files gives an empty array.
                policyFiles[i] = policyDir + "/" + policyFiles[i];

            }
            try {
                sddagpdp = new SddagPDP(policyFiles);
            } catch (AccessControlIFException e) {

                logger.log(Level.SEVERE, "Error creating sddagpdp using PolicyFiles : " + policyFiles, e);
                throw new AccessControlIFException("Error creating sddagpdp using PolicyFiles : " + policyFiles, e);
            }
            if (sddagpdp == null) {
                logger.log(Level.SEVERE, "Failed to create sddagpdp");
                throw new AccessControlIFException("Failed to create sddagpdp");
            }

        }
    }

    /**
     * This returns a XACML RequestCtx object which from the Contents of the X509 Certificate
     * Action and Resource
     * This can throw an exception when the URI for any of the IDs is malformed
     * @param cert This is the X509Certificate for which the AccessControl Request is for
     * @param action This is the type of action performed with the resource the client is requesting a decision for
     * @param resource This is string representing the resource the client is requesting a decision for
     * @return This is the RequestCtx object representing the passed in information
     * @throws AccessControlIFException This is thrown when the certificate contains null or an invalid URI
     */
    private RequestCtx buildRequestContext(X509Certificate cert, String action, String resource) throws AccessControlIFException {
        // The subject name string is read once here and reused by every getter below.
        ParseCertificate parseCert = new ParseCertificate(cert);

        logger.info("Request Decision for - " + "DN =" + parseCert.getDistinguishedName() + "   Action=" + action + "   Resource=" + resource + "   Issuer=" + parseCert.getIssuer());

        RequestBuilder requestBuild = new RequestBuilder();
        try {
            String strValue = null;
            StringAttribute value = null;
            X500NameAttribute x500Name=null;
            // Required Field
            // Common Name
            strValue = parseCert.getCommonName();
            // A missing CN aborts the request. Organisation, location, state and country are
            // optional.
            if (strValue != null) {
                URI subjectId = new URI("urn:oasis:names:tc:xacml:1.0:subject:subject-id");
                value = new StringAttribute(strValue);
                requestBuild.addSubjectAttributes(new Attribute(subjectId, null, null, value));
            } else {
                logger.severe("CN not retrieved from certificate " + cert.getSubjectX500Principal());
                throw new AccessControlIFException("CN not retrieved from certificate");
            }


            // Organisation
            strValue = parseCert.getOrganisation();
            if (strValue != null) {
                // These ids are plain relative URIs, not URNs. Policies must use the same strings
                // to match them.
                URI orgid = new URI("organisation");
                value = new StringAttribute(strValue);
                requestBuild.addSubjectAttributes(new Attribute(orgid, null, null, value));
            }
            // Location
            strValue = parseCert.getLocation();
            if (strValue != null) {
                URI locid = new URI("location");
                value = new StringAttribute(strValue);
                requestBuild.addSubjectAttributes(new Attribute(locid, null, null, value));
            }
            // State
            strValue = parseCert.getState();
            if (strValue != null) {
                URI stid = new URI("state");
                value = new StringAttribute(strValue);
                requestBuild.addSubjectAttributes(new Attribute(stid, null, null, value));
            }

            // Country
            strValue = parseCert.getCountry();
            if (strValue != null) {
                URI countryid = new URI("country");
                value = new StringAttribute(strValue);
                requestBuild.addSubjectAttributes(new Attribute(countryid, null, null, value));
            }

            // Certificate Dates

            // Start Date
            Date startDate = parseCert.getCertificateStartDate();
              // +/- offset of the default timezone at this date in milliseconds
                    int offset = TimeZone.getDefault().getOffset(
                               startDate.getTime());
                    // convert it to minutes
                    offset = offset / 60 / 1000;
            // The offset is in minutes for the default time zone at that instant, e.g. 3600000 ms
            // in summer time becomes 60. It is worked out per date, so start and expiry can differ
            // across a daylight saving change.
            URI certStartid = new URI("certstartdate");
            // Nanoseconds are zero, and the same offset is given as both the time zone and the
            // defaulted time zone.
            DateTimeAttribute tvalue = new DateTimeAttribute(startDate,0,offset,offset);
            requestBuild.addSubjectAttributes(new Attribute(certStartid, null, null, tvalue));
            // End Date
            URI certEndid = new URI("certexpiredate");
            Date expireDate = parseCert.getCertificateExpiryDate();
              // +/- offset of the default timezone at this date in milliseconds
                    offset = TimeZone.getDefault().getOffset(
                               expireDate.getTime());
                    // convert it to minutes
                    offset = offset / 60 / 1000;
            tvalue = new DateTimeAttribute(expireDate,0,offset,offset);
            requestBuild.addSubjectAttributes(new Attribute(certEndid, null, null, tvalue));



            // List Of Organisation Unit Names
            List<String> ouNames = parseCert.getOU();
            Iterator<String> it = ouNames.listIterator();
            while (it.hasNext()) {
                String ouName = it.next();
                // Each OU becomes its own attribute with id "OU", one per value, in DN order.
                requestBuild.addSubjectAttributes(new Attribute(new URI("OU"), null, null, new StringAttribute(ouName)));
            }


            X500Principal x500Value = parseCert.getX500DistinguishedName();

            // Required Field - The Distinguished Name of the User or the Subjects Certificate
            strValue = parseCert.getDistinguishedName();
            if (strValue != null) {
                URI dnid = new URI("distinguishedName");
                value = new StringAttribute(strValue);
                requestBuild.addSubjectAttributes(new Attribute(dnid, null, null, value));
            }

            if (x500Value!=null){
                // The subject and issuer X500 names are both added under this same id, so a policy
                // matching on it sees both values.
                URI x500id = new URI("urn:oasis:names:tc:xacml:1.0:data-type:x500Name");
                x500Name = new X500NameAttribute(x500Value);
                requestBuild.addSubjectAttributes(new Attribute(x500id, null, null, x500Name));
            }


            x500Value = parseCert.getX500Issuer();

            // OPTIONAL String Name of the Certificate Issuer
            strValue = parseCert.getIssuer();
            if (strValue != null) {
                URI issuerid = new URI("issuer");
                value = new StringAttribute(strValue);
                requestBuild.addSubjectAttributes(new Attribute(issuerid, null, null, value));
            }

            if (x500Value!=null){

                URI x500id = new URI("urn:oasis:names:tc:xacml:1.0:data-type:x500Name");
                x500Name = new X500NameAttribute(x500Value);
                requestBuild.addSubjectAttributes(new Attribute(x500id, null, null, x500Name));
            }



            // Everything above goes into one Subject. Subject attributes added after this point
            // would not reach the request.
            requestBuild.addSubject();


        } catch (URISyntaxException e) {
            logger.severe("URISyntaxException");
            throw new AccessControlIFException(e);
        }

        // Required Field
        try {
            StringAttribute value = new StringAttribute(resource);
            requestBuild.addResource(new Attribute(new URI("urn:oasis:names:tc:xacml:1.0:resource:resource-id"), null, null, value));
        } catch (URISyntaxException e) {
            logger.severe("URISyntaxException - for certificate " + cert.getSubjectX500Principal());
            throw new AccessControlIFException(e);
        }

        // Action
        try {
            URI actionId = new URI("urn:oasis:names:tc:xacml:1.0:action:action-id");
            requestBuild.addAction(new Attribute(actionId, null, null, new StringAttribute(action)));
        } catch (URISyntaxException e) {
            logger.severe("URISyntaxException - for certificate " + cert.getSubjectX500Principal());
            throw new AccessControlIFException(e);
        }

        // No environment attributes are ever added, so the request carries an empty environment
        // set.
        return requestBuild.getRequestCtx();

    }


     /**
      * This returns a XACML RequestCtx object which contains the information supplied in the parameters
      * This can throw an exception when the URI for any of the IDs is malformed
      * @param user the subject id of the request
      * @param action the action requested
      * @param resource the resource requested
      * @return the RequestCtx object representing the passed in information
      * @throws uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException when the user is null or a URI is invalid
      */
    private RequestCtx buildRequestContext(String user, String action, String resource) throws AccessControlIFException {

        logger.info("Request Decision for - " + "Subject =" + user + "   Action=" + action + "   Resource=" + resource);

        RequestBuilder requestBuild = new RequestBuilder();
        try {
            // Only subject-id is sent for the subject. A null user aborts the request before
            // evaluation.
            if (user != null) {
                URI subjectId = new URI("urn:oasis:names:tc:xacml:1.0:subject:subject-id");
                StringAttribute value = new StringAttribute(user);
                requestBuild.addSubjectAttributes(new Attribute(subjectId, null, null, value));
            } else {
                logger.severe("user name not supplied " + user);
                throw new AccessControlIFException("user name not supplied");
            }

            requestBuild.addSubject();

        } catch (URISyntaxException e) {
            logger.severe("URISyntaxException");
            throw new AccessControlIFException(e);
        }

        // Required Field
        try {
            StringAttribute value = new StringAttribute(resource);
            requestBuild.addResource(new Attribute(new URI("urn:oasis:names:tc:xacml:1.0:resource:resource-id"), null, null, value));
        } catch (URISyntaxException e) {
            logger.severe("URISyntaxException - for user " + user);
            throw new AccessControlIFException(e);
        }

        // Action
        try {
            URI actionId = new URI("urn:oasis:names:tc:xacml:1.0:action:action-id");
            requestBuild.addAction(new Attribute(actionId, null, null, new StringAttribute(action)));
        } catch (URISyntaxException e) {
            logger.severe("URISyntaxException - for user " + user);
            throw new AccessControlIFException(e);
        }

        return requestBuild.getRequestCtx();

    }
}
