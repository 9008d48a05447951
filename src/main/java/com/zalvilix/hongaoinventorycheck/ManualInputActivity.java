/*
 * Collects up to ten pairs of item number and quantity and hands them back to the launching screen
 * as intent extras. exit checks the rows in order. A blank row is flagged "0", a complete row is
 * flagged "1" with its trimmed number and quantity, and the first half-filled row stops the check
 * with a dialog. That dialog passes the row number as its key to FocusMissingFieldClick, which
 * moves focus to the empty field in that row. cancel returns Const.EXIT and adds no extras from
 * this screen.
 */
package com.zalvilix.hongaoinventorycheck;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;

import com.zalvilix.app.pub.Const;
import com.zalvilix.app.util.AppUtil;
import com.zalvilix.app.util.HoDialogClick;
import com.zalvilix.app.util.ZalvilixDialog;

public class ManualInputActivity extends PdjBaseActivity {

    /**
     * Row N uses miNewNoN for the item number and miNewQtyN for the quantity. exit and
     * FocusMissingFieldClick both rely on this pairing.
     */
    private EditText miNewNo1,miNewQty1,miNewNo2,miNewQty2,miNewNo3,miNewQty3,miNewNo4,miNewQty4,miNewNo5,miNewQty5;
	private EditText miNewNo6,miNewQty6,miNewNo7,miNewQty7,miNewNo8,miNewQty8,miNewNo9,miNewQty9,miNewNo10,miNewQty10;

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            setContentView(R.layout.activity_manual_input);

            super.onCreate(savedInstanceState);


            // Usable height is computed here as the display height minus the status bar height.
            // This local hides the inherited canUseScreenHeight for the rest of onCreate.
            int statusHeight = AppUtil.getStatusHeight(this);
            WindowManager wm = (WindowManager) this
                    .getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            int canUseScreenHeight = size.y - statusHeight;


            TableLayout slip_head_info = (TableLayout) findViewById(R.id.slip_head_info);
            TableLayout slip_end = (TableLayout) findViewById(R.id.slip_end);
            // Layout heights are in pixels. With a 1920 px display and a 60 px status bar, 1860 px
            // remain: the end bar gets 80 and the head table gets 1780.
            slip_end.getLayoutParams().height = 80;
            slip_head_info.getLayoutParams().height = canUseScreenHeight - slip_end.getLayoutParams().height;


			miNewNo1 = (EditText)findViewById(R.id.miNewNo1);
			miNewNo2 = (EditText)findViewById(R.id.miNewNo2);
			miNewNo3 = (EditText)findViewById(R.id.miNewNo3);
			miNewNo4 = (EditText)findViewById(R.id.miNewNo4);
			miNewNo5 = (EditText)findViewById(R.id.miNewNo5);
			miNewNo6 = (EditText)findViewById(R.id.miNewNo6);
			miNewNo7 = (EditText)findViewById(R.id.miNewNo7);
			miNewNo8 = (EditText)findViewById(R.id.miNewNo8);
			miNewNo9 = (EditText)findViewById(R.id.miNewNo9);
			miNewNo10 = (EditText)findViewById(R.id.miNewNo10);

			miNewQty1 = (EditText)findViewById(R.id.miNewQty1);
			miNewQty2 = (EditText)findViewById(R.id.miNewQty2);
			miNewQty3 = (EditText)findViewById(R.id.miNewQty3);
			miNewQty4 = (EditText)findViewById(R.id.miNewQty4);
			miNewQty5 = (EditText)findViewById(R.id.miNewQty5);
			miNewQty6 = (EditText)findViewById(R.id.miNewQty6);
			miNewQty7 = (EditText)findViewById(R.id.miNewQty7);
			miNewQty8 = (EditText)findViewById(R.id.miNewQty8);
			miNewQty9 = (EditText)findViewById(R.id.miNewQty9);
			miNewQty10 = (EditText)findViewById(R.id.miNewQty10);

