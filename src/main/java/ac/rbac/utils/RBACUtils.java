package ac.rbac.utils;

import ac.rbac.PA;
import ac.rbac.RH;
import ac.rbac.UA;
import ac.rbac.UserPrms;
import ac.types.PRMSBase;

import java.util.HashSet;
import java.util.Vector;

/**
 * Utility class for RBAC.
 */

public class RBACUtils {

    /**
     * Parallel vectors: entry i of transitiveSubordinateRoles holds the subordinates of entry i of
     * transitivePrimaryRole. processRH replaces both on each call, so they reflect only the
     * hierarchy passed in most recently.
     */
    private Vector<String> transitivePrimaryRole = new Vector<>();
	private Vector<HashSet<String>> transitiveSubordinateRoles = new Vector<>();
	Vector<String> primaryRole = new Vector<>();
	Vector<HashSet<String>> subordinateRoles = new Vector<>();


	public static void main(String[] args) {
		test1();
	}
	
	/**
	 * Transitive closure of a set of role-role hierarchy relationships 
	 * @param rhs - vector of role-role hierarchy relationships
	 * @return transitive closure of role-role hierarchy 
	 */
	public Vector<RH> transititiveClosure(Vector<RH> rhs) {
		
		// NOTE: maybe return the set and calculate the cardinality myself 
		Vector<RH> tc = new Vector<>();
		
		// process the role-role relationships
		processRH(rhs);
		
		// calculate the transitive closure
		createTransitiveClosure();
		
		// create a vector of RH objects from the core processing of the RH input vector 
		int primaryRoleCount = transitivePrimaryRole.size();
		// Emits one primary -> subordinate pair per set member. Roles that appear only as
		// subordinates get no pairs of their own. Example: a -> b, b -> c yields a -> b, a -> c, b
		// -> c.
		for (int idx= 0; idx < primaryRoleCount; idx++) {
			for (String rS : transitiveSubordinateRoles.get(idx)) {
				RH rh = new RH(transitivePrimaryRole.get(idx),rS);
				tc.add(rh);
			}
		}
		
		return tc;
	}
	
	public Vector<RH> reflexiveTransitiveClosure(Vector<RH> rhs, Vector<String> roles) {
		
		Vector<RH> rtc = transititiveClosure(rhs);
		
		HashSet<String> allRoles = new HashSet<>();
		HashSet<String> tcRoles = new HashSet<>();
		HashSet<String> baseRoles = new HashSet<>();
		
		
		// add original entries to baseRoles Hashset
		for (String r : roles) {
			baseRoles.add(r);
		}
			
		// first add roles found in rhs and eliminate duplicates using HashSet property -- just use the primary roles
		for (String r : transitivePrimaryRole) {
			baseRoles.add(r);
		}
		
		for (RH rh : rtc) {
			tcRoles.add(rh.getPrimary());
			tcRoles.add(rh.getSubordinate());
		}
		allRoles.addAll(baseRoles);
		allRoles.addAll(tcRoles);
		
		// now we can add in ru -> ru into RTC 
		for (String r : allRoles) {
			RH rh = new RH(r,r);
			// Skips r -> r when the closure already holds it (as judged by RH.equals), which
			// happens when r lies on a cycle.
			if (!rtc.contains(rh))
				rtc.add(rh);
		}
				
		return rtc;
	}
	
	public Vector<UserPrms> getUserPrms(Vector<UA> ua, Vector<PA> pa) {
		// With no hierarchy the closure holds only r -> r pairs, so users get just the permissions
		// of roles assigned to them directly.
		return getUserPrms(ua, new Vector<RH>(), pa);
	}
	
	public Vector<UserPrms> getUserPrms(Vector<UA> ua, Vector<RH> rh, Vector<PA> pa) {
		
		
		Vector<UserPrms> up = new Vector<>();
		Vector<String> baseRoles = new Vector<>();
		
		
		// based on the user-role and permission-role pairs, can we just check these for applicability ?
		for (UA u : ua) {
			if (!baseRoles.contains(u.getRole()))
				baseRoles.add(u.getRole());
		}
		
		for (PA p : pa) {
			if (!baseRoles.contains(p.getRole()))
				baseRoles.add(p.getRole());
		}
		
		
		// do the RH(+) then step over the entries to get the prms
		Vector<RH> rtcRH = reflexiveTransitiveClosure(rh, baseRoles);
		
		// A user gains a permission when (user role, permission role) is in the reflexive
		// transitive closure, so a primary role inherits every permission of the roles below it.
		// Example: with Doctor -> Nurse, Doctor users also get Nurse permissions. Result pairs are
		// de-duplicated through UserPrms.equals.
		for (UA u : ua) {
			for (PA p : pa) {
				RH rht = new RH(u.getRole(),p.getRole());
				if (rtcRH.contains(rht)) {
					UserPrms uspr = new UserPrms(u.getUser(), p.getPrms());
					if (!up.contains(uspr))
						up.add(uspr);
				}
			}
		}
		
		return up;
	}
	
