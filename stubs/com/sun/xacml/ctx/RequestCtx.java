/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.ctx;

import java.util.Set;

public class RequestCtx extends org.wso2.balana.ctx.xacml2.RequestCtx {

    /**
     * @param subjects Subject objects
     * @param resource Attribute objects, as are action and environment
     */
    @SuppressWarnings("unchecked")
    public RequestCtx(Set subjects, Set resource, Set action, Set environment) {
        super(subjects, resource, action, environment);
    }
}
