/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml;

import com.sun.xacml.ctx.RequestCtx;
import com.sun.xacml.ctx.ResponseCtx;

public class PDP {

    private final org.wso2.balana.PDP pdp;

    /** Loads the policies of the configuration's policy finder. */
    public PDP(PDPConfig config) {
        pdp = new org.wso2.balana.PDP(config);
    }

    public ResponseCtx evaluate(RequestCtx request) {
        return new ResponseCtx(pdp.evaluate(request));
    }
}
