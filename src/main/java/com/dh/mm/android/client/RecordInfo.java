/*
 * Carries one record entry's attributes, all supplied at once through the constructor and read
 * back through getters. Only the local file name and camera id have setters. The other fields can
 * still be assigned directly by code in the same package, since they carry no access modifier. The
 * class is Serializable, so every field takes part in default Java serialization.
 */
package com.dh.mm.android.client;

import java.io.Serializable;

public class RecordInfo implements Serializable
{

    /**
     * Fields have no access modifier, so the whole com.dh.mm.android.client package can read and
     * write them. mReserved and mReservedl are two separate fields.
     */
    byte mSource;
    byte mRecordType;
    String mReserved;
    int mStartTime;
    int mEndTime;
    String mFileName;
    int mLength;
    long mPlanId;
    int mSsId;
    String mDiskId;
    int mFileHandle;
    String mDevId;
    int mChannelNo;
    String mReservedl;
    String mLocalFileName;
    String mCamerId;

    /**
     * Copies each argument into the field at the matching position without any checks, so null
     * strings and any int or long values are stored exactly as given.
     */
    public RecordInfo(byte source, byte recordType, String reserved,
            int startTime, int endTime, String fileName, int length,
            long planId, int ssId, String diskId, int fileHandle, String devId,
            int channelNo, String reservedl, String localFileName,
            String camerId)
    {
        this.mSource = source;
        this.mRecordType = recordType;
        this.mReserved = reserved;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mFileName = fileName;
        this.mLength = length;
        this.mPlanId = planId;
        this.mSsId = ssId;
        this.mDiskId = diskId;
        this.mFileHandle = fileHandle;
        this.mDevId = devId;
        this.mChannelNo = channelNo;
        this.mReservedl = reservedl;
        this.mLocalFileName = localFileName;
        this.mCamerId = camerId;
    }

    public byte getmSource()
    {
        return mSource;
    }



    public byte getmRecordType()
    {
        return mRecordType;
    }



    public String getmReserved()
    {
        return mReserved;
    }



    public int getmStartTime()
    {
        return mStartTime;
    }



    public int getmEndTime()
    {
        return mEndTime;
    }

    public String getmFileName()
    {
        return mFileName;
    }

    public int getmLength()
    {
        return mLength;
    }



    public long getmPlanId()
    {
        return mPlanId;
    }



    public int getmSsId()
    {
        return mSsId;
    }



    public String getmDiskId()
    {
        return mDiskId;
    }



    public int getmFileHandle()
    {
        return mFileHandle;
    }



    public String getmDevId()
    {
        return mDevId;
    }



    public int getmChannelNo()
    {
        return mChannelNo;
    }
    
    public String getmLocalFileName()
    {
        return mLocalFileName;
    }

    public String getmCamerId()
    {
        return mCamerId;
    }

    public String getmReservedl()
    {
        return mReservedl;
    }

    /**
     * Lets the local file name change after construction. There is no validation, so null is
     * accepted.
     */
    public void setmLocalFileName(String mLocalFileName)
    {
        this.mLocalFileName = mLocalFileName;
    }

    public void setmCamerId(String mCamerId)
    {
        this.mCamerId = mCamerId;
    }


}
