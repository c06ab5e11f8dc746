package standin.server;

/** An error answer: RESP_CODE and RESP_DES as the app shows them. */
public class Refusal extends RuntimeException {
    final String code;

    public Refusal(String code, String message) {
        super(message);
        this.code = code;
    }
}
