package sqlite;

/**
 * A compiled statement that can insert a row.
 */
public interface SqlStatement extends SqlProgram {
    /**
     * Runs the statement as an insert.
     *
     * @return the row id of the inserted row
     */
    long executeInsert();
}
