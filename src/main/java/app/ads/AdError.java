package app.ads;

/** Why an ad failed to load: the ad platform's code and message. */
public class AdError {
    /**
     * -1 when the slot has no code id (see BaseRewardAd).
     */
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
