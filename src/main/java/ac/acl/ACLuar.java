/*
 * Holds one user, action and resource triple and decides whether a request matches it. Each part
 * matches either by exact string equality or through its wildcard literal "AnyUser", "AnyAction"
 * or "AnyResource".
 */
package ac.acl;

import ac.types.Request;

/**
 * Class representing user, action and resource.
 *
 *
 */
class ACLuar {

    private String user;
    private String action;
    private String resource;

    protected ACLuar(String user, String action, String resource) {
        this.user = user;
        this.action = action;
        this.resource = resource;
    }

    protected String getUser() {
        return this.user;
    }

    protected void setUser(String user) {
        this.user = user;
    }

    protected String getAction() {
        return this.action;
    }

    protected void setAction(String action) {
        this.action = action;
    }

    protected String getResource() {
        return this.resource;
    }

    protected void setResource(String resource) {
        this.resource = resource;
    }

    /**
     * Returns true only when all three parts match. For example, the triple (AnyUser, read, doc1)
     * permits any user reading doc1, but no one writing doc1 or reading doc2.
     */
    protected boolean permit(Request request) {
        if(
	    (request.getUser().getUser().equals(this.user) || this.user.equals("AnyUser"))
            &&
    	    (request.getPrmsbase().getAction().equals(this.action) || this.action.equals("AnyAction"))
            &&
            (request.getPrmsbase().getResource().equals(this.resource) || this.resource.equals("AnyResource"))
        ) {
        	
            return true;
        } else {
            return false;
        }
    }
}
