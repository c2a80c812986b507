package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.util.ArrayList;

// internal class for pattern template processing
public final class PatternTemplate {

    // activated and processing state
    public boolean forward = true;
    public int state = 0;

    // shape loop and item to draw
    public PolygonRegion shape;
    public InstallableItem item;

    // scaling factor and count of repetitions
    public double clipWidth;
    public double clipHeight;
    public int kind;
    public double angle;
    public double width;
    public double height;

    // points, texture coordinates and the piece laid
    public double [][][] points;
    public float [][][] texCoords;
    public TilePiece tile;

    public double dirty;

    // where the piece was laid, the number of its pattern element, and whether it has its own shape
    public double x;
    public double y;
    public int elementIndex;
    public boolean custom;

    // bounding box of loop and stale flag
    public BoundingBox bounds;
    public boolean stale;

    // selected indices and last index
    public ArrayList neighbourVariants = new ArrayList();
    public int variant = -1;

    // create template for shape with origin, count and scaling
    public PatternTemplate(PolygonRegion shape, double dx, double dy, int count, boolean n, double sx, double sy) {

        // setShape runs first, setting the shape and bounding box and clearing cached points.
        setShape(shape);
        this.kind = count;
        this.forward = n;
        this.width = dx;
        this.height = dy;
        this.clipWidth = sx;
        this.clipHeight = sy;
    }

    // add index to selection
    public final void addIndex(int i) {

        // The int is boxed to Integer, so comparison is by value and duplicates are ignored.
        if (neighbourVariants.contains(i) == false) {
            neighbourVariants.add(i);
        }
    }

    // update loop and compute bounding box
    public final void setShape(PolygonRegion shape) {

        // loop for rendering and bounding box
        this.shape = shape;
        bounds = BoundingBox.fromShapeLoop(shape);
        // Cached points belonged to the previous shape.
        points = null;
    }
}
