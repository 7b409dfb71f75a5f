package app.cache.model;

/**
 * Holds one int index, set only through create. It has no getter.
 */
public class CodeWrapper {
    private int index;

    private CodeWrapper(int index) {
        this.index = index;
    }

    public static CodeWrapper create(int index) {
        return new CodeWrapper(index);
    }
}
