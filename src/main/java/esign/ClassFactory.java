package esign;

public final class ClassFactory {
    public ClassFactory() {
        this(true);
    }

    public ClassFactory(boolean mayThrow) {
    }

    /** @return a new handle for the given result type */
    public final Requester createHandle(Class resultType) {
        return new Requester(resultType);
    }
}
