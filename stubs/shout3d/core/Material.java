package shout3d.core;

/**
 * Stand-in for the Shout3D engine's Material node (shout3d.core), which no
 * registry serves: holds its colours (red, green, blue from 0 to 1) and transparency.
 */
public class Material extends Node {
    public final Field<float[]> diffuseColor = new Field<float[]>("diffuseColor", new float[] {0.8f, 0.8f, 0.8f});
    public final Field<float[]> emissiveColor = new Field<float[]>("emissiveColor", new float[] {0, 0, 0});
    public final Field<Float> transparency = new Field<Float>("transparency", 0f);
    public final Field<Boolean> modulateTextureWithDiffuse = new Field<Boolean>("modulateTextureWithDiffuse", false);
}
