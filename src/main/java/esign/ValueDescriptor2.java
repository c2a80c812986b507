/*
 * Holder that groups a name with source, value and target type descriptors, all public and
 * initialised by the constructor.
 */
package esign;

public final class ValueDescriptor2 {

	public String name;
	public Vector3 sourceType;
	public Vector4f valueType;
	public Vector3 targetType;
	
	public ValueDescriptor2(String name, Vector3 sourceType, Vector4f valueType, Vector3 targetType) {
		this.name = name;
		this.sourceType = sourceType;
		this.valueType = valueType;
		this.targetType = targetType;
	}
	
}