			// Input starts at the number field of the first row.
			miNewNo1.requestFocus();

        }

		public void cancel(View view) {

			// The launching intent is sent back unchanged with the Const.EXIT result code, so no
			// row data is added on cancel.
			setResult(Const.EXIT, getIntent());
			this.finish();
		}


	public void exit(View view) {

			Bundle bundle = new Bundle();

		// Trimming makes a field holding only spaces count as empty.
		String strNo = miNewNo1.getText().toString().trim();
		String strQty = miNewQty1.getText().toString().trim();
		// When both fields are empty, the row is skipped and only its flag "0" is stored, with no
		// number or quantity keys.
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag1", "0");
		} else {
			// When exactly one field is empty, the row is incomplete and the save is refused.
			if ("".equals(strNo) || "".equals(strQty)) {
				// The row number passed here is the key that FocusMissingFieldClick uses to pick
				// which field to focus.
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"1", new FocusMissingFieldClick());
				// Returning drops the local bundle, so the rows already checked are not kept. The
				// screen stays open for correction.
				return;
			} else {
				bundle.putString("miFlag1", "1");
				bundle.putString("miNewNo1", strNo);
				bundle.putString("miNewQty1", strQty);
			}
		}


		 // Rows 2 to 10 repeat the same check with their own fields, flag keys and dialog key. A
		 // change to the rule for one row has to be made in all ten blocks and in the matching
		 // switch case.
		 strNo = miNewNo2.getText().toString().trim();
		 strQty = miNewQty2.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag2", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"2", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag2", "1");
				bundle.putString("miNewNo2", strNo);
				bundle.putString("miNewQty2", strQty);
			}
		}

		strNo = miNewNo3.getText().toString().trim();
		strQty = miNewQty3.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag3", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"3", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag3", "1");
				bundle.putString("miNewNo3", strNo);
				bundle.putString("miNewQty3", strQty);
			}
		}

		strNo = miNewNo4.getText().toString().trim();
		strQty = miNewQty4.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag4", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"4", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag4", "1");
				bundle.putString("miNewNo4", strNo);
				bundle.putString("miNewQty4", strQty);
			}
		}

		strNo = miNewNo5.getText().toString().trim();
		strQty = miNewQty5.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag5", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"5", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag5", "1");
				bundle.putString("miNewNo5", strNo);
				bundle.putString("miNewQty5", strQty);
			}
		}

		strNo = miNewNo6.getText().toString().trim();
		strQty = miNewQty6.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag6", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"6", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag6", "1");
				bundle.putString("miNewNo6", strNo);
				bundle.putString("miNewQty6", strQty);
			}
		}

		strNo = miNewNo7.getText().toString().trim();
		strQty = miNewQty7.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag7", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"7", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag7", "1");
				bundle.putString("miNewNo7", strNo);
				bundle.putString("miNewQty7", strQty);
			}
		}

		strNo = miNewNo8.getText().toString().trim();
		strQty = miNewQty8.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag8", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"8", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag8", "1");
				bundle.putString("miNewNo8", strNo);
				bundle.putString("miNewQty8", strQty);
			}
		}

		strNo = miNewNo9.getText().toString().trim();
		strQty = miNewQty9.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag9", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"9", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag9", "1");
				bundle.putString("miNewNo9", strNo);
				bundle.putString("miNewQty9", strQty);
			}
		}

		strNo = miNewNo10.getText().toString().trim();
		strQty = miNewQty10.getText().toString().trim();
		if ("".equals(strNo) && "".equals(strQty)) {
			// nothing //
			bundle.putString("miFlag10", "0");
		} else {
			if ("".equals(strNo) || "".equals(strQty)) {
				ZalvilixDialog.caoMsg1(ManualInputActivity.this, getString(R.string.HINT),
						getString(R.string.NEED_FULLINPUT),
						"10", new FocusMissingFieldClick());
				return;
			} else {
				bundle.putString("miFlag10", "1");
				bundle.putString("miNewNo10", strNo);
				bundle.putString("miNewQty10", strQty);
			}
		}

			// This is reached only when every row is blank or complete. The extras go onto the
			// intent that started this screen, and that same intent is returned, so any extras it
			// came with travel back too.
			getIntent().putExtras(bundle);

            // With RESULT_OK the caller can read miFlag1 to miFlag10, plus the number and quantity
            // of every row flagged "1".
            setResult(RESULT_OK,getIntent());
	        this.finish();
	}

		/**
		 * Dialog callback for an incomplete row; the key is the row number string passed in by
		 * exit.
		 */
		private class FocusMissingFieldClick implements HoDialogClick {

			@Override
			public void doConfirm(String keyStr) {
				//focus the missing field of the incomplete row
				switch (keyStr){

					case "1":
						// In an incomplete row exactly one field is empty, so checking the number
						// first and otherwise focusing the quantity lands on the missing field.
						if ("".equals(miNewNo1.getText().toString().trim())){
							miNewNo1.requestFocus();
						}else{
							miNewQty1.requestFocus();
						}
						break;
					case "2":
						if ("".equals(miNewNo2.getText().toString().trim())){
							miNewNo2.requestFocus();
						}else{
							miNewQty2.requestFocus();
						}
						break;
					case "3":
						if ("".equals(miNewNo3.getText().toString().trim())){
							miNewNo3.requestFocus();
						}else{
							miNewQty3.requestFocus();
						}
						break;
					case "4":
						if ("".equals(miNewNo4.getText().toString().trim())){
							miNewNo4.requestFocus();
						}else{
							miNewQty4.requestFocus();
						}
						break;
					case "5":
						if ("".equals(miNewNo5.getText().toString().trim())){
							miNewNo5.requestFocus();
						}else{
							miNewQty5.requestFocus();
						}
						break;
					case "6":
						if ("".equals(miNewNo6.getText().toString().trim())){
							miNewNo6.requestFocus();
						}else{
							miNewQty6.requestFocus();
						}
						break;
					case "7":
						if ("".equals(miNewNo7.getText().toString().trim())){
							miNewNo7.requestFocus();
						}else{
							miNewQty7.requestFocus();
						}
						break;
					case "8":
						if ("".equals(miNewNo8.getText().toString().trim())){
							miNewNo8.requestFocus();
						}else{
							miNewQty8.requestFocus();
						}
						break;
					case "9":
						if ("".equals(miNewNo9.getText().toString().trim())){
							miNewNo9.requestFocus();
						}else{
							miNewQty9.requestFocus();
						}
						break;
					case "10":
						if ("".equals(miNewNo10.getText().toString().trim())){
							miNewNo10.requestFocus();
						}else{
							miNewQty10.requestFocus();
						}
						break;

				}
			}

			/**
			 * Only the confirm action is acted on; doNo and doYes do nothing.
			 */
			@Override
			public void doNo(String keyStr) {

			}

			@Override
			public void doYes(String keyStr) {
			}
		}

}
