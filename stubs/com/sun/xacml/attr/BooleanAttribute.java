/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.attr;

public class BooleanAttribute {

    public static final String identifier = org.wso2.balana.attr.BooleanAttribute.identifier;

    private BooleanAttribute() {
    }
}
