/*
 * Lazily created singleton that loads skin images from the app's assets. The constructor reads a
 * properties file from assets, looks up the skin number stored under the current uid (storing 1
 * when none is found) and maps 1, 2 or 3 to an asset folder prefix. Every loader prepends that
 * prefix to the requested asset path and yields null instead of throwing when the asset cannot be
 * opened or decoded. Property changes live only in the in-memory Properties object.
 */
package com.miretor.eim.base;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.miretor.eim.EimApplication;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 用户换肤工具类
 */
public class SkinTools {

    private static final String RES_PATH = "eimskin/res.properties";
    private static final String TYPE_SKIN = "type_skin";

    public static SkinTools incetance = null;
    private int skin_type = 1;
    private String skin_path = "";
    private String skin_type_a = "eimskin/skin1/";
    private String skin_type_b = "eimskin/skin2/";
    private String skin_type_c = "eimskin/skin3/";
    private Properties properties = null;

    /**
     * Read when the singleton is built, so EimApplication must already exist before getIncetance
     * is first called.
     */
    private EimApplication eimApp = EimApplication.getInstance();

    /**
     * 增加缓存
     */
    private Map<String, SoftReference<Bitmap>> bmps = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * initProperties must run before initSkin, because the property getters throw while properties
     * is null.
     */
    private SkinTools() {
        properties = initProperties(RES_PATH);
        initSkin();
    }

    /**
     * The first call builds the instance, reading the properties file and skin type once; later
     * calls reuse it.
     */
    public static SkinTools getIncetance() {
        if (incetance == null) {
            incetance = new SkinTools();
        }
        return incetance;
    }

    private void initSkin() {
        String uid = eimApp.getUid();
        String type_skin = getPropertString(uid);
        if (TextUtils.isEmpty(type_skin)) {
            setPropertString(uid, "1");
            skin_type = 1;
        } else {
            // The stored value is read again and parsed; a non-numeric value would throw
            // NumberFormatException out of the constructor.
            skin_type = Integer.parseInt(getPropertString(uid));
        }
        syncSkinPath();
    }

    private void syncSkinPath() {
        // For example, skin_type 2 gives eimskin/skin2/; a value outside 1 to 3 leaves skin_path
        // unchanged, which is still empty if this happens during construction.
        switch (skin_type) {
            case 1:
                skin_path = skin_type_a;
                break;
            case 2:
                skin_path = skin_type_b;
                break;
            case 3:
                skin_path = skin_type_c;
                break;
            default:
                break;
        }
    }

    /**
     * Also assigns the field directly; if the file is missing or fails to load, the exception is
     * swallowed and properties keeps its old value, null on first use, so initSkin then throws.
     */
    private Properties initProperties(String propertName) {
        if (TextUtils.isEmpty(propertName)) {
            propertName = RES_PATH;
        }

        InputStream is = null;
        try {
            is = eimApp.getAssets().open(propertName);
            if (null != is) {
                properties = new Properties();
                properties.load(is);
            }
        } catch (Exception e) {
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return properties;
    }

    public int getSkin_type() {
        return skin_type;
    }

    /**
     * Stores the number under the type_skin key and recomputes the folder prefix, so later loads
     * read from the new folder.
     */
    public void setSkin_type(int skin_type) {
        this.skin_type = skin_type;
        setPropertString(TYPE_SKIN, skin_type + "");
        syncSkinPath();
    }

    @SuppressLint("NewApi")
    public void setSkinDrawable(View view, String assetsPath) {
        InputStream is = null;
        Drawable drawable = null;
        try {
            is = eimApp.getAssets().open(skin_path + assetsPath);
            drawable = Drawable.createFromStream(is, assetsPath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If loading failed, drawable is null and the view's background is cleared.
        view.setBackgroundDrawable(drawable);

    }

    public void setSkinBitmap(View view) {

    }

    public Bitmap getBitmap(String assetsPath) {
        Bitmap bmp = null;
        InputStream is = null;

        try {
            is = eimApp.getAssets().open(skin_path + assetsPath);
            // decodeStream returns null for data it cannot decode, and a failed open also leaves
            // bmp null.
            bmp = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bmp;
    }

    public Drawable getDrawable(String assetsPath) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = eimApp.getAssets().open(skin_path + assetsPath);
            drawable = Drawable.createFromStream(is, assetsPath);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return drawable;
    }

    /**
     * Returns null for an absent key, which initSkin treats as no stored skin.
     */
    private String getPropertString(String key) {
        if (null == properties) {
            throw new RuntimeException(" please init() ");
        }

        return properties.getProperty(key);
    }

    private void setPropertString(String key, String value) {
        if (null == properties) {
            throw new RuntimeException(" please init() ");
        }

        properties.setProperty(key, value);
    }

}
