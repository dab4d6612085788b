/*
 * An ACException subtype adding no state; each constructor hands its message and cause, if given,
 * to ACException.
 */
package ac.types.exceptions;

public class UserExistsException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public UserExistsException()
    {
    }

    public UserExistsException(String msg)
    {
        super(msg);
    }

    public UserExistsException(Throwable cause)
    {
        super(cause);
    }

    public UserExistsException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
