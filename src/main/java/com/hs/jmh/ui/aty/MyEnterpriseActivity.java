/*
 * Shows the current company's details and its staff list, and lets the user switch to another of
 * their companies. init wires the title-bar switch action, the two tab buttons and the staff list,
 * and loadData fills the detail views from the company details held by AppConfig. Switching
 * companies chains two requests, companyChoose and then authCompany. Only after both succeed does
 * it store the new company id, replace the company details, call loadData again and post
 * CompanyInfoEvent so other screens can refresh. The staff list is requested again on every
 * loadData call.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.CompaniesListEntity;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.entity.CompanyInfoEntity;
import com.hs.jmh.entity.CompanyUserEntity;
import com.hs.jmh.event.CompanyInfoEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.adapter.EnterprisePersonnelAdapter;
import com.hs.jmh.ui.widget.OvalTextView;
import com.hs.jmh.utils.SpUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyEnterpriseActivity extends BaseActivity {
    @Override
    protected void init() {
        // The title-bar action builds a picker from AppConfig's companies, keyed by company id.
        setTitleText("我的企业");
        setTitleRight("切换主体", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keys are company ids and values are display names. A later company with the same
                // id overwrites an earlier one, because put replaces the existing entry.
                final SparseArray<String> array = new SparseArray<>();

                List<CompaniesListEntity> list = AppConfig.getInstance().getCompanies();
                for (CompaniesListEntity companiesListEntity : list) {
                    array.put(companiesListEntity.getCompanyId(), companiesListEntity.getName());
                }

                com.hs.jmh.utils.DialogUitl.showStringArrayDialog(mContext, array, "请选择切换的公司主体", new com.hs.jmh.utils.DialogUitl.StringArrayDialogCallback() {
                    @Override
                    public void onItemClick(final String text, final int tag) {

                        // The tag passed back by the dialog is used as a company id. It is
                        // compared here as text, so tag 12 becomes "12" and matches a stored "12".
                        // Picking the company that is already selected does nothing.
                        String companyId = SpUtil.getInstance().getStringValue("select_company_id");

                        if (companyId.equals(tag + "")) {
                            return;
                        }

                        // A company id of 0 is rejected with a toast and no request is made.
                        if (tag == 0) {
                            com.hs.jmh.utils.ToastUtil.show("该主体未认证");
                            return;
                        }

                        // The first request selects the company on the server. The details are
                        // fetched only after that succeeds, so authCompany returns data for the
                        // company just chosen.
                        ApiSubscribe.baseSubscribe(ApiMethods.companyChoose(tag), new ObserverOnNextListener<CompanyInfoEntity>() {
                            @Override
                            protected void onNext(BaseEntity<CompanyInfoEntity> baseEntity) {

                                ApiSubscribe.baseSubscribe(ApiMethods.authCompany(), new ObserverOnNextListener<CompanyDetailsEntity>() {
                                    @Override
                                    protected void onNext(BaseEntity<CompanyDetailsEntity> baseEntity) {
                                        // The stored selection is written only once the new
                                        // details arrive. If either request fails, the saved id
                                        // and AppConfig still describe the previous company.
                                        SpUtil.getInstance().setStringValue("select_company_id", tag + "");
                                        AppConfig.getInstance().setCompany(baseEntity.getData());
                                        // loadData re-reads AppConfig, so it must run after
                                        // setCompany to show the new company. The event then tells
                                        // other subscribers that the company changed.
                                        loadData();
                                        EventBus.getDefault().post(new CompanyInfoEvent());
                                    }

                                    @Override
                                    public Dialog createLoadingDialog() {
                                        return com.hs.jmh.utils.DialogUitl.loadingDialog(mContext);
                                    }

                                    @Override
                                    public boolean showLoadingDialog() {
                                        return true;
                                    }
                                });


                            }

                            @Override
                            public Dialog createLoadingDialog() {
                                return com.hs.jmh.utils.DialogUitl.loadingDialog(mContext);
                            }

                            @Override
                            public boolean showLoadingDialog() {
                                return true;
                            }
                        });


                    }
                });
            }
        });
        // These lookups must finish before loadData runs, because loadData writes straight into
        // these views.
        tv_agencyName = findViewById(R.id.tv_agencyName);
        tv_principalName = findViewById(R.id.tv_principalName);
        tv_principalMobile = findViewById(R.id.tv_principalMobile);
        tv_subscriptionMail = findViewById(R.id.tv_subscriptionMail);
        tv_agencyName2 = findViewById(R.id.tv_agencyName2);
        tv_taxIdentificationNumber = findViewById(R.id.tv_taxIdentificationNumber);
        tv_address = findViewById(R.id.tv_address);
        tv_companyPhone = findViewById(R.id.tv_companyPhone);
        tv_depositaryBank = findViewById(R.id.tv_depositaryBank);
        tv_bankAccount = findViewById(R.id.tv_bankAccount);
        tv_recipient = findViewById(R.id.tv_recipient);
        tv_recipientMobile = findViewById(R.id.tv_recipientMobile);
        tv_recipientAddress = findViewById(R.id.tv_recipientAddress);
        btn_enterprise_details = findViewById(R.id.btn_enterprise_details);
        btn_enterprise_personnel = findViewById(R.id.btn_enterprise_personnel);
        ll_enterprise_details = findViewById(R.id.ll_enterprise_details);
        rv_enterprise_personnel = findViewById(R.id.rv_enterprise_personnel);
        // The two tab buttons swap colours with each other and toggle the details panel against
        // the staff list, so exactly one of the two is visible after a click.
        btn_enterprise_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_enterprise_details.setBackColor(getColor(R.color.colorPrimary));
                btn_enterprise_personnel.setBackColor(Color.TRANSPARENT);
                btn_enterprise_details.setTextColor(getColor(R.color.white));
                btn_enterprise_personnel.setTextColor(getColor(R.color.global4));
                ll_enterprise_details.setVisibility(View.VISIBLE);
                rv_enterprise_personnel.setVisibility(View.GONE);
            }
        });

        btn_enterprise_personnel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_enterprise_personnel.setBackColor(getColor(R.color.colorPrimary));
                btn_enterprise_details.setBackColor(Color.TRANSPARENT);
                btn_enterprise_details.setTextColor(getColor(R.color.global4));
                btn_enterprise_personnel.setTextColor(getColor(R.color.white));
                ll_enterprise_details.setVisibility(View.GONE);
                rv_enterprise_personnel.setVisibility(View.VISIBLE);
            }
        });


        // The adapter starts empty and is filled by the staff-list request in loadData.
        rv_enterprise_personnel.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new EnterprisePersonnelAdapter();
        rv_enterprise_personnel.setAdapter(adapter);
    }

    /**
     * Fills every detail view from AppConfig's current company and requests its staff list. If
     * there is no company, the views keep their previous text and no request is made.
     */
    @Override
    protected void loadData() {
        CompanyDetailsEntity companyDetailsEntity = AppConfig.getInstance().getCompany();
        if (companyDetailsEntity != null) {
            tv_agencyName.setText(companyDetailsEntity.getAgencyName());
            tv_principalName.setText(companyDetailsEntity.getPrincipalName());
            tv_principalMobile.setText(companyDetailsEntity.getPrincipalMobile());
            tv_subscriptionMail.setText(companyDetailsEntity.getSubscriptionMail());
            tv_agencyName2.setText(companyDetailsEntity.getCompanyName());
            tv_taxIdentificationNumber.setText(companyDetailsEntity.getTaxIdentificationNumber());
            // The four address parts are joined with no separator, for example province "A", city
            // "B", area "C" and detail "D" give "ABCD".
            tv_address.setText(companyDetailsEntity.getProvinceName() + companyDetailsEntity.getCityName() + companyDetailsEntity.getAreaName() + companyDetailsEntity.getAddressDetail());
            tv_companyPhone.setText(companyDetailsEntity.getCompanyPhone());
            tv_depositaryBank.setText(companyDetailsEntity.getDepositaryBank());
            tv_bankAccount.setText(companyDetailsEntity.getBankAccount());
            tv_recipient.setText(companyDetailsEntity.getRecipient());
            tv_recipientMobile.setText(companyDetailsEntity.getRecipientMobile());
            tv_recipientAddress.setText(companyDetailsEntity.getRecipientAddress());

            // The staff list replaces the adapter's data each time the request succeeds.
            ApiSubscribe.baseSubscribe(ApiMethods.getCompanyUserList(), new ObserverOnNextListener<List<CompanyUserEntity>>() {
                @Override
                protected void onNext(BaseEntity<List<CompanyUserEntity>> baseEntity) {
                    List<CompanyUserEntity> users = baseEntity.getData();
                    adapter.setNewData(users);
                }

                @Override
                public String getCacheKey() {
                    return SpUtil.COMPANY_USER_LIST + AppConfig.getInstance().getUid() + "_" + companyDetailsEntity.getId();
                }
            });
        }

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_enterprise;
    }

    /**
     * The next four fields show the agency name and the principal's contact details.
     */
    TextView tv_agencyName;
    TextView tv_principalName;
    TextView tv_principalMobile;
    TextView tv_subscriptionMail;

    /**
     * The next six fields show the company's registration, address, phone and bank details.
     */
    TextView tv_agencyName2;
    TextView tv_taxIdentificationNumber;
    TextView tv_address;
    TextView tv_companyPhone;
    TextView tv_depositaryBank;
    TextView tv_bankAccount;

    /**
     * The next three fields show the recipient's name, mobile number and address.
     */
    TextView tv_recipient;
    TextView tv_recipientMobile;
    TextView tv_recipientAddress;

    /**
     * The two tab buttons switch between the details panel and the staff list.
     */
    OvalTextView btn_enterprise_details;
    OvalTextView btn_enterprise_personnel;
    View ll_enterprise_details;
    RecyclerView rv_enterprise_personnel;

    EnterprisePersonnelAdapter adapter;
}
