package com.drarinex.lovercaller;

/**
 * One phone contact as the contacts tab lists it: a display name and a number.
 */
public class Contact {
    private String name, number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
