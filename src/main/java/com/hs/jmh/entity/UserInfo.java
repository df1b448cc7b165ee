package com.hs.jmh.entity;

/**
 * The signed-in user; fields mirror the JSON keys of the login and user responses.
 */
public class UserInfo {
    //id	string	用户id
    private String id;
    public String getId() {
        return id;
    }

    //token	string	登录凭证
    private String token;
    public String getToken() {
        return token;
    }

    //gender	int	性别 1 男 0 女
    private int gender;
    /**
     * 1 is male and 0 female; a missing key also reads as 0.
     */
    public int getGender() {
        return gender;
    }

    //nickname	string	昵称
    private String nickname;
    public String getNickname() {
        return nickname;
    }

    //mobilePhone	string	手机号
    private String mobilePhone;
    public String getMobilePhone() {
        return mobilePhone;
    }

    //realName	string	真实姓名
    private String realName;
    public String getRealName() {
        return realName;
    }

    //avatarId	string	头像附件id
    private String avatarId;
    public String getAvatarId() {
        return avatarId;
    }

    //avatarInfo	object	头像信息
    private AvatarInfo avatarInfo;
    /**
     * Never null: without avatar info an empty AvatarInfo (null url) is returned.
     */
    public AvatarInfo getAvatarInfo() {
        // A new AvatarInfo on each call, with its url still null, so callers must check the url
        // itself.
        return avatarInfo == null ? new AvatarInfo() : avatarInfo;
    }

    /**
     * The avatar attachment.
     */
    public static class AvatarInfo {
        //url	string	头像地址
        private String url;
        public String getUrl() {
            return url;
        }
    }
}
