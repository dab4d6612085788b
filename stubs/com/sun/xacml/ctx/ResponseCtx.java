/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.ctx;

import java.io.OutputStream;
import java.io.PrintStream;

public class ResponseCtx {

    private final org.wso2.balana.ctx.ResponseCtx response;

    public ResponseCtx(org.wso2.balana.ctx.ResponseCtx response) {
        this.response = response;
    }

    /** Writes the response as XML, in the platform's default charset. */
    public void encode(OutputStream output) {
        PrintStream out = new PrintStream(output);
        out.print(response.encode());
        out.flush();
    }
}
