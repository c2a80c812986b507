/*
 * Computes shading and shadows for planar polygons on a pixel grid. The four-argument constructor
 * builds a receiving plane. It rotates the polygon so its normal points along the y axis, fits the
 * polygon's in-plane extent to the requested pixel aspect, scales it to grid units and
 * scan-converts it into per-row spans. computeContributions then allocates one intensity layer per
 * light, and the apply*Light methods fill each layer over those spans. The seven-argument
 * constructor builds a caster: for each PaintStyle it rasterizes the polygon returned by
 * getIndices and darkens the matching layer of the receiver where both coverages overlap.
 * sumIntensities merges the layers, and both passes share the edge table (ET, ETlen, AET) and the
 * hitPoint scratch field.
 */
package esign;

import com.belretra.x3d.java3d.SpotLight;

import java.util.ArrayList;

public final class ShadowPlane {

    /**
     * Absolute polygon area in projected plane units; computeBounds adds the shoelace terms here
     * before halving.
     */
    private float area;
    /**
     * Distance of the plane along its normal, taken from the first vertex; transformToGrid folds
     * it into the translation and then sets it to zero.
     */
    private float planeHeight;
    /**
     * Polygon vertices as x, y, z triples in the caller's coordinates.
     */
    public float vertices[][];
    /**
     * In-plane coordinates: [0] and [2] hold x and z, first relative to the plane and then in grid
     * units after transformToGrid. [1] stays 0.
     */
    public float projectedVertices[][];
    public float plane[]; // a, b, c, d, |n|; [6] is 1 for a mostly-y normal, 2 for a mostly-z one
    /**
     * Rows of the rotation from rotationFromNormal; it stays null when the normal already has y >=
     * 0.99.
     */
    public float rotation[][];
    /**
     * Output of projectPoint and projectRay. The callers read it right after each call; projectRay
     * sets it to null for a point that cannot be projected.
     */
    private double hitPoint[] = new double[3];
    /**
     * Aspect-fitted window {minx, minz, minx + worldWidth, minz + worldHeight} in plane
     * coordinates.
     */
    public float bounds[] = new float[4];
    public float worldWidth, worldHeight;
    /**
     * pixelWidth/pixelHeight are the requested raster size; gridWidth/gridHeight are the part the
     * polygon fills after aspect fitting.
     */
    public int pixelWidth, pixelHeight, gridWidth, gridHeight;
    /**
     * Integer polygon as {x, row} per vertex; for a caster this is whatever getIndices returned.
     */
    public int pixelPolygon[][];
    /**
     * Scale times translation to the window corner and plane height, then times the rotation when
     * there is one.
     */
    public Matrix4x4 transform;
    public float scaleFactor = 1f;

    /**
     * Per-row edge counts. buildEdgeTable and fillEdgeTable need this array to be all zeros when
     * they are called.
     */
    public int []ETlen;
    /**
     * Scratch holder for the clipped spans of the row being shaded in applyLightLayer.
     */
    private int [][]rowSpans;
    /**
     * Per-row covered x ranges as {start, end} pairs, with end exclusive; null for rows the
     * polygon misses.
     */
    public int [][][]spans;
    /**
     * Edges bucketed by their lowest row, each in the seven-int layout written by buildEdgeTable.
     */
    private int [][][]ET;
    /**
     * Active edge list carried from one scanSpans call to the next, so rows must be scanned in
     * increasing order after a clear.
     */
    private ArrayList AET = new ArrayList(); //active edges

    /**
     * Final per-pixel value that sumIntensities writes.
     */
    public float [][]intensity;
    /**
     * One [gridHeight][gridWidth] layer per light, indexed [light][row][column].
     */
    public float [][][]lightIntensities;
    /**
     * When true, sumIntensities merges layers with combineAlpha; when false, it adds them without
     * clamping.
     */
    public boolean accumulate = true;

    /**
     * Shadow opacity. At 1 a shadowed pixel drops straight to the shadow value; between 0 and 1 it
     * is partly darkened.
     */
    private float alpha = 1f;

    /**
     * Caster: the grid size comes from sp's grid, so rows and columns line up with sp.spans and
     * sp.lightIntensities.
     */
    public ShadowPlane(float [][]vertices, int []extrusion, int index, float [][]bounds, ShadowPlane sp, PaintStyle [] f, float alpha) {
	this.vertices = vertices;
	plane = computePlane(vertices);
	// A degenerate polygon leaves ET and every grid field unset and casts nothing.
	if (plane == null) {
	    return;
	}

	pixelWidth = sp.gridWidth;
	pixelHeight = sp.gridHeight;

	ET = new int[pixelHeight][][];
	ETlen = new int[pixelHeight];
	this.alpha = alpha;

	// One pass per light. The ET rows and the AET are rebuilt for each light, so the passes do not
	// mix.
	for (int i = 0; i < f.length; i++) {
	    pixelPolygon = f[i].getIndices(this, sp);
	    if (pixelPolygon == null)
		continue;
	    // clipEdges keeps every start row inside 0..pixelHeight-1, which is the range that
	    // fillEdgeTable indexes ETlen and ET with.
	    int [][]edges = clipEdges(pixelPolygon, pixelWidth, pixelHeight);
	    fillEdgeTable(ETlen, edges);
	    applyLightLayer(sp, i, f[i].getWidth(), edges);
	}
    }

    /**
     * Receiver: if plane is null it is computed from the vertices. Fewer than three vertices, or a
     * degenerate plane, leave projectedVertices null and the constructor stops early.
     */
    public ShadowPlane(float [][] vertices, float plane[], int pixelWidth, int pixelHeight) {
	this.vertices = vertices;
	this.pixelWidth = pixelWidth;
	this.pixelHeight = pixelHeight;
	
	if (plane == null)
	    this.plane = computePlane(vertices);
	else
	    this.plane = plane;	
	    
	int n = vertices.length;
	if (this.plane != null && n >= 3) {
	    // Normals that point mostly upward (y >= 0.99) only drop y. All others, including a
	    // downward normal, are rotated so the normal lies on +y.
	    if (this.plane[1] < 0.99) {
		rotation = rotationFromNormal(this.plane, 0.001f);
		projectVertices(vertices.length);
	    } else {
		copyVertices(vertices.length);
	    }

	    computeBounds(vertices.length);
	    transformToGrid(vertices.length, pixelWidth, pixelHeight);
	}
	// Reached with projectedVertices null when the plane is degenerate or n < 3; ET and spans then
	// stay null.
	if (projectedVertices == null)
	    return;
	ET = new int[gridHeight][][];
	ETlen = new int[gridHeight];
	// Grid x comes from projected x, and grid row comes from projected z.
	pixelPolygon = new int[n][2];
	for (int k=0; k<n; k++) {
	    pixelPolygon[k][0] = Math.round(projectedVertices[k][0]);
	    pixelPolygon[k][1] = Math.round(projectedVertices[k][2]);
	}
	
	// Receives an unmodified copy of each edge. scanSpans reads its start x back through edge[6]
	// because it overwrites [0] in the ET entries.
	int edges[][] = new int[vertices.length][7];

	buildEdgeTable(pixelPolygon, ET, ETlen, edges);
	spans = new int[gridHeight][][];
		
	// Rows must go in ascending order, since the shared AET carries edges from row to row.
	for (int i = 0; i < gridHeight; i++) {
	    spans[i] = scanSpans ( i, ET, AET, edges, pixelWidth, false);
	}
    }

