/*
 * Wraps an Alibaba Cloud OSS client to upload, download and delete photo objects and to sign
 * object URLs. initOSS builds the client once from the STS and endpoint addresses resolved through
 * HttpTool, and every request method then targets the single bucket held in mBucketName. Work runs
 * off the calling thread: transfers use the SDK's own async calls, and presigning uses a shared
 * cached thread pool. Every listener result, including upload progress, is posted through one
 * main-looper Handler. doesObjectExist is the only blocking call.
 */
package com.cysavel.zsp.DailyAccounting.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 阿里云 OSS 访问：记账照片的上传、下载、删除和签名 URL。
 * 临时凭证（STS）从 HttpTool.STS_SERVER_URL 获取，存储空间为 HttpTool.OSS_BUCKET_NAME；
 * 两个地址都经过 HttpTool.serverUrl（服务器设置 server.url）。
 * 所有回调都在主线程执行，调用者可以直接操作界面。
 */
public class OssService {

    /** 签名 URL 的有效期（秒）。URL 在本次启动期间缓存复用，所以取得较长。 */
    private static final long PRESIGN_EXPIRED_SECONDS = 24 * 3600;

    /**
     * Shared by all instances, so every listener callback lands on the UI thread, and posts from
     * one source run in the order they were made.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool that grows with concurrent presign requests and reuses idle threads; only
     * presignURLWithBucketAndKey submits work to it.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    private final OSS mOss;
    private final String mBucketName;

    public interface OssPresignUrlListener {
        void onPresignURLResult(String objectKey, String url);
    }

    public interface OssUploadListener {
        void onOssUploadSuccess(String objectKey, String url);

        void onOssUploadFailure(String objectKey, Exception exception);

        void onOssUploadProgress(long currentSize, long totalSize);
    }

    public interface OssDeleteListener {
        void onOssDeleteSuccess(String objectKey);

        void onOssDeleteFailure(String objectKey, Exception exception);
    }

    public interface OssGetListener {
        void onOssGetSuccess(String objectKey);

        void onOssGetFailure(String objectKey, Exception exception);
    }

    /**
     * Private so that instances come only from initOSS, which supplies a configured client and the
     * bucket name.
     */
    private OssService(OSS oss, String bucketName) {
        mOss = oss;
        mBucketName = bucketName;
    }

    /**
     * 创建 OSS 客户端。这里不访问网络，凭证在第一次请求时才去获取。
     */
    public static OssService initOSS(Context context) {
        // The SDK provider fetches temporary credentials from the STS address, which is resolved
        // through HttpTool.serverUrl.
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(HttpTool.serverUrl(HttpTool.STS_SERVER_URL));
        ClientConfiguration conf = new ClientConfiguration();
        // Connect and socket timeouts are both 15 seconds, and a failed request is retried up to
        // two times before the failure callback fires.
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxErrorRetry(2);
        // 存储空间放在路径里（endpoint/bucket/key），不用二级域名
        conf.setPathStyleAccessEnable(true);
        // The application context is passed so a client that outlives an Activity does not keep a
        // reference to it.
        OSS oss = new OSSClient(context.getApplicationContext(), HttpTool.serverUrl(HttpTool.OSS_ENDPOINT), credentialProvider, conf);
        return new OssService(oss, HttpTool.OSS_BUCKET_NAME);
    }

    /**
     * The SDK reports either a local client failure or a server-side one. The client exception
     * wins when both are set, and null comes back when neither is.
     */
    private static Exception errorOf(ClientException clientException, ServiceException serviceException) {
        return clientException != null ? clientException : serviceException;
    }

