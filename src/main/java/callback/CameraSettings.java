package callback;

import app.dictation.CorrectFragment;
import dialog.ClickCallback;

/**
 * The dialog-button, input-dialog and options-spinner callbacks, one case per id; {@code host} is the
 * object the callback acts on.
 */
public final class CameraSettings implements ClickCallback, dialog.InputDialog.OnInputDialogOkClickedListener,
        optionlist.SpinnerClickListener {
    public final int id;
    public final Object host;

    public CameraSettings(int id, Object host) {
        this.id = id;
        this.host = host;
    }

    @Override
    public void onInputDialogOkClicked(dialog.InputDialog dialog, String text) {
        // The id fixes the host's type: 14 expects an IntPicker, 5 a CorrectFragment, 13 a
        // BaseFragment, 16 an ActivityHolder. Other ids do nothing.
        switch (id) {
            // The text is trimmed first, so " 12 " becomes 12. A value outside the int range also
            // throws NumberFormatException and is ignored.
            case 14:
                // The amount typed into an IntPicker's input dialog; a text that is no whole number
                // leaves the value as it was.
                try {
                    ((com.minolia.zwflib.widget.IntPicker) host).setCurValue(Integer.parseInt(text.trim()));
                } catch (NumberFormatException ignored) {
                }
                break;
            default:
        }
    }

    @Override
    public void onClick() {
        switch (id) {
            case 5:
                ((CorrectFragment) host).exitFragment();
                break;
            case 13: {
                // Opens the app's settings page; the result comes back to the fragment as request 1.
                ui.fragment.BaseFragment f = (ui.fragment.BaseFragment) host;
                // This needs the fragment to be attached, because the package name is read through
                // getActivity().
                android.content.Intent intent = new android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        android.net.Uri.fromParts("package", f.getActivity().getPackageName(), null));
                f.startActivityForResult(intent, 1);
                break;
            }
            // 15 is the settings page's spinner listener: OptionChangeListener does its work.
            case 16: {
                // Log-out confirmed on the settings page: back to the login screen, logged out.
                com.minolia.authorize.fragment.StateConfig.setState(com.minolia.authorize.fragment.StateConfig.STATE_LOGOUT);
                // Both are cleared before resumeLoginView, so the login screen it brings back
                // starts logged out.
                com.minolia.authorize.common.AuthzConfig.clearLoginTimeMs();
                ((ui.ActivityHolder) host).mMainActivity.resumeLoginView();
                break;
            }
            default:
        }
    }
}
