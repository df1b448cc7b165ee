/*
 * Checks the personal centre and profile editing. Logged out, the personal row opens login. Logged
 * in, it shows the stored user and a menu opening two editors. In the profile editor the test
 * changes gender, nickname and real name, then picks a red avatar after first dismissing and then
 * granting the permission request. The saved data appears in AppConfig, the personal screen and
 * the me tab. avatarColor lets avatars be compared by colour.
 */
package com.hs.jmh.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.EditPersonalActivity;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.ui.aty.PersonalActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** Personal centre and profile editing with an avatar picked from the album. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTest extends MeTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** The centre pixel of the image an avatar view shows, once Glide has put one there. */
    private static int avatarColor(ImageView v) {
        waitUntil(() -> v.getDrawable() != null);
        Drawable d = v.getDrawable();
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 60, 60);
        d.draw(new android.graphics.Canvas(b));
        return b.getPixel(30, 30);
    }

    @Test
    public void personalCentreShowsTheStoredUserAndItsMenu() {
        MainActivity main = startApp(true);
        openMeTab(main);
        tap(main, R.id.me_personal);
        // Logged out, the personal row leads to LoginActivity.
        follow(LoginActivity.class);

        main = loginBySms();
        openMeTab(main);
        tap(main, R.id.me_personal);
        PersonalActivity personal = follow(PersonalActivity.class);
        assertEquals("张经理", text(personal, R.id.tv_nick_name));
        assertEquals("张伟", text(personal, R.id.tv_reality_name));
        assertEquals("男", text(personal, R.id.tv_gender));
        // The phone number shows with its middle four digits masked.
        assertEquals("138****5678", text(personal, R.id.tv_phone));
        assertEquals(Color.parseColor("#F2C94C"), avatarColor(view(personal, R.id.iv_avatar)));

        // The title button opens a menu; each of its two items opens its own editor.
        tap(personal, R.id.btn_title_right);
        pick("修改个人资料");
        follow(EditPersonalActivity.class);
        tap(personal, R.id.btn_title_right);
        pick("修改安全码");
        follow(com.hs.jmh.ui.aty.EditSecurityCodeActivity.class);
    }

    @Test
    public void editProfileUploadsThePickedAvatarAndSavesTheFields() throws Exception {
        MainActivity main = loginBySms();
        openMeTab(main);
        tap(main, R.id.me_personal);
        PersonalActivity personal = follow(PersonalActivity.class);
        tap(personal, R.id.btn_title_right);
        pick("修改个人资料");
        EditPersonalActivity edit = follow(EditPersonalActivity.class);
        assertEquals("张经理", text(edit, R.id.et_nick_name));
        assertEquals("张伟", text(edit, R.id.et_reality_name));
        assertEquals("男", text(edit, R.id.edit_gender));

        tap(edit, R.id.bt_edit_gender);
        pick("女");
        assertEquals("女", text(edit, R.id.edit_gender));
        type(edit, R.id.et_nick_name, "张总");
        // Emptying the real name saves "", which the personal screen later shows as a placeholder.
        type(edit, R.id.et_reality_name, "");

        // The permission dialog is dismissed: no picker opens. Then the album picker: the user picks a red image.
        tap(edit, R.id.iv_avatar);
        // Answers the first started request with RESULT_CANCELED and no data.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(Intent.ACTION_GET_CONTENT.equals(shadowOf(edit).getNextStartedActivityForResult().intent.getAction()));
        tap(edit, R.id.iv_avatar);
        // Grants exactly what the activity asked for and calls onRequestPermissionsResult by hand
        // with PERMISSION_GRANTED, after which an ACTION_GET_CONTENT picker is started.
        ShadowActivity.PermissionsRequest ask = shadowOf(edit).getLastRequestedPermission();
        shadowOf(edit.getApplication()).grantPermissions(ask.requestedPermissions);
        edit.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // A 40x40 red PNG in the cache dir, returned to the picker as a file Uri.
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File picked = new File(edit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Color.RED, avatarColor(view(edit, R.id.iv_avatar)));

        tap(edit, R.id.tv_title_right);
        waitUntil(edit::isFinishing);
        com.hs.jmh.entity.UserInfo user = AppConfig.getInstance().getUserInfo();
        assertEquals("张总", user.getNickname());
        assertEquals("", user.getRealName());
        // The picked gender option is stored as 0.
        assertEquals(0, user.getGender());
        assertNotNull(user.getAvatarId());
        // Downloads the uploaded avatar and compares its byte count with the picked file's length.
        try (InputStream in = new URL(user.getAvatarInfo().getUrl()).openStream()) {
            assertEquals(picked.length(), in.readAllBytes().length);
        }

        // The personal screen below the editor refreshes asynchronously after the save, so it is
        // awaited.
        waitUntil(() -> text(personal, R.id.tv_nick_name).equals("张总"));
        assertEquals("未填写", text(personal, R.id.tv_reality_name));
        assertEquals("女", text(personal, R.id.tv_gender));
        ImageView personalAvatar = view(personal, R.id.iv_avatar);
        waitUntil(() -> avatarColor(personalAvatar) == Color.RED);
        // The me tab shows the new nickname and avatar too.
        assertEquals("张总", text(main, R.id.tv_nick_name));
        ImageView meAvatar = view(main, R.id.iv_avatar);
        waitUntil(() -> avatarColor(meAvatar) == Color.RED);
        assertTrue(user.getAvatarInfo().getUrl().endsWith("/files/" + user.getAvatarId()));
    }
}
