package app.ui.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One class serving several roles, chosen by constructor and recorded in kind. Each method casts
 * target and helper to its own role's types, so calling it on another role throws
 * ClassCastException.
 */
public final class TextFieldHelper implements views.InsetsListener, lookup.StringResolver {
    // Selects which of the roles this instance serves; toString depends on it
    public final int kind;
    public Object helper;
    public final Object target;

    public TextFieldHelper(host.HostComponent hostComponent, Object extra, int kind) {
        this.kind = kind;
        this.target = hostComponent;
        this.helper = extra;
    }

    /**
     * Returns the view model cached under a key built from the canonical class name. It creates
     * and stores one when the cached entry is missing or of another class.
     */
    public final androidx.lifecycle.i0_2 getViewModel(Class modelClass) {
        String canonicalName = modelClass.getCanonicalName();
        // Local and anonymous classes have no canonical name, so they cannot form a stable key.
        if (canonicalName != null) {
            StringBuilder sb = new StringBuilder("androidx.lifecycle.ViewModelProvider.DefaultKey:");
            sb.append(canonicalName);
            String key = sb.toString();
            androidx.lifecycle.i0_2 viewModel = (androidx.lifecycle.i0_2) ((androidx.lifecycle.m0_2) this.helper).a.get(key);
            if (modelClass.isInstance(viewModel)) {
                Object factory = this.target;
                if (factory instanceof androidx.lifecycle.l0_2) {
                    ((androidx.lifecycle.l0_2) factory).c(viewModel);
                }
            } else {
                Object factory = this.target;
                viewModel = factory instanceof androidx.lifecycle.l0_2 ? ((androidx.lifecycle.l0_2) factory).b(modelClass, key) : ((androidx.lifecycle.k0_2) factory).a(modelClass);
                // A replaced entry under the same key gets its a() call before being dropped.
                androidx.lifecycle.i0_2 previous = (androidx.lifecycle.i0_2) ((androidx.lifecycle.m0_2) this.helper).a.put(key, viewModel);
                if (previous != null) {
                    previous.a();
                }
            }
            return viewModel;
        }
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    public TextFieldHelper(Context context, String name) {
        this.kind = 8;
        this.target = new ConcurrentHashMap();
        this.helper = new settings.CameraSettings(context, name);
    }

    @Override
    public final String resolve(String key, String defaultValue) {
        String cached = (String) ((Map) this.target).get(key);
        if (cached != null) {
            return cached;
        }
        crypto.DecryptorFactory factory = (crypto.DecryptorFactory) ((settings.CameraSettings) this.helper).decryptorSource;
        int mode = factory.mode;
        Context context = factory.context;
        String name = factory.name;
        String value;
        // Mode 0 reads resources under the "agc_" prefix; any other mode reads under
        // "agc_plugin_".
        switch (mode) {
            case 0:
                if (factory.decryptor == null) {
                    factory.decryptor = factory.create();
                }
                value = factory.decryptor.decrypt(util.DictationUtils.getResourceValue(context, name, "agc_", key), defaultValue);
                break;
            default:
                if (factory.decryptor == null) {
                    factory.decryptor = factory.create();
                }
                // When this mode's decryptor cannot be created, a mode-0 decryptor is used
                // instead, while the key prefix stays "agc_plugin_".
                if (factory.decryptor == null) {
                    Log.w("AGC_FlexibleDecrypt", "decrypt Flexible Decrypt error, use old instead");
                    factory.decryptor = new crypto.DecryptorFactory(context, name, 0).create();
                }
                value = factory.decryptor.decrypt(util.DictationUtils.getResourceValue(context, name, "agc_plugin_", key), defaultValue);
                break;
        }
        if (value == null) {
            return defaultValue;
        }
        ((Map) this.target).put(key, value);
        return value;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 8:
                return "SecurityResourcesReader{mKey=, encrypt=true}";
            default:
                return super.toString();
        }
    }

    public TextFieldHelper(EditText editText) {
        this.kind = 0;
        this.target = editText;
        this.helper = new edit.EditTextHelper(editText);
    }

