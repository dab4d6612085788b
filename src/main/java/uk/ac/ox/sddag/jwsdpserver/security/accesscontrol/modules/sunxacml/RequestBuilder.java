package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.sunxacml;

import com.sun.xacml.ctx.Attribute;
import com.sun.xacml.ctx.RequestCtx;
import com.sun.xacml.ctx.Subject;

import java.util.HashSet;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

/**
 *
 * This class is used to build a XACML Access Control request
 */
public class RequestBuilder {

	//RequestContext related
	HashSet<Object> subject;
	/**
	 * Attributes of the subject currently being built. addSubject moves them into a Subject.
	 */
	HashSet<Object> subjectAttributes;
	HashSet<Object> action;
	HashSet<Object> resource;
	HashSet<Object> environment;
    
	/**
	 * This creates the object
	 */
    public RequestBuilder(){
        subject = new HashSet<Object>();
        subjectAttributes = new HashSet<Object>();
        action = new HashSet<Object>();
        resource = new HashSet<Object>();
        environment = new HashSet<Object>();
    }

    /**
     * This adds a XACML Subject Attribute to the request
     * @param attr the subject attribute
     * @throws AccessControlIFException when the attribute is already present
     */
    public void addSubjectAttributes(Attribute attr) throws AccessControlIFException{
       // Throws when the set reports the attribute as already present, so one subject never holds
       // it twice.
       if (!subjectAttributes.add(attr)){
           throw new AccessControlIFException("Invalid subject attribute addition");           
       }
    }

    /**
     * This adds a Subject to the request
     */
    public void addSubject(){
        // The Subject takes the current set and a fresh set replaces it, so later attributes go to
        // the next subject. Attributes added after the last addSubject are left out of the
        // request.
        subject.add(new Subject(subjectAttributes));
        subjectAttributes = new HashSet<Object>();
    }

    /**
     * This adds an action attribute to the request
     * @param attr the action attribute
     */
    public void addAction(Attribute attr){
        action.add(attr);
    }

    /**
     * This adds the Resource to the XACML Request
     * @param attr the resource attribute
     */
    public void addResource(Attribute attr){
        resource.add(attr);
    }


     /**
     * This adds the environment attribute to the XACML Request
     * @param attr the environment attribute
     */
    public void addEnvironment(Attribute attr){
        environment.add(attr);
    }


    /**
     * This returns a XACML RequestCtx object
     * @return the request built from the added attributes
     */
    public RequestCtx getRequestCtx(){
        // The argument order is subjects, resource, action, environment, which differs from the
        // field order.
        return new RequestCtx(subject,resource,action,environment)   ;
    }
}
