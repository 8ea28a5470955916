/*
 * Runs an identity-verification screen that collects a real name, an ID number, a loan use and a
 * job class, plus front and back ID photos, and submits them to the server. On start it makes two
 * requests: one loads the form and its spinner options, the other loads earlier photo keys.
 * MyHandler routes each reply back into the activity by its what code. A photo is taken or picked,
 * cropped, then kept in imageList with a side tag. Sending posts the text fields, uploads each
 * photo and posts the resulting keys; a reply with ret 200 sets a result code and finishes the
 * screen.
 */
package com.example.xld.main.registered.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xld.BaseActivity;
import com.example.xld.BaseData2;
import com.example.xld.MyApplication;
import com.example.xld.R;
import com.example.xld.listener.PermissionListener;
import com.example.xld.main.registered.adapter.SinnerAdapter2;
import com.example.xld.main.registered.bean.UserIDImageBean;
import com.example.xld.main.registered.bean.UserInfoBean;
import com.example.xld.net.CallUrls;
import com.example.xld.net.Http;
import com.example.xld.util.FileUtils;
import com.example.xld.util.ImageTools;
import com.example.xld.util.LogUtils;
import com.example.xld.util.QiNiuUpImageUtil;
import com.example.xld.util.UIUtils;
import com.example.xld.util.config.SystemParams;
import com.google.gson.Gson;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 身份证认证
 */
@ContentView(R.layout.activity_personal_information)
public class PersonalInformationActivity extends BaseActivity {
    private static final String TAG = PersonalInformationActivity.class.getSimpleName();
    /**
     * Request codes that tell onActivityResult which step returned; REQ_ZOOM is handed to
     * FileUtils.startPhotoZoom so the crop result comes back under it.
     */
    private static final int REQ_TAKE_PHOTO = 100;
    private static final int REQ_ALBUM = 101;
    private static final int REQ_ZOOM = 102;
    /**
     * FileProvider.getUriForFile only resolves against a provider declared with this exact
     * authority.
     */
    private static final String FILE_PROVIDER_AUTHORITY =  UIUtils.getPackageName()+".fileprovider";
    @ViewInject(R.id.Heads)
    private ImageView Heads;
    @ViewInject(R.id.tails)
    private ImageView tails;
    /**
     * Set by openCamera before the camera starts, read when REQ_TAKE_PHOTO returns, and deleted
     * after cropping.
     */
    private String imgPath;//拍照图片的路径
    /**
     * Holds only the latest listener, so a second permission request before the first answer
     * replaces the callback that onRequestPermissionsResult will call.
     */
    private PermissionListener permissionListener;
    /**
     * Crop destination, set before the crop is started and decoded when REQ_ZOOM returns.
     */
    private Uri outputUri;
    @ViewInject(R.id.Heads_text)
    private TextView Heads_text;
    @ViewInject(R.id.tails_text)
    private TextView tails_text;
    /**
     * Edit mode flag, set by any form reply or by a reply carrying an earlier photo. In edit mode
     * an unchanged form is rejected and photo keys are posted after every single upload.
     */
    private boolean isImage=false;
    /**
     * Upload keys for the front and the back. Case 3 preloads them, so editing one side still
     * posts the other side's existing key.
     */
    String isface = "";
    String noface = "";
    @ViewInject(R.id.send)
    private TextView send;
    @ViewInject(R.id.spinner_dkyt)
    private Spinner spinner_dkyt;
    @ViewInject(R.id.spinner_zylb)
    private Spinner spinner_zylb;
    /**
     * Every request passes this handler, which receives all four kinds of reply.
     */
    private Handler handler = new MyHandler(this);
    @ViewInject(R.id.user_name)
    private EditText user_name;
    @ViewInject(R.id.user_id)
    private EditText user_id;
    /**
     * Values as loaded from the server; the send check compares the form against them to detect an
     * unchanged submission.
     */
    private String name="";
    private  String idcard="";
    private String dk="";
    private String zy="";
    /**
     * Upload results, holding the key and side tag of each finished upload; sendImage clears it
     * first.
     */
    final List<ImageBean> list = new ArrayList<>();

