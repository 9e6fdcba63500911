/*
 * Drives domestic flight booking: shows the flight from EXTRA_FLIGHT, keeps the passengers in
 * mAdapter, and on submit hands control to FillFlightOrderFlow, which calls back into this
 * activity as its delegate. Those callbacks fill shared state step by step: employeesData from the
 * employee lookup, passwords from the password dialog, and payAmountData from the balance check.
 * previewOrderInfo, constructPayByBalanceParam and both pay-amount sums read payAmountData, so it
 * must be cached before any of them runs. The two ignore flags grow from the user's answers and go
 * with every later placeOrder.
 */
package com.jalvetix.smeclient.flight;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvetix.common.domain.CertificateDTO;
import com.jalvetix.common.domain.EmployeeListDataDTO;
import com.jalvetix.common.domain.Passenger;
import com.jalvetix.common.domain.PassengerForAccountPay;
import com.jalvetix.common.domain.PassengerPayAmountData;
import com.jalvetix.common.param.PassengersBookingParam;
import com.jalvetix.common.param.PayOrderByAccountBalanceParam;
import com.jalvetix.common.param.QueryEmployeeByMobileParam;
import com.jalvetix.flight.domain.Flight;
import com.jalvetix.flight.param.NationFlightCreateOrderParam;
import com.jalvetix.smeclient.common.BaseActivity;
import com.jalvetix.smeclient.common.ChoosePassengerActivity;
import com.jalvetix.smeclient.common.FillOrderFlow;
import com.jalvetix.smeclient.common.OrderPreviewDialogBuilder;
import com.jalvetix.smeclient.common.SharePasswordFragment;
import com.jalvetix.smeclient.control.SmeCache;
import com.jalvetix.smeclient.order.PayOrderFlow;
import com.jalvetix.smeclient.order.PlaceOrder;
import com.jalvetix.smeclient.user.OrderListActivity;
import com.jalvetix.util.PriceDiscountFormat;
import com.ruixiatrip.sme.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写国内机票订单: the flight and cabin its caller hands it (EXTRA_FLIGHT), the passengers chosen
 * on ChoosePassengerActivity, then FillFlightOrderFlow: other employees' passwords, pay amounts,
 * the preview, the booking (asking again on a trip conflict or a moved price) and the payment.
 */
public class FillNationFlightOrderActivity extends BaseActivity implements FillFlightOrderActivityDelegate {

    /**
     * FillFlightOrderActivity reads its Flight under this same key.
     */
    public static final String EXTRA_FLIGHT = "extra_flight";

    /**
     * onActivityResult acts only on this code together with RESULT_OK.
     */
    private static final int REQUEST_PASSENGERS = 1;

    private Flight mFlight;
    private FlightPassengerListAdapter mAdapter;
    private FillFlightOrderFlow orderFlow;
    /**
     * Starts empty so requestFulfilPassword and constructBookingParam loop over nothing before
     * cacheEmployeeData has run.
     */
    private List<EmployeeListDataDTO> employeesData = new ArrayList<EmployeeListDataDTO>();
    /**
     * Keyed by certificate type, '-' and certificate code, the same expression
     * constructBookingParam builds for each passenger, so the two keys match.
     */
    private final Map<String, String> passwords = new HashMap<String, String>();
    private List<PassengerPayAmountData> payAmountData;
    /**
     * Both start false, become true only when the user answers 是 to the matching question, and
     * then stay true for the rest of this screen's life.
     */
    private boolean mIgnoreTripConflict, mIgnoreCabinPrice;

