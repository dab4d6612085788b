/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.attr;

/**
 * An attribute value, holding the Balana value it stands for.
 */
public class AttributeValue {

    private final org.wso2.balana.attr.AttributeValue value;

    protected AttributeValue(org.wso2.balana.attr.AttributeValue value) {
        this.value = value;
    }

    /** The Balana value, for the other stubs. */
    public org.wso2.balana.attr.AttributeValue getBalanaValue() {
        return value;
    }

    /** Wraps a value that Balana made: time values as TimeAttribute, others as they are. */
    public static AttributeValue wrap(org.wso2.balana.attr.AttributeValue value) {
        if (value instanceof org.wso2.balana.attr.TimeAttribute) {
            return new TimeAttribute((org.wso2.balana.attr.TimeAttribute) value);
        }
        return new AttributeValue(value);
    }
}
