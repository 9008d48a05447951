/*
 * An EditText that carries metadata describing the form field it edits. Its constructor fills most
 * fields from the HoEditText layout attributes and seeds the visible text from defaultValue. Other
 * code then reads and changes the metadata through the accessors. Some getters map null to ""
 * while others return the raw field, so callers of getTableName, getFieldName, getOperate,
 * getMutilValue, getIsMaster, getIsToEdit and getMaskValue must handle null.
 */
package com.zalvilix.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalvilix.app.R;

public class HoEditText extends EditText {

    private String pojoFieldName;
    /**
     * Defaults to false when the attribute is absent, as read in the constructor.
     */
    private boolean noEmpty;
    /**
     * Defaults to 0 when the fieldType attribute is absent.
     */
    private int fieldType;
    private String defaultValue;

    private String tableName;
    private String fieldName;
    private String operate;

    private String checkId;
    private String checkKind;
    /**
     * valueNo, valueName and maskValue are never read from attributes. They start null and change
     * only through their setters.
     */
    private String valueNo;
    private String valueName;
    private String mutilValue;
    private String maskType;

    private String isMaster;
    private String isToEdit;
    
    private String maskValue;

    public HoEditText(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoEditText);
        pojoFieldName = a.getString(R.styleable.HoEditText_pojoFieldName);
        noEmpty = a.getBoolean(R.styleable.HoEditText_noEmpty, false);
        fieldType = a.getInt(R.styleable.HoEditText_fieldType, 0);
        defaultValue = a.getString(R.styleable.HoEditText_defaultValue);
        // Sets the initial text from defaultValue right after reading it. Later changes through
        // setDefaultValue do not change the text.
        setText(defaultValue);

        checkId = a.getString(R.styleable.HoEditText_checkId);
        checkKind = a.getString(R.styleable.HoEditText_checkKind);


        mutilValue = a.getString(R.styleable.HoEditText_mutilValue);

        maskType = a.getString(R.styleable.HoEditText_maskType);

        // tableName, fieldName, isMaster, isToEdit and operate keep null when their attributes are
        // absent, and their getters return that null.
        tableName = a.getString(R.styleable.HoEditText_tableName);
        fieldName = a.getString(R.styleable.HoEditText_fieldName);

        isMaster = a.getString(R.styleable.HoEditText_isMaster);
        isToEdit = a.getString(R.styleable.HoEditText_isToEdit);
        operate = a.getString(R.styleable.HoEditText_operate);

        // Releases the TypedArray. Every attribute read must happen above this line.
        a.recycle();
    }

    public String getPojoFieldName() {
        return pojoFieldName == null ? "" : pojoFieldName;
    }

    public void setPojoFieldName(String pojoFieldName) {
        // A null argument is stored as "", so getPojoFieldName returns "" either way.
        if (pojoFieldName == null) this.pojoFieldName = ""; else this.pojoFieldName = pojoFieldName;
    }

    public boolean isNoEmpty() {
        return noEmpty;
    }

    public void setNoEmpty(boolean noEmpty) {
        this.noEmpty = noEmpty;
    }

    public String getDefaultValue() {
        return defaultValue == null ? "" : defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        // Changes only the stored default. It does not call setText, so the displayed text stays
        // the same.
        if (defaultValue == null) this.defaultValue = ""; else this.defaultValue = defaultValue;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {

        // Stores any int without a range check.
        this.fieldType = fieldType;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getCheckId() {
        return checkId == null ? "" : checkId;
    }

    public void setCheckId(String checkId) {
        if (checkId == null) this.checkId = ""; else this.checkId = checkId;
    }

    public String getCheckKind() {
        return checkKind == null ? "" : checkKind;
    }

    public void setCheckKind(String checkKind) {
        if (checkKind == null) this.checkKind = ""; else this.checkKind = checkKind;
    }

    public String getValueNo() {
        return valueNo == null ? "" : valueNo;
    }

    public void setValueNo(String valueNo) {
        if (valueNo == null) this.valueNo = ""; else this.valueNo = valueNo;
    }

    public String getValueName() {
        return valueName == null ? "" : valueName;
    }

    public void setValueName(String valueName) {
        if (valueName == null) this.valueName = ""; else this.valueName = valueName;
    }

    /**
     * Returns the raw field, which is null if the mutilValue attribute was absent and
     * setMutilValue was never called.
     */
    public String getMutilValue() {
        return mutilValue;
    }

    public void setMutilValue(String mutilValue) {
        this.mutilValue = mutilValue;
    }

    public String getMaskType() {
        return maskType == null ? "" : maskType;
    }

    public void setMaskType(String maskType) {
        if (maskType == null) this.maskType = ""; else this.maskType = maskType;
    }

    public String getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(String isMaster) {
        this.isMaster = isMaster;
    }

    public String getIsToEdit() {
        return isToEdit;
    }

    public void setIsToEdit(String isToEdit) {
        this.isToEdit = isToEdit;
    }

	/**
	 * Returns null until setMaskValue is called, because the constructor never sets this field.
	 */
	public String getMaskValue() {
		return maskValue;
	}

	public void setMaskValue(String maskValue) {
		this.maskValue = maskValue;
	}

}
