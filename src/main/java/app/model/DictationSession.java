package app.model;

/**
 * One row of the DictationRecord table: the unit dictated, its mode (column type; 0 meaning shown,
 * 1 listening) and the time every row of that session is stamped with.
 */
public final class DictationSession {
    public int unitIndex;
    public int mode;
    /**
     * Shared by every row of one session; with unitIndex it selects that session.
     */
    public String dictateTime;
}
