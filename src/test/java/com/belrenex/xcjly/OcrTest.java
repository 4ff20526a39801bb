/*
 * Checks MainActivity's photo recognition flow end to end. A button starts the camera with request
 * code 1 and an output URI. A successful answer starts a crop on that same URI with request code
 * 2, and the crop's answer makes the app read the photo file and recognise it off the main thread.
 * The outcome is either a dialog with the words read or an error toast. capture runs the steps up
 * to the crop request, write puts the photo's bytes in place, and the tests feed the crop answer
 * themselves.
 */
package com.belrenex.xcjly;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belrenex.xcjly.activity.MainActivity;
import com.belrenex.xcjly.utils.OcrCaptureHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class OcrTest extends AppTestBase {
    /**
     * This toast text is expected when the file's bytes cannot be read as an image.
     */
    private static final String ERROR = "识别出错，请保证图片的清晰度和完整性。";
    private MainActivity main;
    private ShadowActivity phone;
    private File photo;

    @Before
    public void openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        phone = shadowOf(main);
        // write puts the photo's bytes in this file at the storage root, and the tests expect the
        // crop's answer to be read from it.
        photo = new File(Environment.getExternalStorageDirectory(), "ocr.jpg");
    }

    /** Taps the button, takes the photo: returns the crop request. */
    private Intent capture(int button) {
        main.findViewById(button).performClick();
        ShadowActivity.IntentForResult cam = phone.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        assertEquals(1, cam.requestCode);
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(out);
        // The camera's answer carries no data, so the app has to rely on the output URI it passed
        // in.
        phone.receiveResult(cam.intent, RESULT_OK, null);
        ShadowActivity.IntentForResult crop = phone.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(2, crop.requestCode);
        // The crop works on the very URI the camera wrote to.
        assertEquals(out, crop.intent.getData());
        return crop.intent;
    }

    /**
     * With image true, the bundled two-line PNG is copied into the photo file; otherwise a few
     * plain text bytes are written, which cannot be decoded as an image.
     */
    private void write(boolean image) throws Exception {
        try (FileOutputStream out = new FileOutputStream(photo)) {
            if (image) {
                // two lines, made once with: convert -size 600x150 xc:white -font .../wqy-zenhei.ttc -pointsize 32
                // -annotate +20+55 '姓名 李四' -annotate +20+115 '公民身份号码 110105198807154321' -colors 2 png8:id_card.png
                try (InputStream in = getClass().getResourceAsStream("/id_card.png")) {
                    in.transferTo(out);
                }
            } else {
                out.write("not a photo".getBytes());
            }
        }
    }

    @Test
    public void idCardSidesAndLicencesShowWordsReadInDialog() throws Exception {
        int[] buttons = {R.id.ocrIdFrontBtn, R.id.ocrIdBackBtn, R.id.ocrVehicleBtn, R.id.ocrDrivingBtn};
        String lines = "姓名 李四\n公民身份号码 110105198807154321";
        String words = "\"words_result_num\":2,\"words_result\":[{\"words\":\"姓名 李四\"},"
                + "{\"words\":\"公民身份号码 110105198807154321\"}]";
        // Both ID card sides show a label followed by the recognised lines joined by a newline.
        // Both licences show the JSON result with a type field placed before the words, and only
        // containment is checked.
        String[] shown = {"身份证正面：\n" + lines, "身份证反面：\n" + lines,
                "{\"type\":\"行驶证\"," + words + "}", "{\"type\":\"驾驶证\"," + words + "}"};
        for (int i = 0; i < buttons.length; i++) {
            Intent crop = capture(buttons[i]);
            write(true);
            // The dialog that is current before the answer is kept, so the wait below ends on a
            // new dialog rather than on one from an earlier pass.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            phone.receiveResult(crop, RESULT_OK, null);
            // Recognition runs on a background thread, so the looper is polled for up to 10 s.
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            String message = shadowOf(dialog).getMessage().toString();
            assertTrue(message, message.contains(shown[i]));
            // The dialog is dismissed so the next pass starts from a closed dialog.
            dialog.dismiss();
        }
    }

    @Test
    public void cancelledOrMissingPhotoStopsWithError() throws Exception {
        main.findViewById(R.id.ocrIdFrontBtn).performClick();
        ShadowActivity.IntentForResult cam = phone.getNextStartedActivityForResult();
        phone.receiveResult(cam.intent, RESULT_CANCELED, null);
        // A cancelled camera starts no crop at all.
        assertNull(phone.getNextStartedActivityForResult());

        // The crop is answered before any photo bytes are written, and storage is emptied before
        // each test, so the file is missing.
        phone.receiveResult(capture(R.id.ocrIdFrontBtn), RESULT_OK, null);
        assertEquals("出错了...", ShadowToast.getTextOfLatestToast());

        // the crop answers after the app's process was made anew: the photo's file is no longer known
        Intent crop = capture(R.id.ocrIdFrontBtn);
        Field file = OcrCaptureHelper.class.getDeclaredField("photoFile");
        file.setAccessible(true);
        // Clearing the static file reference mimics a process that was started anew between the
        // crop request and its answer.
        file.set(null, null);
        // The toast shadow is reset so the assertion sees a toast from this answer, not the
        // identical one shown just above.
        ShadowToast.reset();
        phone.receiveResult(crop, RESULT_OK, null);
        assertEquals("出错了...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileThatIsNoImageShowsRecognitionError() throws Exception {
        for (int button : new int[]{R.id.ocrIdBackBtn, R.id.ocrVehicleBtn}) {
            Intent crop = capture(button);
            write(false);
            phone.receiveResult(crop, RESULT_OK, null);
            until(() -> ERROR.equals(ShadowToast.getTextOfLatestToast()));
            // A failed recognition shows only the toast and never a dialog.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // The reset lets the next button's wait succeed only on a fresh toast.
            ShadowToast.reset();
        }
    }
}
