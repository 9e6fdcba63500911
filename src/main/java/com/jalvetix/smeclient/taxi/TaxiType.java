/*
 * Value object for a taxi car type, holding an id, a seat count and a car type name, serializable
 * through java.io.Serializable. equals, hashCode and toString all use those three fields, with
 * canEqual letting a subclass refuse equality with plain TaxiType instances.
 */
package com.jalvetix.smeclient.taxi;

import java.io.Serializable;

public class TaxiType implements Serializable {
    private String carTypeName;
    private int id;
    private int seatNum;

    protected boolean canEqual(Object other) {
        return other instanceof TaxiType;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TaxiType)) {
            return false;
        }
        TaxiType other = (TaxiType) o;
        // The canEqual check runs on the other object, so a subclass that overrides canEqual is
        // not equal to a plain TaxiType even when all three fields match.
        if (!other.canEqual(this)) {
            return false;
        }
        if (getId() != other.getId()) {
            return false;
        }
        if (getSeatNum() != other.getSeatNum()) {
            return false;
        }
        String thisCarTypeName = getCarTypeName();
        String otherCarTypeName = other.getCarTypeName();
        return thisCarTypeName == null ? otherCarTypeName == null : thisCarTypeName.equals(otherCarTypeName);
    }

    @Override
    public int hashCode() {
        // Fields are folded with multiplier 59 and a null name adds 0. For example, id 1, seatNum
        // 4 and a null name give (1+59)*59+4 = 3544, then 3544*59 = 209096.
        int result = (getId() + 59) * 59 + getSeatNum();
        String name = getCarTypeName();
        return result * 59 + (name == null ? 0 : name.hashCode());
    }

    public void setCarTypeName(String carTypeName) {
        this.carTypeName = carTypeName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    @Override
    public String toString() {
        return "TaxiType(id=" + getId() + ", seatNum=" + getSeatNum() + ", carTypeName=" + getCarTypeName() + ")";
    }

    public int getId() {
        return id;
    }

    public int getSeatNum() {
        return seatNum;
    }

    public String getCarTypeName() {
        return carTypeName;
    }
}
