/*
 * Holds one record of values named after a car's gearbox oil service: part models, an amount, a
 * change method, picture references, timestamps and the car's name. It has only private fields
 * with plain getters and setters, with no checks, defaults or conversions. Whatever code fills it
 * fully decides what each value holds and in which form.
 */
package com.velvadex.bean;

public class CarMaintenanceBean {
    /**
     * The three ids are ints, so an absent value reads as 0 rather than null, and 0 cannot be told
     * apart from a real zero id.
     */
    private int id;
    private int carId;
    private int goodsId;
    /**
     * Model names, the consumption amount and the change method are all kept as text. Any
     * arithmetic or comparison on oilConsumption needs the caller to parse it first.
     */
    private String gearboxModel;
    private String oilModel;
    private String oilConsumption;
    private String oilPadModel;
    private String changeWayType;
    private String strainerModel;
    private String cleaningAgent;
    private String connectorModel;
    /**
     * The image fields are plain strings. Nothing here loads, checks or resolves them, so an empty
     * or null value passes through unchanged.
     */
    private String oilModelImage;
    private String connectorModelImage;
    private String oilScrewPositionImage;
    private String oilCheckScrewPositionImage;
    private String pipelineInterfacePositionImage;
    private String oilPadImage;
    /**
     * Both timestamps stay in whatever text form they arrive in, and no date parsing or ordering
     * check happens here.
     */
    private String createdAt;
    private String updatedAt;
    /**
     * carName is stored next to carId, and this class does not keep the two consistent with each
     * other.
     */
    private String carName;

    /**
     * Getters return the stored value directly and setters overwrite it without checks, so any
     * String field may be null.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCarId() {
        return carId;
    }

    public void setCarId(int carId) {
        this.carId = carId;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGearboxModel() {
        return gearboxModel;
    }

    public void setGearboxModel(String gearboxModel) {
        this.gearboxModel = gearboxModel;
    }

    public String getOilModel() {
        return oilModel;
    }

    public void setOilModel(String oilModel) {
        this.oilModel = oilModel;
    }

    public String getOilConsumption() {
        return oilConsumption;
    }

    public void setOilConsumption(String oilConsumption) {
        this.oilConsumption = oilConsumption;
    }

    public String getOilPadModel() {
        return oilPadModel;
    }

    public void setOilPadModel(String oilPadModel) {
        this.oilPadModel = oilPadModel;
    }

    public String getChangeWayType() {
        return changeWayType;
    }

    public void setChangeWayType(String changeWayType) {
        this.changeWayType = changeWayType;
    }

    public String getStrainerModel() {
        return strainerModel;
    }

    public void setStrainerModel(String strainerModel) {
        this.strainerModel = strainerModel;
    }

    public String getCleaningAgent() {
        return cleaningAgent;
    }

    public void setCleaningAgent(String cleaningAgent) {
        this.cleaningAgent = cleaningAgent;
    }

    public String getConnectorModel() {
        return connectorModel;
    }

    public void setConnectorModel(String connectorModel) {
        this.connectorModel = connectorModel;
    }

    public String getOilModelImage() {
        return oilModelImage;
    }

    public void setOilModelImage(String oilModelImage) {
        this.oilModelImage = oilModelImage;
    }

    public String getConnectorModelImage() {
        return connectorModelImage;
    }

    public void setConnectorModelImage(String connectorModelImage) {
        this.connectorModelImage = connectorModelImage;
    }

    public String getOilScrewPositionImage() {
        return oilScrewPositionImage;
    }

    public void setOilScrewPositionImage(String oilScrewPositionImage) {
        this.oilScrewPositionImage = oilScrewPositionImage;
    }

    public String getOilCheckScrewPositionImage() {
        return oilCheckScrewPositionImage;
    }

    public void setOilCheckScrewPositionImage(String oilCheckScrewPositionImage) {
        this.oilCheckScrewPositionImage = oilCheckScrewPositionImage;
    }

    public String getPipelineInterfacePositionImage() {
        return pipelineInterfacePositionImage;
    }

    public void setPipelineInterfacePositionImage(String pipelineInterfacePositionImage) {
        this.pipelineInterfacePositionImage = pipelineInterfacePositionImage;
    }

    public String getOilPadImage() {
        return oilPadImage;
    }

    public void setOilPadImage(String oilPadImage) {
        this.oilPadImage = oilPadImage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}