    /**
     * Allocates fresh, zeroed layers sized to this plane's grid, then hands each PaintStyle this
     * plane and its layer index. Null or empty input leaves existing layers untouched.
     */
    public final void computeContributions(PaintStyle f[]) {
	if (f == null || f.length == 0)
	    return;

	int nLights = f.length;

	intensity = new float[gridHeight][gridWidth];

	lightIntensities = new float[nLights][gridHeight][gridWidth];
	for (int l = 0;  l < nLights; l++) {
	    f[l].setIndex(this, l);
	}
	return;
    }

    /**
     * Needs intensity allocated by computeContributions. It does nothing when there are no layers
     * or a layer has zero rows or columns.
     */
    public final void sumIntensities() {
	if (lightIntensities == null || lightIntensities.length == 0 ||
	    lightIntensities[0].length == 0 ||
	    lightIntensities[0][0].length == 0)
	    return;

	int nLights = lightIntensities.length;
	int width = lightIntensities[0][0].length;
	int height = lightIntensities[0].length;

	// With two layers of 0.5, combineAlpha gives (0.5+0.5)/(1+0.25) = 0.8, while the else branch
	// gives 1.0.
	if (this.accumulate) {
	    for (int y = 0; y < height; y++)
		for (int x = 0; x < width; x++) {
		    intensity[y][x] = 0f;
		    for (int i = 0; i < nLights; i++)
			intensity[y][x] =
			    (float) combineAlpha(intensity[y][x], lightIntensities[i][y][x]);
		}
	} else {
	    for (int y = 0; y < height; y++)
		for (int x = 0; x < width; x++) {
		    intensity[y][x] = 0f;
		    for (int i = 0; i < nLights; i++)
			intensity[y][x] += lightIntensities[i][y][x];
		}
	}
    }

    /**
     * Must follow computeBounds, because it reads bounds, worldWidth and planeHeight.
     */
    public final void transformToGrid (int n, int pxWidth, int pxHeight) {
	float x = -bounds[0];
	float z = -bounds[1];
	Matrix4x4 m1 = Matrix4x4.fromTranslation(new float[] { x, -planeHeight, z });
	// A worldWidth of 8 and pxWidth of 200 give scaleFactor 25, so one world unit spans 25 grid
	// cells.
	scaleFactor = pxWidth / worldWidth;
	transform = Matrix4x4.fromScale(new float[] {
		    scaleFactor, scaleFactor, scaleFactor });
	transform.multiply(m1);
	if (rotation != null) {
	    Matrix4x4 rot = Matrix4x4.fromRows(rotation);
	    transform.multiply(rot);
	}
	// The translation already subtracts the plane height, so grid space puts the plane at height
	// zero.
	planeHeight = 0f;
		
	// Only translation and scale are applied here, since projectVertices already rotated these
	// coordinates.
	for (int k = 0; k < n; k++) {
	    projectedVertices[k][0] = (projectedVertices[k][0] + x) * scaleFactor;
	    projectedVertices[k][2] = (projectedVertices[k][2] + z) * scaleFactor;
	}
		
    }

    /**
     * Computes the normal as a sum of cross products over consecutive vertex pairs, so vertex
     * order sets its sign. The unit square (0,0,0),(1,0,0),(1,0,1),(0,0,1) gives pl[1] = -2, |n| =
     * 2, normal (0,-1,0) and d = 0.
     */
    public static final float [] computePlane(float [][]vertices) {
	float normalmag;
	int n = vertices.length;
	float []pl = new float[8];

	for (int i = 0; i < n; i++) {
	    int k = (i + 1) % n;
	    pl[0] += vertices[i][1]*vertices[k][2] - vertices[i][2]*vertices[k][1];
	    pl[1] += vertices[i][2]*vertices[k][0] - vertices[i][0]*vertices[k][2];
	    pl[2] += vertices[i][0]*vertices[k][1] - vertices[i][1]*vertices[k][0];
	}
	normalmag = pl[0]*pl[0] + pl[1]*pl[1] + pl[2]*pl[2];
	// Returns null for collinear or repeated vertices, whose summed normal is near zero.
	if(normalmag < 1e-6f)
	    return null;

	pl[4] = (float) Math.sqrt(normalmag);

	//Normalize the normal:
	for (int i = 0; i < 3; i++) 
	    pl[i] /= pl[4];

	// d = normal dot a point on the plane
	pl[3] = pl[0] * vertices[0][0] +
	    pl[1] * vertices[0][1] + pl[2] * vertices[0][2];
		
	// A |y| test decides first, so a normal with both |y| and |z| above 0.5 is marked 1. Otherwise
	// [6] stays 0.
	if (pl[1] > 0.5f || pl[1] < -0.5f) pl[6] = 1f;
	else if (pl[2] > 0.5f || pl[2] < -0.5f) pl[6] = 2f;

	return pl;
    }

    // Rotation that takes the normal v onto the y axis
    public static final float [][] rotationFromNormal(float []v, float ep) {
	float d;

	// Row 1 is the normal itself, and rows 0 and 2 are perpendicular to it for a unit normal.
	// Applying the matrix to v therefore gives (0, 1, 0).
	float [][]rot = new float[3][];
	rot[0] = new float[3];
	rot[1] = new float[3];
	rot[2] = new float[3];

	// With no normal, the result is the identity.
	if (v == null) {
	    rot[0][0] = 1;
	    rot[1][1] = 1;
	    rot[2][2] = 1;
	    return rot;
	}

	// For a normal near (0,-1,0), d = 1 + v[1] is near zero, so the general formula would divide
	// by it. A 180 degree turn about x is used instead.
	if ((d = 1f + v[1]) < ep && d > -ep) {
	    rot[0][0] = 1f;
	    rot[1][1] = -1f;
	    rot[2][2] = -1f;
	} else {
	    // Example: for v = (0,0,1), d = 1, and the rows are (1,0,0), (0,0,1), (0,-1,0).
	    rot[0][0] = 1f - (v[0]*v[0]/d);
	    rot[0][1] = -v[0];
	    rot[0][2] = -v[0]*v[2]/d;
	    rot[1][0] = v[0];
	    rot[1][1] = v[1];
	    rot[1][2] = v[2];
	    rot[2][0] = rot[0][2];
	    rot[2][1] = -v[2];
	    rot[2][2] = 1f - (v[2]*v[2]/d);
	}
		
	return rot;
    }

