/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml;

/**
 * The context of one evaluation, holding Balana's.
 */
public class EvaluationCtx {

    private final org.wso2.balana.ctx.EvaluationCtx context;

    public EvaluationCtx(org.wso2.balana.ctx.EvaluationCtx context) {
        this.context = context;
    }

    /** Balana's context, for the other stubs. */
    public org.wso2.balana.ctx.EvaluationCtx getBalanaContext() {
        return context;
    }
}
