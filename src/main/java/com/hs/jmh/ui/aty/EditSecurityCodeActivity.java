/*
 * Changes the user's security code. The Save title button checks the three fields locally and,
 * only if all checks pass, calls resetSecurityCode. That posts the old code and both copies of the
 * new one. On success it shows the server's message and closes the screen.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.ToastUtil;

public class EditSecurityCodeActivity extends BaseActivity {

    private EditText et_old_code;
    private EditText et_new_code1;
    private EditText et_new_code2;

    @Override
    protected int getLayout() {
        return R.layout.activity_edit_security_code;
    }

    @Override
    protected void init() {
        setTitleText("修改安全码");
        et_old_code = findViewById(R.id.et_old_code);
        et_new_code1 = findViewById(R.id.et_new_code1);
        et_new_code2 = findViewById(R.id.et_new_code2);
        setTitleRight("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old_code = et_old_code.getText().toString().trim();
                String new_code1 = et_new_code1.getText().toString().trim();
                String new_code2 = et_new_code2.getText().toString().trim();
                // The checks run in this order: all fields filled, the two new codes equal, and
                // the new code different from the old one. The first failure shows a toast and
                // stops, so "1234", "5678", "5679" stops at the mismatch.
                if (TextUtils.isEmpty(old_code) || TextUtils.isEmpty(new_code1) || TextUtils.isEmpty(new_code2)) {
                    ToastUtil.show("请完成填写");
                    return;
                }
                if (!new_code1.equals(new_code2)) {
                    ToastUtil.show("两次安全码不一致");
                    return;
                }
                if (new_code1.equals(old_code)) {
                    ToastUtil.show("新安全码与旧安全码一样");
                    return;
                }
                // Both new values are sent even though they have already been checked as equal.
                resetSecurityCode(old_code, new_code1, new_code2);
            }
        });
    }

    private void resetSecurityCode(String old_code, String new_code1, String new_code2) {
        ApiSubscribe.baseSubscribe(ApiMethods.resetSecurityCode(old_code, new_code1, new_code2), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                // The toast text comes from the server's reply rather than from a fixed string.
                ToastUtil.show(baseEntity.getMsg());
                finish();
            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }
        });
    }
}
