/*
 * Checked ACException subtype; ACLInstance.startACL catches it from ACL.fromXML and rethrows it as
 * the cause of an AccessControlIFException.
 */
package ac.types.exceptions;

public class PRMSElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public PRMSElementException()
    {
    }

    public PRMSElementException(String msg)
    {
        super(msg);
    }

    public PRMSElementException(Throwable cause)
    {
        super(cause);
    }

    public PRMSElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
