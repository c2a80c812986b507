/*
 * A marker type that adds no members to EditorController.
 */
package esign;

public abstract interface ChildNode extends EditorController {}
