/*
 * Holds the purchase-tax rate and the registration amounts. The defaults equal BuyCarPriceEntity's
 * starting values (0.05, 500, 950, 420 and the same emissions and seat texts), with the money
 * amounts stored as strings.
 */
package com.miravex.autohome.business.user.owner.bean;

public class CalculateTaxFeeEntity extends CommonEntity {
	private double taxes = 0.05;
	private String plates = "500";
	private String trafficinsurance = "950";
	private String traveltax = "420";
	private String emissions = "1.0-1.6L(含)";
	private String seatnum = "家用6座以下";//座位数
	private boolean isspecfied = false;//价格是否是特定车

	/**
	 * isspecfied is not a parameter, so it stays false; the float rate widens to double, so 0.05f
	 * is stored as about 0.0500000007 rather than 0.05.
	 */
	public CalculateTaxFeeEntity(float taxes,String plates,
			String trafficinsurance,String traveltax,String emissions ,String seatnum){
		this.taxes = taxes;
		this.plates = plates;
		this.trafficinsurance = trafficinsurance;
		this.traveltax = traveltax;
		this.emissions = emissions;
		this.seatnum = seatnum;
	}
	public CalculateTaxFeeEntity(){}
	/**
	 * Resets every field, including isspecfied, to the values the field initialisers give.
	 */
	public void setDefault(){
		this.taxes = 0.05;
		this.plates = "500";
		this.trafficinsurance = "950";
		this.traveltax = "420";
		this.emissions = "1.0-1.6L(含)";
		this.seatnum = "家用6座以下";
		this.isspecfied = false;
	}
	public double getTaxes() {
		return taxes;
	}
	public void setTaxes(double taxes) {
		this.taxes = taxes;
	}
	public String getPlates() {
		return plates;
	}
	public void setPlates(String plates) {
		this.plates = plates;
	}
	public String getTrafficinsurance() {
		return trafficinsurance;
	}
	public void setTrafficinsurance(String trafficinsurance) {
		this.trafficinsurance = trafficinsurance;
	}
	public String getTraveltax() {
		return traveltax;
	}
	public void setTraveltax(String traveltax) {
		this.traveltax = traveltax;
	}
	public String getEmissions() {
		return emissions;
	}
	public void setEmissions(String emissions) {
		this.emissions = emissions;
	}
	public String getSeatnum() {
		return seatnum;
	}
	public void setSeatnum(String seatnum) {
		this.seatnum = seatnum;
	}
	public boolean getIsspecfied() {
		return isspecfied;
	}
	public void setIsspecfied(boolean isspecfied) {
		this.isspecfied = isspecfied;
	}
}
