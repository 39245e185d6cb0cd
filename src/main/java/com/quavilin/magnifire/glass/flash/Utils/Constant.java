/*
 * Holds app-wide static configuration: ad API endpoints by region, store and policy links, ad unit
 * ids, preference keys and slots for four promoted apps. Most fields are mutable statics, and many
 * are left null here. The final keys name stored flags for ad removal, Play Store users, EEA users
 * and ad consent.
 */
package com.quavilin.magnifire.glass.flash.Utils;

public class Constant {


    /**
     * Both are null in this class until some code assigns them.
     */
    public static  String api_link;
    public static String zone;


    /**
     * All six regional links hold the same URL, so the chosen region makes no difference to the
     * endpoint.
     */
    public static String asia="https://ads-api.example/getApp";
    public static String europe="https://ads-api.example/getApp";
    public static String africa="https://ads-api.example/getApp";
    public static String usa="https://ads-api.example/getApp";
    public static String india="https://ads-api.example/getApp";
    public static String all="https://ads-api.example/getApp";


    public static String Inapp_PublicKey;


    public static String roboto_font_path ="Roboto-Regular.ttf";


    public static String ad_policy_link = "https://ad-policy.example/PrivacyPolicy.html";
    /**
     * Both store links end in "id=", so a package name or developer id must be appended to form a
     * full link.
     */
    public static String rate_url="https://play.google.com/store/apps/details?id=";
    public static String more_url="https://play.google.com/store/apps/developer?id=";
    public static String privacy_policy_url="https://app-policy.example/PrivacyPolicy.html";



    public static String admob_app_id;
    public static String admob_banner_ad_unit;
    public static String admob_interstial_ad_id;
    public static String ad_mob_native_ad_id;
    public static String admob_pub_id;



    /*Firebase key*/
    public static String firebase_key;


    public static String remove_ads_sku ="ad.free";




    /**
     * The messaging service reads this key through FastSave with a false default.
     */
    public static final String REMOVE_ADS_KEY          = "REMOVE_ADS";

    public static final String GOOGLE_PLAY_STORE_USER_KEY = "GOOGLE_PLAY_STORE_USERS_ONLY";
    public static final String EEA_USER_KEY               = "EEA_USER";
    public static final String ADS_CONSENT_SET_KEY        = "ADS_CONSENT_SET";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS";



    public static String fire_base_morning_message="Click here to Easy to Zoom camera and flasglight.";
    public static String fire_base_evening_message="For easy zoom camera and on flashLight. Click Here.";



    /**
     * Four numbered groups each hold a name, package and icon URL, all null in this class.
     */
    public static String static_app_name1;
    public static String static_app_package1;
    public static String static_app_icon_url1;

    public static String static_app_name2;
    public static String static_app_package2;
    public static String static_app_icon_url2;

    public static String static_app_name3;
    public static String static_app_package3;
    public static String static_app_icon_url3;

    public static String static_app_name4;
    public static String static_app_package4;
    public static String static_app_icon_url4;



}
