/*
 * Checked ACException subtype; ACLInstance.startACL catches it while loading the policy file and
 * rethrows it wrapped, keeping it as the cause.
 */
package ac.types.exceptions;

public class PermissionExistsException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public PermissionExistsException()
    {
    }

    public PermissionExistsException(String msg)
    {
        super(msg);
    }

    public PermissionExistsException(Throwable cause)
    {
        super(cause);
    }

    public PermissionExistsException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
