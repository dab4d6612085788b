/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.attr;

import javax.security.auth.x500.X500Principal;

public class X500NameAttribute extends AttributeValue {

    public X500NameAttribute(X500Principal value) {
        super(new org.wso2.balana.attr.X500NameAttribute(value));
    }
}
