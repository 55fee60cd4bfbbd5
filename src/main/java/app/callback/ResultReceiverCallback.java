package app.callback;

/**
 * The item listener a MultiTypeItemAdapter hands to its row click listeners. kind names the list
 * (3 birth reminders, 4 recurring messages, 5 templates) and target is the screen showing it.
 */
public final class ResultReceiverCallback {
    public final int kind;
    public final Object target;

    public ResultReceiverCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
