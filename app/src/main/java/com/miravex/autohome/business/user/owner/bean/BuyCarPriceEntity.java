/*
 * Models a car purchase cost calculator. The constructor turns seven selector lists into numeric
 * lookup tables once, and integer position fields, changed by setters, pick entries from those
 * tables whenever a charge getter runs. Nothing is cached: getTotlaPrice sums getNecessaryCharge
 * and getInsuranceCharge, which call each charge getter, and the loan getters reuse those sums, so
 * a setter change shows up in the next call. When isspecfied is true, fixed vehicle tax and
 * compulsory insurance amounts replace the table lookups. Each charge is rounded half-up to a
 * whole number by roundHalfUp.
 */
package com.miravex.autohome.business.user.owner.bean;

import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.util.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BuyCarPriceEntity implements Serializable {

	public static final String TAG = "BuyCarPriceEntity";

	private static final long serialVersionUID = -4172398412833676405L;

	/**
	 * Base of each percentage-based premium and of the purchase tax; its price band also chooses
	 * the scratch-insurance row.
	 */
	private long originalPrice;
	/**
	 * Rate multiplied into the purchase tax after the price is divided by 1.17.
	 */
	private double taxes = 0.05;
	/**
	 * A value of -1 is read back as 500 by getLicenseCharge.
	 */
	private long licensecharge = 500;
	/**
	 * This amount and vehicletaxcharge are returned only while isspecfied is true; otherwise the
	 * seat-type and displacement tables supply the charges.
	 */
	private long trafficinsurancecharge = 950;
	private long vehicletaxcharge = 420;
	/**
	 * Returned by their getters only while isspecfied is true; otherwise the getters give an empty
	 * string.
	 */
	private String emissions = "1.0-1.6L(含)";
	private String seatnum = "家用6座以下";// 座位数
	private boolean isspecfied = false;// 价格是否是特定车

	// 选择器
	private List<ChooseEntity> displacement;// 排量信息
	private List<ChooseEntity> seatType;// 座位数
	private List<ChooseEntity> thirdAmount;// 三者保额
	private List<ChooseEntity> glassType;// 国产进口
	private List<ChooseEntity> scratchAmount;// 划痕保额
	private List<ChooseEntity> downPayment;// 首付额
	private List<ChooseEntity> repaymentPeriod;// 贷款年限

	// 车船税，交强险
	private double[] vehicleTaxValues;
	private double[] purchaseTaxValue;
	private double[] trafficInsuranceValues;

	// 商业险
	private List<double[]> thirdInsuranceValues;
	/**
	 * Each entry is a rate multiplied by originalPrice in getGlassInsuranceCharge.
	 */
	private double[] glassInsuranceValues;
	private List<double[]> scratchInsuranceValues;// 30万以下、30-50万、50万-；列车型
	private double[] downPaymentValues;//首付值
	
	// 首付分期
	private double[] repaymentPeriodValues;

    /**
     * Each position indexes the table of the same name, and the setters do not check the range, so
     * a position past the end makes the matching charge 0 through the length checks below. The
     * third-party, damage and theft charges also read trafficInsurancePosition to choose their row
     * or formula.
     */
    private int vehicleTaxPosition = 1;// 车船税选择
    private int trafficInsurancePosition = 0;// 交强险选择
	private int thirdInsurancePosition = 1;// 三者保险选择
	private int glassInsurancePosition = 1;// 玻璃保险选择
	private int scratchInsurancePosition = 1;// 划痕保险选择
	private int downPaymentPosition = 0;// 首付额
	private int repaymentPeriodPosition = 2;// 贷款年限

	// 各险种开关
    private boolean thirdInsuranceEnabled = true;// 第三者险
	private boolean damageInsuranceEnabled = true;// 车损险
	private boolean theftInsuranceEnabled = true;// 盗抢险
    private boolean glassInsuranceEnabled = true;// 玻璃险
    private boolean catacausisInsuranceEnabled = true;// 自燃险
    private boolean superCDWInsuranceEnabled = true;// 全车盗抢基础险
    private boolean noFaultInsuranceEnabled = true;// 无碍事故险
    private boolean personInsuranceEnabled = true;// 附加驾驶员险
	private boolean scratchInsuranceEnabled = true;// 划痕险


	public BuyCarPriceEntity(long originalProce,
			List<ChooseEntity> displacement, List<ChooseEntity> seatType,
			List<ChooseEntity> thirdAmount, List<ChooseEntity> glassType,
			List<ChooseEntity> scratchAmount, List<ChooseEntity> downPayment,
			List<ChooseEntity> repaymentPeriod) {
		this.originalPrice = originalProce;
		this.displacement = displacement;
		this.seatType = seatType;
		this.thirdAmount = thirdAmount;
		this.glassType = glassType;
		this.scratchAmount = scratchAmount;
		this.downPayment = downPayment;
		this.repaymentPeriod = repaymentPeriod;
		// Tables are built only here, so later edits to the lists returned by the getters do not
		// change any charge. All seven lists must be non-null, since generateValues calls size()
		// on each.
		generateValues();
	}

	/**
	 * Parses each selector entry's getSid value into a double array; the third-party and scratch
	 * lists are cut into equal rows as described below.
	 */
	private void generateValues() {
		vehicleTaxValues = new double[displacement.size()];
		purchaseTaxValue = new double[displacement.size()];
		for (int i = 0; i < displacement.size(); i++) {
			vehicleTaxValues[i] = Double.valueOf(displacement.get(i).getSid());
			purchaseTaxValue[i] = Double.valueOf(displacement.get(i).getType());
		}

		// One compulsory-insurance amount per seat type; the same index later picks the
		// third-party row and the damage and theft formulas.
		trafficInsuranceValues = new double[seatType.size()];
		for (int i = 0; i < seatType.size(); i++) {
			trafficInsuranceValues[i] = Double.valueOf(seatType.get(i)
					.getSid());
		}

		thirdInsuranceValues = new ArrayList<double[]>();
		// The first size/2 entries form row 0 and the rest form row 1, so with 6 entries indices
		// 0-2 and 3-5 become two rows of 3; getThirdInsuranceCharge picks the row by
		// trafficInsurancePosition.
		double[] jingkou = new double[thirdAmount.size() / 2];
		for (int i = 0; i < thirdAmount.size() / 2; i++) {
			jingkou[i] = Double.valueOf(thirdAmount.get(i).getSid());
		}
		thirdInsuranceValues.add(jingkou);

		double[] tuoka = new double[thirdAmount.size() / 2];
		for (int i = thirdAmount.size() / 2; i < thirdAmount.size(); i++) {
			tuoka[i - thirdAmount.size() / 2] = Double.valueOf(thirdAmount.get(i).getSid());
		}
		thirdInsuranceValues.add(tuoka);

		glassInsuranceValues = new double[glassType.size()];
		for (int i = 0; i < glassType.size(); i++) {
			glassInsuranceValues[i] = Double.valueOf(glassType.get(i).getSid());
		}

		scratchInsuranceValues = new ArrayList<double[]>();
		// Integer division cuts the list into three rows of len entries, for prices up to 300000,
		// up to 500000 and above that; with 10 entries len is 3 and entry 9 is never read.
		int len = scratchAmount.size() / 3;
		double[] scratch300 = new double[len];
		for (int i = 0; i < len; i++) {
			scratch300[i] = Double.valueOf(scratchAmount.get(i).getSid());
		}
		scratchInsuranceValues.add(scratch300);

		double[] scratch500 = new double[len];
		for (int i = len; i < len * 2; i++) {
			scratch500[i - len] = Double.valueOf(scratchAmount.get(i).getSid());
		}
		scratchInsuranceValues.add(scratch500);

		double[] scratch99999 = new double[len];
		for (int i = len * 2; i < len * 3; i++) {
			scratch99999[i - len * 2] = Double.valueOf(scratchAmount.get(i).getSid());
		}
		scratchInsuranceValues.add(scratch99999);

		// 首付
		downPaymentValues = new double[downPayment.size()];
		// Each value is used as a fraction of originalPrice in the down-payment and loan formulas.
		for (int i = 0; i < downPayment.size(); i++) {
			downPaymentValues[i] = Double.valueOf(downPayment.get(i).getSid());
		}
		
		// 首付分期
		repaymentPeriodValues = new double[repaymentPeriod.size()];
		// Each value is divided by 12 in getInsuranceYuegong and used as the monthly rate, while
		// the loan length comes from the position alone, not from this value.
		for (int i = 0; i < repaymentPeriod.size(); i++) {
			repaymentPeriodValues[i] = Double.valueOf(repaymentPeriod.get(i)
					.getSid());
		}
	}

	public List<ChooseEntity> getDisplacement() {
		return displacement;
	}

	public List<ChooseEntity> getSeatType() {
		return seatType;
	}

	public List<ChooseEntity> getThirdAmount() {
		return thirdAmount;
	}

	public List<ChooseEntity> getGlassType() {
		return glassType;
	}

	public List<ChooseEntity> getScratchAmount() {
		return scratchAmount;
	}

	public List<ChooseEntity> getDownPayment() {
		return downPayment;
	}

	public List<ChooseEntity> getRepaymentPeriod() {
		return repaymentPeriod;
	}

	// 车船税, 交强险
	public int getVehicleTaxPosition() {
		return vehicleTaxPosition;
	}

	public void setVehicleTaxPosition(int vehicleTaxPosition) {
		this.vehicleTaxPosition = vehicleTaxPosition;
	}

	public int getTrafficInsurancePosition() {
		return trafficInsurancePosition;
	}

	public void setTrafficInsurancePosition(int trafficInsurancePosition) {
		this.trafficInsurancePosition = trafficInsurancePosition;
	}

	// 商业险
	public int getThirdInsurancePosition() {
		return thirdInsurancePosition;
	}

	public void setThirdInsurancePosition(int thirdInsurancePosition) {
		this.thirdInsurancePosition = thirdInsurancePosition;
	}

	public int getGlassInsurancePosition() {
		return glassInsurancePosition;
	}

	public void setGlassInsurancePosition(int glassInsurancePosition) {
		this.glassInsurancePosition = glassInsurancePosition;
	}

	public int getScratchInsurancePosition() {
		return scratchInsurancePosition;
	}

	public void setScratchInsurancePosition(int scratchInsurancePosition) {
		this.scratchInsurancePosition = scratchInsurancePosition;
	}

	// 首付分期
	public int getDownPaymentPosition() {
		return downPaymentPosition;
	}

	public void setDownPaymentPosition(int downPaymentPosition) {
		this.downPaymentPosition = downPaymentPosition;
	}

	public int getRepaymentPeriodPosition() {
		return repaymentPeriodPosition;
	}

	public void setRepaymentPeriodPosition(int repaymentPeriodPosition) {
		this.repaymentPeriodPosition = repaymentPeriodPosition;
	}

	public boolean isThirdInsuranceEnabled() {
		return thirdInsuranceEnabled;
	}

	public void setThirdInsuranceEnabled(boolean thirdInsuranceEnabled) {
		this.thirdInsuranceEnabled = thirdInsuranceEnabled;
	}

	public boolean isDamageInsuranceEnabled() {
		return damageInsuranceEnabled;
	}

	public void setDamageInsuranceEnabled(boolean damageInsuranceEnabled) {
		this.damageInsuranceEnabled = damageInsuranceEnabled;
	}

	public boolean isTheftInsuranceEnabled() {
		return theftInsuranceEnabled;
	}

	public void setTheftInsuranceEnabled(boolean theftInsuranceEnabled) {
		this.theftInsuranceEnabled = theftInsuranceEnabled;
	}

	public boolean isGlassInsuranceEnabled() {
		return glassInsuranceEnabled;
	}

	public void setGlassInsuranceEnabled(boolean glassInsuranceEnabled) {
		this.glassInsuranceEnabled = glassInsuranceEnabled;
	}

	public boolean isCatacausisInsuranceEnabled() {
		return catacausisInsuranceEnabled;
	}

	public void setCatacausisInsuranceEnabled(boolean catacausisInsuranceEnabled) {
		this.catacausisInsuranceEnabled = catacausisInsuranceEnabled;
	}

	public boolean isSuperCDWInsuranceEnabled() {
		return superCDWInsuranceEnabled;
	}

	public void setSuperCDWInsuranceEnabled(boolean superCDWInsuranceEnabled) {
		this.superCDWInsuranceEnabled = superCDWInsuranceEnabled;
	}

	public boolean isNoFaultInsuranceEnabled() {
		return noFaultInsuranceEnabled;
	}

	public void setNoFaultInsuranceEnabled(boolean noFaultInsuranceEnabled) {
		this.noFaultInsuranceEnabled = noFaultInsuranceEnabled;
	}

	public boolean isPersonInsuranceEnabled() {
		return personInsuranceEnabled;
	}

	public void setPersonInsuranceEnabled(boolean personInsuranceEnabled) {
		this.personInsuranceEnabled = personInsuranceEnabled;
	}

	public boolean isScratchInsuranceEnabled() {
		return scratchInsuranceEnabled;
	}

	public void setScratchInsuranceEnabled(boolean scratchInsuranceEnabled) {
		this.scratchInsuranceEnabled = scratchInsuranceEnabled;
	}

	public void setOriginalPrice(long originalPrice) {
		this.originalPrice = originalPrice;
	}

	public long getOriginalPrice() {
		return originalPrice;
	}

	// 总价(全款价)
	public long getTotlaPrice() {
		// Full-payment total: price plus registration fees plus commercial premiums, with every
		// charge recomputed on each call.
		return originalPrice + getNecessaryCharge() + getInsuranceCharge();
	}

	// 上牌费用(全款价)
	public long getNecessaryCharge() {
		// Purchase tax, license fee, vehicle tax and compulsory insurance; the last two switch to
		// fixed amounts when isspecfied is true.
		return getPurchaseTaxCharge() + getLicenseCharge()
				+ getVehicleTaxCharge() + getTrafficInsuranceCharge();
	}

	// 商业险
	public long getInsuranceCharge() {
		// Sum of the nine commercial premiums; each one returns 0 when its switch is off or its
		// table lookup fails.
		return getThirdInsuranceCharge() + getDamageInsuranceCharge()
				+ getTheftInsuranceCharge() + getGlassInsuranceCharge()
				+ getCatacausisInsuranceCharge() + getSuperCDWInsuranceCharge()
				+ getNoFaultInsuranceCharge() + getPersonInsuranceCharge()
				+ getScratchInsuranceCharge();
	}

	// 贷款价
	public long getTotlaPriceInsurance() {
		long insuranceFirstMount = this.getInsuranceShoufu();

		// Position 0 means 12 months and position 2 means 36; this must match the month count
		// inside getInsuranceYuegong.
		long len = (this.getRepaymentPeriodPosition() + 1) * 12;
		long insurancemoth = len * this.getInsuranceYuegong();
		return insuranceFirstMount + insurancemoth;// 首付和月供
	}

	// 首付金额:(购置税+牌照费+交强险+商业险+车船税+购车款＊首付比例)
	public long getInsuranceShoufu() {
		// Returns 0 when the down-payment position is past the table; getInsuranceYuegong checks
		// the same condition, so the loan total then becomes 0 as well.
		if (downPaymentValues != null
				&& downPaymentValues.length > getDownPaymentPosition()) {
			// Example: price 100000, ratio 0.3, fees 6000 and premiums 4000 give 30000 + 6000 +
			// 4000 = 40000; all fees and premiums are paid up front and only the car price is
			// financed.
			double len = originalPrice * downPaymentValues[getDownPaymentPosition()];
			return roundHalfUp(len + getNecessaryCharge()
					+ getInsuranceCharge());
		} else {
			return 0;
		}
	}

	// 月供：（购车款-首付款）＊月贷款利率＊（1＋月贷款利率）^贷款月数/（（1＋月贷款利率）^贷款月数-1）
	public long getInsuranceYuegong() {
		long num1 = 0;
		// The four conditions guard the two array reads; if any of them fails, the payment is 0.
		if (repaymentPeriodValues != null
				&& downPaymentValues != null
				&& downPaymentValues.length > getDownPaymentPosition()
				&& repaymentPeriodValues.length > getRepaymentPeriodPosition()) {// 如果大于分期数组则数组越界，所以添加此条件
			// Example: a rate of 0.06 at position 2 gives a monthly rate of 0.005 over 36 months
			// and a factor of about 0.030422; with price 100000 and ratio 0.3, the financed 70000
			// yields about 2130 per month.
			double num3 = repaymentPeriodValues[getRepaymentPeriodPosition()] / 12;
			int len = (getRepaymentPeriodPosition() + 1) * 12;
			double num4 = (Math.pow((1 + num3), len) * num3)
					/ (Math.pow((1 + num3), len) - 1);
			num1 = roundHalfUp(((originalPrice - originalPrice
					* downPaymentValues[getDownPaymentPosition()]) * num4));
		}
		return num1;
	}

	// 首付多的钱(贷款价-全款总价)
	public long getInsuranceDuo() {
		// 防止较小分期/首付比大时出现负值
		return roundHalfUp(getTotlaPriceInsurance() - getTotlaPrice()) >= 0 ? roundHalfUp(getTotlaPriceInsurance()
				- getTotlaPrice()) : 0;
	}

	// 购置税
	public long getPurchaseTaxCharge() {
		// Example: price 117000 gives 117000 / 1.17 = 100000, times 0.05 = 5000.
		return roundHalfUp(originalPrice / 1.17 * taxes);
	}

	// 购置税比例
	public double getTaxes() {
		return taxes;
	}

	// 购置税比例
	public void setTaxes(double taxes) {
		this.taxes = taxes;
	}

	// 牌照费
	public long getLicenseCharge() {
		// -1 falls back to 500; any other value, including 0, is returned as is.
		return licensecharge == -1 ? 500 : licensecharge;
	}

	public void setLicenseCharge(long licensecharge) {
		this.licensecharge = licensecharge;
	}

	public boolean getIsSpecfied() {
		return isspecfied;
	}

	public void setIsSpecfied(boolean isspecfied) {
		this.isspecfied = isspecfied;
	}

	// 车船税
	public long getVehicleTaxCharge() {
		// With isspecfied true, the fixed amount is returned without rounding.
		if (isspecfied)
			return vehicletaxcharge;
		else if (vehicleTaxValues != null
				&& vehicleTaxValues.length > getVehicleTaxPosition()) {// 如果大于分期数组则数组越界，所以添加此条件
			// A negative position passes the length check but throws here; the exception is logged
			// and 0 is returned.
			try {
				return roundHalfUp(vehicleTaxValues[getVehicleTaxPosition()]);
			} catch (Exception ex) {
				LogUtil.e(BuyCarPriceEntity.TAG, ex.toString());
			}
			return 0;
		} else
			return 0;
	}

	public void setVehicleTaxCharge(long vehicletaxcharge) {
		this.vehicletaxcharge = vehicletaxcharge;
	}

	// 交强险（不计算车辆购置税）
	public long getTrafficInsuranceCharge() {
		// Same lookup as the vehicle tax, indexed by seat type instead of displacement.
		if (isspecfied)
			return trafficinsurancecharge;
		else if (trafficInsuranceValues != null
				&& trafficInsuranceValues.length > getTrafficInsurancePosition()) {
			try {
				return roundHalfUp(trafficInsuranceValues[getTrafficInsurancePosition()]);
			} catch (Exception ex) {
				LogUtil.e(BuyCarPriceEntity.TAG, ex.toString());
			}
			return 0;
		} else
			return 0;
	}

	public void setTrafficInsuranceCharge(long trafficinsurancecharge) {
		this.trafficinsurancecharge = trafficinsurancecharge;
	}

	// 排量
	public void setEmissions(String emissions) {
		this.emissions = emissions;
	}

	public String getEmissions() {
		// Empty unless isspecfied is true, though the stored value is kept for when it becomes
		// true.
		return isspecfied ? emissions : "";
	}

	// 座位数
	public void setSeatnum(String seatnum) {
		this.seatnum = seatnum;
	}

	public String getSeatnum() {
		return isspecfied ? seatnum : "";
	}

	// 商业险-第三者险
	public long getThirdInsuranceCharge() {
		if (isThirdInsuranceEnabled() && thirdInsuranceValues != null) {
			try {
				// The row comes from trafficInsurancePosition; a position outside 0 and 1 throws
				// on the two-row list, and the exception is caught and logged, so the charge is 0.
				double[] tempValue = thirdInsuranceValues.get(getTrafficInsurancePosition());
				if (tempValue != null && tempValue.length > getThirdInsurancePosition()) {
					return roundHalfUp(tempValue[getThirdInsurancePosition()]);
				}
			} catch (Exception ex) {
				LogUtil.e(BuyCarPriceEntity.TAG, ex.toString());
			}
		}
		return 0;
	}

	// 商业险-车损险
	public long getDamageInsuranceCharge() {
		if (isDamageInsuranceEnabled()) {
			// Only seat-type positions 0 and 1 have formulas, and any other position yields 0.
			// Example: price 100000 at position 0 gives 459 + 1088 = 1547.
			switch (getTrafficInsurancePosition()) {
			case 1:
				return roundHalfUp((550.0 + (originalPrice * 0.01088)));
			case 0:
				return roundHalfUp((459.0 + (originalPrice * 0.01088)));
			}
		}
		return 0;
	}

	// 商业险-盗抢险
	public long getTheftInsuranceCharge() {
		if (isTheftInsuranceEnabled()) {
			// Position 1 uses 119 plus 0.374% of the price and position 0 uses 102 plus 0.4505%;
			// for example, 200000 at position 0 gives 102 + 901 = 1003.
			switch (getTrafficInsurancePosition()) {
			case 1:
				return roundHalfUp(119 + (originalPrice * 0.00374));
			case 0:
				return roundHalfUp(102 + (originalPrice * 0.004505));
			}
		}
		return 0;

	}

	// 商业险-玻璃险
	public long getGlassInsuranceCharge() {
		if (isGlassInsuranceEnabled() && glassInsuranceValues != null
				&& glassInsuranceValues.length > getGlassInsurancePosition()) {
			try {
				// Example: price 100000 with a table rate of 0.002 gives 200.
				return roundHalfUp((originalPrice * glassInsuranceValues[getGlassInsurancePosition()]));
			} catch (Exception ex) {
				LogUtil.e(BuyCarPriceEntity.TAG, ex.toString());
			}
		}
		return 0;
	}

	// 商业险-自燃险
	public long getCatacausisInsuranceCharge() {
		if (isCatacausisInsuranceEnabled()) {
			// A flat 0.15% of the price; 100000 gives 150.
			return roundHalfUp((originalPrice * 0.0015));
		}
		return 0;
	}

	// 商业险-不计免赔率特约险--全车盗抢基础险
	public long getSuperCDWInsuranceCharge() {
		if (isSuperCDWInsuranceEnabled()) {
			// Example: a third-party charge of 1000 and a damage charge of 1547 give 2547 × 0.2 =
			// 509.4, rounded to 509.
			return roundHalfUp(
					(getThirdInsuranceCharge() + getDamageInsuranceCharge())
							* 0.2);
		}
		return 0;
	}

	// 商业险-不计免赔率特约险--无碍事故附加险
	public long getNoFaultInsuranceCharge() {
		if (isNoFaultInsuranceEnabled()) {
			// 20% of the third-party charge only; 1000 gives 200.
			return roundHalfUp(getThirdInsuranceCharge() * 0.2);
		}
		return 0;
	}

	// 商业险-附加驾驶员险
	public long getPersonInsuranceCharge() {
		if (isPersonInsuranceEnabled()) {
			// A fixed 50 regardless of price or positions.
			return 50;
		}
		return 0;
	}

	// 商业险--划痕险
	public long getScratchInsuranceCharge() {
		if (isScratchInsuranceEnabled() && scratchInsuranceValues != null) {
			try {
				// The bands are (0, 300000], (300000, 500000] and (500000, 99999999]; a price of
				// 0, a negative price or one above the top bound gets no scratch charge. Example:
				// 400000 reads row 1 at scratchInsurancePosition.
				if(originalPrice>0 && originalPrice<=300000){
					double[] tempValue = scratchInsuranceValues.get(0);
					if(tempValue != null && tempValue.length > getScratchInsurancePosition()){
						return roundHalfUp(tempValue[getScratchInsurancePosition()]);
					}
				}else if(originalPrice>300000 && originalPrice<=500000){
					double[] tempValue = scratchInsuranceValues.get(1);
					if(tempValue != null && tempValue.length > getScratchInsurancePosition()){
						return roundHalfUp(tempValue[getScratchInsurancePosition()]);
					}
				}else if(originalPrice>500000 && originalPrice<=99999999){
					double[] tempValue = scratchInsuranceValues.get(2);
					if(tempValue != null && tempValue.length > getScratchInsurancePosition()){
						return roundHalfUp(tempValue[getScratchInsurancePosition()]);
					}
				}
			} catch (Exception ex) {
				LogUtil.e(BuyCarPriceEntity.TAG, ex.toString());
			}

		}
		return 0;
	}

	// 四舍五入
	private long roundHalfUp(double value) {
		// new BigDecimal(double) takes the exact binary value, so a product stored slightly below
		// a half rounds down; exact halves round away from zero, so 2.5 becomes 3 and -2.5 becomes
		// -3.
		BigDecimal b = new BigDecimal(value);
		return b.setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
	}
}
