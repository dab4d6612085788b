/*
 * An ACException subtype adding no state; each constructor hands its message and cause, if given,
 * to ACException.
 */
package ac.types.exceptions;

public class NoSuchRoleException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public NoSuchRoleException()
    {
    }

    public NoSuchRoleException(String msg)
    {
        super(msg);
    }

    public NoSuchRoleException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchRoleException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
