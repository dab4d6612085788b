/*
 * main checks its two arguments, loads the properties, builds the module by reflection and calls
 * create before reading any input. Each input line then runs in one try block, so a failed
 * decision, refresh or certificate read is printed and the loop moves to the next line. The same
 * Properties object is passed to create, to refresh and to the certificate form of
 * getAccessControlDecision.
 */
package uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.logging.ConsoleHandler;
import java.util.logging.Logger;

import uk.ac.ox.sddag.jwsdpserver.security.accesscontrol.modules.exceptions.AccessControlIFException;

/**
 * Does the part of the server that loads the access-control modules, so that a module can be
 * tried by hand. Arguments: the module's class name and its properties file. Reads one request a
 * line from standard input: "user action resource", or "certificate-file action resource" for a
 * PEM or DER X.509 certificate, or "refresh". Calls destroy at the end of input.
 */
public class ExampleServer {

    public static void main(String[] args) throws Exception {
        // A wrong argument count exits with status 2, a failed create with status 1.
        if (args.length != 2) {
            System.err.println("usage: ExampleServer <module class> <properties file>");
            System.exit(2);
        }
        Properties prop = new Properties();
        try (InputStream in = new FileInputStream(args[1])) {
            prop.load(in);
        }
        Logger logger = Logger.getLogger("ExampleServer");
        logger.setUseParentHandlers(false);
        logger.addHandler(new ConsoleHandler());

        // The class must implement AccessControlIF and have a no-argument constructor; a missing
        // class or constructor throws out of main.
        AccessControlIF module = (AccessControlIF) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        try {
            module.create(prop);
        } catch (AccessControlIFException e) {
            printFailure(e);
            System.exit(1);
        }
        // The console logger is given to the module only after create has succeeded.
        module.setLogger(logger);

        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = reader.readLine()) != null) {
            // A blank line splits into one empty word, so it matches none of the forms and is
            // silently skipped by the last branch.
            String[] words = line.trim().split("\\s+");
            try {
                if (words.length == 1 && words[0].equals("refresh")) {
                    module.refresh(prop);
                    System.out.println("refreshed");
                } else if (words.length == 3) {
                    File certFile = new File(words[0]);
                    ACDecision decision;
                    // A first word that names a readable file is always taken as a certificate,
                    // even when a user has the same name; otherwise it is passed on as the user
                    // name.
                    if (certFile.isFile() && certFile.canRead()) {
                        decision = module.getAccessControlDecision(readCertificate(certFile), words[1], words[2], prop);
                    } else {
                        decision = module.getAccessControlDecision(words[0], words[1], words[2]);
                    }
                    System.out.println(decision.getUser() + " " + decision.getAction() + " " + decision.getResource()
                            + " -> " + decision.getDecision() + " (status " + decision.getStatusCode()
                            + ", " + decision.getStatusDescription() + ")");
                } else if (line.trim().length() > 0) {
                    System.out.println("expected: user action resource | certificate-file action resource | refresh");
                }
            } catch (AccessControlIFException e) {
                printFailure(e);
            } catch (CertificateException e) {
                System.out.println("Not a certificate: " + words[0] + " - " + e.getMessage());
            }
        }
        // Reached only at end of input, not when main ends through an exception.
        module.destroy();
    }

    /**
     * The cause is appended only when there is one.
     */
    private static void printFailure(AccessControlIFException e) {
        System.out.println("AccessControlIFException: " + e.getMessage()
                + (e.getCause() == null ? "" : " - " + e.getCause()));
    }

    /**
     * A CertificateException reaches the loop's handler; any other exception here ends main.
     */
    private static X509Certificate readCertificate(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }
}
