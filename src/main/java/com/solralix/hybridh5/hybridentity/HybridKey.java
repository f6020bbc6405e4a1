/*
 * String keys that page JavaScript passes as the first argument of callHandler, matched there by
 * exact equality. A page must send these literals character for character, including their
 * spelling.
 */
package com.solralix.hybridh5.hybridentity;

public class HybridKey {

    //web alert defalut dialog
    public static final String KEY_PERSENT_ALERT = "key_persent_alert";
    //web toast
    public static final String KEY_PERSENT_TOAST = "key_persent_toast";
    //taobao商品详情
    public static final String KEY_PERSENT_TAOBAO_COMMODITY_DETAIL = "key_persent_taobao_commodity_detial";
    //taoboa share
    public static final String KEY_PERSENT_TAOBAO_COMMODITY_DETAIL_SHARE = "key_persent_taobao_commodity_detail_share";
    //photo browser open
    public static final String KEY_PERSENT_PHOTO_BROWSE = "key_persent_photo_browse";
    //用百川获取商品的详情
    public static final String KEY_PERSENT_TAOBAO_COMMODITY_DETAIL_BAICHUAN = "key_persent_taobao_commodity_detial_baichuan";


}
