/*
 * Checked ACException subtype carrying an optional message and cause, both handed unchanged to
 * ACException by its constructors.
 */
package ac.types.exceptions;

public class SmerExistsException
    extends ACException
{

	private static final long serialVersionUID = 1L;

	public SmerExistsException()
    {
    }

    public SmerExistsException(String msg)
    {
        super(msg);
    }

    public SmerExistsException(Throwable cause)
    {
        super(cause);
    }

    public SmerExistsException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
