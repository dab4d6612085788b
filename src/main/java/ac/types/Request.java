package ac.types;

/**
 * This class represents a request from a user to carry out an action on a resource, using PRMS.
 */

public class Request {
	
	private User user;
	private PRMSBase prmsbase;
	
	public Request(User user, PRMSBase prmsbase){
		this.user = user;
		this.prmsbase = prmsbase;
	}
	
	/**
	 * Built this way, the request carries an empty permission name; only the action and resource
	 * are set.
	 */
	public Request(User user, Action action, Resource resource){
		this(user, new PRMSBase(action, resource));
	}
	
	public User getUser(){
		return user;
	}
	
	public PRMSBase getPrmsbase(){
		return prmsbase;
	}

}
