/*
 * Lets the user pick two text files and name a third, then starts CompareTxt on their full paths
 * once the third file has been newly created. onCreate works out the save directory from the
 * ftpReference preferences and gives each of the three name fields a focus listener.
 * setReturnDialogResult receives a chosen folder path and file name and, by callDialogViewId,
 * fills the matching field, keeping the folders of the first two files. doWork checks the fields
 * and files before starting the comparison, and doOpenFile shows the file named in whichever field
 * has focus.
 */
package com.zalvilix.hongaoinventorycheck;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.Toast;

import com.zalvilix.app.pub.Const;
import com.zalvilix.app.util.AppUtil;
import com.zalvilix.app.util.ZalvilixDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdjTextCompare extends PdjBaseActivity {
    /**
     * Folder the third (output) file is created in and looked up from, set once in onCreate; file
     * names are appended to it directly, so it needs its own trailing separator.
     */
    private String fileRootPath;
    /**
     * The focused name field, or null when none of the three has focus; written by
     * ActiveEditFocusListener and read by doOpenFile to choose which file to show.
     */
    private View activiEdit;
    /**
     * Folder of the first input file, taken from the dialog result with the file name stripped;
     * stays null until a file is picked for the first field.
     */
    private String returnPath1;
    /**
     * Folder of the second input file, filled the same way from the second pick button.
     */
    private String returnPath2;
    /**
     * Field separator handed to CompareTxt; the "fieldSplit" preference, or Const.fieldSplit when
     * that is unset.
     */
    private String fieldSplit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_comparepgjtxtfile);
        super.onCreate(savedInstanceState);
        TableLayout tltop = (TableLayout) findViewById(R.id.ftpupload_head);
        TableLayout tl2 = (TableLayout) findViewById(R.id.ftpupload_body);
        TableLayout tl3 = (TableLayout) findViewById(R.id.ftpupload_func);
        // The body table takes whatever height the header and function tables leave, e.g. 1200
        // usable minus 100 and 150 gives 950.
        tl2.getLayoutParams().height = canUseScreenHeight - tltop.getLayoutParams().height - tl3.getLayoutParams().height;

        SharedPreferences sp = getSharedPreferences("ftpReference", Activity.MODE_PRIVATE);
        fieldSplit = sp.getString("fieldSplit", Const.fieldSplit);

        // A "savepath" of "0", which is also the default, selects the preset directory; any other
        // value joins savepath0 with savesdpath. savepath0 defaults to the external storage root.
        String temp = sp.getString("savepath", "0");
        String temp0 = sp.getString("savepath0", Environment.getExternalStorageDirectory().getAbsolutePath());
        if ("0".equals(temp)) {    // 预设保存目录
            // The preset path is a format string filled with the savepath0 root, so a pattern with
            // one placeholder yields a directory under that root.
            fileRootPath = sp.getString("savephonepath", getString(R.string.fixSavepath));
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {   // 有SD卡
                fileRootPath = String.format(fileRootPath, temp0);
            } else {
                fileRootPath = String.format(fileRootPath, temp0);
            }
            File f = new File(fileRootPath);
            // A failed mkdirs only warns and onCreate carries on; createNewFile in doWork then
            // throws on the missing folder and reports that failure instead.
            if (!f.exists()) {    // 不存在预设保存目录，新建之
                boolean mkdir = f.mkdirs();
                if (!mkdir) {    // 新建失败，则提示
                    ZalvilixDialog.caoMsg1(PdjTextCompare.this, getString(R.string.HINT),
                            getString(R.string.create_path_failed), "", null);
                }
            }
        } else {
            // No format step here: savesdpath, default "/", is appended straight to the root, e.g.
            // "/storage/emulated/0" + "/pd/" gives "/storage/emulated/0/pd/".
            temp = sp.getString("savesdpath", "/");
            fileRootPath = temp0 + temp;
        }
        EditText edt1 = (EditText) findViewById(R.id.edtPdjCompareFile1);
        EditText edt2 = (EditText) findViewById(R.id.edtPdjCompareFile2);
        EditText edt3 = (EditText) findViewById(R.id.edtPdjCompareFile3);
        // Each field gets its own listener instance, and all three write the shared activiEdit
        // field.
        edt1.setOnFocusChangeListener(new ActiveEditFocusListener());
        edt2.setOnFocusChangeListener(new ActiveEditFocusListener());
        edt3.setOnFocusChangeListener(new ActiveEditFocusListener());
    }

    @Override
    public void setReturnDialogResult(String folderpath, String file_name) {
        // callDialogViewId tells which pick button (qk1, qk2 or qk3) opened the dialog that is now
        // returning.
        switch (callDialogViewId) {
            case R.id.qk1:
                // Stripping the name leaves the folder with its trailing separator, e.g.
                // "/sdcard/pd/a.txt" with "a.txt" gives "/sdcard/pd/", which doWork later rejoins
                // with the field text.
                returnPath1 = folderpath.replace(file_name, "");
                EditText edt1 = (EditText) findViewById(R.id.edtPdjCompareFile1);
                edt1.setText(file_name);
                break;
            case R.id.qk2:
                returnPath2 = folderpath.replace(file_name, "");
                EditText edt2 = (EditText) findViewById(R.id.edtPdjCompareFile2);
                edt2.setText(file_name);
                break;
            case R.id.qk3:
                // Only the name is kept for the third field, because its folder is always
                // fileRootPath in doWork and doOpenFile.
                EditText edt3 = (EditText) findViewById(R.id.edtPdjCompareFile3);
                edt3.setText(file_name);
                break;
            default:
                break;
        }
    }

    public void close(View view) {
        this.finish();
    }

    public void doWork(View view) {
        EditText edt1 = (EditText) findViewById(R.id.edtPdjCompareFile1);
        EditText edt2 = (EditText) findViewById(R.id.edtPdjCompareFile2);
        EditText edt3 = (EditText) findViewById(R.id.edtPdjCompareFile3);
        // The three fields are checked in order, and the first empty one stops the run with a
        // message naming it.
        if (edt1.getText().toString().trim().equals("")) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdjcomparefile1) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }
        if (edt2.getText().toString().trim().equals("")) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdjcomparefile2) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }
        if (edt3.getText().toString().trim().equals("")) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdjcomparefile3) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }
        // The suffix test ignores case, so "out.TXT" is kept while "out" becomes "out.txt".
        if (!edt3.getText().toString().toLowerCase().trim().endsWith(".txt")) {
            edt3.setText(edt3.getText().toString().concat(".txt"));
        }
        File f = new File(returnPath1 + edt1.getText().toString().trim());
        if (!f.exists()) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdjcomparefile1) + getString(R.string.filenotexist), "", null);
            return;
        }
        f = new File(returnPath2 + edt2.getText().toString().trim());
        if (!f.exists()) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdjcomparefile2) + getString(R.string.filenotexist), "", null);
            return;
        }
        // createNewFile returns false when the file already exists, so an existing output name is
        // refused rather than overwritten; an IOException, such as from a missing folder, ends the
        // same way.
        f = new File(fileRootPath + edt3.getText().toString().trim());
        try {
            if (!f.createNewFile()) {    // 新建失败，则提示并返回
                ZalvilixDialog.caoMsg1(PdjTextCompare.this, getString(R.string.HINT),
                        getString(R.string.create_file_failed), "", null);
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            ZalvilixDialog.caoMsg1(PdjTextCompare.this, getString(R.string.HINT),
                    getString(R.string.create_file_failed), "", null);
            return;
        }
        // The list holds, in this order, the full paths of both inputs and the output, then a
        // "label:name" line for each input.
        List<String> list = new ArrayList<String>();
        list.add(returnPath1 + edt1.getText().toString().trim());
        list.add(returnPath2 + edt2.getText().toString().trim());
        list.add(fileRootPath + edt3.getText().toString().trim());
        list.add(getString(R.string.pdjcomparefile1) + ":" + edt1.getText().toString().trim());
        list.add(getString(R.string.pdjcomparefile2) + ":" + edt2.getText().toString().trim());

        // The comparison runs in the background; CompareTxt shows its result when it ends.
        CompareTxt work = new CompareTxt(PdjTextCompare.this);
        work.execute(list, fieldSplit);

    }

    public void doOpenFile(View view) {
        EditText edt1 = (EditText) findViewById(R.id.edtPdjCompareFile1);
        EditText edt2 = (EditText) findViewById(R.id.edtPdjCompareFile2);
        EditText edt3 = (EditText) findViewById(R.id.edtPdjCompareFile3);
        File f;
        // With no focused field the id matches no case, fileName stays empty and the toast below
        // asks for a file.
        int id = activiEdit == null ? View.NO_ID : activiEdit.getId();
        String path = "";
        String fileName;
        switch (id) {
            case R.id.edtPdjCompareFile1:
                path = returnPath1;
                fileName = edt1.getText().toString();
                break;
            case R.id.edtPdjCompareFile2:
                path = returnPath2;
                fileName = edt2.getText().toString();
                break;
            case R.id.edtPdjCompareFile3:
                path = fileRootPath;
                fileName = edt3.getText().toString();
                break;
            default:
                fileName = "";
                break;
        }
        if (TextUtils.isEmpty(fileName)) {
            Toast.makeText(this, getString(R.string.pd_PLEASE_FILE_TOVIEW), Toast.LENGTH_LONG).show();
            return;
        }
        // Path and name are joined as they are, e.g. fileRootPath "/sdcard/pd/" and "out.txt" give
        // "/sdcard/pd/out.txt".
        f = new File(path + fileName);
        if (!f.exists()) {
            Toast.makeText(this, getString(R.string.FILE_TOVIEW_NOTEXIST), Toast.LENGTH_LONG).show();
            return;
        }
        // The file is opened through AppUtil with the app's content provider authority.
        AppUtil.getTextFileIntent(f, PdjTextCompare.this, getString(R.string.app_provider_authorities));
    }

    // Remembers which file name field currently has focus
    private class ActiveEditFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Clearing on focus loss means activiEdit names a field only while that field holds
            // focus.
            if (hasFocus) {
                activiEdit = v;
            } else {
                activiEdit = null;
            }
        }
    }
}
