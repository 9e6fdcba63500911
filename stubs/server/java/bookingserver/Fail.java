// Booking-server stand-in: a business error, answered as {"code": code, "message": message} (and "data", if any).
package bookingserver;

public class Fail extends RuntimeException {
    public final int code;
    public final Object data;

    public Fail(int code, String message) {
        this(code, message, null);
    }

    public Fail(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
