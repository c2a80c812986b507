package esign;

import com.belretra.parquet.pattern.InstallableItem;
import com.belretra.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Named template for a layout: collection of tile pieces.
 */
public final class LayoutTemplate {
    public ArrayList children = new ArrayList();
    public String typeName, tooltip, prefix, suffix, format, unit;
    public boolean enabled = true;
    private boolean[] flags = new boolean[] { true, true };
    public java.util.HashMap properties;
    /**
     * Script scope for prepare() and evaluate().
     */
    public ScriptScope scope;
    /**
     * Count includes every entry in children, whatever its type.
     */
    public final int childCount() {
        return children.size();
    }
    /**
     * Throws ClassCastException if the entry at index is not a TilePiece.
     */
    public final TilePiece getChild(int index) {
        return (TilePiece) children.get(index);
    }
    public final void addChild(TilePiece piece) {
        piece.parent = this;
        children.add(piece);
    }
    
    /**
     * Computes an index for each piece. A piece that is not distinct reuses
     * the index of an earlier equivalent piece, if there is one.
     * 
     */
    public final int[] computeIndices(boolean packGroups) {
        int count = children.size();
        int[] indices = new int[count];
        int index = 0;
        for (int i = 0; i < count; i++) {
            TilePiece piece = (TilePiece) children.get(i);
            if (piece.standalone)
                if (packGroups) {
                    indices[i] = index;
                    index++;
                } else
                    indices[i] = i;
            else {
                // The search covers all earlier pieces, distinct ones included.
                int equivIndex = findEquivalentBefore(i);
                if (equivIndex != -1)
                    indices[i] = packGroups ? indices[equivIndex] : equivIndex;
                else if (packGroups) {
                    indices[i] = index;
                    index++;
                } else
                    indices[i] = i;
            }
        }
        return indices;
    }
    
    /**
     * Getter for the flag at index i.
     * 
     */
    public final boolean getFlag(int i) {
        // Only indices 0 and 1 exist; any other index throws.
        return flags[i];
    }
    /**
     * Setter for the flag at index i.
     * 
     */
    public final void setFlag(int i, boolean flag) {
        flags[i] = flag;
    }
    /**
     * Copies from this template into target and replaces all of target's children with new copies.
     */
    public final void copyFrom(LayoutTemplate target) {
        target.typeName = typeName;
        target.tooltip = tooltip;
        target.enabled = enabled;
        target.prefix = prefix;
        target.suffix = suffix;
        target.format = format;
        target.unit = unit;
        // Both arrays always have two elements, so the copy fits.
        System.arraycopy(flags, 0, target.flags, 0, flags.length);
        target.properties = properties == null
            ? null : (java.util.HashMap) properties.clone();
        target.children.clear();
        for (int i = 0; i < children.size(); i++) {
            TilePiece src = (TilePiece) children.get(i);
            TilePiece trg = new TilePiece();
            trg.copyFrom(src);
            // Pieces that share one settings object here also share one in target, namely the
            // settings of the earlier copy. This lookup relies on target's children having been
            // added in the same order.
            int equivIndex = findSameBefore(i);
            if (equivIndex != -1)
                trg.settings = target.getChild(equivIndex).settings;
            target.addChild(trg);
        }
    }
    public final boolean equalsContent(LayoutTemplate other) {
        return other == this || Utilities.equalsSafe(typeName,
            other.typeName)
            && Utilities.equalsSafe(tooltip,
                other.tooltip)
            && Utilities.equalsSafe(prefix,
                other.prefix)
            && Utilities.equalsSafe(suffix,
                other.suffix)
            && Utilities.equalsSafe(format,
                other.format)
            && Utilities.equalsSafe(unit,
                other.unit)
            && enabled == other.enabled
            && Arrays.equals(flags,
                other.flags)
            && Utilities.equalsSafe(
                properties,
                other.properties) && childrenEqual(other);
    }
    public final boolean childrenEqual(LayoutTemplate other) {
        if (children == other.children)
            return true;
        if (children == null || other.children == null)
            return false;
        int count = children.size();
        if (other.children.size() != count)
            return false;
        for (int i = 0; i < count; i++) {
            TilePiece p0 = (TilePiece) this.children.get(i);
            TilePiece p1 = (TilePiece) other.children.get(i);
            // A null entry matches only another null entry.
            if (p0 == null ? p1 != null : !p0.equalsContent(p1))
                return false;
        }
        return true;
    }
    /**
     * Finds the first earlier piece whose settings are equal by value. The settings of the piece
     * at index must not be null. Returns -1 if there is none.
     */
    public final int findEquivalentBefore(int index) {
        PenSettings settings = getChild(index).settings;
        for (int i = 0; i < index; i++) {
            TilePiece piece = (TilePiece) children.get(i);
            if (settings.equalsSettings(piece.settings))
                return i;
        }
        return -1;
    }
    /**
     * Like findEquivalentBefore, but it matches only the same settings object.
     */
    public final int findSameBefore(int index) {
        PenSettings settings = getChild(index).settings;
        for (int i = 0; i < index; i++) {
            TilePiece piece = (TilePiece) children.get(i);
            if (settings == piece.settings)
                return i;
        }
        return -1;
    }

