package esign;

import com.belretra.util.ImageUtilities;

import java.awt.Image;
import java.util.ArrayList;

/**
 * Collects faces from the scene graph under root, builds a shadow plane on the floor, and renders
 * a grayscale image of width by height pixels. Call setLights and buildMesh before render.
 */
public final class SceneRenderer
{
   private Image image;

   /**
    * If an object in the scene graph has been added to this list, this means
    * it should be ignored during the rendering phase.
    */
   private ArrayList excludedNodes;

   /** true if an exclusion list has been set */
   private boolean hasExclusions;

   /**
    * Holds MeshData in collection order. buildMesh clears it and puts the shadow plane at index 0;
    * collectFaces appends the scene faces after it.
    */
   private ArrayList faceList = new ArrayList();
   private MeshData[] faces;

   /** square root of the transparency of the shape that is currently being collected */
   private float shapeDepth;

   /**
    * {x,y,z} vertex coordinates
    * vertices[vertex index][x,y,z]
    */
   private float[][] vertices;

   /** the vertices array mapped to a 1D array: points[vertexIndex * 3] */
   private float[] flatVertices;

   /**
    * Image size in pixels. setViewport uses width / height as the aspect ratio, so a zero size
    * leaves the viewport unset.
    */
   private int width = 500;
   private int height = 400;

   public Described root;
   public ImageTextureNode2 imageListener;
   public Box3D viewport;
   private Box3D bounds;

   /**
    * Computed once on the first call and cached. Later changes to root are not reflected. Stays
    * null while root is null.
    */
   public final Box3D getBounds()
   {
      if(bounds == null) computeBounds();
      return bounds;
   }

   /**
    * Object in the scene graph will be ignored during the rendering phase.<br>
    * To clear the list of excluded objects, set list to <b>null</b>.
    *
    * @param excludeList set of objects which will be excluded while traversing the scene graph
    */
   public final void setExcludedNodes(ArrayList excludeList)
   {
      // hasExclusions follows the nullness of the list, so collectFaces only checks contains when
      // a list is set.
      excludedNodes = excludeList;
      if(excludedNodes != null) hasExclusions = true;
      else                      hasExclusions = false;
   }

   /**
    * Sets the lights used when rendering.  A null or empty list leaves the
    * current lights unchanged.
    *
    * @param lightList the lights
    */
   public final void setLights(ArrayList lightList)
   {
      // The labelled block lets both the null case and the empty case leave lights untouched.
      // Elements must be PaintStyle instances, or toArray throws ArrayStoreException.
      sceneLights: {
         if(lightList == null) break sceneLights;
         
         int lightCount = lightList.size();
         if(lightCount == 0) break sceneLights;
         
         lights = new PaintStyle[lightCount];
         lightList.toArray(lights);
      }
   }

   private PaintStyle[] lights;

   public final void setSize(int width, int height)
   {
      this.width = width;
      this.height = height;
   }

   private void computeBounds()
   {
      if(root == null) return;

      ArrayList geometryList = new ArrayList();

      // A null name with validName true includes every Coordinate node, so the bounds cover the
      // whole scene.
      collectGeometry(root, Matrix4x4.identity(), geometryList, null, true);

      bounds = mergeGeometry(geometryList);
   }

   /**
    * The shadow plane built from the floor outline.
    */
   private ShadowPlane mesh;

