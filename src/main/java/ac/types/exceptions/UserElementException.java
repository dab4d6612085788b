/*
 * Checked ACException subtype; ACLInstance.startACL catches it from ACL.fromXML and rethrows it as
 * the cause of an AccessControlIFException.
 */
package ac.types.exceptions;

public class UserElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public UserElementException()
    {
    }

    public UserElementException(String msg)
    {
        super(msg);
    }

    public UserElementException(Throwable cause)
    {
        super(cause);
    }

    public UserElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
