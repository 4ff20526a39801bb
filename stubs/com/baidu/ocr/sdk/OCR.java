// Stand-in for the OCR SDK's client: on a background thread it hands the image file to Debian's tesseract
// (`tesseract FILE stdout -l chi_sim`) and answers with the lines that tesseract read.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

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
            public Object make(List<String> lines) {
                if (lines.isEmpty()) return new IDCardResult(kind + "：未识别到文字");
                StringBuilder text = new StringBuilder(kind).append("：");
                for (String line : lines) text.append("<br>").append(TextUtils.htmlEncode(line));
                return new IDCardResult(text.toString());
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
        Object make(List<String> lines) throws JSONException;
    }

    /** The licence answer: the words read, each as {"words": line}, under words_result, and their count. */
    private static Maker json(final String type) {
        return new Maker() {
            public Object make(List<String> lines) throws JSONException {
                JSONArray words = new JSONArray();
                for (String line : lines) words.put(new JSONObject().put("words", line));
                return new OcrResponseResult(new JSONObject().put("type", type)
                        .put("words_result_num", lines.size()).put("words_result", words).toString());
            }
        };
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void run(final File file, final OnResultListener listener, final Maker maker) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onResult(maker.make(read(file)));
                } catch (IOException | InterruptedException | JSONException e) {
                    listener.onError(new OCRError(ERROR_IMAGE, "图片无法识别"));
                }
            }
        }).start();
    }

    /** The non-empty lines that tesseract reads from the image; an IOException when it can't read it. */
    private static List<String> read(File file) throws IOException, InterruptedException {
        // tesseract takes a file that is not an image for a list of image paths, so such a file is refused first
        if (!looksLikeImage(file)) throw new IOException("not an image: " + file);
        Process p = new ProcessBuilder("tesseract", file.getPath(), "stdout", "-l", "chi_sim")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                line = line.trim(); // also drops the form feed that ends tesseract's page
                if (!line.isEmpty()) lines.add(line);
            }
        }
        if (p.waitFor() != 0) throw new IOException("tesseract can't read " + file);
        return lines;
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
