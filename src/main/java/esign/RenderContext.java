/*
 * Renders batches of textured polygons with JOGL into an image, and maps between window and scene
 * coordinates. The image comes either from an OSMesa drawable this object creates or from an
 * offscreen drawable obtained from a hidden GLCanvas. setSize must run before renderBatches: it
 * builds the drawable, registers this object as its listener and allocates the result image.
 * renderBatches stores the requests and triggers display(), which sets the projection and
 * modelview, draws each batch, tints its weight polygons with the average color of the textures it
 * used, reads pixels back for the offscreen path and deletes the textures. init and dispose
 * bracket the lifetime of gl and glu, which the drawing and projection methods need.
 */
package esign;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.HashMap;
import java.util.Iterator;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLCapabilities;
import net.java.games.jogl.GLDrawable;
import net.java.games.jogl.GLDrawableFactory;
import net.java.games.jogl.GLEventListener;
import net.java.games.jogl.GLU;
import net.java.games.jogl.GLUtesselator;
import net.java.games.jogl.OSMesaDrawable;

/**
 * this class supports rendering a scene or stage to a drawable area (GLCanvas) or to an
 * offscreen drawable area using OSMesa.
 */
public class RenderContext implements GLEventListener {
    /**
     * True selects the OSMesa path in setSize, allows setPostRenderer and lets renderBatches
     * release everything when releaseOnRender is set.
     */
    public boolean ownsContext;
    /**
     * if true (and OSMesa is used), the drawable is released and all textures are removed
     * after each rendering. The texture loader is not cleared though.
     */
    public boolean releaseOnRender;
    /** optional renderer that draws into the OSMesa drawable instead of display() (may be null) */
    public OffscreenRenderer postRenderer;
    /**
     * init checks and clears this flag, so the driver strings print once per instance.
     */
    public boolean printDriverInfo;

    /** the OpenGL context (non-null while rendering) */
    public GL gl;
    public GLU glu;
    /** the OSMesa drawable, or the GLCanvas while the offscreen drawable is being created */
    public GLDrawable drawable;
    /** the off-screen drawable (may be null) */
    public GLDrawable offscreenDrawable;
    /** image dimensions */
    public int width, height;
    /**
     * Target of the pixel read-back in display(). It is only set for the offscreen path in
     * setSize and for the OSMesa path in createOSMesaDrawable.
     */
    private BufferedImage image;
    /**
     * Byte buffer of the offscreen image; glReadPixels in display writes straight into it.
     */
    private DataBufferByte imageData;
    /** the viewport */
    public Rectangle viewport;
    /**
     * Maps a texture name to int[2], holding the GL texture object in slot 0 and the packed
     * average color that bindTexture reads in slot 1. deleteTextures empties it.
     */
    public HashMap textureCache;
    /**
     * Loads texture images by name and receives from init the maximum texture size that GL
     * reports.
     */
    public TextureLoader2 textureAtlas;
    /** background color */
    public float[] background;
    /** current modelview matrix */
    public float[] modelViewMatrix;
    /**
     * Vertical field of view in degrees; setFrustum halves it.
     */
    public double fieldOfView;
    /**
     * When set, renderBatches announces 30 steps, and display reports one step per thirtieth of
     * the polygons and stops a batch early once isReady returns true.
     */
    public PropertySink progressListener;
    /** data for the image (set by the renderBatches() method) */
    public MeshData2[] pendingRequests;
    /** layers drawn through the tessellator (may be null) */
    public SceneNode2[] layers;

