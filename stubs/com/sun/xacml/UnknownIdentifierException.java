/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml;

public class UnknownIdentifierException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownIdentifierException(String message) {
        super(message);
    }
}
