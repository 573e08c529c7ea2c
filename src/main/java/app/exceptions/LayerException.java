package app.exceptions;

/** A layer or level value that breaks the form's rules; the message says which. */
public class LayerException extends Exception {
    /**
     * A checked exception, so every caller must catch or declare it.
     */
    public LayerException(String message) {
        super(message);
    }
}
