package ac.rbac;

import ac.types.exceptions.ActionElementException;
import ac.types.exceptions.PAElementException;
import ac.types.exceptions.PRMSElementException;
import ac.types.exceptions.PermissionExistsException;
import ac.types.exceptions.RBACElementException;
import ac.types.exceptions.RHElementException;
import ac.types.exceptions.ResourceElementException;
import ac.types.exceptions.RoleElementException;
import ac.types.exceptions.SmerElementException;
import ac.types.exceptions.UAElementException;
import ac.types.exceptions.UserElementException;

import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p>
 * RBACH with static separation of duty.
 * </p>
 * <p>
 * The SMERS section of the policy names sets of mutually exclusive roles. A policy in which a
 * user holds the limit or more of a SMER's roles, counting the roles inherited through the role
 * hierarchy, is refused. Decisions are those of RBACH.
 * </p>
 */
public class RBACH_SMER extends RBACH
{

    private static Logger logger = Logger.getLogger("ac.rbac.RBACH_SMER");

    protected SMERS smers = new SMERS();

    public RBACH_SMER()
    {

    }

    /**
     * Reads the SMERS section, then the RBACH policy, whose validation enforces the SMERs.
     */
    @Override
    public void fromXML(Element rbachElement) throws RBACElementException, UserElementException, ActionElementException, ResourceElementException, PRMSElementException, PermissionExistsException, UAElementException, PAElementException, RHElementException, RoleElementException
    {
	SMERS newSmers = new SMERS();
	NodeList rbachNodes = rbachElement.getChildNodes();
	for (int rbachCount = 0; rbachCount < rbachNodes.getLength(); rbachCount++)
	{
	    Node currentPart = rbachNodes.item(rbachCount);
	    if (currentPart.getNodeType() == Node.ELEMENT_NODE && ((Element) currentPart).getTagName().equals("SMERS"))
	    {
		try
		{
		    newSmers.fromXML((Element) currentPart);
		}
		catch (SmerElementException e)
		{
		    throw new RBACElementException("Error reading SMERS: " + e.getMessage(), e);
		}
	    }
	}
	smers = newSmers;
	super.fromXML(rbachElement);
    }

    /**
     * False when a SMER is invalid or a user holds limit or more of its roles.
     */
    @Override
    protected boolean validateRBAC()
    {
	if (!super.validateRBAC())
	    return false;
	// The roles of each user, inherited ones included
	generateRhTrans();
	generateUaCompound();
	for (SMER smer : smers.allSMERS.values())
	{
	    String smerName = smer.getName();
	    if (!smer.validateSMER())
	    {
		logger.log(Level.SEVERE, "SMER " + smerName + " is invalid: limit " + smer.getLimit() + " is larger than its " + smer.getRoles().size() + " roles");
		return false;
	    }
	    for (String user : uaCompound.keySet())
	    {
		HashSet<String> heldRoles = new HashSet<String>(uaCompound.get(user));
		heldRoles.retainAll(smer.getRoles());
		if (heldRoles.size() >= smer.getLimit())
		{
		    logger.log(Level.SEVERE, "User " + user + " holds roles " + heldRoles + " of SMER " + smerName + " with limit " + smer.getLimit());
		    return false;
		}
	    }
	}
	return true;
    }
}
