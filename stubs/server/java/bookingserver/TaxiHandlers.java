// Booking-server stand-in: car orders (issue 14).
package bookingserver;

final class TaxiHandlers {
    static void register(BookingServer s) {
    }
}
