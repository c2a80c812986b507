/*
 * Tracks one active palette entry for the group. Each insert or removal made through this class
 * re-checks that entry against the current entries and fires an "Active Entry" property change. A
 * key can be selectable only if it equals PaletteTool.paletteName, and even then the superclass
 * decides.
 */
package esign;

public final class ActiveEntryGroup extends Group2 {
    /**
     * After each insert or remove this is null only when the group has no entries.
     */
    private PaletteEntry activeEntry;

    @Override
    public final boolean isSelectable(Object key) {
        if (key.equals(PaletteTool.paletteName)) {
            return super.isSelectable(key);
        }
        return false;
    }

    @Override
    public final void insertEntry(int position, PaletteEntry newEntry) {
        super.insertEntry(position, newEntry);
        updateActiveEntry();
    }

    // Keeps the active entry among the current entries, falling back to the first one.
    private void updateActiveEntry() {
        PaletteEntry oldActiveEntry = this.activeEntry;
        if (!this.entries.contains(this.activeEntry)) {
            this.activeEntry = null;
        }
        if (this.activeEntry == null && this.entries.size() > 0) {
            this.activeEntry = (PaletteEntry) this.entries.get(0);
        }
        this.changeSupport.firePropertyChange("Active Entry", oldActiveEntry, this.activeEntry);
    }

    @Override
    public final void removeEntry(PaletteEntry entry) {
        super.removeEntry(entry);
        updateActiveEntry();
    }
}
