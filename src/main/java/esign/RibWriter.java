/*
 * Writes a RenderMan RIB scene from fields set beforehand: camera size, matrix and field of view
 * through applyCamera, display file, texture and shader directories, and a material table loaded
 * by loadMaterials. addSurface wraps one mesh and calls writeRib, which stores the meshes in
 * surfaces, opens the output file if one is set and runs writeRibContents. That method writes
 * options and displays, the camera, then converts each distinct texture map to TIFF with JAI and
 * emits MakeTexture lines. Last it writes lights and, inside WorldBegin and WorldEnd, a
 * displacement shader per pattern change, a Surface per map change and a Polygon per mesh entry.
 */
package esign;

import com.belretra.jdbc.CSVReader;
import com.belretra.parquet.pattern.InstallableItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;

/** 
 * Writes a scene as a RenderMan RIB file using the given camera
 * transformation and geometry.
 */
public final class RibWriter {

   
   /**
    * One row of the material table, in the table's own units; writeRibContents divides each value
    * by 1000 before use.
    */
   public static class MaterialProperties {
      public double width;
      public double sBottom;
      public double length;
      public double tBottom;
      public double depth;
   }
   private static Logger logger = Logger.getLogger(
   "com.belretra.photo_fx.RendermanWriter");
   /** 
    * Creates a new RIB writer.
    */
   public RibWriter() {
      super();
   }
   /** the image width and height */
   public int width, height;
   /** the affine transform matrix to use for the camera */
   public float[] transform = new float[16];
   /** the horizontal field of view */
   public double fieldOfView = 60; 
   /** the progress listener, may be null */
   public PropertySink progressListener; 
   /** the surfaces to write */
   public MeshData2 []surfaces = null;
   /** the file name for the neutral renderman file */ 
   public File outputFile;
   /** the neutral renderman output */ 
   public PrintStream out = System.out;
   /** an additional display file */
   public File displayFile;
   /** the display file has an alpha channel */
   public boolean hasAlpha;
   /** the directory where texture maps are stored */
   public File textureDir;
   /** an additional shader search directory */
   public File shaderDir;
   /**
    * material properties by pattern name
    */
   public HashMap materials;
   /**
    * Set the display file and whether it has an alpha channel.
    * @param displayFile the display file
    * @param hasAlpha whether the display file has an alpha channel
    */
   public final void setDisplayFile(File displayFile, boolean hasAlpha)
   {
      this.displayFile = displayFile;
      this.hasAlpha = hasAlpha;
   }
   /**
    * subclasses with cameras should call this method to apply the camera
    * @param cam the camera
    */
   public final void applyCamera(RenderContext cam) {
      // Width and height feed the Format line and the portrait ScreenWindow test.
      width = cam.getWidth();
      height = cam.getHeight();
      // The array is shared, not copied, so later changes to cam.modelViewMatrix show up in the
      // next write.
      transform = cam.modelViewMatrix;
      fieldOfView = cam.fieldOfView;
   }
   /**
    * Load the semicolon separated material properties table.
    */
   public final void loadMaterials(File texture_dimension_file) {
      // A missing file leaves materials as it was, null or the previous table.
      if(!texture_dimension_file.exists()) {
         logger.warning("Material file '" + texture_dimension_file +
		"' does not exist. Cannot load properties.");
         return;
      }
      // The previous table is dropped first, so a row that fails to parse leaves a map holding
      // only the rows read before it.
      materials = new HashMap();
      CSVReader r = null;
      try {
         r = new CSVReader(texture_dimension_file.getAbsolutePath(), 
            ';', '"', false, false);
         int i = 0;
         // Each record needs six fields; a non-numeric value throws NumberFormatException, which
         // the catch below logs, ending the load at that row.
         while(r.nextRecord()) {
            MaterialProperties prop = new MaterialProperties();
            String patternname = r.getField(0);
            String strgr = r.getField(1); // width
            String strgu = r.getField(2);
            String strgl = r.getField(3); // length
            String strgo = r.getField(4);
            String strgd = r.getField(5); // depth
            prop.width = Double.parseDouble(strgr);
            prop.sBottom = Double.parseDouble(strgu);
            prop.length = Double.parseDouble(strgl);
            prop.tBottom = Double.parseDouble(strgo);
            prop.depth = Double.parseDouble(strgd);
            // A repeated pattern name replaces the earlier row.
            materials.put(patternname, prop);
         }
      } catch (Exception e) {
         logger.log(Level.SEVERE, "Cannot load material properties table from '"
		      + texture_dimension_file + "'", e);
      } finally {
         // Closed in finally so the reader is released on both success and failure.
         if(r != null)
            r.close();
      }
   }
   /**
    * Find the material of a pattern, falling back to the "*" entry.
    */
   public final MaterialProperties findMaterial(String patternname) {
      // Stays null when no table was loaded or when neither the name nor the "*" row is present.
      MaterialProperties result = null;
      if(materials != null) {
         result = (MaterialProperties)materials.get(patternname);
         if (result == null) {
            result = (MaterialProperties)materials.get("*");
         }
      }
      return result;
   }
   /**
    * Write a rib for a single surface made of the given triangles.
    * @param trianglesXyzst the triangle data in xyzst form
    * @param externalMaps an array of texture filenames
    */
	public final void addSurface(
		   float[][] trianglesXyzst,
	      String[] externalMaps,
	      int[] externalIndices,
	      double[][][] materialCoords,
	      List properties) {
	       // A one-element array lets the single mesh go through the same path as a full scene.
	       MeshData2 []patch = new MeshData2[] {
	    		   new MeshData2(trianglesXyzst, 
					      externalMaps,
					      externalIndices,
					      materialCoords,
					      properties)
	       };
	       writeRib(patch);
   }
   /**
    * write a rib for the given patch
    * @param patch
    */
	public final void writeRib(MeshData2[] patch) {
      // Stored before the output is opened because writeRibContents reads surfaces rather than a
      // parameter.
      surfaces = patch;
      // Without an output file, out keeps its current stream, System.out by default.
      if (outputFile != null) {
         try {
            // If the file cannot be opened, the error is logged and nothing is written.
            out = new PrintStream(outputFile);
         } catch (FileNotFoundException e) {
            logger.log(Level.SEVERE, "cannot find file",e);
            return;
         }
      }
      try {
         writeRibContents();
      } finally {
         // Only a stream opened here is closed; with no output file the existing stream stays
         // open.
         if(outputFile != null)
         	out.close();
      }
   }
   /**
    * Write the renderman data.
    */
   public final void writeRibContents()
   {
      out.println("#RIB export generated by Floorstudio PhotoFx");
      out.println();
      out.println("#increase texture memory (required by Aqsis)");
      out.println("Option \"limits\" \"integer texturememory\" 64000");
      if (shaderDir != null) {
         out.println("#shaders may also be placed in the directory " +
         		shaderDir);
         out.println("Option \"searchpath\" \"string shader\" [\"&:" +
         		shaderDir + "\"]" );
      }
      out.println();
      // The framebuffer display is named after the output file, or "stdout.rib" when writing to a
      // stream.
      String rgbfilename = outputFile != null? outputFile.getName(): 
         "stdout.rib";
      out.println("Display \"" + rgbfilename + 
		   "\" \"framebuffer\" \"rgb\"");
      // The leading "+" on the display name adds this file display alongside the framebuffer
      // instead of replacing it.
      if (displayFile != null) {
         String format = hasAlpha? "rgba": "rgb";
         out.println("Display \"+"+ displayFile + 
		   "\" \"file\" \"" + format + "\"");
      }
      out.println("#Format " + width + " " + height + " 1");
      // Renders at one fifth of the camera size with integer division, e.g. 800 by 600 gives
      // Format 160 120 1; the full size is kept only as a comment.
      out.println("Format " + Math.abs(width / 5)  + " " + Math.abs(height / 5)  + " 1");
      out.println();
      out.println("#uncomment the next line for high quality (slow)");
      out.println("#PixelSamples 8 8");
      out.println();
      out.println("Projection \"perspective\" \"fov\" " + fieldOfView);
      /* compute aspect ratio */
      if (width < height) {
         double aspect = (double)width / height;
         out.println("ScreenWindow -" + aspect + " " + aspect + " -1 1");
      }
      out.println();
      out.println(
            "#apply a negative scale to get a right-handed coordinate system" +
		      " for the camera transform");
      // The z flip comes before ConcatTransform so the camera matrix applies in the flipped
      // system.
      out.println("Scale 1 1 -1");
      out.println("#this is only required for the primitive orientation");
      out.println("Orientation \"rh\"");
      out.println();
      StringBuffer mat = new StringBuffer();
      // All sixteen matrix entries are written in array order.
      for (int i = 0; i < transform.length; i++)
         mat.append(transform[i]).append(' ');
      out.println("ConcatTransform [ " + mat + " ]");
      out.println();
      /* collect top-level material map names */
      int minimumId = 0;
      // Tracks the last pattern across all surfaces, so a displacement is written only when the
      // pattern name changes anywhere in the scene.
      String currentTexture = null;
      // Maps each source map name to its .tx path, so each distinct map is converted once and
      // later looked up by the Surface lines.
      HashMap textures = new HashMap(); // stand-alone map names
      for (int i = 0; i < surfaces.length; i++) {
         String mapname;
         // With no output file the parent is null and the texture paths resolve against the
         // working directory.
         File textureFile = outputFile != null? outputFile.getParentFile(): null;
         MeshData2 patch = surfaces[i];
         for (int mi = 0; mi < patch.names.length; ++mi) {
            mapname = patch.names[mi];
            if(!textures.containsKey(mapname)) {
               File f = new File(mapname);
               String txName = f.getName();
               // Strips the extension only when the dot is neither first nor last: "wood.jpg"
               // gives "wood", while ".tile" and "tile." stay whole.
               int dot = txName.lastIndexOf('.');
               if((dot > 0) && (dot < (txName.length() -1)))
                  txName = txName.substring(0, dot);
               File tiff = new File(textureDir, txName + ".tiff");
               File tx = new File(textureDir, txName + ".tx");
               /* resolve against the output directory, where filestore
                * writes the file */
               File abstiff = new File(textureFile,tiff.getPath());
               File abstx = new File(textureFile,tx.getPath());
               String line = "MakeTexture \"" + tiff.getPath() + "\" \"" + 
                  tx.getPath() + "\" \"clamp\" \"clamp\" \"box\" 1 1";
               textures.put(mapname,tx.getPath());
               // When the .tx file exists and is not older than the source image, the MakeTexture
               // line is written as a comment and no TIFF is produced.
               if(abstx.exists()  && (f.lastModified() <= abstx.lastModified())) {
                  out.println('#' + line); 
               } else {
                  out.println(line); 
        /* store the image as a tiff file. */
                  /* ensure that the actual directory exists */ 
                  if(textureDir != null) {
                     // Creates the texture directory tree so the TIFF store has a place to write.
                     File dirname = abstiff.getAbsoluteFile().getParentFile();
                     if((dirname != null) && !dirname.exists())
                        dirname.mkdirs();
                  }
                  // Loads the source image and stores it as TIFF at the absolute path that the
                  // MakeTexture line names relative to the output directory.
                  RenderedOp map = JAI.create("fileload", 
                     f.getAbsolutePath());
                  RenderedOp rop = JAI.create("filestore", map,
                     abstiff.getAbsolutePath(), "tiff");
                  rop.dispose();
               }
            }
         }
      }
      // Progress is reported about 30 times: 3000 polygons in all give an interval of 100, and
      // setCount(1) is called each time the countdown hits zero.
      int updateEvery = 0;
      if(progressListener != null) {
         for (int i = 0; i < surfaces.length; i++) {
            MeshData2 ss = surfaces[i];
            if(ss.vertices != null)
                updateEvery += ss.vertices.length; 
         }
         updateEvery = updateEvery / 30;
      }
      int startUpdateEvery = updateEvery;
      out.println("WorldBegin");
      out.println();
      out.println("LightSource \"ambientlight\" 1 \"intensity\" 0.8");
      out.println("LightSource \"distantlight\" 2" +
		   " \"intensity\" 0.6 \"from\" [4 4 4] \"to\" [-4 0 -4]");
      out.println();
      for (int i = 0; i < surfaces.length; i++) {
         MeshData2 patch = surfaces[i];
         int[] mapUsageCount = patch.names == null? null:
               new int[patch.names.length];
         int idx0, currentMap = -1;
         if(patch.vertices != null) for (int j = 0; 
         j < patch.vertices.length; j++) {
            if(progressListener != null) {
               // break leaves only the current surface's loop; each later surface checks isReady
               // again on its first polygon.
               if(progressListener.isReady())
                  break;
               if(--updateEvery == 0) {
                  progressListener.setCount(1);
                  updateEvery = startUpdateEvery;
               }
            }
            // extras holds one PatternShape per polygon, read at the same index j.
            if(patch.extras != null) {
               PatternShape item; 
               item = (PatternShape)patch.extras.get(j);
               InstallableItem pattern = item.installItem;
               // currentTexture is updated even when no material is found, so a pattern without a
               // table row is looked up again only after the pattern changes.
               if((currentTexture == null) || 
                  !currentTexture.equals(pattern.getName())) {
                  MaterialProperties material = findMaterial(pattern.getName());
                  if(material != null) {
	               // standard values
	                  double sBorder = 0;
	                  double sBottom = 0;
	                  double tBorder = 0;
					double tBottom = 0;
					double depth = 0;
					final double MM = 1000;
	               // default bottom widths of 0.5 mm, in meters
	               double bottomLeftRight = 0.0005000000237487257;
	               double bottomTopBottom = 0.0005000000237487257;
	            // convert to metric 
	               final double grooveLeftRight = material.width / MM;
	               final double grooveTopBottom = material.length / MM;
	               final double depth1 = material.depth / MM;

               // Border widths are meters divided by the pattern's getPrice and getWidth values:
               // width 3 gives 0.003 m, and with getPrice 0.2 sBorder is 0.015.
               sBorder = grooveLeftRight / pattern.getPrice();
               tBorder = grooveTopBottom / pattern.getWidth();
	               // sBottom and tBottom are set only for positive table values; otherwise they
	               // stay 0 and the 0.5 mm defaults appear only in the comment text.
	               if(material.sBottom > 0) {
	                  bottomLeftRight = material.sBottom / MM;
	               	sBottom = bottomLeftRight / pattern.getPrice();
	               }
	               if(material.tBottom > 0) {
	                  bottomTopBottom = material.tBottom / MM;
	               	tBottom = bottomTopBottom / pattern.getWidth();
	               }
               depth = depth1;
					// With neither bottom set, the shorter shader call is written; if just one is
					// set, the other goes out as 0 in the five-parameter call.
					if(sBottom == 0 && tBottom == 0) {
	                  out.println('#' + 
	                     " sBorder=grooveLeftRight/itemWidth=" +
					 	material.width / MM + "/" + pattern.getPrice() +
					    ", tBorder=grooveTopBottom/itemLength=" +
					    material.length / MM + "/" + pattern.getWidth());
	                  out.println("Displacement \"fuge\"" +
					    " \"float sBorder\" " +
					    sBorder +
					    " \"float tBorder\" " +
					    tBorder +
					    " \"float depth\" " + depth);
					} else {
	                  out.println("# sBorder=grooveLeftRight/itemWidth=" +
					   material.width / MM + "/" + pattern.getPrice() +
					    ", sBottom=bottomLeftRight/itemWidth=" +
					    bottomLeftRight + "/" + pattern.getPrice() +
					    ", tBorder=grooveTopBottom/itemLength=" +
					    material.length / MM + "/" + pattern.getWidth() +
					    ", tBottom=bottomTopBottom/itemLength=" +
					    bottomTopBottom + "/" + pattern.getWidth());
	                  out.println("Displacement \"fuge\"" +
					    " \"float sBorder\" " +
					    sBorder +
					    " \"float sBottom\" " +
					    sBottom +
					    " \"float tBorder\" " +
					    tBorder +
					    " \"float tBottom\" " +
					    tBottom +
					    " \"float depth\" " + depth);
					}
	               out.println();
	               }
	               currentTexture = pattern.getName();
	            }
            }
            // currentMap restarts at -1 for each surface, so every surface opens with a Surface
            // line and then writes a new one only when the map index changes.
            if((idx0 = patch.indices[j]) != currentMap) {
               // Uses the .tx path recorded during texture collection for the map named at this
               // index.
               String mapName = (String)textures.get(patch.names[idx0]);
               out.println("Surface" +
    	          " \"paintedplastic\" " + "\"texturename\" \"" + mapName +
					"\" \"Kd\" 1 \"Ks\" 1");
               currentMap = idx0;
            }
            mapUsageCount[idx0]++;
            // Each vertex takes five floats, x y z s t, so an entry of 15 floats is a triangle.
            int nverts = patch.vertices[j].length / 5;
            int vertexIndex = 0;
            StringBuffer pointCoords =  new StringBuffer();
            StringBuffer mapCoords =  new StringBuffer();
            for (int vi = 0; vi < nverts; vi++) {
               float xCoord = patch.vertices[j][vertexIndex++];
               float yCoord = patch.vertices[j][vertexIndex++];
               float zCoord = patch.vertices[j][vertexIndex++];
               float sCoord = patch.vertices[j][vertexIndex++];
               float tCoord = patch.vertices[j][vertexIndex++];
               mapCoords.append(sCoord);
               mapCoords.append(' ');
               mapCoords.append(tCoord);
               mapCoords.append(' ');
    // points are written in x z y order
               pointCoords.append(xCoord);
               pointCoords.append(' ');
               pointCoords.append(zCoord);
               pointCoords.append(' ');
               pointCoords.append(yCoord);
               pointCoords.append(' ');
            }
            // One Polygon per entry, with positions in P and texture coordinates in st, in the
            // same vertex order.
            out.println("Polygon \"P\" [ " + pointCoords + 
		      " ] \"st\" [ " + mapCoords + " ]");
         }
      }
      out.println();
      out.println("WorldEnd");
   }
}