    /**
     * Sets the length and width variables of each element and resets the
     * overall length and width.
     * @param scope script scope
     * @param elements array of elements; may be null or shorter than the
     *                 piece list
     * 
     */
    public final void initScope(ScriptScope scope, InstallableItem[] elements) {
        // Variables are named e0, e1, ... after each piece's position. A missing or null element
        // gives 0.
        for (int i = 0; i < children.size(); i++) {
            InstallableItem item = elements == null || i >= elements.length
                ? null : elements[i];
            scope.setVariable("e" + i + ".length",
                new Double(item != null ? item.getWidth() : 0));
            scope.setVariable("e" + i + ".width",
                new Double(item != null ? item.getPrice() : 0));
        }
        // The overall length and width are reset after the per-piece variables are set.
        scope.setVariable("length", new Double(0));
        scope.setVariable("width", new Double(0));
    }

    /**
     * Takes the scope of the context, resets the size variables and lets
     * each piece evaluate itself.
     * @param context expression evaluator whose constants become the scope
     * @param feedback sink for feedback
     * 
     * @return true if all pieces succeeded
     */
    public final boolean evaluate(ExpressionEvaluator context, LogSink feedback) {
        boolean result = true;
        // Replaces the stored scope, so later prepare and validateChildren calls use this
        // context's constants.
        scope = context.constants;
        scope.setVariable("length", new Double(0));
        scope.setVariable("width", new Double(0));
        // First pass: every piece's variables get defined before any piece is evaluated in the
        // second pass. The first failure stops the loop, and later pieces are left untouched.
        for (int i = 0; i < children.size(); i++) {
            TilePiece piece = (TilePiece) children.get(i);
            scope.setVariable("e" + i + ".length", new Double(0));
            scope.setVariable("e" + i + ".width", new Double(0));
            result &= piece.updateSizes(context, feedback);
            if (!result)
                break;
        }
        for (int i = 0; i < children.size(); i++) {
            TilePiece piece = (TilePiece) children.get(i);
            // Each piece is evaluated and then its sizes are updated, so the next piece sees the
            // values that were just updated.
            result &= piece.evaluate(context, feedback);
            if (!result)
                break;
            result &= piece.updateSizes(context, feedback);
            if (!result)
                break;
        }
        return result;
    }
    /**
     * Evaluates in a new context unless all pieces are already resolved.
     */
    public final boolean checkConditions(LogSink feedback) {
        boolean result = true;
        // Returns true without evaluating only if every piece is already resolved.
        for (int i = 0; i < children.size(); i++) {
            TilePiece piece = (TilePiece) children.get(i);
            result &= piece.isResolved();
            if (!result)
                break;
        }
        if (result)
            return result;
        // The fresh context's constants become the scope through evaluate.
        ExpressionEvaluator context = newContext();
        result = evaluate(context, feedback);
        return result;
    }

    /**
     * Sets the size variables from the elements and lets each piece prepare.
     * @param elements array of elements for the pieces; may be null or
     *                 shorter than the piece list
     * @param feedback sink for feedback
     * 
     * @return true if all pieces succeeded or no scope is set
     */
    public final boolean prepare(InstallableItem[] elements,
        LogSink feedback) {
        // With no scope, nothing is set and no piece is prepared.
        if (scope == null)
            return true;
        boolean result = true;
        initScope(scope, elements);
        ExpressionEvaluator context = new ExpressionEvaluator(scope);
        for (int i = 0; i < children.size(); i++) {
            InstallableItem item = elements == null || i >= elements.length
                ? null : elements[i];
            // During each piece's prepare, length and width hold that piece's own element values,
            // not totals. After the loop they keep the last processed piece's values.
            scope.setVariable("length",
                new Double(item != null ? item.getWidth() : 0));
            scope.setVariable("width",
                new Double(item != null ? item.getPrice() : 0));
            result &= ((TilePiece) children.get(i)).prepare(context, feedback);
            if (!result)
                break;
        }
        // the pieces lie where the sizes of their items put them
        for (int i = 0; result && i < children.size(); i++) {
            try {
                ((TilePiece) children.get(i)).layout(context);
            } catch (ParseException2 e) {
                if (feedback != null)
                    feedback.logError(e.getMessage());
                result = false;
            }
        }
        return result;
    }

    /**
     * Sets the size variables from the elements and lets each piece validate.
     * 
     * @param elements array of elements for the pieces; may be null or
     *                 shorter than the piece list
     * @param feedback sink for feedback
     * 
     * @return true if all pieces are valid or no scope is set
     */
    public final boolean validateChildren(InstallableItem[] elements, LogSink feedback) {
        // Same scope handling as prepare, but each piece validates instead.
        if (scope == null)
            return true;
        boolean result = true;
        initScope(scope, elements);
        ExpressionEvaluator context = new ExpressionEvaluator(scope);
        for (int i = 0; i < children.size(); i++) {
            InstallableItem item = elements == null || i >= elements.length
                ? null : elements[i];
            scope.setVariable("length",
                new Double(item != null ? item.getWidth() : 0));
            scope.setVariable("width",
                new Double(item != null ? item.getPrice() : 0));
            
            result &= ((TilePiece) children.get(i)).validate(context, feedback);
            if (!result)
                break;
        }
        return result;
    }
    /**
     * @return new case-sensitive evaluator with constants and functions
     */
    public final ExpressionEvaluator newContext() {
        ExpressionEvaluator context = new ExpressionEvaluator();
        context.registerConstants();
        context.registerFunctions();
        // Set after registration, so the lookups made afterwards are case-sensitive.
        context.ignoreCase = false;
        return context;
    }

    /** Key of the pattern definition this one is built on, as a pattern file names it. */
    public String internalPatternKey;
    /** Maker of the pattern, as a pattern file names it. */
    public String manufacturer;
    /** Whether the pattern's pieces may cross each other, as a pattern file sets it. */
    public boolean intersect;
}
