/*
 * Checked ACException subtype adding no fields; each of its four constructors passes its arguments
 * straight to ACException unchanged.
 */
package ac.types.exceptions;

public class RoleElementException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public RoleElementException()
    {
    }

    public RoleElementException(String msg)
    {
        super(msg);
    }

    public RoleElementException(Throwable cause)
    {
        super(cause);
    }

    public RoleElementException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
