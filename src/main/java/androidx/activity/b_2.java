package androidx.activity;

/**
 * The app's Runnables, one case per id; {@code target} is the object the task works on.
 */
public final class b_2 implements Runnable {
    public final int id;
    public final Object target;

    public b_2(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.id) {
            default:
                break;
        }
    }
}
