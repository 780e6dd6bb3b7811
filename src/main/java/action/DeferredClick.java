package action;

import android.view.View;

/**
 * The click listeners of the app's views, one case per id; {@code holder} is the object the click acts on.
 */
public final class DeferredClick implements View.OnClickListener {
    /**
     * Selects the case in onClick; holder must be of the type that case casts to, or the click
     * throws ClassCastException.
     */
    public final int id;
    public final Object holder;

    public DeferredClick(int id, Object holder) {
        this.id = id;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (this.id) {
            case 6:
                // "Try it" on the login screen: the licence library decides; nothing follows here.
                ((com.minolia.authorize.fragment.BaseLoginFragment) this.holder).tryUse();
                break;
            case 7: {
                // Auto review on the recite title bar: start it while the buttons show, else stop it.
                recite.ReciteFragment f = (recite.ReciteFragment) this.holder;
                // Visible buttons mean auto review is not running yet, so this tap starts it.
                if (f.buttonZone.getVisibility() == View.VISIBLE) {
                    f.buttonZone.setVisibility(View.GONE);
                    f.playWordIcon.setVisibility(View.GONE);
                    f.autoReviewText.setText(com.minolia.syncword_3_0.R.string.stop_auto_review);
                    // The review task runs in the pool, off the main thread.
                    com.minolia.zwflib.common.ThreadPoolUtils.getInstance().execute(new recite.FragmentTask(f, 3));
                } else {
                    f.showAutoReviewControls();
                }
                break;
            }
            case 14:
                // The close button of the main menu's function popup.
                ((app.popup.PopupMenuHolder) this.holder).popupWindow.dismiss();
                break;
            case 15:
                // The title bar's back acts as the device's back, so the fragment may keep it.
                ((ui.fragment.BaseFragment) this.holder).mMainActivity.onBackPressed();
                break;
            case 16: {
                // Settings title bar: the seventh quick tap in a row turns dev mode on or off.
                ui.fragment.SettingsFragment f = (ui.fragment.SettingsFragment) this.holder;
                long now = android.os.SystemClock.uptimeMillis();
                // A tap within 500 ms of the last one extends the run; a slower tap starts a new
                // run at 1.
                f.tapCount = now - f.lastTapTime < 500 ? f.tapCount + 1 : 1;
                f.lastTapTime = now;
                if (f.tapCount == 7) {
                    // Resetting to 0 means an eighth quick tap starts a new run at 1, not at 8.
                    f.tapCount = 0;
                    boolean on = !prefs.AppPrefs.prefs.getBoolean("key_dev_mode", false);
                    // commit() writes the value before the toast reports it.
                    prefs.AppPrefs.prefs.edit().putBoolean("key_dev_mode", on).commit();
                    f.showShortToast(on ? com.minolia.syncword_3_0.R.string.prompt_dev_mode_on
                            : com.minolia.syncword_3_0.R.string.prompt_dev_mode_off);
                }
                break;
            }
            case 17: {
                // The settings page's log-out button: ask first; the dialog is tracked until dismissed.
                ui.ActivityHolder page = (ui.ActivityHolder) this.holder;
                dialog.BackupDialog dialog = new dialog.BackupDialog(page.mMainActivity,
                        page.getString(com.minolia.syncword_3_0.R.string.logout),
                        page.getString(com.minolia.syncword_3_0.R.string.prompt_confirm_logout));
                dialog.setPositiveButton(null, new callback.CameraSettings(16, page));
                dialog.setNegativeButton(null);
                page.mMainActivity.addBackupDialog(dialog);
                dialog.setOnDismissListener(new recite.BackupDismissListener(this, dialog, 1));
                dialog.show();
                break;
            }
            // Ids without a case do nothing.
            default:
                break;
        }
    }
}
