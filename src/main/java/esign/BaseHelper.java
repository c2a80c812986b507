/*
 * Empty public class with no fields or methods; it only gives the name a type.
 */
package esign;

public class BaseHelper {

}
