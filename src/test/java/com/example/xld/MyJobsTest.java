/*
 * Robolectric tests for the user tab's login path, the login screen's checks, the personal
 * information form with its two ID-card photos, and the application result screen, each against
 * the server reset by Stand.server. No camera, album or crop screen runs here. takePhoto,
 * pickPhoto and crop answer the app's result requests by writing small JPEG files where its
 * intents point and then calling receiveResult. pickPhoto also registers a content provider for
 * the media store authority that answers each query with the picture's path.
 */
package com.example.xld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xld.main.loan.activity.ItemDetailsActivity;
import com.example.xld.main.my.activity.LoginActivity;
import com.example.xld.main.registered.activity.PersonalInformationActivity;
import com.example.xld.main.registered.activity.SendResultActivity;
import com.example.xld.util.config.SystemParams;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
    /**
     * Reassigned before each test from Stand.server, which restores the server's data.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = Stand.server();
    }

    @Test
    public void userTabLogsInThenOpensTheFormAndTheResult() throws Exception {
        MainActivity activity = Stand.open("device-my");
        activity.findViewById(R.id.layout3).performClick();
        Stand.idle();
        // The label shown while no one is logged in.
        assertEquals("登录/注册", Stand.text(activity, R.id.user_phone));
        activity.findViewById(R.id.personal_info).performClick();
        // Tapping personal info while logged out starts LoginActivity for a result.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        Activity loginActivity = Stand.launch(login.intent);
        Stand.login(loginActivity, "13800000030");
        // A successful login sets result code 2.
        assertEquals(2, shadowOf(loginActivity).getResultCode());
        assertTrue(SystemParams.getInstance().isLoginiIn());
        // Passing that result back to MainActivity makes it show the phone number.
        shadowOf(activity).receiveResult(login.intent, 2, shadowOf(loginActivity).getResultIntent());
        assertEquals("13800000030", Stand.text(activity, R.id.user_phone));

        // Once logged in, the same row opens the form instead.
        activity.findViewById(R.id.personal_info).performClick();
        assertEquals(PersonalInformationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.apply_result).performClick();
        assertEquals(SendResultActivity.class.getName(), Stand.next().getComponent().getClassName());
    }

    @Test
    public void loginRefusesAnEmptyNumberAndAWrongCode() {
        Activity activity = Stand.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Asking for a code with an empty number only shows a toast.
        activity.findViewById(R.id.get_code).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800000031");
        activity.findViewById(R.id.login).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.get_code).performClick();
        Stand.until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Picks a code that is sure to differ from the one sent: "111111" if the sent code is
        // "000000", otherwise "000000".
        String wrong = server.sentCode("13800000031").equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.login_code)).setText(wrong);
        activity.findViewById(R.id.login).performClick();
        Stand.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SystemParams.getInstance().isLoginiIn());
    }

    /** Takes a photo for one side of the ID card: the camera, then the crop screen, answer. */
    private static void takePhoto(Activity activity, int side) throws Exception {
        // Tapping a side opens a sheet, and its R.id.men button starts the camera for a result.
        activity.findViewById(side).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.men).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes to the file behind the app's FileProvider address
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Drops the "/files/" prefix of the address's path and writes the file under the external
        // files folder, so "/files/x.jpg" becomes that folder's x.jpg.
        jpeg(new File(activity.getExternalFilesDir(null), shot.getPath().substring("/files/".length())));
        // The camera answers with no data; the app reads the file it named.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(activity);
    }

    /** Picks a picture of the phone's camera folder for one side of the ID card: the album, then the crop screen, answer. */
    private static void pickPhoto(Activity activity, int side) throws Exception {
        activity.findViewById(side).performClick();
        // The R.id.women button of the sheet starts the album for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.women).performClick();
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_back.jpg");
        picture.getParentFile().mkdirs();
        jpeg(picture);
        // the media store answers the picked picture's address with its file
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // The one-value row requires the app's projection to have exactly one column;
                // otherwise MatrixCursor rejects the row with IllegalArgumentException.
                MatrixCursor row = new MatrixCursor(projection);
                row.addRow(new Object[]{picture.getPath()});
                return row;
            }

            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return "image/jpeg"; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
        crop(activity);
    }

    /** The crop screen writes its picture where the app asked and answers. */
    private static void crop(Activity activity) throws Exception {
        // The crop request follows the camera or album answer.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // EXTRA_OUTPUT is read as a file address, and its path is where the picture is written.
        jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
    }

    /**
     * Writes an 80 by 50 bitmap as a JPEG at quality 90; try-with-resources closes the stream.
     */
    private static void jpeg(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void personalInformationChecksTheFormUploadsPhotosAndKeepsThem() throws Exception {
        Stand.login("13800000040");
        String member = SystemParams.getInstance().getString("userID", "0");
        // Granting camera and storage permissions lets the photo paths start without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent form = new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class);
        Activity activity;
        // While the server is held busy, the form's setup request gets no reply, and send with an
        // empty form only shows the name toast.
        try (Closeable busy = Stand.busy()) {
            activity = Stand.launch(form);
            activity.findViewById(R.id.send).performClick();
            assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        }
        // The spinner gets its adapter once the held-back reply arrives.
        Stand.until(() -> ((android.widget.Spinner) activity.findViewById(R.id.spinner_zylb)).getAdapter() != null);
        // a picture of a provider that has no file for it
        activity.findViewById(R.id.Heads).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.women).performClick();
        // No provider is registered for this address, so the app cannot resolve a file and shows
        // an error toast.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.photos/7")));
        assertEquals("您选择的图片有误，请重新选择", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.user_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.user_id)).setText("110101199001011234");
        // The front side is taken with the camera and the back side picked from the album.
        takePhoto(activity, R.id.Heads);
        pickPhoto(activity, R.id.tails);
        assertNotNull(((ImageView) activity.findViewById(R.id.tails)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.Heads_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tails_text).getVisibility());
        activity.findViewById(R.id.send).performClick();
        // A complete form is sent and the activity finishes.
        Stand.until(activity::isFinishing);
        Stand.until(() -> {
            try {
                // Polls until the server holds names of the form photo-<digits>.jpg for both
                // sides. BooleanSupplier cannot throw a checked exception, so any failure is
                // wrapped in an AssertionError.
                return Stand.call("Apply.pic_form", "member_id=" + member).matches(".*\"pic_face\":\"photo-\\d+\\.jpg\",\"pic_opposite\":\"photo-\\d+\\.jpg\".*");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // Opening the form again loads the saved data, and the send button then reads "修改图片".
        Activity again = Stand.launch(form);
        Stand.until(() -> Stand.text(again, R.id.user_name).equals("张三") && Stand.text(again, R.id.send).equals("修改图片"));
        assertEquals("110101199001011234", Stand.text(again, R.id.user_id));
        assertEquals(View.GONE, again.findViewById(R.id.Heads_text).getVisibility());
        again.findViewById(R.id.send).performClick();
        // Sending with nothing changed shows a toast and uploads nothing.
        assertEquals("您还没有修改信息", ShadowToast.getTextOfLatestToast());
        // a side taken twice is uploaded once
        int uploads = server.uploads();
        takePhoto(again, R.id.Heads);
        takePhoto(again, R.id.Heads);
        again.findViewById(R.id.send).performClick();
        // Waits until the form finishes and at least one upload has arrived.
        Stand.until(() -> again.isFinishing() && server.uploads() > uploads);
        // Gives any further upload time to arrive before the exact count is checked.
        Stand.settle();
        assertEquals(uploads + 1, server.uploads());
    }

    @Test
    public void applicationResultFollowsTheLastApplicationsAge() throws Exception {
        Stand.login("13800000050");
        Intent result = new Intent(RuntimeEnvironment.getApplication(), SendResultActivity.class);
        // With no application yet, the title shows the failure text.
        Activity none = Stand.launch(result);
        Stand.until(() -> Stand.text(none, R.id.title).length() > 0);
        assertEquals("审核失败", Stand.text(none, R.id.title));

        // One application, product 3, made through the server.
        Stand.call("Prod.clickApply", "id=3&member_id=" + SystemParams.getInstance().getString("userID", "0"));
        Activity fresh = Stand.launch(result);
        LRecyclerView list = fresh.findViewById(R.id.recyclerView);
        // Waits for the title and for 5 + 2 items in the list's adapter.
        Stand.until(() -> Stand.text(fresh, R.id.title).length() > 0 && list.getAdapter().getItemCount() == 5 + 2);
        assertEquals("提交成功！", Stand.text(fresh, R.id.title));
        Stand.idle();
        // The item at adapter position 1 opens ItemDetailsActivity with id "1".
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = Stand.next();
        assertEquals(ItemDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("id"));
        // No other activity was started.
        assertNull(Stand.next());
        // Leaves the result screen while the server is busy with no moves. It must be
        // garbage-collected before the replies arrive, which leave checks through a weak
        // reference.
        Stand.leave(result, screen -> { }, true);
    }
}
