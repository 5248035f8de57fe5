/*
 * Holds a parsed VIN lookup response as three parts: an Additional block with the VIN and its
 * year, an Info block with a success flag and text, and a list of `ResultBean` entries. Each entry
 * carries a flat set of string attributes. All members are plain getter/setter pairs with no
 * validation or conversion. The nested classes are non-static inner classes, so building one by
 * hand needs an enclosing instance, e.g. `carInfo.new ResultBean()`. Every attribute is kept as
 * text, including number-like ones, so callers must parse them.
 */
package com.velvadex.utils.scanUtils;

import java.util.List;

/**
 * Field names match the keys of the VIN lookup response.
 */
public class CarInfo {

    /**
     * Null until set, and stays null when the response has no such key.
     */
    private AdditionalBean Additional;
    /**
     * Null when absent, so check it before calling `isSuccess()`.
     */
    private InfoBean Info;
    /**
     * Stored and returned by reference with no copy. It may be null, empty, or hold several
     * entries, and callers must handle each case.
     */
    private List<ResultBean> Result;

    public AdditionalBean getAdditional() {
        return Additional;
    }

    public void setAdditional(AdditionalBean Additional) {
        this.Additional = Additional;
    }

    public InfoBean getInfo() {
        return Info;
    }

    public void setInfo(InfoBean Info) {
        this.Info = Info;
    }

    public List<ResultBean> getResult() {
        return Result;
    }

    public void setResult(List<ResultBean> Result) {
        this.Result = Result;
    }

    /**
     * Inner class; an instance needs an enclosing `CarInfo`.
     */
    public class AdditionalBean {

        private String Vin;
        /**
         * Kept as text; no check ties it to `Vin`.
         */
        private String VinYear;

        public String getVin() {
            return Vin;
        }

        public void setVin(String Vin) {
            this.Vin = Vin;
        }

        public String getVinYear() {
            return VinYear;
        }

        public void setVinYear(String VinYear) {
            this.VinYear = VinYear;
        }
    }

    /**
     * Inner class carrying the lookup's status and message text.
     */
    public class InfoBean {

        /**
         * Primitive, so it defaults to false when the key is missing; an absent flag therefore
         * reads as failure.
         */
        private boolean Success;
        /**
         * Null when absent; no default text is supplied.
         */
        private String Desc;
        private String Details;

        public boolean isSuccess() {
            return Success;
        }

        public void setSuccess(boolean Success) {
            this.Success = Success;
        }

        public String getDesc() {
            return Desc;
        }

        /**
         * The parameter is lower-case, so the field is assigned without `this`; the stored field
         * keeps its capitalised name.
         */
        public void setDesc(String desc) {
            Desc = desc;
        }

        public String getDetails() {
            return Details;
        }

        public void setDetails(String details) {
            Details = details;
        }
    }

    /**
     * Inner class with 50 `String` fields. Comparing number-like values as text orders them by
     * character, so "9" sorts after "10"; parse before comparing.
     */
    public class ResultBean {

        /**
         * `AC` and `AutoAC` are set independently; nothing keeps them consistent.
         */
        private String AC;
        private String AutoAC;
        private String Brand;
        private String Country;
        private String CylinderArrangement;
        private String CylinderVolume;
        private String Cylinders;
        /**
         * Displacement is text, so units or decimal formatting are whatever the response sent.
         */
        private String Displacement;
        private String Doors;
        private String DriveMode;
        private String EmissionStandard;
        private String EngineLocation;
        private String FrontBrake;
        private String FrontFogLamp;
        private String FrontRim;
        private String FrontTyre;
        private String FuelGrade;
        private String FuelType;
        /**
         * A string, not an int; parse it before doing arithmetic.
         */
        private String GearNumber;
        private String HidHeadlamp;
        /**
         * Stored separately from `PowerKw`; neither is derived from the other.
         */
        private String Horsepower;
        private String IdlingYear;
        private String Induction;
        private String LevelId;
        /**
         * Month and year of listing are separate strings; joining them into a date needs parsing
         * both.
         */
        private String ListingMonth;
        private String ListingYear;
        private String Manufacturers;
        private String Models;
        private String PanoramicSunroof;
        private String PowerKw;
        private String PowerSteering;
        private String ProducedYear;
        private String ProductionStatus;
        private String RearBrake;
        private String RearRim;
        private String RearTyre;
        private String RearWiper;
        private String RimsMaterial;
        /**
         * Plain text, stored as received.
         */
        private String SalesName;
        private String Seats;
        private String Series;
        private String SpareWheel;
        private String Sunroof;
        private String TransmissionDescription;
        private String TransmissionType;
        private String ValvesPerCylinder;
        private String VehicleAttributes;
        private String VehicleType;
        private String Wheelbase;
        /**
         * Independent of `ProducedYear`, `ListingYear` and `IdlingYear`; no field is computed from
         * another.
         */
        private String Year;

