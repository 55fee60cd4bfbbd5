/*
 * Supplies the fixed SQL for one of 24 reusable write statements on Room's SharedSQLiteStatement,
 * chosen by kind. Kinds 0 to 3 clear or prune app tables, 4 to 22 act on the SystemIdInfo,
 * WorkProgress and workspec tables, and every other value, negatives included, deletes from
 * worktag.
 */
package app.database.queries;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SharedQueryStatement extends SharedSQLiteStatement {
    /**
     * Final because the superclass compiles the query once and reuses it, so an instance's SQL
     * must not change.
     */
    public final int kind;

    public SharedQueryStatement(RoomDatabase roomDatabaseHolder, int kind) {
        super(roomDatabaseHolder);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // The caller binds each ? in order: for kind 9 the override time goes in slot 1 and the id
        // in slot 2, while kinds 0, 3, 7, 12 and 13 take no arguments.
        return switch (kind) {
            case 0 -> "DELETE FROM call_logs";
            case 1 -> "DELETE FROM message_logs WHERE lastMessageTime < ?";
            case 2 -> "DELETE FROM queued_messages WHERE processed = 1 AND created_at < ?";
            case 3 -> "DELETE FROM excluded_contacts";
            case 4 -> "DELETE FROM SystemIdInfo where work_spec_id=? AND generation=?";
            case 5 -> "DELETE FROM SystemIdInfo where work_spec_id=?";
            case 6 -> "DELETE from WorkProgress where work_spec_id=?";
            case 7 -> "DELETE FROM WorkProgress";
            case 8 -> "UPDATE workspec SET run_attempt_count=0 WHERE id=?";
            case 9 -> "UPDATE workspec SET next_schedule_time_override=? WHERE id=?";
            // The number is Long.MAX_VALUE, and the row changes only when both the id and the
            // generation match.
            case 10 -> "UPDATE workspec SET next_schedule_time_override=9223372036854775807 WHERE (id=? AND next_schedule_time_override_generation=?)";
            case 11 -> "UPDATE workspec SET schedule_requested_at=? WHERE id=?";
            case 12 -> "UPDATE workspec SET schedule_requested_at=-1 WHERE state NOT IN (2, 3, 5)";
            case 13 -> "DELETE FROM workspec WHERE state IN (2, 3, 5) AND (SELECT COUNT(*)=0 FROM dependency WHERE     prerequisite_id=id AND     work_spec_id NOT IN         (SELECT id FROM workspec WHERE state IN (2, 3, 5)))";
            case 14 -> "UPDATE workspec SET generation=generation+1 WHERE id=?";
            case 15 -> "UPDATE workspec SET stop_reason=? WHERE id=?";
            case 16 -> "DELETE FROM workspec WHERE id=?";
            case 17 -> "UPDATE workspec SET state=? WHERE id=?";
            // stop_reason is computed from the old state, becoming 1 if the state was 1 and -256
            // otherwise, and then state is set to 5.
            case 18 -> "UPDATE workspec SET stop_reason = CASE WHEN state=1 THEN 1 ELSE -256 END, state=5 WHERE id=?";
            case 19 -> "UPDATE workspec SET period_count=period_count+1 WHERE id=?";
            case 20 -> "UPDATE workspec SET output=? WHERE id=?";
            case 21 -> "UPDATE workspec SET last_enqueue_time=? WHERE id=?";
            case 22 -> "UPDATE workspec SET run_attempt_count=run_attempt_count+1 WHERE id=?";
            default -> "DELETE FROM worktag WHERE work_spec_id=?";
        };
    }
}
