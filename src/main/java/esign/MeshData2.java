/*
 * Plain holder for mesh data: rows of float vertices, names, an int index array, a three-level
 * weight array and an extra list. All fields are public, and the constructors store the given
 * references without copying, so callers share the arrays.
 */
package esign;

import java.util.List;

public final class MeshData2 {

	public MeshData2()
	{
		vertices = (float[][])null;
		names = null;
		indices = null;
		weights = (double[][][])null;
		extras = null;
	}

	public MeshData2(float vertices[][], String names[], int indices[], double weights[][][])
	{
		this.vertices = (float[][])null;
		this.names = null;
		this.indices = null;
		this.weights = (double[][][])null;
		extras = null;
		this.vertices = vertices;
		this.names = names;
		this.indices = indices;
		this.weights = weights;
	}

	/**
	 * Same as the four-argument form, plus the extras list that the other form leaves null.
	 */
	public MeshData2(float vertices[][], String names[], int indices[], double weights[][][], List extras)
	{
		this.vertices = (float[][])null;
		this.names = null;
		this.indices = null;
		this.weights = (double[][][])null;
		this.extras = null;
		this.vertices = vertices;
		this.names = names;
		this.indices = indices;
		this.weights = weights;
		this.extras = extras;
	}

	public float vertices[][];
	public String names[];
	public int indices[];
	public double weights[][][];
	public List extras;
}
