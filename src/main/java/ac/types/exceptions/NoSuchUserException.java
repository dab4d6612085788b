/*
 * An ACException subtype adding no state; each constructor hands its message and cause, if given,
 * to ACException.
 */
package ac.types.exceptions;

public class NoSuchUserException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public NoSuchUserException()
    {
    }

    public NoSuchUserException(String msg)
    {
        super(msg);
    }

    public NoSuchUserException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchUserException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
