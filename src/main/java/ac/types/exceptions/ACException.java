/*
 * Abstract checked base for the exception types in this package; its four constructors pass an
 * optional message and cause up to Exception.
 */
package ac.types.exceptions;

public abstract class ACException
    extends Exception
{

	private static final long serialVersionUID = 1L;

    public ACException()
    {
    }

    public ACException(String msg)
    {
        super(msg);
    }

    public ACException(Throwable cause)
    {
        super(cause);
    }

    public ACException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
