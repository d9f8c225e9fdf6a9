/*
 * Plain holder of nine strings; every field has a setter, and every field but bankType also has a
 * getter.
 */
package com.daltalin.lingjuli.sax.bean;

/**
 * One bank_info record. Every field is a string and is null until set.
 */
public class BankBean {
	private String bankClassName;
	/**
	 * Set-only: no method here reads it back, so it never reaches the rows BankActivity builds.
	 */
	private String bankType;
	private String bankName;
	private String bankAddr;
	private String bankTel;
	private String bankDirection;
	/**
	 * Kept as bare text; BankActivity adds the display wording around it.
	 */
	private String bankDistance;
	/**
	 * Coordinates stay strings and are copied unchanged into each list row map.
	 */
	private String bankLat;
	private String bankLon;
	public void setBankClassName(String bankClassName) {
		this.bankClassName = bankClassName;
	}
	public void setBankType(String bankType) {
		this.bankType = bankType;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
	public void setBankAddr(String bankAddr) {
		this.bankAddr = bankAddr;
	}
	public void setBankTel(String bankTel) {
		this.bankTel = bankTel;
	}
	public void setBankDirection(String bankDirection) {
		this.bankDirection = bankDirection;
	}
	public void setBankDistance(String bankDistance) {
		this.bankDistance = bankDistance;
	}
	public void setBankLat(String bankLat) {
		this.bankLat = bankLat;
	}
	public void setBankLon(String bankLon) {
		this.bankLon = bankLon;
	}
	public String getBankClassName() {
		return bankClassName;
	}
	public String getBankName() {
		return bankName;
	}
	public String getBankAddr() {
		return bankAddr;
	}
	public String getBankTel() {
		return bankTel;
	}
	public String getBankDirection() {
		return bankDirection;
	}
	public String getBankDistance() {
		return bankDistance;
	}
	public String getBankLat() {
		return bankLat;
	}
	public String getBankLon() {
		return bankLon;
	}
}
