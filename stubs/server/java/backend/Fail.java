package backend;

/** A refused call: answered with code "FAIL" and this message. */
public final class Fail extends RuntimeException {
    public Fail(String message) {
        super(message);
    }
}