    /**
     * 异步生成对象的签名访问 URL；失败时 url 为 null。
     */
    public void presignURLWithBucketAndKey(String objectKey, OssPresignUrlListener listener) {
        sExecutor.execute(() -> {
            String url = null;
            try {
                // A ClientException here is only printed, so the listener then receives a null url
                // rather than an error.
                url = mOss.presignConstrainedObjectURL(mBucketName, objectKey, PRESIGN_EXPIRED_SECONDS);
            } catch (ClientException e) {
                e.printStackTrace();
            }
            final String result = url;
            if (listener != null) {
                // With a null listener, the URL is still computed but never delivered.
                sMainHandler.post(() -> listener.onPresignURLResult(objectKey, result));
            }
        });
    }

    /**
     * 同步检查对象是否存在（会访问网络，不能在主线程调用）。
     */
    public boolean doesObjectExist(String objectKey) throws Exception {
        // Blocks on a network round trip, and any SDK exception propagates to the caller.
        return mOss.doesObjectExist(mBucketName, objectKey);
    }

    /**
     * 异步上传本地图片，对象名为 objectName；成功时回传的 objectKey 就是 objectName。
     */
    public void asyncPutImage(String objectName, String localFilePath, OssUploadListener listener) {
        // The upload reads straight from localFilePath, and the object key is objectName exactly
        // as given.
        PutObjectRequest request = new PutObjectRequest(mBucketName, objectName, localFilePath);
        // Each progress tick arrives on an SDK thread and becomes its own main-thread post. The
        // listener must not be null, because it is dereferenced inside the posted lambda.
        request.setProgressCallback((req, currentSize, totalSize) ->
                sMainHandler.post(() -> listener.onOssUploadProgress(currentSize, totalSize)));
        mOss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                // The success URL is built from the bucket and key with presignPublicObjectURL,
                // and the listener gets objectName back as the key.
                String url = mOss.presignPublicObjectURL(mBucketName, objectName);
                sMainHandler.post(() -> listener.onOssUploadSuccess(objectName, url));
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                Exception e = errorOf(clientException, serviceException);
                sMainHandler.post(() -> listener.onOssUploadFailure(objectName, e));
            }
        });
    }

    public void asyncDeleteImage(String objectKey, OssDeleteListener listener) {
        // Both outcomes report the same key the caller passed, on the main thread.
        DeleteObjectRequest request = new DeleteObjectRequest(mBucketName, objectKey);
        mOss.asyncDeleteObject(request, new OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult>() {
            @Override
            public void onSuccess(DeleteObjectRequest req, DeleteObjectResult result) {
                sMainHandler.post(() -> listener.onOssDeleteSuccess(objectKey));
            }

            @Override
            public void onFailure(DeleteObjectRequest req, ClientException clientException, ServiceException serviceException) {
                Exception e = errorOf(clientException, serviceException);
                sMainHandler.post(() -> listener.onOssDeleteFailure(objectKey, e));
            }
        });
    }

    /**
     * 异步下载对象并保存到 saveFilePath。
     */
    public void asyncGetImage(String objectKey, String saveFilePath, OssGetListener listener) {
        GetObjectRequest request = new GetObjectRequest(mBucketName, objectKey);
        mOss.asyncGetObject(request, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest req, GetObjectResult result) {
                // 回调在 SDK 的工作线程里，可以直接读流写文件
                try (InputStream in = result.getObjectContent();
                     OutputStream out = new FileOutputStream(saveFilePath)) {
                    // Copies the object body into saveFilePath in 8192-byte chunks, overwriting
                    // any existing file. Try-with-resources closes both streams before success is
                    // posted.
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    // Any read or write failure, such as an unwritable path, becomes a get
                    // failure. The return keeps success from also being posted.
                    sMainHandler.post(() -> listener.onOssGetFailure(objectKey, e));
                    return;
                }
                sMainHandler.post(() -> listener.onOssGetSuccess(objectKey));
            }

            @Override
            public void onFailure(GetObjectRequest req, ClientException clientException, ServiceException serviceException) {
                Exception e = errorOf(clientException, serviceException);
                sMainHandler.post(() -> listener.onOssGetFailure(objectKey, e));
            }
        });
    }
}
