/*
 * Performs one HTTP exchange over HttpURLConnection. Chained setters configure it, execute() runs
 * it, and the getters then read status, reason and body. The request body comes from a byte array
 * or, if none is set, from a file. The response goes to a file when setResponseFile was called,
 * otherwise into memory. A status of -1 means no usable response arrived, and execute(retry,
 * delay) repeats only in that case.
 */
package com.xs.upgrade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP 请求工具类
 *
 */
public class HttpRequest {

    /**
     * Called with the running byte total after each chunk and once more at the end; when a 206
     * appends to a file, the total includes the bytes already on disk.
     */
    public interface HttpListener {
        // 通知已接收的数据总长度
        void onReceive(long received);
    }

    // 请求属性
    private String mUrl = null;
    private String mMethod = "GET";
    private byte[] mReqBody = null;
    private File mReqFile = null;
    private HttpListener mListener = null;
    private int mConnTimeout = 10 * 1000;
    private int mReadTimeout = 30 * 1000;
    /**
     * Only decides whether an existing response file is deleted before the request; appending is
     * decided later by a 206 status.
     */
    private boolean mContinue = false;
    private HashMap<String, String> mReqHdr = new HashMap<>();

    // 响应参数
    private int mResCode = -1;
    private String mResReason = null;
    private byte[] mResBody = null;
    private File mResFile = null;
    private Map<String, List<String>> mResHdr = null;

    public HttpRequest() {
    }

    public HttpRequest(String url) {
        setUrl(url);
    }

    /**
     * 设置 http 请求的远程地址
     *
     * @param url 远程地址
     * @return 当前对象
     */
    public HttpRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * 设置 http 请求的方法, 默认是 GET
     *
     * @param method 请求方法
     * @return 当前对象
     */
    public HttpRequest setMethod(String method) {
        mMethod = method;
        return this;
    }

