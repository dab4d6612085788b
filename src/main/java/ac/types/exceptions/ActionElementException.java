/*
 * Checked ACException subtype; ACLInstance.startACL wraps it, when thrown while loading a policy,
 * as the cause of an AccessControlIFException.
 */
package ac.types.exceptions;

public class ActionElementException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    public ActionElementException()
    {
    }

    public ActionElementException(String msg)
    {
        super(msg);
    }

    public ActionElementException(Throwable cause)
    {
        super(cause);
    }

    public ActionElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
