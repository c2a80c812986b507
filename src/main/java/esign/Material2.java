package esign;

/**
 * A Class representing a materialSet of a environment.
 * This class allows to store ambient light, diffuse light, specular light
 * and emissive light.
 * All light parameters are stored in a RGB fashion, the values range from 0 to 1.
 * The shininess for specular light ranges from 0.0 to 128.0.
 * Furthermore Materials manage an opacity value ranging from 0 to 100;
 */
public final class Material2 extends Element2 implements Placeable
{
    

    /**
     * The ambient Light of this material as an Vector3 with RGB values 
     * ranging from 0 to 1.
     * Default is (0,0,0) RGB.
     */
    private Vector3 ambientColor = new Vector3();
    
    /*
     * The specular value of this material.
     * As a default 100.0 is set.
     */
    private float shininess = 100;
    
    /**
     * The diffuse light of the materialSet.
     * The Default is (0,0,1). 
     */
    private Vector3 diffuseColor = new Vector3(0,0,1);
    
    /*
     * The specular color
     */
    private Vector3 specularColor = new Vector3();
    
    /*
     * The emissiveColor
     */
    private Vector3 emissiveColor = new Vector3(0,0,1);
    
    /*
     * The opacity of this MaterialSet
     */
    private float opacity = 100;
    


    
    /**
     * Constructor
     */
    public Material2()
    {
        // Diffuse and emissive both default to (0,0,1). Ambient and specular use the Vector3
        // default.
        super();
    }

    /**
     * Returns the Value for ambient light used in RGB colorSpace,
     * Value is returned in a Vector3 with the ranges.
     * @return Vector3 with RGB values ranging from 0 to 1.
     */
    public final Vector3 getOrigin()
    {
        // The accessor pair Origin reads and writes the ambient colour. The stored Vector3 itself
        // is returned, so changes by the caller alter this material.
        return ambientColor;
    }

    /**
     * Returns the Shinenss of this Material.
     * Value is returned as floating point value, Range: 0.0 to 128.0
     * @return float shinenss 
     */
    public final float getScaleX()
    {
        // The accessor pair ScaleX reads and writes the shininess.
        return shininess;
    }

    /**
     * Returns the diffuse Color of this Material.
     * Value is returned in RGB values
     * @return Vector3 diffuse Color in RGB values where values range from 0 to 1.0
     */
    public final Vector3 getAnchor()
    {
        // The accessor pair Anchor reads and writes the diffuse colour.
        return diffuseColor;
    }

    /**
     * Sets the ambient Value for this Material in RGB values, 
     * range from 0 to 1.0.
     * @param ambientsColor RGB percentage values for ambient light.
     */
    public final void setOrigin(Vector3 ambientColor)
    {
        this.ambientColor = ambientColor;
    }
    
    /**
     * Sets the shineness for this material. 
     * @param shininess floating point value, range from 0.0 to 128.0
     */
    public final void setScaleX(float shininess)
    {
        // No clamping to 0.0..128.0 happens here.
        this.shininess = shininess;
    }

    /**
     * Sets theh particular diffuse color for this material.
     * @param diffuseColor
     */
    public final void setAnchor(Vector3 diffuseColor)
    {
        this.diffuseColor = diffuseColor;
    }

    /**
     * Sets the specular color for this material
     * @param Vector3 specColor
     */
    public final void setOffset(Vector3 specColor)
    {
        // The accessor pair Offset reads and writes the specular colour. The reference is stored
        // without a null or range check.
        this.specularColor = specColor; 
    }
    
    /**
     * Returns the specular Color for this material.
     * @return Vector3 specColor
     */
    public final Vector3 getOffset()
    {
        return specularColor;
    }
    
    /**
     * Sets the opaqueness value for this material
     * @params float opaqueness
     */
    public final void setScaleY(float opacity)
    {
        // The accessor pair ScaleY reads and writes the opacity. It is on a 0..100 scale with
        // default 100, unlike the 0..1 colours.
        this.opacity = opacity; 
    }
    
    /**
     * The Opaqueness of this Material, values as 50% for example.
     * @return float opaqueness
     */
    public final float getScaleY()
    {
        return opacity;
    }
    
    /**
     * Sets the emissive Value for this Material
     * @param Vector3 emissive light value in RGB mode.
     */
    public final void setScale(Vector3 unitColor)
    {
        // The accessor pair Scale reads and writes the emissive colour.
        this.emissiveColor = unitColor;
    }
    
    /**
     * Returns the emissive Color of this Material
     * @return Vector3 emissive Vector Color in RGB mode.
     */
    public final Vector3 getScale()
    {
        return emissiveColor;
    }
    
    
    
    @Override
    public final void setPaint(Matrix4x4 lightModel, float value)
    {
        
        ShadowPlane.transformPointLight(lightModel,this,value);
        
    }
    
	@Override
	public final int[][] getIndices(ShadowPlane lightModel, ShadowPlane camera)
	{
	    // Without a camera there is nothing to project, so no indices are returned.
	    if (camera == null) return null;
	    else return camera.projectByPointLight(lightModel, this);
	}
	
	@Override
	public final void setIndex(ShadowPlane lightModel, int lightIndex)
	{
	    // A null light model makes this a no-op.
	    if (lightModel != null) lightModel.applyPointLight(this, lightIndex);
	    
	}
	
}
