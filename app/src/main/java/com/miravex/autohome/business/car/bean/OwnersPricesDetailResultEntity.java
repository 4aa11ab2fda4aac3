/*
 * Assembles a full owner price detail: who posted it, the car name, the post time, an invoice
 * flag, and three nested parts for price, purchase and dealer data. The nested parts are created
 * eagerly at construction. Their getters therefore return objects even when nothing has been
 * filled in, unless a setter later stores null. The return code starts at -1 to mark an object
 * that has not yet received a result.
 */
package com.miravex.autohome.business.car.bean;

public class OwnersPricesDetailResultEntity {

    private int returnCode = -1;

    /**
     * The field name is capitalised, and setId assigns it without "this." because the parameter id
     * differs only in case, so the two names never collide.
     */
    private int Id;

    private int memberid;

    private String membername;

    private String membericon;

    /**
     * isauth and haveinvoice are int flags that stay 0 until set.
     */
    private int isauth;

    private String carname;

    private String posttime;

    private int haveinvoice;

    /**
     * Each result creates its own nested instances, so two results never share one unless a setter
     * passes the same object to both.
     */
    private OwnersPricesDetailPriceMessageEntity pricemessage = new OwnersPricesDetailPriceMessageEntity();

    private OwnersPricesDetailBoughtMessageEntity boughtmessage = new OwnersPricesDetailBoughtMessageEntity();

    private OwnersPricesDetailDealerMessageEntity dealermessage = new OwnersPricesDetailDealerMessageEntity();

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getMemberid() {
        return memberid;
    }

    public void setMemberid(int memberid) {
        this.memberid = memberid;
    }

    public String getMembername() {
        return membername;
    }

    public void setMembername(String membername) {
        this.membername = membername;
    }

    public String getMembericon() {
        return membericon;
    }

    public void setMembericon(String membericon) {
        this.membericon = membericon;
    }

    public int getIsauth() {
        return isauth;
    }

    public void setIsauth(int isauth) {
        this.isauth = isauth;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getPosttime() {
        return posttime;
    }

    public void setPosttime(String posttime) {
        this.posttime = posttime;
    }

    public int getHaveinvoice() {
        return haveinvoice;
    }

    public void setHaveinvoice(int haveinvoice) {
        this.haveinvoice = haveinvoice;
    }

    /**
     * Returns the nested object itself, so changing its fields changes this result too.
     */
    public OwnersPricesDetailPriceMessageEntity getPricemessage() {
        return pricemessage;
    }

    public void setPricemessage(
            OwnersPricesDetailPriceMessageEntity pricemessage) {
        this.pricemessage = pricemessage;
    }

    public OwnersPricesDetailBoughtMessageEntity getBoughtmessage() {
        return boughtmessage;
    }

    public void setBoughtmessage(
            OwnersPricesDetailBoughtMessageEntity boughtmessage) {
        this.boughtmessage = boughtmessage;
    }

    public OwnersPricesDetailDealerMessageEntity getDealermessage() {
        return dealermessage;
    }

    public void setDealermessage(
            OwnersPricesDetailDealerMessageEntity dealermessage) {
        this.dealermessage = dealermessage;
    }
}
