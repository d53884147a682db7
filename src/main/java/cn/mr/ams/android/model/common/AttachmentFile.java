/*
 * Holds one attachment's local file name and path, its server-side ids and linked object, a serial
 * flag and an upload flag, and can be passed between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must keep the same field order, and CREATOR joins them when
 * Android rebuilds an instance. equals identifies an attachment by local name and path when this
 * instance has both, otherwise by attachmentId.
 */
package cn.mr.ams.android.model.common;

import android.os.Parcel;
import android.os.Parcelable;

public class AttachmentFile implements Parcelable{

	/**
	 * Starts at -1 with the no-argument constructor; a rebuilt instance keeps whatever int was
	 * parcelled.
	 */
	private int _id;
	
	private String pdaFileName;
	private String pdaAbsolutePath;

	private String attachmentType;
	private long attachmentId;
	private long packetId;
	private long objId;
	private String objType;
	
	// 流水号
	private String aidFlag;
	
	private boolean isUploaded;

    private long categoryId;


	public AttachmentFile() {
		_id=-1;
	}
	
	/**
	 * Reads values in exactly the order writeToParcel writes them: an int, three strings, three
	 * longs, two strings, then the boolean array. Reordering either side shifts every later field.
	 */
	public AttachmentFile(Parcel in)
	{
		_id=in.readInt();
		pdaFileName=in.readString();
		pdaAbsolutePath=in.readString();
		attachmentType=in.readString();
		attachmentId=in.readLong();
		packetId=in.readLong();
		objId=in.readLong();
		objType=in.readString();
		aidFlag=in.readString();
		// The array must have length 1 to match the one-element array written by writeToParcel,
		// since Parcel.readBooleanArray rejects a length mismatch.
		boolean[]array=new boolean[1];
		in.readBooleanArray(array);
		isUploaded=array[0];
	}
	
	public static final Creator<AttachmentFile> CREATOR=new Creator<AttachmentFile>(){

		public AttachmentFile createFromParcel(Parcel source) {
			return new AttachmentFile(source);
		}

		public AttachmentFile[] newArray(int size) {
			return new AttachmentFile[size];
		}		
	};
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(_id);
		dest.writeString(pdaFileName);
		dest.writeString(pdaAbsolutePath);
		dest.writeString(attachmentType);
		dest.writeLong(attachmentId);
		dest.writeLong(packetId);
		dest.writeLong(objId);
		dest.writeString(objType);
		dest.writeString(aidFlag);
		boolean[]array=new boolean[1];
		array[0]=isUploaded;
		dest.writeBooleanArray(array);
	}

    public int getId() {
        return _id;
    }

    public void setId(int _id) {
        this._id = _id;
    }

    public String getPdaFileName() {
		return pdaFileName;
	}

	public void setPdaFileName(String pdaFileName) {
		this.pdaFileName = pdaFileName;
	}

	public String getPdaAbsolutePath() {
		return pdaAbsolutePath;
	}

	public void setPdaAbsolutePath(String parentFileName) {
		this.pdaAbsolutePath = parentFileName;
	}

	public boolean isUploaded() {
		return isUploaded;
	}

	public void setUploaded(boolean isUploaded) {
		this.isUploaded = isUploaded;
	}

	public String getObjType() {
		return objType;
	}

	public void setObjType(String objTye) {
		this.objType = objTye;
	}

	public String getAttachmentType() {
		return attachmentType;
	}

	public void setAttachmentType(String attachmentType) {
		this.attachmentType = attachmentType;
	}

	public long getAttachmentId() {
		return attachmentId;
	}

	/**
	 * Takes a boxed Long that is unboxed on assignment, so passing null throws
	 * NullPointerException; setPacketId and setObjId behave the same way.
	 */
	public void setAttachmentId(Long attachmentId) {
		this.attachmentId = attachmentId;
	}

	public long getPacketId() {
		return packetId;
	}

	public void setPacketId(Long packetId) {
		this.packetId = packetId;
	}

	public long getObjId() {
		return objId;
	}

	public void setObjId(Long objId) {
		this.objId = objId;
	}

	public String getAidFlag() {
		return aidFlag;
	}

	public void setAidFlag(String aidFlag) {
		this.aidFlag = aidFlag;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean flag=false;

		if(obj instanceof AttachmentFile)
		{
			AttachmentFile file=(AttachmentFile)obj;
			// When this instance has both a name and a path, both must equal the other's; a null
			// name or path on the other side just yields false.
			if(this.pdaFileName!=null&&this.pdaAbsolutePath!=null)
			{
				flag=this.pdaFileName.equals(file.getPdaFileName())&&this.pdaAbsolutePath.equals(file.getPdaAbsolutePath());
			}
			else
			{
				// Without a local name and path, an id of 0 or -1 counts as unset and the result
				// stays false; an id of 42 matches only another attachment whose id is 42.
				if(this.attachmentId!=0&&this.attachmentId!=-1)
				{
					flag=(this.attachmentId==file.getAttachmentId());
				}
			}
		}
		else
		{
			flag=super.equals(obj);
		}
		return flag;
	}


    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }
}