	public Vector<RH> reflexiveTransitiveClosure(Vector<UA> ua, Vector<RH> rh, Vector<PA> pa) {

		Vector<String> baseRoles = new Vector<>();
		
		for (UA u : ua) {
			if (!baseRoles.contains(u.getRole()))
				baseRoles.add(u.getRole());
		}
		
		for (PA p : pa) {
			if (!baseRoles.contains(p.getRole()))
				baseRoles.add(p.getRole());
		}
		return reflexiveTransitiveClosure(rh, baseRoles);
	}
	
	
	
	/**
	 * Check to see if RH relation is acyclic 
	 * @param rhs - a vector of role-role hierarchy pairs
	 * @return true if RH is acyclic; false otherwise.
	 */
	public boolean isAcyclic(Vector<RH> rhs) {
		
		// set-based equivalent of transitive closure:
		// 		- For each element of primaryRole:
		//			if the primaryRole[i] is in any set, add all the members of the primaryRole[i].subordinateRole set to the current set 
		//
		//      - Check each subordinateRole set, if primaryRole[i] in a subordinateRole[x], check if primaryRole[x] is in the subordinateRole[x] otherwise, than its not acyclic. 
		
		// Locals rather than the fields, so a cycle check leaves the state built by
		// transititiveClosure untouched.
		Vector<String> primaryRole = new Vector<>();
		Vector<HashSet<String>> subordinateRoles = new Vector<>();
		
		// A pair whose primary equals its subordinate is rejected at once as a cycle. An empty rhs
		// is acyclic.
		for (RH rh : rhs) {
			
			// check for immediate self reference
			if (rh.getPrimary().equals(rh.getSubordinate())) {
				// immediate cyclic condition
				return false;
			}
			
			// always store a subordinate set per entry, even if it's only covering a single element
			if (primaryRole.contains(rh.getPrimary())) {
				// Add subordinate if not found
				int prIdx = primaryRole.indexOf(rh.getPrimary());
				if  (subordinateRoles.get(prIdx).contains(rh.getPrimary())) {
					// immediate cyclic condition
					return false;
				} else {
					// add the subordinate
					subordinateRoles.get(prIdx).add(rh.getSubordinate());	// primaryRole[i] -> identifier of Vector that holds the subordinate role
				}
			} else {
				// adds new entry
				// create new Hashset, add rh.subordinate to it and add to subordinateRoles 
				int prIdx = primaryRole.size();
				primaryRole.add(prIdx,rh.getPrimary());				
				HashSet<String> nhs= new HashSet<>();
				nhs.add(rh.getSubordinate());
				subordinateRoles.add(prIdx, nhs);
			}
		} // end for rhs
	
		
		int primaryRoleCount = primaryRole.size(); 
		// Same merge as createTransitiveClosure, with a check before each merge: if role x reaches
		// pr while pr already reaches x, the hierarchy loops. Example: a -> b, b -> c, c -> a
		// fails while b is processed.
		for (int idx= 0; idx < primaryRoleCount; idx++) {
			String pr = primaryRole.get(idx);
			for (int idxSub = 0; idxSub < primaryRoleCount; idxSub++) {
				if (idx != idxSub) {
					// Search all entries other than the main one for primaryRole[i] so that we accumulate subordinates
					//    - if primaryRole[i] in primaryRole[x].subordinate add subordinate[i] -> subordinate[x] 
					if (subordinateRoles.get(idxSub).contains(pr) ) {
						// check to see if bi-directional
						if (subordinateRoles.get(idx).contains(primaryRole.get(idxSub))) {
							return false;
						} else {
							// copy elements from subordinate i.e. add carefully
							subordinateRoles.get(idxSub).addAll(subordinateRoles.get(idx));
						}
					
					}
				} else {
					// A set that has come to contain its own primary means the role reaches
					// itself.
					if (subordinateRoles.get(idxSub).contains(pr)) {
						//  not acyclic 
						return false;
					}
				}
			}
		}
			
		return true;
		
	}
	
	
	
