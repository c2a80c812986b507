/*
 * Mutable record of one int and four strings in public fields, with no checks on their values.
 */
package esign;

public final class ModelRecord {
    public int kind;
    public String label;
    public String source;
    public String target;
    public String note;

    public ModelRecord() {
    }

    /**
     * Fills the fields in argument order: princessInd goes to kind, then label, source, target and
     * note.
     */
    public ModelRecord(int princessInd, String address, String previousAddress, String value, String position) {
        kind = princessInd;
        label = address;
        source = previousAddress;
        target = value;
        note = position;
    }
}
