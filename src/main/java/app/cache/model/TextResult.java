/*
 * Holds one string, set through create() and read back through getText(). No setter exists, so it
 * cannot change afterwards.
 */
package app.cache.model;

public class TextResult {
    private String text;

    private TextResult(String text) {
        this.text = text;
    }

    public static TextResult create(String text) {
        return new TextResult(text);
    }

    public String getText() {
        return text;
    }
}
