package esign;

/**
 * Runs a sequence of stages, each consuming part of a value,
 * and collects the accumulated offset.
 */
public abstract class PipelineStage {
  /**
   * Offsets from all stages are added onto point, then its integer coordinates are resynchronised.
   * Returns what remains after the last stage run.
   */
  public final int run(AttributeHolder context, int segment, PreciseRect[] rects, DoublePoint point) {
    // A fresh accumulator per run keeps offsets from earlier runs out of this one.
    PreciseRect preciseRect = new PreciseRect();
    int step = runStages(context, segment, rects, preciseRect);
    point.preciseX += preciseRect.preciseX;
    point.preciseY += preciseRect.preciseY;
    point.syncIntegerCoords();
    return step;
  }

  public final int runStages(AttributeHolder context, int segment, PreciseRect[] rects, PreciseRect preciseRect) {
    int i = 0;
    // stops early once nothing is left for the following stages
    while (i < rects.length && segment != 0) {
      segment = processStage(context, segment, rects[i], preciseRect);
      i++;
    }
    return segment;
  }

  /**
   * Computes one stage.
   *
   * @return value for the next stage; zero ends the run.
   */
  public abstract int processStage(AttributeHolder context, int segment, PreciseRect arcSegment, PreciseRect delta);
}
