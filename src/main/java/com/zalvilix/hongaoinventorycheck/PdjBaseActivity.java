/*
 * Base activity for the inventory screens. It pins resources to the default configuration and
 * keeps each live instance in SysExitUtil.activityList. It computes canUseScreenHeight so
 * subclasses can size their views. It also runs a managed open-file dialog for .txt files, whose
 * start directory comes from the "ftpReference" preferences. The chosen file arrives in
 * setReturnDialogResult, which stores returnPath and which subclasses override.
 */
package com.zalvilix.hongaoinventorycheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.zalvilix.app.pub.CallbackBundle;
import com.zalvilix.app.pub.Const;
import com.zalvilix.app.pub.OpenFileDialog;
import com.zalvilix.app.pub.SysExitUtil;
import com.zalvilix.app.util.AppUtil;
import com.zalvilix.app.util.ZalvilixDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PdjBaseActivity extends Activity
{
    protected EditText editReturnDialogResult;
    int callDialogViewId;
    //这个返回的是去掉文件名的path
    String returnPath;
    int canUseScreenHeight;
    @Override
    public Resources getResources() {
        // Each call resets the configuration to its defaults, so the system font scale does not
        // change text size on these screens.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();// 强制Configuration对象 不随系统配置改变字体大小 ，及scaleDensity的值
        resources.updateConfiguration(configuration,
                resources.getDisplayMetrics());
        return resources;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Added here and removed in onDestroy, so the list holds only activities that have not yet
        // been destroyed.
        SysExitUtil.activityList.add(this);
        // 1、获取可用遮罩高度
        // 状态栏高度
        int statusBarHeight = AppUtil.getStatusHeight(this);
        WindowManager windowManager = (WindowManager)this. getSystemService(Context.WINDOW_SERVICE);
        Point p = new Point();
        windowManager.getDefaultDisplay().getSize(p);
        // Usable height is the display height minus the status bar, e.g. 1920 - 72 = 1848.
        // Subclasses read it after calling super.onCreate.
        canUseScreenHeight = p.y - statusBarHeight;
    }
    @Override
    protected void onDestroy() {
        SysExitUtil.activityList.remove(this);
        super.onDestroy();
    }
    public void selectTxtFile(View view) {
        // Records which view opened the dialog and refreshes the file list before the managed
        // dialog is shown.
        callDialogViewId  = view.getId();
        OpenFileDialog.refreshFileList();
        this.showDialog(Const.openfileDialogId);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Android builds a managed dialog through onCreateDialog only the first time showDialog is
        // called for its id on this activity instance. The returnPath reset and the start
        // directory below are therefore set once.
        if (id == Const.openfileDialogId) {
                returnPath="";
                final SharedPreferences pf = getSharedPreferences("ftpReference",Context.MODE_PRIVATE);
                String savepath = pf.getString("savepath","0");
                String defpath=pf.getString("savepath0",Environment.getExternalStorageDirectory().getAbsolutePath());
                // A savepath of "0" selects the phone path: the root plus savephonepath, which
                // defaults to fixSavepath with its placeholder removed. That directory is created
                // if it is missing, and a hint is shown if mkdirs fails. Any other value appends
                // savesdpath, which defaults to "/".
                if("0".equals(savepath)) {
                    //内置路径
                    defpath+=pf.getString("savephonepath",getString(R.string.fixSavepath).replace("%1$s",""));
                    File file = new File(defpath);
                    if(!file.exists()){
                        if(!file.mkdirs())
                            ZalvilixDialog.caoMsg1(this, this.getString(R.string.HINT),
                                    this.getString(R.string.create_path_failed), "",
                                    null);
                    }
                }   else {
                    defpath+=pf.getString("savesdpath","/");
                }
                Map<String, Integer> images = new HashMap<String, Integer>();

                dialog = OpenFileDialog.createDialog(id, this, "選擇檔案文件",
                        new CallbackBundle() {
                            @Override
                            public void callback(Bundle bundle) {
                                setReturnDialogResult(bundle.getString("path"),bundle.getString("name"));
                            }
                        }, ".txt;", images,
                        defpath,"1");
        }
        return dialog;
    }

    void setReturnDialogResult(String path,String filename) {
        // Strips the file name from the full path, e.g. "/storage/pd/a.txt" with "a.txt" gives
        // "/storage/pd/".
        returnPath = path.replace(filename,"");
    }

    public int getCanUseScreenHeight() {
        return canUseScreenHeight;
    }

    public void setCanUseScreenHeight(int canUseScreenHeight) {
        this.canUseScreenHeight = canUseScreenHeight;
    }
}
