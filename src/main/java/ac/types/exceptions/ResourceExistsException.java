/*
 * An ACException subtype with no fields of its own; every constructor passes its message and
 * cause, when given, to ACException.
 */
package ac.types.exceptions;

public class ResourceExistsException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public ResourceExistsException()
    {
    }

    public ResourceExistsException(String msg)
    {
        super(msg);
    }

    public ResourceExistsException(Throwable cause)
    {
        super(cause);
    }

    public ResourceExistsException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
