/*
 * Receives named property entries, amounts, counts, labels, titles and an enabled state, with a
 * reset and a readiness check.
 */
package esign;

public interface PropertySink {
  public void setEntry(String propertyName, int propertyKind);
  public void reset();
  public void setAmount(double value);
  public boolean isReady();
  public void setEnabled(boolean value);
  public void setLabel(String newLabel);
  public void setTitle2(String title2);
  public void setCount(int count);
}
