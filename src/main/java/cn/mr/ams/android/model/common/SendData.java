/*
 * Holds one queued outgoing call as plain fields: method name, endpoint and namespace of the
 * target, two serialized data strings, a module type and a flag for more attachments.
 */
package cn.mr.ams.android.model.common;

/**
 * 待后台发送的数据
 */
public class SendData {

	/**
	 * Primitive long id, 0 until assigned.
	 */
	private long id;
	private String methodName;
	private String endpoint;
	private String namespace;
	/**
	 * The payload is stored as text, so any object must be serialized before it is set here.
	 */
	private String gsonData;
	private String aidData;
	private int moduleType;
	/**
	 * Primitive boolean, false until set.
	 */
	private boolean moreAttach;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getEndpoint() {
		return endpoint;
	}

	public void setEndpoint(String endpoint) {
		this.endpoint = endpoint;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getGsonData() {
		return gsonData;
	}

	public void setGsonData(String gsonData) {
		this.gsonData = gsonData;
	}

	public String getAidData() {
		return aidData;
	}

	public void setAidData(String aidData) {
		this.aidData = aidData;
	}

	public int getModuleType() {
		return moduleType;
	}

	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}

	public boolean isMoreAttach() {
		return moreAttach;
	}

	public void setMoreAttach(boolean moreAttach) {
		this.moreAttach = moreAttach;
	}
}