    /**
     * Keeps only rows 0 and 2 of the rotation, so each vertex gets in-plane x and z while its
     * height along the normal is dropped.
     */
    private void projectVertices(int n) {
	if (n < 3) return;

	projectedVertices = new float[n][3];

	for (int k = 0; k < n; k++) {
	    projectedVertices[k][0] =
		rotation[0][0]*vertices[k][0] +
		rotation[0][1]*vertices[k][1] +
		rotation[0][2]*vertices[k][2];

	    projectedVertices[k][2] =
		rotation[2][0]*vertices[k][0] +
		rotation[2][1]*vertices[k][1] +
		rotation[2][2]*vertices[k][2];
	}
		
	// Row 1 dotted with any vertex gives the same distance along the normal, so the first vertex
	// is enough.
	planeHeight =
	    rotation[1][0]*vertices[0][0] +
	    rotation[1][1]*vertices[0][1] +
	    rotation[1][2]*vertices[0][2];
    }

    /**
     * For near-horizontal planes the in-plane coordinates are simply world x and z, and the height
     * is the first vertex's y.
     */
    private void copyVertices(int n) {
	if (n < 3) return;

	projectedVertices = new float[n][3];

	for (int k = 0; k < n; k++) {
	    projectedVertices[k][0] = vertices[k][0];
	    projectedVertices[k][2] = vertices[k][2];
	}
		
	planeHeight = vertices[0][1];
    }

    /**
     * Gets the polygon's area and extent, then widens one axis so the window matches the
     * pixelWidth:pixelHeight ratio.
     */
    private void computeBounds (int n) {
	if (n < 3) return;

	float minz, minx, maxx, maxz;
	minx = maxx = projectedVertices[0][0];
	minz = maxz = projectedVertices[0][2];

	for (int k = 0; k < n; k++) {
	    int j = (k + 1) % n;

	    float cp = projectedVertices[k][0]*projectedVertices[j][2] -
		projectedVertices[k][2]*projectedVertices[j][0];

	    // Cross terms of consecutive vertices; half their absolute sum is the polygon area
	    // whatever the winding.
	    area += cp;
	    // Bounds:
	    if (projectedVertices[k][0] < minx)
		minx = projectedVertices[k][0];
	    else if (projectedVertices[k][0] > maxx)
		maxx = projectedVertices[k][0];
	    if (projectedVertices[k][2] < minz)
		minz = projectedVertices[k][2];
	    else if (projectedVertices[k][2] > maxz)
		maxz = projectedVertices[k][2];
	}
		
	area =  Math.abs(area) / 2f;
		
	float quotient, aspectRatio;
	// Example: 200x100 pixels gives aspect 2. A 4 by 4 polygon gives quotient 1 < 2, so
	// worldHeight = 4, worldWidth = 8, gridHeight = 100 and gridWidth = 100.
	aspectRatio = (float) pixelWidth / (float) pixelHeight;
	quotient = (maxx - minx)/ (maxz - minz);
		
	if (quotient < aspectRatio) {
	    worldHeight = (maxz - minz);
	    worldWidth = aspectRatio * worldHeight;
	    gridHeight = pixelHeight;
	    gridWidth = Math.round(pixelHeight * quotient);
	} else {
	    worldWidth = (maxx - minx);
	    worldHeight = worldWidth / aspectRatio;
	    gridWidth = pixelWidth;
	    gridHeight = Math.round(pixelWidth / quotient);
	}

	// The window starts at the polygon's minimum corner, so extra width or height is added on the
	// max side.
	bounds = new float[] {
	    minx, minz, minx + worldWidth, minz + worldHeight };
    }

    /**
     * Follows the direction from point sl until y reaches 0. Example: sl = (1,4,0) with direction
     * (1,-2,0) gives t = 2 and a hit at x = 3.
     */
    public final double [] projectPoint(Vector3 direction, float sl[]) {
	    float t = -sl[1] / direction.yValue;
	    hitPoint = new double[3];
	    hitPoint[0] = sl[0] + direction.xValue*t;
	    hitPoint[2] = sl[2] + direction.zValue*t;
	    return hitPoint;
    }

    /**
     * direction is the light position here. a is the light's height above the point, and v
     * receives the vector from the light to the point.
     */
    public final float projectRay(Vector3 direction, float sl[], float v[]) {
	float a = direction.yValue - sl[1];
	// A point at or above the light height, within 0.001, has no projection downward onto y = 0.
	if (a < 0.001f) {
	    hitPoint = null;
	    return a;
	} else {
	    float b, c, d, t;
	    b = sl[0] - direction.xValue;
	    c = sl[1] - direction.yValue;
	    v[0] = b; v[1] = c;
	    d = sl[2] - direction.zValue;
	    v[2] = d;
	    // Example: light (0,10,0) and point (2,5,0) give c = -5 and t = 1, so the ray continues to
	    // x = 4 on y = 0.
	    t = -sl[1] / c;
	    hitPoint = new double[3];
	    hitPoint[0] = sl[0] + b*t;
	    hitPoint[2] = sl[2] + d*t;
	    return a;
	}
    }

    /**
     * Projects every vertex of sp along the vector from getEndAnchor onto y = 0, and returns
     * rounded {x, z, 0} triples.
     */
    public final int [][]projectByDirectionalLight(ShadowPlane sp, ShapeConnectionOwner dl) {
	Vector3 v;
	if (dl == null)  {
	    System.out.println("********************dir == null, return null");
	    return null;
	}
	else
	    v = dl.getEndAnchor();

	float scalar = v.yValue;
	// Only a vector with negative y goes down toward the plane.
	if (scalar >= 0f) {
	    System.out.println(
			       "***********************projectFaceOnToFaceByDirectionalLight: scalar >= 0f, return null: " +
			       scalar);
	    return null;
	}
		
	int n = sp.vertices.length;

	int innerCount = 0;
	for (int k = 0; k < n; k++) {
	    if (sp.vertices[k][1] > 0)
		innerCount++;
	}

	// Every vertex must lie strictly above y = 0; otherwise nothing is returned.
	if (innerCount != n) {
	    System.out.println("innerCount: " + innerCount);
	    System.out.println("n: " + n);
	    return null;
	}
	// Only reached when n is 0, because any other count was checked just above.
	if (innerCount == 0) {
	    System.out.println("******************innerCount == 0, return null");
	    return null;
	}

	if (innerCount == n) {
	    int [][] projection = new int[n][3];
	    for (int k = 0; k < n; k++) {
		// Result is read from hitPoint, which projectPoint replaces on each call.
		projectPoint(v, sp.vertices[k]);
		projection[k][0] = (int) Math.round(hitPoint[0]);
		projection[k][1] = (int) Math.round(hitPoint[2]);
	    }
	    return projection;
	}

	System.out.println("*****************return null");
	return null;
    }

    /**
     * Point on the segment edge0 to edge1 where y equals x. Example: (0,2,0) to (4,10,8) at x = 6
     * gives t = 0.5 and the point (2,6,4).
     */
    private static float []interpolateEdge(float edge0[], float edge1[], float x) {
	float a, b;
	a = edge1[0] - edge0[0];
	b = edge1[1] - edge0[1];
	float c = edge1[2] - edge0[2];
	float t = (x - edge0[1]) / b;
	float z = edge0[2] + t*c;
	b = x;
	a = edge0[0] + t*a;
	return new float[] { a, b, z };
    }

