package app.database.queries;

/**
 * What the recurring-messages screen shares: the database, the live list of messages and the
 * executor that runs the writes. RecurringMessageViewModel fills the fields.
 */
public final class RecurringRepository {
    public Object database;
    public Object allMessages;
    public Object executor;
}
