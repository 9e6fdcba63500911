package com.jalvetix.smeclient.train;

/**
 * 申请审批 for train orders: the same screen as the hotel one.
 */
public class AskForApprovalActivity extends com.jalvetix.smeclient.hotel.AskForApprovalActivity {
}
