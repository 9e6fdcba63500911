/*
 * A settlement company as a public id and name.
 */
package com.jalvetix.common.domain;

public class SettlementCompany {
    public String id;
    public String name;
}