    @Override
    protected String getActionBarTitle() {
        return "填写机票订单";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_fill_order);
        // Every price and order method reads mFlight.cabin, so the extra must hold a Flight with a
        // cabin.
        mFlight = (Flight) getIntent().getSerializableExtra(EXTRA_FLIGHT);
        ((TextView) findViewById(R.id.flight_info_text)).setText(mFlight.depAirport.getFullName() + " - "
                + mFlight.arrAirport.getFullName() + "\n" + mFlight.depDate + " " + mFlight.depTime + "-" + mFlight.arrTime
                + "  " + mFlight.airlineCompany.getName() + mFlight.code + " " + mFlight.cabin.getName()
                + "\n票价¥" + PriceDiscountFormat.getPrice(mFlight.cabin.getPrice()) + "  机建¥"
                + PriceDiscountFormat.getPrice(mFlight.airportFee) + "  燃油¥" + PriceDiscountFormat.getPrice(mFlight.fuelFee));
        // Tapping a passenger row removes it at once, without asking.
        mAdapter = new FlightPassengerListAdapter(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mAdapter.getData().remove(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        ((ListView) findViewById(R.id.passenger_list)).setAdapter(mAdapter);
        // Both buttons share onClick; any view other than the add button is treated as submit.
        findViewById(R.id.add_passenger_button).setOnClickListener(this);
        findViewById(R.id.submit_button).setOnClickListener(this);
        orderFlow = new FillFlightOrderFlow(new FillOrderFlow.Default(new PayOrderFlow.Default(this), this), this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_passenger_button) {
            Intent intent = new Intent(this, ChoosePassengerActivity.class);
            // Passes a copy of the current passengers, so changes made by the chooser do not touch
            // this list.
            intent.putExtra("EXTRA_SELECTED_PASSENGER_BEFORE", new ArrayList<Passenger>(mAdapter.getData()));
            startActivityForResult(intent, REQUEST_PASSENGERS);
        } else if (mAdapter.getCount() == 0) {
            showToast("请添加乘机人");
        } else {
            orderFlow.loadPassengerID();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSENGERS && resultCode == RESULT_OK) {
            // Appends the returned passengers to the existing rows without checking for repeats.
            mAdapter.getData().addAll((List<Passenger>) data.getSerializableExtra("EXTRA_SELECTED_PASSENGER"));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Per-passenger total: cabin price plus airport and fuel fees, so 1000 + 50 + 60 gives 1110.
     */
    private double unitPrice() {
        return mFlight.cabin.getPrice() + mFlight.airportFee + mFlight.fuelFee;
    }

    @Override
    public List<QueryEmployeeByMobileParam> constructQueryEmployeeParam() {
        List<QueryEmployeeByMobileParam> params = new ArrayList<QueryEmployeeByMobileParam>();
        for (Passenger p : mAdapter.getData()) {
            if (p.hasValidCertificate()) {
                params.add(new QueryEmployeeByMobileParam(p.name, p.certificateType, p.certificateCode, null));
            }
        }
        return params;
    }

    @Override
    public void cacheEmployeeData(List<EmployeeListDataDTO> data) {
        employeesData = data;
    }

    /** Other employees among the passengers pay from their balance only with their password. */
    @Override
    public void requestFulfilPassword() {
        // Uses each employee's first certificate; an employee with an empty certificate list makes
        // get(0) throw.
        List<QueryEmployeeByMobileParam> params = new ArrayList<QueryEmployeeByMobileParam>();
        for (EmployeeListDataDTO employee : employeesData) {
            CertificateDTO cert = employee.getCertificates().get(0);
            params.add(new QueryEmployeeByMobileParam(employee.getName(), cert.getType(), cert.getCode(), null));
        }
        SharePasswordFragment.instantiate(params).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onConfirm(List<QueryEmployeeByMobileParam> params) {
        for (QueryEmployeeByMobileParam param : params) {
            // A second confirm for the same employee overwrites the earlier password; the flow
            // then moves on to loadPassengerBalance.
            passwords.put(param.getCertificateType() + '-' + param.getCertificateCode(), param.getEmployeePassword());
        }
        orderFlow.loadPassengerBalance();
    }

    @Override
    public PassengersBookingParam constructBookingParam() {
        // The signed-in user's own key; a passenger matching it is booked under the user's id with
        // no password.
        String me = SmeCache.getLoginUser().certificateType + '-' + SmeCache.getLoginUser().certificateCode;
        List<PassengerForAccountPay> passengers = new ArrayList<PassengerForAccountPay>();
        for (Passenger passenger : mAdapter.getData()) {
            String key = passenger.certificateType + '-' + passenger.certificateCode;
            PassengerForAccountPay data = new PassengerForAccountPay();
            data.setName(passenger.name);
            data.setMobile(passenger.mobile);
            // Each passenger is charged unitPrice, fees included.
            data.setTicketPrice(unitPrice());
            data.setEmployeeId(key.equals(me) ? SmeCache.getLoginUser().id : null);
            // A match in employeesData replaces any id set above and adds that employee's stored
            // password, which is null if none was entered.
            for (EmployeeListDataDTO employee : employeesData) {
                CertificateDTO cert = employee.getCertificates().get(0);
                if (key.equals(cert.getType() + '-' + cert.getCode())) {
                    data.setEmployeeId(employee.getId());
                    data.setPwd(passwords.get(key));
                }
            }
            passengers.add(data);
        }
        PassengersBookingParam param = new PassengersBookingParam();
        param.setType("FLIGHT");
        param.setOrdererId(SmeCache.getLoginUser().id);
        param.setPassengers(passengers);
        return param;
    }

    @Override
    public void cachePayAmountData(List<PassengerPayAmountData> data) {
        payAmountData = data;
    }

    @Override
    public void previewOrderInfo() {
        // Each passenger is priced as an adult, so one count fills the adult, fee, surcharge and
        // total counts.
        int count = mAdapter.getCount();
        PriceDetail price = new PriceDetail();
        price.setAdultCount(count);
        price.setAdultPrice(mFlight.cabin.getPrice());
        price.setAcfCount(count);
        price.setAirportConstructionFee(mFlight.airportFee);
        price.setFsCount(count);
        price.setFuelSurcharge(mFlight.fuelFee);
        price.setTotalCount(count);
        // The total is unitPrice times the passenger count, e.g. 1110 × 2 = 2220; 确认 places the
        // order, while 取消 only closes the dialog.
        new FlightOrderPreviewDialogBuilder(new OrderPreviewDialogBuilder(this)).setFlight(mFlight)
                .setPassengers(mAdapter.getData()).setCabin(mFlight.cabin).setPriceDetail(price)
                .setPayments(payAmountData).setTotalPrice(unitPrice() * count)
                .origin().setCancelable(false).setNegativeButton("取消", null)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orderFlow.placeOrder(null);
                    }
                }).show();
    }

    @Override
    public NationFlightCreateOrderParam constructOrderParam() {
        NationFlightCreateOrderParam param = new NationFlightCreateOrderParam();
        param.setFlightCode(mFlight.code);
        param.setCabinCode(mFlight.cabin.getCode());
        param.setDepartDate(mFlight.depDate);
        // Only the cabin price is sent here, without the airport and fuel fees.
        param.setTicketPrice(mFlight.cabin.getPrice());
        param.setForBusiness(SmeCache.isBusiness());
        param.setPassengers(mAdapter.getData());
        param.setPasswords(passwords);
        // Both flags are read now, so a retry after 是 carries the user's answer.
        param.setIgnoreTripConflict(mIgnoreTripConflict);
        param.setIgnoreCheckCabinPrice(mIgnoreCabinPrice);
        return param;
    }

    @Override
    public void notifyTripConflicted(String message) {
        // A trip conflict sets mIgnoreTripConflict on 是; a price change sets mIgnoreCabinPrice
        // instead.
        askToBookAgain("行程冲突", message, true);
    }

    @Override
    public void notifyPriceChanged(String message) {
        askToBookAgain("舱位价格变化", message, false);
    }

    /** 是 books again, ignoring this question from then on. */
    private void askToBookAgain(String title, String message, final boolean tripConflict) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(message).setNegativeButton("否", null)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is set before placeOrder so the rebuilt order param carries it;
                        // 否 leaves both flags unchanged and places nothing.
                        if (tripConflict) {
                            mIgnoreTripConflict = true;
                        } else {
                            mIgnoreCabinPrice = true;
                        }
                        orderFlow.placeOrder(null);
                    }
                }).show();
    }

    /** No travel-rule check runs on this screen, so the flow never asks for an approval. */
    @Override
    public void requestApprovalActivity(String activityName) {
    }

    @Override
    public void fulfilApprovalReason(String reason) {
    }

    @Override
    public PayOrderByAccountBalanceParam constructPayByBalanceParam(int orderId) {
        PayOrderByAccountBalanceParam param = new PayOrderByAccountBalanceParam();
        param.setOrderId(orderId);
        param.setOrderType("FLIGHT");
        // Uses the current passenger count, so rows removed after the preview lower this total.
        param.setTotalPrice(unitPrice() * mAdapter.getCount());
        param.setOrdererId(SmeCache.getLoginUser().id);
        param.setPassengers(payAmountData);
        return param;
    }

    @Override
    public double getAccountPayAmount() {
        // Sums each passenger's account part; for parts 800 and 310 it returns 1110.
        double amount = 0;
        for (PassengerPayAmountData pay : payAmountData) {
            amount += pay.getAccountPayAmount();
        }
        return amount;
    }

    @Override
    public double getCashPayAmount() {
        // Sums each passenger's cash part in the same way.
        double amount = 0;
        for (PassengerPayAmountData pay : payAmountData) {
            amount += pay.getCashPayAmount();
        }
        return amount;
    }

    /** Only PayOrderFlow.pay asks for it; a new order is paid through the flow's cacheOrder. */
    @Override
    public void previewPayment() {
    }

    @Override
    public void cashPayStart(int orderId) {
        // The order id goes to PlaceOrder as a string, with the order type fixed to flight.
        PlaceOrder.showPayChannelDialog(this, "" + orderId, PlaceOrder.SME_FLIGHT_ORDER, false);
    }

    @Override
    public void payEnd() {
        showToast("订单提交成功");
        // Opens the order list on tab 0, the flight tab in HybridRouterController's mapping.
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("EXTRA_ORDER_TYPE", 0);
        // CLEAR_TOP closes the screens above an order list already in the task, this one included.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
    }
}