    public HttpRequest setHttpListener(HttpListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 设置请求连接握手超时, 默认 10 秒
     *
     * @param timeout 超时毫秒
     * @return 当前对象
     */
    public HttpRequest setConnectTimeout(int timeout) {
        mConnTimeout = timeout;
        return this;
    }

    /**
     * 设置请求读写超时, 默认 30 秒
     *
     * @param timeout 超时毫秒
     * @return 当前对象
     */
    public HttpRequest setReadTimeout(int timeout) {
        mReadTimeout = timeout;
        return this;
    }

    /**
     * 设置 http 请求头
     *
     * @param key 请求头名称
     * @param val 请求头的值
     * @return 当前对象
     */
    public HttpRequest setRequestHeader(String key, String val) {
        mReqHdr.put(key, val);
        return this;
    }

    /**
     * 设置 http 请求包体为本地文件内容
     *
     * @param file 读文件对象
     * @return 当前对象
     */
    public HttpRequest setRequestFile(File file) {
        mReqFile = file;
        return this;
    }

    /**
     * 设置 http 请求包体为本地指定内容
     *
     * @param data 请求包体数据
     * @return 当前对象
     */
    public HttpRequest setRequestBody(byte[] data) {
        mReqBody = data;
        return this;
    }

    /**
     * 设置响应数据保存本地文件
     *
     * @param file 写文件对象
     * @return 当前对象
     */
    public HttpRequest setResponseFile(File file) {
        mResFile = file;
        return this;
    }

    /**
     * 设置本地文件数据的加载规则
     *
     * @param resume true: 已有的文件数据作为续传数据;
     *               false: 丢弃已有文件数据
     * @return 当前对象
     */
    public HttpRequest setContinue(boolean resume) {
        mContinue = resume;
        return this;
    }

    /**
     * 获取请求的响应码
     */
    public int getResponseCode() {
        return mResCode;
    }

    /**
     * 获取请求的响应原因
     */
    public String getResponseReason() {
        return mResReason;
    }

    /**
     * 获取请求的响应实体
     */
    public byte[] getResponseBody() {
        return mResBody;
    }

    /**
     * 获取请求的响应实体
     */
    public String getResponseString() {
        return getResponseString("UTF-8");
    }

    /**
     * Returns null when there is no in-memory body, as happens when a response file is set, or
     * when decoding with the charset throws.
     */
    public String getResponseString(String charset) {
        if (mResBody == null) {
            return null;
        }
        try {
            return new String(mResBody, charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Calls execute() up to retry times and stops at the first positive status, including 4xx and
     * 5xx, so only transport failures are retried. The delay is slept after the last failed try
     * too. A retry of zero or less sends nothing and leaves the status as it was.
     */
    public void execute(int retry, int delay) {
        // 先请求, 失败则根据参数不断重试
        for (int i = 0; i < retry; i++) {
            execute();
            if (mResCode > 0) {
                break;
            }
            try {
                Thread.sleep(delay);
            } catch (Exception e) {
                // Do nothing
            }
        }
    }

    /**
     * Sends the headers and body, then reads the status and streams the entity either to mResFile
     * or into mResBody, telling mListener of progress. Exceptions are caught, not thrown; the
     * catch decides what status remains.
     */
    public void execute() {
        HttpURLConnection conn = null;
        byte[] buffer = new byte[4096];
        int indlen;
        long datlen = 0;
        InputStream instm;
        OutputStream outstm;
        try {
            conn = (HttpURLConnection) (new URL(mUrl).openConnection());
            conn.setRequestMethod(mMethod);
            conn.setConnectTimeout(mConnTimeout);
            conn.setReadTimeout(mReadTimeout);
            for (Map.Entry<String, String> e : mReqHdr.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }

            // 支持文件数据的断点续传
            if (mResFile != null && mResFile.exists()) {
                if (!mContinue) {
                    mResFile.delete();
                }
                // Sent whenever the file exists at this point. When resume is off and the delete
                // succeeded, length() gives 0 and the header asks for bytes=0-.
                conn.addRequestProperty("Range", "bytes=" + mResFile.length() + "-");
            }

            conn.setDoOutput(mReqBody != null || mReqFile != null);
            conn.connect();
            // When both a byte body and a request file are set, the byte body is sent and the file
            // is ignored.
            if (mReqBody != null) {
                outstm = conn.getOutputStream();
                outstm.write(mReqBody);
                outstm.flush();
            } else if (mReqFile != null) {
                try (InputStream instmr = new FileInputStream(mReqFile)) {
                    outstm = conn.getOutputStream();
                    while ((indlen = instmr.read(buffer, 0, 4096)) > 0) {
                        outstm.write(buffer, 0, indlen);
                    }
                    outstm.flush();
                }
            }

            mResCode = conn.getResponseCode();
            mResReason = conn.getResponseMessage();
            mResHdr = conn.getHeaderFields();

            if (mResFile != null) {
                // 只有 206 才接在已有数据之后; 服务器不理 Range 回 200 时整个重写
                if (mResCode == 206 && mResFile.exists()) {
                    // Progress counts on from the bytes already on disk: 400 present plus 600
                    // received reports 1000.
                    datlen = mResFile.length();
                }
                instm = conn.getInputStream();
                try (OutputStream outstmr = new FileOutputStream(mResFile, mResCode == 206)) {
                    while ((indlen = instm.read(buffer, 0, 4096)) > 0) {
                        outstmr.write(buffer, 0, indlen);
                        datlen += indlen;
                        if (mListener != null) {
                            mListener.onReceive(datlen);
                        }
                    }
                    if (mListener != null) {
                        mListener.onReceive(datlen);
                    }
                    instm.close();
                    outstmr.flush();
                }
            } else {
                ByteArrayOutputStream outstmr = new ByteArrayOutputStream();
                instm = conn.getInputStream();
                while ((indlen = instm.read(buffer, 0, 4096)) > 0) {
                    outstmr.write(buffer, 0, indlen);
                    datlen += indlen;
                    if (mListener != null) {
                        mListener.onReceive(datlen);
                    }
                }
                if (mListener != null) {
                    mListener.onReceive(datlen);
                }
                mResBody = outstmr.toByteArray();
            }
        } catch (Exception e) {
            // 4xx/5xx 时 getInputStream 抛出异常, 保留服务器的响应码
            if (mResCode < 400) {
                // A status below 400 here means the failure came before any status or while
                // reading a successful response, such as a connection dropped mid-download.
                // Setting -1 lets execute(retry, delay) try again, and with resume the retry
                // continues from the partial file.
                mResCode = -1;
                mResReason = e.getMessage();
            }
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
