/*
 * Collects a recipient, subject, body and file name, then offers them to a chooser as an
 * ACTION_SEND intent with the file attached. onCreate prefills the three mail fields from the
 * ftpReference preferences. The file name comes from setReturnDialogResult, and both sendmail and
 * doOpenFile resolve it against the inherited returnPath.
 */
package com.zalvilix.hongaoinventorycheck;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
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

public class SendMail extends PdjBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_pdjsendmail);
        super.onCreate(savedInstanceState);
        TableLayout tltop = (TableLayout) findViewById(R.id.ftpupload_head);
        TableLayout tlsmalltop = (TableLayout) findViewById(R.id.mailbody);
        TableLayout tlsmall2 = (TableLayout) findViewById(R.id.mailbody1);
        TableLayout tl3 = (TableLayout) findViewById(R.id.ftpupload_func);
        TextView tl4 = (TextView) findViewById(R.id.tmp1);
        // The lower mail table takes the height left after the header, function table, tmp1 text
        // and upper mail table, less a further fixed 58.
        tlsmall2.getLayoutParams().height = canUseScreenHeight - tltop.getLayoutParams().height -
                tl3.getLayoutParams().height - tl4.getLayoutParams().height -
                tlsmalltop.getLayoutParams().height - 58;
        SharedPreferences sp = getSharedPreferences("ftpReference", Activity.MODE_PRIVATE);
        EditText et = (EditText) findViewById(R.id.edt_mailto);
        EditText et2 = (EditText) findViewById(R.id.edt_mailTitle);
        EditText et3 = (EditText) findViewById(R.id.edt_mailBody);
        // A missing preference leaves its field empty, which sendmail then refuses.
        et.setText(sp.getString("mailto", ""));
        et2.setText(sp.getString("mailtitle", ""));
        et3.setText(sp.getString("mailbody", ""));
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    }

    public void sendmail(View view) {
        EditText mailto = (EditText) findViewById(R.id.edt_mailto);
        EditText mailTitle = (EditText) findViewById(R.id.edt_mailTitle);
        EditText mailBody = (EditText) findViewById(R.id.edt_mailBody);
        EditText filename = (EditText) findViewById(R.id.edtFileName);
        // Checks run in order: file name, recipient, subject, body. The first empty one is
        // reported and nothing is sent; a field holding only spaces passes, since the text is not
        // trimmed.
        if (TextUtils.isEmpty(filename.getText().toString())) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.filename) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }
        if (TextUtils.isEmpty(mailto.getText().toString())) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdj_mailto) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }
        if (TextUtils.isEmpty(mailTitle.getText().toString())) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdj_mail_title) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }
        if (TextUtils.isEmpty(mailBody.getText().toString())) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.pdj_mail_body) + getString(R.string.NOT_EMPTY), "", null);
            return;
        }

        // The name is joined straight onto returnPath with no separator added.
        File f_file = new File(returnPath + filename.getText().toString());
        if (!f_file.exists()) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    getString(R.string.filenotexist), "", null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // EXTRA_EMAIL takes an array, so the single recipient is wrapped in a one-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailto.getText().toString()});// 设置邮件地址
        intent.putExtra(Intent.EXTRA_SUBJECT, mailTitle.getText().toString());// 设置邮件标题
        intent.putExtra(Intent.EXTRA_TEXT, mailBody.getText().toString());// 设置邮件内容
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f_file));//添加附件，附件为file对象
        try {
            // Any exception from starting the chooser is shown in a dialog with its message
            // instead of ending the activity.
            startActivity(Intent.createChooser(intent, "\u767c\u9001"));// 设置弹出框标题
        } catch (Exception e) {
            ZalvilixDialog.caoMsg1(this, getString(R.string.HINT),
                    e.getMessage(), "", null);
        }
    }

    public void close(View view) {
        finish();
    }
    public void doOpenFile(View view) {
        TextView edt = (TextView) findViewById(R.id.edtFileName);
        String fileName = edt.getText().toString();
        if (TextUtils.isEmpty(fileName)) {
            Toast.makeText(this, getString(R.string.pd_PLEASE_FILE_TOVIEW), Toast.LENGTH_LONG).show();
            return;
        }
        // The same path rule as in sendmail, so the viewer shows the exact file that would be
        // attached.
        File f = new File(returnPath + fileName);
        if (!f.exists()) {
            Toast.makeText(this, getString(R.string.FILE_TOVIEW_NOTEXIST), Toast.LENGTH_LONG).show();
            return;
        }
        AppUtil.getTextFileIntent(f, SendMail.this, getString(R.string.app_provider_authorities));
    }

    @Override
    public void setReturnDialogResult(String folderpath, String file_name) {
        // The base implementation runs first, and this override then shows the picked name.
        super.setReturnDialogResult(folderpath, file_name);
        EditText filename = (EditText) findViewById(R.id.edtFileName);
        filename.setText(file_name);
    }
}
