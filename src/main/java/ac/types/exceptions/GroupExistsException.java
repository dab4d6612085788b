/*
 * An ACException subtype adding no state; each constructor hands its message and cause, if given,
 * to ACException.
 */
package ac.types.exceptions;

public class GroupExistsException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    /**
     * Sets no message or cause here.
     */
    public GroupExistsException()
    {
    }

    public GroupExistsException(String msg)
    {
        super(msg);
    }

    public GroupExistsException(Throwable cause)
    {
        super(cause);
    }

    public GroupExistsException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
