/*
 * Plain data holder for one vehicle record: descriptive strings such as name, licence plate and
 * transaction time, several identifier strings, a body string and a list of difference strings.
 * Each getter returns the field as stored and each setter overwrites it, with no checks or
 * conversion, so any field stays null until its setter is called.
 */
package com.solrino.models;

import java.util.List;

public class CarTypeInfo {

	private String carName;//车型名称
	private String carIdentityNumber;
	private String licenseNumber;//车型的车牌号
	/**
	 * Kept as a String; nothing here parses or checks its format.
	 */
	private String bargainTime;//交易时间
	private String carId;
	private String carProducerId;
	private String carBrandId;
	private String carBasicId;
	private String carSerieId;
	private String carBody;
	/**
	 * The setter stores the caller's list reference and the getter hands back that same list, so
	 * edits made through either side are seen by the other.
	 */
	private List<String> carDifference;

	public List<String> getCarDifference() {
		return carDifference;
	}

	public void setCarDifference(List<String> carDifference) {
		this.carDifference = carDifference;
	}

	public String getCarBody() {
		return carBody;
	}

	public void setCarBody(String carBody) {
		this.carBody = carBody;
	}

	public String getCarIdentityNumber() {
		return carIdentityNumber;
	}

	public void setCarIdentityNumber(String carIdentityNumber) {
		this.carIdentityNumber = carIdentityNumber;
	}

	public String getLicenseNumber() {
		return licenseNumber;
	}

	public void setLicenseNumber(String licenseNumber) {
		this.licenseNumber = licenseNumber;
	}

	public String getBargainTime() {
		return bargainTime;
	}

	public void setBargainTime(String bargainTime) {
		this.bargainTime = bargainTime;
	}

	public String getCarId() {
		return carId;
	}

	public void setCarId(String carId) {

		this.carId = carId;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {

		this.carName = carName;
	}

	public String getCarProducerId() {
		return carProducerId;
	}

	public void setCarProducerId(String carProducerId) {

		this.carProducerId = carProducerId;
	}

	public String getCarBrandId() {
		return carBrandId;
	}

	public void setCarBrandId(String carBrandId) {

		this.carBrandId = carBrandId;
	}

	public String getCarBasicId() {
		return carBasicId;
	}

	public void setCarBasicId(String carBasicId) {

		this.carBasicId = carBasicId;
	}

	public String getCarSerieId() {
		return carSerieId;
	}

	public void setCarSerieId(String carSerieId) {

		this.carSerieId = carSerieId;
	}
}
