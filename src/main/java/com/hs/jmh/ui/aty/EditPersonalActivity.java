/*
 * Edits the user's profile: avatar, nickname, real name and gender. setUI fills the fields from
 * the cached UserInfo in AppConfig and seeds avatarId and gender from it. The gender picker and
 * the album picker change only the pending state (gender, avatarFile). Save first uploads a newly
 * picked avatar and replaces avatarId with the returned id, then calls save, which posts the
 * fields through setBaseInfo, stores the returned UserInfo and closes the screen.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.interfaces.ImageResultCallback;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.ImgLoader;
import com.hs.jmh.utils.ProcessImageUtil;
import com.hs.jmh.utils.UploadFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EditPersonalActivity extends BaseActivity {

    TextView tv_gender;
    /**
     * Gender code sent to the server: 1 for "男" and 0 for "女", matching the picker keys and
     * setUI's display.
     */
    int gender;
    ImageView iv_avatar;
    EditText et_nick_name;
    EditText et_reality_name;
    TextView tv_phone;
    /*Api参数*/
    String avatarId;
    String nickname;
    String name;
    /*File*/
    File avatarFile;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_personal;
    }

    @Override
    protected void init() {
        setTitleText("个人中心");
        setTitleRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save reads avatarId, so with a new image it is called only from the upload
                // callback, after onUp has stored the new id.
                if(avatarFile!=null){
                    new UploadFileUtils(mContext).upFile(avatarFile.getPath(), 1, new UploadFileUtils.CallBack() {
                        @Override
                        public void onUp(String s) {
                            avatarId = s;
                            save();
                        }
                    });
                }else{
                    save();
                }

            }
        });
        tv_gender = findViewById(R.id.edit_gender);
        iv_avatar = findViewById(R.id.iv_avatar);
        et_nick_name = findViewById(R.id.et_nick_name);
        et_reality_name = findViewById(R.id.et_reality_name);
        tv_phone = findViewById(R.id.tv_phone);

        findViewById(R.id.bt_edit_gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker passes back the SparseArray keys as tags, so picking "男" sets gender
                // to 1 and picking "女" sets it to 0.
                SparseArray<String> gendes = new SparseArray<>();
                gendes.put(1, "男");
                gendes.put(0, "女");
                DialogUitl.showStringArrayDialog(mContext, gendes, "请选择你的性别", new DialogUitl.StringArrayDialogCallback() {
                    @Override
                    public void onItemClick(String text, int tag) {
                        tv_gender.setText(text);
                        gender = tag;
                    }
                });
            }
        });
        // ProcessImageUtil takes a FragmentActivity, so mContext is cast to one here.
        mImageUtil = new ProcessImageUtil((FragmentActivity)mContext);
        mImageUtil.setImageResultCallback(new ImageResultCallback() {
            @Override
            public void beforeCamera() {

            }

            @Override
            public void onSuccess(File image) {
                // Only a non-null image replaces the preview and the pending file; otherwise the
                // previous avatar stays in place.
                if(image!=null){
                    ImgLoader.display(mContext, image, iv_avatar);
                    avatarFile = image;
                }
            }

            @Override
            public void onFailure() {

            }
        });
        findViewById(R.id.iv_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImageUtil.getImageByAlumb();
            }
        });
        setUI();
    }
    private ProcessImageUtil mImageUtil;
    private void setUI() {
        UserInfo userInfo = AppConfig.getInstance().getUserInfo();
        if (userInfo != null) {
            // Any gender value other than 1 is shown as "女", but the raw value is copied into
            // gender and resent unchanged unless the picker is used.
            tv_gender.setText(userInfo.getGender()==1?"男":"女");
            gender = userInfo.getGender();
            String nickname1 = userInfo.getNickname();
            String mobilePhone = userInfo.getMobilePhone();
            if (!TextUtils.isEmpty(nickname1)) {
                et_nick_name.setText(nickname1);
            } else {
                if (!TextUtils.isEmpty(mobilePhone)) {
                    et_nick_name.setText("用户" + mobilePhone.substring(mobilePhone.length() - 4));
                }
            }
            if (!TextUtils.isEmpty(mobilePhone))
                tv_phone.setText(mobilePhone.substring(0, 3) + "****" + mobilePhone.substring(mobilePhone.length() - 4));

            String realName = userInfo.getRealName();
            if (!TextUtils.isEmpty(realName)) {
                et_reality_name.setText(realName);
            } else {
                et_reality_name.setText("");
                et_reality_name.setHint("请填写真实姓名");
            }

            // The current avatar id is kept so that save resends it when no new image is picked.
            avatarId = userInfo.getAvatarId();
            String url = userInfo.getAvatarInfo().getUrl();
            if (!TextUtils.isEmpty(url)) {
                ImgLoader.displayAvatar(mContext, url, iv_avatar);
            }
        }
    }

    private void save() {
        // The fields are read and trimmed only at save time; empty strings are still sent.
        nickname = et_nick_name.getText().toString().trim();
        name = et_reality_name.getText().toString().trim();
        Map<String, Object> map = new HashMap<>();
        map.put("nickname", nickname);
        map.put("avatarId", avatarId);
        map.put("name", name);
        map.put("gender", gender);
        ApiSubscribe.baseSubscribe(ApiMethods.setBaseInfo(map), new ObserverOnNextListener<UserInfo>() {
            @Override
            protected void onNext(BaseEntity<UserInfo> baseEntity) {
                // The cached user info is replaced with the server's returned copy before the
                // screen closes, so later reads of AppConfig see the update.
                AppConfig.getInstance().setUserInfo(baseEntity.getData());
                finish();
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext);
            }
        });
    }
}
