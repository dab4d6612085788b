/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.cond;

public class FunctionFactory {

    private final org.wso2.balana.cond.FunctionFactory factory;

    FunctionFactory(org.wso2.balana.cond.FunctionFactory factory) {
        this.factory = factory;
    }

    /**
     * @throws IllegalArgumentException when the factory already holds a function with the same
     *         identifier
     */
    public void addFunction(FunctionBase function) {
        factory.addFunction(function);
    }

    /** Makes the proxy the one that Balana parses policies with from now on. */
    public static void setDefaultFactory(FunctionFactoryProxy proxy) {
        org.wso2.balana.cond.FunctionFactory.setDefaultFactory(proxy.proxy);
    }
}
