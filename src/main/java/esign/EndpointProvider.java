/*
 * Edge source that can also return its two end parts, first and second.
 */
package esign;

public interface EndpointProvider extends EdgeSource {
  public EditPart getFirst();
  public EditPart getSecond();
}
