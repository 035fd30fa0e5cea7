/*
 * Parcelable record for one offline queue entry, passed across the service binder and stored
 * through QueueDaoHelper. QueueType holds a QueueTypeEnum name. IMAGE entries use the path, upload
 * name and bucket fields; other entries use the uri, public and post parameters. QueueStatus holds
 * the OfflineQueueManager status codes. QueueTs is the counter that asWork raises on each failed
 * upload and compares with MAX_ERROR_NUMBER. Boxed fields may be null, and asWork checks QueueTs
 * for null before using it.
 */
package com.biz.sfa.offline;

import android.os.Parcel;
import android.os.Parcelable;

public class QueueBean implements Parcelable {

    /**
     * 队列id
     */
    private String QueueId;
    /**
     * 类型 IMAGE 图片或视频 DATA 数据
     */
    private String QueueType;
    /**
     * 创建时间
     */
    private Long QueueCreateTime;
    /**
     * 0 未处理 2 执行错误 9 执行成功
     */
    private Integer QueueStatus;
    /**
     * 公共参数
     */
    private String QueuePublicPara;
    /**
     * 私有参数
     */
    private String QueuePostPara;

    /**
     * 注释
     */
    private String QueueNote;
    /**
     * 请求地址
     */
    private String QueueUri;

    /**
     * 图片类型 存储图片地址
     */
    private String QueueImagePath;
    /**
     * 图片上传的文件名
     */
    private String QueueImageUploadName;
    /**
     * 图片上传的bucket名
     */
    private String QueueImageBucketName;
    /**
     * 失败次数
     */
    private Long QueueTs;

    public QueueBean() {
    }

    public QueueBean(String QueueId) {
        this.QueueId = QueueId;
    }

    /**
     * Arguments follow the order of the field declarations; swapping two String arguments still
     * compiles but stores the values in the wrong fields.
     */
    public QueueBean(String QueueId, String QueueType, Long QueueCreateTime, Integer QueueStatus,
            String QueuePublicPara, String QueuePostPara, String QueueNote, String QueueUri, String QueueImagePath, String QueueImageUploadName, String QueueImageBucketName, Long QueueTs) {
        this.QueueId = QueueId;
        this.QueueType = QueueType;
        this.QueueCreateTime = QueueCreateTime;
        this.QueueStatus = QueueStatus;
        this.QueuePublicPara = QueuePublicPara;
        this.QueuePostPara = QueuePostPara;
        this.QueueNote = QueueNote;
        this.QueueUri = QueueUri;
        this.QueueImagePath = QueueImagePath;
        this.QueueImageUploadName = QueueImageUploadName;
        this.QueueImageBucketName = QueueImageBucketName;
        this.QueueTs = QueueTs;
    }

    public String getQueueId() {
        return QueueId;
    }

    public void setQueueId(String QueueId) {
        this.QueueId = QueueId;
    }

    public String getQueueType() {
        return QueueType;
    }

    public void setQueueType(String QueueType) {
        this.QueueType = QueueType;
    }

    public Long getQueueCreateTime() {
        return QueueCreateTime;
    }

    public void setQueueCreateTime(Long QueueCreateTime) {
        this.QueueCreateTime = QueueCreateTime;
    }

    public Integer getQueueStatus() {
        return QueueStatus;
    }

    public void setQueueStatus(Integer QueueStatus) {
        this.QueueStatus = QueueStatus;
    }

    public String getQueuePublicPara() {
        return QueuePublicPara;
    }

    public void setQueuePublicPara(String QueuePublicPara) {
        this.QueuePublicPara = QueuePublicPara;
    }

    public String getQueuePostPara() {
        return QueuePostPara;
    }

    public void setQueuePostPara(String QueuePostPara) {
        this.QueuePostPara = QueuePostPara;
    }

    public String getQueueNote() {
        return QueueNote;
    }

    public void setQueueNote(String QueueNote) {
        this.QueueNote = QueueNote;
    }

    public String getQueueUri() {
        return QueueUri;
    }

    public void setQueueUri(String QueueUri) {
        this.QueueUri = QueueUri;
    }

    public String getQueueImagePath() {
        return QueueImagePath;
    }

    public void setQueueImagePath(String QueueImagePath) {
        this.QueueImagePath = QueueImagePath;
    }

    public String getQueueImageUploadName() {
        return QueueImageUploadName;
    }

    public void setQueueImageUploadName(String QueueImageUploadName) {
        this.QueueImageUploadName = QueueImageUploadName;
    }

    public String getQueueImageBucketName() {
        return QueueImageBucketName;
    }

    public void setQueueImageBucketName(String QueueImageBucketName) {
        this.QueueImageBucketName = QueueImageBucketName;
    }

    public Long getQueueTs() {
        return QueueTs;
    }

    public void setQueueTs(Long QueueTs) {
        this.QueueTs = QueueTs;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order, and the Parcel constructor must read them back in
     * exactly the same order. A new field has to be added to both in step, or every later field is
     * read from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.QueueId);
        dest.writeString(this.QueueType);
        // The boxed Long and Integer fields go through writeValue, so a null is written as null
        // and read back as null.
        dest.writeValue(this.QueueCreateTime);
        dest.writeValue(this.QueueStatus);
        dest.writeString(this.QueuePublicPara);
        dest.writeString(this.QueuePostPara);
        dest.writeString(this.QueueNote);
        dest.writeString(this.QueueUri);
        dest.writeString(this.QueueImagePath);
        dest.writeString(this.QueueImageUploadName);
        dest.writeString(this.QueueImageBucketName);
        dest.writeValue(this.QueueTs);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; the boxed fields come back through
     * readValue and a cast.
     */
    protected QueueBean(Parcel in) {
        this.QueueId = in.readString();
        this.QueueType = in.readString();
        this.QueueCreateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.QueueStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.QueuePublicPara = in.readString();
        this.QueuePostPara = in.readString();
        this.QueueNote = in.readString();
        this.QueueUri = in.readString();
        this.QueueImagePath = in.readString();
        this.QueueImageUploadName = in.readString();
        this.QueueImageBucketName = in.readString();
        this.QueueTs = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract to rebuild entries from a Parcel, singly or as arrays.
     */
    public static final Parcelable.Creator<QueueBean> CREATOR = new Parcelable.Creator<QueueBean>() {
        @Override
        public QueueBean createFromParcel(Parcel source) {
            return new QueueBean(source);
        }

        @Override
        public QueueBean[] newArray(int size) {
            // Returns an array of nulls of the requested size, as the Parcelable contract expects.
            return new QueueBean[size];
        }
    };
}
