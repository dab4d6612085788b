/*
 * Checked ACException subtype whose constructors forward an optional message and cause to the
 * superclass without changing them.
 */
package ac.types.exceptions;

public class RHElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public RHElementException()
    {
    }

    public RHElementException(String msg)
    {
        super(msg);
    }

    public RHElementException(Throwable cause)
    {
        super(cause);
    }

    public RHElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
