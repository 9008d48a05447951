/*
 * Lets the user name a file under returnPath and then either delete it or open it in a text
 * viewer, reporting each outcome with a dialog or a toast. The name is typed in, or it comes from
 * the base class's file picker, which hands the choice back through setReturnDialogResult.
 */
package com.zalvilix.hongaoinventorycheck;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvilix.app.util.AppUtil;
import com.zalvilix.app.util.ZalvilixDialog;

import java.io.File;

public class DeletePdjText extends PdjBaseActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//软键盘弹出时平移窗口
        setContentView(R.layout.activity_pdjdeletefile);

        super.onCreate(savedInstanceState);

        TableLayout ftpupload_head = (TableLayout) findViewById(R.id.ftpupload_head);
        TableLayout ftpupload_body = (TableLayout) findViewById(R.id.ftpupload_body);
        TableLayout ftpupload_func = (TableLayout) findViewById(R.id.ftpupload_func);

        // The body takes whatever height the fixed header and function rows leave of
        // canUseScreenHeight.
        ftpupload_body.getLayoutParams().height = canUseScreenHeight
                - ftpupload_head.getLayoutParams().height - ftpupload_func.getLayoutParams().height;

    }

    public void doWork(View v) {//執行按钮

        EditText edtfile = (EditText) findViewById(R.id.edtFile);
        // This check trims the text, but the path below uses the text as typed, so any surrounding
        // spaces stay in the file name.
        if (TextUtils.isEmpty(edtfile.getText().toString().trim())) {

            ZalvilixDialog.caoMsg1(DeletePdjText.this, getString(R.string.HINT), getString(R.string.filename) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }

        // The name is appended to returnPath with no separator added.
        File myfile = new File(returnPath + edtfile.getText().toString());
        if (!myfile.exists()) {

            ZalvilixDialog.caoMsg1(DeletePdjText.this, getString(R.string.HINT), getString(R.string.filenotexist), "", null);
            return;
        }

        try {
            // 删除文件
            if (myfile.delete()) {
                ZalvilixDialog.caoMsg1(DeletePdjText.this, getString(R.string.HINT), getString(R.string.deletesuccessful), "", null);
                edtfile.setText("");
            } else
                ZalvilixDialog.caoMsg1(DeletePdjText.this, getString(R.string.HINT), getString(R.string.deletefail), "", null);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown by the delete lands here and is reported the same way as a
            // failed delete.
            ZalvilixDialog.caoMsg1(DeletePdjText.this, getString(R.string.HINT), getString(R.string.deletefail), "", null);
        }
    }

    public void close(View v) {
        this.finish();
    }

    public void doOpenFile(View view) {

        // Get text file
        EditText edtFile = (EditText) findViewById(R.id.edtFile);
        // Unlike doWork, this check does not trim, so a name made only of spaces passes on to the
        // existence check.
        if (TextUtils.isEmpty(edtFile.getText().toString())) {
            Toast aToast = Toast.makeText(this,
                    getString(R.string.pd_PLEASE_FILE_TOVIEW),
                    Toast.LENGTH_LONG);
            aToast.show();
            return;
        }
        File localFile = new File(returnPath + edtFile.getText().toString());
        if (!localFile.exists()) {
            Toast aToast = Toast.makeText(this,
                    getString(R.string.FILE_TOVIEW_NOTEXIST),
                    Toast.LENGTH_LONG);
            aToast.show();
            return;
        }

        // viewer
        AppUtil.getTextFileIntent(localFile, this, getString(R.string.app_provider_authorities));

    }

    /**
     * Only the file name is shown. It is later resolved against returnPath, not against the picked
     * folderpath.
     */
    @Override
    public void setReturnDialogResult(String folderpath, String file_name) {

        // The picked name replaces the file name field.
        super.setReturnDialogResult(folderpath, file_name);
        //文件選擇
        TextView edtfildLoc = (TextView) findViewById(R.id.edtFile);
        edtfildLoc.setText(file_name);

    }

}
