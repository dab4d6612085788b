/*
 * An ACException subtype with no fields of its own; every constructor passes its message and
 * cause, when given, to ACException.
 */
package ac.types.exceptions;

public class NoSuchResourceException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public NoSuchResourceException()
    {
    }

    public NoSuchResourceException(String msg)
    {
        super(msg);
    }

    public NoSuchResourceException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchResourceException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
