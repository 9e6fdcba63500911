/*
 * Holds the pricing inputs for a ticket order: per-ticket price and service fee, two counts, and
 * the selected insurance products. It derives totals from these. totalPrice charges ticket price
 * and service fee per totalCount and adds the insurance sum per insuranceCount, while unitPrice
 * gives the cost of one ticket. Products whose buyMethod is "PRESENT" are left out of both
 * insurance sums. plusCount and clearCount always change the two counts together.
 */
package com.jalvetix.smeclient.train;

import com.jalvetix.flight.response.FlightInsuranceResponse.InsuranceCategory;

import java.util.Map;
import java.util.Map.Entry;

public class PriceDetail {
    private double ticketPrice;
    private int totalCount;
    private double insurancePrice;
    private int insuranceCount;
    private double serviceFee;

    /**
     * Keyed products whose prices are summed, one of each, per insured passenger.
     */
    private Map<String, InsuranceCategory.InsuranceProduct> selectedInsuranceProducts;

    public void setInsuranceCount(int insuranceCount) {
        this.insuranceCount = insuranceCount;
    }

    public void setInsurancePrice(double insurancePrice) {
        this.insurancePrice = insurancePrice;
    }

    public void setSelectedInsuranceProducts(
            Map<String, InsuranceCategory.InsuranceProduct> selectedInsuranceProducts) {
        this.selectedInsuranceProducts = selectedInsuranceProducts;
    }

    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    public void setTicketPrice(double ticketPrice) {
        this.ticketPrice = ticketPrice;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public double getTicketPrice() {
        return ticketPrice;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public double getInsurancePrice() {
        return insurancePrice;
    }

    public int getInsuranceCount() {
        return insuranceCount;
    }

    public double getServiceFee() {
        return serviceFee;
    }

    public Map<String, InsuranceCategory.InsuranceProduct> getSelectedInsuranceProducts() {
        return selectedInsuranceProducts;
    }

    /**
     * Both counts rise by one, so their difference stays the same.
     */
    public void plusCount() {
        insuranceCount++;
        totalCount++;
    }

    public double totalPrice(boolean needInsurance) {
        // Example: ticket 100, fee 5 and totalCount 2 give 210.
        double price = ticketPrice * totalCount + serviceFee * totalCount;

        // Insurance is added only when requested and a map is set; an empty map adds 0.
        if (needInsurance && selectedInsuranceProducts != null) {
            // This local sum shadows the field of the same name, so the stored insurancePrice is
            // not read here.
            double insurancePrice = 0d;
            for (Entry<String, InsuranceCategory.InsuranceProduct> entry : selectedInsuranceProducts.entrySet()) {
                InsuranceCategory.InsuranceProduct product = entry.getValue();
                if (product.buyMethod != null) {
                    if (product.buyMethod.equals("PRESENT")) {
                        continue; // 免费险，不计算
                    }
                }
                insurancePrice += product.price;
            }
            // Continuing the example: products at 20 and 10 plus a PRESENT one at 15 sum to 30,
            // and insuranceCount 2 adds 60, for a total of 270.
            price += insuranceCount * insurancePrice;
        }

        return price;
    }

    /**
     * 单票总价
     */
    public double unitPrice() {
        // With the same numbers, 100 + 5 + 30 = 135.
        return ticketPrice + serviceFee + insuranceUnitPrice();
    }

    public double insuranceUnitPrice() {
        double unitPrice = 0d;
        if (selectedInsuranceProducts != null) {
            for (InsuranceCategory.InsuranceProduct insurance : selectedInsuranceProducts
                    .values()) {
                // Comparing from the constant side treats a null buyMethod as paid, matching
                // totalPrice.
                if (!"PRESENT".equals(insurance.buyMethod)) {
                    unitPrice += insurance.price;
                }
            }
        }
        return unitPrice;
    }

    public void clearCount() {
        insuranceCount = 0;
        totalCount = 0;
    }
}
