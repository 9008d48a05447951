/*
 * Robolectric tests for the screens PDJ opens apart from counting: settings, the support menu with
 * its FTP upload, mail, delete and compare screens, the about screen and the shared file picker
 * dialog. Screens are reached as a user would reach them: find walks the decor view for a button
 * with a given label, and next builds the target activity from the intent the previous screen
 * started. Assertions check alert and toast messages, values stored in "ftpReference", files in
 * the pdj storage folder and the outgoing intents. The upload tests run an Apache FtpServer on a
 * free loopback port, which tearDown stops. Background tasks are awaited by polling the main
 * looper.
 */
package com.zalvilix.hongaoinventorycheck;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
    /**
     * Gives each test a fresh FTP home folder that is removed afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The pdj folder under shadow external storage, where the picker lists files and the screens
     * read and write them.
     */
    private File dir;
    /**
     * Set only by startFtp and stopped in tearDown.
     */
    private FtpServer server;

    @Before
    public void setUp() throws Exception {
        // FileProvider caches its roots per authority; each test has its own storage folder.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is read with get(null) once access is opened.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dir = new File(Environment.getExternalStorageDirectory(), "pdj");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        // server stays null in tests that do not start FTP.
        if (server != null) server.stop();
    }

    // ---- helpers ----

    private static PDJ pdj() {
        // Builds PDJ and runs it through create, start and resume.
        return Robolectric.buildActivity(PDJ.class).setup().get();
    }

    /**
     * Takes the start that getNextStartedActivity returns first and requires it to target cls. The
     * loop then empties the rest, so a later call sees only starts made after this point.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        while (shadowOf(from).getNextStartedActivity() != null) ; // drop older starts, e.g. PDJ's permission request
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Path PDJ → support menu → the screen behind the button id, each step checked by next.
     */
    private static <T extends Activity> T support(int button, Class<T> cls) {
        PDJ pdj = pdj();
        click(pdj, "輔助功能");
        SupportFunction sf = next(pdj, SupportFunction.class);
        sf.findViewById(button).performClick();
        return next(sf, cls);
    }

    /**
     * Depth-first search for the first view of cls, matched by its text or by any text when text
     * is null. The cast means a text match only works when cls is a TextView type.
     */
    private static <T extends View> T find(View v, Class<T> cls, String text) {
        if (cls.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return cls.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), cls, text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /**
     * Fails with a NullPointerException if no button has that exact label. The button is returned
     * so callers can pass it to picker.
     */
    private static View click(Activity a, String text) {
        Button b = find(a.getWindow().getDecorView(), Button.class, text);
        b.performClick();
        return b;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Opens the file picker with the given button and returns its list. */
    private static ListView picker(View chooser) {
        chooser.performClick();
        // The list is the first ListView in the newest dialog's view tree.
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, null);
    }

    private static List<String> names(ListView lv) {
        List<String> r = new ArrayList<>();
        // Each picker item is a map whose name entry is the shown file or folder name.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) r.add((String) ((Map<?, ?>) lv.getAdapter().getItem(i)).get("name"));
        return r;
    }

    private static void choose(ListView lv, String name) {
        int i = names(lv).indexOf(name);
        assertTrue(name + " not listed", i >= 0);
        // Clicks the row at the listed index, the same way a touch would.
        lv.performItemClick(lv.getChildAt(i), i, i);
    }

    private static void pick(View chooser, String name) {
        choose(picker(chooser), name);
    }

    /** Message of the newest alert dialog, which is then forgotten so the next check needs a new one. */
    private static String dialog() {
        // Runs posted work first, so a dialog shown from a handler is present.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", d);
        // Clearing the latest-dialog record means the next call fails unless a new dialog appears.
        ShadowAlertDialog.reset();
        return shadowOf(d).getMessage().toString();
    }

    private static String awaitDialog() throws InterruptedException {
        // Polls up to 200 times, about ten seconds in all, for a dialog posted by a background
        // task.
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return dialog();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("ftpReference", Context.MODE_PRIVATE);
    }

    /**
     * Pairs of key and value, all stored as strings, e.g. ftpPort "2121". Writing only some keys
     * leaves the others as they were.
     */
    private static void prefs(String... kv) {
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < kv.length; i += 2) e.putString(kv[i], kv[i + 1]);
        e.commit();
    }

    private static void wifi(boolean on) {
        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(on);
    }

    /**
     * Creates missing parent folders. Rows are joined with CRLF and the last row also ends with
     * CRLF, all in UTF-8.
     */
    private File write(String name, String... lines) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), (String.join("\r\n", lines) + "\r\n").getBytes(UTF_8));
        return f;
    }

    /**
     * Binds the listener to port 0 and reads the real port back after start. One user with write
     * permission has home as its root, so uploads land directly in that folder.
     */
    private int startFtp(File home) throws Exception {
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(0);
        sf.addListener("default", lf.createListener());
        BaseUser u = new BaseUser();
        u.setName("inv");
        u.setPassword("secret");
        u.setHomeDirectory(home.getAbsolutePath());
        u.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        sf.getUserManager().save(u);
        server = sf.createServer();
        server.start();
        return ((DefaultFtpServer) server).getListener("default").getPort();
    }

    private PDJFtpUpload ftpScreen(String file) {
        // Opens the upload screen through support button a_basic01 and picks the file with the
        // screen's picker button.
        PDJFtpUpload ftp = support(R.id.a_basic01, PDJFtpUpload.class);
        pick(find(ftp.getWindow().getDecorView(), Button.class, "選擇"), file);
        return ftp;
    }

    // ---- 11. settings ----

    @Test
    public void settingsFromMenuShowDefaultsAndSave() {
        PDJ pdj = pdj();
        // Menu item id 1 opens the settings screen.
        pdj.onMenuItemSelected(0, new RoboMenuItem(1));
        PDJConfigActivity cfg = next(pdj, PDJConfigActivity.class);
        // With no stored preferences, the screen shows these defaults: empty host, port 21, folder
        // /, separator #, house A, Bluetooth input, any characters and no summing.
        assertEquals("", text(cfg, R.id.edt_ftpIp));
        assertEquals("21", text(cfg, R.id.edt_ftpPort));
        assertEquals("/", text(cfg, R.id.edt_ftpDir));
        assertEquals("#", text(cfg, R.id.edt_txtSplit));
        assertEquals("A", text(cfg, R.id.edt_defaultHouse));
        assertTrue(((RadioButton) cfg.findViewById(R.id.rbblueTeeth)).isChecked());
        assertTrue(((RadioButton) cfg.findViewById(R.id.noonlynumber)).isChecked());
        assertTrue(((RadioButton) cfg.findViewById(R.id.cancelsumstk)).isChecked());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/pdj/", text(cfg, R.id.storeDir));
        assertEquals("1.0", text(cfg, R.id.pdjVersionNo));

        set(cfg, R.id.edt_ftpIp, "10.0.0.5");
        set(cfg, R.id.edt_ftpUser, "inv");
        set(cfg, R.id.edt_txtPdjh, "P1");
        set(cfg, R.id.edt_mailto, "boss@example.com");
        ((RadioButton) cfg.findViewById(R.id.rbCamera)).setChecked(true);
        ((RadioButton) cfg.findViewById(R.id.onlynumber)).setChecked(true);
        ((RadioButton) cfg.findViewById(R.id.dosumstk)).setChecked(true);
        // Saving stores every field as a string; the camera, numbers-only and summing choices
        // become 0, 1 and 1. The screen then returns RESULT_OK and finishes.
        click(cfg, "儲存");
        SharedPreferences p = prefs();
        assertEquals("10.0.0.5", p.getString("ftpIp", null));
        assertEquals("inv", p.getString("ftpUser", null));
        assertEquals("21", p.getString("ftpPort", null));
        assertEquals("/", p.getString("ftpDir", null));
        assertEquals("#", p.getString("fieldSplit", null));
        assertEquals("P1", p.getString("pdjNo", null));
        assertEquals("boss@example.com", p.getString("mailto", null));
        assertEquals("0", p.getString("scanDevice", null));
        assertEquals("1", p.getString("onlyNumber", null));
        assertEquals("1", p.getString("needSum", null));
        assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
        assertTrue(cfg.isFinishing());
    }

    @Test
    public void settingsFromSetupButtonLoadStoredValues() {
        // ftpPort and ftpDir are both stored empty. The port shows empty, but the folder falls
        // back to /.
        prefs("ftpIp", "192.168.1.9", "ftpPort", "", "ftpDir", "", "ftpUser", "u", "ftpPassword", "pw",
                "fieldSplit", ";", "pdjNo", "P7", "tiaomahouzhui", "X", "mailto", "m@x.com", "mailtitle", "T",
                "mailbody", "B", "scanDevice", "0", "onlyNumber", "1", "needSum", "1", "defaulthouseno", "H2",
                "defaultemploy", "Lee");
        PDJ pdj = pdj();
        click(pdj, "設置");
        PDJConfigActivity cfg = next(pdj, PDJConfigActivity.class);
        assertEquals("192.168.1.9", text(cfg, R.id.edt_ftpIp));
        assertEquals("", text(cfg, R.id.edt_ftpPort));
        assertEquals("/", text(cfg, R.id.edt_ftpDir));
        assertEquals("pw", text(cfg, R.id.edt_ftpPassword));
        assertEquals(";", text(cfg, R.id.edt_txtSplit));
        assertEquals("P7", text(cfg, R.id.edt_txtPdjh));
        assertEquals("X", text(cfg, R.id.edt_txtHouZui));
        assertEquals("T", text(cfg, R.id.edt_mailTitle));
        assertEquals("H2", text(cfg, R.id.edt_defaultHouse));
        assertEquals("Lee", text(cfg, R.id.edt_defaultPdy));
        assertTrue(((RadioButton) cfg.findViewById(R.id.rbCamera)).isChecked());
        assertTrue(((RadioButton) cfg.findViewById(R.id.onlynumber)).isChecked());
        assertTrue(((RadioButton) cfg.findViewById(R.id.dosumstk)).isChecked());
    }

    @Test
    public void settingsRefuseEmptySeparatorPortOrPrefixAndSaveNothing() {
        PDJ pdj = pdj();
        click(pdj, "設置");
        PDJConfigActivity cfg = next(pdj, PDJConfigActivity.class);
        set(cfg, R.id.edt_ftpIp, "10.0.0.5");
        set(cfg, R.id.edt_txtPdjh, "P1");
        set(cfg, R.id.edt_txtSplit, "  ");
        click(cfg, "儲存");
        // The checks run in order (separator, port, machine number), each failure only shows its
        // message, and nothing is stored.
        assertEquals("分隔符號不能為空", dialog());
        set(cfg, R.id.edt_txtSplit, "#");
        set(cfg, R.id.edt_ftpPort, "");
        click(cfg, "儲存");
        assertEquals("FTP埠號不能為空", dialog());
        set(cfg, R.id.edt_ftpPort, "21");
        set(cfg, R.id.edt_txtPdjh, "");
        click(cfg, "儲存");
        assertEquals("盤點機號不能為空", dialog());
        // No preference was written by any of the refused attempts, and the screen stays open.
        assertTrue(prefs().getAll().isEmpty());
        assertFalse(cfg.isFinishing());
    }

    // ---- 12. support menu, 18. about ----

    @Test
    public void supportMenuButtonsOpenTheirScreens() {
        PDJ pdj = pdj();
        click(pdj, "輔助功能");
        SupportFunction sf = next(pdj, SupportFunction.class);
        // Button ids and screen classes are paired by index. next asserts that each click starts
        // the matching class.
        int[] ids = {R.id.a_basic01, R.id.a_basic02, R.id.a_basic03, R.id.a_basic04};
        List<Class<? extends Activity>> screens = Arrays.asList(PDJFtpUpload.class, SendMail.class, DeletePdjText.class, PdjTextCompare.class);
        for (int i = 0; i < ids.length; i++) {
            sf.findViewById(ids[i]).performClick();
            assertNotNull(next(sf, screens.get(i)));
        }
        // The back button finishes the support menu.
        click(sf, "返回");
        assertTrue(sf.isFinishing());
    }

    @Test
    public void aboutOpensFromPdjAndClosesWithItsButton() {
        PDJ pdj = pdj();
        click(pdj, "關於");
        About about = next(pdj, About.class);
        assertNotNull(about.findViewById(R.id.aboutbody));
        click(about, "關閉");
        assertTrue(about.isFinishing());
    }

    // ---- 13. file picker (in the delete screen) ----

    @Test
    public void pickerListsFoldersAndTxtFilesWalksInAndPickedFileIsDeleted() throws Exception {
        // Mixed-case .txt names, a .csv file and a subfolder test the picker's filter.
        write("a.txt", "x");
        write("B.TXT", "x");
        write("note.csv", "x");
        File inner = write("sub/inner.Txt", "x");
        DeletePdjText del = support(R.id.a_basic03, DeletePdjText.class);
        ListView lv = picker(click(del, "選擇"));
        List<String> names = names(lv);
        // The list starts with .. and then the folders, followed only by files ending in .txt in
        // any case.
        assertEquals(Arrays.asList("..", "sub"), names.subList(0, 2));
        assertTrue(names.containsAll(Arrays.asList("a.txt", "B.TXT")));
        assertFalse(names.contains("note.csv"));
        for (String n : names.subList(2, names.size())) assertTrue(n, n.toLowerCase().endsWith(".txt"));

        // Choosing a folder reloads the list with its contents.
        choose(lv, "sub");
        assertEquals(Arrays.asList("..", "inner.Txt"), names(lv));
        // Choosing a file puts its name in edtFile and its folder path, with a trailing /, in
        // returnPath.
        choose(lv, "inner.Txt");
        assertEquals("inner.Txt", text(del, R.id.edtFile));
        assertEquals(inner.getParent() + "/", del.returnPath);

        // A successful delete removes the file and clears the name field.
        click(del, "刪除");
        assertEquals("刪除成功", dialog());
        assertFalse(inner.exists());
        assertEquals("", text(del, R.id.edtFile));
    }

    // ---- 16. delete ----

    @Test
    public void deleteChecksNameAndFileAndReportsFailure() throws Exception {
        File a = write("a.txt", "x");
        write("full/keep.txt", "x");
        DeletePdjText del = support(R.id.a_basic03, DeletePdjText.class);
        set(del, R.id.edtFile, "   ");
        click(del, "刪除");
        assertEquals("檔案名稱不能為空", dialog());
        // Picking a.txt sets returnPath, so the names typed next are looked up in the pdj folder.
        pick(click(del, "選擇"), "a.txt");
        set(del, R.id.edtFile, "gone.txt");
        click(del, "刪除");
        assertEquals("檔案不存在", dialog());
        set(del, R.id.edtFile, "full");
        click(del, "刪除");
        assertEquals("刪除失敗", dialog());
        assertTrue(a.exists());
        assertEquals("full", text(del, R.id.edtFile));
    }

    @Test
    public void deleteScreenOpensFileThroughFileProvider() throws Exception {
        File a = write("a.txt", "2026/12/17#A#emp#111#5#");
        DeletePdjText del = support(R.id.a_basic03, DeletePdjText.class);
        // Without a picked file, the view button shows a toast instead of starting an intent.
        click(del, "查看");
        assertEquals("請選擇要查看的檔案", ShadowToast.getTextOfLatestToast());
        pick(click(del, "選擇"), "a.txt");
        // The file is opened as text/plain through a content URI of the app's FileProvider
        // authority, and reading it gives the file's exact bytes.
        click(del, "查看");
        Intent view = shadowOf(del).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        Uri uri = view.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.zalvilix.hongaoinventorycheck.fileprovider", uri.getAuthority());
        try (InputStream in = del.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(a.toPath()), in.readAllBytes());
        }
        // Once the picked file is deleted, viewing shows a different toast and starts no intent.
        a.delete();
        click(del, "查看");
        assertEquals("要查看的檔案不存在", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(del).getNextStartedActivity());
    }

    // ---- 14. FTP upload ----

    @Test
    public void ftpUploadsPickedFileToServer() throws Exception {
        File home = tmp.newFolder("ftp");
        int port = startFtp(home);
        // Connection settings point at the local server and its user.
        prefs("ftpIp", "127.0.0.1", "ftpPort", "" + port, "ftpDir", "/", "ftpUser", "inv", "ftpPassword", "secret");
        wifi(true);
        File f = write("cnt.txt", "2026/12/17#A#emp#111#5#", "2026/12/17#A#emp#222#3#");
        PDJFtpUpload ftp = ftpScreen("cnt.txt");
        assertEquals("cnt.txt", text(ftp, R.id.filename));
        assertEquals(dir.getAbsolutePath() + "/", ftp.returnPath);
        // Both buttons are disabled while the upload runs and enabled again when the result dialog
        // appears. The server copy must match byte for byte, and msgView ends empty.
        click(ftp, "上傳");
        assertFalse(ftp.findViewById(R.id.ftp_submit).isEnabled());
        assertFalse(ftp.findViewById(R.id.ftp_exit).isEnabled());
        assertEquals("上傳成功", awaitDialog());
        assertArrayEquals(Files.readAllBytes(f.toPath()), Files.readAllBytes(new File(home, "cnt.txt").toPath()));
        assertTrue(ftp.findViewById(R.id.ftp_submit).isEnabled());
        assertTrue(ftp.findViewById(R.id.ftp_exit).isEnabled());
        assertEquals("", text(ftp, R.id.msgView));
    }

    @Test
    public void ftpUploadReportsWrongPasswordAndUnreachableServer() throws Exception {
        File home = tmp.newFolder("ftp");
        int port = startFtp(home);
        wifi(true);
        write("cnt.txt", "2026/12/17#A#emp#111#5#");
        // A wrong password ends in the upload failure dialog and leaves nothing on the server.
        prefs("ftpIp", "127.0.0.1", "ftpPort", "" + port, "ftpDir", "/", "ftpUser", "inv", "ftpPassword", "wrong");
        click(ftpScreen("cnt.txt"), "上傳");
        assertEquals("上傳失敗", awaitDialog());
        assertFalse(new File(home, "cnt.txt").exists());

        int closed;
        // Binding port 0 and closing the socket yields a free port with nothing listening, so the
        // connection is refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        prefs("ftpPort", "" + closed, "ftpPassword", "secret");
        click(ftpScreen("cnt.txt"), "上傳");
        // Only the prefix is checked for an unreachable server, because the rest of the message
        // can vary.
        assertTrue(awaitDialog().startsWith("上傳FTP失敗!"));
    }

    @Test
    public void ftpUploadRefusedWithoutWifiOrSettings() throws Exception {
        write("cnt.txt", "2026/12/17#A#emp#111#5#");
        prefs("ftpIp", "127.0.0.1", "ftpPort", "2121");
        // With Wi-Fi off, the upload is refused before settings are checked, and the submit button
        // stays enabled.
        wifi(false);
        PDJFtpUpload ftp = ftpScreen("cnt.txt");
        click(ftp, "上傳");
        assertEquals("無法連線，請開啟Wi-Fi", dialog());
        assertTrue(ftp.findViewById(R.id.ftp_submit).isEnabled());

        wifi(true);
        // With Wi-Fi on but an empty host, the screen asks for the FTP settings to be checked.
        prefs("ftpIp", "");
        click(ftpScreen("cnt.txt"), "上傳");
        assertEquals("請先檢查FTP設定", dialog());
    }

    // ---- 15. send mail ----

    @Test
    public void sendMailStartsChooserWithPickedFile() throws Exception {
        // The recipient, subject and body fields are filled from the mailto, mailtitle and
        // mailbody preferences.
        prefs("mailto", "boss@example.com", "mailtitle", "Count", "mailbody", "See file");
        File f = write("cnt.txt", "2026/12/17#A#emp#111#5#");
        SendMail mail = support(R.id.a_basic02, SendMail.class);
        assertEquals("boss@example.com", text(mail, R.id.edt_mailto));
        assertEquals("Count", text(mail, R.id.edt_mailTitle));
        assertEquals("See file", text(mail, R.id.edt_mailBody));
        pick(click(mail, "選擇"), "cnt.txt");
        assertEquals("cnt.txt", text(mail, R.id.edtFileName));
        // Sending starts an ACTION_CHOOSER that wraps ACTION_SEND with the recipient array,
        // subject, body and a file URI of the picked file.
        click(mail, "發送");
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"boss@example.com"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Count", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("See file", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void sendMailChecksFileRecipientSubjectBodyInOrder() throws Exception {
        File f = write("cnt.txt", "x");
        SendMail mail = support(R.id.a_basic02, SendMail.class);
        // Checks run in order: file name, recipient, subject and body. A file missing on disk is
        // reported last, and no intent is started.
        click(mail, "發送");
        assertEquals("檔案名稱不能為空", dialog());
        pick(click(mail, "選擇"), "cnt.txt");
        click(mail, "發送");
        assertEquals("收件人不能為空", dialog());
        set(mail, R.id.edt_mailto, "a@b.c");
        click(mail, "發送");
        assertEquals("郵件主旨不能為空", dialog());
        set(mail, R.id.edt_mailTitle, "T");
        click(mail, "發送");
        assertEquals("郵件內容不能為空", dialog());
        set(mail, R.id.edt_mailBody, "B");
        f.delete();
        click(mail, "發送");
        assertEquals("檔案不存在", dialog());
        assertNull(shadowOf(mail).getNextStartedActivity());
    }

    // ---- 17. compare ----

    private PdjTextCompare compareScreen(String f1, String f2, String out) {
        PdjTextCompare cmp = support(R.id.a_basic04, PdjTextCompare.class);
        pick(cmp.findViewById(R.id.qk1), f1);
        pick(cmp.findViewById(R.id.qk2), f2);
        set(cmp, R.id.edtPdjCompareFile3, out);
        return cmp;
    }

    /** Runs the comparison: doWork returns with only the progress dialog up; the result dialog follows the task. */
    private static String compare(PdjTextCompare cmp) throws InterruptedException {
        click(cmp, "比對");
        // The first alert after the click must be the progress dialog. The record is cleared so
        // awaitDialog waits for the result dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        ShadowAlertDialog.reset();
        return awaitDialog();
    }

    private List<String> lines(File f) throws Exception {
        // Splits on CRLF; String.split drops trailing empty strings, so the final CRLF adds no
        // empty entry.
        return Arrays.asList(new String(Files.readAllBytes(f.toPath()), UTF_8).split("\r\n"));
    }

    @Test
    public void compareWritesSummedDifferencesPerKey() throws Exception {
        // Rows are keyed by house and code, and the employee field is ignored. c1 sums to A#111 5,
        // A#222 4 and A#444 6, and short#line# is skipped. c2 has A#111 2, A#333 1, A#444 6 and
        // B#111 7.
        write("c1.txt", "2026/12/17#A#emp#111#2#", "2026/12/17#A#emp#111#3#", "2026/12/17#A#emp#222#4#",
                "2026/12/17#A#emp#444#6#", "short#line#");
        write("c2.txt", "2026/12/17#A#bob#111#2#", "2026/12/17#A#bob#333#1#", "2026/12/17#A#bob#444#6#",
                "2026/12/17#B#bob#111#7#");
        PdjTextCompare cmp = compareScreen("c1.txt", "c2.txt", "diff");
        assertEquals("c1.txt", text(cmp, R.id.edtPdjCompareFile1));
        // Differences are file 1 minus file 2, written as doubles. Equal keys like A#444 are left
        // out, so two header lines plus four rows make six lines. Row order is not fixed, so rows
        // are compared as a set.
        assertEquals("比對完成", compare(cmp));
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).findFirst().get();
        assertFalse(progress.isShowing()); // onPostExecute ran on the main looper
        // An output name typed without an extension gets .txt appended.
        assertEquals("diff.txt", text(cmp, R.id.edtPdjCompareFile3));
        List<String> out = lines(new File(dir, "diff.txt"));
        assertEquals(Arrays.asList("盤點檔1:c1.txt", "盤點檔2:c2.txt"), out.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("A#111#3.0", "A#222#4.0", "A#333#-1.0", "B#111#-7.0")),
                new HashSet<>(out.subList(2, out.size())));
        assertEquals(6, out.size());
        // With the output field focused, the view button opens the difference file.
        cmp.findViewById(R.id.edtPdjCompareFile3).requestFocus();
        click(cmp, "查看");
        assertEquals(new File(dir, "diff.txt").getName(), shadowOf(cmp).getNextStartedActivity().getData().getLastPathSegment());
    }

    @Test
    public void compareMatchesTaggedKeyOnItsBaseKey() throws Exception {
        // A trailing field after the quantity is matched on the base key A#555, giving 2 - 3 =
        // -1.0. The tag is kept between the code and the difference.
        write("t1.txt", "2026/12/17#A#emp#555#2#[red]");
        write("t2.txt", "2026/12/17#A#emp#555#3#");
        // A name that already ends in .TXT is not given a second extension.
        assertEquals("比對完成", compare(compareScreen("t1.txt", "t2.txt", "TAG.TXT")));
        assertEquals(Arrays.asList("盤點檔1:t1.txt", "盤點檔2:t2.txt", "A#555#[red]#-1.0"), lines(new File(dir, "TAG.TXT")));
    }

    @Test
    public void compareRefusesMissingInputsAndExistingOutput() throws Exception {
        write("c1.txt", "2026/12/17#A#emp#111#2#");
        File old = write("old.txt", "keep");
        PdjTextCompare cmp = support(R.id.a_basic04, PdjTextCompare.class);
        cmp.findViewById(R.id.qk1).requestFocusFromTouch(); // keyboard focus on a button: no field focused
        // With no field focused, the view button shows the choose-a-file toast.
        click(cmp, "查看");
        assertEquals("請選擇要查看的檔案", ShadowToast.getTextOfLatestToast());
        // Checks run in this order: file 1 empty, file 2 empty, output name empty, then file 1
        // missing, which is reported even while the output name is also set.
        click(cmp, "比對");
        assertEquals("盤點檔1不能為空", dialog());
        pick(cmp.findViewById(R.id.qk1), "c1.txt");
        click(cmp, "比對");
        assertEquals("盤點檔2不能為空", dialog());
        pick(cmp.findViewById(R.id.qk2), "c1.txt");
        click(cmp, "比對");
        assertEquals("差異檔不能為空", dialog());
        set(cmp, R.id.edtPdjCompareFile3, "old");
        set(cmp, R.id.edtPdjCompareFile1, "gone.txt");
        click(cmp, "比對");
        assertEquals("盤點檔1檔案不存在", dialog());
        set(cmp, R.id.edtPdjCompareFile1, "c1.txt");
        set(cmp, R.id.edtPdjCompareFile3, "old.txt");
        // An existing output file is refused with the create-failure message and keeps its
        // content.
        click(cmp, "比對");
        assertEquals("建立檔案失敗", dialog());
        assertEquals(Arrays.asList("keep"), lines(old));
        // A folder passes the existence check, so the task starts; it then fails while reading and
        // reports the same create-failure message through the result dialog.
        new File(dir, "sub").mkdir();
        set(cmp, R.id.edtPdjCompareFile1, "sub"); // a folder: the task cannot read it
        set(cmp, R.id.edtPdjCompareFile3, "new.txt");
        assertEquals("建立檔案失敗", compare(cmp));
    }
}
