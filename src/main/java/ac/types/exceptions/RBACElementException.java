/*
 * Checked ACException subtype whose four constructors forward nothing, a message, a cause, or both
 * to the superclass unchanged.
 */
package ac.types.exceptions;

public class RBACElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public RBACElementException()
    {
    }

    public RBACElementException(String msg)
    {
        super(msg);
    }

    public RBACElementException(Throwable cause)
    {
        super(cause);
    }

    public RBACElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
