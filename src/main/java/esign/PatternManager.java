package esign;

import com.belretra.util.MessageResources;

import java.util.HashMap;

/**
 * Resolves the items of pattern bindings and checks whether a binding can be laid.
 */
public final class PatternManager implements Validator {

    /** The pattern definitions (LayoutTemplate) by type name. */
    public final HashMap templates = new HashMap();

    /**
     * @return the pattern definition of that type name, or null
     */
    public final LayoutTemplate findPattern(String name) {
        return (LayoutTemplate) templates.get(name);
    }

    /**
     * Fills each empty slot of the binding that no equivalent piece fills with an item of its
     * piece's size (named after the pattern and the piece, e.g. "herringbone.e1").
     *
     * @return false if the binding has no pattern
     */
    public final boolean resolve(ItemBinding binding) {
        final LayoutTemplate model = binding.model;
        if (model == null)
            return false;
        binding.resize(model.childCount());
        for (int i = 0; i < binding.size(); i++) {
            if (binding.getResolvedItem(i) == null) {
                final TilePiece piece = model.getChild(i);
                final ItemSnapshot item = new ItemSnapshot(model.typeName + ".e" + i);
                item.baseValue = piece.getLength();
                item.offset = piece.getWidth();
                binding.setItem(i, item);
            }
        }
        return true;
    }

    /**
     * @return the checker for the binding's pattern (see {@link #validatorFor})
     */
    public final PatternValidator patternFor(ItemBinding binding) {
        return validatorFor(binding);
    }

    /**
     * Checks that the binding has a pattern whose rules hold for the binding's items.
     *
     * @param binding the pattern and its items
     * @param fillMode 0 for a segment, 1 for a hole
     * @param sink gets a warning when the check fails
     * @param messages texts of the warnings
     * @return true if the pattern can be laid
     */
    public final boolean validate(ItemBinding binding, int fillMode, LogSink sink, MessageResources messages) {
        final LayoutTemplate model = binding.model;
        if (model == null) {
            sink.logWarning(messages.resolveMessage("Parquet.no_pattern_definition"));
            return false;
        }
        if (model.scope == null)
            model.scope = model.newContext().constants;
        if (!model.validateChildren(binding.resolvedItems(), sink)) {
            sink.logWarning(messages.getMessage("Parquet.invalid_pattern_definition", model.typeName));
            return false;
        }
        return true;
    }

    /**
     * @return a checker of the binding's pattern and items, naming patterns through {@link #describe}
     */
    public final PatternValidator validatorFor(ItemBinding binding) {
        if (binding.model != null && binding.model.scope == null)
            binding.model.scope = binding.model.newContext().constants;
        return new PatternValidator(this);
    }

    /**
     * @return the pattern's type name
     */
    public String describe(LayoutTemplate pattern) {
        return pattern.typeName;
    }

    /**
     * @return the label of a node of the pattern file tree, or the name its file filter shows
     */
    public String getLabel(FileTreeNode node) {
        return node.label != null ? node.label : node.getDisplayName();
    }

    /**
     * @return the preview image of a pattern file, which the library writes beside it under the
     *         same name with ".png" (see PatternLibrary.exportPreview), or null when there is none
     */
    public String getIconName(FileTreeNode node) {
        if (node.file == null)
            return null;
        String name = node.file.getName();
        int dot = name.lastIndexOf('.');
        java.io.File preview = new java.io.File(node.file.getParentFile(), (dot != -1 ? name.substring(0, dot) : name) + ".png");
        return preview.isFile() ? preview.getPath() : null;
    }
}
