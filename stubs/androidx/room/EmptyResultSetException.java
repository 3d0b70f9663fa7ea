package androidx.room;

/**
 * Stands for room-rxjava2's EmptyResultSetException (not served by any registry here): a query
 * whose Single has no row to emit.
 */
public class EmptyResultSetException extends RuntimeException {

    public EmptyResultSetException(String message) {
        super(message);
    }
}
