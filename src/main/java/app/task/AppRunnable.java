/*
 * Dispatches on id to one of three jobs, casting target to the type its case expects. Case 15
 * loads the main menu at start-up, case 16 is one tick of the recording countdown, and case 19
 * follows a verified Huawei owned purchase. A target of the wrong type for its id throws
 * ClassCastException, and unknown ids do nothing. Case 15 does its file and database work on the
 * calling thread and touches views only inside runOnMainThread.
 */
package app.task;

/**
 * The app's Runnables, one case per id; {@code target} is the object the task works on.
 */
public final class AppRunnable implements Runnable {
    public final int id;
    public final Object target;

    public AppRunnable(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    /** Copies one asset to a file at the main menu start-up. */
    private static void copyAsset(android.content.res.AssetManager assets, String name, java.io.File to) throws java.io.IOException {
        // Copies in 8192-byte chunks until read returns no more bytes. FileOutputStream overwrites
        // any file already at the destination.
        java.io.InputStream in = assets.open(name);
        java.io.FileOutputStream out = new java.io.FileOutputStream(to);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }

    /** A main menu cell. */
    private static app.ui2.MainMenuItem menuItem(String title, int iconResId) {
        app.ui2.MainMenuItem item = new app.ui2.MainMenuItem();
        item.title = title;
        item.iconResId = iconResId;
        return item;
    }

    @Override
    public void run() {
        switch (this.id) {
            case 15: {
                // Main menu start-up: the word data into the data folder (when absent), its header,
                // the database, then the grid: one cell per unit, then the settings and progress cells.
                final app.ui2.MainMenuFragment f = (app.ui2.MainMenuFragment) this.target;
                try {
                    java.io.File dataFile = new java.io.File(util.DictationUtils.getDataDir(), "syncword.dat");
                    android.content.res.AssetManager assets = f.mMainActivity.getAssets();
                    // The presence of syncword.dat alone gates the whole copy, clips included.
                    // Once it exists, no clip is copied again. Because the data file is copied
                    // last, a failure during the clips leaves it absent, so the copy is attempted
                    // again on the next start.
                    if (!dataFile.exists()) {
                        for (String clip : assets.list("clips")) {
                            copyAsset(assets, "clips/" + clip, new java.io.File(util.DictationUtils.getDataDir(), clip));
                        }
                        copyAsset(assets, "syncword.dat", dataFile);
                    }
                    // The header's five ints are read in SyncTable field order from offset 0, each
                    // through readLittleEndianInt.
                    java.io.RandomAccessFile rf = new java.io.RandomAccessFile(dataFile, "r");
                    app.sync.SyncTable table = new app.sync.SyncTable();
                    table.wordIndexOffset = app.util.WordDataUtils.readLittleEndianInt(rf);
                    table.wordDataOffset = app.util.WordDataUtils.readLittleEndianInt(rf);
                    table.entryIndexOffset = app.util.WordDataUtils.readLittleEndianInt(rf);
                    table.entryDataOffset = app.util.WordDataUtils.readLittleEndianInt(rf);
                    table.textDataOffset = app.util.WordDataUtils.readLittleEndianInt(rf);
                    rf.close();
                    // syncTable is replaced only when every read succeeds. On IOException the old
                    // value stays, the error is only printed, and the menu is still built below.
                    app.util.WordDataUtils.syncTable = table;
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
                // The returned instance is not kept; the call makes the database manager exist
                // before the grid is filled.
                app.database.DatabaseManager.getInstance();
                final app.ui2.MainMenuAdapter adapter = (app.ui2.MainMenuAdapter) f.menuGrid.getAdapter();
                final java.util.ArrayList<app.ui2.MainMenuItem> cells = new java.util.ArrayList<>();
                int units = app.util.WordDataUtils.getUnitCount();
                for (int i = 0; i < units; i++) {
                    // Unit icons cycle through the first ten entries, so unit 12 uses icon 2.
                    // Entries 10 and 11 belong to settings and progress, which means iconResIds
                    // needs at least twelve entries.
                    cells.add(menuItem(app.util.WordDataUtils.readSyncWord(i), adapter.iconResIds[i % 10]));
                }
                cells.add(menuItem(f.getString(com.minolia.syncword_3_0.R.string.menu_settings), adapter.iconResIds[10]));
                cells.add(menuItem(f.getString(com.minolia.syncword_3_0.R.string.menu_progress), adapter.iconResIds[11]));
                // The cell list is built on this thread, but it replaces the adapter's items and
                // the waiting dialog is closed on the main thread.
                f.runOnMainThread(() -> {
                    adapter.items.clear();
                    adapter.items.addAll(cells);
                    adapter.notifyDataSetChanged();
                    f.cancelWaitingDialog();
                });
                break;
            }
            case 16: {
                // One tick of the recording countdown: show the seconds left, count down, stop at zero.
                recite.ReciteFragment f = ((recite.CountdownTask) this.target).outer.callback.fragment;
                app.loadingdialog.LoadingDialog dialog = f.recordDialog;
                // A tick acts only while the dialog is showing and its payload is a Long. Setting
                // the payload to null, as ReadAfterMeListener does, makes later ticks do nothing.
                if (dialog != null && dialog.isShowing() && dialog.payload instanceof Long) {
                    long secs = (Long) dialog.payload;
                    if (dialog.messageView != null) {
                        dialog.messageView.setText(f.getString(com.minolia.syncword_3_0.R.string.prompt_rfm_recording, secs));
                    }
                    // The value is shown before it is decremented: starting at 3, the ticks show
                    // 3, 2, 1, 0, and the payload ends at -1.
                    dialog.payload = secs - 1;
                    // The timer is cancelled on the tick that shows 0.
                    if (secs <= 0 && f.timer != null) {
                        f.timer.cancel();
                        f.timer = null;
                    }
                }
                break;
            }
            case 19: {
                // The Huawei login's owned purchase was verified: close the waiting dialog and log in.
                app.zalrezo.HwLoginFragmentBase f = (app.zalrezo.HwLoginFragmentBase) ((app.ui.OrderVerifyTask) this.target).host;
                // The waiting dialog is closed before loginExt runs.
                f.cancelWaitingDialog();
                f.loginExt();
                break;
            }
            default:
                break;
        }
    }
}
