/*
 * Checked ACException subtype whose four constructors pass nothing, a message, a cause, or both to
 * the superclass.
 */
package ac.types.exceptions;

public class SmerLimitException 
	extends ACException
{

	private static final long serialVersionUID = 1L;

    public SmerLimitException()
    {
    }

    public SmerLimitException(String msg)
    {
        super(msg);
    }

    public SmerLimitException(Throwable cause)
    {
        super(cause);
    }

    public SmerLimitException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