   /**
    * Builds the shadow plane that the scene is rendered onto and adds it as the first face.
    *
    * @param mappedToGeneratorTextureKeys floor outline: row 0 holds the x coordinates and row 1
    * the z coordinates; null uses the bottom of the scene bounds
    * @param elevation height of the outline
    * @param transform applied to the outline, may be null
    */
   public final void buildMesh(double[][] mappedToGeneratorTextureKeys, float elevation,
      Matrix4x4 transform)
   {
      faceList.clear();

      // coefficients of the plane equation
      float[] planeCoefficients = null;
      // Outline points sit this far below the given elevation; for example, elevation 1.0 gives y
      // = 0.97.
      final float elevationOffset = 0.03f;
      MeshData node;
      
      // Without an outline, the plane is the bottom face (y = bounds.y) of the scene bounds. This
      // needs root to be set so that bounds is not null.
      if(mappedToGeneratorTextureKeys == null)
      {
         if(bounds == null) computeBounds();

         // Fixed coefficients for a horizontal plane. Index 1 is the y term, which is the same
         // slot tested on computed planes below.
         planeCoefficients = new float[] { 0, 1, 0, 0, 1, 0, 1, 0 };

         float xr = (float) (bounds.x + bounds.width);
         float zb = (float) (bounds.z + bounds.depth);
         flatVertices = new float[12];

         // back left vertex
         flatVertices[0] = (float) bounds.x;
         flatVertices[1] = (float) bounds.y;
         flatVertices[2] = (float) bounds.z;
         // front left vertex
         flatVertices[3] = (float) bounds.x;
         flatVertices[4] = (float) bounds.y;
         flatVertices[5] = zb;
         // front right vertex
         flatVertices[6] = xr;
         flatVertices[7] = (float) bounds.y;
         flatVertices[8] = zb;
         // back right vertex
         flatVertices[9] = xr;
         flatVertices[10] = (float) bounds.y;
         flatVertices[11] = (float) bounds.z;

         vertices = new float[4][];
         // Splits the 12 flat values into four {x,y,z} rows; k/3 gives rows 0 to 3.
         for(int k=0; k < 12; k += 3)
         {
            vertices[k/3] = new float[]{ flatVertices[0 + k], flatVertices[1 + k], flatVertices[2 + k] };
         }

         // fitToMesh depends on this corner order: rows 0 and 3 span x, and rows 0 and 1 span z.
         fitToMesh();
      }
      else
      {
         double[][] vertexData = mappedToGeneratorTextureKeys;
         // Row 1 must be at least as long as row 0, or the loop below throws.
         int length = vertexData[0].length;
         flatVertices = new float[3 * length];

         vertices = new float[length][];

         for(int i = 0, k = 0; i < length; i++, k += 3)
         {
            flatVertices[0 + k] = (float) vertexData[0][i];
            flatVertices[1 + k] = elevation - elevationOffset;
            flatVertices[2 + k] = (float) vertexData[1][i];
         }

         // The transform is applied to the flat array before the rows are built, so both arrays
         // hold the same transformed points.
         if(transform != null)
         {
            flatVertices = transform.transformPoints(flatVertices);
         }

         for(int i = 0, k = 0; i < length; i++, k += 3)
         {
            vertices[i] = new float[]{ flatVertices[0 + k], flatVertices[1 + k], flatVertices[2 + k] };
         }

         // compute the plane equation
         planeCoefficients = ShadowPlane.computePlane(vertices);
         // A null plane is passed on to ShadowPlane unchanged.
         if(planeCoefficients != null)
         {
            // a downward facing plane is flipped and its vertex order reversed
            if(planeCoefficients[1] < -0.99f)
            {
               planeCoefficients[1] *= -1;
               planeCoefficients[3] *= -1;
               // Rows are rebuilt from flatVertices in reverse, so the first outline point becomes
               // the last.
               for(int i = 0, k = 0; i < length; i++, k += 3)
               {
                  vertices[length - 1 - i] = new float[]{ flatVertices[0 + k], flatVertices[1 + k], flatVertices[2 + k] };
               }
            }
         }

         // Here the viewport comes from the full min/max of all outline points, and its y
         // thickness is the outline's y range.
         fitViewport(vertices);
      }

      mesh = new ShadowPlane(vertices, planeCoefficients, width, height);

      node = new MeshData(new ShadowPlane[]{ mesh }, vertices);

      // Index 0 is kept for the plane, ahead of any faces collected later.
      faceList.add(0, node);
   }