    /**
     * Projects sp's vertices from the light position onto y = 0. Where the polygon crosses the
     * light's height it inserts extra points flagged 1 in [2], the flag clipEdges reads. It
     * returns null if any vertex is at or below y = 0 or if no point projects.
     */
    public final int [][]projectByPointLight(ShadowPlane sp, Placeable pl) {
	Vector3 v;
	if (pl == null) {
	    System.out.println("point == null");
	    return null;
	}
	else
	    v = pl.getOffset();

	if (v.yValue < 0f) {
	    System.out.println("PointLight: location.y < 0f");
	    return null;
	}
	int n = sp.vertices.length;

	int innerCount = 0;
	for (int k = 0; k < n; k++) {
	    if (sp.vertices[k][1] > 0)
		innerCount++;
	}

	if (innerCount == 0)
	    return null;

	if (innerCount != n)
	    return null;

	int [][]projection = null;
	float []exp = new float[3];
	float lastA = 0f;

	// First pass counts the projected points, second pass stores them
	for (int it = 0; it < 2; it++) {
	    int c = 0;
	    boolean lastIsOuter = false;
	    boolean lastIsInner = false;
	    for (int k = 0; k < n; k++) {
		
		// a is the light height minus this vertex's y; hitPoint is null when the vertex cannot be
		// projected.
		float a = projectRay(v, sp.vertices[k], exp);
		if (hitPoint == null) {
		    // outer point (no projection)
		    if (lastIsInner) {
			// Uses the point on the edge halfway between the previous vertex and the light height.
			// With the previous y at 4 and lastA at 6, that is y = 7.
			float position[] =
			    interpolateEdge(sp.vertices[k - 1], sp.vertices[k],
					    sp.vertices[k - 1][1] + lastA / 2f);
			projectRay(v, position, exp);
			if (hitPoint != null) {
			    if (it == 1) {
				projection[c][0] = (int) Math.round(hitPoint[0]);
				projection[c][1] = (int) Math.round(hitPoint[2]);
				// Marks an interpolated point, not a real vertex.
				projection[c][2] = 1;
			    }
			    c++;
			}
			lastIsInner = false;
		    }
		    lastIsOuter = true;
		} else {
		    // inner point (projection)
		    if (lastIsOuter) {
			double right[];
			float positionR[] =
			    interpolateEdge(sp.vertices[k],
					    sp.vertices[k - 1],
					    sp.vertices[k][1] + a / 2f);
			// Keeps this vertex's own hit, because projecting the interpolated point overwrites
			// hitPoint. It is restored after a successful hit so the vertex is stored next.
			right = this.hitPoint;
			projectRay(v, positionR, exp);
			if (hitPoint != null) {
			    if (it == 1) {
				projection[c][0] = (int) Math.round(hitPoint[0]);
				projection[c][1] = (int) Math.round(hitPoint[2]);
				projection[c][2] = 1;
			    }
			    this.hitPoint = right;
			    c++;
			}
			lastIsOuter = false;
		    }
		    lastA = a;
		    lastIsInner = true;
		    if (it == 1) {
			projection[c][0] = (int) Math.round(hitPoint[0]);
			projection[c][1] = (int) Math.round(hitPoint[2]);
		    }
		    c++;
		}
		    
	    }
	    // The first pass only counts c, so the second pass can fill an array of exactly that size.
	    if (it == 0) {
		if (c == 0){
		    return null;
		}
		projection = new int[c][3];
	    }
	}
	return projection;
    }

    /**
     * Same two-pass projection as projectByPointLight, but it uses the spot light's location
     * field.
     */
    public final int [][]projectBySpotLight(ShadowPlane sp, SpotLight pl) {
	Vector3 v;
	if (pl == null) {
	    System.out.println("spot == null");
	    return null;
	}
	else
	    v = pl.location;

	if (v.yValue < 0f) {
	    System.out.println("SpotLight: location.y < 0f");
	    return null;
	}
	int n = sp.vertices.length;

	int innerCount = 0;
	for (int k = 0; k < n; k++) {
	    if (sp.vertices[k][1] > 0)
		innerCount++;
	}

	if (innerCount == 0)
	    return null;

	if (innerCount != n)
	    return null;

	int [][]projection = null;
	float []exp = new float[3];
	float lastA = 0f;

	// First pass counts the projected points, second pass stores them
	for (int it = 0; it < 2; it++) {
	    int c = 0;
	    boolean lastIsOuter = false;
	    boolean lastIsInner = false;
	    for (int k = 0; k < n; k++) {
		
		float a = projectRay(v, sp.vertices[k], exp);
		if (hitPoint == null) {
		    // outer point (no projection)
		    if (lastIsInner) {
			float position[] =
			    interpolateEdge(sp.vertices[k - 1], sp.vertices[k],
					    sp.vertices[k - 1][1] + lastA / 2f);
			projectRay(v, position, exp);
			if (hitPoint != null) {
			    if (it == 1) {
				projection[c][0] = (int) Math.round(hitPoint[0]);
				projection[c][1] = (int) Math.round(hitPoint[2]);
				projection[c][2] = 1;
			    }
			    c++;
			}
			lastIsInner = false;
		    }
		    lastIsOuter = true;
		} else {
		    // inner point (projection)
		    if (lastIsOuter) {
			double right[];
			float positionR[] =
			    interpolateEdge(sp.vertices[k],
					    sp.vertices[k - 1],
					    sp.vertices[k][1] + a / 2f);
			right = this.hitPoint;
			projectRay(v, positionR, exp);
			if (hitPoint != null) {
			    if (it == 1) {
				projection[c][0] = (int) Math.round(hitPoint[0]);
				projection[c][1] = (int) Math.round(hitPoint[2]);
				projection[c][2] = 1;
			    }
			    this.hitPoint = right;
			    c++;
			}
			lastIsOuter = false;
		    }
		    lastA = a;
		    lastIsInner = true;
		    if (it == 1) {
			projection[c][0] = (int) Math.round(hitPoint[0]);
			projection[c][1] = (int) Math.round(hitPoint[2]);
		    }
		    c++;
		}
		    
	    }
	    if (it == 0) {
		if (c == 0){
		    return null;
		}
		projection = new int[c][3];
	    }
	}
	return projection;
    }

    /**
     * Gives every covered pixel of this plane one value: the ambient from getWidth combined with
     * opacity times the downward part of the light vector.
     */
    public final void applyDirectionalLight(ShapeConnectionOwner dl, int lnum) {
	Vector3 v;
	if (dl == null)
	    return;
	else
	    v = dl.getEndAnchor();

	float scalar = v.yValue;
	if (scalar >= 0f) {
	    return;
	}
		
	if (this.lightIntensities == null ||
	    this.lightIntensities.length == 0)
	    return;

	int height = this.lightIntensities[0].length;
	if (height == 0)
	    return;

	int width = this.lightIntensities[0][0].length;		
	if (width == 0)
	    return;

	// Example: ambient 0.2, opacity 1 and y = -0.5 give (0.2+0.5)/(1+0.1) ≈ 0.636.
	float d = (float) combineAlpha(dl.getWidth(), //ambient
				       -dl.getOpacity() * scalar);

	int y;
	// Skips leading rows where no edge starts; those rows have no spans.
	for (y = 0; y < height && this.ET[y] == null; y++);

	for (; y < height; y++) {
	    if (spans[y] != null) {
		for (int spanNum = 0; spanNum < spans[y].length; spanNum++) {
		    for (int x = spans[y][spanNum][0]; x <
			     spans[y][spanNum][1]; x++) {
			// Writes over whatever the layer held before, so casters have to darken it afterwards.
			lightIntensities[lnum][y][x] = d;
		    }
		}
	    }
	}

    }

