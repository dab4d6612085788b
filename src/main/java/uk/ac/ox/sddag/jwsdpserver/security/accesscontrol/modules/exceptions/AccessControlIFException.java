package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions;

/**
 * The one checked exception of AccessControlIF: the modules wrap every failure in it, keeping the
 * cause.
 */
public class AccessControlIFException
    extends Exception
{

	private static final long serialVersionUID = 1L;

    public AccessControlIFException(String msg)
    {
        super(msg);
    }

    public AccessControlIFException(Throwable cause)
    {
        super(cause);
    }

    public AccessControlIFException(String msg, Throwable cause)
    {
        super(msg, cause);
    }

}