	//
	// Private function to collect the role hierarchy pairs to process
	//
	private void processRH(Vector<RH> rhs) {
		
		transitivePrimaryRole = new Vector<>();
		transitiveSubordinateRoles = new Vector<>();
		
		for (RH rh : rhs) {
			

			// always store a subordinate set per entry, even if it's only covering a single element
			if (transitivePrimaryRole.contains(rh.getPrimary())) {
				// Add subordinate if not found -- else entry already exists
				int prIdx = transitivePrimaryRole.indexOf(rh.getPrimary());
				
				transitiveSubordinateRoles.get(prIdx).add(rh.getSubordinate());	// primaryRole[i] -> identifier of Vector that holds the subordinate role
				
			} else {
				// adds new entry
				// create new Hashset, add rh.subordinate to it and add to subordinateRoles 
				int prIdx = transitivePrimaryRole.size();
				transitivePrimaryRole.add(prIdx,rh.getPrimary());				
				HashSet<String> nhs= new HashSet<>();
				nhs.add(rh.getSubordinate());
				transitiveSubordinateRoles.add(prIdx, nhs);
			}
		} // end for	
	}
	
	//
	// Private to create the transition closure from the provided RH arguments
	//
	
	private void  createTransitiveClosure() {
		
		// check the primaryRole against the subordinate and add as required!
		int primaryRoleCount = transitivePrimaryRole.size(); 
		// Each role pr serves once as the intermediate, and every other entry that reaches pr
		// absorbs pr's subordinates. Keeping the intermediate in the outer loop, as in Warshall's
		// algorithm, makes one pass enough. Example: with a -> b, b -> c, processing b adds c to
		// a's set.
		for (int idx= 0; idx < primaryRoleCount; idx++) {
			String pr = transitivePrimaryRole.get(idx);
			for (int idxSub = 0; idxSub < primaryRoleCount; idxSub++) {
				if (idx != idxSub) {
					// Search all entries other than the main one for primaryRole[i] so that we accumulate subordinates
					//    - if primaryRole[i] in primaryRole[x].subordinate add subordinate[i] -> subordinate[x] 
					if (transitiveSubordinateRoles.get(idxSub).contains(pr) ) {
						// copy elements from subordinate i.e. add carefully
						transitiveSubordinateRoles.get(idxSub).addAll(transitiveSubordinateRoles.get(idx));
					}
				}
			}
		}
	}
	
	private static void test1() {
	  String morris = "morris";
	  String austin = "austin";
	  String rover = "Client One";
	  String triumph = "Client Two";
	  
	  String doctor = "Doctor";
	  String nurse = "Nurse";
	  
	  String readDB= "read";
	  String writeDB= "modify";
	  String prescribeDB = "prescribeDB";
	  
	  PRMSBase readPrescription = new PRMSBase("readPrescribe",readDB,prescribeDB);
	  PRMSBase writePrescription = new PRMSBase("writePrescribe",writeDB,prescribeDB);

	  Vector <UA> ua = new Vector<UA> ();
	  Vector <PA> pa = new Vector<PA> ();	

	  Vector <RH> rh = new Vector<RH> ();
	  
	  
	  ua.add(new UA(morris,doctor));
	  ua.add(new UA(rover,doctor));
	  ua.add(new UA(austin,nurse));
	  ua.add(new UA(triumph,nurse));

	  pa.add(new PA(doctor,writePrescription.getPermission()));
	  pa.add(new PA(doctor,readPrescription.getPermission()));
	  pa.add(new PA(nurse,readPrescription.getPermission()));
	    
	  RBACUtils rbu = new RBACUtils();
		// With an empty hierarchy the check is trivially true, and users get only directly
		// assigned permissions.
		System.out.println("Acyclic = "+ rbu.isAcyclic(rh));
		System.out.println("\n-------------\n");
		    
		Vector<UserPrms> userprms = rbu.getUserPrms(ua, rh, pa);
		for (UserPrms up : userprms) {
		System.out.println(up.getUser() + " -- " + up.getPrms());   
	
		}
	    
		System.out.println("\n-------------\n");
	  
	}
	
	
}
