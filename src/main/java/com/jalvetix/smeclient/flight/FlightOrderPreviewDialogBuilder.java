/*
 * Builds the flight order confirmation dialog by wrapping an OrderPreviewDialogBuilder and
 * forwarding create and show to it, so settings made through the superclass methods on this object
 * do not reach the dialog those calls return. Each setter appends rows to the wrapped builder at
 * once, so the order of calls fixes the order of rows. setCabin reads the flight and the passenger
 * list, and setFlights reads the passenger list, so setPassengers and, for a single flight,
 * setFlight must be called first. setPriceDetail lists fees for one itinerary, while
 * setPriceDetails lists several segments that share one set of passenger counts.
 */
package com.jalvetix.smeclient.flight;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.flight.domain.Flight;
import com.jalvetix.flight.domain.FlightCabin;
import com.jalvetix.flight.response.FlightInsuranceResponse;
import com.jalvetix.smeclient.common.OrderPreviewDialogBuilder;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlightOrderPreviewDialogBuilder extends AlertDialog.Builder {

    /**
     * The wrapped builder that holds every row and produces the dialog; origin exposes it for
     * options this class does not forward.
     */
    private OrderPreviewDialogBuilder builder;

    private Flight flight;

    private FlightCabin cabin;

    private List<Flight> flights;

    private List<Passenger> passengers;


    private PriceDetail priceDetail;

    /**
     * One entry per flight segment; the first entry supplies the passenger counts and
     * per-passenger fees used for every segment.
     */
    private List<PriceDetail> priceDetails;

    public FlightOrderPreviewDialogBuilder(OrderPreviewDialogBuilder builder) {
        // The superclass gets the wrapped builder's context, so both use the same context.
        super(builder.getContext());
        this.builder = builder;
    }

    @Override
    public AlertDialog create() {
        return builder.create();
    }

    @Override
    public AlertDialog show() {
        return builder.show();
    }

    /**
     * Lets callers set the title, buttons and similar options directly on the builder whose dialog
     * create and show return.
     */
    public AlertDialog.Builder origin() {
        return builder;
    }

    public FlightOrderPreviewDialogBuilder setFlight(Flight flight) {
        this.flight = flight;
        // Adds only the route row; the airline, code and cabin row for a single flight is added
        // later by setCabin.
        builder.addInfo(flight.depAirport.getFullName() + "-" + flight.arrAirport.getFullName());
        return this;
    }

    public FlightOrderPreviewDialogBuilder setFlights(List<Flight> flights) {
        this.flights = flights;
        for (Flight flight : flights) {
            builder.addInfo(flight.depAirport.getFullName() + "-" + flight.arrAirport.getFullName());
            // The count shown is the passenger list size for every segment; this throws
            // NullPointerException unless setPassengers ran first.
            builder.addInfo(flight.airlineCompany.getName() + flight.code + "[" + flight.cabin.getName() + "]" + "  " + passengers.size() + "张");
        }
        return this;
    }

    public FlightOrderPreviewDialogBuilder setCabin(FlightCabin cabin) {
        this.cabin = cabin;
        // Needs flight from setFlight and passengers from setPassengers or it throws
        // NullPointerException; the cabin name shown is the one passed here, not one read from the
        // flight.
        builder.addInfo(flight.airlineCompany.getName() + flight.code + "[" + cabin.getName() + "]" + "  " + passengers.size() + "张");
        return this;
    }

    public FlightOrderPreviewDialogBuilder setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
        List<String> list = new ArrayList<>(passengers.size());
        for (Passenger passenger : passengers) {
            list.add(passenger.name);
        }
        // Joins names with the Chinese enumeration comma, e.g. passengers A and B give "A、B"; an
        // empty list gives an empty string.
        builder.setPassenger(TextUtils.join("、", list.toArray()));
        return this;
    }

    public FlightOrderPreviewDialogBuilder setPriceDetail(PriceDetail priceDetail) {
        this.priceDetail = priceDetail;
        updateCostDetail();
        return this;
    }

    public FlightOrderPreviewDialogBuilder setPriceDetails(List<PriceDetail> priceDetails) {
        this.priceDetails = priceDetails;
        updateCostDetails();
        return this;
    }

    public FlightOrderPreviewDialogBuilder setPayments(List<PassengerPayAmountData> payments) {
        // Only cash amounts are summed; account amounts appear per passenger but stay out of the
        // total, e.g. (account 300, cash 200) and (account 0, cash 500) give 700. An empty list
        // yields a summary of 0.
        double totalPrice = 0;
        for (PassengerPayAmountData payment : payments) {
            builder.addBalanceItem(payment.getName(), payment.getAccountPayAmount(), payment.getCashPayAmount());
            totalPrice += payment.getCashPayAmount();
        }
        builder.addBalanceSummaryItem("共需现金支付", totalPrice);
        return this;
    }

    public FlightOrderPreviewDialogBuilder setTotalPrice(double totalPrice) {
        // addCostItem returns the row view; the total row passes 0 as its count, and its price
        // text is then recoloured with the price red colour.
        TextView priceText = (TextView) builder.addCostItem("合计", totalPrice, 0).findViewById(R.id.flight_confirm_item_price);
        priceText.setTextColor(builder.getContext().getResources().getColor(R.color.price_red));
        return this;
    }

    /**
     * Adds one cost row per non-zero item of the single itinerary, with ticket rows counted by
     * passenger type and per-head fees by the total passenger count.
     */
    private void updateCostDetail() {
        if (priceDetail.getAdultCount() > 0) {
            builder.addCostItem("成人票", priceDetail.getAdultPrice(), priceDetail.getAdultCount());
        }
        if (priceDetail.getChildCount() > 0) {
            builder.addCostItem("儿童票", priceDetail.getChildPrice(), priceDetail.getChildCount());
        }
        if (priceDetail.getBabyCount() > 0) {
            builder.addCostItem("婴儿票", priceDetail.getBabyPrice(), priceDetail.getBabyCount());
        }
        if (priceDetail.getAcfCount() > 0) {
            builder.addCostItem("机场建设费", priceDetail.getAirportConstructionFee(), priceDetail.getAcfCount());
        }
        // Unlike the airport fee, the fuel row also needs a positive amount, so a zero surcharge
        // adds no row even when its count is positive.
        if (priceDetail.getFuelSurcharge() > 0 && priceDetail.getFsCount() > 0) {
            builder.addCostItem("燃油费", priceDetail.getFuelSurcharge(), priceDetail.getFsCount());
        }
        if (priceDetail.getSelectedInsuranceProducts() != null
                && priceDetail.getSelectedInsuranceProducts().size() > 0) {
            for (Map.Entry<String, FlightInsuranceResponse.InsuranceCategory.InsuranceProduct> entry : priceDetail
                    .getSelectedInsuranceProducts().entrySet()) {
                String productName = entry.getKey();
                FlightInsuranceResponse.InsuranceCategory.InsuranceProduct product = entry.getValue();
                // One row per selected insurance product, labelled with its map key and charged
                // once per passenger through getTotalCount.
                builder.addCostItem(productName, product.price, priceDetail.getTotalCount());
            }
        }
        if (priceDetail.getServiceFee() > 0) {
            builder.addCostItem("服务费", priceDetail.getServiceFee(), priceDetail.getTotalCount());
        }
        if (priceDetail.getNonworkingTimeSurcharge() > 0) {
            builder.addCostItem("非工作时间服务费", priceDetail.getNonworkingTimeSurcharge(), priceDetail.getTotalCount());
        }
        // The handling fee is counted per adult only, so child and infant tickets do not add to
        // its count.
        if (priceDetail.getAdultCount() > 0 && priceDetail.getAdultTieHangPoundage() > 0) {
            builder.addCostItem("手续费", priceDetail.getAdultTieHangPoundage(), priceDetail.getAdultCount());
        }
    }

    private void updateCostDetails() {
        // Counts and fees come from the first segment only, so the list must be non-empty and
        // every segment is treated as carrying the same passengers; get(0) on an empty list throws
        // IndexOutOfBoundsException.
        PriceDetail detail = priceDetails.get(0);
        // Prices of all segments are joined as "¥ a +\u00A0¥ b"; substring(3) drops the leading " +\u00A0"
        if (detail.getAdultCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PriceDetail priceDetail : priceDetails) {
                sb.append(" +\u00A0\u00A5 ").append(priceDetail.getAdultPrice());
            }
            // With adult prices 500.0 and 600.0 the label reads "¥ 500.0 + ¥ 600.0" with a
            // non-breaking space before the second ¥, since a double is appended in Java's default
            // form with its decimal point.
            builder.addCostItem("成人票", sb.substring(3), detail.getAdultCount());
        }
        if (detail.getChildCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PriceDetail priceDetail : priceDetails) {
                sb.append(" +\u00A0\u00A5 ").append(priceDetail.getChildPrice());
            }
            builder.addCostItem("儿童票", sb.substring(3), detail.getChildCount());
        }
        if (detail.getBabyCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PriceDetail priceDetail : priceDetails) {
                sb.append(" +\u00A0\u00A5 ").append(priceDetail.getBabyPrice());
            }
            builder.addCostItem("婴儿票", sb.substring(3), detail.getBabyCount());
        }
        if (detail.getAcfCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PriceDetail priceDetail : priceDetails) {
                sb.append(" +\u00A0\u00A5 ").append(priceDetail.getAirportConstructionFee());
            }
            builder.addCostItem("机场建设费", sb.substring(3), detail.getAcfCount());
        }
        // Only the first segment's amount is tested, so when it is positive a later segment with
        // no surcharge still adds its 0.0 to the joined label.
        if (detail.getFuelSurcharge() > 0 && detail.getFsCount() > 0) {
            StringBuilder sb = new StringBuilder();
            for (PriceDetail priceDetail : priceDetails) {
                sb.append(" +\u00A0\u00A5 ").append(priceDetail.getFuelSurcharge());
            }
            builder.addCostItem("燃油费", sb.substring(3), detail.getFsCount());
        }
        if (detail.getSelectedInsuranceProducts() != null
                && detail.getSelectedInsuranceProducts().size() > 0) {
            for (Map.Entry<String, FlightInsuranceResponse.InsuranceCategory.InsuranceProduct> entry : detail
                    .getSelectedInsuranceProducts().entrySet()) {
                String productName = entry.getKey();
                FlightInsuranceResponse.InsuranceCategory.InsuranceProduct product = entry.getValue();
                // Per-passenger charges count once per passenger per segment, e.g. 2 passengers
                // over 2 segments gives a count of 4 at the first segment's price.
                builder.addCostItem(productName, product.price, detail.getTotalCount()
                        * priceDetails.size());
            }
        }
        if (detail.getServiceFee() > 0) {
            builder.addCostItem("服务费", detail.getServiceFee(),
                    detail.getTotalCount() * priceDetails.size());
        }
        if (detail.getNonworkingTimeSurcharge() > 0) {
            builder.addCostItem("非工作时间服务费", detail.getNonworkingTimeSurcharge(),
                    detail.getTotalCount() * priceDetails.size());
        }
        if (detail.getAdultCount() > 0 && detail.getAdultTieHangPoundage() > 0) {
            // Adults times segments, e.g. 3 adults on 2 segments gives a count of 6.
            builder.addCostItem("手续费", detail.getAdultTieHangPoundage(),
                    detail.getAdultCount() * priceDetails.size());
        }
    }
}
