/*
 * An ACException subtype with no fields of its own; every constructor passes its message and
 * cause, when given, to ACException.
 */
package ac.types.exceptions;

public class NoSuchActionException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public NoSuchActionException()
    {
    }

    public NoSuchActionException(String msg)
    {
        super(msg);
    }

    public NoSuchActionException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchActionException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
