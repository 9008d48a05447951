/*
 * Exercises the app's helpers and custom views under Robolectric: date parsing and formatting,
 * turning URIs into file paths, and custom attributes read from XML. It also covers the quick-view
 * button actions, the list adapter's row binding, and the adapter's linking of two horizontal
 * scroll views. Each test gets a fresh blank Activity from setUp. Tests that change the shared
 * syspara settings put them back at the end. A small content provider, a counting scroll view and
 * a drag simulator supply the inputs the helpers need.
 */
package com.zalvilix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvilix.app.customview.HoButton;
import com.zalvilix.app.customview.HoEditText;
import com.zalvilix.app.customview.HoHorizontalScrollView;
import com.zalvilix.app.customview.HoQkViewButton;
import com.zalvilix.app.customview.HoSimpleAdapter;
import com.zalvilix.app.customview.HoSpinner;
import com.zalvilix.app.pub.Const;
import com.zalvilix.app.pub.DataTransactFun;
import com.zalvilix.app.pub.ZalvilixUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Answers queries by path: "/gone" gets no cursor, "/doc" gets one row holding a file path,
     * and any other path gets an empty cursor; the last cursor is kept so tests can check that it
     * was closed.
     */
    public static class DataProvider extends ContentProvider {
        static MatrixCursor last;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            if (u.getPath().equals("/gone")) return null;
            last = new MatrixCursor(new String[] {"_data"});
            if (u.getPath().equals("/doc")) last.addRow(new Object[] {"/sdcard/pdj/20240305.txt"});
            return last;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity act;

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Formats without the time of day, so results compare by calendar day only.
     */
    private static String ymd(java.util.Date d) {
        return new SimpleDateFormat("yyyy-MM-dd").format(d);
    }

    private static java.sql.Date date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence m - 1; the time of day stays at the current clock.
        c.set(y, m - 1, d);
        return new java.sql.Date(c.getTimeInMillis());
    }

    /**
     * Two rows of scan number and quantity, bound to the two TextViews of the list item layout.
     */
    private HoSimpleAdapter adapter() {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String no : new String[] {"A1", "B2"}) {
            Map<String, Object> m = new HashMap<>();
            m.put("scanNo", no);
            m.put("scanQty", "2");
            rows.add(m);
        }
        return new HoSimpleAdapter(act, rows, R.layout.pdj_listview, new String[] {"scanNo", "scanQty"},
                new int[] {R.id.scanNo, R.id.scanQty});
    }

    @Test
    public void fmtStrToDateReadsYearWidthsAndRejectsBadInput() {
        assertEquals("2024-03-05", ymd(DataTransactFun.fmtStrToDate("YYYY/MM/DD", "2024/03/05", true)));
        // Two-digit years split at 50: 49 lands in the 2000s and 50 in the 1900s.
        assertEquals("2049-12-31", ymd(DataTransactFun.fmtStrToDate("YY/MM/DD", "49/12/31", true)));
        assertEquals("1950-01-01", ymd(DataTransactFun.fmtStrToDate("YY/MM/DD", "50/01/01", true)));
        // With the flag true, a three-digit year of 113 reads as 2113 and 950 as 1950; with the
        // flag false, 113 gets 1911 added.
        assertEquals("2113-03-05", ymd(DataTransactFun.fmtStrToDate("YYY/MM/DD", "113/03/05", true)));
        assertEquals("1950-03-05", ymd(DataTransactFun.fmtStrToDate("YYY/MM/DD", "950/03/05", true)));
        assertEquals("2024-03-05", ymd(DataTransactFun.fmtStrToDate("YYY/MM/DD", "113/03/05", false)));
        // Day and month need no leading zero.
        assertEquals("2024-03-05", ymd(DataTransactFun.fmtStrToDate("YY/MM/DD", "24/3/5", true)));
        // Six digits with no separators are still accepted, here giving year 0024.
        assertEquals("0024-03-05", ymd(DataTransactFun.fmtStrToDate("YYYY-MM-DD", "240305", true)));
        for (String bad : new String[] {"", "24/3", "2024/00/05", "2024/03/051"}) {
            // Empty input, input that is too short, a zero month and a three-digit day all return
            // the very same DEFAULTDATE object.
            assertSame(bad, Const.DEFAULTDATE, DataTransactFun.fmtStrToDate("YYYY/MM/DD", bad, true));
        }
    }

    @Test
    public void fmtDateToStrRoundTripsAndBlanksDatesBefore1902() {
        assertEquals("2024/03/05", DataTransactFun.fmtDateToStr("YYYY/MM/DD",
                DataTransactFun.fmtStrToDate("YYYY/MM/DD", "2024/03/05", true), true));
        // A three-digit year parsed and formatted with the flag false comes back as written.
        assertEquals("113/03/05", DataTransactFun.fmtDateToStr("YYY/MM/DD",
                DataTransactFun.fmtStrToDate("YYY/MM/DD", "113/03/05", false), false));
        assertEquals("24-03-05", DataTransactFun.fmtDateToStr("YY-MM-DD", date(2024, 3, 5), true));
        assertEquals("2024\\03\\05", DataTransactFun.fmtDateToStr("YYYY\\MM\\DD", date(2024, 3, 5), true));
        // DEFAULTDATE and any date up to the start of 1902 format as an empty string; one day
        // later formats normally.
        assertEquals("", DataTransactFun.fmtDateToStr("YYYY/MM/DD", Const.DEFAULTDATE, true));
        assertEquals("", DataTransactFun.fmtDateToStr("YYYY/MM/DD", date(1901, 12, 31), true));
        assertEquals("", DataTransactFun.fmtDateToStr("YYYY/MM/DD", date(1902, 1, 1), true));
        assertEquals("1902/01/02", DataTransactFun.fmtDateToStr("YYYY/MM/DD", date(1902, 1, 2), true));
    }

    @Test
    public void getPathResolvesFileAndContentUris() {
        Robolectric.setupContentProvider(DataProvider.class, "com.zalvilix.test");
        // A file URI is percent-decoded, so %20 becomes a space.
        assertEquals("/sdcard/pdj/a b.txt", ZalvilixUtil.getPath(act, Uri.parse("file:///sdcard/pdj/a%20b.txt")));
        assertEquals("/sdcard/pdj/20240305.txt", ZalvilixUtil.getPath(act, Uri.parse("content://com.zalvilix.test/doc")));
        // The cursor must be closed both after a hit and after an empty result.
        assertTrue(DataProvider.last.isClosed());
        assertNull(ZalvilixUtil.getPath(act, Uri.parse("content://com.zalvilix.test/empty")));
        assertTrue(DataProvider.last.isClosed());
        // A provider that returns no cursor, and a scheme other than file or content, both yield
        // null.
        assertNull(ZalvilixUtil.getPath(act, Uri.parse("content://com.zalvilix.test/gone")));
        assertNull(ZalvilixUtil.getPath(act, Uri.parse("http://example.com/a.txt")));
    }

    @Test
    public void customViewsReadTheirXmlAttributes() {
        // The pdj layout gives the quantity field a default of 1, and gives the date button its
        // target field by name.
        act.setContentView(R.layout.pdj);
        HoEditText qty = act.findViewById(R.id.edtSlipqty);
        assertEquals("1", qty.getText().toString());
        assertEquals("1", qty.getDefaultValue());
        HoQkViewButton qk = act.findViewById(R.id.quickview_slipdate);
        assertEquals("date", qk.getQkViewId());
        assertEquals("edtPdDate", qk.getDesViewId());
        // Views built from a bare attribute set must read the same custom attributes; the
        // spinner's tableName2 and fieldName2 come back as its table and field names.
        HoButton hb = new HoButton(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.action, "save").addAttribute(R.attr.formId, "pdj").build());
        assertEquals("save", hb.getAction());
        assertEquals("pdj", hb.getFormId());
        HoSpinner sp = new HoSpinner(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.tableName2, "stock").addAttribute(R.attr.fieldName2, "qty").build());
        assertEquals("stock", sp.getTableName());
        assertEquals("qty", sp.getFieldName());
    }

    @Test
    public void quickviewDatePutsPickedDateInTargetInSysparaFormat() throws Exception {
        act.setContentView(R.layout.pdj);
        JSONObject saved = Const.syspara;
        // Sets a two-digit date format for the test; the old settings are put back at the end.
        Const.syspara = new JSONObject("{\"sdatefmt\":\"YY-MM-DD\",\"seratype\":true}");
        ZalvilixUtil.quickview(act.findViewById(R.id.quickview_slipdate), act);
        DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date.
        assertEquals(now.get(Calendar.YEAR), dlg.getDatePicker().getYear());
        assertEquals(now.get(Calendar.MONTH), dlg.getDatePicker().getMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), dlg.getDatePicker().getDayOfMonth());
        // DatePicker months count from 0, so 9 is the tenth month and the field shows 10.
        dlg.updateDate(2024, 9, 5);
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the positive button before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("24-10-05", ((EditText) act.findViewById(R.id.edtPdDate)).getText().toString());
        Const.syspara = saved;
    }

    @Test
    public void quickviewWithoutTargetShowsErrorToastAndSelectFileStartsChooser() {
        // A date button with no desViewId has no field to fill, so an error toast shows and no
        // picker opens.
        HoQkViewButton noTarget = new HoQkViewButton(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.qkViewId, "date").build());
        ZalvilixUtil.quickview(noTarget, act);
        assertEquals("程式錯誤", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        HoQkViewButton file = new HoQkViewButton(act, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.qkViewId, "SelectFile").addAttribute(R.attr.desViewId, "7").build());
        ZalvilixUtil.quickview(file, act);
        ShadowActivity.IntentForResult started = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent inner = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("text/plain", inner.getType());
    }

    @Test
    public void adapterInflatedRowHidesColumnsSetsWidthsAndColoursChangedRow() {
        HoSimpleAdapter ad = adapter();
        // With one visible column, child 1 stays shown and child 2 is hidden; child 0 is the row's
        // leading view.
        ad.totalVisibleColumn = 1;
        // In the inflated row the widths go to children 0 and 1, in order.
        ad.setColWidths(new int[] {70, 80});
        ad.setNeedChangTextColor(true);
        ad.setColor1(Color.BLUE);
        ad.setColor2(Color.RED);
        // Row 1 is the changed row: its text takes color2 and other rows take color1, while child
        // 0 keeps its own colour.
        ad.setRowChange(1);
        LinearLayout r0 = (LinearLayout) ad.getView(0, null, null);
        LinearLayout r1 = (LinearLayout) ad.getView(1, null, null);
        assertEquals(View.VISIBLE, r0.getChildAt(1).getVisibility());
        assertEquals(View.GONE, r0.getChildAt(2).getVisibility());
        assertEquals(70, r0.getChildAt(0).getLayoutParams().width);
        assertEquals(80, r0.getChildAt(1).getLayoutParams().width);
        assertEquals(Color.BLUE, ((TextView) r0.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) r1.getChildAt(1)).getCurrentTextColor());
        int button = ((TextView) r1.getChildAt(0)).getCurrentTextColor();
        assertTrue(button != Color.RED && button != Color.BLUE);
    }

    @Test
    public void adapterRowStartingWithCheckBoxFollowsIsSelected() {
        HoSimpleAdapter ad = adapter();
        // A hand-built row reused as convertView: a CheckBox first, then the two bound TextViews.
        LinearLayout row = new LinearLayout(act);
        CheckBox ck = new CheckBox(act);
        row.addView(ck);
        for (int id : new int[] {R.id.scanNo, R.id.scanQty}) {
            TextView tv = new TextView(act);
            tv.setId(id);
            row.addView(tv);
        }
        ad.noticeUpdateCheckBox(1, true);
        ad.totalVisibleColumn = 1;
        ad.setColWidths(new int[] {90});
        // The convertView is bound and returned as is, with the width on child 1 because child 0
        // is the CheckBox.
        assertSame(row, ad.getView(1, row, null));
        assertTrue(ck.isChecked());
        assertEquals(90, row.getChildAt(1).getLayoutParams().width);
        assertEquals(View.GONE, row.getChildAt(2).getVisibility());
        // Binding row 0, which was never marked, clears the box again.
        ad.getView(0, row, null);
        assertFalse(ck.isChecked());
        // Turning check boxes off hides the leading CheckBox instead of removing it.
        ad.setUseCheckBox(false);
        ad.getView(1, row, null);
        assertEquals(View.GONE, ck.getVisibility());
    }

    // Counts the listeners added to it.
    private static class CountingScrollView extends HoHorizontalScrollView {
        int added;
        CountingScrollView(Activity a) { super(a, null); }
        /**
         * Counts registrations so the test can see how many times the adapter links this view.
         */
        @Override public void AddOnScrollChangedListener(OnScrollChangedListener l) { added++; super.AddOnScrollChangedListener(l); }
    }

    private CountingScrollView scroller(LinearLayout box) {
        CountingScrollView sv = new CountingScrollView(act);
        sv.setId(View.generateViewId());
        View wide = new View(act);
        // Content 2000 wide inside a view 300 wide leaves room to scroll to 500.
        wide.setMinimumWidth(2000);
        sv.addView(wide);
        box.addView(sv, new LinearLayout.LayoutParams(300, 50));
        return sv;
    }

    // Moves lead to x over 20 frames as a finger drag would, running both views' scroll animations each frame.
    private static void drag(HoHorizontalScrollView lead, HoHorizontalScrollView other, int x) {
        for (int f = 0; f < 40; f++) {
            // Each of the first 20 frames covers 1/(20 - f) of the distance left, so frame 19
            // lands exactly on x; going from 0 to 500, the first step is 25.
            if (f < 20) lead.scrollTo(lead.getScrollX() + (x - lead.getScrollX()) / (20 - f), 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Runs pending scroll animation steps by hand; the last 20 frames let the linked view
            // catch up.
            lead.computeScroll();
            other.computeScroll();
        }
    }

    @Test
    public void adapterLinksTwoScrollViews() {
        LinearLayout box = new LinearLayout(act);
        box.setOrientation(LinearLayout.VERTICAL);
        CountingScrollView a = scroller(box), b = scroller(box);
        // Measuring and laying out gives the scroll views their 300-pixel width, which scrollTo
        // measures its range against.
        box.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        box.layout(0, 0, 300, 100);
        HoSimpleAdapter ad = adapter();
        // The adapter finds both scroll views inside this container by id.
        ad.setContainerView(box);
        ad.setScrollViewId(a.getId());
        ad.setScrollViewId2(b.getId());
        ad.getView(0, null, null);
        ad.getView(1, null, null);
        assertEquals(1, a.added); // linked once, not once per row bind
        assertEquals(1, b.added);
        // A drag on either view must carry the other to the same position, in both directions.
        drag(a, b, 500);
        assertEquals(500, b.getScrollX());
        assertEquals(500, a.getScrollX());
        drag(b, a, 120);
        assertEquals(120, a.getScrollX());
        assertEquals(120, b.getScrollX());
    }
}
