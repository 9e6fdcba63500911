package com.jalvetix.smeclient.popmemus.filter;

import java.io.Serializable;

/**
 * The hotel search filter kept in SmeCache; the hotel search screens that fill it are not part of
 * this code.
 */
public class HotelIntegralFilter implements Serializable {

    private static final long serialVersionUID = 1L;
}