    /**
     * The light position comes from getOffset in grid units, with the plane at height 0, so a is
     * the light's height above the plane. Pixels beyond getScaleY keep their earlier value.
     */
    public final void applyPointLight(Placeable pl, int lightNum) {
	Vector3 v;
	if (pl == null)
	    return;
	else
	    v = pl.getOffset();

	float a = v.yValue;
	if (a < 0f) {
	    return;
	}

	if (this.lightIntensities == null ||
	    this.lightIntensities.length == 0)
	    return;

	int height = this.lightIntensities[0].length;
	if (height == 0)
	    return;

	int width = this.lightIntensities[0][0].length;		
	if (width == 0)
	    return;

	int y = 0;
	// The squared height is the same for every pixel, so it is computed once.
	float acc = a * a;
	float range = pl.getScaleY(),
	    d, t, t2,
	    zac = pl.getOpacity(), amb = pl.getWidth();
	Vector3 ca = pl.getScale();
	for (; y < height && ET[y] == null; y++);

	for (; y < height; y++) {
	    if (spans[y] != null) {
		// Row index is grid z; d ends up as height² + dz², which leaves only dx to add per pixel.
		d = v.zValue - y;
		d = acc + d*d;

		for (int spanNum = 0; spanNum < spans[y].length; spanNum++) {
		    for (int x = spans[y][spanNum][0]; x <
			     spans[y][spanNum][1]; x++) {
			float dx = v.xValue - x;
			// t is the straight-line distance to the light, and a / t is the cosine between the
			// plane normal (+y) and the direction to the light.
			t = (float) Math.sqrt(t2 = dx*dx + d);
			if (t > range) // out of the light's range
			    continue;

			lightIntensities[lightNum][y][x] =
			    computeLight(ca, // attenuation coefficients
					 a / t, // cosine of the incidence angle
					 zac, // intensity
					 t, t2, // distance and squared distance
					 amb, // ambient
					 true);
		    }
		}
	    }
	}

    }

    /**
     * Like applyPointLight, with a cone: ang rescales angles so that getCutOffAngle maps to 90
     * degrees. Pixels beyond the cut-off angle get only ambient, and those between the beam width
     * and the cut-off fade out.
     */
    public final void applySpotLight(SpotLight pl, int cutoffLightNum) {
	Vector3 v;
	if (pl == null)
	    return;
	else
	    v = pl.location;

	float a = v.yValue;
	if (a < 0f) {
	    return;
	}

	if (this.lightIntensities == null ||
	    this.lightIntensities.length == 0)
	    return;

	int height = this.lightIntensities[0].length;
	if (height == 0)
	    return;

	int width = this.lightIntensities[0][0].length;		
	if (width == 0)
	    return;

	float height2 = a;
	
	// Example: a cut-off of π/4 gives ang = 2, and a beam width of π/8 then gives cutoff =
	// cos(π/4) ≈ 0.707.
	float acc = height2 * height2,
	    zac = pl.getIntensity(), amb = pl.getAmbientIntensity(),
	    ang = (float) Math.PI / (2f * pl.getCutOffAngle()),
	    cutoff =
	    (float) Math.cos(pl.getBeamWidth() * ang);
	Vector3 d = pl.direction, ca = pl.attenuation;
	float range = pl.radius,
	    ka = height2 * d.yValue, kd, t, t2;

	int y;
	for (y = 0; y < height && ET[y] == null; y++);

	for (; y < height; y++) {
	    if (spans[y] != null) {
		kd = v.zValue - y;
		float rowDist = acc + kd*kd;
		// kz together with dx*d.x is the dot product of the spot direction with (dx, a, kd), the
		// pixel-to-light vector.
		float kz = ka + kd*d.zValue;

		for (int spanNum = 0; spanNum < spans[y].length; spanNum++) {
		    for (int x = spans[y][spanNum][0]; x <
			     spans[y][spanNum][1]; x++) {
			float dx = v.xValue - x;
			t = (float) Math.sqrt(t2 = dx*dx + rowDist);
			if (t > range)
			    continue;
			float angleCosine, angle;

			// Negating that dot product and dividing by t gives the cosine between the spot
			// direction and the light-to-pixel ray. It is clamped into [-1, 1] so acos stays
			// defined.
			if ((angleCosine = -(dx*d.xValue + kz) / t) >= 1f)
			    angle = 0f;
			else if (angleCosine <= -1f)
			    angle = (float) Math.PI;
			else
			    angle =
				(float) Math.acos(angleCosine);

			// A pixel 30 degrees off axis, with ang = 2, gets cos(60°) = 0.5. That is below cutoff
			// 0.707, so blendLight fades it.
			lightIntensities[cutoffLightNum][y][x] =
			    blendLight(ca, a / t, (float) Math.cos(angle * ang),
				       zac, cutoff, t, t2, amb);
		    }
		}
	    }
	}

    }

    /**
     * The table should be previously initialized to save execution time.
     * @param polygon integer polygon (x, y per vertex)
     * @param et edge table, one row per scanline
     * @param ETlen edge counts per scanline
     * @param output receives a copy of each edge, indexed by its first vertex
     */
    public static final void buildEdgeTable(final int [][]polygon, int [][][]et, int []ETlen, int [][]output) {
	if (polygon == null) {
	    System.out.println("generateET(...): intPolygon null.");
	    return;
	}

	// Makes three passes: count edges per starting row, size each row, then fill. Edges whose
	// lower row is m or higher are dropped, and the lower row must not be negative.
	int n = polygon.length;
	int m = ETlen.length;
	int startY;

	//1st Pass: get lengths
	for (int i = 0; i < n; i++) {
	    int j = (i + 1) % n;
	    // Horizontals are not considered
	    if (polygon[i][1] == polygon[j][1])
		continue;

	    // Edges are bucketed by their smaller y, so each edge enters the scan at its bottom row.
	    startY = polygon[i][1] <
		polygon[j][1] ? polygon[i][1] : polygon[j][1];
		
	    if (startY < m)
		ETlen[startY]++;
	}

	//2nd Use output from first pass to instantiate the edge table
	for (int i = 0; i < m; i++)
	    if (ETlen[i] != 0) {
		et[i] = new int[ETlen[i]][7];
		// The count is reset here so the fill pass can use it as a write index. It ends up equal
		// to the count again.
		ETlen[i] = 0;
	    }

	// Fill:
	for (int i = 0; i < n; i++) {
	    int j = (i + 1) % n;
	    // Horizontals are not considered
	    if (polygon[i][1] == polygon[j][1])
		continue;
	    int lower, upper;
	    if (polygon[i][1] < polygon[j][1]) {
		lower = i;
		upper = j;
	    } else {
		lower = j;
		upper = i;
	    }

	    if ((startY = polygon[lower][1]) < m) {
		// Layout: [0] current x (starts at the lower x), [1] lower row, [2] upper x, [3] upper
		// row, [4] dx, [5] dy > 0, [6] index i of the edge's first vertex. For example, (2,1) to
		// (5,7) gives {2,1,5,7,3,6,i}.
		int []edge = et[startY][ETlen[startY]];
		edge[0] = polygon[lower][0];
		edge[1] = startY;
		edge[2] = polygon[upper][0];
		edge[3] = polygon[upper][1];
		edge[4] = polygon[upper][0] - polygon[lower][0];
		edge[5] = polygon[upper][1] - polygon[lower][1];
		edge[6] = i;
		// The output copy keeps the original start x, which scanSpans needs after it has changed
		// [0].
		System.arraycopy(edge, 0, output[i], 0, 7);
		ETlen[startY]++;
	    }
	}
    }