        /**
         * Returns null when the response had no such key, as every getter here does.
         */
        public String getAC() {
            return AC;
        }

        /**
         * Overwrites without validation; passing null clears the value, as every setter here does.
         */
        public void setAC(String AC) {
            this.AC = AC;
        }

        public String getAutoAC() {
            return AutoAC;
        }

        public void setAutoAC(String AutoAC) {
            this.AutoAC = AutoAC;
        }

        public String getBrand() {
            return Brand;
        }

        public void setBrand(String Brand) {
            this.Brand = Brand;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String Country) {
            this.Country = Country;
        }

        public String getCylinderArrangement() {
            return CylinderArrangement;
        }

        public void setCylinderArrangement(String CylinderArrangement) {
            this.CylinderArrangement = CylinderArrangement;
        }

        public String getCylinderVolume() {
            return CylinderVolume;
        }

        public void setCylinderVolume(String CylinderVolume) {
            this.CylinderVolume = CylinderVolume;
        }

        public String getCylinders() {
            return Cylinders;
        }

        public void setCylinders(String Cylinders) {
            this.Cylinders = Cylinders;
        }

        public String getDisplacement() {
            return Displacement;
        }

        public void setDisplacement(String Displacement) {
            this.Displacement = Displacement;
        }

        public String getDoors() {
            return Doors;
        }

        public void setDoors(String Doors) {
            this.Doors = Doors;
        }

        public String getDriveMode() {
            return DriveMode;
        }

        public void setDriveMode(String DriveMode) {
            this.DriveMode = DriveMode;
        }

        public String getEmissionStandard() {
            return EmissionStandard;
        }

        public void setEmissionStandard(String EmissionStandard) {
            this.EmissionStandard = EmissionStandard;
        }

        public String getEngineLocation() {
            return EngineLocation;
        }

        public void setEngineLocation(String EngineLocation) {
            this.EngineLocation = EngineLocation;
        }

        public String getFrontBrake() {
            return FrontBrake;
        }

        public void setFrontBrake(String FrontBrake) {
            this.FrontBrake = FrontBrake;
        }

        public String getFrontFogLamp() {
            return FrontFogLamp;
        }

        public void setFrontFogLamp(String FrontFogLamp) {
            this.FrontFogLamp = FrontFogLamp;
        }

        public String getFrontRim() {
            return FrontRim;
        }

        public void setFrontRim(String FrontRim) {
            this.FrontRim = FrontRim;
        }

        public String getFrontTyre() {
            return FrontTyre;
        }

        public void setFrontTyre(String FrontTyre) {
            this.FrontTyre = FrontTyre;
        }

        public String getFuelGrade() {
            return FuelGrade;
        }

        public void setFuelGrade(String FuelGrade) {
            this.FuelGrade = FuelGrade;
        }

        public String getFuelType() {
            return FuelType;
        }

        public void setFuelType(String FuelType) {
            this.FuelType = FuelType;
        }

        public String getGearNumber() {
            return GearNumber;
        }

        public void setGearNumber(String GearNumber) {
            this.GearNumber = GearNumber;
        }

        public String getHidHeadlamp() {
            return HidHeadlamp;
        }

        public void setHidHeadlamp(String HidHeadlamp) {
            this.HidHeadlamp = HidHeadlamp;
        }

        /**
         * Raw text; parse it before any numeric use.
         */
        public String getHorsepower() {
            return Horsepower;
        }

        public void setHorsepower(String Horsepower) {
            this.Horsepower = Horsepower;
        }

        public String getIdlingYear() {
            return IdlingYear;
        }

        public void setIdlingYear(String IdlingYear) {
            this.IdlingYear = IdlingYear;
        }

        public String getInduction() {
            return Induction;
        }

        public void setInduction(String Induction) {
            this.Induction = Induction;
        }

        public String getLevelId() {
            return LevelId;
        }

        public void setLevelId(String LevelId) {
            this.LevelId = LevelId;
        }

