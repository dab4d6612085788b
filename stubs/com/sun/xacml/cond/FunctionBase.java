/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.cond;

import java.util.List;

import org.wso2.balana.cond.Evaluatable;

import com.sun.xacml.EvaluationCtx;
import com.sun.xacml.attr.AttributeValue;

/**
 * A function that Balana can call: Balana's evaluate hands on to the one subclasses write.
 */
public abstract class FunctionBase extends org.wso2.balana.cond.FunctionBase {

    public FunctionBase(String functionName, int functionId, String paramType, boolean paramIsBag,
            int numParams, String returnType, boolean returnsBag) {
        super(functionName, functionId, paramType, paramIsBag, numParams, returnType, returnsBag);
    }

    public abstract EvaluationResult evaluate(List inputs, EvaluationCtx context);

    public org.wso2.balana.cond.EvaluationResult evaluate(List<Evaluatable> inputs,
            org.wso2.balana.ctx.EvaluationCtx context) {
        return evaluate(inputs, new EvaluationCtx(context));
    }

    /**
     * Evaluates the inputs into args.
     * @return null when every input has a value, else the indeterminate result
     */
    @SuppressWarnings("unchecked")
    protected EvaluationResult evalArgs(List params, EvaluationCtx context, AttributeValue[] args) {
        org.wso2.balana.attr.AttributeValue[] values = new org.wso2.balana.attr.AttributeValue[args.length];
        org.wso2.balana.cond.EvaluationResult result = evalArgs(params, context.getBalanaContext(), values);
        if (result != null) {
            return new EvaluationResult(result.getStatus());
        }
        for (int i = 0; i < args.length; i++) {
            args[i] = AttributeValue.wrap(values[i]);
        }
        return null;
    }
}
