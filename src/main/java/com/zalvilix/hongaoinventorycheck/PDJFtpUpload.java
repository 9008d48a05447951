/*
 * Uploads a .txt file to the FTP server configured in the "ftpReference" preferences; the file is
 * picked through the base activity's file dialog. onCreate loads the connection settings into
 * fields. upload validates the file and the settings, disables both buttons and starts a worker
 * thread that calls AppUtil.ftpUpload. The worker posts the result string to a handler on the main
 * thread, which shows a success, failure or error dialog and re-enables the buttons. doOpenFile
 * opens the chosen file in a viewer through the app's provider authority.
 */
package com.zalvilix.hongaoinventorycheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.app.util.AppUtil;
import com.zalvilix.app.util.ZalvilixDialog;

import java.io.File;

public class PDJFtpUpload extends PdjBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		setContentView(R.layout.activity_pdjftpupload);
		super.onCreate(savedInstanceState);

		TableLayout headView = (TableLayout) findViewById(R.id.ftpupload_head);
		TableLayout mainView = (TableLayout) findViewById(R.id.ftpupload_body);
		TableLayout funcButton = (TableLayout) findViewById(R.id.ftpupload_func);

		mainView.getLayoutParams().height = canUseScreenHeight
				- headView.getLayoutParams().height
				- funcButton.getLayoutParams().height;

		SharedPreferences pf = getSharedPreferences("ftpReference",
				Context.MODE_PRIVATE);
		// These values are read only once, here. Settings saved later on the config screen take
		// effect only when this activity is created again.
		ftpIp = pf.getString("ftpIp", "");
		ftpPort = pf.getString("ftpPort", "21");
		ftpDirt = pf.getString("ftpDir", "/");
		ftpUser = pf.getString("ftpUser", "");
		ftpPassword = pf.getString("ftpPassword", "");
	}

	public void upload(View v) {
		TextView fileName = (TextView) findViewById(R.id.filename);
		// 檢查每一個的輸入數據
		if (TextUtils.isEmpty(fileName.getText().toString())) {
			return;
		}
		// returnPath is the chosen file's directory with the file name stripped off, so the two
		// concatenate into the full path.
		File file = new File(returnPath + fileName.getText().toString());
		if (!file.exists()) {
			ZalvilixDialog.caoMsg1(this, this.getString(R.string.HINT),
					this.getString(R.string.filenotexist), "", null);
			return;
		}

		// Both the IP and the port must be set. The user and password may be empty.
		if (!TextUtils.isEmpty(ftpIp) && !TextUtils.isEmpty(ftpPort)) {
			WifiManager wManager = (WifiManager) getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			// The upload is refused while Wi-Fi is switched off. A null WifiManager skips this
			// check.
			if (wManager != null) {
				if (wManager.isWifiEnabled() == false) {
					ZalvilixDialog.caoMsg1(this,
							this.getString(R.string.HINT),
							this.getString(R.string.CANT_LINK_INTERNET),
							"need_check_setup", null);
					return;
				}
			}

			TextView msgView = (TextView) findViewById(R.id.msgView);
			msgView.setText("任務正在 執行中,請等待......");

			// Both buttons stay disabled until the handler receives the result. While they are
			// off, a second upload cannot start and the screen cannot be closed.
			Button fubtn = (Button) findViewById(R.id.ftp_submit);
			fubtn.setEnabled(false);

			fubtn = (Button) findViewById(R.id.ftp_exit);
			fubtn.setEnabled(false);

			new Thread(runnable).start();
		} else {
			ZalvilixDialog.caoMsg1(this, this.getString(R.string.HINT),
					this.getString(R.string.need_check_setup),
					"need_check_setup", null);
		}
	}

	// 声明一个Handler对象
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			TextView msgView = (TextView) findViewById(R.id.msgView);
			// The handler is created with the activity on the main thread, so it can change views
			// here. The worker's result arrives in the "ftpresult" bundle entry.
			Bundle bundle = msg.getData();
			String ftpresult = bundle.getString("ftpresult");
			msgView.setText("");
			// Errors carry the six-character "ERROR:" prefix, which substring(6) strips. For
			// example, "ERROR:Connection refused" shows "Connection refused" after the failure
			// text. Apart from errors, only "1" counts as success.
			if (!TextUtils.isEmpty(ftpresult) && ftpresult.startsWith("ERROR:")) {
				ZalvilixDialog
						.caoMsg1(PDJFtpUpload.this,
								PDJFtpUpload.this.getString(R.string.HINT),
								"上傳FTP失敗!" + ftpresult.substring(6), "", null);
			} else {
				if ("1".equals(ftpresult)) {
					ZalvilixDialog.caoMsg1(
							PDJFtpUpload.this,
							PDJFtpUpload.this.getString(R.string.HINT),
							PDJFtpUpload.this.getResources().getString(
									R.string.upload_successful), "", null);
				} else {
					ZalvilixDialog.caoMsg1(
							PDJFtpUpload.this,
							PDJFtpUpload.this.getString(R.string.HINT),
							PDJFtpUpload.this.getResources().getString(
									R.string.upload_failed), "", null);
				}
			}

			Button fubtn = (Button) findViewById(R.id.ftp_submit);
			fubtn.setEnabled(true);
			fubtn = (Button) findViewById(R.id.ftp_exit);
			fubtn.setEnabled(true);
			return true;
		}
	});

	/**
	 * Runs on the new thread so the network call stays off the main thread. Any exception becomes
	 * an "ERROR:" result, so the handler always gets a message and the buttons come back.
	 */
	private final Runnable runnable = new Runnable() {
		@Override
		public void run() {
			TextView fileName = (TextView) findViewById(R.id.filename);
			String ftpresult;
			try {
				ftpresult = AppUtil.ftpUpload(ftpIp, ftpPort, ftpUser,
						ftpPassword, ftpDirt,returnPath, fileName.getText().toString());
			} catch (Exception e) {
				ftpresult = "ERROR:" + e.getMessage();
			}

			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("ftpresult", ftpresult);
			msg.setData(bundle);

			// The result goes through the handler because views may only be changed on the main
			// thread.
			PDJFtpUpload.this.handler.sendMessage(msg);
		}
	};

	public void exit(View v) {
		finish();
	}
	/**
	 * Builds the same path as upload but reports problems with a toast. It then passes the file
	 * and the provider authority to AppUtil.getTextFileIntent.
	 */
	public void doOpenFile(View v) {
		//打开文件
		TextView fileName = (TextView) findViewById(R.id.filename);
		// 檢查每一個的輸入數據
		if (TextUtils.isEmpty(fileName.getText().toString())) {
			Toast.makeText(this,
					this.getString(R.string.pd_PLEASE_FILE_TOVIEW),
					Toast.LENGTH_LONG).show();
			return;
		}
		File file = new File(returnPath + fileName.getText().toString());
		if (!file.exists()) {
			Toast.makeText(this,
					this.getString(R.string.FILE_TOVIEW_NOTEXIST),
					Toast.LENGTH_LONG).show();
			return;
		}
		AppUtil.getTextFileIntent(file,this,getString(R.string.app_provider_authorities));
	}

	/**
	 * Connection settings loaded in onCreate and later read by the worker thread.
	 */
	private String ftpIp;
	private String ftpPort;
	private String ftpDirt;
	private String ftpUser;
	private String ftpPassword;

	/**
	 * The base call stores the directory in returnPath, and only the file name is shown. upload
	 * and doOpenFile rebuild the full path from the two.
	 */
	@Override
	public void setReturnDialogResult(String path, String fileName) {
		super.setReturnDialogResult(path,fileName);
		TextView fileNameView = (TextView) findViewById(R.id.filename);
		fileNameView.setText(fileName);
	}
}
