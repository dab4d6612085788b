/*
 * Wraps one X.509 certificate and reads its validity dates, its subject and issuer principals, and
 * single name fields from the subject. The subject name is turned into a string once, in the
 * constructor, and each field getter runs a regular expression over that string. For example,
 * "CN=Ann,OU=Dev,OU=Ops,O=Uni,C=GB" gives the common name "Ann", the units ["Dev","Ops"], the
 * organisation "Uni" and the country "GB".
 */
package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.sunxacml;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.security.auth.x500.X500Principal;

public class ParseCertificate {


    X509Certificate cert;
    /**
     * Subject name string, fixed at construction; every field getter searches it.
     */
    String dName;


    public ParseCertificate(  X509Certificate mycert){

        cert = mycert;

        // Uses the comma-separated form from getName(), which the comma-based patterns below
        // depend on.
        dName = cert.getSubjectX500Principal().getName();
    }

    public Date getCertificateStartDate(){
        return cert.getNotBefore();

    }
    public Date getCertificateExpiryDate(){
        return cert.getNotAfter();

    }

    public String getDistinguishedName(){
        return dName;

    }

    public X500Principal getX500DistinguishedName(){
        return cert.getSubjectX500Principal();

    }

    public String getIssuer(){
        return cert.getIssuerX500Principal().getName();

    }

      public X500Principal getX500Issuer(){
        return cert.getIssuerX500Principal();

    }

    public String getCommonName(){
        Pattern p;
        Matcher m;
        String cName=null;

        // Takes the first match only, and the value must be followed by a comma. A name with no
        // match returns null.
        p = Pattern.compile("CN=([^,]*),");
        m = p.matcher(dName);

        if (m.find()){
            cName = m.group(1);
        }
        return cName;

    }



    public List<String> getOU(){
        Pattern p;
        Matcher m;

        // Collects every unit in order. With none, the result is an empty list, not null.
        p = Pattern.compile("OU=([^,]*),");
        m = p.matcher(dName);
        List<String> resultOU = new ArrayList<String>();
        while (m.find()){
            resultOU.add(m.group(1));
        }
        return resultOU;

    }

        public String getOrganisation(){
        Pattern p;
        Matcher m;
        String orgName=null;

        p = Pattern.compile("O=([^,]*),");
        m = p.matcher(dName);

        if (m.find()){
            orgName = m.group(1);
        }
        return orgName;

    }

        public String getLocation(){
        Pattern p;
        Matcher m;
        String locName=null;

        p = Pattern.compile("L=([^,]*),");
        m = p.matcher(dName);

        if (m.find()){
            locName = m.group(1);
        }
        return locName;

    }

        public String getState(){
        Pattern p;
        Matcher m;
        String stateName=null;

        p = Pattern.compile("ST=([^,]*),");
        m = p.matcher(dName);

        if (m.find()){
            stateName = m.group(1);
        }
        return stateName;

    }

           public String getCountry(){
        Pattern p;
        Matcher m;
        String countryName=null;

        // Unlike the other patterns this one needs no trailing comma, so it also matches a country
        // at the end of the name.
        p = Pattern.compile("C=([^,]*)");
        m = p.matcher(dName);

        if (m.find()){
            countryName = m.group(1);
        }
        return countryName;

    }

}
