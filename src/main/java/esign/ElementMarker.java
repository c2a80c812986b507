package esign;

/**
 * A paint style for element markers
 */
public interface ElementMarker extends PaintStyle
{
}
