/*
 * Declares no members, so implementing it adds no methods and serves only as a type marker.
 */
package esign;

public interface Marker5 
{
}
