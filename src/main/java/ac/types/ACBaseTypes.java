package ac.types;

/**
 * Base Types for Access Control package
 */
public class ACBaseTypes {
	
	/**
	 * Outcome of an evaluation. NotApplicable and Indeterminate are separate from Deny.
	 */
	public static enum EvalRes { Permit, Deny, NotApplicable, Indeterminate }

}
