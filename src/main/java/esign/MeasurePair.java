/*
 * Holds a first and second Measure together as one public, mutable pair.
 */
package esign;

public final class MeasurePair
{
    public Measure first, second;

    public MeasurePair(Measure firstMeasure, Scale scale, Measure secondMeasure)
    {
        first = firstMeasure; 
        second = secondMeasure;
    }
}
