/*
 * Builds every request address once, at class load, from two system properties. Each API constant
 * is the shared prefix plus a service name. Http.getServce puts that same name into the sign, so
 * the two must match for each call. NEWS and PHOTO are built outside the API prefix.
 */
package com.example.xld.net;

/**
 * One address per service. All are built on the server address, a setting: the system property
 * xld.server (default: this machine). Photos go to the upload host xld.upload, which also serves them.
 */
public class CallUrls {
    /**
     * This is read once, so setting the property after CallUrls loads has no effect.
     */
    public static final String SERVER = System.getProperty("xld.server", "http://127.0.0.1:8080");
    public static final String UPLOAD_HOST = System.getProperty("xld.upload", SERVER.replaceFirst("^https?://", ""));
    /**
     * The service name travels in the query, so LOGIN is SERVER + "/api?service=User.login".
     */
    private static final String API = SERVER + "/api?service=";

    public static final String UPGRADE = API + "Product.upgrade";
    public static final String FREQUENCY = API + "Start.frequency";
    public static final String CHECK_IF_APPLY = API + "Apply.checkifapply";
    public static final String HOTLIST = API + "Prod.gethotList";
    public static final String GETLIST = API + "Prod.getList";
    public static final String PRODINFO = API + "Prod.getProdInfo";
    public static final String CLICKAPPLY = API + "Prod.clickApply";
    public static final String INDEXDATA = API + "Index.getIndexData";
    public static final String RAIDERS = API + "Raiders.getList";
    public static final String BASIC_CONFIG2 = API + "Apply.getBasicConfig";
    public static final String SUB_INFO = API + "Apply.sub_info";
    public static final String SUB_INFO_FORM = API + "Apply.subinfo_form";
    public static final String PIC_FORM = API + "Apply.pic_form";
    public static final String SEND_CODE = API + "User.sendCode";
    public static final String LOGIN = API + "User.login";
    public static final String UPLOAD_TOKEN = API + "Qiniu.getToken";
    public static final String NEWS = SERVER + "/news.html";
    public static final String PHOTO = "http://" + UPLOAD_HOST + "/files/";
}