   /**
    * For each shape below the model that is an indexed face set, transforms its
    * vertices with the cumulative transform (and the mesh transform, if any) and
    * adds a new {@link MeshData} to {@link #faceList}.
    *
    * @param model The current node
    * @param transform A matrix with the current cumulative transformation
    */
   private void collectFaces(Described model, Matrix4x4 transform)
   {
      // Walks the graph depth first. A node with a null or empty description is skipped with its
      // whole subtree, and so is any node on the exclusion list.
      String type;

      if(model == null) return;
      
      if(hasExclusions)
      {
         if(excludedNodes.contains(model)) return;
      }

      // if valid type of model
      if((type = model.getDescription()) != null && type.equals("") == false)
      {
         if(type.equals("Transform"))
         {
            Described[] children;
            Transform transformNode = (Transform) model;
            
            // transform is changed in place, which is safe because every caller passes a fresh
            // copy.
            if((children = transformNode.getChildren()) == null) return;

            // add the current transform into the cumulative transform
            transform.multiply(Matrix4x4.compose(
               transformNode.getTranslation(), transformNode.getScale(),
               transformNode.getScaleOrientation(), transformNode.getRotation(),
               transformNode.getCenter()));

            for(int i = 0; i < children.length; i++)
            {
               // create a clone of the cumulative transformation and pass it down through
               // the hierarchy (to be cumulatively transformed itself if there is another
               // transform node encountered)
               collectFaces(children[i], new Matrix4x4(transform));
            }
            return;
         }
         else if(type.equals("Group"))
         {
            Described[] children = ((GroupNode3) model).getChildren();
            if(children == null) return;

            for(int i = 0; i < children.length; i++)
            {
               // Each child gets its own copy, so a Transform below one child cannot affect its
               // siblings.
               collectFaces(children[i], new Matrix4x4(transform));
            }
            return;
         }
         else if(type.equals("Switch"))
         {
            PageHolder switchNode = (PageHolder) model;
            Described[] pages;
            
            if((pages = switchNode.getPages()) == null) return;

            // Only the selected page is rendered; an index out of range renders nothing.
            int index = switchNode.getPageIndex();
            if(index > -1 && index < pages.length)
               collectFaces(pages[index], new Matrix4x4(transform));
            return;
         }
         else if(type.equals("Shape"))
         {
            SceneHolder shapeNode = (SceneHolder) model;
            ViewListener shape;
            
            if((shape = shapeNode.getModel()) == null) return;
            
            Drawable indexedFaceSet = null;
            float[] points;
            int[] indices;
            Editor tileNode = shapeNode.getTile();
            MeshData face;
            ColoredObject sa;
            float transparency;

            // Reset for every shape. With no alpha the face weight is 1 - 0 = 1. Alpha 0.25 gives
            // shapeDepth 0.5 and weight 0.5.
            shapeDepth = 0;
            if(tileNode != null && (sa = tileNode.getState()) != null)
            {
               transparency = sa.getAlpha();
               if(transparency > 0) shapeDepth = (float) Math.sqrt(transparency);
            }

            // Only Drawable models produce faces; other shape types are ignored.
            if(shape instanceof Drawable)
            {
               indexedFaceSet = (Drawable) shape;
               CoordinateNode vertices = indexedFaceSet.getShape();
               if(vertices == null) return;

               points = vertices.getPoints();
               if(points == null || points.length == 0) return;

               indices = indexedFaceSet.getIndices();
               if(indices == null || indices.length == 0) return;

               // transform the object's vertices with the scene transform
               points = transform.transformPoints(points);

               // The scene transform is applied first, then the mesh transform.
               if(mesh != null && mesh.transform != null)
               {
                  points = mesh.transform.transformPoints(points);
               }

               face = new MeshData(indices, points, 1 - shapeDepth, lights, mesh);

               faceList.add(face);
            }
         }
      }
   }

   private void traverseScene()
   {
      if(faceList.size() > 1) faceList.subList(1, faceList.size()).clear();
      collectFaces(root, Matrix4x4.identity());
      toFaceArray();
   }

