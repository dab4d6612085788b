/*
 * Stands in for Sun's XACML implementation, which no registry here serves: only the members
 * that the project calls, each handing on to Balana (org.wso2.balana), which does the work.
 */
package com.sun.xacml.finder.impl;

import java.util.Collection;
import java.util.HashSet;

import org.wso2.balana.finder.impl.FileBasedPolicyFinderModule;

/**
 * Loads policies from files, and from every file of a directory named. When several policies apply
 * to a request, Balana combines them with deny-overrides.
 */
public class FilePolicyModule extends FileBasedPolicyFinderModule {

    /**
     * Sun's takes a List. Any collection is taken here, so that a configuration file can give a
     * <set>.
     */
    public FilePolicyModule(Collection<String> fileNames) {
        super(new HashSet<String>(fileNames));
    }
}
