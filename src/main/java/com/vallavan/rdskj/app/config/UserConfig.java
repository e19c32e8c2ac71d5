/*
 * Holds the logged-in account and a chosen shop in memory, and writes each change to SPUtils: the
 * account as Gson JSON, the shop as a plain string. The single instance reads both back once, when
 * the class loads. While no account is stored, the id helpers return null and the role checks
 * return false.
 */
package com.vallavan.rdskj.app.config;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.vallavan.rdskj.ui.login.entity.AccountBean;

/** The logged-in user, kept in the preferences so that a later start stays logged in. */
public class UserConfig {
    /**
     * Built when the class loads, so SPUtils must already work (App.onCreate) before first use.
     */
    public static UserConfig singleton = new UserConfig();
    private static final String ACCOUNT_KEY = "accountBean";
    private static final String SHOP_KEY = "saveShopInfo";

    private AccountBean accountBean;
    private String saveShopInfo;

    private UserConfig() {
        // A stored null gives a null account from Gson, so a first start has no account.
        accountBean = new Gson().fromJson(SPUtils.getInstance().getString(ACCOUNT_KEY, null), AccountBean.class);
        saveShopInfo = SPUtils.getInstance().getString(SHOP_KEY, null);
    }

    public static UserConfig getSingleton() {
        return singleton;
    }

    public AccountBean getAccountBean() {
        return accountBean;
    }

    public void setAccountBean(AccountBean accountBean) {
        this.accountBean = accountBean;
        // Written at once, so the next process start restores the same account.
        SPUtils.getInstance().put(ACCOUNT_KEY, accountBean == null ? null : new Gson().toJson(accountBean));
    }

    public String getSaveShopInfo() {
        return saveShopInfo;
    }

    public void setSaveShopInfo(String saveShopInfo) {
        this.saveShopInfo = saveShopInfo;
        SPUtils.getInstance().put(SHOP_KEY, saveShopInfo);
    }

    public String userId() {
        return accountBean == null ? null : accountBean.getUserId();
    }

    public String userName() {
        return accountBean == null ? null : accountBean.getUserName();
    }

    /** The shop worked in: the one picked in the wine storage, else the user's own. */
    public String HDID() {
        // A chosen shop takes the place of the account's own HDID until setSaveShopInfo(null) or
        // clearUserInfo runs.
        if (saveShopInfo != null) return saveShopInfo;
        return accountBean == null ? null : accountBean.getHDID();
    }

    public boolean isMonitorManager() {
        return accountBean != null && accountBean.isMonitorManager();
    }

    public boolean isShopManager() {
        return accountBean != null && accountBean.isShopManager();
    }

    public boolean isShopMember() {
        return accountBean != null && accountBean.isShopMember();
    }

    /**
     * Goes through the setters, so memory and storage are both emptied; the separate "isLogin"
     * preference is not touched.
     */
    public void clearUserInfo() {
        setAccountBean(null);
        setSaveShopInfo(null);
    }
}
