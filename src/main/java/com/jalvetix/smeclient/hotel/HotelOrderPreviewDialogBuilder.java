/*
 * Keeps AlertDialog.Builder's type but hands the building to a wrapped OrderPreviewDialogBuilder.
 * Its setters turn hotel, guest, payment and room data into info, passenger, balance and cost rows
 * on that builder and return this for chaining. create and show delegate to the wrapped builder,
 * so the dialog contains only what was added there.
 */
package com.jalvetix.smeclient.hotel;

import android.app.AlertDialog;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvetix.common.domain.Passenger;
import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.hotel.domain.HotelInfo;
import com.jalvetix.hotel.response.GetHotelDetailResponse;
import com.jalvetix.smeclient.common.OrderPreviewDialogBuilder;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.List;

public class HotelOrderPreviewDialogBuilder extends AlertDialog.Builder {

    private OrderPreviewDialogBuilder builder;
    private HotelInfo hotel;
    private List<Passenger> passengers;

    /**
     * super gets the wrapped builder's context only to construct the base; anything set through
     * inherited Builder methods on this object never reaches the dialog, so use origin() for
     * those.
     */
    public HotelOrderPreviewDialogBuilder(@NonNull OrderPreviewDialogBuilder builder) {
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

    public AlertDialog.Builder origin() {
        return builder;
    }

    public HotelOrderPreviewDialogBuilder setHotel(HotelInfo hotel) {
        this.hotel = hotel;
        builder.addInfo(hotel.getName());
        return this;
    }

    public HotelOrderPreviewDialogBuilder setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
        List<String> nameList = new ArrayList<>(passengers.size());
        for (Passenger passenger : passengers) {
            nameList.add(passenger.name);
        }
        // Names are joined with "、"; an empty list yields an empty string.
        builder.setPassenger(TextUtils.join("、", nameList.toArray()));
        return this;
    }

    /**
     * Adds one balance row per payment and sums the cash parts into a summary row; cash amounts of
     * 120.0 and 80.5 give 200.5, and an empty list gives 0.
     */
    public HotelOrderPreviewDialogBuilder setPayments(List<PassengerPayAmountData> payments) {
        double needCashPay = 0;
        for (PassengerPayAmountData item : payments) {
            builder.addBalanceItem(item.getName(), item.getAccountPayAmount(), item.getCashPayAmount());
            needCashPay += item.getCashPayAmount();
        }
        builder.addBalanceSummaryItem("共需现金支付", needCashPay);
        return this;
    }

    public HotelOrderPreviewDialogBuilder setRoom(GetHotelDetailResponse.RoomInfo room, double price, int roomCount) {
        builder.addCostItem(room.getName(), price, roomCount);
        return this;
    }

    /**
     * The total is added as a cost row with count 0, and that row's price text is then colored
     * red.
     */
    public HotelOrderPreviewDialogBuilder setTotalPrice(double price) {
        TextView priceText = builder.addCostItem("合计", price, 0)
                .findViewById(R.id.flight_confirm_item_price);
        priceText.setTextColor(builder.getContext().getResources().getColor(R.color.price_red));
        return this;
    }
}
