/*
 * Process-wide static store for flight search and rebooking state that screens set and read in
 * turn. It holds the departure, transfer and arrival places, calendars, a flight id, trip and
 * return types, a cabin filter, and the order being rebooked with its tickets and passengers. Each
 * accessor is a plain read or write of a static field, so values persist across screens until
 * clearCaches puts every field back to a fixed state.
 */
package com.jalvetix.smeclient.flight;

import com.jalvetix.flight.domain.FlightDetail;
import com.jalvetix.smeclient.database.Place;

import java.util.Calendar;
import java.util.List;

public class FlightCache {

	private static boolean isCivilServants;
	private static Place fromCity;
	private static Place midCity;
	private static Place toCity;
	private static Calendar startC;
	/**
	 * Calendars are stored by reference, so changing a Calendar after passing it in also changes
	 * what later readers get.
	 */
	private static Calendar tempC;
	private static Calendar returnC;
	private static String flightsId;
	/**
	 * Both ints start at 0 before any clear, but clearCaches sets them to 1, so their value
	 * depends on whether a clear has run.
	 */
	private static int returnType;
	private static int flightType;
	/**
	 * Starts at 23, while clearCaches sets it to 0, so the value read differs before and after the
	 * first clear.
	 */
	private static int cabinFilterType = 23;

	/**
	 * Rebooking state: the old order plus its tickets and passengers, each set through its own
	 * setter. The isEndorse and isCivilServants flags are separate and are not tied to these
	 * fields in this class.
	 */
	private static FlightDetail resignOrder;
	private static List<FlightDetail.FlightTicket> resignTickets;
	private static List<FlightDetail.FlightPassenger> resignPassengers;
	private static boolean isEndorse;

	/**
	 * 判断公务员改签
	 * 
	 * @return
	 */
	public static boolean isCivilServants() {
		return isCivilServants;
	}

	/**
	 * 修改公务员改签状态
	 * 
	 * @param isCivilServants
	 */
	public static void setCivilServants(boolean isCivilServants) {
		FlightCache.isCivilServants = isCivilServants;
	}

	/**
	 * 获取出发城市信息
	 * 
	 * @return
	 */
	public static Place getFromCity() {
		return fromCity;
	}

	/**
	 * 设置出发城市信息
	 * 
	 * @param fromCity
	 */
	public static void setFromCity(Place fromCity) {
		FlightCache.fromCity = fromCity;
	}

	/**
	 * 获取中转城市信息
	 * 
	 * @return
	 */
	public static Place getMidCity() {
		return midCity;
	}

	/**
	 * 设置中转城市信息
	 * 
	 * @param midCity
	 */
	public static void setMidCity(Place midCity) {
		FlightCache.midCity = midCity;
	}

	/**
	 * 获取到达城市信息
	 * 
	 * @return
	 */
	public static Place getToCity() {
		return toCity;
	}

	/**
	 * 设置到达城市信息
	 * 
	 * @param toCity
	 */
	public static void setToCity(Place toCity) {
		FlightCache.toCity = toCity;
	}

	/**
	 * 获取时间对象
	 * 
	 * @return
	 */
	public static Calendar getTempC() {
		return tempC;
	}

	/**
	 * 设置时间对象
	 * 
	 * @param tempC
	 */
	public static void setTempC(Calendar tempC) {
		FlightCache.tempC = tempC;
	}

	/**
	 * 获取出发时间对象
	 * 
	 * @return
	 */
	public static Calendar getStartC() {
		return startC;
	}

	/**
	 * 设置出发时间对象
	 * 
	 * @param startC
	 */
	public static void setStartC(Calendar startC) {
		FlightCache.startC = startC;
	}

	/**
	 * 获取返回时间对象
	 * 
	 * @return
	 */
	public static Calendar getReturnC() {
		return returnC;
	}

	/**
	 * 设置返回时间对象
	 * 
	 * @param returnC
	 */
	public static void setReturnC(Calendar returnC) {
		FlightCache.returnC = returnC;
	}

	/**
	 * 获取航班ID
	 * 
	 * @return
	 */
	public static String getFlightsId() {
		return flightsId;
	}

	/**
	 * 设置航班ID
	 * 
	 * @param flightsId
	 */
	public static void setFlightsId(String flightsId) {
		FlightCache.flightsId = flightsId;
	}

	/**
	 * 获取返回旅行类型
	 * 
	 * @return
	 */
	public static int getReturnType() {
		return returnType;
	}

	/**
	 * 设置返回类型
	 * 
	 * @param returnType
	 */
	public static void setReturnType(int returnType) {
		FlightCache.returnType = returnType;
	}

	/**
	 * 获取旅行类型
	 * 
	 * @return
	 */
	public static int getFlightType() {
		return flightType;
	}

	/**
	 * 设置旅行类型
	 * 
	 * @param flightType
	 */
	public static void setFlightType(int flightType) {
		FlightCache.flightType = flightType;
	}

	/**
	 * 获取仓位过滤状态
	 * 
	 * @return
	 */
	public static int getCabinFilterType() {
		return cabinFilterType;
	}

	/**
	 * 修改仓位过滤状态
	 * 
	 * @param cabinFilterType
	 */
	public static void setCabinFilterType(int cabinFilterType) {
		FlightCache.cabinFilterType = cabinFilterType;
	}

	/**
	 * 返回当前改签的旧订单
	 * 
	 * @return
	 */
	public static FlightDetail getResignOrder() {
		return resignOrder;
	}

	/**
	 * 设置当前操作的订单为改签订单
	 * 
	 * @param resignOrder
	 */
	public static void setResignOrder(FlightDetail resignOrder) {
		FlightCache.resignOrder = resignOrder;
	}

	public static boolean isEndorse() {
		return isEndorse;
	}

	public static void setEndorse(boolean isEndorse) {
		FlightCache.isEndorse = isEndorse;
	}

	public static List<FlightDetail.FlightTicket> getResignTickets() {
		return resignTickets;
	}

	public static void setResignTickets(List<FlightDetail.FlightTicket> resignTickets) {
		FlightCache.resignTickets = resignTickets;
	}

	public static List<FlightDetail.FlightPassenger> getResignPassengers() {
		return resignPassengers;
	}

	public static void setResignPassengers(List<FlightDetail.FlightPassenger> resignPassengers) {
		FlightCache.resignPassengers = resignPassengers;
	}

	/**
	 * 清空数据
	 */
	public static void clearCaches() {
		// Every field is reset here: place, calendar, string and list fields become null and both
		// booleans become false.
		isCivilServants = false;
		fromCity = null;
		midCity = null;
		toCity = null;
		startC = null;
		returnC = null;
		tempC = null;
		flightsId = null;
		// Reset to 1, unlike the 0 these fields hold at class load.
		returnType = 1;
		flightType = 1;
		// Reset to 0, unlike the 23 this field holds at class load.
		cabinFilterType = 0;
        resignOrder = null;
        isEndorse = false;
        resignTickets = null;
        resignPassengers = null;
	}
 
}
