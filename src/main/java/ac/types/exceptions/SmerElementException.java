/*
 * Checked ACException subtype with the standard four constructors, each forwarding an optional
 * message and cause to the superclass.
 */
package ac.types.exceptions;

public class SmerElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public SmerElementException()
    {
    }

    public SmerElementException(String msg)
    {
        super(msg);
    }

    public SmerElementException(Throwable cause)
    {
        super(cause);
    }

    public SmerElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }    
}
