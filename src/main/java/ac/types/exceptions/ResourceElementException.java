/*
 * Checked ACException subtype; ACLInstance.startACL catches it from ACL.fromXML and rethrows it
 * inside an AccessControlIFException, keeping it as the cause.
 */
package ac.types.exceptions;

public class ResourceElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public ResourceElementException()
    {
    }

    public ResourceElementException(String msg)
    {
        super(msg);
    }

    public ResourceElementException(Throwable cause)
    {
        super(cause);
    }

    public ResourceElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