        public String getListingMonth() {
            return ListingMonth;
        }

        public void setListingMonth(String ListingMonth) {
            this.ListingMonth = ListingMonth;
        }

        public String getListingYear() {
            return ListingYear;
        }

        public void setListingYear(String ListingYear) {
            this.ListingYear = ListingYear;
        }

        public String getManufacturers() {
            return Manufacturers;
        }

        public void setManufacturers(String Manufacturers) {
            this.Manufacturers = Manufacturers;
        }

        public String getModels() {
            return Models;
        }

        public void setModels(String Models) {
            this.Models = Models;
        }

        public String getPanoramicSunroof() {
            return PanoramicSunroof;
        }

        public void setPanoramicSunroof(String PanoramicSunroof) {
            this.PanoramicSunroof = PanoramicSunroof;
        }

        /**
         * Raw text, independent of `getHorsepower()`.
         */
        public String getPowerKw() {
            return PowerKw;
        }

        public void setPowerKw(String PowerKw) {
            this.PowerKw = PowerKw;
        }

        public String getPowerSteering() {
            return PowerSteering;
        }

        public void setPowerSteering(String PowerSteering) {
            this.PowerSteering = PowerSteering;
        }

        public String getProducedYear() {
            return ProducedYear;
        }

        public void setProducedYear(String ProducedYear) {
            this.ProducedYear = ProducedYear;
        }

        public String getProductionStatus() {
            return ProductionStatus;
        }

        public void setProductionStatus(String ProductionStatus) {
            this.ProductionStatus = ProductionStatus;
        }

        public String getRearBrake() {
            return RearBrake;
        }

        public void setRearBrake(String RearBrake) {
            this.RearBrake = RearBrake;
        }

        public String getRearRim() {
            return RearRim;
        }

        public void setRearRim(String RearRim) {
            this.RearRim = RearRim;
        }

        public String getRearTyre() {
            return RearTyre;
        }

        public void setRearTyre(String RearTyre) {
            this.RearTyre = RearTyre;
        }

        public String getRearWiper() {
            return RearWiper;
        }

        public void setRearWiper(String RearWiper) {
            this.RearWiper = RearWiper;
        }

        public String getRimsMaterial() {
            return RimsMaterial;
        }

        public void setRimsMaterial(String RimsMaterial) {
            this.RimsMaterial = RimsMaterial;
        }

        public String getSalesName() {
            return SalesName;
        }

        public void setSalesName(String SalesName) {
            this.SalesName = SalesName;
        }

        public String getSeats() {
            return Seats;
        }

        public void setSeats(String Seats) {
            this.Seats = Seats;
        }

        public String getSeries() {
            return Series;
        }

        public void setSeries(String Series) {
            this.Series = Series;
        }

        public String getSpareWheel() {
            return SpareWheel;
        }

        public void setSpareWheel(String SpareWheel) {
            this.SpareWheel = SpareWheel;
        }

        public String getSunroof() {
            return Sunroof;
        }

        public void setSunroof(String Sunroof) {
            this.Sunroof = Sunroof;
        }

        public String getTransmissionDescription() {
            return TransmissionDescription;
        }

        public void setTransmissionDescription(String TransmissionDescription) {
            this.TransmissionDescription = TransmissionDescription;
        }

        public String getTransmissionType() {
            return TransmissionType;
        }

        public void setTransmissionType(String TransmissionType) {
            this.TransmissionType = TransmissionType;
        }

        public String getValvesPerCylinder() {
            return ValvesPerCylinder;
        }

        public void setValvesPerCylinder(String ValvesPerCylinder) {
            this.ValvesPerCylinder = ValvesPerCylinder;
        }

        public String getVehicleAttributes() {
            return VehicleAttributes;
        }

        public void setVehicleAttributes(String VehicleAttributes) {
            this.VehicleAttributes = VehicleAttributes;
        }

        public String getVehicleType() {
            return VehicleType;
        }

        public void setVehicleType(String VehicleType) {
            this.VehicleType = VehicleType;
        }

        public String getWheelbase() {
            return Wheelbase;
        }

        public void setWheelbase(String Wheelbase) {
            this.Wheelbase = Wheelbase;
        }

        /**
         * Raw text; null if the key was missing.
         */
        public String getYear() {
            return Year;
        }

        /**
         * Sets only this field; the other year fields are left as they were.
         */
        public void setYear(String Year) {
            this.Year = Year;
        }
    }
}
