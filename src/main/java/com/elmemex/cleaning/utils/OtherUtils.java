/*
 * Decides whether an ad is enabled for a key by reading a JSON string from SPUtil, parsing it into
 * a TypeBean and returning its spread-screen status; a missing, empty or unparsable entry gives
 * false.
 */
package com.elmemex.cleaning.utils;

import android.text.TextUtils;

import com.elmemex.base.bean.ad.TypeBean;
import com.elmemex.base.util.GsonUtils;
import com.elmemex.base.util.SPUtil;

/*
* 其他通用方法
* */
public class OtherUtils {

    /**
     * Holds the last parsed config and is overwritten on each successful parse.
     */
    private static TypeBean pageBean;

    public static Boolean isAd(String key){
        try {
            String s = SPUtil.getInstance().getString(key);
            if (!TextUtils.isEmpty(s)) {
                pageBean = GsonUtils.parseObject(s, TypeBean.class);
                return pageBean.getSpread_screen().getStatus();
            }
        }catch (Exception e){
            // 读取或解析失败时视为不展示
        }
        return  false;
    }
}
