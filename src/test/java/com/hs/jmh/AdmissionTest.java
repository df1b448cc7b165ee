/*
 * Drives the admission application flow in Robolectric, from a logged-in home tab through the
 * form, the file pickers and the filing screen to the details screen, and checks what the server
 * stored. openForm fills a chosen number of the ten form fields and grants storage permissions.
 * pick answers the pending picker with new files of given byte sizes, and files reads each
 * attachment row as name and size text. The last test holds the server's monitor to control when
 * uploads are answered relative to the filing request.
 */
package com.hs.jmh;

import static com.hs.jmh.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.hs.jmh.ui.aty.AdmissionApplicationActivity;
import com.hs.jmh.ui.aty.AdmissionApplicationDetailsActivity;
import com.hs.jmh.ui.aty.AdmissionApplicationFirstActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

/** Admission application: form, attachments, filing, details (issue 7, job 6). */
public class AdmissionTest extends CompanySteps {
    /**
     * Index i receives the text "内容"+i, so filling 8 fields leaves the last two empty.
     */
    final int[] FIELDS = {et_companyName, et_companyIntroduce, et_serviceContent, et_settleMode, et_incomeRange,
            et_staffSize, et_issuanceScale, et_billingContent, et_scenesDescription, et_businessCertificate};
    /**
     * Matches FIELDS index by index, so SHOWN[i] must display the text typed into FIELDS[i].
     */
    final int[] SHOWN = {tv_companyName, tv_companyIntroduce, tv_serviceContent, tv_settlementMode, tv_incomeRange,
            tv_staffSize, tv_issuanceScale, tv_billingContent, tv_scenesDescription, tv_businessCertificate};

    AdmissionApplicationActivity openForm(int filled) {
        tab(loginBySms(), 0).findViewById(home_btn_1).performClick();
        AdmissionApplicationFirstActivity first = follow(AdmissionApplicationFirstActivity.class);
        // Waits until the listener is attached, because a tap before that would do nothing.
        waitUntil(() -> view(first, bt_go_application).hasOnClickListeners());
        tap(first, bt_go_application);
        AdmissionApplicationActivity form = follow(AdmissionApplicationActivity.class);
        for (int i = 0; i < filled; i++) type(form, FIELDS[i], "内容" + i);
        // Grants both storage permissions so that picking is not held up by a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        return form;
    }

