package sqlite;

/**
 * A compiled SQL program whose arguments are bound by 1-based index.
 */
public interface SqlProgram {
    /**
     * Binds {@code null} to the argument at {@code index}.
     *
     * @param index 1-based index of the argument
     */
    void bindNull(int index);

    /**
     * Binds a long value to the argument at {@code index}.
     *
     * @param index 1-based index of the argument
     * @param value value to bind
     */
    void bindLong(int index, long value);

    /**
     * Binds a double value to the argument at {@code index}.
     *
     * @param index 1-based index of the argument
     * @param value value to bind
     */
    void bindDouble(int index, double value);

    /**
     * Binds a string value to the argument at {@code index}.
     *
     * @param index 1-based index of the argument
     * @param value value to bind
     */
    void bindString(int index, String value);

    /**
     * Binds a blob value to the argument at {@code index}.
     *
     * @param index 1-based index of the argument
     * @param value value to bind
     */
    void bindBlob(int index, byte[] value);

    /**
     * Releases the program.
     */
    void close();
}
