/*
 * Resolves Android resource ids by name through Resources.getIdentifier, using the Resources and
 * package name that init captures. init must run before any lookup, because every lookup reads
 * mRes and pkgName. Layout, color and drawable lookups first try the name with the current skin
 * suffix, then fall back to the plain name. They cache the result in idsMap, and switchSkin and
 * init clear that cache so stale ids are not returned.
 */
package com.gensee.glivesdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gensee.glivesdk.app.GLiveSharePreferences;
import com.gensee.glivesdk.glive.live.LiveAcitivity;
import com.gensee.utils.GenseeLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 便捷获取资源工具类
 * 
 */
public class ResManager {
	private static Resources mRes;
	/**
	 * Cache entries map "type/name" to the resolved id, including 0 for a missing resource. Only
	 * layout, color and drawable lookups use it.
	 */
	private static Map<String,Integer> idsMap = new HashMap<String, Integer>();
	private static ResManager resManager;
	private static String pkgName;
	private static final String TAG = "ResManager";
	/**
	 * The instance itself holds no state; every field it touches is static.
	 */
	public static ResManager getIns() {
		if (resManager == null) {
			synchronized (ResManager.class) {
				if (resManager == null) {
					resManager = new ResManager();
				}
			}
		}
		return resManager;
	}

	public void init(Context context) {
		if (context != null) {
			mRes = context.getResources();
			pkgName = context.getPackageName();
			// Cached ids may belong to an earlier context, so they are dropped.
			idsMap.clear();

			// Only a LiveAcitivity context restores the saved skin, which defaults to night. Any
			// other context falls back to the plain, unsuffixed names.
			if(context instanceof LiveAcitivity){
				switchSkin(GLiveSharePreferences.getIns().getBoolean("key_skin_is_day", false));
			}else{
				currentSkinSurffix = "";
			}
		}
	}

	/**
	 * These plain lookups ignore the skin and the cache, and return 0 when the name is not found.
	 */
	public static int getStringId(String resName) {
		return mRes.getIdentifier(resName, "string", pkgName);
	}

	public static int getId(String resName) {
		return mRes.getIdentifier(resName, "id", pkgName);
	}

	public static int getDimenId(String resName) {
		return mRes.getIdentifier(resName, "dimen", pkgName);
	}

	public static int getStyleId(String resName) {
		return mRes.getIdentifier(resName, "style", pkgName);
	}

	public static int getAnimId(String resName) {
		return mRes.getIdentifier(resName, "anim", pkgName);
	}

	public static int getRawId(String resName) {
		return mRes.getIdentifier(resName, "raw", pkgName);
	}

	private static final String SURFFIX_SKIN_DAY = "_day";
	private static final String SURFFIX_SKIN_NIGHT = "";
	/**
	 * The night suffix is empty, so night lookups resolve to the base names.
	 */
	private static String currentSkinSurffix = SURFFIX_SKIN_NIGHT;

	public static int getLayoutId(String initLayoutName) {
		if (TextUtils.isEmpty(initLayoutName)){
			return 0;
		}
		// The cache is keyed by resource type and unsuffixed name, and a result of 0 is cached too. A missing
		// resource is therefore not looked up again until the map is cleared.
		if (idsMap.get("layout/" + initLayoutName) != null) {
			return idsMap.get("layout/" + initLayoutName);
		} else {
			// With the day skin, "bg_main" first tries "bg_main_day", then "bg_main".
			String skinLayoutname = initLayoutName + currentSkinSurffix;
			int ruturnId = mRes.getIdentifier(skinLayoutname, "layout", pkgName);//优先匹配带有皮肤后缀的layout
			if(ruturnId == 0)
				ruturnId = mRes.getIdentifier(initLayoutName, "layout", pkgName);//如果没有找到对应的皮肤layout就使用默认的layout
			idsMap.put("layout/" + initLayoutName, ruturnId);
			return ruturnId;
		}
	}

	public static int getColorId(String resName) {
		if (TextUtils.isEmpty(resName)) {
			return 0;
		}
		Integer mapId = idsMap.get("color/" + resName);
		if (mapId != null) {
			return mapId;
		} else {
			String skinResName = resName + currentSkinSurffix;
			int ruturnId = mRes.getIdentifier(skinResName, "color", pkgName);
			if(ruturnId == 0)
				ruturnId = mRes.getIdentifier(resName, "color", pkgName);
			idsMap.put("color/" + resName, ruturnId);
			return ruturnId;
		}
	}

	public static int getDrawableId(String resName) {
		if (TextUtils.isEmpty(resName)){
			return 0;
		}
		Integer mapId = idsMap.get("drawable/" + resName);
		if (mapId != null) {
			return mapId;
		} else {
			String skinResName = resName + currentSkinSurffix;
			int ruturnId = mRes.getIdentifier(skinResName, "drawable", pkgName);
			if(ruturnId == 0){
				ruturnId = mRes.getIdentifier(resName, "drawable", pkgName);
			}
			idsMap.put("drawable/" + resName, ruturnId);
			return ruturnId;
		}
	}

	public static void switchSkin(boolean isDaySkinNew){
		GenseeLog.i(TAG,"skinSwitch new skin isDaySkin:" + isDaySkinNew);
		currentSkinSurffix = isDaySkinNew ? SURFFIX_SKIN_DAY : SURFFIX_SKIN_NIGHT;
		// Without clearing, ids resolved under the previous skin would keep being returned.
		idsMap.clear();
	}

	public static boolean isDaySkin(){
		return currentSkinSurffix.equals(SURFFIX_SKIN_DAY);
	}

	public static void setTextColorColorStateList(TextView textView,String colorId){
		// The color state list id is resolved through getDrawableId, so the name is looked up as a
		// drawable type with the skin suffix.
		textView.setTextColor(textView.getContext().getResources().getColorStateList(getDrawableId(colorId)));
	}

	public static void setBackgroundDrawableResource(View bgView, String drawableId){
		// An empty or unknown name yields 0, which removes the view's background.
		bgView.setBackgroundResource(getDrawableId(drawableId));
	}

	public static void setImageDrawableResource(ImageView imageView,String drawableId){
		imageView.setImageResource(getDrawableId(drawableId));
	}
}
