package core;

/**
 * Argument checks.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Ensures that {@code reference} is not {@code null}.
     *
     * @param reference object to check
     * @param message message of the exception thrown when {@code reference} is {@code null}
     * @return {@code reference}
     * @throws NullPointerException when {@code reference} is {@code null}
     */
    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
