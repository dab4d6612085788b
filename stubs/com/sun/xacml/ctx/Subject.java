/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.ctx;

import java.util.Set;

public class Subject extends org.wso2.balana.ctx.xacml2.Subject {

    /** @param attributes the Attribute objects of the subject */
    public Subject(Set attributes) {
        super(attributes);
    }
}
