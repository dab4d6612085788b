/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.attr;

public class TimeAttribute extends AttributeValue {

    public static final String identifier = org.wso2.balana.attr.TimeAttribute.identifier;

    TimeAttribute(org.wso2.balana.attr.TimeAttribute value) {
        super(value);
    }

    /** Milliseconds since midnight GMT. */
    public long getMilliseconds() {
        return ((org.wso2.balana.attr.TimeAttribute) getBalanaValue()).getMilliseconds();
    }
}
