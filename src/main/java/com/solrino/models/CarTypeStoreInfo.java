/*
 * Holds a vehicle-type selection: the chosen index and name for brand, series and type, the
 * selected CarTypeInfo, and a list of added CarTypeInfo entries. Members are plain getters and
 * setters with no checks.
 */
package com.solrino.models;

import java.util.ArrayList;

public class CarTypeStoreInfo {
 /**
  * Unset positions read as 0, which cannot be told apart from choosing the first entry.
  */
 private int brand_pos;//品牌选择的位置
 private int demio_pos;//车系选择的位置
 private int type_pos;//车型的位置
 private String brand;//品牌名称
 private String demio;//车系名称
 private String type;//车型名称
 private CarTypeInfo carTypeInfo;//选择后的车型
 private ArrayList<CarTypeInfo> list;//记录添加的车型列表
 
 
public ArrayList<CarTypeInfo> getList() {
	return list;
}
/**
 * Stores the given list reference itself, so the caller and this object share one list.
 */
public void setList(ArrayList<CarTypeInfo> list) {
	this.list = list;
}
public String getBrand() {
	return brand;
}
public void setBrand(String brand) {
	this.brand = brand;
}
public String getDemio() {
	return demio;
}
public void setDemio(String demio) {
	this.demio = demio;
}
public String getType() {
	return type;
}
public void setType(String type) {
	this.type = type;
}
public CarTypeInfo getCarTypeInfo() {
	return carTypeInfo;
}
public void setCarTypeInfo(CarTypeInfo carTypeInfo) {
	this.carTypeInfo = carTypeInfo;
}
public int getBrand_pos() {
	return brand_pos;
}
public void setBrand_pos(int brand_pos) {
	this.brand_pos = brand_pos;
}
public int getDemio_pos() {
	return demio_pos;
}
public void setDemio_pos(int demio_pos) {
	this.demio_pos = demio_pos;
}
public int getType_pos() {
	return type_pos;
}
public void setType_pos(int type_pos) {
	this.type_pos = type_pos;
}
 
}
