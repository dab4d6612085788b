package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.sunxacml;

import com.sun.xacml.ConfigurationStore;
import com.sun.xacml.PDP;
import com.sun.xacml.PDPConfig;
import com.sun.xacml.ParsingException;
import com.sun.xacml.UnknownIdentifierException;
import com.sun.xacml.ctx.RequestCtx;
import com.sun.xacml.ctx.ResponseCtx;
import com.sun.xacml.finder.AttributeFinder;
import com.sun.xacml.finder.PolicyFinder;
import com.sun.xacml.finder.impl.CurrentEnvModule;
import com.sun.xacml.finder.impl.FilePolicyModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

/**
 * The policy engine of XACMLInstance: a PDP built either from a PDP configuration file or over a
 * list of policy files. Functions that policies call must be registered with the default function
 * factory before it is built, since the policies are parsed here.
 */
public class SddagPDP {

    private static final Logger logger = Logger.getLogger(SddagPDP.class.getName());

    private final PDP pdp;

    /**
     * Builds the PDP that the configuration file names pdpName.
     * @param configFile path to the PDP configuration file
     * @param pdpName name of a pdp element in that file
     * @throws AccessControlIFException when the file cannot be read or names no such PDP
     */
    public SddagPDP(String configFile, String pdpName) throws AccessControlIFException {
        PDPConfig config;
        try {
            ConfigurationStore store = new ConfigurationStore(new File(configFile));
            config = store.getPDPConfig(pdpName);
        } catch (ParsingException e) {
            logger.log(Level.SEVERE, "Cannot read PDP configuration file " + configFile, e);
            throw new AccessControlIFException("Cannot read PDP configuration file " + configFile, e);
        } catch (UnknownIdentifierException e) {
            logger.log(Level.SEVERE, "No PDP named " + pdpName + " in " + configFile, e);
            throw new AccessControlIFException("No PDP named " + pdpName + " in " + configFile, e);
        }
        pdp = start(config);
    }

    /**
     * Builds a PDP over the given policy files. The current time, date and dateTime are given to
     * policies as environment attributes.
     * @param policyFiles paths to XACML policy files
     * @throws AccessControlIFException when the PDP cannot be built
     */
    public SddagPDP(String[] policyFiles) throws AccessControlIFException {
        PolicyFinder policyFinder = new PolicyFinder();
        Set<FilePolicyModule> policyModules = new HashSet<FilePolicyModule>();
        policyModules.add(new FilePolicyModule(Arrays.asList(policyFiles)));
        policyFinder.setModules(policyModules);

        AttributeFinder attributeFinder = new AttributeFinder();
        List attributeModules = new ArrayList();
        attributeModules.add(new CurrentEnvModule());
        attributeFinder.setModules(attributeModules);

        pdp = start(new PDPConfig(attributeFinder, policyFinder, null));
    }

    /**
     * Creates the PDP, which loads the policies.
     */
    private static PDP start(PDPConfig config) throws AccessControlIFException {
        try {
            return new PDP(config);
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Cannot start PDP", e);
            throw new AccessControlIFException("Cannot start PDP", e);
        }
    }

    /**
     * Evaluates the request against the loaded policies.
     * @param request the request
     * @return the response, holding the decision and status
     */
    public ResponseCtx evaluate(RequestCtx request) {
        return pdp.evaluate(request);
    }
}
