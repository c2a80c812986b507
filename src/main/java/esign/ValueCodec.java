package esign;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Value codec. Converts property values to and from strings with a type code.
 *
 */
public abstract class ValueCodec {

	/** Zero decimal, encoded as no value. */
	public static final BigDecimal ZERO_DECIMAL = BigDecimal.valueOf(0);

	/** Epoch date, encoded as no value. */
	public static final Date EPOCH_DATE = new Date( 0);

	/**
	 * Compute suitable value for the property.     <br>
	 *
	 * @param value   value to be encoded.
	 * @param ptr     pointer to a 1 element array. Receives the typecode value.
	 * @return suitable property value.
	 */
	public final String encodeValue(Object value, String[] ptr) {
		// The type code is cleared first. Strings and "no value" results leave it null, so
		// decoding then returns the string unchanged.
		if (ptr != null)
			ptr[0] = null;
		if (value == null) {
			return null;
		} else if (value instanceof String) {
			// Empty strings, the epoch date, zero decimals and zero doubles all encode as null.
			// They therefore decode as null, not as the original value.
			if ("".equals(value))
				return null;
			return (String)value;
		} else if (value instanceof Date) {
			if (EPOCH_DATE.equals(value))
				return null;
			if (ptr != null)
				ptr[0] = "date";
			// Stored as epoch milliseconds; for example, new Date(1000) becomes "1000".
			return Long.toString(((Date)value).getTime());
		} else if (value instanceof BigDecimal) {
			// BigDecimal.equals compares scale, so 0.00 is not treated as zero and is still
			// encoded.
			if (ZERO_DECIMAL == value || ZERO_DECIMAL.equals(value))
				return null;
			if (ptr != null)
				ptr[0] = "decimal";
			return value.toString();
		} else if (value instanceof Double) {
			// -0.0 == 0.0 is true, so negative zero is dropped as well.
			if (((Double)value).doubleValue() == 0.0)
				return null;
			if (ptr != null)
				ptr[0] = "double";
			return value.toString();
		} else if (value instanceof Vector4f) {
			if (ptr != null)
				ptr[0] = "vec4f";
			// Export 4D geometries as a row of values.
			return TupleText.formatRotation((Vector4f)value);
		} else if (value instanceof Vector3) {
			if (ptr != null)
				ptr[0] = "vec3f";
			// Export 3D geometries as a row of values.
			return TupleText.formatVec3((Vector3)value);
		}
		// Any other type gets the code "object" but no value, so its content is not kept.
		if (ptr != null)
			ptr[0] = "object";
		return null;
	}

	/**
	 * Decode value. The property value is converted from the internal form to the appropriate data item.
	 *
	 * @param value
	 *            value to be converted.
	 * @param kind
	 *            kind to be applied on the value code.
	 * @return corresponding object.
	 */
	public final Object decodeValue(String value, String kind) {
		// Null or empty input decodes to null, whatever the kind.
		if (value == null || value.length() == 0)
			return null;
		// A null or unknown kind returns the string unchanged; a parse failure for a known kind
		// returns null.
		if (kind != null) {
			// Decoding timestamps...
			if (kind.equals("date")) {
				try {
					return  new Date(Long.parseLong(value));
				} catch (NumberFormatException exc) {
					return null;
				}
			}
			// Decoding numeric value with arbitrary precision.
			if (kind.equals("decimal")) {
				try {
					return  new BigDecimal(value);
				} catch (NumberFormatException exc) {
					return null;
				}
			}
			// Decoding doubles...
			if (kind.equals("double")) {
				try {
					return new Double(value);
				} catch (NumberFormatException exc) {
					return null;
				}
			}
			// decode a 3 component vector.
			if (kind.equals("vec3f")) {
				try {
					return (Object) TupleText.parseVec3(value);
				} catch (NumberFormatException exc) {
					return null;
				}
			}
			// decode a 4 component vector.
			if (kind.equals("vec4f")) {
				try {
					return (Object) TupleText.parseRotation(value);
				} catch (NumberFormatException exc) {
					return null;
				}
			}
		}
		return value;
	}
}
