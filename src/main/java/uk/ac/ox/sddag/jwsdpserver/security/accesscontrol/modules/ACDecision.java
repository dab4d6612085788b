package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules;

/**
 * The answer of a module: the request it was asked (user, action, resource), the decision, such as
 * Permit or Deny, and a status code with its description. Modules that set no status leave it
 * UNDEFINED.
 */
public class ACDecision {

    public static enum STATUS { OK, ERROR, UNDEFINED }

    private String user;
    private String action;
    private String resource;
    private String decision;
    private STATUS statusCode = STATUS.UNDEFINED;
    private String statusDescription;

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getDecision() {
        return decision;
    }

    public void setDecision(String decision) {
        this.decision = decision;
    }

    public STATUS getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(STATUS statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

}
