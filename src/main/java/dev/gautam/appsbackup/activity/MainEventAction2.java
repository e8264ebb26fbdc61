package dev.gautam.appsbackup.activity;

/**
 * Casts each item to com.c.a.a_2 before calling onMainEventSecond; any other type throws
 * ClassCastException.
 */
final class MainEventAction2 implements rx.c.b_2 {
    private final MainActivity activity;

    private MainEventAction2(MainActivity activity) {
        this.activity = activity;
    }

    public static rx.c.b_2 create(MainActivity activity) {
        return new MainEventAction2(activity);
    }

    @Override
    public void call(Object obj) {
        activity.onMainEventSecond((com.c.a.a_2) obj);
    }
}
