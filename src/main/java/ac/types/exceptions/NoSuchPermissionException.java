/*
 * Checked ACException subtype with the standard four constructors, each passing its message and
 * cause arguments directly to the superclass unchanged.
 */
package ac.types.exceptions;

public class NoSuchPermissionException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public NoSuchPermissionException()
    {
    }

    public NoSuchPermissionException(String msg)
    {
        super(msg);
    }

    public NoSuchPermissionException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchPermissionException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
