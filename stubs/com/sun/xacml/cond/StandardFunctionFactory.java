/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.cond;

public class StandardFunctionFactory {

    private StandardFunctionFactory() {
    }

    /** A new proxy holding the standard functions, to which functions may be added. */
    public static FunctionFactoryProxy getNewFactoryProxy() {
        return new FunctionFactoryProxy(org.wso2.balana.cond.StandardFunctionFactory.getNewFactoryProxy());
    }
}
