/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.attr;

import java.util.Date;

public class DateTimeAttribute extends AttributeValue {

    public DateTimeAttribute(Date dateTime, int nanoseconds, int timeZone, int defaultedTimeZone) {
        super(new org.wso2.balana.attr.DateTimeAttribute(dateTime, nanoseconds, timeZone, defaultedTimeZone));
    }
}
