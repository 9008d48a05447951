/*
 * Stretches this screen's image to fill the height left between the header table and the button
 * row; close finishes the screen.
 */
package com.zalvilix.hongaoinventorycheck;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

public class About extends PdjBaseActivity {

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);

        //让图片拉伸
        TableLayout slip_head_info = (TableLayout) findViewById(R.id.slip_head_info);
        LinearLayout setup_funcbutton = (LinearLayout) findViewById(R.id.setup_funcbutton);
        ImageView iv_show = (ImageView) findViewById(R.id.aboutbody);
        // 可用高度减去头部和按钮区
        int logoheight = canUseScreenHeight - slip_head_info.getLayoutParams().height - setup_funcbutton.getLayoutParams().height;
        // For example, 1200 px usable, a 150 px header and a 100 px button row leave 950 px for
        // the image. Both heights must be fixed sizes, since match_parent and wrap_content read as
        // negative constants.
        iv_show.getLayoutParams().height = logoheight;

    }

    //OK按鈕：退出
    public void close(View v) {
        this.finish();
    }
}
