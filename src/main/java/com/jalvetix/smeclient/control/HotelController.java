/*
 * Forwards one HotelClientService call to SmeController.send: the service builds the request from
 * args and names its response class, and the unchecked casts let a listener of any Response
 * subtype through.
 */
package com.jalvetix.smeclient.control;

import com.jalvetix.core.ControllerListener;
import com.jalvetix.core.Response;
import com.jalvetix.product.sme.HotelClientService;

/**
 * Calls a service of HotelClientService on the booking server; see SmeController.
 */
public class HotelController extends SmeController {

    @SuppressWarnings("unchecked")
    public static void call(boolean flag, HotelClientService.HotelServiceType service, ControllerListener<? extends Response> listener,
                            Object... args) {
        send(service.request(args), (Class<Response>) service.getResponseClass(),
                (ControllerListener<Response>) listener);
    }
}
