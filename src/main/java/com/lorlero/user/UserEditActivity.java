/*
 * Lets the signed-in user change their nickname and head image, then sends both through
 * UserDataMan.updateUser. The image selector panel, shown over the dimming bgPanel, calls back
 * into onPhotoTake or onImageSelect. The camera or gallery result returns to onActivityResult,
 * which sends it to a crop step that writes into the temp file held in image. After a readable
 * crop, the preview is shown and uploadImage uploads the file on a background thread, storing the
 * returned URL in imgUrl. submit reads imgUrl and isFilled to decide whether to re-upload or send
 * the update, and the progress dialog is shown and hidden by posts to waitHandler.
 */
package com.lorlero.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.tormevex.base.ETActivity;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.FileUploadUtil;
import com.tormevex.base.util.ImageManager;
import com.tormevex.base.util.ImageUtils;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.publish.common.PublishUtils;
import com.tormevex.publish.view.IImageSelectorActionListener;
import com.tormevex.publish.view.PublishImageSelector;
import com.tormevex.stat.graph.StatGraph;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserEditActivity extends ETActivity implements IImageSelectorActionListener {

    /**
     * Plays the close-out animation with no enter animation for the screen being returned to.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_close_out_anim);
    }

    private PublishImageSelector mImageSelector;

    private View bgPanel;

    /**
     * The camera writes to this file and the crop writes back to it, so a crop replaces the raw
     * shot in place.
     */
    protected File image;

    /**
     * Request codes that onActivityResult uses to tell camera, gallery and crop results apart.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_CROP = 3;
    private ProgressDialog progressDialog = null;
    /**
     * Created during construction on the main thread, so runnables posted from the upload thread
     * run on the UI thread.
     */
    private Handler waitHandler = new Handler();
    /**
     * Set to 1 after a successful upload and to 0 on a new attempt or a failure.
     */
    private int uploadCount = 0;
    /**
     * Absolute path of the last cropped image, set only when the crop could be read as a bitmap.
     * uploadImage refuses to run while it is null.
     */
    private String imgPath = null;
    /**
     * Server URL of the uploaded image. It is cleared on every new crop, so the URL of an older
     * image is not sent with a newer one.
     */
    private String imgUrl = null;
    /**
     * True once a new image has been cropped. Together with a null imgUrl, it means an upload is
     * still running or has failed.
     */
    private boolean isFilled = false;
    private EditText content;
    private ImageView addBookImage;
    private ImageView bookImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ertong_user_edit);

        // A random name gives each opening of the screen its own temp file.
        image = new File(PublishUtils.getExternalTempPath(this), PublishUtils.getRandomFileName());

        bgPanel = findViewById(R.id.bgPanel);

        mImageSelector = (PublishImageSelector) findViewById(R.id.lv_choose_image);

        mImageSelector.setImageSelectorActionListener(this);

        View submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });

        content = (EditText) findViewById(R.id.content);

        addBookImage = (ImageView) findViewById(R.id.addBookImage);
        addBookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSelector();
            }
        });

        bookImage = (ImageView) findViewById(R.id.bookImage);

        progressDialog = new ProgressDialog(this);

        // Tapping the dimmed background closes the selector without choosing anything.
        bgPanel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mImageSelector.setVisibility(View.GONE);
                bgPanel.setVisibility(View.GONE);
            }
        });

        initUserData();
    }

    private void initUserData() {
        User user = UserDataMan.getUserDataMan().getUser();
        if (user != null) {
            if (user.getNickname() != null) {
                content.setText(user.getNickname());
                // Moves the cursor to the end of the prefilled nickname.
                content.setSelection(content.getText().length());
            }
            if (user.getHeadImgUrl() != null) {
                ImageManager.bindImage(bookImage, user.getHeadImgUrl());
            }
        }
    }

    public void showImageSelector() {
        mImageSelector.setVisibility(View.VISIBLE);
        bgPanel.setVisibility(View.VISIBLE);
        // Hides the keyboard so it does not cover the selector panel.
        PublishUtils.hideSoftInputMethod(this, mImageSelector);
    }

    private void submit() {
        final String cText = content.getText().toString();
        // A blank or whitespace-only nickname is rejected. For example, "  " trims to length 0.
        if (cText == null || cText.trim().length() < 1) {
            ToastUtils.show("请填写昵称");
        } else if (imgUrl == null && isFilled) {
            ToastUtils.show("正在上传图片，请稍等");
            uploadImage();
        } else {
            // imgUrl is still null here when no new image was picked, and it is passed on as null.
            UserDataMan.getUserDataMan().updateUser(cText.trim(), imgUrl, new HttpModuleHandleListener() {
                @Override
                public void onComplete(Object input, Object datas) {
                    String msg = (String) datas;
                    // A null message or the server's success text counts as success and closes the
                    // screen. Any other text is shown and the screen stays open.
                    if (msg == null || "操作成功".equalsIgnoreCase(msg)) {
                        ToastUtils.show("修改成功");
                        finish();
                    } else {
                        ToastUtils.show(msg);
                    }

                    // Logs the nickname and URL joined by "-" as the stat label.
                    StatGraph.doPageStat(UserEditActivity.this, "user_edit_ok", cText + "-" + imgUrl, getStatMap());
                }

                @Override
                public void onFail(Object input, String msg) {
                    ToastUtils.show("修改失败");

                    StatGraph.doPageStat(UserEditActivity.this, "user_edit_bad", cText + "-" + imgUrl, getStatMap());
                }
            });
        }
    }

    @Override
    public void onPhotoTake() {
        PublishUtils.takePhoto(this, Uri.fromFile(image), REQUEST_CAMERA);
    }

    @Override
    public void onImageSelect() {
        PublishUtils.selectImage(this, REQUEST_GALLERY);
    }

    @Override
    public void onImageCancel() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results that are not RESULT_OK, such as a cancel, are ignored, and the selector stays
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    PublishUtils.cropImage(this, image.getAbsolutePath(), image.getAbsolutePath(), REQUEST_CROP);
                    break;
                case REQUEST_GALLERY:
                    // A gallery result with no data Uri does nothing, so no crop starts.
                    if (data.getData() != null) {
                        PublishUtils.cropImage(this, data.getData(), image.getAbsolutePath(), REQUEST_CROP);
                    }
                    break;
                case REQUEST_CROP:
                    if (image != null) {
                        // If the cropped file cannot be decoded, the preview and upload are
                        // skipped.
                        Bitmap bt = ImageUtils.readBitMapByFile(this, image.getAbsolutePath());
                        if (bt != null) {
                            bookImage.setVisibility(View.VISIBLE);
                            bookImage.setImageBitmap(bt);
                            addBookImage.setImageResource(R.drawable.ruser_removeitem);
                            imgPath = image.getAbsolutePath();
                            isFilled = true;
                            // The old URL is dropped before the new upload, so a submit made
                            // meanwhile takes the re-upload branch.
                            imgUrl = null;
                            uploadImage();
                        }
                    }
                    break;
            }
            // The panel closes after any OK result, including the camera and gallery steps that
            // only start a crop.
            bgPanel.setVisibility(View.GONE);
            mImageSelector.setVisibility(View.GONE);
        }
    }

    /**
     * Posts to waitHandler so it can be called from the upload thread. A dialog that is already
     * showing is left as is.
     */
    private void showLoadingView(final String text) {
        waitHandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage(text);
                    progressDialog.show();
                }
            }
        });
    }

    public void uploadImage() {
        try {
            if (imgPath == null) {
                ToastUtils.show("图片不能为空");
            } else {
                uploadCount = 0;
                final File imageFile = new File(imgPath);
                final Map<String, String> map = new HashMap<String, String>();

                // Runs the network call off the UI thread.
                new Thread(new Runnable() {
                    public void run() {
                        showLoadingView("正在上传图片，请稍等");
                        try {
                            // Blocks until the server answers. The field map is empty, so only the
                            // file is sent.
                            String response = FileUploadUtil.uploadSubmit("http://filesystem.example/filesystem/file.s", map, new File[]{imageFile});// 上传完方法在执行后面
                            JSONObject jsonObject = new JSONObject(response);
                            // optString returns an empty string when "code" is missing, so a reply
                            // without it counts as a failure.
                            String status = jsonObject.optString("code");
                            if (!"200".equals(status)) {
                                uploadCount = 0;
                                dismissLoadingView();
                            } else {
                                // The URL is read from the "file0" key, which matches the one file
                                // in the upload array.
                                imgUrl = jsonObject.optString("file0");
                                uploadCount = 1;
                                // Binds the image through handler because views may only be
                                // touched on the UI thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ImageManager.bindImage(bookImage, imgUrl);
                                    }
                                });
                                dismissLoadingView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            uploadCount = 0;
                            dismissLoadingView();
                        }
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissLoadingView();
        }
    }

    private void dismissLoadingView() {
        waitHandler.post(new Runnable() {
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Also created on the main thread. It is used only to bind the uploaded image.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
    }

}
