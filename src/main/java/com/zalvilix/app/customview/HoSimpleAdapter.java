/*
 * Binds list rows through SimpleAdapter, then restyles each row. The first child of the row's
 * LinearLayout may be a CheckBox, and its checked state comes from isSelected. Trailing columns
 * can be hidden, column widths can be set and one chosen row can be recoloured. Callers keep
 * isSelected in step with the data through the notice methods, and they set up the adapter through
 * its setters before rows are bound. While binding, it also finds two horizontal scroll views
 * inside the container view and makes each one follow the other's scrolling.
 */
package com.zalvilix.app.customview;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class HoSimpleAdapter extends SimpleAdapter {
	private LayoutInflater inflater = null; 
	private int scrollViewId = -1;
	private int scrollViewId2 = -1;
	private View containerView=null;
	private Boolean useCheckBox = true;
	public int colcount = 0;
	public int totalVisibleColumn = 0;
	/**
	 * Checked state by row position; a position that was never stored reads as false.
	 */
	public SparseBooleanArray isSelected;
	private boolean needChangTextColor = false;
	/**
	 * Position drawn in color2 when text recolouring is on; the default of -1 matches no row.
	 */
	private int rowChange = -1;
	private int color1;
	private int color2;
	/**
	 * Widths in pixels for the data columns, in order, not counting a leading CheckBox.
	 */
	private int[] colWidths=null;
	private List<? extends Map<String, ?>> mdataBak;
	private int resourceBak;
	private String lastInput="";
	/**
	 * Pair of scroll views that already have listeners; compared by identity in getView.
	 */
	private HorizontalScrollView linkedScrollView=null;
	private HorizontalScrollView linkedScrollView2=null;
	

	public HoSimpleAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		inflater = LayoutInflater.from(context);
		resourceBak = resource;
		mdataBak =data;
		isSelected = new SparseBooleanArray();
		lastInput="";
	}

	
	public int getRowChange() {
		return rowChange;
	}

	public void setRowChange(int rowChange) {
		this.rowChange = rowChange;
	}
  
	/**
	 * Inflates resourceBak when no view is recycled, so SimpleAdapter binds into that view and
	 * returns it; the layout's root must be a LinearLayout for the cast below.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout currentView = null;
		if (convertView == null) {
			convertView = inflater.inflate(resourceBak, null);
		}
		currentView = (LinearLayout) super.getView(position, convertView, parent);
		if (currentView != null) {
			// Matching uses the exact class, so a subclass of CheckBox as the first child is not
			// treated as the row's check box.
			if (useCheckBox && currentView.getChildAt(0).getClass().equals(CheckBox.class)) {
				CheckBox ck = (CheckBox) currentView.getChildAt(0);
				if (ck != null) {
					ck.setChecked(isSelected.get(position));
				}
			}else if (!useCheckBox && currentView.getChildAt(0).getClass().equals(CheckBox.class)) {
				CheckBox ck = (CheckBox) currentView.getChildAt(0);
				if (ck != null) {
					ck.setVisibility(View.GONE);
				}
			}
			if (totalVisibleColumn > 0) {
				// Child 0 and the next totalVisibleColumn children stay visible; e.g. with 3 and
				// seven children, children 4, 5 and 6 are hidden.
				for (int ii = totalVisibleColumn + 1; ii < currentView.getChildCount(); ii++) {
					currentView.getChildAt(ii).setVisibility(View.GONE);
				}
			}
			
			if (colWidths != null && colWidths.length > 0) {
				for (int i = 0; i < colWidths.length; i++ ) {
					// With a leading CheckBox the widths shift right by one, so colWidths[0] sizes
					// child 1; the row needs enough children for every entry.
					if (currentView.getChildAt(0).getClass().equals(CheckBox.class)) {
						currentView.getChildAt(i+1).getLayoutParams().width = colWidths[i]; 
					}else{
						currentView.getChildAt(i).getLayoutParams().width = colWidths[i];
					}
				}
			}

			if (needChangTextColor) {
				for (int ii = 0; ii < currentView.getChildCount(); ii++) {
					View v = currentView.getChildAt(ii);
					// Exact class comparison leaves TextView subclasses, such as CheckBox and
					// EditText, uncoloured.
					if (v.getClass() == TextView.class) {
						TextView tv = (TextView) v;
						if (rowChange == position) {
							tv.setTextColor(color2);
						}else{
							tv.setTextColor(color1);
						}
					}
				}
			}
		}
		// Links the two scroll views both ways, so scrolling either one scrolls the other, once per
		// pair rather than on every row bind. Both ids must resolve inside containerView to
		// HoHorizontalScrollView.
		if(this.containerView!=null && this.scrollViewId>0 && this.scrollViewId2>0){
			HoHorizontalScrollView mScrollView = (HoHorizontalScrollView)this.containerView.findViewById(this.scrollViewId);
			HoHorizontalScrollView mScrollView2 = (HoHorizontalScrollView)this.containerView.findViewById(this.scrollViewId2);
			if (mScrollView != linkedScrollView || mScrollView2 != linkedScrollView2) {
				mScrollView.AddOnScrollChangedListener(new OnScrollChangedListenerImp(mScrollView2));
				mScrollView2.AddOnScrollChangedListener(new OnScrollChangedListenerImp(mScrollView));
				linkedScrollView = mScrollView;
				linkedScrollView2 = mScrollView2;
			}
		}


		// convertView is the row SimpleAdapter bound into, the same object as currentView.
		return convertView;
	}
	
	/**
	 * Copies one scroll view's position onto another with smoothScrollTo; a pair of these makes
	 * two views move together.
	 */
	class OnScrollChangedListenerImp implements HoHorizontalScrollView.OnScrollChangedListener{
		HorizontalScrollView mScrollViewArg;

		public OnScrollChangedListenerImp(HorizontalScrollView ScrollView){
			mScrollViewArg = ScrollView;
		}
		
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			mScrollViewArg.smoothScrollTo(l, t);
		}
		
	}

	public void noticeAddUnCheck(int pos){
		// append is tuned for keys larger than all existing ones, as when a row is added at the
		// end; otherwise it acts like put.
		isSelected.append(pos, false);
	}
	
	public void noticeRemoveCheckBox(int pos){
		// Only that key is removed; the keys of later positions are not shifted down.
		isSelected.delete(pos);
	}
	
	public void noticeUpdateCheckBox(int pos, boolean b){
		isSelected.put(pos,b);
	}
	
	public void noticeRefreshAllCheck(){
		// Sets every stored position to false, keeping the keys rather than clearing the array.
		for(int i=0;i<isSelected.size();i++){
			isSelected.put(isSelected.keyAt(i), false);
		}	
	}
	
	public int getScrollViewId() {
		return scrollViewId;
	}

	public void setScrollViewId(int scrollViewId) {
		this.scrollViewId = scrollViewId;
	}
	
	public View getContainerView() {
		return containerView;
	}

	public void setContainerView(View containerView) {
		this.containerView = containerView;
	}

	public int getScrollViewId2() {
		return scrollViewId2;
	}

	public void setScrollViewId2(int scrollViewId2) {
		this.scrollViewId2 = scrollViewId2;
	}

	public Boolean getUseCheckBox() {
		return useCheckBox;
	}

	public void setUseCheckBox(Boolean useCheckBox) {
		this.useCheckBox = useCheckBox;
	}

	public int getTotalVisibleColumn() {
		return totalVisibleColumn;
	}

	public void setTotalVisibleColumn(int totalVisibleColumn) {
		this.totalVisibleColumn = totalVisibleColumn;
	}

	public boolean isNeedChangTextColor() {
		return needChangTextColor;
	}

	public void setNeedChangTextColor(boolean needChangTextColor) {
		this.needChangTextColor = needChangTextColor;
	}

	public List<? extends Map<String, ?>> getMdataBak() {
		return mdataBak;
	}

	public void setMdataBak(List<? extends Map<String, ?>> mdataBak) {
		this.mdataBak = mdataBak;
	}

	public int getColor1() {
		return color1;
	}

	public void setColor1(int color1) {
		this.color1 = color1;
	}

	public int getColor2() {
		return color2;
	}

	public void setColor2(int color2) {
		this.color2 = color2;
	}

	public int[] getColWidths() {
		return colWidths;
	}

	public void setColWidths(int[] colWidths) {
		this.colWidths = colWidths;
	}

	public String getLastInput() {
		return lastInput;
	}

	public void setLastInput(String lastInput) {
		this.lastInput = lastInput;
	}
	
}
