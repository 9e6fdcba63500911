// Booking-server stand-in: trip applications and approval counts (issue 12).
package bookingserver;

final class ApplyHandlers {
    static void register(BookingServer s) {
    }
}
