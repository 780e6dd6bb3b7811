/*
 * A stepped integer chooser: left and right arrows move the value down or up by step within
 * minValue and maxValue, and tapping the number opens an input dialog for typing a value. The
 * constructor inflates the layout, wires the three views to this click handler, and reads hint,
 * current value, bounds and step from XML attributes. Values are snapped to the grid minValue +
 * k*step before each arrow move and in setCurValue, so the shared bounds and step fields decide
 * which values can appear.
 */
package com.minolia.zwflib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Objects;

import com.minolia.syncword_3_0.R;

import app.ui.dialog.ValueChangeListener;

import dialog.InputDialog;

import optionlist.OptionViewHolder;

import callback.CameraSettings;

//自定义控件：整数选取
public class IntPicker extends FrameLayout implements View.OnClickListener {
    public TextView leftArrow = null;
    public TextView rightArrow = null;
    public TextView amount = null;
    public TextView hint = null;

    /**
     * The initializer block gives the defaults used when no attributes are present: range 1 to
     * Integer.MAX_VALUE, start 1, step 1.
     */
    public int minValue,maxValue,curValue,step;
    public ValueChangeListener listener;
    {
        minValue = 1;
        maxValue = Integer.MAX_VALUE;
        curValue = 1;
        step = 1;
        listener = null;
    }

    public IntPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent; the root is attached by addView only at the end of the
        // constructor.
        View root = inflater.inflate(R.layout.int_picker,null);
        leftArrow = (TextView) root.findViewById(R.id.btLeftArrow);
        leftArrow.setOnClickListener(this);
        rightArrow = (TextView) root.findViewById(R.id.btRightArrow);
        rightArrow.setOnClickListener(this);
        amount =(TextView) root.findViewById(R.id.amount);
        amount.setOnClickListener(this);

        hint=(TextView)root.findViewById(R.id.hint);

        if(attrs!=null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.IntPicker);
            // -1 marks a missing hint attribute; in that case the hint view keeps its layout
            // visibility.
            int hintId=array.getResourceId(R.styleable.IntPicker_hint,-1);
            if(hintId!=-1){
                hint.setText(hintId);
                hint.setVisibility(VISIBLE);
            }

            curValue = array.getInt(R.styleable.IntPicker_curValue,1);
            // setCurValue snaps with the minValue and step held at this point, which are still the
            // initializer defaults because min, max and step are read afterwards; with those
            // defaults a value of 7 stays (7-1)/1*1+1 = 7.
            setCurValue(curValue);

            minValue = array.getInt(R.styleable.IntPicker_min,1);
            maxValue = array.getInt(R.styleable.IntPicker_max,Integer.MAX_VALUE);
            step = array.getInt(R.styleable.IntPicker_step,1);
            array.recycle();
        }

        addView(root);
    }

    @Override
    public final void onClick(View v) {
        if(v == leftArrow){
            // Snaps onto the step grid first: with minValue 1, step 5 and curValue 13,
            // (13-1)/5*5+1 = 11. The decrement runs only if a full step above minValue remains, so
            // 11 becomes 6, 6 becomes 1, and 1 stays.
            curValue = (curValue - minValue)/step*step+minValue;
            if(curValue >= minValue + step){
                curValue -= step;
                amount.setText(String.valueOf(curValue));
                if(listener != null) {
                    OptionViewHolder holder = (OptionViewHolder)listener;
                    int pos=holder.getAdapterPosition();
                    Objects.requireNonNull(holder.adapter.options.get(pos));
                    throw null;
                }
            }
        } else if(v == rightArrow){
            curValue = (curValue - minValue)/step*step+minValue;
            // Increments only when a whole step fits under maxValue: with minValue 1, maxValue 20
            // and step 5, 11 becomes 16 but 16 stays because 16 > 15. Comparing with maxValue -
            // step also keeps curValue + step from overflowing near Integer.MAX_VALUE.
            if(curValue <= maxValue - step){
                curValue += step;
                amount.setText(String.valueOf(curValue));
                if(listener != null) {
                    OptionViewHolder holder = (OptionViewHolder)listener;
                    int pos=holder.getAdapterPosition();
                    Objects.requireNonNull(holder.adapter.options.get(pos));
                    throw null;
                }
            }
        } else if(v == amount){
            final Context context=getContext();
            // Without a context no dialog is shown.
            if(context==null)
                return;
            // Any exception while building or showing the dialog is swallowed, leaving the value
            // unchanged.
            try {
                // The dialog opens with the current value and numeric input, and its positive
                // button gets the ok text and a CameraSettings listener built with this picker.
                final InputDialog dialog = new InputDialog(context, context.getString(R.string.title_input_amount));
                String text = String.valueOf(curValue);
                if(dialog.input != null)
                    dialog.input.setText(text);
                if(dialog.input != null)
                    dialog.input.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);

                String okText = context.getString(R.string.ok);
                CameraSettings positiveListener = new CameraSettings(14,this);
                if(!TextUtils.isEmpty(okText))
                    dialog.positiveButton.setText(okText);
                dialog.positiveListener = positiveListener;
                dialog.show();
            } catch (Exception ex){
            }
        }
    }

    public void setListener(ValueChangeListener l){
        listener = l;
    }

    public int getCurValue(){
        return curValue;
    }

    public int getMaxValue(){
        return maxValue;
    }

    public int getMinValue(){
        return minValue;
    }

    public int getStep(){
        return step;
    }

    public void setCurValue(int value){
        // Snaps down onto minValue + k*step without clamping to the range: minValue 1, step 3 and
        // value 8 give (8-1)/3*3+1 = 7. Because integer division truncates toward zero, values
        // below minValue are not always raised: value -5 gives (-6)/3*3+1 = -5.
        curValue = (value - minValue)/step*step+minValue;
        amount.setText(String.valueOf(curValue));
    }

    public void setHint(String text){
        if(hint != null){
            // Setting text also makes a hidden hint visible.
            hint.setVisibility(VISIBLE);
            hint.setText(text);
        }
    }

    public void setHintVisibility(int vis){
        if(hint != null){
            hint.setVisibility(vis);
        }
    }

    /**
     * Only stores the step; curValue is not re-snapped until the next arrow click or setCurValue.
     * A step of 0 makes those divisions throw ArithmeticException.
     */
    public void setStep(int step){
        this.step = step;
    }
}
