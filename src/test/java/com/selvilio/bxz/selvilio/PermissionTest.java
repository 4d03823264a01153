/*
 * Tests the permission flow of JumeiDelegate through Probe, a bare page whose permission callbacks
 * append their names to calls. Each permission request shows up as an intent started for a result,
 * carrying the permission names. answer() checks the request code and names, then delivers
 * all-granted or all-denied results. result() completes the camera, album and crop activities the
 * same way. Media is registered under the MediaStore authority so the camera path can turn its
 * file into a content Uri.
 */
package com.selvilio.bxz.selvilio;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;

import com.jm.core.delegates.JumeiDelegate;
import com.jm.core.ui.camera.CameraImageBean;
import com.jm.core.ui.scanner.ScannerDelegate;
import com.jm.core.util.callback.*;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PermissionTest extends AppTestBase {

    /**
     * NAMES is the extra the platform's permission request intent carries; answer() builds the
     * matching results key by swapping NAMES for RESULTS.
     */
    private static final String CALL = Manifest.permission.CALL_PHONE, CAMERA = Manifest.permission.CAMERA,
            WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE, READ = Manifest.permission.READ_EXTERNAL_STORAGE,
            NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    /**
     * Its layout is an empty FrameLayout, and each permission callback appends a word, so the test
     * can check which callbacks ran and in what order.
     */
    public static class Probe extends JumeiDelegate {
        final StringBuilder calls = new StringBuilder();
        public Object setLayout() { return new FrameLayout(getContext()); }
        public void onBindView(Bundle savedInstanceState, View rootView) { }
        public void shareAllow() { calls.append("share "); }
        public void permissAllow() { calls.append("write "); }
        public void shareDenied() { calls.append("shareDenied "); }
    }

    public static class Media extends ContentProvider { // the system media store the camera intent converts its file Uri with
        /**
         * Answers any method with a bundle holding one fixed content Uri as EXTRA_STREAM.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            final Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private void answer(int code, boolean granted, String... permissions) {
        final ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Only the low 16 bits are compared, because a request started from a support-library
        // fragment carries the fragment's index in the upper bits.
        assertEquals(code, request.requestCode & 0xffff);
        assertArrayEquals(permissions, request.intent.getStringArrayExtra(NAMES));
        final int[] results = new int[permissions.length];
        // All the requested permissions get the same answer.
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(NAMES, permissions).putExtra(NAMES.replace("NAMES", "RESULTS"), results));
        // Runs the callbacks posted while the result was handled before the test checks toasts or
        // calls.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Probe probe() {
        launchToTabs();
        // Reaching the tabs asks for write, read and camera under code 3; granting it clears the
        // way before Probe is opened.
        answer(3, true, WRITE, READ, CAMERA);
        return open(new Probe());
    }

    private void choose(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /**
     * Checks the request code, returns RESULT_OK with the given data and hands back the intent
     * that was started, so its extras can be checked.
     */
    private Intent result(int code, Intent data) {
        final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode & 0xffff);
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        return started.intent;
    }

    @Test // Call after CALL_PHONE granted; camera and album then crop -> ON_CROP; scan
    public void callCameraAlbumScan() {
        final Probe probe = probe();
        probe.callPhone("10086");
        answer(0, true, CALL);
        assertEquals("tel:10086", started(Intent.ACTION_DIAL).getDataString());

        final List<Uri> cropped = new ArrayList<>();
        CallbackManager.getInstance().addCallback(CallbackType.ON_CROP, (IGlobalCallback<Uri>) cropped::add);
        // Granting camera and write in advance makes startCameraWithCheck go straight to the
        // chooser without a request.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        probe.startCameraWithCheck();
        choose(0);
        // A camera result (code 4) starts a crop of the stored camera path. The crop's output Uri
        // then reaches the ON_CROP callback.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, result(4, new Intent()).getAction());
        final Uri out = Uri.parse("file:///sdcard/cropped.jpg");
        final Intent crop = result(UCrop.REQUEST_CROP, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
        assertEquals(CameraImageBean.getInstance().getPath(), crop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(Arrays.asList(out), cropped);

        probe.startCameraWithCheck();
        choose(1);
        final Uri picked = Uri.parse("content://media/external/images/1");
        // The album picker (code 5) asks for images, and the Uri it returns becomes the crop's
        // input.
        assertEquals("image/*", result(5, new Intent().setData(picked)).getType());
        assertEquals(picked, result(UCrop.REQUEST_CROP, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
                .getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertEquals(2, cropped.size());

        probe.startScanWithCheck(probe);
        waitFor("scanner", () -> top() instanceof ScannerDelegate);
    }

    @Test // Permission dispatcher: request codes 0-4 route results; denials give their toasts or callbacks
    public void requestCodesAndDenials() {
        final Probe probe = probe();
        probe.callPhone("10086");
        // A denial without rationale shows the permanent-denial toast; once rationale is on, a
        // denial shows the call toast and nothing is dialled.
        answer(0, false, CALL);
        assertEquals("永久拒绝权限", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CALL, true);
        probe.callPhone("10086");
        answer(0, false, CALL);
        assertEquals("不允许打电话", ShadowToast.getTextOfLatestToast());
        assertNull(started(Intent.ACTION_DIAL));

        final int dialogs = ShadowDialog.getShownDialogs().size();
        probe.startCameraWithCheck();
        answer(1, false, CAMERA, WRITE);
        // A denied camera request opens no chooser dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        probe.startCameraWithCheck();
        answer(1, true, CAMERA, WRITE);
        assertEquals("拍照", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
        ShadowDialog.getLatestDialog().dismiss();

        // Share is granted, then denied, and write is granted, then denied. calls shows that a
        // denied share calls shareDenied, while a denied write appends nothing.
        probe.startShareWithCheck();
        answer(3, true, WRITE, READ, CAMERA);
        probe.startShareWithCheck();
        answer(3, false, WRITE, READ, CAMERA);
        probe.startWriteWithCheck();
        answer(4, true, WRITE, READ);
        probe.startWriteWithCheck();
        answer(4, false, WRITE, READ);
        assertEquals("share shareDenied write ", probe.calls.toString());

        // With rationale on for camera, scanning first shows a dialog: its negative button ends
        // with a toast, and its positive button sends the request under code 2.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        probe.startScanWithCheck(probe);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("不允许拍照", ShadowToast.getTextOfLatestToast());
        probe.startScanWithCheck(probe);
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        answer(2, true, CAMERA);
        waitFor("scanner", () -> top() instanceof ScannerDelegate);
    }
}