    /** Answers the button's picker with new files of those sizes, each in a folder of its own; a size of
     *  10000 and over takes the name of the size less 10000. */
    static void pick(Activity form, int button, String type, int code, int... sizes) throws Exception {
        tap(form, button);
        IntentForResult picker = shadowOf(form).getNextStartedActivityForResult();
        // Also consumes the application's pending started activity, so later
        // getNextStartedActivity calls see only intents started after this pick.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT + type + code, picker.intent.getAction() + picker.intent.getType() + picker.requestCode);
        ClipData clip = null;
        for (int size : sizes) {
            // Each size gets its own folder, so equal names never clash; e.g. code 100 with size
            // 12048 gives 100-2048.pdf in folder "12048", the same name as the 2048-byte file.
            File f = new File(form.getExternalFilesDir("" + size), code + "-" + size % 10000 + (code == 100 ? ".pdf" : ".png"));
            Files.write(f.toPath(), new byte[size]);
            // The first file creates the ClipData and the rest are added to it, so the result
            // carries its files only through getClipData.
            if (clip == null) clip = ClipData.newRawUri("", Uri.fromFile(f));
            else clip.addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(form).receiveResult(picker.intent, Activity.RESULT_OK, data);
    }

    /** The stand-in server's data, as it stands. */
    JsonObject db() throws Exception {
        // Reads the server object's private db field, giving the live JSON that requests change.
        return (JsonObject) field(stubserver.StubServer.class, "db").get(server);
    }

    static String files(Activity a, int list, int button) {
        String s = "";
        ViewGroup rows = view(a, list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            s += text(rows.getChildAt(i), tv_file_name) + " " + text(rows.getChildAt(i), tv_file_size) + ", ";
        }
        // A button id of 0 appends nothing; e.g. two rows give "a 300B, b 2.9KB, ".
        return s + (button == 0 ? "" : text(a, button));
    }

    @Test
    public void formRefusesIncompleteOrNoIntroduction() throws Exception {
        AdmissionApplicationActivity form = openForm(8);
        tap(form, bt_application);
        assertEquals("请填写完整信息", toast());
        // This fills the ninth field only, yet the refusal checked below concerns the missing
        // introduction attachment.
        type(form, et_scenesDescription, "内容");
        pick(form, bt_up_load_file_1, "*/*", 100, 100);
        ((ViewGroup) view(form, ll_files_1)).getChildAt(0).findViewById(bt_delete).performClick();
        // With its only file deleted the list is empty, so just the button label remains.
        assertEquals("附件", files(form, ll_files_1, bt_up_load_file_1));
        tap(form, bt_application);
        assertEquals("请上传企业介绍附件", toast());
    }

    @Test
    public void fileApplicationThenSeeDetails() throws Exception {
        AdmissionApplicationActivity form = openForm(10);
        pick(form, bt_up_load_file_1, "*/*", 100, 2048);
        // Sizes 2048 and 12048 both produce the name 100-2048.pdf, so two attachments share a
        // name.
        pick(form, bt_up_load_file_1, "*/*", 100, 12048);
        pick(form, bt_up_load_file_2, "image/*", 101, 300, 3000);
        // 3000/1024 = 2.93, shown with one decimal as 2.9KB, and the button label changes once
        // files exist.
        assertEquals("101-300.png 300B, 101-3000.png 2.9KB, 继续上传", files(form, ll_files_2, bt_up_load_file_2));
        tap(form, bt_application);
        AdmissionApplicationFirstActivity first = follow(AdmissionApplicationFirstActivity.class);
        waitUntil(() -> view(first, bt_see_application).hasOnClickListeners());
        assertEquals(View.VISIBLE, view(first, view_application_end).getVisibility());
        String sent = db().toString();
        // [^}]* keeps each match inside one JSON object, so it checks that the pdf was stored with
        // type "doc" and the png with type "img".
        assertTrue(sent.matches(".*100-2048.pdf[^}]*\"doc\".*") && sent.matches(".*101-3000.png[^}]*\"img\".*"));

        tap(first, bt_see_application);
        AdmissionApplicationDetailsActivity details = follow(AdmissionApplicationDetailsActivity.class);
        for (int i = 0; i < 10; i++) assertEquals("内容" + i, text(details, SHOWN[i]));
        // 12048/1024 = 11.77, shown as 11.8KB.
        assertEquals("100-2048.pdf 2.0KB, 100-2048.pdf 11.8KB, ", files(details, ll_files_1, 0));
        assertEquals("101-300.png 300B, 101-3000.png 2.9KB, ", files(details, ll_files_2, 0));
        ((ViewGroup) view(details, ll_files_1)).getChildAt(0).findViewById(tv_file_down_load).performClick();
        // The download tap starts an intent whose data is the attachment URL; fetching it and
        // counting the bytes tells the two same-named files apart.
        String url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        assertEquals(2048, new URL(url).openStream().readAllBytes().length);
        ((ViewGroup) view(details, ll_files_1)).getChildAt(1).findViewById(tv_file_down_load).performClick();
        url = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
        assertEquals(12048, new URL(url).openStream().readAllBytes().length);
    }

    @Test
    public void fileAgainAfterAFailureSendsOnlyTheNewAttachments() throws Exception {
        AdmissionApplicationActivity form = openForm(10);
        pick(form, bt_up_load_file_1, "*/*", 100, 100);
        pick(form, bt_up_load_file_2, "image/*", 101, 200);
        JsonObject db = db();
        JsonArray attaches = db.getAsJsonArray("attaches");
        int n = attaches.size();
        synchronized (server) { // the uploads start, but are answered only after the tap has settled
            tap(form, bt_application);
        }
        // Polls up to 1000 times at 10 ms (about 10 s) until both uploads appear in the server's
        // attaches list.
        for (int i = 0; attaches.size() < n + 2 && i < 1000; i++) Thread.sleep(10);
        synchronized (server) { // the server loses both files before the application arrives
            db.add("attaches", new JsonArray());
        }
        // Filing fails while the attaches list is empty.
        waitUntil(() -> "附件不存在，请重新上传".equals(toast()));
        synchronized (server) {
            // Restores the list holding the first two uploads, so their ids exist again.
            db.add("attaches", attaches);
        }
        tap(form, bt_application);
        follow(AdmissionApplicationFirstActivity.class);
        // Lets pending work settle before reading the stored admission.
        idle(300);
        String sent = db.getAsJsonArray("admissions").toString();
        // Entries n and n+1 are the first pair of uploads, and neither of their ids may appear in
        // the filed admission.
        for (int i = n; i < n + 2; i++) {
            assertFalse(sent.contains("files/" + attaches.get(i).getAsJsonObject().get("id") + "\""));
        }
        // Entries n+2 and n+3 are the re-uploads, and the second of them must be referenced.
        assertTrue(sent.contains("files/" + attaches.get(n + 3).getAsJsonObject().get("id") + "\""));
    }
}
