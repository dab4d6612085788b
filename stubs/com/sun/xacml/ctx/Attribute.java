/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.ctx;

import java.net.URI;

import org.wso2.balana.XACMLConstants;

import com.sun.xacml.attr.AttributeValue;
import com.sun.xacml.attr.DateTimeAttribute;

public class Attribute extends org.wso2.balana.ctx.Attribute {

    /**
     * @param issuer may be null
     * @param issueInstant may be null
     */
    public Attribute(URI id, String issuer, DateTimeAttribute issueInstant, AttributeValue value) {
        super(id, issuer,
                issueInstant == null ? null : (org.wso2.balana.attr.DateTimeAttribute) issueInstant.getBalanaValue(),
                value.getBalanaValue(), XACMLConstants.XACML_VERSION_2_0);
    }
}
