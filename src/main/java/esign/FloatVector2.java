/*
 * Serializable pair of public float coordinates whose toString gives text such as "Vector2f: x=1.0
 * y=2.0".
 */
package esign;

import java.io.Serializable;

public final class FloatVector2
implements Serializable {
    public float x;
    public float y;

    public FloatVector2() {
    }

    public FloatVector2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final String toString() {
        String ret = "Vector2f: x=" + this.x + " y=" + this.y;
        return new String(ret);
    }
}
