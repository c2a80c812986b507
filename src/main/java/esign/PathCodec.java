package esign;

import java.awt.geom.GeneralPath;
import java.util.StringTokenizer;

/**
 * Reads the path strings that {@link ShapeUtils#shapeToPathString} writes: a letter per segment
 * (M, L, Q, C, Z) followed by its coordinates, e.g. "M1.0 2.0 L3.0 4.0 Z".
 */
public final class PathCodec {

    private PathCodec() {
    }

    /**
     * @return the path; an empty string gives an empty path
     * @throws NumberFormatException if a coordinate is not a number
     * @throws IllegalArgumentException if a segment letter is unknown
     * @throws java.util.NoSuchElementException if coordinates are missing
     */
    public static final GeneralPath parsePath(String text) {
        final GeneralPath path = new GeneralPath();
        final StringTokenizer tokens = new StringTokenizer(text, "MLQCZ ", true);
        while (tokens.hasMoreTokens()) {
            final String token = tokens.nextToken();
            if (token.equals(" "))
                continue;
            switch (token.charAt(0)) {
                case 'M':
                    path.moveTo(next(tokens), next(tokens));
                    break;
                case 'L':
                    path.lineTo(next(tokens), next(tokens));
                    break;
                case 'Q':
                    path.quadTo(next(tokens), next(tokens), next(tokens), next(tokens));
                    break;
                case 'C':
                    path.curveTo(next(tokens), next(tokens), next(tokens), next(tokens), next(tokens), next(tokens));
                    break;
                case 'Z':
                    path.closePath();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown path segment " + token);
            }
        }
        return path;
    }

    /** The next coordinate, skipping blanks. */
    private static float next(StringTokenizer tokens) {
        String token;
        while ((token = tokens.nextToken()).equals(" ")) {
        }
        return Float.parseFloat(token);
    }
}
