package esign;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import org.junit.Test;

/**
 * The rules under the camera of the room's 2D view (CameraController): the orientation that
 * turns the view from the camera to its target, and the camera's field of view laid on the
 * ground of the plan.
 */
public class CameraViewRulesTest {

    @Test
    public void theOrientationLooksFromTheCameraAtItsTarget() {
        double[][] offsets = {{0, 0, 5}, {3, 4, -2}, {-2, 6, 1}, {1, -1, 1}};
        for (double[] o : offsets) {
            double l = Math.hypot(o[0], o[2]);
            float[] r = AbstractTool.buildDirection(o[2] / l, l / Math.sqrt(l * l + o[1] * o[1]), o[0] < 0 ? -1 : 1, o[1] < 0 ? -1 : 1);
            double[][] look = MatrixUtil.buildMatrix(new float[3], r, new double[][] {{0, 0, -1}});
            double length = Math.sqrt(o[0] * o[0] + o[1] * o[1] + o[2] * o[2]);
            for (int i = 0; i < 3; i++)
                assertEquals(-o[i] / length, look[0][i], 1e-5);
        }
    }

    @Test
    public void aCameraLookingDownSeesASquareOfTheGroundAndOneLookingUpNone() {
        double[][] base = new double[5][3];
        int[][] mask = MatrixUtil.buildMask((float) (Math.PI / 2), new Dimension(50, 50), 1.0, base);
        double[][] down = MatrixUtil.buildMatrix(new float[] {2, 10, 0}, new float[] {1, 0, 0, (float) (-Math.PI / 2)}, base);
        double[][] points = MatrixUtil.applyMask(down, mask, 0.0);
        assertArrayEquals(new double[] {-8, 12, 12, -8}, points[0], 1e-4);
        assertArrayEquals(new double[] {10, 10, -10, -10}, points[1], 1e-4);
        double[][] up = MatrixUtil.buildMatrix(new float[] {2, 10, 0}, new float[] {1, 0, 0, (float) (Math.PI / 2)}, base);
        assertEquals(0, MatrixUtil.applyMask(up, mask, 0.0)[0].length);
    }
}
