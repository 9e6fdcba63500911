// Booking-server stand-in: trains, train orders, resign and the 12306 services (issues 9, 10).
package bookingserver;

final class TrainHandlers {
    static void register(BookingServer s) {
    }
}