    // Clips the projected polygon edges to the rows 0..height; [2] of each vertex marks an outer point
    private static int [][]clipEdges(int [][]edges, int width, int height) {
	// Input rows are {x, row, flag}. The output uses buildEdgeTable's seven-int layout, with [6]
	// pointing back into this array. Horizontal edges, edges with both ends flagged, and edges
	// entirely outside rows 0..height give a null row.
	int n = edges.length;
	int [][]newEdges = new int[n][7];
	int startx, endx, starty, endy, deltaX, deltaY;
	int countNulls = 0;

	for (int i = 0; i < n; i++) {
	    int j = (i + 1) % n;

	    // Flag 0 on both ends means a real edge, which is only ordered by row and tested against
	    // the grid rows.
	    if (edges[i][2] == 0 && edges[j][2] == 0) {  
		// Both endpoints are inner
		if (edges[i][1] == edges[j][1]) {
		    newEdges[i] = null;
		    countNulls++;
		    continue;
		}
		if (edges[i][1] < edges[j][1]) {
		    starty = edges[i][1];
		    endy = edges[j][1];
		    startx = edges[i][0];
		    endx = edges[j][0];
		} else {
		    endy = edges[i][1];
		    starty = edges[j][1];
		    endx = edges[i][0];
		    startx = edges[j][0];
		}

		if (starty >= height || endy < 0) {
		    newEdges[i] = null;
		    countNulls++;
		    continue;
		}

		deltaX = endx - startx;
		deltaY = endy - starty;
	    } else {
		if (edges[i][2] == edges[j][2]) {
		    // Both endpoints are outer
		    newEdges[i] = null;
		    countNulls++;
		    continue;
		}
		if (edges[i][1] == edges[j][1]) {
		    newEdges[i] = null;
		    countNulls++;
		    continue;
		}
		// One inner and one outer endpoint: extend the edge to the border
		deltaX = edges[j][0] - edges[i][0];
		deltaY = edges[j][1] - edges[i][1];
		// The unflagged end is kept, and the edge is carried along its slope to row height if it
		// rises, or down to row 0 otherwise. Example: from (10,20) toward (14,28) with height 100
		// gives endx = 10 + 80·4/8 = 50.
		if (edges[i][2] == 0) {
		    if (edges[i][1] < edges[j][1]) {
			starty = edges[i][1];
			endy = height;
			endx = (startx = edges[i][0]) + (endy - starty) * deltaX / deltaY;
		    } else {
			starty = 0;
			endy = edges[i][1];
			startx = (endx = edges[i][0]) - endy * deltaX / deltaY;
		    }
		} else if (edges[i][1] < edges[j][1]) {
		    starty = 0;
		    endy = edges[j][1];
		    startx = (endx = edges[j][0]) - endy * deltaX / deltaY;
		} else {
		    starty = edges[j][1];
		    endy = height;
		    endx = (startx = edges[j][0]) + (endy - starty) * deltaX / deltaY;
		}
		if (starty >= height || endy < 0) {
		    newEdges[i] = null;
		    countNulls++;
		    continue;
		}
	    }

	    // Moves the start up to row 0 along the slope. Example: (0,-10) to (10,10) gives startx =
	    // 0 - 10·(-10)/20 = 5.
	    if (starty < 0) {
		if (endy == 0) {
		    newEdges[i] = null;
		    countNulls++;
		    continue;
		}
		startx -= deltaX * starty / deltaY;
		if (endy > height) {
		    endx -= deltaX * (endy - height) / deltaY;
		    endy = height;
		}
		starty = 0;
	    }

	    newEdges[i][0] = startx;
	    newEdges[i][1] = starty;
	    newEdges[i][2] = endx;
	    newEdges[i][3] = endy;
	    newEdges[i][4] = deltaX;
	    newEdges[i][5] = deltaY;
	    // [4] and [5] keep the original deltas. In the extended case dy can be negative, but the
	    // ratio scanSpans uses is unchanged.
	    newEdges[i][6] = i;
	}
	// Returns null when no edge survives, and fillEdgeTable and applyLightLayer then do nothing.
	if (countNulls == n) {
	    return null;
	}
	return newEdges;
    }

    /**
     * Rebuilds every ET row from the clipped edges. Rows without edges become null, which clears
     * the previous light's table. ETlen must be zero on entry and is zeroed again on exit, so row
     * sizes live only in ET.
     */
    public final void fillEdgeTable(int []ETlen, int [][]edges) {
	if (edges == null)
	    return;

	int n = edges.length;
	int Len = ETlen.length;

	for (int k = 0; k < n; k++)
	    if (edges[k] != null)
		ETlen[edges[k][1]]++;

	// Sizes each bucket and resets its count, so the copy loop below can use the count as a write
	// index.
	for (int k = 0; k < Len; k++)
	    if (ETlen[k] == 0)
		ET[k] = null;
	    else {
		ET[k] = new int[ETlen[k]][7];
		ETlen[k] = 0;
	    }

	for (int k = 0; k < n; k++)
	    if (edges[k] != null) {
		System.arraycopy(edges[k], 0,
				 ET[edges[k][1]][ETlen[edges[k][1]]],
				 0, 7);
		ETlen[edges[k][1]]++;
	    }

	for (int k = 0; k < Len; k++)
	    ETlen[k] = 0;
    }

