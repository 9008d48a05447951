/*
 * Shows and edits the settings kept in the private "ftpReference" preferences: the FTP connection,
 * the field separator, pdjNo, tiaomahouzhui, the mail fields, the scan device, the number-only and
 * sum options, and the default house and employee. onCreate reads each key, with a default, into
 * its EditText, or checks one RadioButton of a pair. It also shows the storage directory and the
 * app version name. modifyIp checks three required fields, writes every field back through one
 * editor and finishes with RESULT_OK. exit finishes with Const.EXIT instead, so the caller can
 * tell the two outcomes apart.
 */
package com.zalvilix.hongaoinventorycheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zalvilix.app.pub.Const;
import com.zalvilix.app.util.ZalvilixDialog;

public class PDJConfigActivity extends PdjBaseActivity {


	/**
	 * Set in onCreate and written through by modifyIp, which only runs from a button once the
	 * screen exists.
	 */
	private SharedPreferences pf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_pdjconfig);
		// The layout is set first. super.onCreate must run before the height calculation below,
		// because it is what computes canUseScreenHeight.
		super.onCreate(savedInstanceState);

		TableLayout headView = (TableLayout) findViewById(R.id.slip_head_info);
		TableLayout funcButton = (TableLayout) findViewById(R.id.setup_funcbutton);

		ScrollView tabView = (ScrollView) findViewById(R.id.scrollView1);
		// The scroll area gets whatever height the header and button tables leave, e.g. 1848
		// usable minus 120 and 150 gives 1578 pixels.
		tabView.getLayoutParams().height = canUseScreenHeight
				- headView.getLayoutParams().height
				- funcButton.getLayoutParams().height;

		pf = getSharedPreferences("ftpReference", Context.MODE_PRIVATE);

		String ftpIp = pf.getString("ftpIp", "");
		EditText edtFtpIp = (EditText) findViewById(R.id.edt_ftpIp);
		edtFtpIp.setText(ftpIp);

		String ftpPort = pf.getString("ftpPort", "21");
		EditText edtFtpPort = (EditText) findViewById(R.id.edt_ftpPort);
		// A missing key shows "21". A port stored as an empty string leaves the field empty.
		if (!"".equals(ftpPort))
			edtFtpPort.setText(ftpPort);
		else
			edtFtpPort.setText("");

		String ftpDir = pf.getString("ftpDir", "");
		EditText edtFtpDir = (EditText) findViewById(R.id.edt_ftpDir);
		// Both a missing directory and an empty stored directory show "/".
		if (!"".equals(ftpDir))
			edtFtpDir.setText(ftpDir);
		else
			edtFtpDir.setText("/");

		String ftpUser = pf.getString("ftpUser", "");
		EditText edtFtpUser = (EditText) findViewById(R.id.edt_ftpUser);
		edtFtpUser.setText(ftpUser);

		String ftpPass = pf.getString("ftpPassword", "");
		EditText edtFtpPass = (EditText) findViewById(R.id.edt_ftpPassword);
		edtFtpPass.setText(ftpPass);

		String txtSplit = pf.getString("fieldSplit", Const.fieldSplit);
		EditText edtTxtSplit = (EditText) findViewById(R.id.edt_txtSplit);
		edtTxtSplit.setText(txtSplit);

		String txtPdjh = pf.getString("pdjNo", "");
		EditText edtTxtPdjh = (EditText) findViewById(R.id.edt_txtPdjh);
		edtTxtPdjh.setText(txtPdjh);

		String txtHouZui = pf.getString("tiaomahouzhui", "");
		EditText edtTxtHouZui = (EditText) findViewById(R.id.edt_txtHouZui);
		edtTxtHouZui.setText(txtHouZui);

		String mailto = pf.getString("mailto", "");
		EditText edtMailTo = (EditText) findViewById(R.id.edt_mailto);
		edtMailTo.setText(mailto);

		String mailtitle = pf.getString("mailtitle", "");
		EditText edtMailTitle = (EditText) findViewById(R.id.edt_mailTitle);
		edtMailTitle.setText(mailtitle);

		String mailbody = pf.getString("mailbody", "");
		EditText edtMailbody = (EditText) findViewById(R.id.edt_mailBody);
		edtMailbody.setText(mailbody);

		// Only "0" checks the camera button. A missing key ("1") and any other value, including
		// the "10" that modifyIp writes, check the bluetooth button.
		String scanDevice = pf.getString("scanDevice", "1");
		if ("0".equals(scanDevice)) {
			RadioButton rbcamera = (RadioButton) findViewById(R.id.rbCamera);
			rbcamera.setChecked(true);
		} else {
			RadioButton rbbluetooth = (RadioButton) findViewById(R.id.rbblueTeeth);
			rbbluetooth.setChecked(true);
		}

		String onlyNumber = pf.getString("onlyNumber", "0");
		// "0", which is also the default, selects the no-only-number button. Every other value
		// selects the only-number button.
		if ("0".equals(onlyNumber)) {
			RadioButton rbnoonlynumber = (RadioButton) findViewById(R.id.noonlynumber);
			rbnoonlynumber.setChecked(true);
		} else {
			RadioButton rbonlynumber = (RadioButton) findViewById(R.id.onlynumber);
			rbonlynumber.setChecked(true);
		}

		String needSum = pf.getString("needSum", "0");
		// Only "1" checks the sum button. A missing key or any other value checks the cancel
		// button.
		if ("1".equals(needSum)) {
			RadioButton rbdosum = (RadioButton) findViewById(R.id.dosumstk);
			rbdosum.setChecked(true);
		} else {
			RadioButton rbcancelsum = (RadioButton) findViewById(R.id.cancelsumstk);
			rbcancelsum.setChecked(true);
		}

		String defaulthouseno = pf.getString("defaulthouseno", "A");
		EditText edtDefaulthouseno = (EditText) findViewById(R.id.edt_defaultHouse);
		edtDefaulthouseno.setText(defaulthouseno);

		String defaultemploy = pf.getString("defaultemploy", "");
		EditText edtDefaultemploy = (EditText) findViewById(R.id.edt_defaultPdy);
		edtDefaultemploy.setText(defaultemploy);

		TextView storeDir = (TextView) findViewById(R.id.storeDir);

		WindowManager wmManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		Point outSize = new Point();
		wmManager.getDefaultDisplay().getSize(outSize);
		// The label width is the full display width less 16 pixels, e.g. a 1080-pixel display
		// gives 1064.
		storeDir.getLayoutParams().width = outSize.x - 16;

		// fixSavepath is a format string whose first argument is the storage root. The root is the
		// external storage directory when it is mounted, and the data directory otherwise.
		String saveptah = getString(R.string.fixSavepath);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ) {
			String sPath = Environment.getExternalStorageDirectory().getAbsolutePath();

			saveptah=String.format(saveptah, sPath);
		}// 没有挂载SD卡
		else{
			String sPath = Environment.getDataDirectory().getAbsolutePath();

			saveptah=String.format(saveptah, sPath);
		}
		storeDir.setText(saveptah);
		
		TextView versionNo = (TextView) findViewById(R.id.pdjVersionNo);
		// If the package lookup fails, the version field keeps its layout text and the message is
		// only logged.
		try {
			versionNo.setText(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("Config", e.getMessage());
		}
	}

	/**
	 * The separator, port and pdjNo fields are required and are checked in that order after
	 * trimming. The first empty one shows a hint dialog and returns with nothing written. The
	 * values that get stored are the raw field text, not the trimmed text.
	 */
	public void modifyIp(View v) {
		EditText edtTxtSplit = (EditText) findViewById(R.id.edt_txtSplit);
		String txtSplit = edtTxtSplit.getText().toString().trim();
		if (TextUtils.isEmpty(txtSplit)) {
			ZalvilixDialog.caoMsg1(this, this.getString(R.string.HINT),
					this.getString(R.string.lableTxtSplit)+this.getString(R.string.NOT_EMPTY), "",
					null);
			return;
		}
		
		EditText edtFtpPort = (EditText) findViewById(R.id.edt_ftpPort);
		String ftpPort = edtFtpPort.getText().toString().trim();
		if (TextUtils.isEmpty(ftpPort)) {
			ZalvilixDialog.caoMsg1(this, this.getString(R.string.HINT),
					this.getString(R.string.ftp_port)+this.getString(R.string.NOT_EMPTY), "",
					null);
			return;
		}

		EditText edtTxtPdjh = (EditText) findViewById(R.id.edt_txtPdjh);
		String txtPdjh = edtTxtPdjh.getText().toString().trim();
		if (TextUtils.isEmpty(txtPdjh)) {
			ZalvilixDialog.caoMsg1(this, this.getString(R.string.HINT),
					this.getString(R.string.lablePdjh)+this.getString(R.string.NOT_EMPTY), "",
					null);
			return;
		}

		try {
			// All puts go into one editor, and nothing is persisted until apply at the end. An
			// exception part way through therefore leaves the stored settings as they were and
			// shows the modifyfail hint.
			SharedPreferences.Editor editor = pf.edit();
			editor.putString("ftpIp",
					((EditText) findViewById(R.id.edt_ftpIp)).getText()
							.toString());
			editor.putString("ftpUser",
					((EditText) findViewById(R.id.edt_ftpUser)).getText()
							.toString());
			editor.putString("ftpPassword",
					((EditText) findViewById(R.id.edt_ftpPassword)).getText()
							.toString());
			editor.putString("ftpPort",
					((EditText) findViewById(R.id.edt_ftpPort)).getText()
							.toString());
			editor.putString("ftpDir",
					((EditText) findViewById(R.id.edt_ftpDir)).getText()
							.toString());
			editor.putString("fieldSplit",
					((EditText) findViewById(R.id.edt_txtSplit)).getText()
							.toString());

			editor.putString("pdjNo",
					((EditText) findViewById(R.id.edt_txtPdjh)).getText()
							.toString());
			editor.putString("tiaomahouzhui",
					((EditText) findViewById(R.id.edt_txtHouZui)).getText()
							.toString());
			editor.putString("mailto",
					((EditText) findViewById(R.id.edt_mailto)).getText()
							.toString());
			editor.putString("mailtitle",
					((EditText) findViewById(R.id.edt_mailTitle)).getText()
							.toString());
			editor.putString("mailbody",
					((EditText) findViewById(R.id.edt_mailBody)).getText()
							.toString());
			// The camera button maps to "0" and the other choice to "10". onCreate treats any
			// value other than "0" as bluetooth.
			RadioButton rbcamera = (RadioButton) findViewById(R.id.rbCamera);
			boolean bcamera = rbcamera.isChecked();
			if (bcamera)
				editor.putString("scanDevice", "0");
			else
				editor.putString("scanDevice", "10");

			RadioButton rbnoonlynumber = (RadioButton) findViewById(R.id.noonlynumber);
			boolean bnoonlynumber = rbnoonlynumber.isChecked();
			if (bnoonlynumber)
				editor.putString("onlyNumber", "0");
			else
				editor.putString("onlyNumber", "1");
			
			RadioButton rbdosum = (RadioButton) findViewById(R.id.dosumstk);
			boolean bdosum = rbdosum.isChecked();
			if (bdosum)
				editor.putString("needSum", "1");
			else
				editor.putString("needSum", "0");
			editor.putString("defaulthouseno",
					((EditText) findViewById(R.id.edt_defaultHouse)).getText()
							.toString());
			editor.putString("defaultemploy",
					((EditText) findViewById(R.id.edt_defaultPdy)).getText()
							.toString());

			editor.apply();
			// RESULT_OK tells the caller the settings were saved. The activity's own intent is
			// passed back as the data.
			PDJConfigActivity.this.setResult(RESULT_OK, getIntent());
			finish();
		} catch (Exception e) {
			ZalvilixDialog.caoMsg1(this, this.getString(R.string.HINT),
					this.getString(R.string.modifyfail), "", null);
		}
	}

	/**
	 * Leaves without saving and reports Const.EXIT to the caller.
	 */
	public void exit(View v) {
		PDJConfigActivity.this.setResult(Const.EXIT, getIntent());
		finish();
	}
}
