package ac.rbac;

import java.util.Objects;

/**
 * Pairs a user name with a permission name that the user holds, directly or through the role
 * hierarchy.
 */
public class UserPrms
{

    private String user;
    private String prms;

    public UserPrms(String user, String prms)
    {
	this.user = user;
	this.prms = prms;
    }

    public String getUser()
    {
	return user;
    }

    public String getPrms()
    {
	return prms;
    }

    @Override
    public boolean equals(Object other)
    {
	if (other == this)
	    return true;
	if (other == null)
	    return false;
	if (getClass() != other.getClass())
	    return false;

	UserPrms up = (UserPrms) other;
	return Objects.equals(user, up.getUser()) && Objects.equals(prms, up.getPrms());
    }

    @Override
    public int hashCode()
    {
	return Objects.hash(user, prms);
    }
}
