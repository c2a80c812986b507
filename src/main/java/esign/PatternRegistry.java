/*
 * Maps pattern names to builders held in a static Hashtable. The static block registers "boxed",
 * "irregular", and a single shared builder under both "old_german_1" and "old_german_2". Each
 * builder copies the source binding into a new ItemBinding and works on the TilePiece children of
 * the copy's model. The layout builders set origin, offsets and angle on the first two pieces and
 * append extra pieces. After that they call setModel and assign each index the item collected for
 * it in ar. Because the constructor is private, only the anonymous builders in this class can
 * extend it.
 */
package esign;

import com.belretra.parquet.pattern.InstallableItem;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class PatternRegistry
{
    private static Hashtable patterns = new Hashtable();

    static
    {
        // The registrations run when the class loads, so lookup finds them without any setup call.
        registerPatterns();
    }

    public static final void registerPatterns()
    {
        register(
            "boxed",
            new PatternRegistry()
            {
                @Override
                public final ItemBinding build(final ItemBinding source)
                {
                    final ItemBinding result = new ItemBinding();
                    source.copyTo(result);

                    final ArrayList                list = result.model.children;
                    int               num = list.size();
                    final ArrayList             ar = new ArrayList();
                    // ratio drives the loop counts. With ratio 3.0 the four runs add 2, 3, 3 and 2
                    // pieces, 10 in all; a fractional ratio such as 2.5 gives the same counts.
                    final double              ratio =
                        result.getResolvedItem(0).getWidth() /
                        source.getResolvedItem(0).getPrice();
                    // Only indices 0 and 1 are used, so the model needs at least two children.
                    final TilePiece[] models = new TilePiece[num];
                    models[0] = (TilePiece)list.get(0);
                    // ar follows the order of list, so the loop at the end gives piece i the item
                    // added i-th.
                    ar.add(result.getRawItem(0));
                    models[1] = (TilePiece)list.get(1);
                    ar.add(result.getRawItem(1));

                    final Vector2d[] pointList = new Vector2d[num];
                    InstallableItem         imod =
                        result.getResolvedItem(0);
                    pointList[0] = new Vector2d(0.0, 0.0);
                    models[0].origin = new Vector2d(pointList[0]);
                    // Both lead pieces repeat at twice the first item's width along x and y, and
                    // the second is turned by π/2.
                    models[0].offset1 = new Vector2d(2.0 * imod.getWidth(), 0.0);
                    models[0].offset2 = new Vector2d(0.0, 2.0 * imod.getWidth());
                    imod = result.getResolvedItem(1);
                    pointList[1] = new Vector2d(0.0, 0.0);
                    models[1].origin = new Vector2d(pointList[1]);
                    models[1].offset1 = new Vector2d(2.0 * imod.getWidth(), 0.0);
                    models[1].offset2 = new Vector2d(0.0, 2.0 * imod.getWidth());
                    models[1].angle = Math.PI / 2;
                    InstallableItem         imod2 =
                        result.getResolvedItem(0);
                    final InstallableItem imod3 = result.getResolvedItem(1);

                    // The first run starts one getPrice step past the origin, so no new piece sits
                    // on the lead piece.
                    pointList[0].y += imod2.getPrice();

                    for (int i = 0; i < ratio - 1; i++)
                    {
                        final TilePiece i1 = new TilePiece();
                        models[0].addChild(i1);
                        i1.origin = new Vector2d(pointList[0]);
                        list.add(i1);
                        ar.add(imod2);
                        pointList[0].y += imod2.getPrice();
                    }

                    // The second run starts at (width, width) of the first item and steps y by
                    // getPrice.
                    pointList[0].x = result.getResolvedItem(0).getWidth();
                    pointList[0].y = result.getResolvedItem(0).getWidth();

                    for (int i = 0; i < ratio; i++)
                    {
                        final TilePiece i1 = new TilePiece();
                        models[0].addChild(i1);
                        i1.origin = new Vector2d(pointList[0]);
                        list.add(i1);
                        ar.add(imod2);
                        pointList[0].y += imod2.getPrice();
                    }

                    // The third run starts at the same corner but steps x by the second item's
                    // getPrice.
                    pointList[1].x = result.getResolvedItem(0).getWidth();
                    pointList[1].y = result.getResolvedItem(0).getWidth();

                    for (int i = 0; i < ratio; i++)
                    {
                        final TilePiece i1 = new TilePiece();
                        models[1].addChild(i1);
                        i1.origin = new Vector2d(pointList[1]);
                        list.add(i1);
                        ar.add(imod3);
                        pointList[1].x += imod3.getPrice();
                    }

                    // The fourth run starts at y = 2·width and one step in along x, which skips
                    // the corner taken by the lead piece.
                    pointList[1].x = 0.0;
                    pointList[1].y = 2.0 * result.getResolvedItem(0).getWidth();
                    pointList[1].x += imod3.getPrice();

                    for (int i = 0; i < ratio - 1; i++)
                    {
                        final TilePiece i1 = new TilePiece();
                        models[1].addChild(i1);
                        i1.origin = new Vector2d(pointList[1]);
                        list.add(i1);
                        ar.add(imod3);
                        pointList[1].x += imod3.getPrice();
                    }

                    // setModel runs only after all pieces have been appended, and items are
                    // assigned afterwards so every new index has a slot.
                    result.setModel(result.model);

                    for (int i = 0; i < ar.size(); i++)
                    {
                        result.setItem(i, (InstallableItem)ar.get(i));
                    }

                    return result;
                }
            });
        register(
            "irregular",
            new PatternRegistry()
            {
                @Override
                public final ItemBinding build(final ItemBinding source)
                {
                    // Makes no layout changes. copyFrom is called on each child of the source
                    // model, with the piece at the same index in the copy as its argument.
                    final ItemBinding result = new ItemBinding();
                    source.copyTo(result);

                    final LayoutTemplate origin = source.model;
                    final ArrayList                list = result.model.children;
                    final int               max = list.size();

                    for (int i = 0; i < max; i++)
                    {
                        TilePiece piece =
                            (TilePiece)list.get(i);
                        final TilePiece tiling = origin.getChild(i);
                        tiling.copyFrom(piece);
                    }

                    return result;
                }
            });

        final PatternRegistry nt =
            new PatternRegistry()
            {
                @Override
                public final ItemBinding build(final ItemBinding source)
                {
                    final ItemBinding result = new ItemBinding();
                    source.copyTo(result);

                    final ArrayList             list = result.model.children;
                    final TilePiece[] models =
                            new TilePiece[list.size()];
                    final ArrayList       ar = new ArrayList();
                    models[0] = (TilePiece)list.get(0);
                    models[1] = (TilePiece)list.get(1);
                    ar.add(result.getRawItem(0));
                    ar.add(result.getRawItem(1));

                    // For example, width 10 and getPrice 3.34 give 2.994. max is 2, but the
                    // fraction 0.994 is above 0.99, so it becomes 3. max is raised to 1 when it is
                    // 0.
                    double dist =
                        result.getResolvedItem(0).getWidth() /
                        result.getResolvedItem(1).getPrice();
                    int max = (int)dist;

                    if ((dist - max) > 0.99)
                    {
                        max++;
                    }

                    if (max == 0)
                    {
                        max = 1;
                    }

                    // Continuing the example, dist becomes 10.02, so enabled is false because 10 −
                    // 10.02 is not above 0.001. With width 10 and getPrice 4, dist is 8 and
                    // enabled is true.
                    dist = max * result.getResolvedItem(1).getPrice();
                    result.model.enabled =
                        (result.getResolvedItem(0).getWidth() - dist) > 0.001;

                    final InstallableItem imod0 = result.getResolvedItem(0);
                    final InstallableItem         imod = result.getResolvedItem(1);
                    // The first piece sits at height dist, is turned by π/2, and repeats every
                    // getPrice0 + width1 along x.
                    models[0].origin = new Vector2d(0.0, dist);
                    models[0].offset1 =
                        new Vector2d(imod0.getPrice() + imod.getWidth(), 0.0);
                    models[0].offset2 =
                        new Vector2d(
                            0.5 * (imod0.getPrice() + imod.getWidth()), dist);
                    models[0].angle = Math.PI / 2;

                    // The first run adds max pieces upward from (getPrice0, 0) in steps of the
                    // second item's getPrice.
                    final Vector2d pointList =
                        new Vector2d(imod0.getPrice(), 0.0);
                    models[1].origin = new Vector2d(pointList);
                    models[1].offset1 =
                        new Vector2d(
                            new Vector2d(
                                imod0.getPrice() + imod.getWidth(), 0.0));
                    models[1].offset2 = new Vector2d(0.0, 2.0 * dist);

                    for (int i = 0; i < max; i++)
                    {
                        final TilePiece i1 = new TilePiece();
                        models[1].addChild(i1);
                        i1.origin = new Vector2d(pointList);
                        list.add(i1);
                        ar.add(imod);
                        pointList.y += imod.getPrice();
                    }

                    // The second run adds max − 1 pieces starting at y = dist, shifted along x by
                    // half the horizontal repeat.
                    pointList.y = dist;
                    pointList.x = imod0.getPrice() +
                         (0.5 * (imod0.getPrice() + imod.getWidth()));

                    for (int i = 0; i < (max - 1); i++)
                    {
                        final TilePiece i1 = new TilePiece();
                        models[1].addChild(i1);
                        i1.origin = new Vector2d(pointList);
                        list.add(i1);
                        ar.add(imod);
                        pointList.y += imod.getPrice();
                    }

                    result.setModel(result.model);

                    for (int i = 0; i < ar.size(); i++)
                    {
                        result.setItem(i, (InstallableItem)ar.get(i));
                    }

                    return result;
                }
            };
        // Both ids share one builder instance, so the two names behave the same.
        register("old_german_1", nt);
        register("old_german_2", nt);
    }

    public static final void register(
        final String          id,
        final PatternRegistry pf)
    {
        patterns.put(id, pf);
    }

    public static final PatternRegistry lookup(final String id)
    {
        // Unknown ids give null.
        final PatternRegistry pf = (PatternRegistry)patterns.get(id);

        return pf;
    }

    private PatternRegistry()
    {
    }

    public abstract ItemBinding build(ItemBinding source);
}
