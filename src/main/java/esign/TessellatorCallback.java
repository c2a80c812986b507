/*
 * Forwards GLU tessellator output to immediate-mode GL: begin and end wrap each primitive. Each
 * vertex is a double[5] whose first three entries give the position and whose last two give the
 * texture coordinates.
 */
package esign;

import net.java.games.jogl.GL;
import net.java.games.jogl.GLU;
import net.java.games.jogl.GLUtesselatorCallbackAdapter;

public final class TessellatorCallback extends GLUtesselatorCallbackAdapter {
    public GL gl;
    public GLU glu;

    public TessellatorCallback(GL gl, GLU glu) {
        this.gl = gl;
        this.glu = glu;
    }

    public final void begin(int type) {
        gl.glBegin(type);
    }

    public final void end() {
        gl.glEnd();
    }

    public final void vertex(Object obj) {
        double[] vertex = (double[]) obj;
        gl.glTexCoord2f((float) (vertex[3]), (float) (vertex[4]));
        gl.glVertex3f((float) (vertex[0]), (float) (vertex[1]), (float) (vertex[2]));
    }

    public final void error(int errnum) {
        String errStr;
        // On Linux only the error number is printed, and gluErrorString is not called.
        if (System.getProperty("os.name").toLowerCase().indexOf("linux") != -1) {
            errStr = "error number " + errnum
                    + " (not translated to a readable error text due to GLU linking problems)";
        } else {
            errStr = glu.gluErrorString(errnum);
        }
        System.out.println("Tessellation Error: " + errStr);
    }
}
