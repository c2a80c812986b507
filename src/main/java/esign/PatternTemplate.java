package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.util.ArrayList;

// internal class for pattern template processing
public final class PatternTemplate {

    // activated and processing state
    public boolean enabled = true;
    public int state = 0;

    // source loop for template and item to draw
    public PolygonRegion source;
    public InstallableItem item;

    // scaling factor and count of repetitions
    public double scaleX;
    public double scaleY;
    public int count;
    public double angle;
    public double originX;
    public double originY;

    // sample lists and renderer
    public double [][][] samples;
    public float [][][] floatSamples;
    public TilePiece renderer;

    public double dirty;

    // bounding box of loop and stale flag
    public BoundingBox transform;
    public boolean stale;

    // selected indices and last index
    public ArrayList selectedIndices = new ArrayList();
    public int lastIndex = -1;

    // create template for shape with origin, count and scaling
    public PatternTemplate(PolygonRegion shape, double dx, double dy, int count, boolean n, double sx, double sy) {

        // setSource runs first, setting the source and bounding box and clearing cached samples.
        setSource(shape);
        this.count = count;
        this.enabled = n;
        this.originX = dx;
        this.originY = dy;
        this.scaleX = sx;
        this.scaleY = sy;
    }

    // add index to selection
    public final void addIndex(int i) {

        // The int is boxed to Integer, so comparison is by value and duplicates are ignored.
        if (selectedIndices.contains(i) == false) {
            selectedIndices.add(i);
        }
    }

    // update loop and compute bounding box
    public final void setSource(PolygonRegion shape) {

        // loop for rendering and bounding box
        source = shape;
        transform = BoundingBox.fromShapeLoop(shape);
        // Cached samples belonged to the previous shape.
        samples = null;
    }
}
