/*
 * Decodes a cuQueryRecord reply into an array of RecordInfo entries. deserialize stores the status
 * code and reason phrase, hands the CFL_Asynch header to the inherited parser, converts the body
 * to bytes and picks the record layout from the global DSS version string: a fixed record size
 * with getDirInfo3x for versions starting with "3.0", otherwise NativeHelper's record length with
 * getDirInfo.
 */
package dh.android.protocol.dssprotocol;

import com.dh.mm.android.client.NativeHelper;
import com.dh.mm.android.client.RecordInfo;
import com.dh.mm.android.utilty.DSSInfo;

import dh.android.protocol.http.DHHttpStack;

import java.io.UnsupportedEncodingException;

import org.xml.sax.Attributes;

public class DHCFLQueryRecordResponse extends DHCFLResponse {
    private String m_strStatusCode;
    private String m_strReasonPhrase;
    private RecordInfo[] mRecordInfos;

    /**
     * Returns 0 when the status text is null or not a number, since the parse exception is caught.
     */
    public int getStatusCode() {
        int nStatusCode = 0;
        try {
            nStatusCode = Integer.valueOf(this.m_strStatusCode).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return nStatusCode;
    }

    public void setStatusCode(int nStatusCode) {
        this.m_strStatusCode = String.format("%1$d", new Object[]{Integer.valueOf(nStatusCode)});
    }

    public String getReasonPhrase() {
        return this.m_strReasonPhrase;
    }

    public void setReasonPhrase(String strReasonPhrase) {
        this.m_strReasonPhrase = strReasonPhrase;
    }

    public RecordInfo[] getmRecordInfos() {
        return this.mRecordInfos;
    }

    public void onCharacters(char[] ch, int start, int length) {
    }

    public void onStartDocument() {
    }

    public void onEndDocument() {
    }

    public void onStartElement(String uri, String localName, String qName, Attributes attributes) {
    }

    public void onEndElement(String uri, String localName, String qName) {
    }

    public boolean deserialize(DHHttpStack packet) {
        boolean bResult = true;
        this.m_strStatusCode = packet.getStatusCode();
        this.m_strReasonPhrase = packet.getReasonPhrase();
        parseCFLAsynch(packet.getHeadWithStr("CFL_Asynch"));
        // A missing body fails the decode, while an empty body succeeds and leaves mRecordInfos as
        // it was, null if never set.
        if (packet.getBody() == null) {
            return false;
        }
        if (packet.getBody().length() != 0) {
            byte[] mInfo = null;
            try {
                // ISO-8859-1 gives one byte per char, so the binary payload survives the String
                // round trip byte for byte.
                mInfo = packet.getBody().getBytes("ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int mInfoLen = mInfo.length;
            // The layout depends on DSSInfo state set elsewhere, so the version must be known
            // before a reply is decoded; for example, 480 bytes under a version beginning "3.0"
            // yield two entries.
            if (DSSInfo.getDssVersion().startsWith("3.0")) {
                // DSS 3.0 records are 240 bytes each
                int infoCnt = mInfoLen / 240;
                this.mRecordInfos = new RecordInfo[infoCnt];
                NativeHelper.getDirInfo3x(mInfo, mInfoLen, this.mRecordInfos);
            } else {
                int infoCnt2 = mInfoLen / NativeHelper.getRecordLen();
                this.mRecordInfos = new RecordInfo[infoCnt2];
                NativeHelper.getDirInfo(mInfo, mInfoLen, this.mRecordInfos);
            }
        }
        return bResult;
    }
}
