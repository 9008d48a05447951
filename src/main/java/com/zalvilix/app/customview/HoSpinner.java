/*
 * Spinner that reads three string attributes, pojoFieldName2, tableName2 and fieldName2, from its
 * XML declaration into fields that callers can read or replace. The getters return an empty string
 * instead of null when an attribute was not set.
 */
package com.zalvilix.app.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Spinner;

import com.zalvilix.app.R;

public class HoSpinner extends Spinner {

	private String pojoFieldName;
	private String tableName;
	private String fieldName;
	
	public HoSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// This two-argument constructor is the only one, so the view is built from layout XML with
		// an AttributeSet.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HoSpinner);
		
		pojoFieldName = a.getString(R.styleable.HoSpinner_pojoFieldName2);
		tableName = a.getString(R.styleable.HoSpinner_tableName2);
		fieldName = a.getString(R.styleable.HoSpinner_fieldName2);
		
		a.recycle();
	}
	
	public String getPojoFieldName() {
		return this.pojoFieldName == null ? "" : this.pojoFieldName;
	}

	public void setPojoFieldName(String pojoFieldName) {
		this.pojoFieldName = pojoFieldName;
	}

	public String getTableName() {
		return this.tableName == null ? "" : this.tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getFieldName() {
		return this.fieldName == null ? "" : this.fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
}
