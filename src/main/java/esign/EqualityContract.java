/*
 * Restates the Object methods equals, toString and hashCode as an interface contract.
 */
package esign;

public interface EqualityContract {
    boolean equals(Object obj);
    
    String toString();
    
    int hashCode();
}