    public RenderContext() {
        this(true);
    }
    /**
     * Defaults are release after each render, print driver info once, a black background and a 60
     * degree field of view. The modelview matrix stays all zeros until applyCamera fills it.
     */
    public RenderContext(boolean ownsContext) {
        this.releaseOnRender = true;
        this.printDriverInfo = true;
        this.textureCache = new HashMap();
        this.textureAtlas = new TextureLoader2();
        this.background = new float[3];
        this.modelViewMatrix = new float[16];
        this.fieldOfView = 60.0;
        this.pendingRequests = null;
        this.ownsContext = ownsContext;
    }
    public final void setMaxTextureSize(int maxTextureSize) {
        this.textureAtlas.setCacheSize(maxTextureSize);
    }
    /**
     * Both size getters read the image rather than width and height, so they need setSize first.
     */
    public final int getWidth() {
        return (this.image.getWidth());
    }
    public final int getHeight() {
        return (this.image.getHeight());
    }
    public final void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // A new size clears any sub-viewport, so setFrustum uses the full frustum until viewport
        // is set again.
        this.viewport = null;
        if (this.ownsContext) {
            this.createOSMesaDrawable();
            return;
        }
        // On the non-owning path, a GLCanvas in a zero-size window supplies the context from which
        // the offscreen drawable is created. display() runs on the canvas before the frame is
        // disposed.
        Frame offscreenFrame = new Frame();
        GLCapabilities capabilities = new GLCapabilities();
        this.drawable = GLDrawableFactory.getFactory().createGLCanvas(capabilities);
        Window offscreenWindow = new Window(offscreenFrame);
        offscreenWindow.setSize(0, 0);
        offscreenWindow.add((Component)this.drawable);
        offscreenWindow.setVisible(true);
        capabilities = new GLCapabilities();
        capabilities.setDoubleBuffered(false);
        this.offscreenDrawable = this.drawable.createOffscreenDrawable(capabilities, this.width, this.height);
        this.drawable.display();
        offscreenFrame.dispose();
        // From here on only the offscreen drawable is used, so renderBatches skips the drawable
        // branch on this path.
        this.drawable.removeGLEventListener(this);
        this.drawable = null;
        // display reads the frame back into this image's byte buffer at the offscreen size.
        this.image = PixelImage.createRgba(this.width, this.height);
        this.imageData = (DataBufferByte)this.image.getRaster().getDataBuffer();
        this.offscreenDrawable.addGLEventListener(this);
    }
    /**
     * Later calls reuse the existing OSMesa drawable and only update its GL viewport, so the
     * listener and context survive a resize. The image is replaced on every call with one of the
     * new size.
     */
    public final void createOSMesaDrawable() {
        OSMesaDrawable oSMesaDrawable;

        // keep drawing context but update dimensions
        if (this.drawable == null) {
            oSMesaDrawable = new OSMesaDrawable();
            this.drawable = oSMesaDrawable;
            oSMesaDrawable.addGLEventListener(this);
        } else {
            oSMesaDrawable = (OSMesaDrawable)this.drawable;
            GL gl = oSMesaDrawable.getGL();
            gl.glViewport(0, 0, this.width, this.height);
        }
        image = DirectBufferedImage.create(this.width, this.height);
        oSMesaDrawable.setImage(image);
    }
    public final void setPostRenderer(OffscreenRenderer postRenderer) {
        // A post renderer draws into the OSMesa drawable, which exists only when this object owns
        // the context.
        if (!this.ownsContext) {
            throw new IllegalArgumentException("no OSMesa is to be used");
        }
        this.postRenderer = postRenderer;
    }
    public final BufferedImage renderPrimitives(float[][] vertices, String[] names, int[] indices, double[][][] converted) {
        // Wraps one set of arrays as a single batch.
        return (this.renderBatches(new MeshData2[]{new MeshData2(vertices, names, indices, converted)}));
    }
    /**
     * pendingRequests are only valid during this call, because display() reads them. After a
     * release, drawable is null and nothing is drawn until setSize is called again.
     */
    public final BufferedImage renderBatches(MeshData2[] requests) {
        this.pendingRequests = requests;
        if (this.progressListener != null) {
            // These 30 announced steps match display's report interval of one step per vertices/30
            // polygons.
            this.progressListener.setEntry("", 30);
        }
        // The offscreen drawable renders first. On the OSMesa path a post renderer, when one is
        // set, replaces display() and receives the image to fill.
        if (this.offscreenDrawable != null) {
            this.offscreenDrawable.display();
        }
        if (this.drawable != null) {
            if (this.postRenderer == null) {
                this.drawable.display();
            } else {
                this.postRenderer.renderTo((OSMesaDrawable)this.drawable, this.image);
            }
        }
        if (this.progressListener != null) {
            this.progressListener.reset();
        }
        this.pendingRequests = null;
        if (this.ownsContext && this.releaseOnRender) {
            this.dispose();
        }
        // The image is returned even after dispose, which releases only GL resources and
        // drawables.
        return (this.image);
    }
    public final void setBackground(float red, float green, float blue) {
        this.background[0] = red;
        this.background[1] = green;
        this.background[2] = blue;
    }
    /**
     * Builds the camera's world transform from a rotation and then a translation. It stores the
     * inverse in column-major order as the view matrix that display loads.
     */
    public final void applyCamera(Vector3 zvector, Vector4f xvector) {
        Matrix4x4 transformation = Matrix4x4.fromRotation(xvector);
        transformation.setTranslation(zvector);
        transformation = transformation.inverse();
        transformation.toColumnMajor(this.modelViewMatrix);
    }
    /**
     * On a cache miss, loads, uploads and records the texture, leaving it bound. If the loader
     * returns null, nothing is bound and the earlier binding stays active. The loaded image must
     * be a PixelImage.
     */
    public final void bindTexture(GL gl, String input) {
        Object object = this.textureCache.get(input);
        if (object == null) {
            int n;
            BufferedImage bufferedImage = this.textureAtlas.loadTexture(input);
            if (bufferedImage == null) {
                return;
            }
            PixelImage pixelImage = (PixelImage) bufferedImage;
            byte[] byArray = pixelImage.pixels;
            // Type 1 and type 0 select two different pixel formats, each used as both the internal
            // and the source format; any other type throws.
            switch (pixelImage.type) {
                case 1: {
                    n = 6408;
                    break;
                }
                case 0: {
                    n = 6407;
                    break;
                }
                default: {
                    throw new RuntimeException("bindTexture: unknown coloring type " + pixelImage.type);
                }
            }
            int[] nArray = new int[1];
            gl.glGenTextures(1, nArray);
            int[] nArray2 = new int[2];
            nArray2[0] = nArray[0];
            // The cache entry is stored before the upload, and slot 1 is filled further down.
            this.textureCache.put(input, nArray2);
            gl.glBindTexture(3553, nArray[0]);
            gl.glTexParameterf(3553, 10242, 33071.0f);
            gl.glTexParameterf(3553, 10243, 33071.0f);
            gl.glTexParameterf(3553, 10240, 9729.0f);
            gl.glTexParameterf(3553, 10241, 9987.0f);
            gl.glTexParameterf(3553, 33169, 1.0f);
            gl.glTexImage2D(3553, 0, n, bufferedImage.getWidth(), bufferedImage.getHeight(), 0, n, 5121, byArray);
            // The deepest mipmap level is the floor of log2 of the larger side: 256 by 64 gives
            // max(8, 6) = 8, which is a single texel.
            int n2 = this.log2(bufferedImage.getWidth());
            int n3 = this.log2(bufferedImage.getHeight());
            int n4 = Math.max(n2, n3);
            // read the smallest mipmap level, i.e. the average color of the texture
            int[] nArray3 = new int[1];
            // The texel's bytes land packed in one int, and display later unpacks them byte by
            // byte.
            gl.glGetTexImage(3553, n4, 6407, 5121, nArray3);
            nArray2[1] = nArray3[0];
        } else {
            // A cache hit only rebinds, because the average color was stored on the first call.
            gl.glBindTexture(3553, ((int[])object)[0]);
        }
    }
    /**
     * Returns the packed average color from slot 1, not the texture object. It returns -1 for a
     * name that has not been bound since the last deleteTextures.
     */
    public final int getTextureId(String key) {
        Object object = this.textureCache.get(key);
        if (object == null) {
            return (-1);
        }
        int[] nArray = (int[])object;
        return (nArray[1]);
    }
    /**
     * Floor of the base-2 logarithm by repeated halving: 256 gives 8, 300 gives 8 and 1 gives 0,
     * while 0 returns -1.
     */
    private int log2(int input) {
        if (input == 0) {
            return (-1);
        }
        int n = 0;
        while (input != 1) {
            n++;
            input >>= 1;
        }
        return (n);
    }
    /**
     * Collects slot 0 of every entry, deletes those GL textures and empties the cache, so the next
     * bindTexture reloads from the texture loader.
     */
    public final void deleteTextures(GL gl) {
        int[] nArray = new int[this.textureCache.size()];
        int n = 0;
        Iterator iterator = this.textureCache.values().iterator();
        while (iterator.hasNext()) {
            int[] nArray2 = (int[])iterator.next();
            nArray[n++] = nArray2[0];
        }
        this.textureCache.clear();
        if (nArray.length > 0) {
            gl.glDeleteTextures(nArray.length, nArray);
        }
    }
    /**
     * Detaches this listener from both drawables and disposes an OSMesa drawable. If a context was
     * initialised, it also deletes the cached textures and drops gl and glu, so projection calls
     * need a fresh init.
     */
    public final void dispose() {
        if (this.drawable != null) {
            this.drawable.removeGLEventListener(this);
            if (this.drawable instanceof OSMesaDrawable) {
                ((OSMesaDrawable)this.drawable).dispose();
            }
            this.drawable = null;
        }
        if (this.offscreenDrawable != null) {
            this.offscreenDrawable.removeGLEventListener(this);
            this.offscreenDrawable = null;
        }
        // gl is null when init never ran, and then there is no context in which to delete
        // textures.
        if (this.gl == null) {
            return;
        }
        this.deleteTextures(this.gl);
        this.gl = null;
        this.glu = null;
    }
    /**
     * The drawable calls this when its context is ready. It caches gl and glu for display and the
     * projection helpers, and passes the GL maximum texture size to the texture loader.
     */
    public final void init(GLDrawable gLDrawable) {
        this.gl = gLDrawable.getGL();
        this.glu = gLDrawable.getGLU();
        if (this.printDriverInfo) {
            this.printDriverInfo = false;
            System.out.println("GL_VENDOR: " + this.gl.glGetString(7936));
            System.out.println("GL_RENDERER: " + this.gl.glGetString(7937));
            System.out.println("GL_VERSION: " + this.gl.glGetString(7938));
        }
        int[] nArray = new int[1];
        this.gl.glGetIntegerv(3379, nArray);
        this.textureAtlas.maxSize = nArray[0];
        this.gl.glShadeModel(7424);
    }
    /**
     * Ignores drawable resizes; display builds the frustum from width, height and viewport.
     */
    public final void reshape(GLDrawable drawable, int n, int n2, int n3, int n4) {
        // empty
    }
    /**
     * Builds a symmetric frustum from the vertical field of view, with back used as the near
     * distance and front as the far distance. With 60 degrees and back 0.1, top = 0.1 * tan(30
     * degrees), about 0.0577, and left and right are that value times the aspect, negated for
     * left.
     */
    public final void setFrustum(GL gl, double fieldOfView, double viewportAspect, double back, double front) {
        double top = back * Math.tan(fieldOfView * 3.141592653589793 / 360.0);
        double down = -top;
        double left = down * viewportAspect;
        double right = top * viewportAspect;
        if (this.viewport != null) {
            // restrict the frustum to the part of the full viewport covered by this image
            int it = this.viewport.height - this.height - this.viewport.y;
            double newLeft = left + (right - left) * (double)this.viewport.x / (double)this.viewport.width;
            double newRight = newLeft + (right - left) * (double)this.width / (double)this.viewport.width;
            double newDown = down + (top - down) * (double)it / (double)this.viewport.height;
            double newTop = newDown + (top - down) * (double)this.height / (double)this.viewport.height;
            left = newLeft;
            right = newRight;
            down = newDown;
            top = newTop;
        }
        gl.glFrustum((float)left, (float)right, (float)down, (float)top, (float)back, (float)front);
    }
    /**
     * Draws every pending batch: its textured polygons first, then its weight polygons tinted with
     * the texture average. For the offscreen drawable it then copies the frame into imageData.
     * pendingRequests must be set, as renderBatches does.
     */
    public final void display(GLDrawable glDrawable) {
        this.gl.glMatrixMode(5889);
        this.gl.glLoadIdentity();
        // When a viewport is set, the aspect comes from it, so a sub-image shares the projection
        // of the whole picture.
        double aspect = (double)this.width * 1.0 / (double)this.height;
        if (this.viewport != null) {
            aspect = 1.0 * (double)this.viewport.width / (double)this.viewport.height;
        }
        this.setFrustum(this.gl, this.fieldOfView, aspect, 0.1, 100.0);
        this.gl.glMatrixMode(5888);
        this.gl.glLoadMatrixf(this.modelViewMatrix);
        this.gl.glDisable(2929);
        this.gl.glEnable(2881);
        this.gl.glEnable(3042);
        this.gl.glBlendFunc(776, 1);
        this.gl.glClearColor(this.background[0], this.background[1], this.background[2], 0.0f);
        this.gl.glClear(16640);
        this.gl.glEnable(3553);
        this.gl.glColor3f(1.0f, 1.0f, 1.0f);
        // One tessellator serves the layers, the polygons with other than four vertices and
        // drawPolygons, all sending vertices through TessellatorCallback. It is deleted after the
        // batch loop.
        GLUtesselator tesselator = this.glu.gluNewTess();
        TessellatorCallback callback = new TessellatorCallback(this.gl, this.glu);
        this.glu.gluTessCallback(tesselator, 100101, callback);
        this.glu.gluTessCallback(tesselator, 100100, callback);
        this.glu.gluTessCallback(tesselator, 100102, callback);
        this.glu.gluTessCallback(tesselator, 100103, callback);
        // Layers draw before the tessellator property changes, so only polygons drawn later see
        // the new setting.
        if (this.layers != null) {
            for (int n = 0; n < this.layers.length; ++n) {
                this.layers[n].draw(this, tesselator);
            }
            this.glu.gluTessProperty(tesselator, 100140, 100130.0);
        }
        int vertices = 0;
        int ticks = 0;
        int its = 0;
        // Each vertices entry is one polygon's flat array, so this sum counts polygons, not
        // vertices.
        if (this.progressListener != null) {
            for (int cart = 0; cart < this.pendingRequests.length; ++cart) {
                MeshData2 thing = this.pendingRequests[cart];
                if (thing.vertices == null) continue;
                vertices += thing.vertices.length;
            }
        }
        // Example of the report interval: 90 polygons give ticks 3, so setCount(1) fires on every
        // third polygon, 30 times in all. Fewer than 30 polygons give 0, which counts down past 0,
        // so nothing is reported.
        ticks = vertices / 30;
        its = ticks;
        MeshData2 thing;
        for (int n = 0; n < this.pendingRequests.length; ++n) {
            int n2,n3;
            int n4;
            thing = this.pendingRequests[n];
            // Per-texture use counts for this batch, indexed like names; they weight the average
            // color below.
            int[] tesselator2 = null;
            if (thing.names != null) {
                tesselator2 = new int[thing.names.length];
            }
            // Holds the last texture index bound, so consecutive polygons with the same texture
            // skip bindTexture.
            n2 = -1;
            if (thing.vertices != null) {
                for (n4 = 0; n4 < thing.vertices.length; ++n4) {
                    if (this.progressListener != null) {
                        // isReady ends only this batch's polygon loop; the weight polygons and
                        // later batches are still processed.
                        if (this.progressListener.isReady()) {
                            break;
                        }
                        --ticks;
                        if (ticks == 0) {
                            this.progressListener.setCount(1);
                            ticks = its;
                        }
                    }
                    if ((n3 = thing.indices[n4]) != n2) {
                        this.bindTexture(this.gl, thing.names[n3]);
                        n2 = n3;
                    }
                    int[] surface = tesselator2;
                    int n5 = n3;
                    surface[n5] = surface[n5] + 1;
                    // Each polygon holds x, y, z, s and t for every vertex in turn.
                    float[] nArray = thing.vertices[n4];
                    int n6 = nArray.length / 5;
                    n3 = 0;
                    // Four-vertex polygons go straight to GL, and any other count goes to the
                    // tessellator. Both paths emit y and z swapped, so a stored (x, y, z) is drawn
                    // at (x, z, y).
                    if (n6 == 4) {
                        this.gl.glBegin(7);
                        int n7 = 0;
                        while (n7 < n6) {
                            float x = nArray[n3++];
                            float y = nArray[n3++];
                            float z = nArray[n3++];
                            float s = nArray[n3++];
                            float t = nArray[n3++];
                            this.gl.glTexCoord2f(s, t);
                            this.gl.glVertex3f(x, z, y);
                            ++n7;
                        }
                        this.gl.glEnd();
                    } else {
                        this.glu.gluTessBeginPolygon(tesselator, null);
                        this.glu.gluTessBeginContour(tesselator);
                        int n8 = 0;
                        while (n8 < n6) {
                            // The layout [x, z, y, s, t] matches TessellatorCallback.vertex. A new
                            // array is needed per vertex because GLU keeps the reference until the
                            // polygon ends.
                            double[] dArray = new double[5];
                            dArray[0] = nArray[n3++];
                            dArray[2] = nArray[n3++];
                            dArray[1] = nArray[n3++];
                            dArray[3] = nArray[n3++];
                            dArray[4] = nArray[n3++];
                            this.glu.gluTessVertex(tesselator, dArray, dArray);
                            ++n8;
                        }
                        this.glu.gluTessEndContour(tesselator);
                        this.glu.gluTessEndPolygon(tesselator);
                    }
                }
            }
            // Batches without weights end here; the others get an untextured weight-polygon pass.
            if (thing.weights == null) continue;
            float f = 1.0f;
            float f2 = 0.0f;
            float f3 = 1.0f;
            if (this.textureCache.size() > 0 && tesselator2 != null && thing.vertices != null) {
                // weighted average of the colors of the textures used
                int n7;
                int n9 = 0;
                f3 = -1.0f;
                float f4 = 0.0f;
                f2 = 0.0f;
                for (n7 = 0; n7 < tesselator2.length; ++n7) {
                    int n8;
                    // Skips names that no polygon used and names with no cache entry.
                    if (tesselator2[n7] == 0 || (n8 = this.getTextureId(thing.names[n7])) == -1) continue;
                    if (f3 == -1.0f) {
                        // The channels are bytes 0, 1 and 2 of the packed value, each multiplied
                        // by the use count.
                        f3 = tesselator2[n7] * ((n8 >> 0 & 0xFF));
                        f4 = tesselator2[n7] * ((n8 >> 8 & 0xFF));
                        f2 = tesselator2[n7] * ((n8 >> 16 & 0xFF));
                    } else {
                        f3 += (float)tesselator2[n7] * (float)((n8 >> 0 & 0xFF));
                        f4 += (float)tesselator2[n7] * (float)((n8 >> 8 & 0xFF));
                        f2 += (float)tesselator2[n7] * (float)((n8 >> 16 & 0xFF));
                    }
                    n9 += tesselator2[n7];
                }
                if (n9 > 0) {
                    // Divides by 256 times the total count: one texture used twice with a low byte
                    // of 128 gives 2 * 128 / (256 * 2) = 0.5.
                    f3 /= (float)(256 * n9);
                    f = f4 /= (float)(256 * n9);
                    f2 /= (float)(256 * n9);
                } else {
                    f3 = 1.0f;
                }
            }
            // Passes the low-byte, second-byte and third-byte averages as the three color
            // arguments. Texturing and white are restored afterwards for the next batch.
            this.drawPolygons(thing, tesselator, f3, f, f2);
            this.gl.glEnable(3553);
            this.gl.glColor3f(1.0f, 1.0f, 1.0f);
        }
        this.glu.gluDeleteTess(tesselator);
        this.gl.glFinish();
        // Only the offscreen drawable is read back here; the OSMesa path renders into the image
        // given through setImage.
        if (glDrawable == this.offscreenDrawable) {
            this.gl.glReadBuffer(1028);
            this.gl.glReadPixels(0, 0, this.width, this.height, 6408, 5121, this.imageData.getData());
        }
        this.gl.glFlush();
        // Textures are deleted at the end of every frame, after the averages above were read, so
        // each render uploads them again.
        this.deleteTextures(this.gl);
        return;
    }
    /**
     * Tessellates all contours of weights into one untextured polygon in the given color. Each
     * point [a, b] becomes (a, 0, b), the same plane that projectPoint uses.
     */
    public void drawPolygons(MeshData2 thing, GLUtesselator tesselator, float f, float f2, float f3) {
        this.gl.glColor3f(f, f2, f3);
        this.gl.glDisable(3553);
        this.glu.gluTessBeginPolygon(tesselator, null);
        int n = 0;
        while (n < thing.weights.length) {
            int n2;
            this.glu.gluTessBeginContour(tesselator);
            int n3 = thing.weights[n].length;
            n2 = 0;
            while (n2 < n3) {
                double[] dArray = new double[5];
                dArray[0] = thing.weights[n][n2][0];
                dArray[1] = 0.0;
                dArray[2] = thing.weights[n][n2][1];
                dArray[3] = 0.0;
                dArray[4] = 0.0;
                this.glu.gluTessVertex(tesselator, dArray, dArray);
                ++n2;
            }
            this.glu.gluTessEndContour(tesselator);
            ++n;
        }
        this.glu.gluTessEndPolygon(tesselator);
    }
    public final void displayChanged(GLDrawable gLDrawable, boolean bl, boolean bl2) {
        // empty
    }
    /**
     * Maps the scene point (f, 0, f2), rotated by matrix4x4, to window coordinates with the
     * current GL matrices and viewport. It returns null when gluProject fails and needs a live
     * context between init and dispose.
     */
    public final FloatVector2 projectPoint(float f, float f2, Matrix4x4 matrix4x4) {
        double[] modelview = new double[16];
        double[] projection = new double[16];
        int[] viewport = new int[4];
        double[] winPos = new double[3];
        FloatVector2 floatVector2 = null;
        this.gl.glGetDoublev(2982, modelview);
        this.gl.glGetDoublev(2983, projection);
        this.gl.glGetIntegerv(2978, viewport);
        Vector3 vector3 = new Vector3(f, 0.0f, f2);
        matrix4x4.rotateInPlace(vector3);
        if (this.glu.gluProject(vector3.xValue, vector3.yValue, vector3.zValue, modelview, projection, viewport, winPos)) {
            floatVector2 = new FloatVector2((float)winPos[0], (float)winPos[1]);
        }
        return (floatVector2);
    }
    /**
     * Unprojects the window point at depth 0 and at depth 1 to get near and far points, and uses
     * their difference as the ray direction. It returns the hit from intersectPlane, or null when
     * there is none.
     */
    public final Vector3 unprojectRay(int x, int y, Matrix4x4 matrix4x4) {
        double[] modelview = new double[16];
        double[] projection = new double[16];
        int[] viewport = new int[4];
        double[] proj1 = new double[1];
        double[] proj2 = new double[1];
        double[] proj3 = new double[1];
        this.gl.glGetDoublev(2982, modelview);
        this.gl.glGetDoublev(2983, projection);
        this.gl.glGetIntegerv(2978, viewport);
        this.glu.gluUnProject((double)x, (double)y, 0.0, modelview,
                projection, viewport, proj1, proj2, proj3);
        Vector3 vector3 = new Vector3((float)proj1[0], (float)proj2[0], (float)proj3[0]);
        this.glu.gluUnProject((double)x, (double)y, 1.0, modelview, projection, viewport,
                proj1, proj2, proj3);
        Vector3 vector32 = new Vector3((float)proj1[0], (float)proj2[0], (float)proj3[0]);
        Vector3 vector33 = vector32.subtract(vector3);
        Vector3 vector34 = new Vector3();
        boolean bl = this.intersectPlane(matrix4x4, vector3, vector33, vector34);
        if (!bl) {
            return (null);
        }
        return (vector34);
    }
    /**
     * The plane passes through the matrix translation, with its normal taken from elements (0,1),
     * (1,1) and (2,1). It solves t = n·(p − origin) / (n·dir). A ray parallel to the plane or a
     * hit with t < 0 returns false; otherwise the point is written into vector33. With
     * unprojectRay's direction, t = 1 lands on the far plane.
     */
    public final boolean intersectPlane(Matrix4x4 matrix4x4, Vector3 vector3, Vector3 vector32, Vector3 vector33) {
        Vector3 vector34 = new Vector3(matrix4x4.getElement(0, 1), matrix4x4.getElement(1, 1), matrix4x4.getElement(2, 1));
        Vector3 vector35 = matrix4x4.getTranslation();
        float f = vector32.dot(vector34);
        if (f == 0.0f) {
            return (false);
        }
        float f2 = vector34.dot(vector35.subtract(vector3)) / f;
        if (f2 < 0.0f) {
            return (false);
        }
        vector33.xValue = vector3.xValue + vector32.xValue * f2;
        vector33.yValue = vector3.yValue + vector32.yValue * f2;
        vector33.zValue = vector3.zValue + vector32.zValue * f2;
        return (true);
    }
}
