/*
 * Runs a stock-count screen that turns scanned codes and quantities into rows of a list and into
 * lines of a text file in a storage folder. Codes arrive from the camera decoder through
 * handleDecode, or from the other scanning device typing into the scanResult field and pressing
 * Enter. Each file line holds date, storehouse, slippdy, code and quantity, each followed by
 * fieldSplit. listItems is the shared state: addItem changes it, saveResult appends or rewrites
 * the file from it, and restoreFromTxt rebuilds it from the file on resume and when the file-name
 * field loses focus. The insertSave and insertRow flags, set by addItem or modifyQty, tell
 * saveResult to rewrite a line instead of appending one.
 */
package com.zalvilix.hongaoinventorycheck;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.zxing.Result;
import com.zalvilix.app.CameraConst;
import com.zalvilix.app.customview.HoEditText;
import com.zalvilix.app.customview.HoQkViewButton;
import com.zalvilix.app.customview.HoSimpleAdapter;
import com.zalvilix.app.pub.Const;
import com.zalvilix.app.pub.DataTransactFun;
import com.zalvilix.app.pub.DateQuickView;
import com.zalvilix.app.pub.SysExitUtil;
import com.zalvilix.app.pub.UnicodeReader;
import com.zalvilix.app.util.AppUtil;
import com.zalvilix.app.util.UpdateManager;
import com.pub.zxing.CaptureActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PDJ extends CaptureActivity
{ 
	
	final String TAG = "PdjActivity";
	private HoEditText edtPdDate;
	private HoEditText edtStoreHouse;
	private HoEditText edtSlippdy;
	private HoEditText edtpdfile;
	private HoEditText edtSlipqty;
	/**
	 * Written after every column by printFmt and used with String.split when reading, where it is
	 * treated as a regular expression.
	 */
	private String fieldSplit;
	/**
	 * When true, addItem merges a repeated code into its existing row by adding the quantities,
	 * and the adapter switches to two-color mode.
	 */
	private boolean needSum;
	/**
	 * Appended to every scanned code, placed before a trailing newline when the code ends with
	 * one.
	 */
	private String tiaoMaHouZui;
	/**
	 * Prefix of the file name, so with pdjNo "P" and date text "YYYY/MM/DD" the file is
	 * "PYYYYMMDD.txt".
	 */
	private String pdjNo;
	
	/**
	 * Rows in display order, each with the keys delete, scanNo and scanQty; the delete handler and
	 * saveResult expect row i to match line i of the file.
	 */
	private List<Map<String,Object>> listItems;
	/**
	 * Set in setListView, so restoreFromTxt can only run after setListView.
	 */
	private String[] slipDetailColumnHeadKey;
	private HoSimpleAdapter simpleAdapter;
    /**
     * True only when the scanDevice preference is "0"; picks the camera path over the
     * scanResult-field path in handleDecode, setDevice and modifyQty.
     */
    private boolean useCamera;
	
	private LinearLayout cameraLayout;
	private LinearLayout blueteethLayout;
	private LinearLayout keyboardLayout;
	/**
	 * The focused field among edtpdfile and edtSlipqty, or null; buttons clear its focus first so
	 * its focus-loss handler runs before they act.
	 */
	private View activiEdit;
	/**
	 * Replaced in readSetup by the formatted fixSavepath string; every file path is built by plain
	 * concatenation of this value and the file name.
	 */
	private String fileRootPath ="/storage/sdcard1/";
	/**
	 * True while the quantity field shows its default value, so the first keypad press or focus
	 * replaces it instead of appending to it.
	 */
	private boolean needClearQtyDeaultValue=false;
	/**
	 * When true, the next saveResult rewrites the file line for row insertRow instead of
	 * appending; both are reset to false and -1 after that rewrite.
	 */
	private boolean insertSave=false;
	private int insertRow=-1;
	/**
	 * Links the permission request in onCreate to onRequestPermissionsResult.
	 */
	private final int REQUESTCODE = 4321;
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUESTCODE && Build.VERSION.SDK_INT >= 23) {
			if (PackageManager.PERMISSION_DENIED == grantResults[0]) {
				if (!this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")){
					AskForPermission();
					return;
				}
			}
			if (PackageManager.PERMISSION_DENIED == grantResults[1]) {
				if (!this.shouldShowRequestPermissionRationale("android.permission.CAMERA")){
					AskForPermission();
					return;
				}
			}
		}
	}
	/**
	 * Cancel just closes the dialog; the positive button opens this package's app-details settings
	 * page, where permissions can be granted by hand.
	 */
	private void AskForPermission()
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PDJ.this);
		dialogBuilder.setTitle(getString(R.string.needPermission));

		dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				return;
			}
		});

		dialogBuilder.setPositiveButton(getString(R.string.gosetPermission), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivity(intent);
			}
		});

		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.layoutID = R.layout.pdj;
		this.viewfinderID = R.id.viewfinder_view;
		this.previewID = R.id.preview_view;
		// keyboardVisible is reset to false on every creation, so the first setDevice shows the
		// camera and not the keypad; onPause saves the real state later.
		SharedPreferences refirm = getSharedPreferences("pdj",MODE_PRIVATE);
		android.content.SharedPreferences.Editor ediRefirm = refirm.edit();
		
		ediRefirm.putBoolean("keyboardVisible",false);
		ediRefirm.apply();
		// Fills CameraConst before super.onCreate, so the values are already set when the scanning
		// base class runs.
		initConst();
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		// Added to the shared list that SysExitUtil.exit is called on from the exit dialogs.
		SysExitUtil.activityList.add(this);
		
		edtPdDate = (HoEditText) findViewById(R.id.edtPdDate);
		edtStoreHouse = (HoEditText) findViewById(R.id.edtStoreHouse);
		edtpdfile = (HoEditText) findViewById(R.id.edtpdfile);
		edtSlipqty = (HoEditText) findViewById(R.id.edtSlipqty);
		edtSlippdy = (HoEditText) findViewById(R.id.edtSlippdy);
		
		
		Bundle bd = this.getIntent().getExtras();
		
        
        int statusbarHeight = AppUtil.getStatusHeight(this);
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point outSize = new Point();
        manager.getDefaultDisplay().getSize(outSize);
        // Usable height is the screen height minus the status bar.
        int canUseScreenHeight = outSize.y - statusbarHeight;
        int nRemainHeight=0;
        
        TableLayout tlResult = (TableLayout) findViewById(R.id.result);
        TableLayout tlSlipHead = (TableLayout) findViewById(R.id.slip_head);
        TableLayout tlSlipHeadInfo = (TableLayout) findViewById(R.id.slip_head_info);
        TableLayout tlSplit = (TableLayout) findViewById(R.id.split);
        TableLayout tlSlipOpt = (TableLayout) findViewById(R.id.slip_opt);
        TableLayout tlbotton = (TableLayout) findViewById(R.id.slip_bottom_button);
 
        cameraLayout = (LinearLayout) findViewById(R.id.cameraLayout);
        LinearLayout camera2 = (LinearLayout) findViewById(R.id.camera2);
        blueteethLayout = (LinearLayout) findViewById(R.id.blueteethLayout);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboardLayout);
        
        // Height left for the camera / scanner / keypad area below the fixed sections
    	nRemainHeight = canUseScreenHeight - tlResult.getLayoutParams().height -tlSlipHead.getLayoutParams().height - tlSlipHeadInfo.getLayoutParams().height
    			        - tlSplit.getLayoutParams().height - tlSlipOpt.getLayoutParams().height - tlbotton.getLayoutParams().height;
       
        // The camera, scanner and keypad areas all get the remaining height; for example 1200
        // usable minus 700 for the fixed sections gives 500. This works only with fixed pixel
        // heights, since MATCH_PARENT is -1 and WRAP_CONTENT is -2 and subtracting them would add
        // to the result.
        cameraLayout.getLayoutParams().height = nRemainHeight;
        blueteethLayout.getLayoutParams().height = nRemainHeight;
        keyboardLayout.getLayoutParams().height = nRemainHeight;
        camera2.getLayoutParams().height = nRemainHeight;
        // The camera frame is kept 20 pixels narrower than it is tall, and the preview views and
        // CameraConst below get the same size.
        camera2.getLayoutParams().width =nRemainHeight - 20;
        
        findViewById(R.id.viewfinder_view).getLayoutParams().height = nRemainHeight;
        findViewById(R.id.viewfinder_view).getLayoutParams().width = nRemainHeight - 20;
        findViewById(R.id.preview_view).getLayoutParams().height = nRemainHeight;
        findViewById(R.id.preview_view).getLayoutParams().width = nRemainHeight - 20;
        CameraConst.previewFrameHeight =  nRemainHeight;
        CameraConst.previewFrameWidth =   nRemainHeight - 20;
        
        TableLayout tlKb = (TableLayout) findViewById(R.id.kbtab);
        tlKb.getLayoutParams().height =keyboardLayout.getLayoutParams().height;
        tlKb.getLayoutParams().width = keyboardLayout.getLayoutParams().width;
        // Only on tall areas, each of the four keypad rows gets top padding; with 500 remaining
        // and rows 80 high, 500/4 = 125, times 0.8 = 100, minus 80 gives 20.
        if( nRemainHeight > 395)
        {
        	TableRow trKb  = (TableRow) findViewById(R.id.kbrow1);
        	TableRow trKb2 = (TableRow) findViewById(R.id.kbrow2);
        	TableRow trKb3 = (TableRow) findViewById(R.id.kbrow3);
        	TableRow trKb4 = (TableRow) findViewById(R.id.kbrow4);
        	
        	int nPadding = (int) ((nRemainHeight / 4) * 0.8) - trKb.getLayoutParams().height;
            trKb.setPadding(0,nPadding, 0,0);
            trKb2.setPadding(0,nPadding, 0,0);
            trKb3.setPadding(0,nPadding, 0,0);
            trKb4.setPadding(0,nPadding, 0,0);
        }
        Button keyNum7 = (Button)findViewById(R.id.keyNum7);
        Button keyNum8 = (Button)findViewById(R.id.keyNum8);
        Button keyNum9 = (Button)findViewById(R.id.keyNum9);
        Button keyNum4 = (Button)findViewById(R.id.keyNum4);
        Button keyNum5 = (Button)findViewById(R.id.keyNum5);
        Button keyNum6 = (Button)findViewById(R.id.keyNum6);
        Button keyNum1 = (Button)findViewById(R.id.keyNum1);
        Button keyNum2 = (Button)findViewById(R.id.keyNum2);
        Button keyNum3 = (Button)findViewById(R.id.keyNum3);
        Button keyNum0 = (Button)findViewById(R.id.keyNum0);
        Button keyNum00 = (Button)findViewById(R.id.keyNum00);
        Button keyNumBack = (Button)findViewById(R.id.keyNumBack);
       
        // The keypad takes 70% of the screen width in three columns, and each button gets half the
        // spare room on each side; for 1080 wide and 200-pixel buttons, 1080*0.7/3 = 252,
        // (252-200)/2 = 26.
        int nSpaceWidth =((int) (outSize.x * 0.7 / 3) - keyNum7.getLayoutParams().width)/2;
        
        setMargin(keyNum1,nSpaceWidth);
        setMargin(keyNum2,nSpaceWidth);
        setMargin(keyNum3,nSpaceWidth);
        setMargin(keyNum4,nSpaceWidth);
        setMargin(keyNum5,nSpaceWidth);
        setMargin(keyNum6,nSpaceWidth);
        setMargin(keyNum7,nSpaceWidth);
        setMargin(keyNum8,nSpaceWidth);
        setMargin(keyNum9,nSpaceWidth);
        setMargin(keyNum0,nSpaceWidth);
        setMargin(keyNum00,nSpaceWidth);
        setMargin(keyNumBack,nSpaceWidth);
        
		// Must run before setListView, because needSum decides the adapter colors, and before the
		// file setup below, which uses fileRootPath and pdjNo.
		readSetup();
		
        
        setListView();
        
        // The quantity field starts at its default, flagged so the first key press replaces it.
        edtSlipqty.setText(edtSlipqty.getDefaultValue());
        needClearQtyDeaultValue = true;
        // Runtime request for storage and camera on API 24 and up; the answer comes to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ActivityCompat.requestPermissions(this,
                    new String[] {"android.permission.WRITE_EXTERNAL_STORAGE","android.permission.CAMERA"},
                    REQUESTCODE);
        }
		// The appInvoke extra is stored as "n" in this activity's intent on first launch, so a
		// later onCreate with the same intent skips resetting the date and file name.
		if (  bd != null && "n".equals(bd.getString("appInvoke")==null? "": bd.getString("appInvoke"))) {
			
		}else{
			if (bd ==  null) {
				bd = new Bundle();
			}
			bd.putString("appInvoke", "n");
			this.getIntent().putExtras(bd);
			
			Date d =  DataTransactFun.fmtStrToDate("YYYY-MM-DD", DataTransactFun.dateToStr(new java.util.Date()), true);
			// The date field gets today's date in YYYY/MM/DD form, and the file name is pdjNo plus
			// that date without separators.
			edtPdDate.setText( DataTransactFun.fmtDateToStr("YYYY/MM/DD", d, true) );
			edtpdfile.setText(pdjNo + edtPdDate.getText().toString().replace("/", "").replace("-", "").concat(".txt"));
			edtStoreHouse.requestFocus();
			// An empty file is created up front so it exists to be opened or appended to; if
			// creation fails, the dialog is shown and the return leaves the rest of onCreate,
			// including the listeners below, unrun.
			if (!new File(fileRootPath+edtpdfile.getText().toString()).exists()) {
				try {
					if (!new File(fileRootPath+edtpdfile.getText().toString()).createNewFile()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.HINT))
						.setMessage(getString(R.string.create_file_failed))
						.setPositiveButton(getString(R.string.OKOper), null).create().show();
						return;
					}
				} catch (IOException e) {
					 e.printStackTrace();
				}
			}
		}
		EditText et = (EditText) findViewById(R.id.scanResult);
		// The scanning device types a code into this field and ends it with Enter, which turns the
		// code into a row.
		et.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					EditText etScanResult = (EditText) findViewById(R.id.scanResult);
					// The field is trimmed in place, so blank input is ignored and adds no row.
					etScanResult.setText(etScanResult.getText().toString().trim()); 
					String strScan = etScanResult.getText().toString().trim();
					if ("".equals(strScan.trim())){
						return true;
					}else if("\n".equals(strScan)){
						return true;
					} 
					if (strScan.endsWith("\n")) {
						strScan = strScan.substring(0, strScan.length()-1) + tiaoMaHouZui + "\n";
					} else {
						strScan = strScan + tiaoMaHouZui;
					}
					// An empty quantity falls back to the default, so every row gets a quantity.
					if ("".equals(edtSlipqty.getText().toString().trim())) {
						edtSlipqty.setText(edtSlipqty.getDefaultValue());
						needClearQtyDeaultValue = true;
					}
					// Adds or merges the row, marks it as the last input in the adapter, persists
					// it, then clears the field for the next code; returning false leaves the key
					// event unconsumed.
					addItem(strScan,edtSlipqty.getText().toString());
					simpleAdapter.setLastInput(strScan);
					simpleAdapter.notifyDataSetChanged();
					saveResult();
					((EditText)v).setText("");
					keyboardLayout.setVisibility(View.GONE);
				} 
				return false;
			}
		});
		// Every change is copied to scanResultShowdow, the field that shows the scanned text.
		et.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				EditText etScanResult = (EditText) findViewById(R.id.scanResultShowdow);
				etScanResult.setText(s.toString());
			}
		});
		
		edtpdfile.setOnFocusChangeListener(new ActiveEditFocusListener());
		edtSlipqty.setOnFocusChangeListener(new ActiveEditFocusListener());
		
		EditText etScanResultShowDow = (EditText) findViewById(R.id.scanResultShowdow);
		// Focus that lands on the mirror field is handed back to scanResult, so scanner input
		// always goes to the field with the Enter handler.
		etScanResultShowDow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus && v.getId() == R.id.scanResultShowdow){
					((EditText) findViewById(R.id.scanResult)).requestFocus();
				}
			}
		});
	    
	    UpdateManager.getUpdateManager().checkAppUpdate(this, "https://updates.example:8888/update/pdj_update.xml",getString(R.string.app_provider_authorities));
	}

	/**
	 * Tracks activiEdit. The quantity field clears its default text on gaining focus and gets the
	 * default back if left empty; the file-name field reloads the list from the named file when
	 * focus leaves it, then relocks the header fields.
	 */
	private class ActiveEditFocusListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				activiEdit = v;
				if (v.getId() == R.id.edtSlipqty && needClearQtyDeaultValue) {
					edtSlipqty.setText("");
					needClearQtyDeaultValue = false;
				}
			} else {
				activiEdit = null;
				if (v.getId() == R.id.edtpdfile) {
					restoreFromTxt();
					controlEdit();
				} else if (v.getId() == R.id.edtSlipqty) {
					if ("".equals(edtSlipqty.getText().toString().trim())) {
						edtSlipqty.setText(edtSlipqty.getDefaultValue());
					}
				}
			}
		}
		
	}
	
	/**
	 * Sets equal left and right margins; the cast needs the button's parent to provide
	 * MarginLayoutParams.
	 */
	private void setMargin(Button b,int nMargin) {
		ViewGroup.MarginLayoutParams lp =  (ViewGroup.MarginLayoutParams)b.getLayoutParams();
		lp.setMargins(nMargin, 0, nMargin, 0);
		b.requestLayout();
	}
	
	/**
	 * Rebuilds listItems from the current file, leaving it empty if the file is missing. With ";"
	 * as separator, the line "D;A;E;123;5;" splits into five parts because split drops trailing
	 * empty strings. Parts 0 to 2 set the header fields, so the last valid line wins, and parts 3
	 * and 4 become a row. Lines with fewer than five parts are skipped.
	 */
	private void restoreFromTxt() {
		listItems.clear();
		if (new File(fileRootPath+edtpdfile.getText().toString()).exists()) {
			try {
				FileInputStream  in = new FileInputStream(fileRootPath+edtpdfile.getText().toString());
				// UnicodeReader with UTF-8 is used for reading, matching the UTF-8 writers in
				// saveResult and the delete handler.
				BufferedReader bw = new BufferedReader(new UnicodeReader(in,"UTF-8"));
				String strLine = bw.readLine();
				while (strLine != null) {
					String[] columnValue = strLine.split(fieldSplit);
					if (columnValue.length >=5) {
						edtPdDate.setText(columnValue[0]);
						edtStoreHouse.setText(columnValue[1]);
						edtSlippdy.setText(columnValue[2]);
						Map<String,Object> row = new HashMap<>();
						row.put(slipDetailColumnHeadKey[0], "");
						row.put(slipDetailColumnHeadKey[1], columnValue[3]);
						row.put(slipDetailColumnHeadKey[2], columnValue[4]);
						listItems.add(row);
					}
					strLine = bw.readLine();
				}
				bw.close();
				in.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The list is refreshed even when no file exists, so the view shows it empty.
		simpleAdapter.notifyDataSetChanged();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		restoreFromTxt();
		controlEdit();
		setDevice();
	}


	/**
	 * Creates listItems once and binds it to the list through an adapter whose rows each carry a
	 * delete button. The button asks for confirmation, then removes the row and rewrites the file
	 * without the line at the same index.
	 */
	private void setListView() {
		if (listItems == null) {
			 listItems = new ArrayList<Map<String, Object>>();
		}
        
        ListView lvResult = (ListView) findViewById(R.id.lyResult);
        lvResult.setHeaderDividersEnabled(false);
        lvResult.setFooterDividersEnabled(false);
        lvResult.setDividerHeight(0);
        slipDetailColumnHeadKey =  new String[] {"delete", "scanNo", "scanQty"};      
        simpleAdapter = new  HoSimpleAdapter(this,listItems,R.layout.pdj_listview,slipDetailColumnHeadKey,
				new int[] { R.id.delete, R.id.scanNo, R.id.scanQty}){
			      // A new click listener is attached on every bind, so a recycled view always
			      // deletes the row at its current position.
			      public View getView(int position, View convertView, ViewGroup parent) {
			    	     View view =  super.getView(position, convertView, parent);
			    	     Button btnDelete = (Button)view.findViewById(R.id.delete);
			    	     btnDelete.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								final TextView edtScanNo = (TextView) view.findViewById(R.id.scanNo);
								
								AlertDialog.Builder builder = new AlertDialog.Builder(PDJ.this);
								builder.setTitle(getString(R.string.HINT))
								.setMessage(String.format(getString(R.string.ARE_YOU_SURE_DELETE_Detail),edtScanNo.getText().toString()))
								.setPositiveButton(getString(R.string.YesOper), new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The row is removed before the file is rewritten; the
										// rewrite itself only uses the position.
										listItems.remove(position);
										simpleAdapter.notifyDataSetChanged();
										try {
											// Rewrite the file without the line of the deleted row
											String strBaseName = edtpdfile.getText().toString();
											List<String> lstStr = new ArrayList<>();
											FileInputStream in = new FileInputStream(fileRootPath+strBaseName);
											BufferedReader bw = new BufferedReader(new UnicodeReader(in,"UTF-8"));
											String str = bw.readLine();
											while (str != null) {
												lstStr.add(str);
												str = bw.readLine();
											}
											bw.close();
											in.close();
											int nRow = 0;
											
											// Opened without append, so the file is replaced by
											// the kept lines, each ending in CRLF.
											Writer writer = new OutputStreamWriter(new FileOutputStream(new File(fileRootPath+strBaseName)),"UTF-8");
											for (String m : lstStr) {
												// Drops only the line whose index equals the row
												// position, relying on rows and lines being in the
												// same order.
												if (nRow != position) {
													writer.append(m).append("\r\n");
												}
												nRow = nRow + 1;
											}
											writer.close(); 
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										} catch (IOException e) {
											e.printStackTrace();
										}
										// Unlocks the header fields if the list has become empty.
										controlEdit();
									}
								})
								.setNegativeButton(getString(R.string.NoOper), null).create().show();
							}
			    	     });
						return view;
			    	     
			    };
			};
        // In sum mode the adapter uses its two colors from the crBlack and crRed resources, and
        // addItem marks changed rows with setRowChange.
        if (needSum) {
        	simpleAdapter.setNeedChangTextColor(true);
        	simpleAdapter.setColor1(getResources().getColor(R.color.crBlack));
        	simpleAdapter.setColor2(getResources().getColor(R.color.crRed));
        }
        lvResult.setAdapter(simpleAdapter);
	}

	/**
	 * Passes this app's color, sound and message resource ids to CameraConst for the scanning
	 * classes.
	 */
	private void initConst() {
		
		CameraConst.maskColor = R.color.maskColor;
		CameraConst.resultColor = R.color.resultColor;
		CameraConst.frameColor = R.color.frameColor;
		CameraConst.laserColor = R.color.laserColor;
		CameraConst.resultPointColor = R.color.resultPointColor;
		
		CameraConst.beep = R.raw.beep;
		
		CameraConst.autofocus = R.id.auto_focus;
		CameraConst.restart_preview = R.id.restart_preview;
		CameraConst.decode_succeeded = R.id.decode_succeeded;
		CameraConst.decode_failed = R.id.decode_failed;

		CameraConst.return_scan_result = R.id.return_scan_result;
		CameraConst.launchproductquery = R.id.launch_product_query;

		CameraConst.decode = R.id.decode;
		CameraConst.quit = R.id.quit;
		
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode) {
		if (useCamera) {
			playBeepSoundAndVibrate();
			TextView tv = (TextView) findViewById(R.id.scanResult);
			String strResult = rawResult.getText();
			if (strResult.endsWith("\n")) {
				strResult = strResult.substring(0, strResult.length()-1).concat(tiaoMaHouZui).concat("\n");
			} else {
				strResult = strResult.concat(tiaoMaHouZui);
			}
			tv.setText(strResult);
			pausePreview();
			keyboardLayout.setVisibility(View.VISIBLE);
			cameraLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences refirm = getSharedPreferences("pdj",MODE_PRIVATE);
		android.content.SharedPreferences.Editor ediRefirm = refirm.edit();
		ediRefirm.putBoolean("keyboardVisible",keyboardLayout.getVisibility()==View.VISIBLE?true:false);
		ediRefirm.apply();
	}
	
	/**
	 * Keypad buttons edit the quantity text: after "5", pressing 00 gives "500" and back gives
	 * "50". If the field still holds its default, the first press starts from empty text.
	 */
	public void quickkeydown(View v) {
		Button b  =  (Button) v;
		HoEditText edtDest;
		String strQty="";
		edtDest = (HoEditText) findViewById(R.id.edtSlipqty);
		strQty = edtDest.getText().toString();
		if (needClearQtyDeaultValue) {
			needClearQtyDeaultValue = false;
			strQty = "";
		}
		switch (b.getId()) {
		case R.id.keyNum1:strQty = strQty + "1";break;
		case R.id.keyNum2:strQty = strQty + "2";break;
		case R.id.keyNum3:strQty = strQty + "3";break;
		case R.id.keyNum4:strQty = strQty + "4";break;
		case R.id.keyNum5:strQty = strQty + "5";break;
		case R.id.keyNum6:strQty = strQty + "6";break;
		case R.id.keyNum7:strQty = strQty + "7";break;
		case R.id.keyNum8:strQty = strQty + "8";break;
		case R.id.keyNum9:strQty = strQty + "9";break;
		case R.id.keyNum0:strQty = strQty + "0";break;
		case R.id.keyNum00:strQty = strQty + "00";break;
		case R.id.keyNumBack:if (!"".equals(strQty)){
			strQty = strQty.substring(0,strQty.length()-1);
		};break;
		}
		edtDest.setText(strQty); 
	}
		

	/**
	 * Clearing focus first runs the focus-loss handlers. Only the "date" kind is handled: the
	 * target field is found through the R.id field named by getDesViewId, and if that lookup fails
	 * the target stays null when passed to DateQuickView.
	 */
	public void quickview(View v) {
		if ( activiEdit != null) {
			activiEdit.clearFocus();
		}
		HoQkViewButton qkv = (HoQkViewButton) v;
		if    ("date".equals( qkv.getQkViewId().toLowerCase()) )  {
			EditText edtadtDest = null;
			try {
				
				Field  f;
				f = R.id.class.getField(qkv.getDesViewId());
				edtadtDest = (EditText) findViewById(f.getInt(R.id.class));
			
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (NoSuchFieldException e2) {
				e2.printStackTrace();
			}
			
			DateQuickView dqv = new DateQuickView();
			dqv.showNowDate(this,edtadtDest);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent intent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == Const.QUICK_DATA )  {
				HoEditText edtDest = null;
				Bundle b = intent.getExtras();
				
				try {
					String strdesViewId = null;
					if (b != null) {
						strdesViewId = b.getString("desViewId");
					}
					// A missing desViewId makes getField throw; the broad catch leaves edtDest
					// null, so nothing is filled.
					Field f = R.id.class.getField(strdesViewId);  
					edtDest = (HoEditText) findViewById(f.getInt(R.id.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				ArrayList<String> returnData = null;
				if (b != null) {
					returnData = b.getStringArrayList("returnData");
				}
				if (edtDest != null) {
					// The first returned value is written to the field, or null when no list came
					// back.
					edtDest.setText (returnData != null ? returnData.get(0) : null);
				}
			} else if(requestCode == Const.REQUEST_ENABLE_BLUETEETH){
				Toast.makeText(this, "藍牙已經開啟", Toast.LENGTH_SHORT).show();
			} else if (requestCode == Const.SETUP_REQUEST) {
				readSetup();
				setDevice();
			} else if (requestCode == Const.MANUAL_INPUT_REQUEST) {
				
				if(intent.getExtras() != null) {
					// Manual input returns up to ten slots, numbered 1 to 10. Each slot whose
					// miFlag is "1" is added in that order and saved on its own, so saveResult
					// appends that row, or rewrites it if it was merged.
					if("1".equals(intent.getExtras().get("miFlag1"))) {
						String strRead = (String) intent.getExtras().get("miNewNo1");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty1"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag2"))) {
						String strRead = (String) intent.getExtras().get("miNewNo2");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty2"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag3"))) {
						String strRead = (String) intent.getExtras().get("miNewNo3");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty3"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag4"))) {
						String strRead = (String) intent.getExtras().get("miNewNo4");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty4"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag5"))) {
						String strRead = (String) intent.getExtras().get("miNewNo5");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty5"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag6"))) {
						String strRead = (String) intent.getExtras().get("miNewNo6");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty6"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag7"))) {
						String strRead = (String) intent.getExtras().get("miNewNo7");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty7"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag8"))) {
						String strRead = (String) intent.getExtras().get("miNewNo8");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty8"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag9"))) {
						String strRead = (String) intent.getExtras().get("miNewNo9");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty9"));
						saveResult();
					}
					if("1".equals(intent.getExtras().get("miFlag10"))) {
						String strRead = (String) intent.getExtras().get("miNewNo10");
						
						addItem(strRead, (String) intent.getExtras().get("miNewQty10"));
						saveResult();
					}
				}
				
			}
		}
	}

	/**
	 * Writes the change to the file only when rows exist. An empty file name becomes the date
	 * without separators plus ".txt", without the pdjNo prefix. A missing file is created first.
	 * Any exception during writing shows the save_failed dialog.
	 */
	private void saveResult() {
		String strBaseName = edtpdfile.getText().toString();
		if ("".equals(strBaseName.trim())) {
			edtpdfile.setText(edtPdDate.getText().toString().replace("/", "").replace("-", "").concat(".txt"));
			strBaseName = edtpdfile.getText().toString();
		}
		if (listItems !=null && listItems.size() > 0) {
			try {
				
				File f = new File(fileRootPath+strBaseName);
				if (!f.exists()) {
					try {
						if (!new File(fileRootPath+edtpdfile.getText().toString()).createNewFile()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(getString(R.string.HINT))
							.setMessage(getString(R.string.create_file_failed))
							.setPositiveButton(getString(R.string.OKOper), null).create().show();
							return;
						}
					} catch (IOException e) {
						 e.printStackTrace();
					}
				}
				
				// Rewrite mode scans from the last line back and changes only the last line whose
				// code matches row insertRow. Setting mapQty to null stops further matches, so
				// with two lines for code "A1", only the later one gets the new quantity.
				if (insertSave) {
					// Update the quantity on the last line holding this bar code and rewrite the whole file
					List<String> lstStr = new ArrayList<>();
					Map<String,Object> mapQty = listItems.get(insertRow);
					
					FileInputStream in = new FileInputStream(fileRootPath+strBaseName);
					BufferedReader bw = new BufferedReader(new UnicodeReader(in,"UTF-8"));
					String str = bw.readLine();
					while (str!=null) {
						lstStr.add(str);
						str = bw.readLine();
					}
					bw.close();
					in.close();
					String strBarCode,strBarCodeQty;
					for (int i=lstStr.size()-1;i>=0;i--) {
						str = lstStr.get(i);
						String[] columnValue = str.split(fieldSplit);
						// Each line needs at least four fields; a shorter one throws here, and the
						// catch below shows the save-failed dialog.
						strBarCode = columnValue[3];
						if (mapQty!=null && strBarCode.equals(mapQty.get("scanNo"))) {
							strBarCodeQty = (String) mapQty.get("scanQty");
							// Date, storehouse and slippdy are kept from the file line; only the
							// quantity is replaced.
							str = printFmt(columnValue[0]) + printFmt(columnValue[1]) +printFmt(columnValue[2]) + printFmt(columnValue[3]) + printFmt(strBarCodeQty);
							mapQty = null;
						}
						lstStr.set(i, str);
					}
					
					Writer writer = new OutputStreamWriter(new FileOutputStream(f),"UTF-8");
					for (String s : lstStr) {
						writer.append(s).append("\r\n");
					}
					writer.close();
					
					insertSave = false;
					insertRow = -1;
				} else {
					// Append mode writes one line for the last row, with the header fields'
					// current values, so it expects the newest row to be at the end of the list.
					Writer writer = new OutputStreamWriter(new FileOutputStream(f,true),"UTF-8");
					Map<String, Object> m  = listItems.get(listItems.size()-1);
					writer.append(printFmt(edtPdDate.getText().toString())
							+printFmt(edtStoreHouse.getText().toString())
							+printFmt(edtSlippdy.getText().toString())
							+printFmt((String)m.get("scanNo"))
							+printFmt((String)m.get("scanQty"))).append("\r\n");
					writer.close();
				}
				// The media-scan broadcast makes the changed file visible to other apps.
				Uri uri = Uri.fromFile(f);
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri);
				this.sendBroadcast(intent);
			} catch (Exception e) {
				e.printStackTrace();
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.HINT))
				.setMessage(getString(R.string.save_failed))
				.setPositiveButton(getString(R.string.OKOper), null).create().show();
			}
		}
	}

	/**
	 * Each value is followed by the separator, so "A" with ";" gives "A;" and every line ends with
	 * a separator.
	 */
	private String printFmt(String line){
		return line + fieldSplit;
	}
	
	/**
	 * Pauses the preview and hides both panels, then shows the layout for the chosen device.
	 * Without the camera, the scanner layout shows, the quantity resets and scanResult gets focus.
	 * With the camera, the camera layout shows, or the keypad if onPause saved it as visible.
	 */
	private void setDevice() {
		pausePreview();
		cameraLayout.setVisibility(View.GONE);
		keyboardLayout.setVisibility(View.GONE);
		EditText et = (EditText) findViewById(R.id.scanResult);
		if (!useCamera) {
			cameraLayout.setVisibility(View.GONE);
			blueteethLayout.setVisibility(View.VISIBLE);
			
			
			et.setText("");
			edtSlipqty.setText(edtSlipqty.getDefaultValue());
			needClearQtyDeaultValue = true;
			et.requestFocus();
		} else {
			blueteethLayout.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.VISIBLE);
			SharedPreferences spPdj = getSharedPreferences("pdj",MODE_PRIVATE);
			if (spPdj.getBoolean("keyboardVisible", false)) {
				keyboardLayout.setVisibility(View.VISIBLE);
				cameraLayout.setVisibility(View.GONE);
			}
			edtStoreHouse.requestFocus();
			
		}
	}

	/**
	 * Rows from this screen come back through the manual-input branch of onActivityResult.
	 */
	public void manualInput(View v) {
		Intent inputIntent = new Intent();
		inputIntent.setClass(this, ManualInputActivity.class);
		this.startActivityForResult(inputIntent, Const.MANUAL_INPUT_REQUEST);
	}
	
	/**
	 * Confirms a quantity. Clearing focus first runs the focus handlers and hides the soft
	 * keyboard when the quantity field was active. In camera mode the pending code is added with
	 * this quantity and the preview resumes. Otherwise the last row's quantity is replaced and its
	 * file line rewritten.
	 */
	public void modifyQty(View v) {
		if (activiEdit != null) {
			if (activiEdit == edtSlipqty) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
			activiEdit.clearFocus();
		}
		if ("".equals(edtSlipqty.getText().toString().trim())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.HINT)).setMessage(getString(R.string.modifyQtyFormaterror)).
			setPositiveButton(getString(R.string.OKOper),null).create().show();
			return;
		}
		TextView tvScanResult = (TextView) findViewById(R.id.scanResult);
		if (useCamera) {
			if ("".equals(tvScanResult.getText().toString())) {
				return;
			}
			String str = edtSlipqty.getText().toString();
			addItem(tvScanResult.getText().toString(), str);
			saveResult();
			keyboardLayout.setVisibility(View.GONE);
			cameraLayout.setVisibility(View.VISIBLE);
			continuePreview(); 
		} else {
			if(listItems != null && listItems.size() > 0){
				// The quantity is stored after parsing, so "007" is saved as "7".
				Integer in = Integer.valueOf(edtSlipqty.getText().toString());
				Map<String,Object> map = listItems.get(listItems.size()-1);
				map.put("scanQty", in.toString());
				simpleAdapter.notifyDataSetChanged();
				// The flags are set just before saveResult so it takes the rewrite path, and are
				// reset here too in case saveResult returns before it resets them.
				insertSave = true;
				insertRow = listItems.size()-1;
				saveResult();
				insertSave = false;
				insertRow = -1;
				
			}else{
				return;
			}
			Toast.makeText(PDJ.this, getString(R.string.modifyQtySuccess), Toast.LENGTH_SHORT).show();
		}
		// The quantity goes back to its default and scanResult is cleared and focused for the next
		// code.
		edtSlipqty.setText(edtSlipqty.getDefaultValue());
		needClearQtyDeaultValue = true;
		tvScanResult.setText("");
		tvScanResult.requestFocus();
		
	}

	
	/**
	 * Creates the file if needed, then hands it to AppUtil.getTextFileIntent with the provider
	 * authority string so another app can show it.
	 */
	public void openFile(View v) {
		if (activiEdit != null) {
			activiEdit.clearFocus();
		}
		if(TextUtils.isEmpty(edtpdfile.getText().toString()) ){
			Toast.makeText(this, getString(R.string.pd_PLEASE_SELECT_FILE), Toast.LENGTH_LONG).show();
			return;
		}
		File f = new File(fileRootPath+edtpdfile.getText().toString());
		if (!f.exists()) {
			try {
				if (!new File(fileRootPath+edtpdfile.getText().toString()).createNewFile()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.HINT))
					.setMessage(getString(R.string.create_file_failed))
					.setPositiveButton(getString(R.string.OKOper), null).create().show();
					return;
				}
			} catch (IOException e) {
				 e.printStackTrace();
			}
		}
		
		AppUtil.getTextFileIntent(f,this,getString(R.string.app_provider_authorities));
		
	}
	
	
	/**
	 * In sum mode, searches from the last row back for the same code. If one is found, that row is
	 * marked, insertRow is set and the quantities are added, so row "A1" with "3" plus "2" becomes
	 * "5" and insertSave makes the next saveResult rewrite its line. Otherwise, and always outside
	 * sum mode, a new row is appended. The header fields are then locked.
	 */
	private void addItem(String text,String qty) {
		if (needSum) {
			Map<String, Object> map  = null;
			for (int i=listItems.size()-1;i>=0;i--) {
				map  = listItems.get(i);
				if (text.equals(map.get("scanNo"))) {
					simpleAdapter.setRowChange(i);
					insertRow = i;
					break;
				}
				// map is reset on each miss, so after the loop it is non-null only when a match
				// was found.
				map = null;
			}
			if(map == null) {
				map = new HashMap<>();
				map.put("delete", "");
				map.put("scanNo", text);
				map.put("scanQty", qty);
				listItems.add(map);
				simpleAdapter.setRowChange(listItems.size()-1);
			}else {
				// Both quantities are parsed as integers; text that is not a number throws here.
				map.put("scanQty", Integer.valueOf(Integer.valueOf((String)map.get("scanQty")) + Integer.valueOf(qty)).toString());
				
				insertSave = true;
			}
		} else {
			Map<String, Object> row = new HashMap<String, Object>(); 
		    row.put("delete", "");
		    row.put("scanNo",text);
			row.put("scanQty", qty);
			listItems.add(row);
		}
		simpleAdapter.notifyDataSetChanged();
		controlEdit();
	}


	/**
	 * One menu item, with id 1.
	 */
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(1,1,1,"設置");
		return true;
	}
	
   /**
    * Item 1 opens the settings screen; its result comes back as SETUP_REQUEST.
    */
   public boolean onMenuItemSelected(int featureId,MenuItem item) {
   	
		switch(item.getItemId()){
		case 1:
			Intent i = new Intent();
			i.setClass(this, PDJConfigActivity.class);
			this.startActivityForResult(i, Const.SETUP_REQUEST);
			break; 
		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	/**
	 * Back asks for confirmation; OK closes the activities listed in SysExitUtil and ends the
	 * process. Returning true stops the default back action.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			AlertDialog.Builder b  = new AlertDialog.Builder(PDJ.this);
			b.setTitle(getString(R.string.HINT)).setMessage(getString(R.string.ARE_YOU_SURE_EXIT))
			.setNegativeButton(getString(R.string.cancelOper),new  DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			})
			.setPositiveButton(getString(R.string.OKOper), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					SysExitUtil.exit();
					System.exit(0);
				}
			}).show();
			return true;
		}
			return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Same confirm-and-exit dialog as the back key, for a button.
	 */
	public void exit(View v) {
		AlertDialog.Builder b  = new AlertDialog.Builder(PDJ.this);
		b.setTitle(getString(R.string.HINT)).setMessage(getString(R.string.ARE_YOU_SURE_EXIT))
		.setNegativeButton(getString(R.string.cancelOper),new  DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		})
		.setPositiveButton(getString(R.string.OKOper), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				SysExitUtil.exit();
				System.exit(0);
			}
		}).show();
	}
	
		
	/**
	 * Settings opened from a button; the result goes through the same SETUP_REQUEST branch as the
	 * menu item.
	 */
	public void setup(View v){
		Intent i = new Intent();
		i.setClass(this, PDJConfigActivity.class);
		this.startActivityForResult(i, Const.SETUP_REQUEST);
	}
	public void supportFunction(View v){
        Intent i = new Intent();
        i.setClass(this, SupportFunction.class);
        this.startActivity(i);
	}
	/**
	 * Reads the "ftpReference" preferences: the separator, the scan device ("0" means camera),
	 * numeric-only input, the default storehouse and employee, sum mode, the code suffix and the
	 * file prefix. It also sets the storage folder and file. The header fields are overwritten on
	 * every call, but after the settings screen onResume runs restoreFromTxt next, so the file's
	 * values win when the file has lines.
	 */
	private void readSetup() {
		SharedPreferences preferences = getSharedPreferences("ftpReference",MODE_PRIVATE);
		fieldSplit = preferences.getString("fieldSplit", Const.fieldSplit);
		
		useCamera = "0".equals(preferences.getString("scanDevice", "1"));
		String onlyNum = preferences.getString("onlyNumber", "0");
		EditText scanResult = (EditText) findViewById(R.id.scanResult);
		scanResult.setInputType("1".equals(onlyNum)? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		edtStoreHouse.setText(preferences.getString("defaulthouseno", "A"));
		edtSlippdy.setText(preferences.getString("defaultemploy", ""));
		
		// fixSavepath is formatted with the external storage path when storage is mounted,
		// otherwise with the data directory.
		fileRootPath = getString(R.string.fixSavepath);
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			 fileRootPath = String.format(fileRootPath, Environment.getExternalStorageDirectory().getAbsolutePath());
		} else {
			fileRootPath = String.format(fileRootPath, Environment.getDataDirectory().getAbsolutePath());
		}
		// The folder is made before today's file is created below.
		try {
			File dirPdj = new File(fileRootPath);
			if (!dirPdj.exists()) {
				if (!dirPdj.mkdirs()) {
					Log.i(TAG, "failed mkdirs");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		needSum = "1".equals(preferences.getString("needSum", "0"));
		tiaoMaHouZui = preferences.getString("tiaomahouzhui", "");
		pdjNo = preferences.getString("pdjNo","");
		// In onCreate this runs before the date field is filled there, so the name is built in
		// onCreate instead; after the settings screen it rebuilds the name with the new pdjNo and
		// creates that file.
		if (!TextUtils.isEmpty(edtPdDate.getText().toString().trim())) {
			 edtpdfile.setText(pdjNo + edtPdDate.getText().toString().replace("/", "").replace("-", "").concat(".txt"));
			 if (!new File(fileRootPath+edtpdfile.getText().toString()).exists()) {
					try {
						if (!new File(fileRootPath+edtpdfile.getText().toString()).createNewFile()) {
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setTitle(getString(R.string.HINT))
							.setMessage(getString(R.string.create_file_failed))
							.setPositiveButton(getString(R.string.OKOper), null).create().show();
							return;
						}
					} catch (IOException e) {
						 e.printStackTrace();
					}
			}
		}
	
		// Fixed system parameters are parsed into Const.syspara on every readSetup call.
		String query = "{\"iqtydot\":2,\"sdatefmt\":\"YYYY/MM/DD\",\"seratype\":true}";
		try {
			Const.syspara = new JSONObject(query);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}
	
	
	@Override
	   public Resources getResources() {  
		  Resources res = super.getResources();    
	      Configuration config = new Configuration();    
	      config.setToDefaults();    
	      res.updateConfiguration(config, res.getDisplayMetrics());    
	        return res;    
	   }
	
	/**
	 * The date, storehouse and slippdy fields and the date picker button are enabled only while
	 * the list is empty, so every line in a file carries the same header values.
	 */
	private  void controlEdit() {
		boolean bEnable = false;
		if (listItems.size() > 0) {
			bEnable = false;
		} else {
			bEnable = true;
		}
		edtPdDate.setEnabled(bEnable);
		edtStoreHouse.setEnabled(bEnable);
		edtSlippdy.setEnabled(bEnable);
		
		((HoQkViewButton)findViewById(R.id.quickview_slipdate)).setEnabled(bEnable);
	}
	
	/**
	 * Opens the About screen; no result is expected.
	 */
	public void about(View v){
        Intent i = new Intent();
        i.setClass(this, About.class);
        this.startActivity(i);
	}
	
}
