/*
 * Checked ACException subtype; ACLInstance.startACL catches it from ACL.fromXML and rethrows it as
 * the cause of an AccessControlIFException.
 */
package ac.types.exceptions;

public class ACLElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public ACLElementException()
    {
    }

    public ACLElementException(String msg)
    {
        super(msg);
    }

    public ACLElementException(Throwable cause)
    {
        super(cause);
    }

    public ACLElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