    /**
     * The ImageView that opened the photo dialog, read on REQ_ZOOM to decide which side the
     * cropped image belongs to.
     */
    private View views = null;
    /**
     * Cropped local files waiting for upload, at most one per side, because REQ_ZOOM removes an
     * earlier entry with the same tag.
     */
    private List<ImageBean> imageList = new ArrayList<>();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses requests on the application-scoped Glide manager, not on one tied to this
        // activity.
        Glide.with(getApplicationContext()).pauseRequests();
    }

    /**
     * Expects at least four entries in fixed order: index 0 is the name, 1 the ID number, 2 the
     * loan-use options, 3 the job-class options. With fewer entries get throws
     * IndexOutOfBoundsException.
     */
    private void setUserInfo(UserInfoBean bean) {
        // Any form reply switches the screen to edit mode, whatever the values hold.
        isImage = true;
        name = bean.getData().get(0).getValue();
        idcard = bean.getData().get(1).getValue();
        user_name.setText(name);
        user_id.setText(idcard);
        SinnerAdapter2 adapter2 = new SinnerAdapter2(PersonalInformationActivity.this, bean.getData().get(2).getValue1());
        spinner_dkyt.setAdapter(adapter2);
        SinnerAdapter2 adapter3 = new SinnerAdapter2(PersonalInformationActivity.this, bean.getData().get(3).getValue1());
        spinner_zylb.setAdapter(adapter3);

        // A spinner shows position 0 once its adapter is set, so the first option's name is the
        // unmodified value; a null or empty option list leaves dk or zy as "".
        if (bean.getData().get(2).getValue1()!=null&&bean.getData().get(2).getValue1().size()!=0){
            dk = bean.getData().get(2).getValue1().get(0).getName();
        }if (bean.getData().get(3).getValue1()!=null&&bean.getData().get(3).getValue1().size()!=0){
            zy = bean.getData().get(3).getValue1().get(0).getName();
        }

    }

    @Override
    protected void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //设置返回键
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The form reply is handled in case 1 and the photo reply in case 3; each writes its own
        // fields, so their arrival order does not matter.
        requstData2();
        requstData();
    }

    @Override
    protected void initListener() {
        // Both photo views open the same dialog; the clicked view is passed through so the result
        // can find its side.
        Heads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDialog(view);
            }
        });
        tails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDialog(view);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String useriId = user_id.getText().toString().trim();
                String userName = user_name.getText().toString().trim();

                // Reads the label from the row view the adapter built. That row must contain
                // R.id.text. Before the form data arrives a spinner has no row, and reads empty.
                TextView text = spinner_dkyt.getSelectedView() == null ? null : spinner_dkyt.getSelectedView().findViewById(R.id.text);
                String spinnerDkyt = text == null ? "" : text.getText().toString().trim();

                TextView text2 = spinner_zylb.getSelectedView() == null ? null : spinner_zylb.getSelectedView().findViewById(R.id.text);
                String spinnerZylb = text2 == null ? "" : text2.getText().toString().trim();


                // Checks run in order and stop at the first empty field, showing its message and
                // sending nothing.
                if (TextUtils.isEmpty(userName)){
                    Toast("请填写姓名");
                }else if (TextUtils.isEmpty(useriId)){
                    Toast("请填写身份证号");
                }else if (TextUtils.isEmpty(spinnerDkyt)){
                    Toast("请选择贷款用途");
                }else if (TextUtils.isEmpty(spinnerZylb)){
                    Toast("请选择职业类别");
                }else if (isImage==true){
                    if (userName.equals(name)&&useriId.equals(idcard)&&spinnerDkyt.equals(dk)&&spinnerZylb.equals(zy)&&imageList.size()==0){
                        Toast("您还没有修改信息");
                    }else {
                        requstData(userName,useriId,spinnerDkyt,spinnerZylb);
                        // With an empty imageList sendImage starts no upload, so only the text
                        // request goes out.
                        sendImage();
                    }
                }else {
                    // A first submission needs both sides, one entry per tag.
                    if (imageList.size()==2){
                        requstData(userName,useriId,spinnerDkyt,spinnerZylb);
                        sendImage();
                    }else {
                        Toast("请选择身份证照片");
                    }
                }

            }
        });
    }
    /**
     * Posts the four text fields as JSON in datajson with type "1"; the reply arrives as what 2.
     */
    private void requstData(String userName, String useriId, String spinnerDkyt, String spinnerZylb) {
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("real_name", userName);
        dataMap.put("idcard", useriId);
        dataMap.put("loan_use", spinnerDkyt);
        dataMap.put("job_class", spinnerZylb);

        Gson gson = new Gson();
        String json = "";
        if (dataMap != null) {
            json = gson.toJson(dataMap);
        }
        Map<String, Object> map = new HashMap<>();
        // The signed string repeats the member_id and type values put below, so changing one of
        // them means changing the sign input too.
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce2("Apply.sub_info") + "type" + "1" + Http.getKey()));
        map.put("type", "1");
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("datajson", json);
        Log.e("json", json);
        Http.post(this, CallUrls.SUB_INFO, map, handler, BaseData2.class, 2);
    }

    /**
     * Posts the front and back upload keys as JSON with type "2" and an empty pic_hold; the reply
     * arrives as what 4.
     */
    private void requstData2(String picFace, String picOpposite) {
        Log.e("ImageName",picFace+":"+picOpposite);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("pic_face", picFace);
        dataMap.put("pic_opposite", picOpposite);
        dataMap.put("pic_hold", "");
        Gson gson = new Gson();
        String json = "";
        if (dataMap != null) {
            json = gson.toJson(dataMap);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce2("Apply.sub_info") + "type" + "2" + Http.getKey()));
        map.put("type", "2");
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("datajson", json);
        Http.post(this, CallUrls.SUB_INFO, map, handler, BaseData2.class, 4);
    }

    /**
     * Asks for the photos of an earlier submission; the reply arrives as what 3 as a
     * UserIDImageBean.
     */
    private void requstData() {
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + Http.getServce("Apply.pic_form")));
        Http.post(this, CallUrls.PIC_FORM, map, handler, UserIDImageBean.class, 3);
    }
    /**
     * Asks for the form definition of this product; the reply arrives as what 1 as a UserInfoBean.
     */
    private void requstData2() {
        Map<String, Object> map = new HashMap<>();
        map.put("member_id", SystemParams.getInstance().getString("userID", "0"));
        map.put("product_id", MyApplication.getAppPackageID());
        map.put("sign", Http.md5_encrypt("member_id" + SystemParams.getInstance().getString("userID", "0") + "product_id" + MyApplication.getAppPackageID() + Http.getServce("Apply.subinfo_form")));
        Http.post(this, CallUrls.SUB_INFO_FORM, map, handler, UserInfoBean.class, 1);
    }

    /**
     * Starts one upload per entry in imageList. Each callback adds its key with the entry's tag to
     * list and may post the keys.
     */
    private void sendImage() {
        // the keys of an earlier submission are not counted again
        list.clear();
        for (ImageBean image : imageList) {
            QiNiuUpImageUtil.uploadImage(this, image.getIamge(), new QiNiuUpImageUtil.OnFileCompleted() {
                @Override
                public void onComplete(String key) {
                    list.add(new ImageBean(key, image.getFace()));
                    // In edit mode every finished upload posts at once, filling the missing side
                    // from the preloaded key. Example: only the back is replaced, so one upload
                    // adds tag "2", noface becomes the new key, isface keeps the case 3 key, and
                    // one post is sent. With two new photos, two posts go out.
                    if (isImage==true){
                        if (list.size() >= 1) {
                            for (ImageBean ims : list) {
                                if (ims.getFace().equals("1")) {
                                    isface = ims.getIamge();
                                }else {
                                    noface = ims.getIamge();
                                }
                            }
                            requstData2(isface, noface);
                        }
                    }else {
                    // A first submission waits until both uploads have finished, then posts both
                    // keys together.
                    if (list.size() == 2) {
                        for (ImageBean ims : list) {
                            if (ims.getFace().equals("1")) {
                                isface = ims.getIamge();
                            }else {
                                noface = ims.getIamge();
                            }
                        }
                        requstData2(isface, noface);
                    }
                }
                }

                @Override
                public void onError() {
                    // A failed upload adds nothing to list, so on a first submission the key post
                    // for that round is never sent.
                    Toast("图片上次失败");
                }
            });
        }
    }
    /**
     * Bottom-sheet dialog built from a reused layout whose two options are relabeled camera and
     * album. The chosen option stores the clicked view in views before starting, so the crop
     * result can be matched to its side.
     */
    private void initDialog(View view) {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.layout_gender, null);
        TextView mMen = inflate.findViewById(R.id.men);
        TextView mWomen = inflate.findViewById(R.id.women);
        TextView cancel = inflate.findViewById(R.id.cancel);
        mMen.setText("相机");
        mWomen.setText("相册");
        mMen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views = view;
                takePhoto(view);
                dialog.dismiss();
            }
        });
        mWomen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                views = view;
                takeOpenAlbum(view);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(inflate);
        Window dialogWindow = dialog.getWindow();
        // Pins the dialog to the bottom at full screen width.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    public void takePhoto(View view) {
        // From Android M camera and storage access must be granted at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    openCamera();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    UIUtils.showToast("拍照权限被拒绝了");
                }
            });
        } else {
            openCamera();
        }
    }

    public void takeOpenAlbum(View views) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            requestRuntimePermission(permissions, new PermissionListener() {
                @Override
                public void onGranted() {
                    openAlbum();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    UIUtils.showToast("读取权限被拒绝了");
                }
            });
        } else {
            openAlbum();
        }
    }

    private void openCamera() {
        imgPath = FileUtils.generateImgePath();
        LogUtils.i(TAG, "拍照完图片的路径为：" + imgPath);
        File imgFile = new File(imgPath);
        Uri imgUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imgUri = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, imgFile);
        } else {
            imgUri = Uri.fromFile(imgFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes to imgPath and the returned Intent may carry no
        // data, so REQ_TAKE_PHOTO reads the saved path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        // Opens a picker over external-storage images; the chosen Uri comes back as REQ_ALBUM.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQ_ALBUM);
    }

    /**
     * Requests only the permissions not yet granted, under request code 1. If all are already
     * granted the listener's onGranted runs at once on this thread.
     */
    public void requestRuntimePermission(String[] permissions, PermissionListener listener) {
        permissionListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            permissionListener.onGranted();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled camera, picker or crop returns without any
        // change.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case REQ_TAKE_PHOTO://相机
                        // Crops the full camera image into a new file; outputUri is set first so
                        // REQ_ZOOM can decode the crop.
                        File srcFile = new File(imgPath);
                        File outPutFile = new File(FileUtils.generateImgePath());
                        outputUri = Uri.fromFile(outPutFile);
                        FileUtils.startPhotoZoom(this, srcFile, outPutFile, REQ_ZOOM);
                        break;
                    case REQ_ALBUM://相册
                        if (data!=null){
                        Uri sourceUri = data.getData();
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // Resolves the picked content Uri to a file path through the DATA column,
                        // reading the first row. A provider with no such path gives an empty one.
                        Cursor cursor = managedQuery(sourceUri, proj, null, null, null);
                        // Stays at -1 when the query gives no cursor or no DATA column, and the
                        // path then stays null.
                        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        String imgPath = column_index >= 0 && cursor.moveToFirst() ? cursor.getString(column_index) : null;

                        File srcFile2 = new File(imgPath == null ? "" : imgPath);
                        File outPutFile2 = new File(FileUtils.generateImgePath());
                        outputUri = Uri.fromFile(outPutFile2);
                        // File.length() is 0 for a missing file or an empty path, so the crop
                        // starts only for a readable file.
                        if (srcFile2.length() != 0) {
                            FileUtils.startPhotoZoom(this, srcFile2, outPutFile2, REQ_ZOOM);
                        } else {
                            Toast("您选择的图片有误，请重新选择");
                        }
                        }
                        break;
                    case REQ_ZOOM://裁剪完返回
                        // A null result Intent from the crop activity shows an error toast and
                        // changes nothing.
                        if (data != null) {
                            if (outputUri != null) {
                                Bitmap bm = ImageTools.decodeUriAsBitmap(outputUri);
                                // This is the field set by the last camera shot; removing it
                                // deletes the full-size original once its crop exists.
                                if (imgPath != null) {
                                    File temFile = new File(imgPath);
                                    if (temFile.exists()) {
                                        temFile.delete();
                                    }
                                }
                                // Stores a quality-80 copy for upload while the ImageView shows
                                // the decoded crop.
                                String scaleImgPath = FileUtils.saveBitmapByQuality(bm, 80);
                                ((ImageView) views).setImageBitmap(bm);
                                // Tags are "2" for the back and "1" for the front. sendImage
                                // relies on these values. A side picked again replaces its
                                // earlier picture.
                                for (Iterator<ImageBean> it = imageList.iterator(); it.hasNext(); ) {
                                    // Example: the back was picked earlier and is picked again, so
                                    // the entry tagged "2" is removed here and the new one added
                                    // below, keeping imageList at one entry per side.
                                    if (it.next().getFace().equals(views == tails ? "2" : "1")) {
                                        it.remove();
                                    }
                                }
                                // Sides are matched by reference against the two injected
                                // ImageViews.
                                if (views==tails){
                               imageList.add(new ImageBean(scaleImgPath, "2"));
                                    tails_text.setVisibility(View.GONE);
                            }
                                if (views==Heads){
                                    imageList.add(new ImageBean(scaleImgPath, "1"));
                                    Heads_text.setVisibility(View.GONE);
                                }

                            }
                        } else {
                            UIUtils.showToast("选择图片发生错误，图片可能已经移位或删除");
                        }
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, the code used by requestRuntimePermission.
        switch (requestCode) {
            case 1:
                // An empty result, as when the request is interrupted, calls neither callback.
                if (grantResults.length > 0) {
                    List<String> deniedPermissions = new ArrayList<>();
                    // permissions and grantResults line up by index, so each denied result names
                    // its permission.
                    for (int i = 0; i < grantResults.length; i++) {
                        int grantResult = grantResults[i];
                        String permission = permissions[i];
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            deniedPermissions.add(permission);
                        }
                    }
                    if (deniedPermissions.isEmpty()) {
                        permissionListener.onGranted();
                    } else {
                        permissionListener.onDenied(deniedPermissions);
                    }
                }
                break;
        }
    }

    /**
     * Static handler with a weak reference, so a reply arriving after the screen is gone does not
     * keep the activity alive. Each what code matches the last argument given to Http.post.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> weakReference = null;

        public MyHandler(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            final PersonalInformationActivity activity = (PersonalInformationActivity) weakReference.get();
            // the user may have left the screen, or an earlier reply closed it, before this reply arrives
            if (activity == null || activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Fills the form fields and spinner options and turns on edit mode.
                case 1://获取用户信息 成功
                    if (msg != null && msg.obj != null) {
                        UserInfoBean bean = (UserInfoBean) msg.obj;
                        activity.setUserInfo(bean);
                    }
                    break;
                // Shows the server message; ret 200 returns result code 3 and closes the screen.
                case 2://修改个人资料 成功
                    if (msg != null && msg.obj != null) {
                        BaseData2 data = (BaseData2) msg.obj;
                        activity.Toast(data.getMsg());
                        if (data.getRet() == 200) {
                            activity.setResult(3);
                            activity.finish();
                        }
                    }
                    break;
                // Each side with a stored key shows its photo through Glide from the key's URL,
                // hides its hint, keeps the key for later posts and turns on edit mode.
                case 3://获取用户上次照片信息
                    if (msg != null && msg.obj != null) {
                       UserIDImageBean bean = (UserIDImageBean) msg.obj;
                       if (bean!=null){
                           if (!TextUtils.isEmpty(bean.getData().getPic_face())){
                           activity.isImage=true;
                           activity.send.setText("修改图片");
                           activity.Heads_text.setVisibility(View.GONE);
                           activity.isface=bean.getData().getPic_face();
                               Glide.with(activity).load(QiNiuUpImageUtil.getUrl(bean.getData().getPic_face())).into(activity.Heads);
                       }if (!TextUtils.isEmpty(bean.getData().getPic_opposite())){
                           activity.send.setText("修改图片");
                           activity.isImage=true;
                           activity.tails_text.setVisibility(View.GONE);
                           activity.noface=bean.getData().getPic_opposite();
                           Glide.with(activity).load(QiNiuUpImageUtil.getUrl(bean.getData().getPic_opposite())).into(activity.tails);
                       }
                       }

                    }
                    break;
                // Shows the server message; ret 200 returns result code 4 and closes the screen. A
                // text reply that finished first makes this one be dropped by the isFinishing
                // check.
                case 4://修改用户上次照片信息
                    if (msg != null && msg.obj != null) {
                        BaseData2 baseData = (BaseData2) msg.obj;
                        activity.Toast(baseData.getMsg());
                        if (baseData.getRet() == 200) {
                            activity.setResult(4);
                            activity.finish();
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Pairs an image reference with its side tag. In imageList the reference is a local file path;
     * in list it is an upload key.
     */
    static class ImageBean {
        String iamge;
        String face;// 1正面 2反面
        public ImageBean(String iamge, String face) {
            this.iamge = iamge;
            this.face = face;
        }
        public String getIamge() {
            return iamge;
        }
        public void setIamge(String iamge) {
            this.iamge = iamge;
        }
        public String getFace() {
            return face;
        }
        public void setFace(String face) {
            this.face = face;
        }
    }
}
