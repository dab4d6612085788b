/*
 * Checked ACException subtype; each constructor simply forwards its message and cause arguments to
 * ACException without adding any state.
 */
package ac.types.exceptions;

public class PAElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public PAElementException()
    {
    }

    public PAElementException(String msg)
    {
        super(msg);
    }

    public PAElementException(Throwable cause)
    {
        super(cause);
    }

    public PAElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
