package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Arc points for round walls: count points from the start angle over the extent, a point at
 * angle a lying at (cx + rx cos a, cy - ry sin a).
 */
public class ArcGeneratorTest {

    @Test
    public void halfCircleRunsOverTheTopOnScreen() {
        double[][] arc = ArcGenerator.createArc(0, 0, 1, 1, 0, Math.PI, 3);
        assertArrayEquals(new double[] {1, 0, -1}, arc[0], 1e-12);
        assertArrayEquals(new double[] {0, -1, 0}, arc[1], 1e-12);
    }

    @Test
    public void quarterEllipseAroundACenter() {
        double[][] arc = ArcGenerator.createArc(10, 20, 4, 2, Math.PI / 2, -Math.PI / 2, 2);
        assertArrayEquals(new double[] {10, 14}, arc[0], 1e-12);
        assertArrayEquals(new double[] {18, 20}, arc[1], 1e-12);
    }

    @Test
    public void fewerThanTwoPointsMakeNoArc() {
        assertNull(ArcGenerator.createArc(0, 0, 1, 1, 0, Math.PI, 1));
    }
}
