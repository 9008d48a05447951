/*
 * A Button that carries four string tags (action, fullAction, formId, category) read from the
 * HoButton layout attributes. Callers read the tags back through getters that never return null.
 */
package com.zalvilix.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalvilix.app.R;

public class HoButton extends Button {

    private String action;
    private String fullAction;
    private String formId;
    private String category;

    /**
     * Each tag is null when its attribute is missing from the layout. The getters turn that null
     * into "".
     */
    public HoButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoButton);

        action = a.getString(R.styleable.HoButton_action);
        fullAction = a.getString(R.styleable.HoButton_fullAction);
        formId = a.getString(R.styleable.HoButton_formId);
        category = a.getString(R.styleable.HoButton_category);

        // Releases the TypedArray, so every attribute read must come before this call.
        a.recycle();
    }

    public String getAction() {
        return action == null ? "" : action;
    }

    /**
     * A null argument is stored as "".
     */
    public void setAction(String action) {
        if (action == null) this.action = ""; else this.action = action;
    }

    public String getFullAction() {
        return fullAction == null ? "" : fullAction;
    }

    /**
     * Unlike setAction, this stores null as given. getFullAction still reports it as "".
     */
    public void setFullAction(String fullAction) {
        this.fullAction = fullAction;
    }

    public String getFormId() {
        return formId == null ? "" : formId;
    }

    /**
     * Stores null unchanged. getFormId masks it as "".
     */
    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getCategory() {
        return category == null ? "" : category;
    }

    public void setCategory(String category) {
        if (category == null) this.category = ""; else this.category = category;
    }

}
