/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.finder;

/** Finds attributes that a request lacks through the modules given with setModules. */
public class AttributeFinder extends org.wso2.balana.finder.AttributeFinder {
}
