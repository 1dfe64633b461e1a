/*
 * Downloads a URL to a file with HTTP GET and reports progress, success, failure or cancellation
 * through a callback. If the file already exists, it resumes with a Range header from the file's
 * current size. startDownload reads synchronously, copying the response through a 1024-byte buffer
 * into the file and reporting the total and current byte counts after each chunk. The connection
 * and callback are kept in fields so that stopDownLoad can disconnect and report cancellation.
 */
package com.fendatro.sdk.utils.download;

import android.widget.Toast;

import com.fendatro.sdk.net.status.BaseInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFileUtils {

    /**
     * Shared with stopDownLoad and set to null in the finally block once startDownload ends, so a
     * later stop has no connection to disconnect.
     */
    private HttpURLConnection mConn;
    private DownLoadFileCallBack mCallBack;
    /**
     * Full expected size, kept between calls, so the resume check compares the size on disk with
     * the total recorded by the previous download.
     */
    private int mFileLength;

    /**
     * 下载文件
     */
    private void startDownload(String urlStr, File file, DownLoadFileCallBack callBack){
        mCallBack = callBack;
        InputStream is = null;
        OutputStream os = null;
        try {
            mConn = (HttpURLConnection) new URL(urlStr).openConnection();
            mConn.setRequestMethod("GET");
            byte[] buffer = new byte[1024];
            // Holds the bytes already on disk, then the running total; e.g. 4096 on disk plus a
            // 1024-byte read reports 5120 to downLoading.
            final int[] length = {0};
            if(!file.exists()){
                file.createNewFile();
            } else {
                length[0] = (int) file.length();
                mConn = (HttpURLConnection)new URL(urlStr).openConnection();
                mConn.setRequestMethod("GET");
                // Asks for the remainder of the resource; e.g. a 4096-byte file sends "bytes=4096-".
                mConn.setRequestProperty("Range", "bytes=" + length[0] + "-");//设置资源请求范围
                // Reports success when the file already matches the earlier total, yet the request
                // below still runs.
                if(length[0] == mFileLength){
                    mCallBack.downLoadSuccess();
                }
            }

            int code = mConn.getResponseCode();
            if(code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL){
                if(code == HttpURLConnection.HTTP_OK){
                    // The whole resource came, so it replaces what is on disk.
                    length[0] = 0;
                }
                // A 206 response's Content-Length covers only the requested range, so the offset
                // is added; e.g. 4096 + 6144 = 10240.
                mFileLength = length[0] + mConn.getContentLength();
                is = mConn.getInputStream();
                // When resuming, append mode keeps the bytes already on disk so the received range follows them.
                os = new FileOutputStream(file, length[0] > 0);
                int readLength;

                // Ends only when read returns -1 at end of stream; a zero-byte read writes nothing
                // and loops again.
                while (true){
                    readLength = is.read(buffer);
                    if(readLength > 0){
                        os.write(buffer, 0, readLength);
                        length[0] += readLength;
                        mCallBack.downLoading(mFileLength, length[0]);
                    }
                    if(readLength == -1){
                        mCallBack.downLoadSuccess();
                        break;
                    }
                }
            } else {
                // Any status other than 200 or 206 counts as failure, and a short toast is shown
                // through the shared context.
                mCallBack.downLoadFail();
                Toast.makeText(BaseInfo.gContext, "请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            mCallBack.downLoadFail();
        } finally {
            if(mConn != null){
                mConn = null;
            }
            if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(os != null){
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止下载
     */
    public void stopDownLoad(){
        if(mConn != null){
            mConn.disconnect();
        }
        // Fires even when nothing is downloading, once startDownload has set mCallBack.
        if(mCallBack != null){
            mCallBack.downLoadCancel();
        }
    }


    public interface DownLoadFileCallBack{
        public void downLoading(int fileLength, int currentLength);
        public void downLoadFail();
        public void downLoadSuccess();
        public void downLoadCancel();
    }
}
