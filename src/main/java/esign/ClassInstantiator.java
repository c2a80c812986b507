package esign;

// class for creation of new objects from a class
public final class ClassInstantiator {

    // class to instantiate new objects of
    public Class type;

    // instantiate from type
    public ClassInstantiator(Class type) {

        this.type = type;
    }

    // create instance and return, null on failure
    public final Object create() {

        try {
            // Needs an accessible no-argument constructor. Any Exception, including one thrown by
            // the constructor, yields null; Errors still propagate.
            return this.type.newInstance();
        }
        catch (Exception x) {
        }
        return null;
    }
}