    public TextFieldHelper(TextView textView) {
        this.kind = 1;
        // Throws NullPointerException here when textView is null.
        textView.getClass();
        this.target = textView;
    }

    /**
     * Number key listeners pass through unchanged; every other listener is wrapped.
     */
    public final KeyListener filterKeyListener(KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener) ? ((edit.EditTextHelper) this.helper).impl.wrapKeyListener(keyListener) : keyListener;
    }

    /**
     * An explicitly set classifier wins; otherwise the system one, or NO_OP when the service is
     * unavailable.
     */
    public final TextClassifier getTextClassifier() {
        TextClassifier textClassifier = (TextClassifier) this.helper;
        if (textClassifier == null) {
            TextClassificationManager textClassificationManager = ((TextView) this.target).getContext().getSystemService(TextClassificationManager.class);
            return textClassificationManager != null ? textClassificationManager.getTextClassifier() : TextClassifier.NO_OP;
        }
        return textClassifier;
    }

    /**
     * Attribute 14 of the style array is the enabled flag, defaulting to true when absent.
     */
    public final void loadStyleAttributes(AttributeSet attributeSet, int defStyleAttr) {
        EditText editText = (EditText) this.target;
        TypedArray obtainStyledAttributes = editText.getContext().obtainStyledAttributes(attributeSet, styles.Styleables.textViewAttrs, defStyleAttr, 0);
        boolean enabled = true;
        try {
            if (obtainStyledAttributes.hasValue(14)) {
                enabled = obtainStyledAttributes.getBoolean(14, true);
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
        ((edit.EditTextHelper) this.helper).impl.setEnabled(enabled);
    }

    @Override
    public final views.WindowInsetsState applyWindowInsets(View view, views.WindowInsetsState insets) {
        sheet.InsetsCallback callback = (sheet.InsetsCallback) this.target;
        layout.InitialPadding initialPadding = (layout.InitialPadding) this.helper;
        int start = initialPadding.start;
        int end = initialPadding.end;
        int bottom = initialPadding.bottom;
        BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) callback.behavior;
        bottomSheetBehavior.s = insets.getTopInset();
        WeakHashMap weakHashMap = views.ViewStates.viewMap;
        boolean isRtl = views.LayoutDirections.getLayoutDirection(view) == 1;
        int paddingBottom = view.getPaddingBottom();
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        if (bottomSheetBehavior.n) {
            bottomSheetBehavior.r = insets.getBottomInset();
            paddingBottom = bottom + bottomSheetBehavior.r;
        }
        if (bottomSheetBehavior.o) {
            paddingLeft = (isRtl ? end : start) + insets.getLeftInset();
        }
        if (bottomSheetBehavior.p) {
            paddingRight = (isRtl ? start : end) + insets.getRightInset();
        }
        // Top padding is kept; each other side changes only when its flag on the behavior is set.
        view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
        if (callback.applyGestureInsets) {
            bottomSheetBehavior.l = insets.impl.getGestureInsets().bottom;
        }
        // I() runs only when a bottom or gesture inset value was just written.
        if (bottomSheetBehavior.n || callback.applyGestureInsets) {
            bottomSheetBehavior.I();
        }
        return insets;
    }

    public final InputConnection createInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        edit.EditTextHelper editTextHelper = (edit.EditTextHelper) this.helper;
        InputConnection wrapped = null;
        if (inputConnection != null) {
            wrapped = editTextHelper.impl.wrapInputConnection(inputConnection, editorInfo);
        }
        return wrapped;
    }

    /**
     * Both outcomes are posted to the handler. Status 0 delivers the value; any other status
     * delivers the status itself.
     */
    public final void dispatchResult(requests.RequestResult result) {
        int status = result.status;
        if (status == 0) {
            ((Handler) this.helper).post(new requests.DeliverTask(this, (common.TextStateHelper) this.target, result.value, 0));
            return;
        }
        ((Handler) this.helper).post(new androidx.activity.d_2(this, (common.TextStateHelper) this.target, status, 3));
    }

    public TextFieldHelper(Object obj, state.CheckableTextState checkableTextState) {
        this.kind = 5;
        this.helper = obj;
        this.target = checkableTextState;
    }
}
