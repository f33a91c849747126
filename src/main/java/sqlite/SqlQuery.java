package sqlite;

/**
 * An SQL query together with its argument bindings.
 */
public interface SqlQuery {
    /**
     * Returns the SQL text of the query.
     *
     * @return the SQL string
     */
    String getSql();

    /**
     * Binds the query's arguments onto the given program.
     *
     * @param program program that receives the bindings
     */
    void bindTo(SqlProgram program);
}
