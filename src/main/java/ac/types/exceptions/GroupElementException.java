/*
 * Checked ACException subtype; ACLInstance.startACL catches it during policy loading and rethrows
 * it inside an AccessControlIFException with the same fixed message.
 */
package ac.types.exceptions;

public class GroupElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public GroupElementException()
    {
    }

    public GroupElementException(String msg)
    {
        super(msg);
    }

    public GroupElementException(Throwable cause)
    {
        super(cause);
    }

    public GroupElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
