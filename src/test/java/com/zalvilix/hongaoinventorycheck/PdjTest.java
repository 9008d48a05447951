/*
 * Robolectric tests that drive the PDJ counting screen from start to finish. Each test stores
 * settings in the "ftpReference" preferences through start, builds the activity, and then feeds it
 * input: typed codes ended with Enter, keypad clicks, dialogs, results returned by other screens,
 * or a synthetic camera frame. Each test then checks both the list adapter's rows and the day's
 * count file in the pdj storage folder. setUp clears FileProvider's static root cache and mounts
 * the shadow external storage before every test, so file paths and content URIs resolve into this
 * test's folder. Work that finishes on background threads is awaited by polling the main looper.
 */
package com.zalvilix.hongaoinventorycheck;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.pub.zxing.CaptureActivity;
import com.sun.net.httpserver.HttpServer;
import com.zalvilix.app.customview.HoSimpleAdapter;
import com.zalvilix.app.pub.Const;
import com.zalvilix.app.pub.SysExitUtil;
import com.zalvilix.app.util.UpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PdjTest {
    /**
     * The pdj folder under shadow external storage, where PDJ restores and saves count files.
     */
    private File dir;
    /**
     * Current date as yyyy/MM/dd. The count file name is this with the slashes removed, e.g.
     * 2024/03/05 gives 20240305.txt.
     */
    private String today;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority; each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is read with get(null) once access is opened.
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Reports external storage as mounted to the code under test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "pdj");
        // The folder must exist before tests write count files into it; mkdirs leaves an existing
        // folder as it is.
        dir.mkdirs();
        today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
    }

    /**
     * Takes settings as key/value pairs, so an odd count throws at settings[i + 1]. commit writes
     * them synchronously, so they are stored before setup() creates, starts and resumes the
     * activity.
     */
    private PDJ start(String... settings) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ftpReference", 0).edit();
        for (int i = 0; i < settings.length; i += 2) {
            e.putString(settings[i], settings[i + 1]);
        }
        e.commit();
        return Robolectric.buildActivity(PDJ.class).setup().get();
    }

    /**
     * Today's count file, which PDJ restores on start and rewrites after each change.
     */
    private File countFile() {
        return new File(dir, today.replace("/", "") + ".txt");
    }

    private List<String> lines() throws Exception {
        return Files.readAllLines(countFile().toPath());
    }

    /**
     * Expected saved form of one row: date, house A, an empty field, code, quantity. For a date of
     * 2024/03/05, line("111", "2") gives 2024/03/05#A##111#2#.
     */
    private String line(String code, String qty) {
        return today + "#A##" + code + "#" + qty + "#";
    }

    /**
     * Puts the code in the scan field and sends only an Enter key-down, the event PDJ acts on to
     * add the row.
     */
    private static void scan(PDJ pdj, String code) {
        EditText et = pdj.findViewById(R.id.scanResult);
        et.setText(code);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    private static HoSimpleAdapter adapter(PDJ pdj) {
        return (HoSimpleAdapter) ((ListView) pdj.findViewById(R.id.lyResult)).getAdapter();
    }

    /**
     * Adapter items are maps keyed by scanNo and scanQty.
     */
    private static Object cell(PDJ pdj, int row, String key) {
        return ((java.util.Map<?, ?>) adapter(pdj).getItem(row)).get(key);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Throws a NullPointerException if no alert dialog has been shown in this test.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about ten seconds in all. It idles the main looper
     * between polls so that results posted from background threads are delivered, and fails
     * through assertTrue if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void startRestoresTodaysFile() throws Exception {
        // Two CRLF-ended rows for today; the restored list keeps their file order, so row 1 is
        // code 222.
        Files.write(countFile().toPath(), (line("111", "2") + "\r\n" + line("222", "3") + "\r\n").getBytes(StandardCharsets.UTF_8));
        PDJ pdj = start();
        // Date and house shown come from the restored rows' fields.
        assertEquals(today, text(pdj, R.id.edtPdDate));
        assertEquals("A", text(pdj, R.id.edtStoreHouse));
        assertEquals(today.replace("/", "") + ".txt", text(pdj, R.id.edtpdfile));
        assertEquals(2, adapter(pdj).getCount());
        assertEquals("222", cell(pdj, 1, "scanNo"));
    }

    @Test
    public void byteOrderMarkIsSkipped() throws Exception {
        // This row's date differs from today, so the date field shows whether the first field was
        // read correctly.
        byte[] body = ("2024/01/02#B#E#111#2#\r\n").getBytes(StandardCharsets.UTF_8);
        byte[] withBom = new byte[body.length + 3];
        // EF BB BF is the UTF-8 byte order mark. If it were not skipped, it would be read as part
        // of the date field and the date check would fail.
        withBom[0] = (byte) 0xEF;
        withBom[1] = (byte) 0xBB;
        withBom[2] = (byte) 0xBF;
        System.arraycopy(body, 0, withBom, 3, body.length);
        Files.write(countFile().toPath(), withBom);
        PDJ pdj = start();
        assertEquals("2024/01/02", text(pdj, R.id.edtPdDate));
        assertEquals("111", cell(pdj, 0, "scanNo"));
    }

    @Test
    public void scannerEntryAddsAndSavesRow() throws Exception {
        PDJ pdj = start("tiaomahouzhui", "-S");
        // Input that is only spaces adds no row.
        scan(pdj, "  ");
        assertEquals(0, adapter(pdj).getCount());
        scan(pdj, "111");
        // The tiaomahouzhui value is appended to the scanned code, giving 111-S, and the new row
        // starts with quantity 1.
        assertEquals("111-S", cell(pdj, 0, "scanNo"));
        assertEquals("1", cell(pdj, 0, "scanQty"));
        // The row is saved at once and the scan field is cleared for the next code.
        assertEquals(Collections.singletonList(line("111-S", "1")), lines());
        assertEquals("", text(pdj, R.id.scanResult));
    }

    @Test
    public void sumModeAddsToRepeatedCode() throws Exception {
        // With needSum set to 1, a repeated code raises the quantity of its existing row. 111,
        // 222, 111 gives two rows, 111 with 2 and 222 with 1, and the file holds two lines, not
        // three.
        PDJ pdj = start("needSum", "1");
        scan(pdj, "111");
        scan(pdj, "222");
        scan(pdj, "111");
        assertEquals(2, adapter(pdj).getCount());
        assertEquals("2", cell(pdj, 0, "scanQty"));
        assertEquals(Arrays.asList(line("111", "2"), line("222", "1")), lines());
        ListView lv = pdj.findViewById(R.id.lyResult);
        // getView with a null convertView builds a new row view, so its colors reflect the row
        // data alone.
        TextView first = adapter(pdj).getView(0, null, lv).findViewById(R.id.scanNo);
        TextView second = adapter(pdj).getView(1, null, lv).findViewById(R.id.scanNo);
        // The test expects the summed row's code in crRed and the other row's code in crBlack.
        assertEquals(pdj.getResources().getColor(R.color.crRed), first.getCurrentTextColor());
        assertEquals(pdj.getResources().getColor(R.color.crBlack), second.getCurrentTextColor());
    }

    @Test
    public void modifyQtyRewritesLastRow() throws Exception {
        PDJ pdj = start();
        scan(pdj, "111");
        scan(pdj, "222");
        EditText qty = pdj.findViewById(R.id.edtSlipqty);
        qty.setText("7");
        // modifyQty applies edtSlipqty to the last row only (222 at index 1), rewrites the file
        // and resets the field to 1.
        pdj.modifyQty(null);
        assertEquals("7", cell(pdj, 1, "scanQty"));
        assertEquals(Arrays.asList(line("111", "1"), line("222", "7")), lines());
        assertEquals("1", qty.getText().toString());
        qty.setText("");
        // An empty quantity is refused with the format-error dialog.
        pdj.modifyQty(null);
        assertEquals(pdj.getString(R.string.modifyQtyFormaterror), dialogMessage());
    }

    @Test
    public void deleteRowRemovesItsLine() throws Exception {
        PDJ pdj = start();
        scan(pdj, "111");
        scan(pdj, "222");
        // Clicking a row's delete button only opens a confirmation that names the code; the row
        // and its line go only after the positive button.
        adapter(pdj).getView(0, null, pdj.findViewById(R.id.lyResult)).findViewById(R.id.delete).performClick();
        assertEquals(String.format(pdj.getString(R.string.ARE_YOU_SURE_DELETE_Detail), "111"), dialogMessage());
        clickPositive();
        assertEquals(1, adapter(pdj).getCount());
        assertEquals(Collections.singletonList(line("222", "1")), lines());
    }

    @Test
    public void cameraScanThenKeypadQty() throws Exception {
        // scanDevice 0 selects the camera layout, the value the settings screen stores for
        // rbCamera.
        PDJ pdj = start("scanDevice", "0", "tiaomahouzhui", "-S");
        SurfaceView sv = pdj.findViewById(R.id.preview_view);
        SurfaceHolder holder = sv.getHolder();
        // The shadow surface holder does not create a surface by itself, so its callbacks are
        // called here to let the capture code open the camera.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
        }
        // camera is a private field of CaptureActivity, read from the PDJ instance, whose class
        // extends it.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(pdj);
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // The sensor's landscape frame: the upright bar code lies across it.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        // The encoded width h - 40 leaves margins of about 20 pixels. offset then centers whatever
        // width the writer actually returns along the h axis.
        BitMatrix bars = new Code128Writer().encode("4710001", BarcodeFormat.CODE_128, h - 40, 1);
        int offset = (h - bars.getWidth()) / 2;
        // Each frame row y becomes a full black line when module h - 1 - y - offset is dark. At y
        // = h - 1 - offset this picks module 0, so the bars run from there toward y = 0.
        for (int y = 0; y < h; y++) {
            int col = h - 1 - y - offset;
            if (col >= 0 && col < bars.getWidth() && bars.get(col, 0)) {
                Arrays.fill(frame, y * w, y * w + w, (byte) 0);
            }
        }
        // Decoding runs off the main thread, so the test waits for the scan field to fill.
        shadowOf(camera).invokePreviewCallback(frame);
        await(() -> text(pdj, R.id.scanResult).length() > 0);
        // After a camera scan, the suffix is appended, the keypad is shown and the preview stops
        // until a quantity is entered.
        assertEquals("4710001-S", text(pdj, R.id.scanResult));
        assertEquals(View.VISIBLE, pdj.findViewById(R.id.keyboardLayout).getVisibility());
        assertFalse(shadowOf(camera).isPreviewing());
        // Keys 1 then 2 give a quantity of 12. modifyQty saves the row and restarts the preview.
        pdj.findViewById(R.id.keyNum1).performClick();
        pdj.findViewById(R.id.keyNum2).performClick();
        pdj.modifyQty(null);
        assertEquals("12", cell(pdj, 0, "scanQty"));
        assertEquals(Collections.singletonList(line("4710001-S", "12")), lines());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void keypadEditsQty() {
        PDJ pdj = start();
        EditText qty = pdj.findViewById(R.id.edtSlipqty);
        // Expected sequence: 9 gives 9, 00 gives 900, back gives 90, and 0 gives 900 again.
        for (int id : new int[] {R.id.keyNum9, R.id.keyNum00, R.id.keyNumBack, R.id.keyNum0}) {
            pdj.findViewById(id).performClick();
        }
        assertEquals("900", qty.getText().toString());
    }

    @Test
    public void manualInputRowsComeBack() throws Exception {
        PDJ pdj = start();
        // manualInput starts ManualInputActivity. Its result is fed back by hand with
        // receiveResult, because the shadow does not deliver it.
        pdj.manualInput(null);
        Intent request = shadowOf(pdj).getNextStartedActivity();
        ManualInputActivity mi = Robolectric.buildActivity(ManualInputActivity.class, request).setup().get();
        ((EditText) mi.findViewById(R.id.miNewNo2)).setText("222");
        // A row with a code but no quantity blocks exit with NEED_FULLINPUT, moves focus to the
        // missing quantity field and keeps the screen open.
        mi.exit(null);
        assertEquals(mi.getString(R.string.NEED_FULLINPUT), dialogMessage());
        clickPositive();
        assertTrue(mi.findViewById(R.id.miNewQty2).hasFocus());
        assertFalse(mi.isFinishing());
        ((EditText) mi.findViewById(R.id.miNewNo1)).setText("111");
        ((EditText) mi.findViewById(R.id.miNewQty1)).setText("5");
        ((EditText) mi.findViewById(R.id.miNewQty2)).setText("6");
        // Complete rows end the screen with RESULT_OK and are appended in entry order.
        mi.exit(null);
        assertEquals(Activity.RESULT_OK, shadowOf(mi).getResultCode());
        shadowOf(pdj).receiveResult(request, Activity.RESULT_OK, shadowOf(mi).getResultIntent());
        assertEquals(Arrays.asList(line("111", "5"), line("222", "6")), lines());

        pdj.manualInput(null);
        request = shadowOf(pdj).getNextStartedActivity();
        mi = Robolectric.buildActivity(ManualInputActivity.class, request).setup().get();
        ((EditText) mi.findViewById(R.id.miNewNo1)).setText("333");
        ((EditText) mi.findViewById(R.id.miNewQty1)).setText("1");
        // Cancelling returns rows that PDJ does not add, so the count stays at the earlier 2.
        mi.cancel(null);
        shadowOf(pdj).receiveResult(request, shadowOf(mi).getResultCode(), shadowOf(mi).getResultIntent());
        assertEquals(2, adapter(pdj).getCount());
    }

    @Test
    public void datePickLandsInDateField() {
        PDJ pdj = start();
        pdj.findViewById(R.id.quickview_slipdate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 means March and the field shows 2024/03/05.
        dialog.updateDate(2024, 2, 5);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024/03/05", text(pdj, R.id.edtPdDate));
    }

    @Test
    public void leavingFileFieldReloadsAndLocksHeader() throws Exception {
        // A file whose header fields differ from the defaults, so loading can be seen in the house
        // and edtSlippdy fields.
        Files.write(new File(dir, "other.txt").toPath(), "2024/01/02#B#E1#333#4#\r\n".getBytes(StandardCharsets.UTF_8));
        PDJ pdj = start();
        assertTrue(pdj.findViewById(R.id.edtStoreHouse).isEnabled());
        EditText file = pdj.findViewById(R.id.edtpdfile);
        // Focus must first be in the file field and then leave it; the focus change starts the
        // reload.
        file.requestFocus();
        file.setText("other.txt");
        pdj.findViewById(R.id.scanResult).requestFocus();
        assertEquals("333", cell(pdj, 0, "scanNo"));
        assertEquals("B", text(pdj, R.id.edtStoreHouse));
        assertEquals("E1", text(pdj, R.id.edtSlippdy));
        // Once a file is loaded, the header fields and the date picker button are disabled.
        for (int id : new int[] {R.id.edtPdDate, R.id.edtStoreHouse, R.id.edtSlippdy, R.id.quickview_slipdate}) {
            assertFalse(pdj.findViewById(id).isEnabled());
        }
    }

    @Test
    public void openFileShowsItInTextViewer() throws Exception {
        Files.write(countFile().toPath(), (line("111", "2") + "\r\n").getBytes(StandardCharsets.UTF_8));
        PDJ pdj = start();
        // The count file is offered as a text/plain ACTION_VIEW content URI, and reading it back
        // must give the file's exact bytes.
        pdj.openFile(null);
        Intent view = shadowOf(pdj).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        try (InputStream in = pdj.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(Files.readAllBytes(countFile().toPath()), in.readAllBytes());
        }
    }

    @Test
    public void newSettingsApplyOnReturn() throws Exception {
        PDJ pdj = start();
        // setup opens PDJConfigActivity, and its result is delivered back to PDJ by hand.
        pdj.setup(null);
        Intent request = shadowOf(pdj).getNextStartedActivity();
        PDJConfigActivity config = Robolectric.buildActivity(PDJConfigActivity.class, request).setup().get();
        ((EditText) config.findViewById(R.id.edt_txtPdjh)).setText("P1");
        ((EditText) config.findViewById(R.id.edt_defaultHouse)).setText("B");
        ((EditText) config.findViewById(R.id.edt_defaultPdy)).setText("E9");
        // Selects camera input, numbers-only entry and summing of repeated codes.
        for (int id : new int[] {R.id.rbCamera, R.id.onlynumber, R.id.dosumstk}) {
            config.findViewById(id).performClick();
        }
        config.modifyIp(null);
        shadowOf(pdj).receiveResult(request, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        assertEquals(View.VISIBLE, pdj.findViewById(R.id.cameraLayout).getVisibility());
        assertEquals(View.GONE, pdj.findViewById(R.id.blueteethLayout).getVisibility());
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) pdj.findViewById(R.id.scanResult)).getInputType());
        assertEquals("B", text(pdj, R.id.edtStoreHouse));
        assertEquals("E9", text(pdj, R.id.edtSlippdy));
        // The file name is the pdjNo value followed by the date digits, e.g. P120240305.txt.
        assertEquals("P1" + today.replace("/", "") + ".txt", text(pdj, R.id.edtpdfile));
        scan(pdj, "111");
        scan(pdj, "111");
        assertEquals(1, adapter(pdj).getCount());
        assertEquals("2", cell(pdj, 0, "scanQty"));
    }

    @Test
    public void exitFinishesEveryScreen() {
        PDJ pdj = start();
        // About is opened first so that the exit can be shown to finish it as well.
        pdj.about(null);
        About about = Robolectric.buildActivity(About.class, shadowOf(pdj).getNextStartedActivity()).setup().get();
        pdj.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(pdj.getString(R.string.ARE_YOU_SURE_EXIT), dialogMessage());
        // System.exit is turned into a SecurityException so the test JVM keeps running. The empty
        // checkPermission lets the old manager be put back.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            clickPositive();
        } catch (SecurityException expected) {
            // System.exit(0) after SysExitUtil.exit()
        } finally {
            System.setSecurityManager(old);
        }
        // Every activity registered in SysExitUtil.activityList is finished and the list is
        // emptied.
        assertTrue(pdj.isFinishing());
        assertTrue(about.isFinishing());
        assertTrue(SysExitUtil.activityList.isEmpty());
    }

    @Test
    public void updateCheckOffersAndInstallsNewerVersion() throws Exception {
        // The bytes are arbitrary; they are only compared with what the installer intent serves
        // back.
        byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
        AtomicInteger code = new AtomicInteger(2);
        AtomicInteger served = new AtomicInteger();
        // Port 0 binds a free loopback port, so base is built only after create has bound it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Requests for .apk paths get the package bytes, and every other path gets the update XML.
        // Its versionCode is read from code on each request, and served counts responses.
        server.createContext("/", ex -> {
            byte[] body = ex.getRequestURI().getPath().endsWith(".apk") ? apk
                    : ("<update><versionCode>" + code.get() + "</versionCode><versionName>1.1</versionName><url>"
                            + base + "/pdj.apk</url></update>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
            served.incrementAndGet();
        });
        server.start();
        try {
            PDJ pdj = start();
            // Starting PDJ first asks for runtime permissions.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(pdj).getNextStartedActivity().getAction());
            String authority = pdj.getString(R.string.app_provider_authorities);
            // With versionCode 1 the check must show no dialog.
            code.set(1);
            UpdateManager.getUpdateManager().checkAppUpdate(pdj, base + "/u.xml", authority);
            await(() -> served.get() == 1);
            // A dialog posted shortly after the response would be missed without this extra wait.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());

            // With versionCode 2 an offer naming versionName 1.1 appears.
            code.set(2);
            UpdateManager.getUpdateManager().checkAppUpdate(pdj, base + "/u.xml", authority);
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals(String.format(pdj.getString(R.string.newVersionFound), "1.1"), dialogMessage());
            // Accepting downloads the file and then starts an install intent with the
            // package-archive type and a URI from the app's FileProvider authority.
            clickPositive();
            await(() -> shadowOf(pdj).peekNextStartedActivity() != null);
            Intent install = shadowOf(pdj).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(authority, install.getData().getAuthority());
            try (InputStream in = pdj.getContentResolver().openInputStream(install.getData())) {
                assertArrayEquals(apk, in.readAllBytes());
            }
        } finally {
            // stop(0) closes the server at once, even when an assertion failed.
            server.stop(0);
        }
    }

    @Test
    public void permissionDeniedForGoodOffersSettings() {
        PDJ pdj = start();
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        // Request code 4321 with every permission granted shows no dialog.
        pdj.onRequestPermissionsResult(4321, perms, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // A single denial opens a dialog whose positive button sends the user to this package's
        // app details settings.
        pdj.onRequestPermissionsResult(4321, perms, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        clickPositive();
        Intent settings = shadowOf(pdj).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.zalvilix.hongaoinventorycheck", settings.getData().toString());
    }
}
