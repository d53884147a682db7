/*
 * One service status entry with code, status and description strings, built empty or from all
 * three at once. Equality and hashing are value-based over the three fields, with null matching
 * only null. Both methods are synchronized because they use per-object flags to detect re-entry
 * while a comparison or hash is in progress.
 */
package cn.mr.ams.android.dto.gims.cms;

import java.io.Serializable;

/**
 * 业务服务状态信息
 *
 */
public class QueryServiceStatusResponseServiceList  implements Serializable {
    
	private String serviceCode;

    private String serviceStatus;

    private String serviceDescr;

    /**
     * Leaves all three fields null until the setters run.
     */
    public QueryServiceStatusResponseServiceList() {
    }

    public QueryServiceStatusResponseServiceList(
    		String serviceCode,
    		String serviceStatus,
    		String serviceDescr) {
           this.serviceCode = serviceCode;
           this.serviceStatus = serviceStatus;
           this.serviceDescr = serviceDescr;
    }


    /**
     * Gets the serviceCode value for this QueryServiceStatusResponseServiceList.
     * 
     * @return serviceCode
     */
    public String getServiceCode() {
        return serviceCode;
    }


    /**
     * Sets the serviceCode value for this QueryServiceStatusResponseServiceList.
     * 
     * @param serviceCode
     */
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }


    /**
     * Gets the serviceStatus value for this QueryServiceStatusResponseServiceList.
     * 
     * @return serviceStatus
     */
    public String getServiceStatus() {
        return serviceStatus;
    }


    /**
     * Sets the serviceStatus value for this QueryServiceStatusResponseServiceList.
     * 
     * @param serviceStatus
     */
    public void setServiceStatus(String serviceStatus) {
        this.serviceStatus = serviceStatus;
    }


    /**
     * Gets the serviceDescr value for this QueryServiceStatusResponseServiceList.
     * 
     * @return serviceDescr
     */
    public String getServiceDescr() {
        return serviceDescr;
    }


    /**
     * Sets the serviceDescr value for this QueryServiceStatusResponseServiceList.
     * 
     * @param serviceDescr
     */
    public void setServiceDescr(String serviceDescr) {
        this.serviceDescr = serviceDescr;
    }

    // Guards against endless recursion when objects reference each other
    private Object __equalsCalc = null;
    /**
     * A null argument fails the instanceof test and returns false before any field is read.
     */
    public synchronized boolean equals(Object obj) {
        if (!(obj instanceof QueryServiceStatusResponseServiceList)) return false;
        QueryServiceStatusResponseServiceList other = (QueryServiceStatusResponseServiceList) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Set only while a comparison runs; if equals re-enters on this object meanwhile, it
        // answers by identity with the object under comparison instead of recursing.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both are null or both are equal; for example, code "A" against
        // code "A" with both statuses null passes both of those pairs.
        _equals = true && 
            ((this.serviceCode==null && other.getServiceCode()==null) || 
             (this.serviceCode!=null &&
              this.serviceCode.equals(other.getServiceCode()))) &&
            ((this.serviceStatus==null && other.getServiceStatus()==null) || 
             (this.serviceStatus!=null &&
              this.serviceStatus.equals(other.getServiceStatus()))) &&
            ((this.serviceDescr==null && other.getServiceDescr()==null) || 
             (this.serviceDescr!=null &&
              this.serviceDescr.equals(other.getServiceDescr())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Re-entry while a hash is in progress returns 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field, so an entry with all fields null
        // hashes to 1, and swapping two values between fields gives the same sum.
        int _hashCode = 1;
        if (getServiceCode() != null) {
            _hashCode += getServiceCode().hashCode();
        }
        if (getServiceStatus() != null) {
            _hashCode += getServiceStatus().hashCode();
        }
        if (getServiceDescr() != null) {
            _hashCode += getServiceDescr().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

}
