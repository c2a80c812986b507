/*
 * Holds two public, non-final static default names: repository.dat and update.rln.
 */
package esign;

/**
 * Default file names.
 */
public final class FileNames {

    public static String repositoryFileName = "repository.dat";

    public static String updateFileName = "update.rln";

}
