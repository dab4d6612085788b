/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.cond;

/**
 * The target, condition and general function factories that policies are parsed with.
 */
public class FunctionFactoryProxy {

    final org.wso2.balana.cond.FunctionFactoryProxy proxy;

    FunctionFactoryProxy(org.wso2.balana.cond.FunctionFactoryProxy proxy) {
        this.proxy = proxy;
    }

    public FunctionFactory getConditionFactory() {
        return new FunctionFactory(proxy.getConditionFactory());
    }
}
