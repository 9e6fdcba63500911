// Booking-server stand-in: a business error, answered as {"code": code, "message": message}.
package bookingserver;

public class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
