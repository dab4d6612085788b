/*
 * Checked ACException subtype whose four constructors pass nothing, a message, a cause, or both
 * straight to the superclass unchanged.
 */
package ac.types.exceptions;

public class ActionExistsException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    public ActionExistsException()
    {
    }

    public ActionExistsException(String msg)
    {
        super(msg);
    }

    public ActionExistsException(Throwable cause)
    {
        super(cause);
    }

    public ActionExistsException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
   
}
