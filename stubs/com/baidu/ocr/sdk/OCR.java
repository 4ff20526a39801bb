// Stand-in for the OCR SDK's client: reads the image size on a background thread and recognises no words.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class OCR {
    public static final int ERROR_IMAGE = 216201;
    private static OCR instance;

    private OCR() { }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) instance = new OCR();
        return instance;
    }

    public void recognizeIDCard(IDCardParams params, final OnResultListener<IDCardResult> listener) {
        final String kind = "back".equals(params.getIdCardSide()) ? "身份证反面" : "身份证正面";
        run(params.getImageFile(), listener, new Maker() {
            public Object make(int w, int h) {
                return new IDCardResult(kind + "：图片 " + w + "×" + h + "，未识别到文字");
            }
        });
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        run(params.getImageFile(), listener, json("行驶证"));
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        run(params.getImageFile(), listener, json("驾驶证"));
    }

    private interface Maker {
        Object make(int width, int height);
    }

    private static Maker json(final String type) {
        return new Maker() {
            public Object make(int w, int h) {
                return new OcrResponseResult("{\"type\":\"" + type + "\",\"width\":" + w + ",\"height\":" + h
                        + ",\"words_result_num\":0,\"words_result\":{}}");
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void run(final File file, final OnResultListener listener, final Maker maker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                if (looksLikeImage(file)) BitmapFactory.decodeFile(file.getPath(), o);
                if (o.outWidth <= 0 || o.outHeight <= 0) {
                    listener.onError(new OCRError(ERROR_IMAGE, "图片无法识别"));
                } else {
                    listener.onResult(maker.make(o.outWidth, o.outHeight));
                }
            }
        }).start();
    }

    /** Checks the header for JPEG, PNG, GIF, BMP or WebP, so a file that is not an image is refused. */
    private static boolean looksLikeImage(File file) {
        if (file == null || !file.isFile()) return false;
        byte[] b = new byte[12];
        int n = 0;
        try (InputStream in = new FileInputStream(file)) {
            for (int r; n < b.length && (r = in.read(b, n, b.length - n)) > 0; ) n += r;
        } catch (IOException e) {
            return false;
        }
        String h = new String(b, 0, n, java.nio.charset.StandardCharsets.ISO_8859_1);
        return h.startsWith("\u00ff\u00d8") || h.startsWith("\u0089PNG") || h.startsWith("GIF8")
                || h.startsWith("BM") || (h.startsWith("RIFF") && h.startsWith("WEBP", 8));
    }
}
