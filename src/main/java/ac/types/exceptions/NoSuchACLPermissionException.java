/*
 * Checked ACException subtype whose constructors forward an optional message and cause to the
 * superclass, adding no fields or behaviour of their own.
 */
package ac.types.exceptions;

public class NoSuchACLPermissionException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public NoSuchACLPermissionException()
    {
    }

    public NoSuchACLPermissionException(String msg)
    {
        super(msg);
    }

    public NoSuchACLPermissionException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchACLPermissionException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
