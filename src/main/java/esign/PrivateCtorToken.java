/*
 * Can be created only through the public constructor, which accepts a CtorTokenMarker, possibly
 * null, and ignores it.
 */
package esign;

public final class PrivateCtorToken {
    private PrivateCtorToken() {
    }

    public PrivateCtorToken(final CtorTokenMarker ignore) {
        this();
    }
}
