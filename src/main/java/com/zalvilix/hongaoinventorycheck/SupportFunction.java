/*
 * Menu screen whose items open the upload, mail, delete and compare screens. ItemClick maps the
 * tapped view's id to a target activity and starts it with this activity's own launching intent,
 * so any extras that intent carried pass on to the chosen screen.
 */
package com.zalvilix.hongaoinventorycheck;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

public class SupportFunction extends PdjBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_supportfun);
        super.onCreate(savedInstanceState);
        TableLayout headLayout = (TableLayout) findViewById(R.id.slip_head_info);
        LinearLayout funcLayout = (LinearLayout) findViewById(R.id.setup_funcbutton);
        ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
        // The scroll view takes the height left after the header and the button bar.
        sv.getLayoutParams().height = canUseScreenHeight - headLayout.getLayoutParams().height
                - funcLayout.getLayoutParams().height;
    }

    public void ItemClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.a_basic01:
                // getIntent returns this activity's own intent, so setClass retargets that same
                // object; each branch sets its class before starting it.
                intent = getIntent();
                intent.setClass(SupportFunction.this, PDJFtpUpload.class);
                startActivity(intent);
                break;
            case R.id.a_basic02:
                intent = getIntent();
                intent.setClass(SupportFunction.this, SendMail.class);
                startActivity(intent);
                break;
            case R.id.a_basic03:
                intent = getIntent();
                intent.setClass(SupportFunction.this, DeletePdjText.class);
                startActivity(intent);
                break;
            case R.id.a_basic04:
                intent = getIntent();
                intent.setClass(SupportFunction.this, PdjTextCompare.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void close(View view) {
        finish();
    }
}
