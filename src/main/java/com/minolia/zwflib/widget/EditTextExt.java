/*
 * A composite input control: a FrameLayout that inflates a layout holding an EditText and a clear
 * button, then applies text, hint, accepted characters, password, single-line and maximum-length
 * settings from XML attributes to the inner editor. Input filters are rebuilt by applyFilters from
 * the shared fields maxLength and acceptChars, so a change to either must be followed by
 * applyFilters, as setAcceptChars and setMaxLength do. Clicking the clear button empties the
 * editor and returns focus to it, and most setters forward to the editor only when it is non-null.
 */
package com.minolia.zwflib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

import app.ui.dialog.EditFilter;
import app.ui.dialog.FocusFrameListener;

//由EditText和一个TextView(清除按钮)组成
public class EditTextExt extends FrameLayout implements View.OnClickListener {
    public EditText editor=null;
    public TextView clearBt=null;
    public String acceptChars=null;
    /**
     * -1 means no length limit; applyFilters adds a LengthFilter only for other values.
     */
    public int maxLength=-1;
    public final Context context;

    public EditTextExt(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater inflater= LayoutInflater.from(context);
        // Inflated with attachToRoot false and then added explicitly with addView, so the inflated
        // root becomes a child of this frame.
        View root=inflater.inflate(R.layout.edittext_ext,this,false);
        addView(root);
        editor=(EditText)root.findViewById(R.id.editor);
        // A freshly generated id replaces the layout id, so several instances in one view
        // hierarchy don't give their editors the same id.
        editor.setId(generateViewId());
        editor.setOnFocusChangeListener(new FocusFrameListener());
        clearBt=(TextView)root.findViewById(R.id.btClear);
        // The button keeps its layout id R.id.btClear, which onClick matches on.
        clearBt.setOnClickListener(this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.EditTextExt);
        String text = array.getString(R.styleable.EditTextExt_text);
        String hint = array.getString(R.styleable.EditTextExt_hint);
        acceptChars = array.getString(R.styleable.EditTextExt_acceptChars);
        boolean pwd = array.getBoolean(R.styleable.EditTextExt_password, false);
        boolean singleLine = array.getBoolean(R.styleable.EditTextExt_single,false);
        // Defaults to -1 when the attribute is absent, meaning no length filter.
        maxLength = array.getInt(R.styleable.EditTextExt_maxLength, -1);
        array.recycle();

        if(editor != null){
            if(!TextUtils.isEmpty(text))
                editor.setText(text);
            if(!TextUtils.isEmpty(hint))
                editor.setHint(hint);

            editor.setSingleLine(singleLine);
            if(pwd)
                editor.setTransformationMethod(new PasswordTransformationMethod());
            // Builds filters from the maxLength and acceptChars just read from the attributes.
            applyFilters();
        }
    }

    /**
     * Sizes the filter array to exactly the active filters: maxLength 10 with a non-empty
     * acceptChars gives two slots, LengthFilter at index 0 and EditFilter at index 1, while only
     * maxLength gives one slot. When neither is active, setFilters is not called, so filters set
     * earlier stay on the editor.
     */
    public final void applyFilters(){
        if(editor==null)
            return;

        //设置最大长度限制
        int iFilters=maxLength!=-1?1:0;

        if(!TextUtils.isEmpty(acceptChars))
            iFilters++;

        if(iFilters > 0){
            InputFilter filters[]=new InputFilter[iFilters];
            int iFilterIndex=0;
            if(maxLength != -1)
                filters[iFilterIndex++]=new InputFilter.LengthFilter(maxLength);
            if(!TextUtils.isEmpty(acceptChars))
                filters[iFilterIndex]=new EditFilter(this);

            editor.setFilters(filters);
        }
    }

    public final void focusEditor(){
        if(editor != null)
            editor.requestFocus();
    }

    /**
     * Resolves the string resource and delegates to setHint(String).
     */
    public void setHint(int hintId){
        setHint(context.getString(hintId));
    }

    public void setText(int textId){
        setText(context.getString(textId));
    }

    public void setHint(String text){
        if(editor != null)
            editor.setHint(text);
    }

    public void setText(String text){
        if(editor != null)
            editor.setText(text);
    }

    public TextView getClearBt() {
        return clearBt;
    }

    public EditText getEditText(){
        return editor;
    }

    /**
     * Returns null rather than an empty string when there is no editor.
     */
    public String getText(){
        if(editor != null)
            return editor.getText().toString();
        else
            return null;
    }

    @Override
    public final void onClick(View view) {
        final int id = view.getId();
        // Only the clear button is registered with this listener in the constructor, so this id
        // check selects it.
        if(id==R.id.btClear){
            if(editor!=null) {
                editor.setText("");
                // Focus goes back to the editor so typing can resume right after clearing.
                editor.requestFocus();
            }
        }
    }

    public void setAcceptChars(String acceptChars){
        this.acceptChars=acceptChars;
        applyFilters();
    }

    /**
     * Enables or disables only the two children; super.setEnabled is not called, so the frame's
     * own enabled state is unchanged.
     */
    @Override
    public void setEnabled(boolean enable){
        if(editor!=null)
            editor.setEnabled(enable);

        if(clearBt!=null)
            clearBt.setEnabled(enable);
    }

    public void setHintColor (int id){
        // The argument is a color resource id, not a color value; it is resolved with a null
        // theme.
        if(editor != null)
            editor.setHintTextColor(context.getResources().getColor(id,null));
    }

    public void setMaxLength(int maxLength){
        // Negative values are ignored, so -1 cannot be passed here to drop an existing limit; 0 is
        // accepted.
        if(maxLength >= 0){
            this.maxLength = maxLength;
            applyFilters();
        }
    }

    public void setSingleMode(boolean yes){
        if(editor != null)
            editor.setSingleLine(yes);
    }

    public void setTextColor(int id){
        if(editor != null)
            editor.setTextColor(context.getResources().getColor(id,null));
    }

}
