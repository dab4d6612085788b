/*
 * Checked ACException subtype adding no state; its constructors pass an optional message and cause
 * through to ACException unchanged.
 */
package ac.types.exceptions;

public class RBACHElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public RBACHElementException()
    {
    }

    public RBACHElementException(String msg)
    {
        super(msg);
    }

    public RBACHElementException(Throwable cause)
    {
        super(cause);
    }

    public RBACHElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

}
