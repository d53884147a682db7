/*
 * Serializable holder of twelve int counters, one per kind of related resource, such as rooms,
 * ODFs, devices, ports and joints. Each counter is read and written through its own getter and
 * setter. Every counter starts at 0. No method here recomputes totals or rejects negative values.
 */
package cn.mr.qrcode.model.res;

import java.io.Serializable;

public class RelativeResNumsDto implements Serializable {

    /**
     * Java serialization rejects a stream whose class version id differs from this value.
     */
    private static final long serialVersionUID = -4243948573422340494L;

    /**
     * Unlike the other counters, this field name is capitalised. Its accessors still use the usual
     * getRoomNums and setRoomNums names, and the setter assigns without this. because the
     * parameter name differs in case.
     */
    private int RoomNums;
    private int odfNums;
    private int deviceNums;
    private int lightTerminalBoxNums;
    private int cablePeriodNums;
    private int opticNums;
    private int odmNums;
    private int connectorNums;
    private int modelNums;
    private int packageTypeNums;
    private int portNums;
    private int jointNums;

    public int getRoomNums() {
        return RoomNums;
    }

    public void setRoomNums(int roomNums) {
        RoomNums = roomNums;
    }

    public int getOdfNums() {
        return odfNums;
    }

    public void setOdfNums(int odfNums) {
        this.odfNums = odfNums;
    }

    public int getDeviceNums() {
        return deviceNums;
    }

    public void setDeviceNums(int deviceNums) {
        this.deviceNums = deviceNums;
    }

    public int getLightTerminalBoxNums() {
        return lightTerminalBoxNums;
    }

    public void setLightTerminalBoxNums(int lightTerminalBoxNums) {
        this.lightTerminalBoxNums = lightTerminalBoxNums;
    }

    public int getCablePeriodNums() {
        return cablePeriodNums;
    }

    public void setCablePeriodNums(int cablePeriodNums) {
        this.cablePeriodNums = cablePeriodNums;
    }

    public int getOpticNums() {
        return opticNums;
    }

    public void setOpticNums(int opticNums) {
        this.opticNums = opticNums;
    }

    public int getOdmNums() {
        return odmNums;
    }

    public void setOdmNums(int odmNums) {
        this.odmNums = odmNums;
    }

    public int getConnectorNums() {
        return connectorNums;
    }

    public void setConnectorNums(int connectorNums) {
        this.connectorNums = connectorNums;
    }

    public int getModelNums() {
        return modelNums;
    }

    public void setModelNums(int modelNums) {
        this.modelNums = modelNums;
    }

    public int getPackageTypeNums() {
        return packageTypeNums;
    }

    public void setPackageTypeNums(int packageTypeNums) {
        this.packageTypeNums = packageTypeNums;
    }

    public int getPortNums() {
        return portNums;
    }

    /**
     * Any int is accepted, including negatives; counts above 2,147,483,647 cannot be held.
     */
    public void setPortNums(int portNums) {
        this.portNums = portNums;
    }

    public int getJointNums() {
        return jointNums;
    }

    public void setJointNums(int jointNums) {
        this.jointNums = jointNums;
    }
}