    /**
     * Darkens sp's layer for one light. Only pixels inside both this face's spans and sp's spans
     * for the same row are changed, and only if they are brighter than maxInt, the getWidth of the
     * light's PaintStyle.
     */
    private void applyLightLayer(ShadowPlane sp, int lightNum, float maxInt, int [][]edges) {
	if (edges == null)
	    return;

	int y = 0;

	// The AET is shared by all lights, so it is cleared before each scan.
	AET.clear();

	float [][]calculousBytes = sp.lightIntensities[lightNum];
	int [][][]maskSpans = sp.spans;

	for (; y < pixelHeight && ET[y] == null; y++);	

	for (; y < pixelHeight; y++) {
	    // Shadow spans of this face, clipped to the receiving plane
	    this.rowSpans = intersectSpans(scanSpans(y, ET, AET, edges, pixelWidth, false),
					   y, maskSpans[y]);
	    if (rowSpans == null) continue;
	    for (int spanNum = 0; spanNum < rowSpans.length; spanNum++) {
		for (int i = rowSpans[spanNum][0]; i < rowSpans[spanNum][1]; i++) {
		    // Pixels already at or below the shadow value stay as they are, so overlapping shadows
		    // do not stack.
		    if (calculousBytes[y][i] <= maxInt) // already as dark as this shadow
			continue;
		    if (this.alpha == 1f)
			calculousBytes[y][i] = maxInt;
		    else if (this.alpha > 0f) {
			// Example: pixel 0.8, maxInt 0.2, alpha 0.5: flat = 0.6/0.84 ≈ 0.714, and the result
			// is (0.8-0.357)/(1-0.286) ≈ 0.62. Full alpha would give 0.2.
			double flat = combineAlpha(calculousBytes[y][i], -maxInt);
			calculousBytes[y][i] = (float) combineAlpha(calculousBytes[y][i], -this.alpha * flat);
		    }
		}
	    }
	}
    }

    /**
     * Scan-line step. It removes edges that end at y, moves the rest to row y, inserts edges
     * starting at y in order, then pairs crossings into spans. Calls must run over consecutive
     * rows with one aet, because aet keeps state between them.
     */
    public static final int [][]scanSpans(int y, final int [][][]et,
					  ArrayList aet, int [][]edges,
					  int width,
					  boolean spansIntersection) {
	boolean hasNext;
	int []edge;
	int coordX, offt;

	// Drop the edges ending at this scanline
	do {
	    // Removes one edge at a time and then restarts, since a removal shifts the indices. An
	    // edge is never active on its top row, so each span runs from an edge's bottom row up to,
	    // but not on, its top row.
	    hasNext = false;
	    for (int i = 0, size = aet.size(); i <
		     size; i++) {
		if (((int []) aet.get(i))[3] == y) {
		    aet.remove(i);
		    hasNext = true;
		    break;
		}
	    }
	} while (hasNext);

	for (int i = 0, size = aet.size(); i < size; i++) {
	    edge = (int []) aet.get(i);
	    // Uses integer division, which truncates. Example: edge {2,1,5,7,3,6}, at y = 4, gives
	    // offt = 3·3/6 = 1, so x = 3.
	    offt = edge[4] * (y - edge[1]) / edge[5];
	    //edge[5] will be never 0 (horizontals not
	    //considered)
	    edge[0] = edges[edge[6]][0] + offt;
	}
	//Add entries to AET, ordered by x and then by slope
	if (et[y] != null) {
	    for (int i = 0; i < et[y].length; i++) {
		int size = aet.size();
		if (size != 0) {
		    for (int j = 0; j < size; j++) {
			edge = (int []) aet.get(j);
			// With dy positive, dx_new·dy_old < dy_new·dx_old means the new edge leans less to the
			// right, so at an equal x it goes first.
			if (edge[0] > et[y][i][0] || (edge[0] == et[y][i][0] && et[y][i][4] * edge[5]  <  et[y][i][5] * edge[4])) {
			    aet.add(j, et[y][i]);
			    break;
			}
			if (j == size - 1) {
			    aet.add(et[y][i]);
			    break;
			}
		    }	
		} 
		else aet.add(et[y][i]);
	    }
	}

	int newsize = aet.size();
	int [][]spans = null;
	// First pass counts the spans, second pass fills them in
	for (int k = 0; k < 2; k++) {
	    // m is 0 while outside a span and 1 while inside. edgesUp counts closed spans, and lastX
	    // detects crossings at the same x.
	    int m = 0, edgesUp = 0, lastX = -1;
	    for (int i = 0; i < newsize; i++) {
		edge = (int []) aet.get(i);
		coordX = edge[0];

		// A crossing at the previous x reopens the span just closed. Edges at x 2, 5, 5, 9 give
		// the single span [2, 9), while edges at 2, 2 give none.
		if (i != 0 && coordX == lastX) {
		    // Coinciding edges toggle the inside state
		    if ((m = (m + 1) % 2) == 1)
			edgesUp--;
		} else if (i == 0 || coordX >= lastX) {
		    if (k == 1 && edgesUp < spans.length) {
			// Starts below 0 are not written and stay 0; crossings at or past width are clamped to
			// width. An edge whose x falls below lastX is skipped.
			if (coordX >= 0 && coordX < width) {
			    spans [edgesUp][m] = coordX;
			} else if (coordX >= width) {
			    spans [edgesUp][m] = width;
			}
		    }
		    if (m == 1) edgesUp++;
		    m = (m + 1) % 2;
		}
		lastX = coordX;
	    }
	    if (k == 0) {
		if (edgesUp < 1)
		    return null;
		spans = new int [edgesUp][2];
	    }
	}
	return spans;
    }

    /**
     * Returns each overlap of a source span with a mask span, ordered by source and then by mask.
     * Ranges are half-open, so spans that only touch do not overlap. Example: source [2,9) against
     * mask [0,4),[6,12) gives [2,4),[6,9).
     */
    public static final int [][]intersectSpans(int [][]source, int y, int [][]mask) {
	if (source == null || mask == null)
	    return null;
	int sourcelen = source.length;
	int masklen = mask.length;
	if (sourcelen == 0 || masklen == 0)
	    return null;

	// Shortcut for a single source span; the one-mask case avoids the two-pass count.
	if (sourcelen == 1) {
	    int x0 = source[0][0],
		x1 = source[0][1];
	    if (masklen == 1) {
		if (mask[0][0] < x1 && x0 < mask[0][1]) {
		    if (x0 < mask[0][0]) {
			if (mask[0][1] < x1)
			    return new int[][] {
				{ mask[0][0], mask[0][1] }};
			return new int[][] { { mask[0][0], x1 } };
		    }
		    if (mask[0][1] < x1)
			return new int[][] { { x0, mask[0][1] } };
		    return new int[][] { { x0, x1 } };
		}
		// No intersection
		return null;
	    }

	    int [][]sc = null;
	    // First pass counts the intersections, second pass stores them
	    for (int i = 0; i < 2; i++) {
		int k = 0; //Intersections found so far
		for (int j = 0; j < masklen; j++) {
		    int maskX0 = mask[j][0], maske =
			mask[j][1];
		    if ((maskX0 < x1) && (x0 < maske)) {
			if (x0 < maskX0) {
			    if (maske < x1) {
				if (i == 1) {
				    sc[k][0] = maskX0;
				    sc[k][1] = maske;
				}
				k++;
			    } else {
				if (i == 1) {
				    sc[k][0] = maskX0;
				    sc[k][1] = x1;
				}
				k++;
			    }
			} else if (maske < x1) {
			    if (i == 1) {
				sc[k][0] = x0;
				sc[k][1] = maske;
			    }
			    k++;
			} else {
			    if (i == 1) {
				sc[k][0] = x0;
				sc[k][1] = x1;
			    }
			    k++;
			}
		    }
		}
		if (i == 0) {
		    if (k == 0) {
			// No intersection
			return null;
		    }
		    sc = new int[k][2];
		}
	    }
	    return sc;
	}

	// General case: every source span is tested against every mask span, counting first and then
	// filling an array of that size.
	int [][]sc = null;
	for (int i = 0; i < 2; i++) {
	    int k = 0; //Intersections found so far
	    for (int i1 = 0; i1 < sourcelen; i1++) {
		int x0 = source[i1][0], x1 =
		    source[i1][1];
		for (int i2 = 0; i2 < masklen; i2++) {
		    int maskX0 = mask[i2][0], maske =
			mask[i2][1];
		    if ((maskX0 < x1) && (x0 < maske)) {
			if (x0 < maskX0) {
			    if (maske < x1) {
				if (i == 1) {
				    sc[k][0] = maskX0;
				    sc[k][1] = maske;
				}
				k++;
			    } else {
				if (i == 1) {
				    sc[k][0] = maskX0;
				    sc[k][1] = x1;
				}
				k++;
			    }
			} else if (maske < x1) {
			    if (i == 1) {
				sc[k][0] = x0;
				sc[k][1] = maske;
			    }
			    k++;
			} else {
			    if (i == 1) {
				sc[k][0] = x0;
				sc[k][1] = x1;
			    }
			    k++;
			}
		    }
		}
	    }
	    if (i == 0) {
		if (k == 0) {
		    // No intersection
		    return null;
		}
		sc = new int[k][2];
	    }
	}
	return sc;
    }

