/*
 * Holds fixed app settings, all set once in a static initializer; some values are built from
 * others, so appId and versionName must be assigned before the lines that concatenate them.
 */
package com.minenia.kumamonmemo.android;

public final class AppConfig {
    static final String appId;
    static final String docHost;
    static final String docPath;
    static final String guidePage;
    static final String termsPage;
    static final String userAgent;
    static final String versionName;
    static final String bookTemplateId;
    static final String defaultBookId;
    static final String originalKey;
    static final int bookType;
    static final int devFlag;
    static final int previewFlag;
    static final String storeUrl;
    static final String comingSoonText;
    static final int backgroundYa;
    static final int backgroundBack;
    static final int backgroundWalk;
    static final int backgroundSit;
    static final int backgroundSleep;

    public AppConfig() {
    }

    static {
        previewFlag = 0;
        devFlag = 0;
        appId = "0020";
        versionName = "1.0.1";
        // Built from versionName, giving "Sample KumaMemo/1.0.1 (Android)".
        userAgent = "Sample KumaMemo/" + versionName + " (Android)";
        docHost = "docs.memo-app.example";
        // Gives "/0020/" from appId.
        docPath = "/" + appId + "/";
        guidePage = "guide.html";
        termsPage = "kiyaku.html";
        // appId followed by "0001", giving "00200001"; BookSelector compares each server book's
        // template id with this value to find the app's book, or creates one with it.
        bookTemplateId = appId + "0001";
        defaultBookId = appId + "0001";
        originalKey = "original";
        bookType = 3;
        storeUrl = "https://play.google.com/store/apps/details?id=com.minenia.kumamonmemo.android";
        comingSoonText = "Coming Soon !";
        // Drawable resource ids from the generated R class, one per background picture.
        backgroundYa = R.drawable.bg_kumamon_ya;
        backgroundBack = R.drawable.bg_kumamon_back;
        backgroundWalk = R.drawable.bg_kumamon_walk;
        backgroundSit = R.drawable.bg_kumamon_sit;
        backgroundSleep = R.drawable.bg_kumamon_sleep;
    }
}
