/*
 * Uploads images and other files to Qiniu cloud storage through one shared instance. initQiNiu
 * starts the setup: it prepares a compression cache directory on a background thread, requests the
 * upload token and domain asynchronously, and builds the UploadManager. Images can be compressed
 * with Luban into that directory before upload. Each file is stored under the SHA-1 hex of its
 * local path plus its extension, and callers receive either the domain joined with the returned
 * key or onFailed.
 */
package com.melrinix.marketing.utils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.melrinix.marketing.AppContext;
import com.melrinix.marketing.net.Api;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class QiNiuYunUp {

    /**
     * Both are filled in asynchronously by initQiNiu; each upload reads the token when it starts,
     * and each success builds its URL from the domain at completion time.
     */
    public String mQiuNiuToken = "";
    public String mDoMainUrl = "";
    /**
     * Set by initCacheDir on a background thread; Luban writes compressed images here.
     */
    private String imageCacheDir;

    private UploadManager uploadManager;

    private QiNiuYunUp() {
    }

    /**
     * The holder class creates the instance on first call, and class initialisation keeps it to a
     * single instance.
     */
    public static QiNiuYunUp getInstance() {
        return SingleHolder.mInstance;
    }

    //从服务器获取七牛token
    public void initQiNiu() {
        // Cache setup runs off the calling thread, and the token request's error handler does
        // nothing, so token and domain keep their previous values.
        new Thread(this::initCacheDir).start();
        Api.INSTANCE.getQiniuToken().subscribe(tokenBean -> {
            mQiuNiuToken = tokenBean.getQiniu_token();
            mDoMainUrl = tokenBean.getDomain_name();
        }, e -> {});
        init();
    }

    private void initCacheDir() {
        String PRO_DIR = Utils.getApp().getCacheDir().getAbsolutePath();
        imageCacheDir = PRO_DIR + "/image_zip/";
        File file = FileUtils.getFileByPath(imageCacheDir);
        // A plain file at the directory path is deleted first so the directory can be created;
        // leftover compressed images are then cleared.
        if (file.exists() && file.isFile()) {
            FileUtils.delete(file);
        }
        FileUtils.createOrExistsDir(imageCacheDir);
        FileUtils.deleteAllInDir(imageCacheDir);
    }

    //初始化七牛上传配置
    private void init() {
        // Without the upload-host system property, uploads use HTTPS and zone2; if it is set, it
        // becomes the sole upload host and HTTPS is turned off.
        String uploadHost = System.getProperty(AppContext.KEY_UPLOAD_HOST);
        // Files larger than 1 MiB switch to chunked upload in 512 KiB pieces, and no progress
        // recorder is set.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  //分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) //连接超时
                .useHttps(uploadHost == null)  // 是否使用https上传域名
                .responseTimeout(60) //服务器响应超时
                .recorder(null) //记录上传进度的记录器
                .zone(uploadHost == null ? FixedZone.zone2 : new FixedZone(new String[]{uploadHost})) // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
                .build();
        uploadManager = new UploadManager(config);
    }


    /**
     * Builds the manager on demand, so uploads can run even when initQiNiu has not been called,
     * though token and domain then stay empty.
     */
    public UploadManager getUploadManager() {
        if (uploadManager == null) {
            init();
        }
        return uploadManager;
    }

    public void uploadVideo(File file, String folder, UpLoadCallBack upLoadCallBack, UpLoadProgress upLoadProgress) {
        // A null file fails at once through the callback without contacting the server.
        if (file == null) {
            if (upLoadCallBack != null) {
                upLoadCallBack.onFailed();
            }
            return;
        }
        String type = FileUtils.getFileExtension(file);
        // Example: /a/b.mp4 is stored as the SHA-1 hex of that path plus .mp4, so the same path
        // always maps to the same key.
        String name = hash(file.getAbsolutePath()) + "." + type;

        QiNiuYunUp.getInstance().getUploadManager().put(file, name, QiNiuYunUp.getInstance().mQiuNiuToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {

                try {
                    // A missing response or a non-OK status counts as failure; status 614 also
                    // shows the duplicate-name toast.
                    if (info == null || !info.isOK() || response == null) {
                        if (info != null && info.statusCode == 614){//重名了
                            ToastUtils.showShort("资源已重名，请重试");
                        }
                        if (upLoadCallBack != null) {
                            upLoadCallBack.onFailed();
                        }
                        return;
                    }
                    // The result is the domain string joined directly with the key the server
                    // returned.
                    String hashkey = response.getString("key"); //hash
                    if (upLoadCallBack != null) {
                        upLoadCallBack.onSuccess(mDoMainUrl + hashkey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (upLoadCallBack != null) {
                        upLoadCallBack.onFailed();
                    }
                }
            }

        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (upLoadProgress != null) {
                    upLoadProgress.onProgress(percent);
                }
            }
        }, null));
    }

    /**
     * With isCompress set, Luban compresses asynchronously into imageCacheDir and the compressed
     * file is uploaded from its success callback, while compression errors report onFailed;
     * otherwise the original file is uploaded directly.
     */
    public void uploadImageWithZip(String imagePath, boolean isCompress, QiNiuYunUp.UpLoadCallBack upLoadCallBack, QiNiuYunUp.UpLoadProgress upLoadProgress) {
        if (imagePath == null) {
            if (upLoadCallBack != null) {
                upLoadCallBack.onFailed();
            }
            return;
        }
        if (isCompress) {
            Luban.with(Utils.getApp())
                    .load(new File(imagePath))
                    .setTargetDir(imageCacheDir)
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onSuccess(File imageFile) {
                            uploadImage(imageFile, "", upLoadCallBack, upLoadProgress);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (upLoadCallBack != null) {
                                upLoadCallBack.onFailed();
                            }
                        }
                    }).launch();
        } else {
            uploadImage(new File(imagePath), "", upLoadCallBack, upLoadProgress);
        }
    }

    /**
     * Completion and progress handling match uploadVideo; when compression ran, the key comes from
     * the compressed file's path.
     */
    private void uploadImage(File imageFile, String folder, QiNiuYunUp.UpLoadCallBack upLoadCallBack, QiNiuYunUp.UpLoadProgress upLoadProgress) {
        String type = FileUtils.getFileExtension(imageFile);
        String name = hash(imageFile.getAbsolutePath()) + "." + type;

        QiNiuYunUp.getInstance().getUploadManager().put(imageFile, name, QiNiuYunUp.getInstance().mQiuNiuToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, org.json.JSONObject response) {

                try {
                    if (info == null || !info.isOK() || response == null) {
                        if (info != null && info.statusCode == 614){//重名了
                            ToastUtils.showShort("资源已重名，请重试");
                        }
                        if (upLoadCallBack != null) {
                            upLoadCallBack.onFailed();
                        }
                        return;
                    }
                    String hashkey = response.getString("key"); //hash
                    if (upLoadCallBack != null) {
                        upLoadCallBack.onSuccess(mDoMainUrl + hashkey);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (upLoadCallBack != null) {
                        upLoadCallBack.onFailed();
                    }
                }
            }

        }, new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                if (upLoadProgress != null) {
                    upLoadProgress.onProgress(percent);
                }
            }
        }, null));
    }

    /**
     * onSuccess receives the full URL of the uploaded file; onFailed carries no reason.
     */
    public interface UpLoadCallBack {
        void onSuccess(String result);

        void onFailed();
    }
    public interface UpLoadProgress {
        void onProgress(double progress);
    }

    private static class SingleHolder {
        private static final QiNiuYunUp mInstance = new QiNiuYunUp();
    }

    /**
     * Hex-encodes the SHA-1 of the string's bytes in the default charset; adding 256 and dropping
     * the first hex digit keeps leading zeros, so byte 0x0A becomes 266, then "10a", then "0a".
     * Returns null if any exception occurs.
     */
    private static String hash(String pre) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] array = sha1.digest(pre.getBytes());
            StringBuffer sb = new StringBuffer();
            for (int j = 0; j < array.length; ++j) {
                int value = (array[j] & 0xFF) + 256;
                sb.append(Integer.toString(value, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
