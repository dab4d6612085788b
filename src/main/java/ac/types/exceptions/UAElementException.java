/*
 * Checked ACException subtype adding no state; its constructors forward an optional message and
 * cause to ACException.
 */
package ac.types.exceptions;

public class UAElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public UAElementException()
    {
    }

    public UAElementException(String msg)
    {
        super(msg);
    }

    public UAElementException(Throwable cause)
    {
        super(cause);
    }

    public UAElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
