/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.cond;

import org.wso2.balana.attr.BooleanAttribute;
import org.wso2.balana.ctx.Status;

public class EvaluationResult extends org.wso2.balana.cond.EvaluationResult {

    EvaluationResult(Status status) {
        super(status);
    }

    private EvaluationResult(boolean value) {
        super(BooleanAttribute.getInstance(value));
    }

    public static EvaluationResult getInstance(boolean value) {
        return new EvaluationResult(value);
    }
}
