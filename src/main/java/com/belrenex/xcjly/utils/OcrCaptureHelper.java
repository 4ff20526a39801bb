/*
 * Runs a photo-to-OCR flow in three steps: the camera takes a picture into a fixed file, a crop
 * activity edits that same file, and the OCR SDK reads it, with the result shown in a dialog or a
 * failure shown as a toast. startCapture records the OCR type and the photo's File and Uri in
 * static fields and starts the camera with request code 1. The activity must pass its
 * onActivityResult calls to handleActivityResult, which on code 1 starts the crop with code 2 and
 * on code 2 starts recognition. Since all state is static, a second startCapture before the first
 * finishes replaces the stored type and file.
 */
package com.belrenex.xcjly.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

public class OcrCaptureHelper {
    /**
     * Replaced on every handleActivityResult call; SDK callbacks read it when they run, so they
     * post through the latest handler.
     */
    private static Handler handler;
    /**
     * Set by startCapture only when storage is mounted; otherwise it keeps its earlier value,
     * which is null before the first capture.
     */
    private static File photoFile;
    private static Uri photoUri;
    /**
     * 0 and 1 pick the front and back of an ID card, 2 a vehicle license and 3 a driving license;
     * other values start no recognition.
     */
    private static int ocrType;

    public static void startCapture(Activity activity, int ocrType) {
        OcrCaptureHelper.ocrType = ocrType;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (OcrCaptureHelper.isSdCardMounted()) {
            // Fixed name at the storage root, so each capture overwrites the previous photo.
            photoFile = new File(Environment.getExternalStorageDirectory(), "ocr.jpg");
            if (!photoFile.getParentFile().exists())
                photoFile.getParentFile().mkdirs();
            // From Android N on, a file Uri may not be handed to another app, so a FileProvider
            // content Uri is used with a read grant for the camera app; the authority must match a
            // provider declared by the app.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(photoFile);
            } else {
                photoUri = FileProvider
                        .getUriForFile(activity, "com.belrenex.xcjly.fileprovider", photoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        }
        // Request code 1 routes the camera result to the first case of handleActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    public static void handleActivityResult(final Activity activity, int requestCode, int resultCode, Intent data,
                                            Handler handler) {
        OcrCaptureHelper.handler = handler;
        switch (requestCode) {
            case 1: {
                if (resultCode == Activity.RESULT_OK) {
                    // The crop reads from and writes back to photoUri, so the cropped image
                    // replaces the photo in photoFile; both grants let the crop activity do so,
                    // and code 2 routes its result to recognition.
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setDataAndType(photoUri, "image/*");
                    intent.putExtra("scale", true);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    activity.startActivityForResult(intent, 2);
                }
                break;
            }
            case 2: {
                if (resultCode == Activity.RESULT_OK) {
                    // Also covers a capture where no file was set because storage was not mounted.
                    if (photoFile != null && photoFile.exists()) {
                        Toast.makeText(activity, "正在识别，请稍后...", Toast.LENGTH_LONG).show();
                        // This listener is used only by the vehicle and driving-license types; the
                        // ID-card types build their own in recognizeIdCard.
                        recognize(activity, ocrType, photoFile.getPath(), new OnResultListener<OcrResponseResult>() {
                            @Override
                            public void onResult(OcrResponseResult result) {
                                handleResult(result);
                            }

                            private void handleResult(final OcrResponseResult result) {
                                // The raw JSON response is rendered with Html.fromHtml and shown
                                // through the stored handler rather than directly from the
                                // callback.
                                OcrCaptureHelper.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showOcrDialog(activity, Html.fromHtml(result.getJsonRes()), 0.5f, null);
                                    }
                                });
                            }

                            @Override
                            public void onError(OCRError error) {
                                OcrCaptureHelper.handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity, "识别出错，请保证图片的清晰度和完整性。", Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
                    } else {
                        Toast.makeText(activity, "出错了...", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private static void recognize(Activity activity, int ocrType, String filePath, OnResultListener<OcrResponseResult> listener) {
        switch (ocrType) {
            case 0: {
                recognizeIdCard(activity, "front", filePath);
                break;
            }
            case 1: {
                recognizeIdCard(activity, "back", filePath);
                break;
            }
            case 2: {
                OcrRequestParams params = new OcrRequestParams();
                params.setImageFile(new File(filePath));
                OCR.getInstance(activity).recognizeVehicleLicense(params, listener);
                break;
            }
            case 3: {
                OcrRequestParams params = new OcrRequestParams();
                params.setImageFile(new File(filePath));
                OCR.getInstance(activity).recognizeDrivingLicense(params, listener);
                break;
            }
            // Other types do nothing, so after the in-progress toast no result or error appears.
            default:
        }
    }

    private static void recognizeIdCard(final Activity activity, final String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像压缩质量
        param.setImageQuality(20);
        // The untyped listener receives Object, so the result is cast to IDCardResult.
        OCR.getInstance(activity).recognizeIDCard(param, new OnResultListener() {

            @Override
            public void onResult(Object result) {
                handleIdCardResult((IDCardResult) result);
            }

            private void handleIdCardResult(final IDCardResult result) {
                // A null result shows nothing; only a non-null one is logged and shown as its
                // toString text.
                if (result != null) {
                    Log.e("ocr", result.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.showOcrDialog(activity, Html.fromHtml(result.toString()), 0.5f, null);
                        }
                    });
                }
            }

            @Override
            public void onError(OCRError error) {
                Log.e("ocr", error.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "识别出错，请保证图片的清晰度和完整性。", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    public static boolean isSdCardMounted() {
        // True only for the fully mounted state; a read-only mount counts as not mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }
}
