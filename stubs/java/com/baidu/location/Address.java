/*
 * Stand-in for the Baidu location SDK's address: its parts, and the whole as one text.
 */
package com.baidu.location;

public class Address {
    public final String country;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String address;

    private Address(Builder b) {
        country = b.country;
        province = b.province;
        city = b.city;
        cityCode = b.cityCode;
        district = b.district;
        street = b.street;
        streetNumber = b.streetNumber;
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{country, province, city, district, street, streetNumber}) {
            if (part != null) {
                sb.append(part);
            }
        }
        address = sb.toString();
    }

    public static class Builder {
        private String country;
        private String province;
        private String city;
        private String cityCode;
        private String district;
        private String street;
        private String streetNumber;

        public Builder country(String value) {
            country = value;
            return this;
        }

        public Builder province(String value) {
            province = value;
            return this;
        }

        public Builder city(String value) {
            city = value;
            return this;
        }

        public Builder cityCode(String value) {
            cityCode = value;
            return this;
        }

        public Builder district(String value) {
            district = value;
            return this;
        }

        public Builder street(String value) {
            street = value;
            return this;
        }

        public Builder streetNumber(String value) {
            streetNumber = value;
            return this;
        }

        public Address build() {
            return new Address(this);
        }
    }
}