   private void toFaceArray()
   {
      faces = new MeshData[faceList.size()];
      for(int i=0; i < faces.length; i++)
      {
         faces[i] = (MeshData) faceList.get(i);
      }

   }

   /**
    * lights and mesh must already be set, through setLights and buildMesh. The lights receive the
    * mesh transform and scale before the contributions are computed.
    */
   public final Image render()
   {
      for(int i = 0; i < lights.length; i++)
         lights[i].setPaint(mesh.transform, mesh.scaleFactor);

      mesh.computeContributions(lights);

      int index = 0;
      int[] pixels = new int[width * height];
      int count51 = 0;

      traverseScene();

      mesh.sumIntensities();

      for(int i = 0; i < mesh.gridHeight; i++)
      {
         for(int j = 0; j < mesh.gridWidth; j++)
         {
            // Expects an intensity in 0..1; for example, 0.2 gives 51. The stored values are plain
            // gray levels, not packed ARGB.
            pixels[index + j] = Math.round(mesh.intensity[i][j] * 255);
            if(pixels[index + j] == 51) count51++;
         }
         // The row stride is width, so the grid must fit inside the image. Pixels beyond the grid
         // stay 0.
         index += width;
      }

      // smooth the image
      int[] pixels2 = smoothPixels(pixels);
      
      System.out.println("***********************count51 " + count51);
      image = ImageUtilities.createImage(pixels2, width, height);
      
      if((imageListener != null) && (image != null)) 
      {
         imageListener.setImage(image);
      }

      return image;
   }

   /**
    * Each output pixel is the truncated mean of itself and its right, lower and lower-right
    * neighbours; for example, 0, 100, 50 and 50 give 50. The last column uses the pixel below, the
    * last row uses the pixel to the right, and the bottom-right pixel is only packed. xEnd counts
    * rows and yEnd counts columns.
    */
   private int[] smoothPixels(int[] pixels)
   {
      int[] pixels2 = new int[pixels.length];
      int xEnd = mesh.gridHeight - 1;
      int yEnd = mesh.gridWidth - 1;
      int index = 0;
      int index2 = width;
      int argb;

      for(int i = 0; i < xEnd; i++)
      {
         for(int j = 0; j < yEnd; j++)
         {
            pixels2[index + j] = averageQuad(pixels, index, index2, j);
         }
         pixels2[index + yEnd] = averagePair(pixels, index, index2, yEnd);

         index += width;
         index2 += width;
      }

      for(int j = 0; j < yEnd; j++)
      {
         pixels2[index + j] = averageHorizontal(pixels, index, j);
      }

      argb = pixels[index + yEnd];
      pixels2[index + yEnd] = packArgb(argb, argb, argb);

      return pixels2;
   }

   private int averageQuad(int[] pixels, int index, int index2, int x)
   {
      int value = (pixels[index + x] + pixels[index + x + 1] +
         pixels[index2 + x] + pixels[index2 + x + 1]) / 4;
      return packArgb(value, value, value);
   }

   private int averagePair(int[] pixels, int index, int index2, int x)
   {
      int value = (pixels[index + x] + pixels[index2 + x]) / 2;
      return packArgb(value, value, value);
   }

   private int averageHorizontal(int[] pixels, int index, int x)
   {
      int value = (pixels[index + x] + pixels[index + x + 1]) / 2;
      return packArgb(value, value, value);
   }

   /**
    * Alpha is always 255. The components are not masked, so each must be in 0..255 or it spills
    * into the next channel. packArgb(51, 51, 51) gives 0xFF333333.
    */
   public static final int packArgb(int r, int g, int b)
   {
      return 255 << 24 |
         r << 16 |
         g << 8 |
         b;
   }

