/*
 * Rejects a null requester class with IllegalArgumentException at construction; nothing is stored.
 */
package esign;

public final class Requester {
    public Requester(Class requesterClass) {
        if (requesterClass == null)
            throw new IllegalArgumentException("Empty requesterClass passed");
    }
}
