// Booking-server stand-in: hotels, hotel orders and their approval list (issues 7, 8).
package bookingserver;

final class HotelHandlers {
    static void register(BookingServer s) {
    }
}
