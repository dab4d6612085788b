/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml;

import java.io.File;

/**
 * Reads a PDP configuration file. Balana reads it, and takes <set> and <string> as
 * constructor arguments of the modules it names.
 */
public class ConfigurationStore {

    private final org.wso2.balana.ConfigurationStore store;

    public ConfigurationStore(File configFile) throws ParsingException {
        try {
            store = new org.wso2.balana.ConfigurationStore(configFile);
        } catch (org.wso2.balana.ParsingException e) {
            throw new ParsingException(e.getMessage(), e);
        }
    }

    public PDPConfig getPDPConfig(String name) throws UnknownIdentifierException {
        try {
            org.wso2.balana.PDPConfig config = store.getPDPConfig(name);
            return new PDPConfig(config.getAttributeFinder(), config.getPolicyFinder(), config.getResourceFinder());
        } catch (org.wso2.balana.UnknownIdentifierException e) {
            throw new UnknownIdentifierException(e.getMessage());
        }
    }
}
