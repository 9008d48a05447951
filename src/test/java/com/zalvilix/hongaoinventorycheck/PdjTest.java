package com.zalvilix.hongaoinventorycheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PdjTest {
    private File dir;
    private String today;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "pdj");
        dir.mkdirs();
        today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    @Test
    public void startRestoresTodaysFile() throws Exception {
        File f = new File(dir, today.replace("/", "") + ".txt");
        Files.write(f.toPath(), (today + "#A##111#2#\r\n" + today + "#A##222#3#\r\n").getBytes(StandardCharsets.UTF_8));
        PDJ pdj = Robolectric.buildActivity(PDJ.class).setup().get();
        assertEquals(today, ((EditText) pdj.findViewById(R.id.edtPdDate)).getText().toString());
        assertEquals("A", ((EditText) pdj.findViewById(R.id.edtStoreHouse)).getText().toString());
        assertEquals(2, ((ListView) pdj.findViewById(R.id.lyResult)).getAdapter().getCount());
    }
}
