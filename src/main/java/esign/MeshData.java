package esign;

/**
 * Mesh data split into faces: vertex triples, the index list of each face and the patches built from them.
 */
public final class MeshData {
    public float[][][] vertices;

    public ShadowPlane[] patches;

    public float[][] points;

    public float[][] normals;

    public int[][] indices;

    /**
     * Builds faces from a flat x,y,z vertex list and a -1 separated index list, with one patch and
     * one normal per face.
     */
    public MeshData(int[] xiIndices, float[] xiVertices, float xiEps, PaintStyle[] xiLights, ShadowPlane xiPlane) {
        points = toTriples(xiVertices);
        indices = splitIndices(xiIndices); // each sub-mesh is described by one array
        // Needs points and indices to be set first.
        resolveFaces();

        patches = new ShadowPlane[vertices.length];
        normals = new float[vertices.length][];

        for (int i = 0; i < vertices.length; i++) {
            patches[i] = new ShadowPlane(vertices[i], indices[i], i, points, xiPlane, xiLights, xiEps);
            normals[i] = patches[i].plane;
        }
    }

    public MeshData(ShadowPlane[] xiMeshes, float[][] xiVertices) {
        points = xiVertices;

        patches = xiMeshes;

        vertices = new float[patches.length][][];
        normals = new float[vertices.length][];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = patches[i].vertices;
            normals[i] = patches[i].plane;
        }
    }

    /** Splits a -1 separated index list into one index array per face. */
    //---------------------------------------------------------------------------------------
    private int[][] splitIndices(int[] indices) {
        int start = 0;
        int len = indices.length;

        // count sum of faces
        int nrOfFaces = 0;
        for (int i = 0; i < len; i++) {
            // A face ends at each -1 and at the last entry, so [0,1,2,-1,2,3,0] gives two faces.
            if ((indices[i] == -1) || (i == (len - 1)))
                nrOfFaces++;
        }

        int[][] result = new int[nrOfFaces][];

        int vLen = 0; // prepare temp for ringlength

        // allocate the index array of each face
        int highIndex = 0;
        for (int i = 0; i < len; i++) {
            if ((indices[i] == -1) || (i == (len - 1))) {
                // a face ended by the end of the list keeps its last index
                vLen = (indices[i] == -1) ? (i - start) : (i - start + 1);
                result[highIndex] = new int[vLen];
                highIndex++;
                start = i + 1;
            }
        }

        // fill the index arrays of the faces
        int posFaceArray = 0;
        start = 0;

        for (int i = 0; i < len; i++) {
            // Separators are not copied. An index's position within its face is i - start.
            if (indices[i] == -1) {
                start = i + 1;
                posFaceArray++;
                continue;
            } else {
                result[posFaceArray][i - start] = indices[i];
            }
        }

        return result;
    }

    /** Groups a flat coordinate list into (x, y, z) triples. */
    private float[][] toTriples(float[] points) {
        // Leftover values past a multiple of three are dropped: 7 floats give 2 triples.
        int nrOfTriples = points.length / 3;
        float[][] result = new float[nrOfTriples][];

        for (int i = 0; i < nrOfTriples; i++) {
            result[i] = new float[]{points[i * 3], points[i * 3 + 1], points[i * 3 + 2]};
        }
        return result;
    }

    /** "Resolves" the values of points described by the given indices
     */
    private void resolveFaces() {
        // Walk through all faces
        int faceCount;
        vertices = new float[faceCount = indices.length][][];

        for (int face = 0; face < faceCount; face++) {
            vertices[face] = new float[indices[face].length][];
            float[][] theVertices = vertices[face];
            int[] theIndices = indices[face];
            for (int j = 0; j < theIndices.length; j++) {
                // Face vertices share the arrays held in points; they are not copies.
                theVertices[j] = points[theIndices[j]];
            }
        }
    }
}
