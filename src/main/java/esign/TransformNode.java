/*
 * Wraps a Shout3D scene-graph node and exposes its Transform fields as rotation, translation,
 * scale, scale-orientation and center vectors. Every accessor calls ensureCreated before casting
 * the node. Setters write the vector's array form into the field and then start the shared
 * browser's render timer.
 */
package esign;

import com.belretra.x3d.shout3d.Shout3DBrowser;

import shout3d.core.Node;
import shout3d.core.Transform;

public final class TransformNode extends GroupNode implements esign.Transform
{
	public TransformNode(Node node)
	{
		super(node);
		// Each construction also registers with NodeTracker.
		NodeTracker.register(0);
	}

	public final Vector4f getRotation()
	{
		// The node is cast to Transform only after ensureCreated().
		ensureCreated();
		// Getters wrap the field's current value in a new vector object.
		return new Vector4f(((Transform)node).rotation.getValue());
	}

	public final Vector3 getTranslation()
	{
		ensureCreated();
		return new Vector3(((Transform)node).translation.getValue());
	}

	public final Vector3 getScale()
	{
		ensureCreated();
		return new Vector3(((Transform)node).scale.getValue());
	}

	public final Vector4f getScaleOrientation()
	{
		ensureCreated();
		return new Vector4f(((Transform)node).scaleOrientation.getValue());
	}

	public final Vector3 getCenter()
	{
		ensureCreated();
		return new Vector3(((Transform)node).center.getValue());
	}

	public final void setRotation(Vector4f rotation)
	{
		ensureCreated();
		((Transform)node).rotation.setValue(rotation.toArray());
		// The render timer is started after the field is written, so it runs with the new value
		// already set.
		Shout3DBrowser.instance.startRenderTimer();
	}

	public final void setTranslation(Vector3 translation)
	{
		ensureCreated();
		((Transform)node).translation.setValue(translation.toArray());
		Shout3DBrowser.instance.startRenderTimer();
	}

	public final void setScale(Vector3 scale)
	{
		ensureCreated();
		((Transform)node).scale.setValue(scale.toArray());
		Shout3DBrowser.instance.startRenderTimer();
	}
}
