package esign;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paints the tiles of a bound pattern over a rectangle of a given size (in metres) into an image:
 * each piece of the pattern in its own fill colour, with a label (the piece's item name) if asked.
 */
public final class PatternTexturePainter {
    /** Fill mode of previews: cells cut to the rectangle. */
    public static final int PREVIEW_FILL_MODE = 1;
    /** Label mode of previews: item names. */
    public static final int PREVIEW_LABEL_MODE = 0;
    /** Fill colours of previews, used in turn by the pieces. */
    public static final Color[] PREVIEW_COLORS = { new Color(0xC8A064), new Color(0xA07840),
        new Color(0xDCBC8C), new Color(0x8C6432) };

    public int fillMode = PREVIEW_FILL_MODE;
    public boolean drawLabels = true;
    public int labelMode = PREVIEW_LABEL_MODE;
    public Color[] fillColors = PREVIEW_COLORS;
    /** Label of each piece, by its number (Integer). */
    public Map labelNames = new HashMap();
    /** Size of the painted rectangle. */
    public double width, height;
    /** The pattern and its items. */
    public ItemBinding source;
    /** The cells of each piece, from the last refresh. */
    public ArrayList[] cells = new ArrayList[0];

    public final void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public final void setSource(ItemBinding source) {
        this.source = source;
    }

    /**
     * @return the name of each piece's item by the piece's number (Integer); pieces without an
     *         item are left out
     */
    public final Map buildLabelMap(ItemBinding binding) {
        final Map map = new HashMap();
        for (int i = 0; i < binding.size(); i++)
            if (binding.getResolvedItem(i) != null)
                map.put(Integer.valueOf(i), binding.getResolvedItem(i).getName());
        return map;
    }

    /**
     * Lays the pattern's pieces over the rectangle again.
     *
     * @param reset true to drop the cells first even if no pattern is set
     * @return the number of cells
     */
    public final int refresh(boolean reset) {
        if (reset || source == null || source.model == null) {
            cells = new ArrayList[0];
            if (source == null || source.model == null)
                return 0;
        }
        final ProjectContext context = new ProjectContext();
        context.outline = PolygonRegion.fromCoordinates(new double[][] { { 0, 0 }, { width, 0 }, { width, height }, { 0, height } });
        context.filled = fillMode == PREVIEW_FILL_MODE;
        final PatternFitter generator = new PatternFitter(null, context);
        generator.build(context.outline);
        final LayoutTemplate model = source.model;
        cells = new ArrayList[model.childCount()];
        int count = 0;
        for (int i = 0; i < cells.length; i++) {
            final com.belretra.parquet.pattern.InstallableItem item = i < source.size() ? source.getResolvedItem(i) : null;
            cells[i] = item == null ? new ArrayList() : generator.generateCells(model, model.getChild(i), item, i);
            count += cells[i].size();
        }
        return count;
    }

    /**
     * Paints the cells of the last refresh, scaled to the image, y upwards.
     */
    public final void paintImage(BufferedImage image) {
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        final double sx = image.getWidth() / width, sy = image.getHeight() / height;
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].size(); j++) {
                final double[][][] loops = ((PatternTemplate) cells[i].get(j)).shape.toCoordinateArrays();
                final GeneralPath path = new GeneralPath();
                for (int k = 0; k < loops[0].length; k++) {
                    final float x = (float) (loops[0][k][0] * sx), y = (float) (image.getHeight() - loops[0][k][1] * sy);
                    if (k == 0)
                        path.moveTo(x, y);
                    else
                        path.lineTo(x, y);
                }
                path.closePath();
                g.setColor(fillColors[i % fillColors.length]);
                g.fill(path);
                g.setColor(Color.DARK_GRAY);
                g.draw(path);
                final Object label = labelNames == null ? null : labelNames.get(Integer.valueOf(i));
                if (drawLabels && label != null)
                    g.drawString(label.toString(), (float) path.getBounds2D().getCenterX(), (float) path.getBounds2D().getCenterY());
            }
        }
        g.dispose();
    }
}
