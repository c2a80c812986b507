package com.belretra.xml;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * The version of a document, such as "4.0": numbers separated by dots, compared number by number
 * (a missing number counts as 0).
 */
public class Version implements Comparable {
    /** The version as written, or null if the document has none. */
    public String value;

    /** The numbers of the version, in order (Integer); a part that is no number counts as 0. */
    public ArrayList children = new ArrayList();

    /**
     * Creates a version from its text.
     * @param value the version as written, e.g. "4.0"; null for a document without a version
     */
    public Version(String value) {
        this.value = value;
        if (value != null) {
            StringTokenizer st = new StringTokenizer(value, ".");
            while (st.hasMoreTokens()) {
                String part = st.nextToken().trim();
                try {
                    children.add(Integer.valueOf(part));
                } catch (NumberFormatException e) {
                    children.add(Integer.valueOf(0));
                }
            }
        }
    }

    /**
     * Compares the numbers of two versions one by one.
     * @return less than 0 if this version is lower than the other one, 0 if equal, more than 0 if
     *         higher
     */
    public int compareTo(Object o) {
        Version other = (Version) o;
        int n = Math.max(children.size(), other.children.size());
        for (int i = 0; i < n; i++) {
            int a = i < children.size() ? ((Integer) children.get(i)).intValue() : 0;
            int b = i < other.children.size() ? ((Integer) other.children.get(i)).intValue() : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Whether this version belongs to a profile's version: the profile's numbers begin this
     * version's ("4.0.2" matches "4.0" and "4", not "4.1").
     * @param profileVersion the version of a profile
     * @return true if this version matches
     */
    public boolean matches(Version profileVersion) {
        if (value == null || profileVersion.children.size() > children.size()) {
            return false;
        }
        for (int i = 0; i < profileVersion.children.size(); i++) {
            if (!profileVersion.children.get(i).equals(children.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** @return the version as written */
    public String toString() {
        return value;
    }
}
