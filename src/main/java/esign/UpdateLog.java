package esign;

/**
 * The log of a repository update; {@link RepositoryUpdater} opens one for each update it runs.
 */
public class UpdateLog {
}
