/*
 * Downloads a recording by playing it through a media session and appending every received RTP
 * payload to a local file. The caller sets the URL, session ID and listener, then calls
 * download(). It tries each '|'-separated URL until one plays, creates the target directories,
 * opens the output stream and registers with DHClientManager. onRTPData writes payloads, tracks
 * the loaded length, and treats a zero-length payload as end of stream, tearing down much as
 * stop() does. State changes are reported to the DownLoaderListener by file name, while progress
 * is reported by URL session ID.
 */
package com.dh.mm.android.client;

import android.util.Log;

import com.dh.mm.android.utilty.DSSInfo;

import dh.android.protocol.rtp.IRTPListener;
import dh.android.protocol.rtp.RTPPacket;
import dh.android.protocol.rtsp.MediaSession;
import dh.android.protocol.rtsp.MediaSession2_2;
import dh.android.protocol.rtsp.MediaSession3_0;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DownLoader implements IRTPListener {

    private String m_fileName;// 文件名
    private int m_fileLen; // 文件的长度
    private int m_loadedLen; // 已经加载的长度
    private PlayerState m_state;// 当前状态
    private DownLoaderListener m_listener;
    private String mUrl;// 下载点的url
    final private String dssVersion = DSSInfo.getDssVersion();
    private MediaSession mMediaSession;
    private int mURLSessionID;
    /**
     * fs is null until download opens the target file, and is set back to null when stop or end of
     * stream closes it; onRTPData writes only while it is open.
     */
    File file;
    FileOutputStream fs;

    public DownLoader(String fileName) {
        // The DSS version is read once, as a final field, when the object is created. A version
        // starting with "3.0" selects MediaSession3_0, and anything else selects MediaSession2_2.
        if (dssVersion.startsWith("3.0")) {
            mMediaSession = new MediaSession3_0(this);
        } else {
            mMediaSession = new MediaSession2_2(this);
        }

        this.m_loadedLen = 0;
        this.m_state = PlayerState.Waitting;
        this.m_fileName = fileName;
    }

    public int getURLSessionID() {
        return mURLSessionID;
    }

    public String getFileName() {
        return m_fileName;
    }

    public int getFileLen() {
        return m_fileLen;
    }

    public int getLoadedLen() {
        return m_loadedLen;
    }

    public PlayerState getState() {
        return m_state;
    }

    public DownLoaderListener getM_listener() {
        return m_listener;
    }

    public void setState(PlayerState state) {
        this.m_state = state;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public void setmURLSessionID(int mURLSessionID) {
        this.mURLSessionID = mURLSessionID;
    }

    public void setM_fileName(String m_fileName) {
        this.m_fileName = m_fileName;
    }

    public void setM_fileLen(int m_fileLen) {
        this.m_fileLen = m_fileLen;
    }

    public void setDownloadListener(DownLoaderListener listener) {
        m_listener = listener;
    }

    /**
     * @Title: download
     * @Description: 下载
     * @return int 0:成功 -2:播放器播放失败 -3:创建本地文件失败
     */
    public int download() {
        int result = 0;

        int nRet = 0;
        String strApend = mUrl.split("\\?")[1].split("\\|")[0];
        String[] strURLs = mUrl.split("\\|");
        for (int index = 0; index < strURLs.length; index++) {
            if (!strURLs[index].contains("?")) {
                strURLs[index] += "?";
                strURLs[index] += strApend;
            }

            // Stops at the first URL that plays. If all of them fail, nRet keeps the last failure
            // code; the session also receives the full original mUrl.
            nRet = mMediaSession.Play(strURLs[index], mUrl);
            if (nRet == 0) {
                break;
            }
        }

        // 播放失败
        if (nRet != 0) {
            m_state = PlayerState.Error;
            if (m_listener != null) {
                m_listener.onDownloadState(m_fileName, PlayerState.Error);
            }

            result = -2;
        } else {
            // 创建文件
            try {
                // m_fileName must contain '/': only its directory part, up to the last slash, is
                // created, and the file is then opened on the full name.
                String strFilePath = m_fileName.substring(0,
                        m_fileName.lastIndexOf('/'));
                if (!createFilePath(null, strFilePath)) {
                    m_state = PlayerState.Error;

                    if (m_listener != null) {
                        m_listener.onDownloadState(m_fileName, PlayerState.Error);
                    }

                    return -3;
                }

                fs = new FileOutputStream(m_fileName);
            } catch (FileNotFoundException e) {
                m_state = PlayerState.Error;
                if (m_listener != null) {
                    m_listener.onDownloadState(m_fileName, PlayerState.Error);
                }

                return -3;
            }

            // 更新播放器状态
            m_state = PlayerState.Playing;
            if (m_listener != null) {
                m_listener.onDownloadState(m_fileName, PlayerState.Playing);
            }

            // 重新添加
            DHClientManager.instance().addDownLoader(this);
        }

        return result;
    }

    /**
     * @Title: stop
     * @Description: 停止播放
     * @return -1 表示播放器已处于停止或出错状态，否则为停止媒体会话的返回值
     */
    public int stop() {
        // Returns -1 without doing anything when already in Stop or Error, so repeated calls are
        // harmless. Otherwise it ends the server playback, stops the session, closes the file and
        // unregisters. It does not notify the listener.
        int nRet = -1;
        if (m_state != PlayerState.Stop && m_state != PlayerState.Error) {
            DHClientManager.getCMSClientSingleInstance().stopPlaybackRequest(mURLSessionID);
            nRet = mMediaSession.Stop(mUrl);
            m_state = PlayerState.Stop;
            if (fs != null) {
                try {
                    fs.close();
                    fs = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            DHClientManager.instance().removeDownLoader(this);
        }

        return nRet;
    }

    /**
     * @Title: pause
     * @Description: 暂停与继续
     * @param ctrlPause true：暂停 false:继续播放
     * @return int 返回类型
     */
    public int pause(boolean ctrlPause) {
        int nRet = 0;
        if (ctrlPause) { // 暂停
            // The listener hears the new state before the session call, and the state is not
            // reverted if that call fails. The session flag is the inverse of ctrlPause: false
            // pauses and true resumes.
            m_state = PlayerState.Pause;
            if (m_listener != null) {
                m_listener.onDownloadState(m_fileName, PlayerState.Pause);
            }

            nRet = mMediaSession.pausePlay(false);
        } else { // 继续播放
            m_state = PlayerState.Playing;
            if (m_listener != null) {
                m_listener.onDownloadState(m_fileName, PlayerState.Playing);
            }

            nRet = mMediaSession.pausePlay(true);
        }

        return nRet;
    }

    /**
     * @Title: createFilePath
     * @Description: 创建文件目录
     * @param filePath 创建文件路径
     * @return boolean 返回类型
     */
    private boolean createFilePath(File file, String filePath) {
        // Creates one directory level per call and recurses on the rest, relative to the working
        // directory even when the path starts with '/'. For "/a/b" the leading slash is dropped
        // and "a" then "a/b" are created; a failure at any level returns false.
        boolean result = false;

        // 创建文件夹
        int index = filePath.indexOf("/");
        if (!filePath.isEmpty()) {
            if (index == 0) {
                filePath = filePath.substring(index + 1, filePath.length());
                index = filePath.indexOf("/");
            }
            if (index == -1) {
                index = filePath.length();
            }

            String path = filePath.substring(0, index);
            File fPath;
            if (file == null) {
                fPath = new File(path);
            } else {
                fPath = new File(file.getPath() + "/" + path);
            }

            // A level that already exists counts as success, so existing directories are reused.
            if (!fPath.exists() && !fPath.mkdir()) {
                return false;
            }

            // Recurses only when text follows the separator. "a/b" has index 1, which is less than
            // 2, so it recurses with "b". "a/" has index 1, which is not less than 1, so it stops
            // after creating "a".
            if (index < filePath.length() - 1) {
                String exPath = filePath.substring(index + 1, filePath.length());
                if (!createFilePath(fPath, exPath)) {
                    return false;
                }
            }
            result = true;
        }

        return result;
    }

    /**
     * @Title: deleteFile
     * @Description: 删除文件
     * @return void
     */
    public void deleteFile() {
        // Deletes whatever is at m_fileName regardless of state, and the result of delete is
        // ignored.
        File file = new File(m_fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    public int heartBeat() {
        // mMediaSession is always set by the constructor, so this in practice delegates to the
        // session's heartbeat.
        return mMediaSession != null ? mMediaSession.heartbeat() : 0;
    }

    @Override
    public int onRTPData(RTPPacket.Payload payload) {
        if (fs != null) {
            try {
                fs.write(payload.packet, payload.offset, payload.len);
            } catch (IOException e) {
                e.printStackTrace();
                // stop() sets the state to Stop, so Error is assigned after it to leave the
                // downloader reporting Error.
                stop();
                m_state = PlayerState.Error;
                if (m_listener != null) {
                    m_listener.onDownloadState(m_fileName, PlayerState.Error);
                }
                return 0;
            }
        }

        // The length is counted and progress is reported even when fs is null, so payloads
        // arriving with no open file are counted but not written.
        m_loadedLen += payload.len;
        if (m_listener != null) {
            m_listener.onDownloadPos(mURLSessionID, m_loadedLen);
        }

        // A zero-length payload marks the end of the stream. The position callback has already
        // fired with the final total, and the listener then gets Stop.
        if (payload.len == 0) {

            DHClientManager.getCMSClientSingleInstance().stopPlaybackRequest(mURLSessionID);
            mMediaSession.Stop();

            if (fs != null) {
                try {
                    fs.close();
                    fs = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            DHClientManager.instance().removeDownLoader(this);
            m_state = PlayerState.Stop;
            Log.d("cc", "finish");
            if (m_listener != null) {
                m_listener.onDownloadState(m_fileName, PlayerState.Stop);
            }
        }
        return 0;
    }

    @Override
    public int onDisconnect() {
        return 0;
    }

    @Override
    public int onReconnect() {
        return 0;
    }

}
