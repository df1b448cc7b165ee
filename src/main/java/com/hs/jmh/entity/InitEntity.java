/*
 * Holds the payload of the init request in Api: four text blocks (about-us, privacy protocol,
 * service contract and platform introduction) and two lists of TitleValue entries, one for
 * contacts and one for web links. Each field is set and read on its own, and all of them stay null
 * until set.
 */
package com.hs.jmh.entity;

import java.util.List;

public class InitEntity {
//    aboutUs	string	关于我们
    private String aboutUs;
    public String getAboutUs() {
        return aboutUs;
    }
    public void setAboutUs(String aboutUs) {
        this.aboutUs = aboutUs;
    }

    //privacyProtocol	string	隐私协议
    private String privacyProtocol;
    public String getPrivacyProtocol() {
        return privacyProtocol;
    }
    public void setPrivacyProtocol(String privacyProtocol) {
        this.privacyProtocol = privacyProtocol;
    }

    //serviceContract	string	服务合同
    private String serviceContract;
    public String getServiceContract() {
        return serviceContract;
    }
    public void setServiceContract(String serviceContract) {
        this.serviceContract = serviceContract;
    }

    //    platformIntroduction	string	平台介绍
    private String platformIntroduction;
    public String getPlatformIntroduction() {
        return platformIntroduction;
    }

    public void setPlatformIntroduction(String platformIntroduction) {
        this.platformIntroduction = platformIntroduction;
    }

    //contacts 联系方式
    private List<TitleValue> contacts;
    /**
     * Returns the stored list object itself, not a copy, so changes the caller makes to it also
     * show through this entity; returns null if never set.
     */
    public List<TitleValue> getContacts() {
        return contacts;
    }

    public void setContacts(List<TitleValue> contacts) {
        this.contacts = contacts;
    }

    //webUrl
    private List<TitleValue> webUrl;

    /**
     * Same rules as contacts: returns the stored list itself, or null if never set.
     */
    public List<TitleValue> getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(List<TitleValue> webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * Not declared static, so each TitleValue is tied to an enclosing InitEntity; building one by
     * hand needs an outer instance, as in outer.new TitleValue().
     */
    public class TitleValue{
        /**
         * A primitive int, so it reads 0 when the entry carries no id.
         */
        private int id;
        //title 标题
        private String title;

        //value 值
        private String value;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
