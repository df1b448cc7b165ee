/*
 * Declares the HTTP endpoints of the backend as a Retrofit interface, where each method maps to
 * one path and verb and returns an RxJava Observable that emits one parsed response. Most
 * responses are wrapped in BaseEntity, typed with the expected data when the data shape is known
 * and left raw otherwise. ApiMethods in this document builds request bodies and query maps and
 * calls these methods on the service returned by RequestUtils.retrofitService. ApiSubscribe then
 * subscribes to the result so that ApiSubscriber can unwrap it.
 */
package com.hs.jmh.http;

import com.hs.jmh.entity.AdmissionDetailEntity;
import com.hs.jmh.entity.BannerEntity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.BillRecordEntity;
import com.hs.jmh.entity.BusinessMessagesEntity;
import com.hs.jmh.entity.CompaniesListEntity;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.entity.CompanyInfoEntity;
import com.hs.jmh.entity.CompanyInvitesEntity;
import com.hs.jmh.entity.CompanyUserEntity;
import com.hs.jmh.entity.FileEntity;
import com.hs.jmh.entity.HomeServiceEntity;
import com.hs.jmh.entity.InitEntity;
import com.hs.jmh.entity.PaymentBatsEntity;
import com.hs.jmh.entity.PaymentDetailEntity;
import com.hs.jmh.entity.PaymentRecordEntity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.entity.WalletsEntity;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface Api {
    /**
     * Interface fields are implicitly public static final, so this is a shared constant;
     * ApiSubscriber in this document tests bean.getCode() against 0 and does not read this value.
     */
    String REQUEST_SUCCESS = "200";

    //response data object 关于我们等信息
    @GET("/platform/description")
    Observable<BaseEntity> GetDescription();

    //      前台初始化数据接口
    //      response data object  init
//    aboutUs  string  关于我们
//    privacyProtocol  string  隐私协议
//    serviceContract  string  服务合同
//    platformIntroduction  string  平台介绍
    @GET("/init")
    Observable<BaseEntity<InitEntity>> init();


    //--------------------------------------------------------------------------Banner、输入网址    首页
    //banner图片
    @GET("/home/index")
    Observable<BaseEntity<List<BannerEntity>>> getHomeData();
    //服务项目
    @GET("/home/service")
    Observable<BaseEntity<List<HomeServiceEntity>>> getHomeService(@Query("page") int page,@Query("count") int count,@Query("sort") String sort);
    //服务项目加载全部
    @GET("/home/service")
    Observable<BaseEntity<List<HomeServiceEntity>>> getHomeService();


    //-------------------------------------------------------------------------------    --- 用户登录
    //短信快捷登录
    @POST("/quick_login")
    Observable<BaseEntity<UserInfo>> quick_login(@Body RequestBody body);
    //微信登录
    @POST("/authorizations/callback")
    Observable<BaseEntity<UserInfo>> wx_login(@Body RequestBody body);
    //退出登录
    @GET("/logout")
    Observable<BaseEntity>  logout();
    //登录、绑定手机号发送验证码
    @POST("/code")
    Observable<BaseEntity>  code(@Body RequestBody body);


    //--------------------------------------------------------------------------企业入驻 模块   ---企业入驻 模块
    //入住申请　response data object
    @POST("/admission")
    Observable<BaseEntity>  admission(@Body RequestBody body);
    //  查看入驻信息接口   response data      Admission
    @GET("/admission/detail")
    Observable<BaseEntity<AdmissionDetailEntity>> admissionDetail();


    //---------------------------------------------------------------------------------  ---- 用户个人信息获取、编辑 模块
    //用户所属公司列表　response   data  companies 名称、id
    @GET("/user/companies")
        Observable<BaseEntity<List<CompaniesListEntity>>> companies();

    //选中的公司信息　response data company　authStatus设置认证图标
    @GET("/user/has/main/company")
    Observable<BaseEntity> company();
    //用户基本信息接口　response data   userInfo
    @GET("/user")
    Observable<BaseEntity<UserInfo>> user();
    //修改用户基本信息接口(PUT)   response data
    @PUT("/user/set/base/info/{user_id}")
    Observable<BaseEntity<UserInfo>> setBaseInfo(@Path("user_id") String user_id, @Body RequestBody body);
    //修改用户安全码
    @PUT("/user/reset/security/code/{user_id}")
    Observable<BaseEntity> resetSecurityCode(@Path("user_id") String user_id,@Body RequestBody body);
    //绑定手机号接口
    @POST("/authroization/bind/mobile")
    Observable<BaseEntity<UserInfo>>  bindPhone(@Header("OAuth-Code") String wx_code, @Body RequestBody body);
    //公司选择
    @POST("/company/choose")
    Observable<BaseEntity<CompanyInfoEntity>> companyChoose(@Body RequestBody body);

    //---------------------------------------------------------------------------------充值
    //公司钱包列表
    @GET("/company/wallets")
    Observable<BaseEntity<List<WalletsEntity>>> getWallets();

    //---------------------------------------------------------------------------------对账单
    //用户公司认证信息
    @GET("auth/company")
    Observable<BaseEntity<CompanyDetailsEntity>> authCompany();

    //----------------------------------------------------------------------------------     企业成员
    // 企业成员
    @GET("/company/user/list")
    Observable<BaseEntity<List<CompanyUserEntity>>> getCompanyUserList();

    //------------------------------------------------------------------------------------对账单
    //账单发送记录列表
    @GET("/reconciliation/platform/billrecord")
    Observable<BaseEntity<List<BillRecordEntity>>> billRecord(@QueryMap Map<String,String> map);
    //账单时间搜索
    @GET("/reconciliation/platform/billrecord/detail")
    Observable<BaseEntity> billRecordDetail(@QueryMap Map<String,String> map);

    //-------------------------------------------------------------------------------------付款
    //付款批次列表
    @GET("/payment/bats")
    Observable<BaseEntity<List<PaymentBatsEntity>>> paymentBats(@QueryMap Map<String,String> map);

    //付款详情
    @GET("/payment/detail/{batch_id}")
    Observable<BaseEntity<PaymentDetailEntity>> paymentDetail(@Path("batch_id") int batch_id);

    //付款批次记录
    @GET("/payment/record/{batch_id}")
    Observable<BaseEntity<List<PaymentRecordEntity>>> paymentRecord(@Path("batch_id")int batch_id );
    //批次记录确认
    @PUT("/payment/confirm/{batch_id}")
    Observable<BaseEntity> paymentConfirm(@Path("batch_id")int batch_id,  @Body RequestBody body);

    //充值记录
    @GET("/reconciliation/recharge/record")
    Observable<BaseEntity<List>> rechargeRecord();

    //    企业邀请函
    @GET("/company/invites")
    Observable<BaseEntity<List<CompanyInvitesEntity>>> companyInvites(@Query("action")int action);
    //获取我的企业邀请函
    @GET("/company/my/invite")
    Observable<BaseEntity<List<CompanyInvitesEntity>>> companyMyInvites();
    //邀请函签名提交
    @POST("/company/handle/invite")
    Observable<BaseEntity> companyHandleInvites(@Query("inviteId")String inviteId, @Query("companyId")String companyId, @Query("action")int action);
    //企业邀请函 消息 GET /company/invites/messages
    @GET("/company/invites/messages")
    Observable<BaseEntity<HashMap<String,String>>> companyInvitesMessages();
    //用户付款安全码验证
    @POST("/payment/auth/security")
    Observable<BaseEntity> paymentAuthSecurity(@Body RequestBody body);
    //业务审核消息
    @GET("/business/messages")
    Observable<BaseEntity<List<BusinessMessagesEntity>>> businessMessages();

//    资源上传接口
    @Multipart
    @POST("/attaches")
    Observable<BaseEntity<List<FileEntity>>> uploadFile(@Part List<MultipartBody.Part> parts);
}
