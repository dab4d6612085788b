/*
 * Checked ACException subtype; ACLInstance.startACL catches it from ACL.fromXML and rethrows it as
 * the cause of an AccessControlIFException, so callers see only that wrapper.
 */
package ac.types.exceptions;

public class GroupStructureInvalidException
    extends ACException
{

	private static final long serialVersionUID = 1L;

    public GroupStructureInvalidException()
    {
    }

    public GroupStructureInvalidException(String msg)
    {
        super(msg);
    }

    public GroupStructureInvalidException(Throwable cause)
    {
        super(cause);
    }

    public GroupStructureInvalidException(String msg, Throwable cause)
    {
        super(msg, cause);
    }
    
}
