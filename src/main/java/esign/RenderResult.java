package esign;

/**
 * The triangles of a rendered scene, as RibWriter.addSurface takes them: the points in xyzst
 * form, the texture names and the texture index of each triangle.
 */
public final class RenderResult
{
   public final float[][] points;
   public final String[] names;
   public final int[] counts;

   public RenderResult(float[][] points, String[] names, int[] counts)
   {
      this.points = points;
      this.names = names;
      this.counts = counts;
   }
}
