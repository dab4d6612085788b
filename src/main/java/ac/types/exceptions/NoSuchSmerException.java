/*
 * Checked ACException subtype carrying an optional message and cause, both handed to the
 * superclass by its four constructors.
 */
package ac.types.exceptions;

public class NoSuchSmerException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public NoSuchSmerException()
    {
    }

    public NoSuchSmerException(String msg)
    {
        super(msg);
    }

    public NoSuchSmerException(Throwable cause)
    {
        super(cause);
    }

    public NoSuchSmerException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
}
