package app.host;

/**
 * Hands the service list screen to its rows: ServiceTemplateAdapter keeps one and the row and
 * delete-confirm listeners cast activity back to ServiceListActivity.
 */
public final class ActivityHost {
    public final Object activity;

    public ActivityHost(Object activity) {
        this.activity = activity;
    }
}
