/*
 * An ACException subtype adding no state; each constructor hands its message and cause, if given,
 * to ACException.
 */
package ac.types.exceptions;

public class RoleExistsException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public RoleExistsException()
    {
    }

    public RoleExistsException(String msg)
    {
        super(msg);
    }

    public RoleExistsException(Throwable cause)
    {
        super(cause);
    }

    public RoleExistsException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
