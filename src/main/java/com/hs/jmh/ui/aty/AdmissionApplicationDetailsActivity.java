/*
 * Shows a submitted admission application read-only. init parses the JSON passed in the
 * "admissionDetail" extra, fills one text view per field, and builds a row for each file in the
 * two attachment lists. Each row's download button hands that file's URL to
 * UploadFileUtils.downLoadAPK.
 */
package com.hs.jmh.ui.aty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.AdmissionDetailEntity;
import com.hs.jmh.utils.UploadFileUtils;
import com.hs.jmh.utils.ViewUtils;

import java.util.List;

public class AdmissionApplicationDetailsActivity extends BaseActivity {
    TextView tv_companyName, tv_companyIntroduce, tv_serviceContent, tv_settlementMode, tv_incomeRange, tv_staffSize, tv_issuanceScale, tv_billingContent, tv_scenesDescription, tv_businessCertificate;
    ViewGroup ll_files_1, ll_files_2;

    @Override
    protected int getLayout() {
        return R.layout.activity_admission_application_details;
    }

    @Override
    protected void init() {
        setTitleText("查看资料");

        tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        tv_companyIntroduce = (TextView) findViewById(R.id.tv_companyIntroduce);
        tv_serviceContent = (TextView) findViewById(R.id.tv_serviceContent);
        tv_settlementMode = (TextView) findViewById(R.id.tv_settlementMode);
        tv_incomeRange = (TextView) findViewById(R.id.tv_incomeRange);
        tv_staffSize = (TextView) findViewById(R.id.tv_staffSize);
        tv_issuanceScale = (TextView) findViewById(R.id.tv_issuanceScale);
        tv_billingContent = (TextView) findViewById(R.id.tv_billingContent);
        tv_scenesDescription = (TextView) findViewById(R.id.tv_scenesDescription);
        tv_businessCertificate = (TextView) findViewById(R.id.tv_businessCertificate);

        ll_files_1 = (ViewGroup) findViewById(R.id.ll_files_1);
        ll_files_2 = (ViewGroup) findViewById(R.id.ll_files_2);


        // The extras must be present and must hold JSON for AdmissionDetailEntity.
        // AdmissionApplicationFirstActivity puts it there by serialising the server's detail.
        String admissionDetail = getIntent().getExtras().getString("admissionDetail");
        AdmissionDetailEntity admissionDetailEntity = new Gson().fromJson(admissionDetail, AdmissionDetailEntity.class);

        tv_companyName.setText(admissionDetailEntity.getCompanyName());
        tv_companyIntroduce.setText(admissionDetailEntity.getCompanyIntroduce());
        tv_serviceContent.setText(admissionDetailEntity.getServiceContent());
        tv_settlementMode.setText(admissionDetailEntity.getSettlementMode());
        tv_incomeRange.setText(admissionDetailEntity.getIncomeRange());
        tv_staffSize.setText(admissionDetailEntity.getStaffSize());
        tv_issuanceScale.setText(admissionDetailEntity.getIssuanceScale());
        tv_billingContent.setText(admissionDetailEntity.getBillingContent());
        tv_scenesDescription.setText(admissionDetailEntity.getScenesDescription());
        tv_businessCertificate.setText(admissionDetailEntity.getBusinessCertificate());


        // List 1 holds the company-introduction attachments and list 2 holds the
        // business-certificate attachments, matching the two containers of the form screen.
        addFile(1, admissionDetailEntity.getCompanyIntroduceAttach());
        addFile(2, admissionDetailEntity.getBusinessCertificateAttach());


    }

    /**
     * A null or empty list adds nothing. type 1 targets ll_files_1, and any other value targets
     * ll_files_2.
     */
    private void addFile(int type, List<AdmissionDetailEntity.FileInfo> files) {
        if (files == null || files.size() <= 0)
            return;
        ViewGroup v = type == 1 ? ll_files_1 : ll_files_2;
        LayoutInflater layout = LayoutInflater.from(mContext);
        for (AdmissionDetailEntity.FileInfo file : files) {
            // Uses item_file, which has a download button and no delete button, so these rows
            // cannot be changed.
            View fileView = layout.inflate(R.layout.item_file, v, false);
            ViewUtils.setText(fileView, R.id.tv_file_name, file.getFileName());
            ViewUtils.setText(fileView, R.id.tv_file_size, file.getSizeFormat());
            fileView.findViewById(R.id.tv_file_down_load).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lambda captures this row's file, so each button downloads its own URL.
                    UploadFileUtils.downLoadAPK(mContext, file.getUrl());
                }
            });
            v.addView(fileView);
        }
    }
}
