/*
 * An ACException subtype adding no state; each constructor hands its message and cause, if given,
 * to ACException.
 */
package ac.types.exceptions;

public class NoSuchGroupException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public NoSuchGroupException()
    {
    }

    public NoSuchGroupException(String msg)
    {
        super(msg);
    }

    public NoSuchGroupException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchGroupException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
