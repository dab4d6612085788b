package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.sunxacml;

import com.sun.xacml.EvaluationCtx;
import com.sun.xacml.attr.AttributeValue;
import com.sun.xacml.attr.BooleanAttribute;
import com.sun.xacml.attr.TimeAttribute;
import com.sun.xacml.cond.EvaluationResult;
import com.sun.xacml.cond.FunctionBase;

import java.util.List;

/**
 * A condition function taking three times: true when the first lies in the range from the second
 * to the third, both included. When the second is later than the third, the range wraps past
 * midnight, e.g. 22:00:00 to 06:00:00 holds 23:00:00 and 05:00:00.
 */
public class TimeInRangeFunction extends FunctionBase {

    /** The identifier policies call it by. XACML 2.0's own time-in-range has another. */
    public static final String NAME = "urn:uk:ac:ox:accesscontrol:function:time-in-range";

    private static final long DAY = 24L * 60 * 60 * 1000;

    public TimeInRangeFunction() {
        super(NAME, 0, TimeAttribute.identifier, false, 3, BooleanAttribute.identifier, false);
    }

    public EvaluationResult evaluate(List inputs, EvaluationCtx context) {
        AttributeValue[] args = new AttributeValue[inputs.size()];
        EvaluationResult result = evalArgs(inputs, context, args);
        if (result != null) {
            return result;
        }
        long time = millis(args[0]);
        long start = millis(args[1]);
        long end = millis(args[2]);
        boolean inRange;
        if (start <= end) {
            inRange = start <= time && time <= end;
        } else {
            inRange = time >= start || time <= end;
        }
        return EvaluationResult.getInstance(inRange);
    }

    /** Milliseconds since midnight GMT, within one day. */
    private static long millis(AttributeValue value) {
        return Math.floorMod(((TimeAttribute) value).getMilliseconds(), DAY);
    }
}