   /**
    * Appends transformed coordinate arrays to geometryList. validName becomes true at the first
    * node whose getName equals name and stays true for that subtree; with a null name and
    * validName false, nothing is collected. Unlike collectFaces, all Switch pages are visited and
    * the exclusion list is ignored.
    */
   public static final void collectGeometry(Described model, Matrix4x4 transform,
      ArrayList geometryList, String name, boolean validName)
   {
      String type;

      if(model == null) return;

      // if valid type of model
      if((type = model.getDescription()) != null && type.equals("") == false)
      {
         String me = model.getName();
         if(me == null) me = "";
         validName = validName || (name != null && me.equals(name));

         if(type.equals("Transform"))
         {
            Described[] children;
            Transform transformNode = (Transform) model;
            int childCount = (children = transformNode.getChildren()) == null ? 0 :
               children.length;
            if(childCount == 0) return;

            // add the current transform into the cumulative transform
            transform.multiply(Matrix4x4.compose(
               transformNode.getTranslation(), transformNode.getScale(),
               transformNode.getScaleOrientation(), transformNode.getRotation(),
               transformNode.getCenter()));

            for(int i = 0; i < childCount; i++)
            {
               // create a clone of the cumulative transformation and pass it down through
               // the hierarchy (to be cumulatively transformed itself if there is another
               // transform node encountered)
               collectGeometry(children[i], new Matrix4x4(transform), geometryList, name, validName);
            }
            return;
         }
         else if(type.equals("Group"))
         {
            Described[] children;
            GroupNode3 groupNode = (GroupNode3) model;
            int childCount = (children = groupNode.getChildren()) == null ? 0 :
               children.length;
            if(childCount == 0) return;

            for(int i = 0; i < childCount; i++)
            {
               collectGeometry(children[i], new Matrix4x4(transform), geometryList, name, validName);
            }
            return;
         }
         else if(type.equals("Switch"))
         {
            Described[] pages;
            PageHolder switchNode = (PageHolder) model;
            int childCount = (pages = switchNode.getPages()) == null ? 0 : pages.length;
            if(childCount == 0) return;

            for(int i = 0; i < childCount; i++)
            {
               collectGeometry(pages[i], new Matrix4x4(transform), geometryList, name, validName);
            }
            return;
         }
         else if(type.equals("Shape"))
         {
            SceneHolder shapeNode = (SceneHolder) model;
            ViewListener shape = shapeNode.getModel();
            collectGeometry(shape, transform, geometryList, name, validName);
            return;
         }
         else if(type.equals("IndexedFaceSet"))
         {
            Drawable indexedFaceSet = (Drawable) model;
            collectGeometry(indexedFaceSet.getShape(), transform, geometryList, name, validName);
            return;
         }
         else if(type.equals("IndexedLineSet"))
         {
            ShapeHolder indexedLineSet = (ShapeHolder) model;
            collectGeometry(indexedLineSet.getShape(), transform, geometryList, name, validName);
            return;
         }
         else if(type.equals("Coordinate"))
         {
            FloatVector coordinate = (FloatVector) model;

            if(validName)
            {
               float[] points = coordinate.getPoints();
               // Only whole triples are transformed; points.length / 3 drops any trailing values.
               points = transform.transformPointCount(points, points.length / 3);
               geometryList.add(points);
            }
         }
      }
   }

   /**
    * An empty list gives an empty Box3D, not null. For example, arrays of 6 and 9 floats merge
    * into 15 floats, or 5 points.
    */
   public static final Box3D mergeGeometry(ArrayList geometryList)
   {
      int pointCount = 0;
      float[] points;
      int listLength;

      if((listLength = geometryList.size()) == 0) return new Box3D();
      
      for(int i = 0; i < listLength; i++)
      {
         points = (float[]) geometryList.get(i);
         pointCount += points.length;
      }

      float[] vertices = new float[pointCount];

      pointCount = 0;
      for(int i = 0; i < listLength; i++)
      {
         points = (float[]) geometryList.get(i);
         System.arraycopy(points, 0, vertices, pointCount, points.length);
         pointCount += points.length;
      }

      return boundingBox(vertices, pointCount / 3);
   }

