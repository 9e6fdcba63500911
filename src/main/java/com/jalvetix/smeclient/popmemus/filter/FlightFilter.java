package com.jalvetix.smeclient.popmemus.filter;

import java.io.Serializable;

/**
 * The flight list's filter choices; a new instance means no filter.
 */
public class FlightFilter implements Serializable {
}