    /**
     * Velocity-addition style blend: (a+b)/(1+ab), capped at 1. For values in [0,1] it stays in
     * [0,1], and a negative b lowers a; (0.8, -0.3) gives 0.5/0.76 ≈ 0.658.
     */
    private static double combineAlpha (double a, double b) {
	double c = (a + b) / (1 + a * b);

	if (c < 1.0) return c;
	else return 1.0;
    }

    /**
     * Plain sum capped at 1.
     */
    private static float addClamped(double a, double b) {
	if ((a + b) < 1.0) 
	    return (float) (a + b);
	else return 1f;
    }

    /**
     * A surface facing away from the light, with cosine ≤ 0, gets only the ambient; otherwise the
     * attenuated light is merged with the ambient.
     */
    private static float computeLight (Vector3 ca, // attenuation coefficients
				       float a, // cosine of the incidence angle
				       float zac, // intensity
				       float t, float t2, // distance and squared distance
				       float amb, // ambient
				       boolean flip) { // combine instead of adding
	float b;
	if (a <= 0f)
	    return amb;
	else
	    b = attenuation(ca, a, zac, t, t2);

	if (flip)
	    return (float) combineAlpha(amb, b);
	else
	    return addClamped(amb, b);
    }

    /**
     * Intensity times the incidence cosine, divided by c0 + c1·t + c2·t². Example: (0,0,1), t2 =
     * 4, zac = 1, a = 0.5 gives 0.125.
     */
    private static float attenuation(Vector3 coefficients, float a, float zac, float t, float t2) {
	if (coefficients.xValue == 0f && coefficients.yValue == 0f) {
	    return zac * a / (coefficients.zValue * t2);
	}
	else {
	    return zac * a / (coefficients.xValue
			      + coefficients.yValue * t
			      + coefficients.zValue * t2);
	}
    }

    private static float blendLight(Vector3 ca, // attenuation coefficients
				    float a, // cosine of the incidence angle
				    float cutoffCos, // cosine of the scaled angle to the spot axis
				    float zac, // intensity
				    float cutoff, // cosine of the scaled beam width
				    float t, float t2, // distance and squared distance
				    float amb) { // ambient
	if (a <= 0f)
	    return amb;

	// Ambient only when the scaled angle cosine is at or below both cutoff and 0, which means past
	// the cut-off angle.
	if (cutoffCos <= cutoff && cutoffCos <= 0f)
	    return amb;
	else
	    return spotAttenuation(ca, a, cutoffCos, zac, cutoff, t, t2, amb);
    }

    /**
     * Same distance attenuation as attenuation(), then a fade in the band between the beam width
     * and the cut-off, then a blend with the ambient.
     */
    private static float spotAttenuation(Vector3 ca, float a, float cutoffCos, float zac, float cutoff, float t, float t2, float amb) {
		
	float temp;
	if (ca.xValue == 0f && ca.yValue == 0f) {
	    temp = zac / (ca.zValue * t2);
	}
	else {
	    temp = zac
		/(ca.xValue
		  + ca.yValue * t
		  + ca.zValue * t2);
	}
				
	temp *= a;
	// Fade out beyond the beam width
	if (cutoffCos < cutoff) { 
	    // Example: a scaled cosine of 0.5 against a cutoff of 0.707 scales the light by about
	    // 0.707.
	    temp *= cutoffCos / (cutoff);
	}

        return (float) combineAlpha(amb, temp);
    }

    /**
     * Rotates the start anchor into grid orientation; translation does not affect a direction.
     */
    public static final void transformDirectionalLight(final Matrix4x4 transform, ShapeConnectionOwner dl, float scaleFactor) {
	if (transform != null) {
	    dl.setStartAnchor(
			      transform.rotateDirection(dl.getStartAnchor()));
	}
    }

    /**
     * Moves the light origin into grid space as its offset and scales its range by scaleFactor.
     * The linear and quadratic attenuation terms are divided by s and s², so attenuation at a
     * given world distance stays the same.
     */
    public static final void transformPointLight(final Matrix4x4 transform, Placeable pl, float scaleFactor) {
	if (transform != null) {
	    Vector3 v = pl.getOrigin();

	    v = transform.transformVector(v);
	    pl.setOffset(v);
	    pl.setScaleY(scaleFactor * pl.getScaleX());
		    
	    v = pl.getAnchor();
	    // Example: s = 25 and a world distance of 2 give t = 50, and c2·2500/625 = c2·4, the same
	    // as in world units.
	    pl.setScale(
			new Vector3(
				    v.xValue,
				    v.yValue / scaleFactor,
				    v.zValue / (scaleFactor * scaleFactor)));
	}
    }

    /**
     * Puts direction, location, radius and attenuation into grid space in the same way as
     * transformPointLight.
     */
    public static final void transformSpotLight(final Matrix4x4 transform, SpotLight sl, float scaleFactor) {
	if (transform == null)
	    return;

	sl.direction =
	    transform.rotateDirection(sl.getDirection());
	sl.location =
	    transform.transformVector(sl.getLocation());
	sl.radius = scaleFactor * sl.getRadius();
		
	Vector3 tc = sl.getAttenuation();
	sl.attenuation = new Vector3(tc.xValue,
			   tc.yValue / scaleFactor,
			   tc.zValue / (scaleFactor * scaleFactor));
    }

}
