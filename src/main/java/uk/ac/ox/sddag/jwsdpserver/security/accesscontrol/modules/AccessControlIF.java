package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules;

import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.logging.Logger;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

/**
 * An access-control module, loaded by the server by class name: create loads the policy named in
 * the properties, the decision methods answer requests, refresh reloads and destroy ends it.
 */
public interface AccessControlIF {

    public void create(Properties prop) throws AccessControlIFException;

    public void refresh(Properties prop) throws AccessControlIFException;

    public void destroy();

    public Logger getLogger();

    public void setLogger(Logger logger);

    public ACDecision getAccessControlDecision(X509Certificate cert, String action, String resource, Properties prop)
        throws AccessControlIFException;

    public ACDecision getAccessControlDecision(String user, String action, String resource)
        throws AccessControlIFException;

}
