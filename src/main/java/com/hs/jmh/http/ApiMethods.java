/*
 * Static helpers wrap every Api call the rest of the app uses: each gets a service from
 * RequestUtils.retrofitService(Api.class), calls one endpoint and returns the untyped Observable,
 * which callers then pass to ApiSubscribe. Methods that send a JSON-style body share one static
 * map: they clear it, fill it with the fields of that request and hand it to
 * RequestUtils.createBody. Methods that take a caller's Map pass it on directly. No method here
 * subscribes, so nothing is sent until a caller subscribes to the returned Observable.
 */
package com.hs.jmh.http;

import com.hs.jmh.AppConfig;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ApiMethods {



    /**
     * Raw shared map used by every body-building method; each one clears and refills it just
     * before createBody, so its entries only last until the next such call, and two such calls
     * must not run at the same moment.
     */
    static Map map = new HashMap();

    /**
     * type是上传文件的分类
     * 1 头像
     * 2 图片
     * 3 证书
     * 4 语音
     * 5 视频
     * 6 文档
     * 7 压缩包
     * 8 应用程序
     * 其他 空
     */
    public static Observable uploadFile(File file, int type){
        // Starts empty so that a type outside 1 to 8 sends an empty attach_type; for example, type
        // 3 yields "cert" and type 0 yields "".
        String fileClass = "";
        if (type==1){
            fileClass = "avatar";
        }else if(type==2){
            fileClass = "img";
        }else if(type==3){
            fileClass = "cert";
        }else if(type==4){
            fileClass = "audio";
        }else if(type==5){
            fileClass = "video";
        }else if(type==6){
            fileClass = "doc";
        }else if(type==7){
            fileClass = "compress";
        }else if(type==8){
            fileClass = "application";
        }
        // Builds a form with two parts: "file", which carries the file bytes under its own name,
        // and "attach_type", which carries the class string. The file must not be null, since
        // getName is called on it here.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file",file.getName(),RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .addFormDataPart("attach_type",fileClass);
        // The body is built only to split it into its parts, because the Api method takes the list
        // of parts and rebuilds the multipart request itself.
        MultipartBody requestBody = builder.build();
        return RequestUtils.retrofitService(Api.class)
                .uploadFile(requestBody.parts());
    }

    public static Observable getDescription(){
        return RequestUtils.retrofitService(Api.class)
                .GetDescription();
    }

    //前台初始化
    public static Observable getInit(){
        return RequestUtils.retrofitService(Api.class)
                .init();
    }

    // 获取首页数据
    public static Observable getHomeData() {
        return RequestUtils.retrofitService(Api.class)
                .getHomeData();
    }
    //获取服务项目
    public static Observable getHomeService(int page) {
        return RequestUtils.retrofitService(Api.class)
                .getHomeService(page,10,"asc");
    }
    public static Observable getHomeService() {
        return RequestUtils.retrofitService(Api.class)
                .getHomeService();
    }


    //手机号快捷登录
    public static Observable quick_login(String mobile,String code){

        // Clears the shared map first so that keys left over from an earlier request are not sent
        // with this login.
        map.clear();
        map.put("mobile",mobile);
        map.put("code",code);
        return RequestUtils.retrofitService(Api.class)
                .quick_login(RequestUtils.createBody(map));
    }


    //微信登陆
    public static Observable wx_login(String code){

        map.clear();
        map.put("code",code);
        return RequestUtils.retrofitService(Api.class)
                .wx_login(RequestUtils.createBody(map));
    }


    //退出登录
    public static Observable logout() {
        return RequestUtils.retrofitService(Api.class)
                .logout();
    }

    //发送验证码
    public static Observable code(String mobile,String type) {
        map.clear();
        map.put("mobile",mobile);
        // The caller's type string is sent unchanged under "type", next to the mobile number.
        map.put("type",type);
        return RequestUtils.retrofitService(Api.class)
                .code(RequestUtils.createBody(map));
    }


    // ---------------------------------企业入驻 模块
    //     入住申请
    public static Observable admission(String companyIntroduce,String companyName,String companyIntroduceAttachIds,String serviceContent,
                                       String settleMode,String incomeRange,String staffSize,String issuanceScale,
                                       String billingContent,String scenesDescription,String businessCertificateAttachIds,String businessCertificate){

        // Every argument goes into the body under a key of the same name, including null ones;
        // what createBody does with a null value depends on RequestUtils.
        map.clear();
        map.put("companyIntroduce",companyIntroduce);
        map.put("companyName",companyName);
        map.put("companyIntroduceAttachIds",companyIntroduceAttachIds);
        map.put("serviceContent",serviceContent);
        map.put("settleMode",settleMode);
        map.put("incomeRange",incomeRange);
        map.put("staffSize",staffSize);
        map.put("issuanceScale",issuanceScale);
        map.put("billingContent",billingContent);
        map.put("scenesDescription",scenesDescription);
        map.put("businessCertificateAttachIds",businessCertificateAttachIds);
        map.put("businessCertificate",businessCertificate);
        return RequestUtils.retrofitService(Api.class)
                .admission(RequestUtils.createBody(map));
    }
    //入住申请详情查询
    public static Observable admissionDetail() {
        return RequestUtils.retrofitService(Api.class)
                .admissionDetail();
    }

    //用户所属公司列表
    public static Observable getCompanies() {
        return RequestUtils.retrofitService(Api.class)
                .companies();
    }
    //选中的公司信息
    public static Observable company() {
        return RequestUtils.retrofitService(Api.class)
                .company();
    }
    //用户基本信息
    public static Observable user() {
        return RequestUtils.retrofitService(Api.class)
                .user();
    }
    //修改用户基本信息
    public static Observable setBaseInfo(Map map) {
        // The parameter map hides the static one, so the caller's map is sent as it is and the
        // shared map is left untouched; the user id in the path comes from AppConfig.
        return RequestUtils.retrofitService(Api.class)
                .setBaseInfo(AppConfig.getInstance().getUid(),RequestUtils.createBody(map));
    }
    //修改用户安全码
    public static Observable resetSecurityCode(String oldSecurityCode,String newSecurityCode,String repeatNewSecurityCode) {
        map.clear();
        map.put("oldSecurityCode",oldSecurityCode);
        map.put("newSecurityCode",newSecurityCode);
        map.put("repeatNewSecurityCode",repeatNewSecurityCode);
        return RequestUtils.retrofitService(Api.class)
                .resetSecurityCode(AppConfig.getInstance().getUid(),RequestUtils.createBody(map));
    }

    //绑定手机号码
    public static Observable bindPhone(String wx_code,String mobile,String code) {
        // Only mobile and code go into the body; wx_code is sent separately as a request header by
        // Api.bindPhone.
        map.clear();
        map.put("mobile",mobile);
        map.put("code",code);
        return RequestUtils.retrofitService(Api.class)
                .bindPhone(wx_code,RequestUtils.createBody(map));
    }

//公司选择
    public static Observable companyChoose(Object companyId) {
        map.clear();
        // companyId is stored as the object it is, because the raw map accepts any type; how it is
        // written out is up to createBody.
        map.put("companyId",companyId);
        return RequestUtils.retrofitService(Api.class)
                .companyChoose(RequestUtils.createBody(map));
    }

    //公司钱包列表
    public static Observable getWallets() {
        return RequestUtils.retrofitService(Api.class)
                .getWallets();
    }

    //用户公司认证信息
    public static Observable authCompany() {
        return RequestUtils.retrofitService(Api.class)
                .authCompany();
    }

    //企业成员
    public static Observable getCompanyUserList() {
        return RequestUtils.retrofitService(Api.class)
                .getCompanyUserList();
    }
    // 账单发送记录列表
    public static Observable billRecordDetail( ){
        // Passes a fresh empty map, not the shared one, so the request carries no query
        // parameters.
        return billRecordDetail(new HashMap());
    }
    // 账单发送记录列表
    public static Observable billRecordDetail(Map map ) {
        return RequestUtils.retrofitService(Api.class)
                .billRecordDetail(map);
    }
    //对账单记录列表
    public static Observable billRecord(Map map ) {
        return RequestUtils.retrofitService(Api.class)
                .billRecord(map);
    }

    //付款批次列表
    public static Observable paymentBats( ) {
        // Passes a new empty map, so no filter parameters are sent and the shared map is left
        // alone.
        return paymentBats(new HashMap());
    }
    //付款批次列表
    public static Observable paymentBats(Map map){
        return RequestUtils.retrofitService(Api.class)
                .paymentBats(map);
    }

    //付款详情  PaymentDetailEntity batchInfo 付款订单  recordList 付款详情
    public static Observable paymentDetail(int batchId) {
        return RequestUtils.retrofitService(Api.class)
                .paymentDetail(batchId);
    }

    //付款批次记录
    public static Observable paymentRecord(int batchId) {
        return RequestUtils.retrofitService(Api.class)
                .paymentRecord(batchId);
    }

    //付款批次记录确认
    public static Observable paymentConfirm(int batchId,int status) {
        map.clear();
        // The status argument is sent under the key "action", as an Integer value in the raw map.
        map.put("action",status);
        return RequestUtils.retrofitService(Api.class)
                .paymentConfirm(batchId,RequestUtils.createBody(map));
    }

    //企业邀请函
    public static Observable companyInvites(int type) {
        return RequestUtils.retrofitService(Api.class)
                .companyInvites(type);
    }

//获取我的企业邀请函
    public static Observable companyMyInvites() {
        return RequestUtils.retrofitService(Api.class)
                .companyMyInvites();
    }

    //邀请函签名提交
    public static Observable companyHandleInvites(String inviteId,String companyId,int type) {
        // Needs no body, so the shared map is not used; all three values travel as query
        // parameters.
        return RequestUtils.retrofitService(Api.class)
                .companyHandleInvites(inviteId,companyId,type);
    }

    //GET /company/invites/messages
    public static Observable companyInvitesMessages() {
        return RequestUtils.retrofitService(Api.class)
                .companyInvitesMessages();
    }

    //POST /payment/auth/security
    //付款安全码验证
    public static Observable paymentAuthSecurity(String securityCode) {
        map.clear();
        // Sends the security code as the only field in a fresh body built from the shared map.
        map.put("securityCode",securityCode);
        return RequestUtils.retrofitService(Api.class)
                .paymentAuthSecurity(RequestUtils.createBody(map));
    }

    public static Observable businessMessages() {
        return RequestUtils.retrofitService(Api.class)
                .businessMessages();
    }
}
