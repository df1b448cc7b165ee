/*
 * Shows the logged-in user's profile and offers a menu to edit the profile or the security code.
 * setUI reads the user from AppConfig and fills the views. The activity registers with EventBus in
 * init and unregisters in onDestroy, so each UserInfoEvent posted in between redraws the profile.
 */
package com.hs.jmh.ui.aty;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.event.UserInfoEvent;
import com.hs.jmh.utils.ImgLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_personal;
    }

    @Override
    protected void init() {
        EventBus.getDefault().register(this);

        setTitleText("个人中心");
        // The menu items are keyed 0 and 1, and onItemClick switches on those same keys to choose
        // the edit screen.
        setImageTitleRight(R.mipmap.icon_more, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SparseArray<String> stringSparseArray = new SparseArray<>();
                stringSparseArray.put(0, "修改个人资料");
                stringSparseArray.put(1, "修改安全码");

                com.hs.jmh.utils.DialogUitl.showStringArrayDialog(mContext, stringSparseArray, new com.hs.jmh.utils.DialogUitl.StringArrayDialogCallback() {
                    @Override
                    public void onItemClick(String text, int tag) {

                        switch (tag) {
                            case 0:
                                jumpPage(EditPersonalActivity.class);
                                break;
                            case 1:
                                jumpPage(EditSecurityCodeActivity.class);
                                break;
                        }

                    }
                });
            }
        });

        iv_avatar = findViewById(R.id.iv_avatar);
        tv_nick_name = findViewById(R.id.tv_nick_name);
        tv_reality_name = findViewById(R.id.tv_reality_name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_phone = findViewById(R.id.tv_phone);

        setUI();
    }

    /**
     * When AppConfig holds no user, the views are left unchanged.
     */
    private void setUI() {
        UserInfo userInfo = AppConfig.getInstance().getUserInfo();
        if (userInfo != null) {
            ImgLoader.displayAvatar(mContext, userInfo.getAvatarInfo().getUrl(), iv_avatar);
            // A gender value of 1 shows the male label, and any other value shows the female
            // label.
            tv_gender.setText(userInfo.getGender() == 1 ? "男" : "女");

            String nickname = userInfo.getNickname();
            String phone = userInfo.getMobilePhone();
            String realName = userInfo.getRealName();

            // The nickname falls back to the last four digits of the phone number. For example,
            // "13800001234" becomes "用户1234". With neither a nickname nor a phone number, the view
            // keeps its current text.
            if (!TextUtils.isEmpty(nickname)) {
                tv_nick_name.setText(nickname);
            } else if (!TextUtils.isEmpty(phone)) {
                tv_nick_name.setText("用户" + phone.substring(phone.length() - 4));
            }

            if (!TextUtils.isEmpty(phone)) {
                // The phone number is masked between its first three and last four characters, so
                // "13800001234" becomes "138****1234".
                tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
            }

            if( !TextUtils.isEmpty(realName)){
                tv_reality_name.setText(realName);
            }
            else{
                tv_reality_name.setText("未填写");
            }

        }
    }


    /**
     * MAIN_ORDERED queues the redraw on the main thread, which is needed because setUI touches
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserInfoEvent(UserInfoEvent event) {
        setUI();
    }


    ImageView iv_avatar;
    TextView tv_nick_name;
    TextView tv_reality_name;
    TextView tv_gender;
    TextView tv_phone;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
