/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml;

import org.wso2.balana.finder.AttributeFinder;
import org.wso2.balana.finder.PolicyFinder;
import org.wso2.balana.finder.ResourceFinder;

public class PDPConfig extends org.wso2.balana.PDPConfig {

    /** @param resourceFinder may be null */
    public PDPConfig(AttributeFinder attributeFinder, PolicyFinder policyFinder, ResourceFinder resourceFinder) {
        super(attributeFinder, policyFinder, resourceFinder);
    }
}
