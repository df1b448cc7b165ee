/*
 * Collects an admission application: ten text fields plus two lists of attached files, then
 * uploads the files and submits everything to the server. Attachments enter through goFileSelect,
 * which asks for storage permissions and opens a file chooser. The chooser's result comes back
 * through onActivityResult, and addFile adds a removable row for each file, with the file's path
 * stored in the row's tag. The submit button trims and validates the fields into the String
 * fields, then calls upDateFile, which reads the paths back from the row tags. Once both upload
 * callbacks have stored their id strings, admission() sends the request and opens the status
 * screen with status 1.
 */
package com.hs.jmh.ui.aty;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.utils.FileUtils;
import com.hs.jmh.utils.LogUtils;
import com.hs.jmh.utils.ToastUtil;
import com.hs.jmh.utils.UploadFileUtils;
import com.hs.jmh.utils.ViewUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdmissionApplicationActivity extends BaseActivity {
    /**
     * Filled from the edit texts on each submit click and read later by admission(), so they hold
     * the values from the last valid click.
     */
    String companyName, companyIntroduce, serviceContent, settleMode, incomeRange, staffSize, issuanceScale, billingContent, scenesDescription, businessCertificate;
    private String companyIntroduceAttachIds;
    private String businessCertificateAttachIds;

    TextView bt_up_load_file_1, bt_up_load_file_2;
    ViewGroup ll_files_1, ll_files_2;

    private EditText et_companyName, et_companyIntroduce, et_serviceContent, et_settleMode, et_incomeRange, et_staffSize, et_issuanceScale, et_billingContent, et_scenesDescription, et_businessCertificate;

    @Override
    protected int getLayout() {
        return R.layout.activity_admission_application;
    }

    @Override
    protected void init() {
        setTitleText("准入申请");
        et_companyName = (EditText) findViewById(R.id.et_companyName);
        et_companyIntroduce = (EditText) findViewById(R.id.et_companyIntroduce);
        et_serviceContent = (EditText) findViewById(R.id.et_serviceContent);
        et_settleMode = (EditText) findViewById(R.id.et_settleMode);
        et_incomeRange = (EditText) findViewById(R.id.et_incomeRange);
        et_staffSize = (EditText) findViewById(R.id.et_staffSize);
        et_issuanceScale = (EditText) findViewById(R.id.et_issuanceScale);
        et_billingContent = (EditText) findViewById(R.id.et_billingContent);
        et_scenesDescription = (EditText) findViewById(R.id.et_scenesDescription);
        et_businessCertificate = (EditText) findViewById(R.id.et_businessCertificate);

        // Submit runs in a fixed order: read and trim every field, stop on the first failed check,
        // then start the uploads, which end in admission().
        findViewById(R.id.bt_application).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                companyName = et_companyName.getText().toString().trim();
                companyIntroduce = et_companyIntroduce.getText().toString().trim();
                serviceContent = et_serviceContent.getText().toString().trim();
                settleMode = et_settleMode.getText().toString().trim();
                incomeRange = et_incomeRange.getText().toString().trim();
                staffSize = et_staffSize.getText().toString().trim();
                issuanceScale = et_issuanceScale.getText().toString().trim();
                billingContent = et_billingContent.getText().toString().trim();
                scenesDescription = et_scenesDescription.getText().toString().trim();
                businessCertificate = et_businessCertificate.getText().toString().trim();

                // businessCertificate is the only text field left out of this check, so it may be
                // submitted empty.
                if (TextUtils.isEmpty(companyName) ||
                        TextUtils.isEmpty(companyIntroduce) ||
                        TextUtils.isEmpty(serviceContent) ||
                        TextUtils.isEmpty(settleMode) ||
                        TextUtils.isEmpty(incomeRange) ||
                        TextUtils.isEmpty(staffSize) ||
                        TextUtils.isEmpty(issuanceScale) ||
                        TextUtils.isEmpty(billingContent) ||
                        TextUtils.isEmpty(scenesDescription)
                ) {
                    ToastUtil.show("请填写完整信息");
                    return;
                }
                // The first attachment list needs at least one row; the second list may be empty.
                if (ll_files_1.getChildCount() == 0){
                    ToastUtil.show("请上传企业介绍附件");
                    return;
                }

                upDateFile();
            }
        });

        bt_up_load_file_1 = (TextView) findViewById(R.id.bt_up_load_file_1);
        bt_up_load_file_2 = (TextView) findViewById(R.id.bt_up_load_file_2);

        ll_files_1 = (ViewGroup) findViewById(R.id.ll_files_1);
        ll_files_2 = (ViewGroup) findViewById(R.id.ll_files_2);

        bt_up_load_file_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFileSelect(1);
            }
        });
        bt_up_load_file_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFileSelect(2);
            }
        });

    }

    /**
     * Sends every form field together with the two comma-joined id strings. On success it opens
     * AdmissionApplicationFirstActivity with status 1 and finishes this screen.
     */
    public void admission() {


        ApiSubscribe.baseSubscribe(ApiMethods.admission(companyIntroduce, companyName, companyIntroduceAttachIds, serviceContent, settleMode, incomeRange, staffSize, issuanceScale, billingContent, scenesDescription, businessCertificateAttachIds, businessCertificate), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                Bundle bundle = new Bundle();
                bundle.putInt("status", 1);
                jumpPage(AdmissionApplicationFirstActivity.class, bundle);
                finish();
            }
        });
    }


    /**
     * Request codes passed to the chooser; onActivityResult uses them to route picked files to the
     * first or second list.
     */
    final int UP_LOAD_FILE_1 = 100;
    final int UP_LOAD_FILE_2 = 101;

    /**
     * Uploads both lists at once and submits after whichever finishes last. Each callback checks
     * that the other id string is already set, so only the second one to complete calls
     * admission(). When the second list is empty, the first callback submits on its own. The ids
     * of an earlier attempt are cleared first, and the second list's count is taken here.
     */
    public void upDateFile() {

        // Repeats the click handler's check, so calling this method directly never starts an
        // upload with an empty first list.
        if (ll_files_1.getChildCount() == 0)
            return;
        companyIntroduceAttachIds = businessCertificateAttachIds = null;
        final int files2 = ll_files_2.getChildCount();

        List<String> paths1 = new ArrayList<>();
        for (int i = 0; i < ll_files_1.getChildCount(); i++) {
            // Each row's tag is the absolute path stored by addFile, so the rows themselves are
            // the source of the upload list.
            paths1.add((String) ll_files_1.getChildAt(i).getTag());
        }
        if (files2 != 0) {
            List<String> paths2 = new ArrayList<>();
            for (int i = 0; i < ll_files_2.getChildCount(); i++) {
                paths2.add((String) ll_files_2.getChildAt(i).getTag());
            }
            // Runs only when the second list has rows; otherwise businessCertificateAttachIds
            // stays null and the first callback submits alone.
            new UploadFileUtils(mContext).upFileLIst(paths2, 2, new UploadFileUtils.CallBack() {
                @Override
                public void onAllUp(List<String> urls) {
                    // Joins the returned ids with commas and no trailing comma, e.g. [a, b, c]
                    // gives "a,b,c" and a single [a] gives "a".
                    String ids = "";
                    for (String url : urls) {
                        if (urls.indexOf(url) == urls.size() - 1) {
                            ids += url;
                        } else {
                            ids += (url + ",");
                        }
                    }
                    businessCertificateAttachIds = ids;

                    if (!TextUtils.isEmpty(companyIntroduceAttachIds)){
                        admission();
                    }

                }
            });
        }
        // The first list always uploads; its callback mirrors the one above, with the roles of the
        // two id fields swapped.
        new UploadFileUtils(mContext).upFileLIst(paths1, 6, new UploadFileUtils.CallBack() {
            @Override
            public void onAllUp(List<String> urls) {
                String ids = "";
                for (String url : urls) {
                    if (urls.indexOf(url) == urls.size() - 1) {
                        ids += url;
                    } else {
                        ids += (url + ",");
                    }
                }
                companyIntroduceAttachIds = ids;

                // The count is the one taken when the upload started.
                if (files2 == 0)
                    admission();
                else if (!TextUtils.isEmpty(businessCertificateAttachIds)) {
                    admission();
                }
            }
        });
    }

    /**
     * type 1 opens goFileSelectALL with request 100; any other type opens goFileSelectIMG with
     * request 101.
     */
    private void goFileSelect(int type) {
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mContext);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (type == 1) {
                            FileUtils.goFileSelectALL((Activity) mContext, UP_LOAD_FILE_1);
                        } else {
                            FileUtils.goFileSelectIMG((Activity) mContext, UP_LOAD_FILE_2);
                        }
                    }
                });


    }


    /**
     * An empty list returns early and leaves the button text unchanged. type 1 targets the first
     * list and its button, and any other value targets the second.
     */
    private void addFile(int type, List<File> files) {
        if (files.size() <= 0)
            return;
        ViewGroup v = type == 1 ? ll_files_1 : ll_files_2;
        TextView btn = type == 1 ? bt_up_load_file_1 : bt_up_load_file_2;
        LayoutInflater layout = LayoutInflater.from(mContext);
        for (File file : files) {
            // Inflating with the parent and attachToRoot false applies the container's layout
            // params without adding the row; addView below adds it.
            final View fileView = layout.inflate(R.layout.item_file_up_load, v, false);
            ViewUtils.setText(fileView, R.id.tv_file_name, file.getName());
            ViewUtils.setText(fileView, R.id.tv_file_size, FileUtils.getFileSize(file.length()));
            // upDateFile later reads this tag back as the upload path, so every row must carry
            // one.
            fileView.setTag(file.getPath());
            fileView.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent is looked up at click time, and the button label is reset from
                    // the children that remain after the removal.
                    ViewGroup viewGroup = (ViewGroup) fileView.getParent();
                    viewGroup.removeView(fileView);
                    if (viewGroup.getChildCount() > 0) {
                        btn.setText("继续上传");
                    } else
                        btn.setText("附件");
                }
            });
            v.addView(fileView);
        }
        // The button reads "继续上传" while the list has rows and "附件" once it is empty.
        if (v.getChildCount() > 0) {
            btn.setText("继续上传");
        } else
            btn.setText("附件");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.e(requestCode + "    " + resultCode + "     " + new Gson().toJson(data));
        // Any result other than RESULT_OK, such as a cancelled chooser, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes other than the two upload codes still convert the result but add
            // nothing.
            List<File> fileList = FileUtils.ResultToPath(mContext, data);
            switch (requestCode) {
                case UP_LOAD_FILE_1: {
                    addFile(1, fileList);
                    break;
                }
                case UP_LOAD_FILE_2: {
                    addFile(2, fileList);
                    break;
                }
            }
        }
    }

}
