/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.finder.impl;

/** Gives the current time, date and dateTime as environment attributes. */
public class CurrentEnvModule extends org.wso2.balana.finder.impl.CurrentEnvModule {
}
