package com.aldabex.maoyouzucai.network.models;

import java.util.List;

/**
 * The user's delivery addresses; the first one is used. address is null until set.
 */
public class Address {

    private List<AddressBean> address;

    public List<AddressBean> getAddress() {
        return address;
    }

    public void setAddress(List<AddressBean> address) {
        this.address = address;
    }

    /**
     * A delivery address. addressId is null for an address not yet saved.
     */
    public static class AddressBean {

        private Integer addressId;
        private String area;
        private String detail;
        private String name;
        private String phone;

        public Integer getAddressId() {
            return addressId;
        }

        public void setAddressId(Integer addressId) {
            this.addressId = addressId;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
