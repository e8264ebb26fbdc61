package dev.gautam.appsbackup.activity;

/**
 * Casts each item to com.c.a.a_2 before calling onMainEvent; any other type throws
 * ClassCastException.
 */
final class MainEventAction implements rx.c.b_2 {
    private final MainActivity activity;

    private MainEventAction(MainActivity activity) {
        this.activity = activity;
    }

    public static rx.c.b_2 create(MainActivity activity) {
        return new MainEventAction(activity);
    }

    @Override
    public void call(Object obj) {
        activity.onMainEvent((com.c.a.a_2) obj);
    }
}
