// Booking-server stand-in: flights, flight orders and settlement companies (issue 11).
package bookingserver;

final class FlightHandlers {
    static void register(BookingServer s) {
    }
}
