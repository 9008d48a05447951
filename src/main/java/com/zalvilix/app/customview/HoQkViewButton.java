/*
 * A Button that stores settings for a query view: view id, target view id, title, return field, a
 * multi-select flag and a where clause. The values come from the HoQkViewButton layout attributes.
 * Whether a missing attribute shows up as "" or null depends on the field: qkViewId, desViewId and
 * qkWhere read back as "", while qkViewTitle and returnField read back as null.
 */
package com.zalvilix.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalvilix.app.R;

public class HoQkViewButton extends Button {

    private String qkViewId;
    private String desViewId;
    private String qkViewTitle;
    private String returnField;
    private boolean isMultiSelect;
    private String qkWhere;

    public HoQkViewButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoQkViewButton);
        // qkViewId and desViewId are set through their setters, so a missing attribute is stored
        // as "", not null.
        setQkViewId(a.getString(R.styleable.HoQkViewButton_qkViewId));
        // Defaults to false when the isMultiSelect attribute is absent.
        setMultiSelect(a.getBoolean(R.styleable.HoQkViewButton_isMultiSelect, false));
        setDesViewId(a.getString(R.styleable.HoQkViewButton_desViewId));
        setQkViewTitle(a.getString(R.styleable.HoQkViewButton_qkViewTitle));
        // qkViewTitle and returnField also go through setters, but those setters store null
        // unchanged.
        setReturnField(a.getString(R.styleable.HoQkViewButton_returnField));
        // Assigned directly, so qkWhere stays null when absent. getQkWhere returns "" in that
        // case.
        qkWhere = a.getString(R.styleable.HoQkViewButton_qkWhere);
        a.recycle();
    }

    public String getQkViewId() {
        return qkViewId == null ? "" : qkViewId;
    }

    public void setQkViewId(String qkViewId) {
        if (qkViewId == null) this.qkViewId = ""; else this.qkViewId = qkViewId;
    }

    public String getDesViewId() {
        return desViewId == null ? "" : desViewId;
    }

    public void setDesViewId(String desViewId) {
        if (desViewId == null) this.desViewId = ""; else this.desViewId = desViewId;
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    public void setMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public String getQkWhere() {
        return qkWhere == null ? "" : qkWhere;
    }

    /**
     * Stores null unchanged. getQkWhere still reports it as "".
     */
    public void setQkWhere(String qkWhere) {
        this.qkWhere = qkWhere;
    }

    public String getQkViewTitle() {
        return qkViewTitle;
    }

    public void setQkViewTitle(String qkViewTitle) {
        this.qkViewTitle = qkViewTitle;
    }

    /**
     * Returns null when the returnField attribute was absent and no value was set later.
     */
    public String getReturnField() {
        return returnField;
    }

    public void setReturnField(String returnField) {
        this.returnField = returnField;
    }

}
