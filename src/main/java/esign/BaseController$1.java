package esign;

/**
 * This class has no members. It serves only as the parameter type of the BaseController$2
 * constructor, which is called with null.
 */
public final class BaseController$1 {
}