   /**
    * Returns null when there are no points. The first point seeds both min and max, so else-if is
    * enough: no value can be both below the min and above the max.
    */
   private static Box3D boundingBox(float[] points, int pointCount)
   {
      if(points == null || pointCount == 0) return null;

      float xMin = points[0];
      float xMax = points[0];
      float yMin = points[1];
      float yMax = points[1];
      float zMin = points[2];
      float zMax = points[2];

      for(int i = 3, end = pointCount * 3; i < end; i += 3)
      {
         if(points[i] < xMin) xMin = points[i];
         else if(points[i] > xMax) xMax = points[i];

         if(points[i + 1] < yMin) yMin = points[i + 1];
         else if(points[i + 1] > yMax) yMax = points[i + 1];

         if(points[i + 2] < zMin) zMin = points[i + 2];
         else if(points[i + 2] > zMax) zMax = points[i + 2];
      }

      // The origin is the min corner, and the sizes are the extents along each axis.
      return new Box3D(xMin, yMin, zMin, xMax - xMin, yMax - yMin, zMax - zMin);
   }

   private void fitViewport(float[][] vertices)
   {
      if(vertices == null || width == 0 || height == 0) return;

      int pointCount = vertices.length;

      if(pointCount == 0) return;

      float xMin = vertices[0][0];
      float xMax = vertices[0][0];
      float yMin = vertices[0][1];
      float yMax = vertices[0][1];
      float zMin = vertices[0][2];
      float zMax = vertices[0][2];

      for(int i = 1; i < pointCount; i++)
      {
         if(vertices[i][0] < xMin) xMin = vertices[i][0];
         else if(vertices[i][0] > xMax) xMax = vertices[i][0];

         if(vertices[i][1] < yMin) yMin = vertices[i][1];
         else if(vertices[i][1] > yMax) yMax = vertices[i][1];

         if(vertices[i][2] < zMin) zMin = vertices[i][2];
         else if(vertices[i][2] > zMax) zMax = vertices[i][2];
      }

      /**
       * set the viewport by enclosing the outline in a rectangle on the
       * floor plane that keeps the aspect ratio of the image
       */
      setViewport(yMin, yMax - yMin, xMin, xMax, zMin, zMax);
   }

   private void fitToMesh()
   {
      // Assumes the corner order from buildMesh, and gives the viewport a thickness of 0.
      if(vertices == null || width == 0 || height == 0) return;

      int vertexCount = vertices.length;

      if(vertexCount == 0) return;

      /**
       * set the viewport by enclosing the four mesh corners in a rectangle on the
       * floor plane that keeps the aspect ratio of the image
       */
      setViewport(vertices[0][1], 0, vertices[0][0], vertices[3][0],
         vertices[0][2], vertices[1][2]);
   }

   /**
    * The rectangle starts at (xMin0, zMin1) and grows only toward +x or +z. With a 500x400 image
    * (ratio 1.25), a 10 by 10 area becomes 12.5 by 10, and a 20 by 4 area becomes 20 by 16. A zero
    * z extent makes the ratio infinite, so x decides the size.
    */
   private void setViewport(double height1, double thickness3, float xMin0,
      float xMax0, float zMin1, float zMax0)
   {
      float aspectRatio = (float) width / height;   // width to height
      float xb = xMax0 - xMin0;
      float zs = zMax0 - zMin1;
      float xLength, zLength;

      // aspect ratio of the area to be enclosed
      float aspectRatio1 = xb / zs;

      // extend the shorter side so that the rectangle keeps the image's aspect ratio
      if(aspectRatio1 < aspectRatio)
      {
         zLength = zs;
         xLength = zLength * aspectRatio;
      }
      else
      {
         xLength = xb;
         zLength = xLength / aspectRatio;
      }

      this.viewport = new Box3D(xMin0, height1, zMin1, xLength, thickness3, zLength);
   }
}
